/*
 * Formats a message with a null locale and sends it to the swappable static logger only when that
 * logger is enabled. The message is tagged with the caller class's simple name.
 */
package com.lorvatix.mobile.i;

public final class LogUtil {

    public static Logger logger = LogcatLogger.instance;

    public static void log(Class<?> type, String format, Object... args) {
        if (logger.isEnabled()) {
            logger.log(type.getSimpleName(), String.format(null, format, args));
        }
    }
}
