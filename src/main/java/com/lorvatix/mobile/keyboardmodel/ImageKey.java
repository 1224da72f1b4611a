/*
 * Character key whose label is looked up by its per-kind index.
 */
package com.lorvatix.mobile.keyboardmodel;

public final class ImageKey extends Key {
    public int index;
    public int order;
    public boolean positionFixed;
    public long cacheKey;
}
