package com.lorvatix.mobile.sipkeyboard;

/**
 * 键盘显示模式
 */
public enum DisplayMode {
    /**
     * 浅色
     */
    LIGHT,
    /**
     * 深色
     */
    DARK
}
