/*
 * Measures the glyph height of one representative character for a Paint and caches the result. The
 * sample is chosen from the text's first character: lowercase, digit or uppercase. The cache key
 * combines that character, the integer text size and one of three default typefaces.
 */
package com.lorvatix.mobile.g;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.SparseArray;

public final class TextMetricsUtil {
    public static final char[] upperSample = new char[]{'M'};
    public static final char[] lowerSample = new char[]{'m'};
    public static final char[] digitSample = new char[]{'8'};

    /**
     * Shared across threads under its own lock; tempBounds is only written inside that lock in
     * this class.
     */
    public static final SparseArray<Float> heightCache = new SparseArray<>();
    public static final Rect tempBounds = new Rect();

    public static float getTextHeight(Paint tp, String text) {
        char[] sample;
        // Empty or null text, and any first character outside a-z and 0-9, use the uppercase
        // sample.
        if (TextUtils.isEmpty(text)) {
            sample = upperSample;
        } else {
            char c = text.charAt(0);
            if (c >= 'a' && c <= 'z') {
                sample = lowerSample;
            } else if (c >= '0' && c <= '9') {
                sample = digitSample;
            } else {
                sample = upperSample;
            }
        }
        float h;
        char c = sample[0];
        // Text size is truncated to int, so 14.0 and 14.7 share a cache entry.
        int size = (int) tp.getTextSize();
        Typeface typeface = tp.getTypeface();
        // Typefaces other than the three defaults keep style 0, so they share cache entries with
        // DEFAULT.
        int typefaceStyle = 0;
        if (typeface == Typeface.DEFAULT) {
            typefaceStyle = 0;
        } else if (typeface == Typeface.DEFAULT_BOLD) {
            typefaceStyle = 1;
        } else if (typeface == Typeface.MONOSPACE) {
            typefaceStyle = 2;
        }
        // Cache key combines the sample character, text size and typeface.
        int key = (c << 15) + size + (typefaceStyle << 12);
        // Example: sample 'm' (109) at size 40 with DEFAULT_BOLD gives key 109*32768 + 40 + 4096 =
        // 3575848.
        synchronized (heightCache) {
            Float boxed = heightCache.get(key);
            if (boxed != null) {
                h = boxed;
            } else {
                Rect bounds = tempBounds;
                tp.getTextBounds(sample, 0, 1, bounds);
                heightCache.put(key, h = bounds.height());
            }
        }
        return h;
    }
}
