package com.lorvatix.mobile.keyboard2;

import com.lorvatix.mobile.sipcryptor.SipCryptor;

/**
 * Keyboard error messages
 */
public final class ErrorMessages {

    /**
     * Returns the message for the given error code; lang == 1 selects English.
     */
    public static String getMessage(int errorCode, int lang) {
        // Every code except this one is resolved through SipCryptor using the same lang value.
        if (errorCode != 537071617) {
            return SipCryptor.a(lang, errorCode);
        }
        return lang == 1 ? "password length is out of range" : "密码长度不在有效范围内";
    }
}
