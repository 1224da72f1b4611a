/*
 * Holds a ShieldPKI device's info text, id and security level, set once by the constructor and
 * readable through public final fields or getters. It moves between components as a Parcelable,
 * writing two strings and then an int, and reading them back in that order through CREATOR.
 */
package cn.com.lorvatix.sdk.hke.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ShieldPKI设备信息
 */
public final class ShieldDeviceInfo implements Parcelable {

    public final String deviceInfo;
    public final String deviceId;
    public final int secLevel;

    public ShieldDeviceInfo(String deviceInfo, String deviceId, int secLevel) {
        this.deviceInfo = deviceInfo;
        this.deviceId = deviceId;
        this.secLevel = secLevel;
    }

    /**
     * Must read in the same order writeToParcel writes: deviceInfo, deviceId, then secLevel. A
     * mismatch would shift every value. Null strings come back as null.
     */
    public ShieldDeviceInfo(Parcel in) {
        this.deviceInfo = in.readString();
        this.deviceId = in.readString();
        this.secLevel = in.readInt();
    }

    /**
     * 获取安全设备信息
     * @return 安全设备信息
     */
    public String getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * 获取设备Id
     * @return 设备Id
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * 获取设备安全等级
     * @return 设备安全等级
     */
    public int getSecLevel() {
        return secLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deviceInfo);
        dest.writeString(this.deviceId);
        dest.writeInt(this.secLevel);
    }

    public static final Creator<ShieldDeviceInfo> CREATOR = new Creator<ShieldDeviceInfo>() {
        @Override
        public ShieldDeviceInfo createFromParcel(Parcel in) {
            return new ShieldDeviceInfo(in);
        }

        @Override
        public ShieldDeviceInfo[] newArray(int size) {
            return new ShieldDeviceInfo[size];
        }
    };
}
