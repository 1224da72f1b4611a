package com.lorvatix.mobile.keyview;

/**
 * @描述 键盘层监听接口
 */
public interface KeyboardListener {
}
