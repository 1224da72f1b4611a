/*
 * Converts dp values to pixels using the display density, and classifies a device as a tablet from
 * its screen-size class combined with its physical diagonal in inches.
 */
package com.lorvatix.mobile.g;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public final class DisplayUtil {
    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int dpToPx(Context context, double dp) {
        final float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel, e.g. 3
        // dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dp * density + 0.5);
    }

    public static int dpToPx(Context context, int dp) {
        final float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static boolean isTablet(Context context) {
        Configuration config = context.getResources().getConfiguration();
        int screenLayout = config.screenLayout;
        int size = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // A large screen layout alone is not enough; the physical diagonal must also be at least 6.5 inches.
        if (size >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Pixels divided by dots per inch gives inches along each axis, and the diagonal
            // follows by Pythagoras, e.g. 3 by 4 inches gives 5 inches.
            double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
            double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
            double screenInches = Math.sqrt(x + y);
            if (screenInches >= 6.5d) {
                return true;
            }
        }
        return false;
    }
}
