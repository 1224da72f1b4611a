/*
 * Keyboard kinds in the model, mapped from the layout's keyboard type.
 */
package com.lorvatix.mobile.keyboardmodel;

public enum KeyboardType {
	LETTER, SYMBOL, DIGIT, PURE_DIGIT, DIGIT_ID, DIGIT_MONEY, UNDEFINE;

	/**
	 * Unlisted values give UNDEFINE, and a null argument throws NullPointerException from the enum
	 * switch.
	 */
	public static KeyboardType fromLayoutKeyboardType(com.lorvatix.mobile.keyboardlayout.KeyboardType type) {
		switch (type) {
			case LETTER:
				return LETTER;
			case DIGIT:
				return DIGIT;
			case SYMBOL:
				return SYMBOL;
			case PURE_DIGIT:
				return PURE_DIGIT;
			case DIGIT_ID:
				return DIGIT_ID;
			case DIGIT_MONEY:
				return DIGIT_MONEY;
			default:
				return UNDEFINE;
		}
	}
}
