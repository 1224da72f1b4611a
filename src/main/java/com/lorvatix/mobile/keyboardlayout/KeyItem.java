/*
 * Holds one key's layout entry read from a JSON object: size, left margin, key type resolved by
 * KeyType.fromName, a positionFixed flag, a target number and a two-string desc. isCharacterKey
 * groups the types that enter text, and clone copies the fields onto a new item.
 */
package com.lorvatix.mobile.keyboardlayout;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 键盘中每个键的属性
 */
public final class KeyItem extends KeyStyleBase implements Cloneable {
    // 宽度
    public double width;
    // 高度
    public double height;
    // 左边标
    public double leftMargin;
    // 是否固定位置不随键盘乱序而变化
    public boolean positionFixed;
    // 目标
    public int target;
    public KeyType type;
    public String[] desc;

    /**
     * 解析每个键的属性
     *
     * @param json 控件上所要展示的内容
     */
    public KeyItem(final JSONObject json) {
        parse(json);
    }

    /**
     * 从字符串中解析控件上所要展示的内容
     *
     * @param json 控件上所要展示的内容
     */
    public final void parse(JSONObject json) {
        // A null object leaves every field at its default: zeros, false, and a null type and desc.
        if (json == null) {
            return;
        }
        // Each key is read only when present, so calling parse again on an item overwrites just
        // the keys that the object has.
        if (json.has("leftMargin")) {
            leftMargin = json.optDouble("leftMargin");
        }
        if (json.has("width")) {
            width = json.optDouble("width");
        }
        if (json.has("height")) {
            height = json.optDouble("height");
        }
        if (json.has("type")) {
            String typeString = json.optString("type");
            type = KeyType.fromName(typeString);
        }
        if (json.has("positionFixed")) {
            positionFixed = json.optBoolean("positionFixed");
        }
        if (json.has("target")) {
            target = json.optInt("target");
        }
        if (json.has("desc")) {
            JSONArray array = json.optJSONArray("desc");
            // desc is taken only from an array of exactly two entries; any other length keeps the
            // old value.
            if (array != null && array.length() == 2) {
                desc = new String[2];
                desc[0] = array.optString(0);
                desc[1] = array.optString(1);
            }
        }
    }

    /**
     * 判断该项是否是字符键
     *
     * @return true表示该项是字符键，false表示不是字符键
     */
    public final boolean isCharacterKey() {
        return type == KeyType.LETTER || type == KeyType.DIGIT ||
                type == KeyType.SYMBOL || type == KeyType.FERRY_LETTER;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        KeyItem o = (KeyItem) super.clone();
        o.leftMargin = leftMargin;
        o.width = width;
        o.height = height;
        o.type = type;
        o.positionFixed = positionFixed;
        o.target = target;
        // desc is assigned, not copied, so the clone and the original share one array.
        o.desc = desc;
        return o;
    }
}
