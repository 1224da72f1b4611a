/*
 * Lists the keyboard kinds and maps the names used in layout JSON onto them through fromName,
 * including the camelCase pureDigit, digitId and digitMoney. letter, digit and symbol are spelled
 * the same as KeyType's names but resolve to this enum's constants, and UNDEFINE is reached only
 * as the fallback.
 */
package com.lorvatix.mobile.keyboardlayout;

/**
 * 当前键盘的类型，包括字母键盘、数字键盘、完整字符键盘
 */
public enum KeyboardType {
    /**
     * 字符型键盘
     */
    LETTER,
    /**
     * 符号型键盘
     */
    SYMBOL,
    /**
     * 数字型键盘（含小数点）
     */
    DIGIT,
    /**
     * 数字型键盘（不含小数点）
     */
    PURE_DIGIT,
    /**
     * 证件号键盘
     */
    DIGIT_ID,
    /**
     * 金额键盘
     */
    DIGIT_MONEY,
    /**
     * 未定义键盘
     */
    UNDEFINE;

    /**
     * 字母键盘名称
     */
    public static final String KEYBOARD_TYPE_LETTER_NAME = "letter";
    /**
     * 数字键盘（含小数点）名称
     */
    public static final String KEYBOARD_TYPE_DIGIT_NAME = "digit";
    /**
     * 符号键盘名称
     */
    public static final String KEYBOARD_TYPE_SYMBOL_NAME = "symbol";
    /**
     * 数字键盘（不含小数点）名称
     */
    public static final String KEYBOARD_TYPE_PURE_DIGIT_NAME = "pureDigit";
    /**
     * 证件号键盘名称
     */
    public static final String KEYBOARD_TYPE_DIGIT_ID_NAME = "digitId";
    /**
     * 金额键盘名称
     */
    public static final String KEYBOARD_TYPE_DIGIT_MONEY_NAME = "digitMoney";

    /**
     * 从字符串中获取键盘类型，未知名称返回UNDEFINE
     *
     * @param name 键盘类型的名字，如letter、digit、symbol、pureDigit、digitId、digitMoney
     * @return 指定名字的键盘类型
     */
    public static KeyboardType fromName(String name) {
        // Matching is exact and case-sensitive, so "puredigit" gives UNDEFINE. A null name throws
        // NullPointerException because a String switch calls hashCode first.
        switch (name) {
            case KEYBOARD_TYPE_LETTER_NAME:
                return LETTER;
            case KEYBOARD_TYPE_SYMBOL_NAME:
                return SYMBOL;
            case KEYBOARD_TYPE_DIGIT_NAME:
                return DIGIT;
            case KEYBOARD_TYPE_PURE_DIGIT_NAME:
                return PURE_DIGIT;
            case KEYBOARD_TYPE_DIGIT_ID_NAME:
                return DIGIT_ID;
            case KEYBOARD_TYPE_DIGIT_MONEY_NAME:
                return DIGIT_MONEY;
            default:
                return UNDEFINE;
        }
    }
}
