/*
 * Serves as the base for certificate objects whose details come from the CFCACertificateBase
 * getters, adding Base64 export, DER parsing through a native call, parcel support and a readable
 * dump. Parceling sends only the raw content bytes. Reading parses those bytes again with
 * fromX509Der, so the concrete subclass is whatever that native call returns.
 */
package cn.com.lorvatix.sdk.hke.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import cn.com.lorvatix.sdk.hke.HKENative;
import cn.com.lorvatix.sdk.hke.util.exception.HKEException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class CFCACertificate implements CFCACertificateBase, Parcelable {

    /**
     * 将证书源数据Base64编码，获取编码后的证书内容
     *
     * @return 证书内容Base64字符串
     */
    public String getContentBase64() {

        // NO_WRAP keeps the Base64 text on a single line with no line breaks.
        return Base64.encodeToString(getContent(), Base64.NO_WRAP);
    }

    /**
     * Hands the DER bytes to a native call on HKENative and unwraps the returned JniResult. A
     * non-OK code is thrown as HKEException; otherwise the value is cast to CFCACertificate.
     */
    public static CFCACertificate fromX509Der(byte[] der) throws HKEException {

        JniResult<?> jniResult = HKENative._0b632bdea663fdd9162defcf7b4d873400b7dc80(der);
        return (CFCACertificate) jniResult.getOrThrow();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(this.getContent());
    }

    public static final Creator<CFCACertificate> CREATOR = new Creator<CFCACertificate>() {
        @Override
        public CFCACertificate createFromParcel(Parcel in) {
            // A Creator cannot throw checked exceptions, so a parse failure of the received bytes
            // is rethrown unchecked and aborts the unparcelling.
            try {
                return fromX509Der(in.createByteArray());
            } catch (HKEException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public CFCACertificate[] newArray(int size) {
            return new CFCACertificate[size];
        }
    };

    @Override
    public String toString() {

        // A fresh formatter is created on each call because SimpleDateFormat is not thread-safe; a
        // local instance avoids sharing one across threads.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

        return "CFCACertificate{" +
                "SN='" + getSerialNumber() + '\'' +
                ", ISSUER_DN='" + getIssuerDN() + '\'' +
                ", SUBJECT_DN='" + getSubjectDN() + '\'' +
                ", SUBJECT_CN='" + getSubjectCN() + '\'' +
                ", NOT_BEFORE=" + format.format(getNotBefore()) +
                ", NOT_AFTER=" + format.format(getNotAfter()) +
                ", CERT='" + getCert() + '\'' +
                ", PUB='" + Base64.encodeToString(getPublicKey(), Base64.NO_WRAP) + '\'' +
                '}';
    }
}
