/*
 * Loads the MLog library when constructed and initialises a log file in the app's files directory.
 * It then sends every message through MLog.traceError, prefixed with a bracketed tag that contains
 * the class name. It is always enabled.
 */
package com.lorvatix.mobile.i;

import android.content.Context;

import com.lorvatix.mobile.log.MLog;

public final class MLogLogger implements Logger {

    public static MLogLogger instance;

    public String formatTag(String simpleClassName) {
        return "[SIPINPUT:" + simpleClassName + ']';
    }

    public MLogLogger(Context context) {
        MLog.loadMLogLibrary();
        final String filePath = context.getFilesDir() + "/cfcalog.log";
        MLog.init(filePath, 100 * 1024);
    }

    @Override
    public void log(String simpleClassName, String message) {
        MLog.traceError(formatTag(simpleClassName) + message);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
