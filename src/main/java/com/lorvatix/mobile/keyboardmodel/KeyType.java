/*
 * Key kinds used by the model, mapped one to one from the layout's key types.
 */
package com.lorvatix.mobile.keyboardmodel;

public enum KeyType {
	LETTER, FERRY_LETTER, DIGIT, SYMBOL, DELETE, CAPSLOCK, DONE, SPACE, SWITCH, BACK, CLEAR, UNDEFINE;

	/**
	 * Unlisted layout values map to UNDEFINE, and a null type throws NullPointerException from the
	 * switch.
	 */
	public static KeyType fromLayoutKeyType(com.lorvatix.mobile.keyboardlayout.KeyType type) {
		switch (type) {
			case LETTER:
				return LETTER;
			case SYMBOL:
				return SYMBOL;
			case DIGIT:
				return DIGIT;
			case DELETE:
				return DELETE;
			case CAPSLOCK:
				return CAPSLOCK;
			case DONE:
				return DONE;
			case SPACE:
				return SPACE;
			case SWITCH:
				return SWITCH;
			case BACK:
				return BACK;
			case CLEAR:
				return CLEAR;
			case FERRY_LETTER:
				return FERRY_LETTER;
			default:
				return UNDEFINE;
		}
	}
}
