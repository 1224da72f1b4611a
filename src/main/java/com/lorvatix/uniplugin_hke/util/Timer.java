/*
 * Measures elapsed time with SystemClock.uptimeMillis from construction or the last reset(), so
 * time in deep sleep is not counted.
 */
package com.lorvatix.uniplugin_hke.util;

import android.os.SystemClock;

public final class Timer {

  private long startMs;

  public Timer() {
    reset();
  }

  public void reset() {
    startMs = SystemClock.uptimeMillis();
  }

  public long elapsedMs() {
    return SystemClock.uptimeMillis() - startMs;
  }
}
