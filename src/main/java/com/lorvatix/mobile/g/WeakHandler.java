/*
 * Holds its target only through a weak reference and forwards each message, together with the
 * target, to onMessage only while the target is still reachable. Messages that arrive after the
 * target has been collected are dropped silently.
 */
package com.lorvatix.mobile.g;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {
    public final WeakReference<T> target;

    public WeakHandler(T object) {
        this.target = new WeakReference<>(object);    
    }
    
    public WeakHandler(T object, Looper looper) {
        super(looper);
        this.target = new WeakReference<>(object);
    }

    public abstract void onMessage(Message msg, T target);
    
    @Override
    public final void handleMessage(Message msg) {
        T object = target == null ? null : target.get();
        if (object != null) {
            onMessage(msg, object);
        }
    }
}
