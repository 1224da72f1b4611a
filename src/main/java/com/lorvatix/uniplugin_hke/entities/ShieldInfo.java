/*
 * Groups a shield device description with its statistics in one immutable object; neither value is
 * checked or copied.
 */
package com.lorvatix.uniplugin_hke.entities;

import cn.com.lorvatix.sdk.hke.data.ShieldDeviceInfo;
import cn.com.lorvatix.sdk.hke.data.ShieldStatistics;

public class ShieldInfo {

    public final ShieldDeviceInfo shieldDeviceInfo;

    public final ShieldStatistics shieldStatistics;

    public ShieldInfo(ShieldDeviceInfo shieldDeviceInfo, ShieldStatistics shieldStatistics) {
        this.shieldDeviceInfo = shieldDeviceInfo;
        this.shieldStatistics = shieldStatistics;
    }
}
