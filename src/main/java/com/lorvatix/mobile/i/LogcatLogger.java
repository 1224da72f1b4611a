/*
 * Logger singleton that is always enabled and writes every message to Logcat at error priority,
 * under a tag built from a fixed prefix and the class name.
 */
package com.lorvatix.mobile.i;

import android.util.Log;

public final class LogcatLogger implements Logger {

    public static final LogcatLogger instance = new LogcatLogger();

    @Override
    public void log(String simpleClassName, String message) {
        Log.println(Log.ERROR, "unknown:" + simpleClassName, message);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
