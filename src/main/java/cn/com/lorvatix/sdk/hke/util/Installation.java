/*
 * Returns the string a native method produces for the given Android context, with no Java-side
 * processing.
 */
package cn.com.lorvatix.sdk.hke.util;

import android.content.Context;

import cn.com.lorvatix.sdk.hke.HKENative;

public class Installation {

    public static String id(Context context) {
        return HKENative._7eccb844b6c600866a5d4510be0656fa83cf8a49(context);
    }

}
