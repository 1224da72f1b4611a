/*
 * Holds the System.nanoTime value captured when the object is constructed.
 */
package com.lorvatix.mobile.g;

public final class Stopwatch {
    public long startNanos;

    public Stopwatch() {
        this.startNanos = System.nanoTime();
    }
}
