package cn.com.lorvatix.sdk.hke.log;

import android.util.Log;

/**
 * SDK log: one line per call, tagged with the simple name of the calling class.
 */
public final class Logger {

    private Logger() {
    }

    public static void log(Class<?> type, String message) {
        Log.w("HKE:" + type.getSimpleName(), message);
    }
}
