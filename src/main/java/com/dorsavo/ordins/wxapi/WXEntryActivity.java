/*
 * Adds no members, so all behavior is inherited from AbsWXCallbackActivity.
 */
package com.dorsavo.ordins.wxapi;

import io.dcloud.share.mm.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {

}
