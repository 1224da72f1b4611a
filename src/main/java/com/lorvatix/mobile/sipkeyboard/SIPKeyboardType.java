package com.lorvatix.mobile.sipkeyboard;

/**
 * 键盘类型
 */
public enum SIPKeyboardType {
    /**
     * 全键盘（字母、符号、数字）
     */
    QWERT_KEYBOARD,
    /**
     * 数字键盘
     */
    NUMBER_KEYBOARD,
    /**
     * 金额键盘（含小数点）
     */
    NUMBER_DECIMAL_KEYBOARD,
    /**
     * 证件号键盘
     */
    IDENTITY_KEYBOARD
}
