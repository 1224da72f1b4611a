package com.lorvatix.mobile.sipkeyboard;

/**
 * 乱序类型
 */
public enum DisorderType {
    /**
     * 不乱序
     */
    NONE,
    /**
     * 只数字乱序
     */
    ONLY_DIGITAL,

    /**
     * 只字母乱序
     */
    ONLY_LETTER,

    /**
     * 数字字母都乱序
     */
    ALL
}
