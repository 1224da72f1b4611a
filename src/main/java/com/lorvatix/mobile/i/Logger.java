/*
 * Contract for log sinks: a tagged message write, plus an on/off check that LogUtil consults
 * before formatting.
 */
package com.lorvatix.mobile.i;

public interface Logger {

    void log(String simpleClassName, String message);

    boolean isEnabled();
}
