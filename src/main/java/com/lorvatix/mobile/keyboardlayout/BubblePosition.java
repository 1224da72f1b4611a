/*
 * Names the three places a key's pop-up bubble can sit and maps the lowercase JSON names onto
 * them; KeyStyle reads its bubbleType through fromName.
 */
package com.lorvatix.mobile.keyboardlayout;

/**
 * 根据按键的排布，以及最终排布的效果，显示的可能气泡位置
 */
public enum BubblePosition {
    /**
     * 气泡显示在按键的左侧
     */
    LEFT,
    /**
     * 气泡显示在按键的中间
     */
    CENTER,
    /**
     * 气泡显示在按键的右侧
     */
    RIGHT;
    
    /**
     * 气泡位置的名称（左）
     */
    public static final String BUBBLE_POSITION_LEFT = "left";
    /**
     * 气泡位置的名称（右）
     */
    public static final String BUBBLE_POSITION_RIGHT = "right";
    /**
     * 气泡位置的名称（中）
     */
    public static final String BUBBLE_POSITION_CENTER = "center";
    
    /**
     * 从字符串中获取气泡类型
     * 其中包括left，center，right三种类型，其余名称返回LEFT
     * 
     * @param name
     *            气泡类型的名字
     * @return 返回指定名字的气泡类型
     */
    public static BubblePosition fromName(String name) {
        // Matching is exact and case-sensitive, so text such as "Right" falls back to LEFT, and a
        // null name throws NullPointerException.
        if (name.equals(BUBBLE_POSITION_LEFT)) {
            return LEFT;
        } else if (name.equals(BUBBLE_POSITION_CENTER)) {
            return CENTER;
        } else if (name.equals(BUBBLE_POSITION_RIGHT)) {
            return RIGHT;
        }
        return LEFT;
    }
}
