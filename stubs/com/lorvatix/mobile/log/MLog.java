package com.lorvatix.mobile.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the keyboard's native logger (libMLog, not to be had): appends each line to the file
 * given to init and starts the file anew when a line would take it past its size limit.
 */
public final class MLog {
    private static File file;
    private static long maxSize;

    /** The real library loads its native part here; this Java stand-in has none to load. */
    public static void loadMLogLibrary() {
    }

    public static synchronized void init(String path, int limit) {
        file = new File(path);
        maxSize = limit;
    }

    public static synchronized void traceError(String line) {
        if (file == null) {
            return;
        }
        byte[] bytes = (line + "\n").getBytes(StandardCharsets.UTF_8);
        int length = (int) Math.min(bytes.length, maxSize);
        boolean append = file.length() + length <= maxSize;
        // A logger must never break its caller, so write failures are dropped.
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(bytes, 0, length);
        } catch (IOException ignored) {
        }
    }
}
