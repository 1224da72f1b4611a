/*
 * Holds a whole keyboard's layout parsed from a JSON object: id, size, row count, per-row column
 * counts, margins and spacings, bubble and space flags, the characters shown on letter, digit and
 * symbol keys, and the background color. parse overwrites only the fields whose keys are present.
 * clone makes a copy whose arrays are separate, and the getters return the fields directly.
 */
package com.lorvatix.mobile.keyboardlayout;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 键盘的布局相关属性
 */
public final class KeyboardLayout extends KeyStyleBase implements Cloneable {
    // 键盘上每一行的列数
    public int columns[];
    // 键盘的上边距
    public double topMargin;
    // 键盘的下边距
    public double bottomMargin;
    // 键盘的左边距
    public double leftMargin;
    // 键盘列间的间隔
    public double keySpacing;
    // 键盘行间的间隔
    public double rowSpacing;
    // 是否显示按下后的气泡
    public boolean showBubble;
    // 输入英文时的按键文字
    public String letterTitles[];
    // 输入数字时的按键文字
    public String digitTitles[];
    // 输入符号时的按键文字
    public String symbolTitles[];
    // 背景颜色
    public int backgroundColor;
    // 是否能输入空格
    public boolean canInputSpace;
    // 是否重新排列
    public boolean switchReorder = true;
    // 键盘的ID
    public int layoutId;
    // 键盘的宽度
    public double width;
    // 键盘的高度
    public double height;
    // 键盘的行数
    public int rowNumber;

    /**
     * The object must not be null, because parse calls has on it straight away and null throws a
     * NullPointerException.
     */
    public KeyboardLayout(final JSONObject json) {
        parse(json);
    }

    /**
     * 解析键盘的布局属性
     *
     * @param json 布局所占用的内容
     */
    public final void parse(JSONObject json) {
        if (json.has("id")) {
            layoutId = json.optInt("id");
        }
        if (json.has("width")) {
            // optDouble yields NaN when a value is present but not a number, and optInt yields 0.
            width = json.optDouble("width");
        }
        if (json.has("height")) {
            height = json.optDouble("height");
        }
        if (json.has("rowNumber")) {
            rowNumber = json.optInt("rowNumber");
        }
        // A present columns array replaces the old one whole. For example, [10, 9, 7] gives three
        // entries, and a non-numeric entry becomes 0 through optInt. rowNumber is read separately
        // and is not compared with this length.
        JSONArray columnCounts = json.optJSONArray("columns");
        if (columnCounts != null) {
            columns = new int[columnCounts.length()];
            for (int i = 0; i < columnCounts.length(); ++i) {
                columns[i] = columnCounts.optInt(i);
            }
        }
        if (json.has("topMargin")) {
            topMargin = json.optDouble("topMargin");
        }
        if (json.has("bottomMargin")) {
            bottomMargin = json.optDouble("bottomMargin");
        }
        if (json.has("leftMargin")) {
            leftMargin = json.optDouble("leftMargin");
        }
        if (json.has("keySpacing")) {
            keySpacing = json.optDouble("keySpacing");
        }
        if (json.has("rowSpacing")) {
            rowSpacing = json.optDouble("rowSpacing");
        }
        // The JSON key is isShowBubble, not showBubble.
        if (json.has("isShowBubble")) {
            showBubble = json.optBoolean("isShowBubble");
        }
        // Titles arrive as one string and are split per char, so "qwe" gives {"q", "w", "e"} and
        // an empty string gives an empty array.
        if (json.has("letterTitles")) {
            String letter = json.optString("letterTitles");
            letterTitles = splitChars(letter);
        }
        if (json.has("symbolTitles")) {
            String symbol = json.optString("symbolTitles");
            symbolTitles = splitChars(symbol);
        }
        if (json.has("digitTitles")) {
            String digit = json.optString("digitTitles");
            digitTitles = splitChars(digit);
        }
        // 解析背景颜色
        if (json.has("backgroundColor")) {
            String color = json.optString("backgroundColor");
            // A present color shorter than seven characters becomes opaque white through
            // parseColor.
            backgroundColor = parseColor(color);
        }
        if (json.has("canInputSpace")) {
            canInputSpace = json.optBoolean("canInputSpace");
        }
        // Read from the JSON key switchRedisorder; when that key is absent the field keeps its
        // initial true.
        if (json.has("switchRedisorder")) {
            switchReorder = json.optBoolean("switchRedisorder");
        }
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly. The explicit array copies keep the clone and the
        // original from sharing the columns or title arrays, so editing one leaves the other
        // intact.
        KeyboardLayout o = (KeyboardLayout) super.clone();
        o.layoutId = layoutId;
        o.width = width;
        o.height = height;
        o.rowNumber = rowNumber;
        if (columns != null) {
            o.columns = columns.clone();
        }
        o.topMargin = topMargin;
        o.bottomMargin = bottomMargin;
        o.leftMargin = leftMargin;
        o.keySpacing = keySpacing;
        o.rowSpacing = rowSpacing;
        o.showBubble = showBubble;
        if (letterTitles != null) {
            o.letterTitles = new String[letterTitles.length];
            System.arraycopy(letterTitles, 0, o.letterTitles, 0,
                    letterTitles.length);
        }
        if (symbolTitles != null) {
            o.symbolTitles = new String[symbolTitles.length];
            System.arraycopy(symbolTitles, 0, o.symbolTitles, 0,
                    symbolTitles.length);
        }
        if (digitTitles != null) {
            o.digitTitles = new String[digitTitles.length];
            System.arraycopy(digitTitles, 0, o.digitTitles, 0,
                    digitTitles.length);
        }
        // 克隆背景颜色
        o.backgroundColor = backgroundColor;
        o.canInputSpace = canInputSpace;
        o.switchReorder = switchReorder;
        return o;
    }

    /**
     * 判断是否显示按下后的气泡
     *
     * @return true, 显示气泡; false, 不显示气泡
     */
    public final boolean isShowBubble() {
        return showBubble;
    }

    /**
     * 键盘背景色
     *
     * @return 键盘背景色
     */
    public final int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * 获取键盘ID
     *
     * @return 键盘ID
     */
    public final int getLayoutId() {
        return layoutId;
    }

    /**
     * 获取键盘的宽度
     *
     * @return 键盘的宽度
     */
    public final double getWidth() {
        return width;
    }

    /**
     * 获取键盘的高度
     *
     * @return 键盘的高度
     */
    public final double getHeight() {
        return height;
    }

    /**
     * 获取键盘总行数
     *
     * @return 键盘行数
     */
    public final int getRowNumber() {
        return rowNumber;
    }

    /**
     * 获取字母键盘的显示文字
     *
     * @return 字母键盘的显示文字
     */
    public final String[] getLetterTitles() {
        // Returns the field itself, not a copy, so writing into the array changes this layout; the
        // same holds for getDigitTitles and getSymbolTitles.
        return letterTitles;
    }

    /**
     * 获取数字键盘的显示文字
     *
     * @return 数字键盘的显示文字
     */
    public final String[] getDigitTitles() {
        return digitTitles;
    }

    /**
     * 获取符号键盘的显示文字
     *
     * @return 符号键盘的显示文字
     */
    public final String[] getSymbolTitles() {
        return symbolTitles;
    }

    /**
     * 获取键盘是否能输入空格
     *
     * @return true表示能输入空格，false表示不能输入空格
     */
    public final boolean canInputSpace() {
        return canInputSpace;
    }

    /**
     * 获取是否重新排列
     *
     * @return switchRedisorder属性的值
     */
    public final boolean isSwitchReorder() {
        // Reports the value parsed from switchRedisorder, which is true unless the JSON set it
        // otherwise.
        return switchReorder;
    }

}
