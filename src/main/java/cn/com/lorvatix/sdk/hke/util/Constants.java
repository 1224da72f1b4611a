/*
 * Holds the SDK's result codes, certificate enums and a message lookup in two languages. A static
 * initializer fills two SparseArrays keyed by error code. getErrorMessage formats a code with the
 * message for the language held in the shared static field. BiometrySecurityException builds its
 * text through getErrorMessage when it is constructed, so setLanguage must run before the error is
 * raised to affect that text. getCertificateCompat picks a preferred certificate from a list, and
 * isEquals compares two values while allowing nulls.
 */
package cn.com.lorvatix.sdk.hke.util;

import android.util.SparseArray;

import cn.com.lorvatix.sdk.hke.data.CFCACertificate;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Constants {

    /**
     * Algorithm family of a certificate; getCertificateCompat prefers SM2.
     */
    public enum CERT {
        UNKNOWN, RSA, SM2
    }

    /**
     * What a certificate key may be used for; getCertificateCompat treats USAGE_SIGN and
     * USAGE_SIGN_AND_ENCRYPT as signing-capable.
     */
    public enum KEY_USAGE {
        USAGE_NONE,
        USAGE_SIGN,
        USAGE_ENCRYPT,
        USAGE_SIGN_AND_ENCRYPT;
    }

    /**
     * Success has no message entry, so getErrorMessage(HKE_OK) yields "0:" followed by the
     * unknown-error text.
     */
    public static final int HKE_OK = 0;

    /**
     * Codes use the 0x1011 prefix: 0x1011_30xx for parameter problems, 0x1011_3Axx for biometry
     * and transaction-number problems, and 0x1011_3Bxx for shield availability. All exceed
     * 0x1000_0000, so getErrorMessage prints them in hex.
     */
    public static final int HKE_ERROR_PARAMETER_USER_IDENTITY = 0x1011_3001;
    public static final int HKE_ERROR_PARAMETER_TOKEN = 0x1011_3002;
    public static final int HKE_ERROR_PARAMETER_SIGNATURE = 0x1011_3003;
    public static final int HKE_ERROR_PARAMETER_ENCRYPTED_PASSWORD = 0x1011_3004;
    public static final int HKE_ERROR_PARAMETER_ENCRYPTED_CLIENT_RANDOM = 0x1011_3005;
    public static final int HKE_ERROR_PARAMETER_ENCRYPTED_PASSWORD_NEW = 0x1011_3006;
    public static final int HKE_ERROR_PARAMETER_ENCRYPTED_CLIENT_RANDOM_NEW = 0x1011_3007;
    public static final int HKE_ERROR_PARAMETER_REQUEST = 0x1011_3008;
    public static final int HKE_ERROR_PARAMETER_RESPONSE = 0x1011_3009;
    public static final int HKE_ERROR_PARAMETER_RESPONSE_MESSAGE = 0x1011_300A;
    public static final int HKE_ERROR_PARAMETER_ALIAS = 0x1011_300B;
    public static final int HKE_ERROR_KEYSTORE = 0x1011_300C;
    public static final int HKE_ERROR_BIOMETRY_AUTH_INFO_INVALID = 0x1011_3A00;
    public static final int HKE_ERROR_BIOMETRY_SECURITY = 0x1011_3A01;
    public static final int HKE_ERROR_BUSINESS_RUNNING_NO = 0x1011_3A02;
    public static final int HKE_ERROR_PARAMETER_ENVELOPE_DATA = 0x1011_300D;
    public static final int HKE_ERROR_PARAMETER_RAW_DATA = 0x1011_300E;
    public static final int HKE_ERROR_PARAMETER_TOKEN_EXPIRED = 0x1011_300F;
    public static final int HKE_ERROR_PARAMETER_USERID_NOT_MATCH_TOKEN = 0x1011_3010;
    public static final int HKE_ERROR_SHIELD_NOT_AVAILABLE = 0x1011_3B01;
    /**
     * No message is registered for this code, so both languages fall back to the unknown-error
     * text.
     */
    public static final int HKE_ERROR_SHIELD_OPERATION_NOT_AVAILABLE = 0x1011_3BFF;

    /**
     * A null or empty list gives null, and a one-item list gives its element unchecked. Otherwise
     * the first SM2 certificate with sign or sign-and-encrypt usage wins, falling back to the
     * first element. Example: [RSA sign, SM2 encrypt, SM2 sign] returns the third entry.
     */
    public static CFCACertificate getCertificateCompat(List<CFCACertificate> certificates) {
        if (certificates == null || certificates.size() == 0) return null;

        if (certificates.size() == 1) {
            return certificates.get(0);
        }
        for (int i = 0; i < certificates.size(); i++) {
            CFCACertificate cert = certificates.get(i);
            if (cert.getCert() == CERT.SM2 && (cert.getKeyUsage() == KEY_USAGE.USAGE_SIGN || cert.getKeyUsage() == KEY_USAGE.USAGE_SIGN_AND_ENCRYPT)) {
                return cert;
            }
        }
        return certificates.get(0);
    }

    /**
     * These values also index unknownErrorList, so ZH_CN must stay 0 and EN_US 1 to match the list
     * order.
     */
    public static final int LANGUAGE_ZH_CN = 0;
    public static final int LANGUAGE_EN_US = 1;

    public static final List<String> unknownErrorList = Collections.unmodifiableList(Arrays.asList(
            "未知错误",
            "Unknown error"
    ));

    /**
     * Both maps should receive the same codes; a code put in only one shows the unknown-error text
     * in the other language.
     */
    public static final SparseArray<String> chineseMessages = new SparseArray<>();
    public static final SparseArray<String> englishMessages = new SparseArray<>();

    static {
        chineseMessages.put(HKE_ERROR_PARAMETER_USER_IDENTITY, "用户唯一标识为空");
        englishMessages.put(HKE_ERROR_PARAMETER_USER_IDENTITY, "User identity is empty");
        chineseMessages.put(HKE_ERROR_PARAMETER_TOKEN, "Token为空");
        englishMessages.put(HKE_ERROR_PARAMETER_TOKEN, "Token is empty");
        chineseMessages.put(HKE_ERROR_PARAMETER_SIGNATURE, "指纹签名对象为空");
        englishMessages.put(HKE_ERROR_PARAMETER_SIGNATURE, "Signature object is empty");
        chineseMessages.put(HKE_ERROR_PARAMETER_ENCRYPTED_PASSWORD, "密码为空");
        englishMessages.put(HKE_ERROR_PARAMETER_ENCRYPTED_PASSWORD, "Password is empty");
        chineseMessages.put(HKE_ERROR_PARAMETER_ENCRYPTED_CLIENT_RANDOM, "客户端随机数为空");
        englishMessages.put(HKE_ERROR_PARAMETER_ENCRYPTED_CLIENT_RANDOM, "Client random is empty");
        chineseMessages.put(HKE_ERROR_PARAMETER_ENCRYPTED_PASSWORD_NEW, "新密码为空");
        englishMessages.put(HKE_ERROR_PARAMETER_ENCRYPTED_PASSWORD_NEW, "New password is empty");
        chineseMessages.put(HKE_ERROR_PARAMETER_ENCRYPTED_CLIENT_RANDOM_NEW, "新客户端随机数为空");
        englishMessages.put(HKE_ERROR_PARAMETER_ENCRYPTED_CLIENT_RANDOM_NEW, "New client random is empty");
        chineseMessages.put(HKE_ERROR_PARAMETER_REQUEST, "请求对象为空");
        englishMessages.put(HKE_ERROR_PARAMETER_REQUEST, "Request is empty");
        chineseMessages.put(HKE_ERROR_PARAMETER_RESPONSE, "响应对象为空");
        englishMessages.put(HKE_ERROR_PARAMETER_RESPONSE, "Response is empty");
        chineseMessages.put(HKE_ERROR_PARAMETER_RESPONSE_MESSAGE, "响应报文为空");
        englishMessages.put(HKE_ERROR_PARAMETER_RESPONSE_MESSAGE, "Response message is empty");
        chineseMessages.put(HKE_ERROR_PARAMETER_ALIAS, "指纹别名为空");
        englishMessages.put(HKE_ERROR_PARAMETER_ALIAS, "Biometry alias is empty");
        chineseMessages.put(HKE_ERROR_KEYSTORE, "KeyStore为空");
        englishMessages.put(HKE_ERROR_KEYSTORE, "KeyStore is empty");

        chineseMessages.put(HKE_ERROR_BIOMETRY_AUTH_INFO_INVALID, "指纹认证信息非法");
        englishMessages.put(HKE_ERROR_BIOMETRY_AUTH_INFO_INVALID, "Biometry auth is invalid");
        chineseMessages.put(HKE_ERROR_BIOMETRY_SECURITY, "客户端指纹安全状态发生改变，需要重新激活指纹");
        englishMessages.put(HKE_ERROR_BIOMETRY_SECURITY, "Client biometry security state has changed, you need reactivate biometry");
        chineseMessages.put(HKE_ERROR_BUSINESS_RUNNING_NO, "交易流水号为空");
        englishMessages.put(HKE_ERROR_BUSINESS_RUNNING_NO, "business running no is empty");
        chineseMessages.put(HKE_ERROR_PARAMETER_ENVELOPE_DATA, "数字信封加密数据为空");
        englishMessages.put(HKE_ERROR_PARAMETER_ENVELOPE_DATA, "Envelope data is empty");
        chineseMessages.put(HKE_ERROR_PARAMETER_RAW_DATA, "数字信封原文数据为空");
        englishMessages.put(HKE_ERROR_PARAMETER_RAW_DATA, "Raw data to envelope is empty");
        chineseMessages.put(HKE_ERROR_PARAMETER_TOKEN_EXPIRED, "Token已失效");
        englishMessages.put(HKE_ERROR_PARAMETER_TOKEN_EXPIRED, "Token is expired");
        chineseMessages.put(HKE_ERROR_PARAMETER_USERID_NOT_MATCH_TOKEN, "用户唯一标识与Token不匹配");
        englishMessages.put(HKE_ERROR_PARAMETER_USERID_NOT_MATCH_TOKEN, "User identity does not match token");
        chineseMessages.put(HKE_ERROR_SHIELD_NOT_AVAILABLE, "当前设备暂不支持手机盾");
        englishMessages.put(HKE_ERROR_SHIELD_NOT_AVAILABLE, "Mobile shield is not supported");
    }

    /**
     * Public and writable with any int; getLanguage and getErrorMessage treat every value other
     * than LANGUAGE_ZH_CN as English.
     */
    public static int language = LANGUAGE_ZH_CN;

    public static void setLanguage(int lang) {
        if (lang == LANGUAGE_ZH_CN) {
            language = LANGUAGE_ZH_CN;
        } else {
            language = LANGUAGE_EN_US;
        }
    }

    public static int getLanguage() {
        if (language == LANGUAGE_ZH_CN) {
            return LANGUAGE_ZH_CN;
        } else {
            return LANGUAGE_EN_US;
        }
    }

    /**
     * Codes below 0x1000_0000, negatives included, print in decimal; others print as lowercase hex
     * with a "0x" prefix. Then a colon and the localized text follow, defaulting to the
     * unknown-error entry. Example: HKE_ERROR_PARAMETER_ALIAS gives "0x1011300b:" plus its
     * message, and -5 gives "-5:" plus the unknown text.
     */
    public static String getErrorMessage(int error) {
        StringBuilder builder = new StringBuilder();
        if (error < 0x1000_0000) {
            builder.append(error);
        } else {
            builder.append("0x").append(Integer.toHexString(error));
        }
        builder.append(":");

        if (getLanguage() == LANGUAGE_ZH_CN) {
            builder.append(chineseMessages.get(error, unknownErrorList.get(LANGUAGE_ZH_CN)));
        } else {
            builder.append(englishMessages.get(error, unknownErrorList.get(LANGUAGE_EN_US)));
        }
        return builder.toString();
    }

    /**
     * Two nulls are equal and exactly one null is unequal; otherwise a.equals(b) decides.
     */
    public static <T> boolean isEquals(T a, T b) {
        if (a == null && b == null) {
            return true;
        } else //noinspection ConstantConditions
            if (a != null && b != null) {
            return a.equals(b);
        } else {
            return false;
        }
    }

}
