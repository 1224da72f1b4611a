package io.dcloud.share.mm;

import android.app.Activity;

/**
 * Stand-in for the uni-app host SDK (not served anywhere): the activity the host's WeChat
 * share/login callback extends.
 */
public class AbsWXCallbackActivity extends Activity {
}
