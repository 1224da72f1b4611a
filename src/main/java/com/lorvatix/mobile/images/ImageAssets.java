package com.lorvatix.mobile.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.lorvatix.mobile.g.DisplayUtil;
import com.lorvatix.mobile.sipkeyboard.DisplayMode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Key, bubble and logo images as Base64 PNG text: one table per display mode and screen density (first = ldpi up
 * to sixth = xxxhdpi), each entry at the index of its name in imageNames. Sizes are for a key 42 high (bubbles:
 * a key 31.5 by 42); callers give the scale. The art is read from the PNG resources beside this class.
 */
public final class ImageAssets {
    public static final String[] imageNames = {
            "complete_delete_normal", "complete_delete_highlight", "complete_capslock_normal",
            "complete_capslock_highlight", "complete_capslock_ferry", "complete_done_normal",
            "complete_done_highlight", "digit_delete_normal", "digit_delete_highlight", "digit_done_normal",
            "digit_done_highlight", "logo_image", "bubble_left", "bubble_right", "bubble_center"};

    public static final String[] firstLightImages = readTable("light");
    public static final String[] secondLightImages = firstLightImages.clone();
    public static final String[] thirdLightImages = firstLightImages.clone();
    public static final String[] fourthLightImages = firstLightImages.clone();
    public static final String[] fifthLightImages = firstLightImages.clone();
    public static final String[] sixthLightImages = firstLightImages.clone();
    public static final String[] firstDarkImages = readTable("dark");
    public static final String[] secondDarkImages = firstDarkImages.clone();
    public static final String[] thirdDarkImages = firstDarkImages.clone();
    public static final String[] fourthDarkImages = firstDarkImages.clone();
    public static final String[] fifthDarkImages = firstDarkImages.clone();
    public static final String[] sixthDarkImages = firstDarkImages.clone();

    /** The named image scaled by the factors, with its bounds set; null for an unknown name. */
    public static BitmapDrawable loadKeyDrawable(Context context, String name, double widthScale, double heightScale,
                                                 DisplayMode mode) {
        int index = 0;
        while (index < imageNames.length && !imageNames[index].equals(name)) {
            index++;
        }
        if (index == imageNames.length) {
            return null;
        }
        byte[] png = Base64.decode(tableFor(context, mode)[index], Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        if (bitmap == null) {
            return null;
        }
        // A scale of 0 (a view not yet measured) still gives a 1-pixel image.
        int width = Math.max(1, (int) Math.round(bitmap.getWidth() * widthScale));
        int height = Math.max(1, (int) Math.round(bitmap.getHeight() * heightScale));
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(),
                Bitmap.createScaledBitmap(bitmap, width, height, true));
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    /** The key preview bubble ("bubble_left", "bubble_right" or "bubble_center"); null for none. */
    public static BitmapDrawable getBubbleDrawable(Context context, String name, double widthScale,
                                                   double heightScale, DisplayMode mode) {
        return loadKeyDrawable(context, name, widthScale, heightScale, mode);
    }

    private static String[] tableFor(Context context, DisplayMode mode) {
        int dpi = DisplayUtil.getDensityDpi(context);
        boolean light = mode == DisplayMode.LIGHT;
        if (dpi <= DisplayMetrics.DENSITY_LOW) {
            return light ? firstLightImages : firstDarkImages;
        } else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return light ? secondLightImages : secondDarkImages;
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            return light ? thirdLightImages : thirdDarkImages;
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            return light ? fourthLightImages : fourthDarkImages;
        } else if (dpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return light ? fifthLightImages : fifthDarkImages;
        }
        return light ? sixthLightImages : sixthDarkImages;
    }

    private static String[] readTable(String mode) {
        String[] table = new String[imageNames.length];
        for (int i = 0; i < table.length; i++) {
            table[i] = readImage(mode, imageNames[i]);
        }
        return table;
    }

    /** Base64 of the resource mode/name.png beside this class. */
    static String readImage(String mode, String name) {
        String path = mode + "/" + name + ".png";
        try (InputStream in = ImageAssets.class.getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalStateException("missing image resource " + path);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new IllegalStateException("unreadable image resource " + path, e);
        }
    }
}
