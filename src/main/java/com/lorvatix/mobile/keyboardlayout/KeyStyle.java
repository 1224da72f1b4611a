/*
 * Holds a key's visual style parsed from a JSON object: normal and pressed text and background
 * colors, font, corner radius, shadow, title, border, pop-up bubble settings and two image names.
 * Colors pass through KeyStyleBase.parseColor, and the bubble position passes through
 * BubblePosition.fromName. Keys missing from the object leave their fields untouched, and clone
 * yields a copy whose arrays are separate.
 */
package com.lorvatix.mobile.keyboardlayout;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 每个键的风格属性，包括按键基色和按下后的颜色
 */
public final class KeyStyle extends KeyStyleBase implements Cloneable {
    // 字体颜色
    public int textColor;
    // 按下后的字体颜色
    public int textHighlightColor;
    // 按键背景色
    public int backgroundColor;
    // 按下后的按键背景色
    public int backgroundHighlightColor;
    // 字体名称
    public String fontName;
    // 字体大小
    public double fontSize;
    // 角的圆角半径
    public double cornerRadius;
    // 阴影颜色
    public int shadowColor;
    // 阴影与按键的位置
    public double shadowOffset[];
    // 按键内容
    public String title;
    // 边框宽度
    public double borderWidth;
    // 边框颜色
    public int borderColor;
    // 弹出气泡中的字体名称
    public String bubbleFontName;
    // 弹出气泡中的字体大小
    public double bubbleFontSize;
    // 当前的按键弹出气泡的位置。
    // 取值范围left, center, right
    public BubblePosition bubbleType;
    // 弹出气泡的距离上端的距离
    public double bubblePaddingTop;
    // 弹出气泡的距离左右的距离
    public double bubblePaddingLeft;

    // 图片名
    public String imageNames[];
    // dp 值是否已换算为像素
    public boolean dpConverted = false;

    /**
     * Delegates to parse. A null object gives a style whose colors are all 0, which is fully
     * transparent, and whose names are null.
     */
    public KeyStyle(final JSONObject json) {
        parse(json);
    }

    /**
     * 从字符串中解析控件上所要展示的内容
     *
     * @param json 控件上所要展示的内容
     */
    public final void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        // 字体颜色
        JSONArray arrColor = json.optJSONArray("color");
        // A color pair needs exactly two entries, normal then pressed. For example, ["#000000",
        // "#FFFFFF"] gives 0xFF000000 and 0xFFFFFFFF, while a one-entry array is ignored and both
        // fields keep their values.
        if (arrColor != null && arrColor.length() == 2) {
            String colorString = arrColor.optString(0);
            String hightColorString = arrColor.optString(1);
            textColor = parseColor(colorString);
            textHighlightColor = parseColor(hightColorString);
        }
        // 背景颜色
        JSONArray arrBackgroundColor = json.optJSONArray("backgroundColor");
        if (arrBackgroundColor != null && arrBackgroundColor.length() == 2) {
            String b_colorString = arrBackgroundColor.optString(0);
            String b_hightColorString = arrBackgroundColor.optString(1);
            backgroundColor = parseColor(b_colorString);
            backgroundHighlightColor = parseColor(b_hightColorString);
        }
        // 字体
        if (json.has("fontName")) {
            fontName = json.optString("fontName");
        }
        // 字体大小
        if (json.has("fontSize")) {
            fontSize = json.optDouble("fontSize");
        }
        // 圆角半径
        if (json.has("cornerRadius")) {
            cornerRadius = json.optDouble("cornerRadius");
        }
        // 阴影颜色
        if (json.has("shadowColor")) {
            String scColor = json.optString("shadowColor");
            // A present color shorter than seven characters, such as "#FFF", becomes opaque white
            // through parseColor instead of keeping the old value.
            shadowColor = parseColor(scColor);
        }
        // 阴影与按键的位置
        String soString = json.optString("shadowOffset");
        if (soString != null) {
            String soStrings[] = soString.split(",");
            if (soStrings.length == 2) {
                shadowOffset = new double[2];
                shadowOffset[0] = Double.valueOf(soStrings[0]);
                shadowOffset[1] = Double.valueOf(soStrings[1]);
            }
        }
        // 按键的内容
        if (json.has("title")) {
            title = json.optString("title");
        }
        // 边框的宽度
        if (json.has("borderWidth")) {
            borderWidth = json.optDouble("borderWidth");
        }
        // 边框的颜色
        if (json.has("borderColor")) {
            String bColor = json.optString("borderColor");
            borderColor = parseColor(bColor);
        }
        // 使用气泡时，气泡内按键的字体的名称
        if (json.has("bubbleFontName")) {
            bubbleFontName = json.optString("bubbleFontName");
        }
        // 使用气泡时，气泡内按键的字体的大小
        if (json.has("bubbleFontSize")) {
            bubbleFontSize = json.optDouble("bubbleFontSize");
        }
        // 气泡的位置
        if (json.has("bubbleType")) {
            // Unknown or differently cased names become LEFT through fromName.
            String bType = json.optString("bubbleType");
            bubbleType = BubblePosition.fromName(bType);
        }
        // 按键到气泡的距离
        if (json.has("bubblePaddingTop")) {
            bubblePaddingTop = json.optDouble("bubblePaddingTop");
        }
        // 按键到气泡的距离
        if (json.has("bubblePaddingLeft")) {
            bubblePaddingLeft = json.optDouble("bubblePaddingLeft");
        }
        // 按键的图片
        JSONArray a_image = json.optJSONArray("image");
        // Like the color pairs, image names are taken only from a two-entry array.
        if (a_image != null && a_image.length() == 2) {
            imageNames = new String[2];
            imageNames[0] = a_image.optString(0);
            imageNames[1] = a_image.optString(1);
        }
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // super.clone already copies every field by value, so the assignments below write the same
        // values again. The Strings stay shared, since they are immutable.
        KeyStyle o = (KeyStyle) super.clone();
        o.textColor = textColor;
        o.textHighlightColor = textHighlightColor;
        o.backgroundColor = backgroundColor;
        o.backgroundHighlightColor = backgroundHighlightColor;
        o.fontName = fontName;
        o.fontSize = fontSize;
        o.cornerRadius = cornerRadius;
        o.shadowColor = shadowColor;
        // Arrays are copied so changing the clone's offsets or image names leaves the original
        // intact; dpConverted is carried over by super.clone.
        if (shadowOffset != null) {
            o.shadowOffset = shadowOffset.clone();
        }
        o.title = title;
        o.borderWidth = borderWidth;
        o.borderColor = borderColor;
        o.bubbleFontName = bubbleFontName;
        o.bubbleFontSize = bubbleFontSize;
        o.bubbleType = bubbleType;
        o.bubblePaddingTop = bubblePaddingTop;
        o.bubblePaddingLeft = bubblePaddingLeft;
        if (imageNames != null) {
            o.imageNames = new String[imageNames.length];
            System.arraycopy(imageNames, 0, o.imageNames, 0, imageNames.length);
        }
        return o;
    }

}
