/*
 * Shared helpers for the layout parsers: parseColor turns a "#RRGGBB" or "#AARRGGBB" string into
 * an Android ARGB int, and splitChars cuts a string into one-character strings.
 */
package com.lorvatix.mobile.keyboardlayout;

import java.math.BigInteger;

/**
 * 键盘绘制所需的属性基类
 */

public abstract class KeyStyleBase {

    /**
     * 将json文件里面的颜色字符串转换为android显示使用的int值
     *
     * @param color json文件中的颜色字符串
     * @return 对应的int值
     */
    public final int parseColor(String color) {
        if (color == null || color.length() < 7) {
            return 0xffffffff;
        }
        // The first character is dropped without being checked. Six digits gain an opaque FF
        // alpha, so "#123456" gives 0xFF123456, while eight digits keep their own alpha.
        String temp = color.substring(1, color.length());
        if (temp.length() == 6) {
            temp = "FF" + color.substring(1, color.length());
        }
        BigInteger bInt = new BigInteger(temp, 16);
        return bInt.intValue();
    }
    /**
     * 将字符串中的每一个字符依次对应成字符串数组中的一个字符
     *
     * @param titles 要被分成单个字符的字符串
     * @return 组成字符串输入字符串的单个字符的字符串数组
     */
    public final String[] splitChars(String titles) {
        // null gives null and "" gives an empty array; each UTF-16 char becomes its own entry, so
        // "ab" gives {"a", "b"}.
        if (titles == null) {
            return null;
        }
        String[] result = new String[titles.length()];
        for (int i = 0; i < titles.length(); i++) {
            result[i] = String.valueOf(titles.charAt(i));
        }
        return result;
    }
}
