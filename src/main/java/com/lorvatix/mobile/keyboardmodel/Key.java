/*
 * Drawable state of one keyboard key, covering style, position, size, type and press state, which
 * KeyboardModel fills in and updates.
 */
package com.lorvatix.mobile.keyboardmodel;

import android.graphics.Typeface;

public class Key {
    /**
     * Stays {0, 0} unless a style supplies an offset.
     */
    public double[] shadowOffset = new double[]{0.0, 0.0};
    public Typeface typeface = Typeface.DEFAULT;
    /**
     * Initializers run in order, so this starts as Typeface.DEFAULT and does not follow later
     * changes to typeface.
     */
    public Typeface bubbleTypeface = typeface;
    public double textSize;
    public double cornerRadius;
    public int borderColor;
    public int shadowColor;
    public double borderWidth;
    public int normalTextColor;
    public int highlightTextColor;
    public int normalBackground;
    public int highlightBackground;
    public double left;
    public double top;
    public double width;
    public double height;
    /**
     * -1 means the key switches to no layout.
     */
    public int targetLayoutId = -1;
    public KeyType type;
    public KeyState state = KeyState.Normal;
    public double bubblePaddingLeft;
    public double bubblePaddingTop;
    public double bubbleFontSize;
    public BubblePosition bubblePosition;
    public String[] descriptions;
}
