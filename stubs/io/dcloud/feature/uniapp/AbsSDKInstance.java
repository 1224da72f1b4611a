package io.dcloud.feature.uniapp;

import android.content.Context;

/**
 * Stand-in for the uni-app host SDK (not served anywhere): the page instance a module runs in,
 * of which the plug-in only reads the context.
 */
public class AbsSDKInstance {
    private final Context context;

    public AbsSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
