package com.lorvatix.uniplugin_hke.util;

import android.os.SystemClock;

public final class Timer {

  private long current;

  public Timer() {
    reset();
  }

  public void reset() {
    // uptimeMillis pauses in deep sleep, so elapsed time excludes it. The constructor starts
    // timing.
    current = SystemClock.uptimeMillis();
  }

  public long elapsedMs() {
    return SystemClock.uptimeMillis() - current;
  }
}
