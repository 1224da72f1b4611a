/*
 * Maps the layout's bubble position onto the model's; null or any value other than LEFT and RIGHT
 * becomes CENTER.
 */
package com.lorvatix.mobile.keyboardmodel;

public enum BubblePosition {
    LEFT, CENTER, RIGHT;

    public static BubblePosition fromLayoutBubblePosition(com.lorvatix.mobile.keyboardlayout.BubblePosition position) {
        if (position == null) {
            return CENTER;
        }
        switch (position) {
            case LEFT:
                return LEFT;
            case RIGHT:
                return RIGHT;
            default:
                return CENTER;
        }
    }
}
