package com.lorvatix.uniplugin_hke.util;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Used as a wrapper for data that represents an event.
 */
public class Event<T> {

  public static <U> Event<U> of(U content) {
    return new Event<>(content);
  }

  private AtomicBoolean hasBeenHandled = new AtomicBoolean(false);
  private final T content;

  public Event(T content) {
    this.content = content;
  }

  /**
   * Returns the content and prevents its use again.
   */
  public T getContentIfNotHandled() {
    // compareAndSet hands the content to exactly one caller, even across threads. A null return
    // means either already handled or null content.
    if (hasBeenHandled.compareAndSet(false, true)) {
      return content;
    } else {
      return null;
    }
  }

  /**
   * Returns the content, even if it's already been handled.
   */
  public T peekContent() {
    return content;
  }
}
