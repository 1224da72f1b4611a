package com.lorvatix.mobile.keyboardmodel;

import android.graphics.Typeface;

public class Key {
    public double[] padding = new double[]{0.0, 0.0};
    public Typeface typeface = Typeface.DEFAULT;
    /**
     * Starts as the same instance as typeface.
     */
    public Typeface boldTypeface = typeface;
    public double cornerRadius;
    public double textSize;
    public int textAlign;
    public int borderColor;
    public double borderWidth;
    public int normalBackground;
    public int highlightBackground;
    public int normalTextColor;
    public int highlightTextColor;
    public double left;
    public double top;
    public double width;
    public double height;
    /**
     * -1 means the key belongs to no group.
     */
    public int groupId = -1;
    public KeyType type;
    public KeyState state = KeyState.Normal;
    public double shadowOffsetY;
    public double shadowOffsetX;
    public double shadowWidth;
    public BubblePosition bubblePosition;
    public String[] imageNames;
}
