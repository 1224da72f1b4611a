/*
 * Lists the kinds of key a layout can hold and maps the lowercase type names from layout JSON onto
 * them. KeyItem.parse sets its type through fromName, and KeyItem.isCharacterKey counts LETTER,
 * FERRY_LETTER, DIGIT and SYMBOL as keys that enter text. UNDEFINE has no name of its own and is
 * reached only as the fallback for unrecognised text.
 */
package com.lorvatix.mobile.keyboardlayout;

/**
 * 按键的类型，包括字母键、数字键、符号键、空格键、删除键、完成键、返回键、清除键
 *
 */
public enum KeyType {
    /**
     * 字母类型按键
     */
    LETTER,
    /**
     * ferry_letter类型的按键
     */
    FERRY_LETTER,
    /**
     * 数字类型按键
     */
    DIGIT,
    /**
     * 符号类型的按键
     */
    SYMBOL,
    /**
     * 删除键
     */
    DELETE,
    /**
     * 大小写切换键
     */
    CAPSLOCK,
    /**
     * 完成键
     */
    DONE,
    /**
     * 空格类型按键
     */
    SPACE,
    /**
     * 键盘切换键
     */
    SWITCH,
    /**
     * 自定义类型按键，回退按键
     */
    BACK,
    /**
     * 自定义类型按键，清空按键
     */
    CLEAR,
    /**
     * 自定义类型按键，空白按键
     */
    BLANK,
    /**
     * 当前键码对应键的类型未定义
     */
    UNDEFINE;

    /**
     * 字母键盘的按键的类型名称
     */
    private static final String KEY_TYPE_LETTER_NAME = "letter";
    /**
     * ferry_letter按键的类型名称
     */
    private static final String KEY_TYPE_FERRY_LETTER_NAME = "ferry_letter";
    /**
     * 数字键盘的按键的类型名称
     */
    private static final String KEY_TYPE_DIGIT_NAME = "digit";
    /**
     * 符号键盘的按键的类型名称
     */
    private static final String KEY_TYPE_SYMBOL_NAME = "symbol";
    /**
     * 删除类按键的类型名称
     */
    private static final String KEY_TYPE_DELETE_NAME = "delete";
    /**
     * 大小写切换键的类型名称
     */
    private static final String KEY_TYPE_CAPSLOCK_NAME = "capslock";
    /**
     * 完成按键的类型名称
     */
    private static final String KEY_TYPE_DONE_NAME = "done";
    /**
     * 空格按键的类型名称
     */
    private static final String KEY_TYPE_SPACE_NAME = "space";
    /**
     * 键盘类型切换键的类型名
     */
    private static final String KEY_TYPE_SWITCH_NAME = "switch";
    /**
     * 键盘回退键的类型名称
     */
    private static final String KEY_TYPE_BACK = "back";
    /**
     * 键盘清空键的类型名称
     */
    private static final String KEY_TYPE_CLEAR = "clear";
    /**
     * 键盘空白键的类型名称
     */
    private static final String KEY_TYPE_BLANK = "blank";

    /**
     * 从字符串中获取键类型，未知名称返回UNDEFINE
     *
     * @param name 键类型的名字
     * @return 返回键类型
     */
    public static KeyType fromName(String name) {
        // A String switch calls hashCode and then equals, so matching is exact and case-sensitive,
        // and a null name throws NullPointerException before any case is tried.
        switch (name) {
            case KEY_TYPE_LETTER_NAME:
                return KeyType.LETTER;
            case KEY_TYPE_FERRY_LETTER_NAME:
                return KeyType.FERRY_LETTER;
            case KEY_TYPE_DELETE_NAME:
                return KeyType.DELETE;
            case KEY_TYPE_DIGIT_NAME:
                return KeyType.DIGIT;
            case KEY_TYPE_SYMBOL_NAME:
                return KeyType.SYMBOL;
            case KEY_TYPE_SPACE_NAME:
                return KeyType.SPACE;
            case KEY_TYPE_DONE_NAME:
                return KeyType.DONE;
            case KEY_TYPE_CAPSLOCK_NAME:
                // CAPSLOCK is written without the KeyType prefix; inside the enum both forms refer
                // to the same constant.
                return CAPSLOCK;
            case KEY_TYPE_SWITCH_NAME:
                return KeyType.SWITCH;
            case KEY_TYPE_BACK:
                return KeyType.BACK;
            case KEY_TYPE_CLEAR:
                return KeyType.CLEAR;
            case KEY_TYPE_BLANK:
                return KeyType.BLANK;
            // Anything not listed, such as "Letter" or "ferry-letter", maps to UNDEFINE, which
            // isCharacterKey treats as not being a character key.
            default:
                return KeyType.UNDEFINE;
        }
    }
}
