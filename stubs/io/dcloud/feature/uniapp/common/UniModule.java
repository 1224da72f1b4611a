package io.dcloud.feature.uniapp.common;

import android.content.Intent;

import io.dcloud.feature.uniapp.AbsSDKInstance;

/**
 * Stand-in for the uni-app host SDK (not served anywhere): the base of a module whose
 * {@code @UniJSMethod} methods the host calls; the host sets {@link #mUniSDKInstance} and hands
 * its activity results on to {@link #onActivityResult}.
 */
public class UniModule {
    public AbsSDKInstance mUniSDKInstance;

    /** Results the module does not handle end here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
