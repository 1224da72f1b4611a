/*
 * Carries the authentication status the SDK reports: PIN state and server random, a certificate
 * list, a token, a reason code for a missing certificate, server biometry data, a renew flag and a
 * group of ShieldPKI fields. Every field is public and also has a getter and setter, so both
 * routes reach one shared state and nothing validates it. The object moves between components as a
 * Parcelable. writeToParcel emits the fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. Certificates and the token travel inside
 * that stream through their own CREATORs.
 */
package cn.com.lorvatix.sdk.hke.data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.lorvatix.sdk.hke.util.Constants;

import java.util.List;

public class AuthenticateInfo implements Parcelable {

    /**
     * PIN码状态：禁用
     */
    public static final int HKE_PIN_STATE_DISABLE = 0;
    /**
     * PIN码状态：未设置
     */
    public static final int HKE_PIN_STATE_NOT_SET = 1;
    /**
     * PIN码状态：已设置
     */
    public static final int HKE_PIN_STATE_HAVE_SET = 2;
    /**
     * PIN码状态：被锁定
     */
    public static final int HKE_PIN_STATE_LOCKED = 3;
    /**
     * PIN码状态：永久被锁定
     */
    public static final int HKE_PIN_STATE_LOCKED_FOREVER = 4;

    /**
     * 无证书的原因码：默认值
     */
    public static final int HKE_NO_CERTITICATE_REASON_NONE = 0;
    /**
     * 无证书的原因码：无证书原因：证书还未下载
     */
    public static final int HKE_NO_CERTITICATE_REASON_NOT_DOWNLOAD = 1;
    /**
     * 无证书的原因码：无证书原因：当前设备证书已过期
     */
    public static final int HKE_NO_CERTITICATE_REASON_EXPIRED = 2;
    /**
     * 无证书的原因码：无证书原因：当前设备证书已吊销
     */
    public static final int HKE_NO_CERTITICATE_REASON_REVOKED = 3;
    /**
     * 无证书的原因码：无证书原因：密钥无效
     */
    public static final int HKE_NO_CERTITICATE_REASON_KEY_INVALID = 4;
    /**
     * 无证书的原因码：无证书原因：密钥冲突
     */
    public static final int HKE_NO_CERTITICATE_REASON_KEY_CONFLICTED = 5;

    public int pinState;

    public String pinServerRandom;

    /**
     * May be null: writeTypedList accepts a null list and createTypedArrayList then returns null,
     * so callers of getCertificates must allow for it.
     */
    public List<CFCACertificate> certificates;

    /**
     * May be null; writeParcelable stores the class name alongside it, and the read side resolves
     * that name with Token's class loader.
     */
    public Token token;

    public int noCertificateReasonCode;

    public int serverBiometryState;

    public String serverBiometryPublicKey;

    public boolean canRenewCert;

    //ShieldPKI 相关参数
    public boolean shieldCertSupported;    //是否支持ShieldPKI方案
    public boolean shieldCertFirst;    //证书优先
    public boolean shieldBiometricAdded;   //是否已绑定Biometric
    public int shieldPinRetryTimes;
    public int shieldCertSecLevel;

    /**
     * Leaves every field at its Java default (zero ints, false booleans, null references) until
     * the setters or public fields change it.
     */
    public AuthenticateInfo(){}

    /**
     * Reads fields in exactly the order writeToParcel writes them. If any field is added, removed
     * or moved on one side but not the other, every later value is read from the wrong position.
     */
    public AuthenticateInfo(Parcel in) {
        this.pinState = in.readInt();
        this.pinServerRandom = in.readString();
        // Each certificate is rebuilt from its DER bytes through CFCACertificate.CREATOR, so a
        // parse failure there surfaces here as a RuntimeException and the whole read fails.
        this.certificates = in.createTypedArrayList(CFCACertificate.CREATOR);
        this.token = in.readParcelable(Token.class.getClassLoader());
        this.noCertificateReasonCode = in.readInt();
        this.serverBiometryState = in.readInt();
        this.serverBiometryPublicKey = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false.
        this.canRenewCert = in.readByte() != 0;
        this.shieldCertSupported = in.readByte() != 0;
        this.shieldCertFirst = in.readByte() != 0;
        this.shieldBiometricAdded = in.readByte() != 0;
        this.shieldPinRetryTimes = in.readInt();
        this.shieldCertSecLevel = in.readInt();
    }

    public int getPinState() {
        return pinState;
    }

    public String getPinServerRandom() {
        return pinServerRandom;
    }

    public List<CFCACertificate> getCertificates() {
        return certificates;
    }

    /**
     * Kept for callers that expect a single certificate. The choice from the list is left entirely
     * to Constants.getCertificateCompat; this method adds no logic.
     */
    @Deprecated
    public CFCACertificate getCertificate() {
        return Constants.getCertificateCompat(this.certificates);
    }


    public Token getToken() {
        return token;
    }

    public int getNoCertificateReasonCode() {
        return noCertificateReasonCode;
    }

    public int getServerBiometryState() {
        return serverBiometryState;
    }

    public String getServerBiometryPublicKey() {
        return serverBiometryPublicKey;
    }

    public boolean isCanRenewCert() {
        return canRenewCert;
    }

    public void setPinState(int pinState) {
        this.pinState = pinState;
    }

    public void setPinServerRandom(String pinServerRandom) {
        this.pinServerRandom = pinServerRandom;
    }

    public void setCertificates(List<CFCACertificate> certificates) {
        this.certificates = certificates;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    public void setNoCertificateReasonCode(int noCertificateReasonCode) {
        this.noCertificateReasonCode = noCertificateReasonCode;
    }

    public void setServerBiometryState(int serverBiometryState) {
        this.serverBiometryState = serverBiometryState;
    }

    public void setServerBiometryPublicKey(String serverBiometryPublicKey) {
        this.serverBiometryPublicKey = serverBiometryPublicKey;
    }

    public void setCanRenewCert(boolean canRenewCert) {
        this.canRenewCert = canRenewCert;
    }

    public boolean isShieldCertSupported() {
        return shieldCertSupported;
    }

    public boolean isShieldCertFirst() {
        return shieldCertFirst;
    }

    public boolean isShieldBiometricAdded() {
        return shieldBiometricAdded;
    }

    public int getShieldPinRetryTimes() {
        return shieldPinRetryTimes;
    }

    public int getShieldCertSecLevel() {
        return shieldCertSecLevel;
    }

    public void setShieldCertSupported(boolean shieldCertSupported) {
        this.shieldCertSupported = shieldCertSupported;
    }

    public void setShieldCertFirst(boolean shieldCertFirst) {
        this.shieldCertFirst = shieldCertFirst;
    }

    public void setShieldBiometricAdded(boolean shieldBiometricAdded) {
        this.shieldBiometricAdded = shieldBiometricAdded;
    }

    public void setShieldPinRetryTimes(int shieldPinRetryTimes) {
        this.shieldPinRetryTimes = shieldPinRetryTimes;
    }

    public void setShieldCertSecLevel(int shieldCertSecLevel) {
        this.shieldCertSecLevel = shieldCertSecLevel;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format that the Parcel constructor mirrors: int, string,
        // typed list, parcelable, int, int, string, four bytes, two ints.
        dest.writeInt(this.pinState);
        dest.writeString(this.pinServerRandom);
        dest.writeTypedList(this.certificates);
        dest.writeParcelable(this.token, flags);
        dest.writeInt(this.noCertificateReasonCode);
        dest.writeInt(this.serverBiometryState);
        dest.writeString(this.serverBiometryPublicKey);
        dest.writeByte(this.canRenewCert ? (byte) 1 : (byte) 0);
        dest.writeByte(this.shieldCertSupported ? (byte) 1 : (byte) 0);
        dest.writeByte(this.shieldCertFirst ? (byte) 1 : (byte) 0);
        dest.writeByte(this.shieldBiometricAdded ? (byte) 1 : (byte) 0);
        dest.writeInt(this.shieldPinRetryTimes);
        dest.writeInt(this.shieldCertSecLevel);
    }

    /**
     * Android uses this to rebuild instances and arrays on the receiving side; createFromParcel
     * simply hands the parcel to the reading constructor.
     */
    public static final Creator<AuthenticateInfo> CREATOR = new Creator<AuthenticateInfo>() {
        @Override
        public AuthenticateInfo createFromParcel(Parcel in) {
            return new AuthenticateInfo(in);
        }

        @Override
        public AuthenticateInfo[] newArray(int size) {
            return new AuthenticateInfo[size];
        }
    };
}
