package io.dcloud.feature.uniapp.bridge;

/**
 * Stand-in for the uni-app host SDK (not served anywhere): the JavaScript callback a module
 * replies through.
 */
public interface UniJSCallback {
    /** Replies once; the callback is released afterwards. */
    void invoke(Object data);

    /** Replies and keeps the callback for later replies. */
    void invokeAndKeepAlive(Object data);
}
