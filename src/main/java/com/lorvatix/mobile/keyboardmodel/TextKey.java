/*
 * Function key shown with a label or a named image pair.
 */
package com.lorvatix.mobile.keyboardmodel;

public final class TextKey extends Key {
    public String label;
    public String normalImage;
    public String highlightImage;
}
