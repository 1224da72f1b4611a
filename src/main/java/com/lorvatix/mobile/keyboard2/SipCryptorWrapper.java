/*
 * Wraps one SipCryptor instance, which the constructor creates after loading the native SipCryptor
 * library. Each method forwards to that instance; setOption, deleteLastInput and appendInput do
 * nothing or return false while cryptor is null.
 */
package com.lorvatix.mobile.keyboard2;

import android.text.TextUtils;
import android.util.Base64;

import com.lorvatix.mobile.sipcryptor.SipCryptor;

public class SipCryptorWrapper {

    public SipCryptor cryptor;

    public SipCryptorWrapper() {
        initCryptor();
    }

    public final void initCryptor() {
        // System.loadLibrary throws UnsatisfiedLinkError when the library cannot be found, so
        // construction fails.
        System.loadLibrary("SipCryptor");
        cryptor = new SipCryptor();
    }

    public final void setOption(int option) {
        if (cryptor != null) {
            cryptor.b(option);
        }
    }

    public final boolean deleteLastInput() {
        return cryptor != null && cryptor.b();
    }

    public final boolean appendInput(long handle) {
        return cryptor != null && cryptor.a(handle);
    }

    // Accepts only a Base64 string that decodes to exactly 64 bytes
    public final boolean setPublicKey(String base64Key) {
        if (TextUtils.isEmpty(base64Key)) {
            return false;
        }
        // Base64.decode throws IllegalArgumentException on malformed input instead of returning
        // false.
        byte[] keyBytes = Base64.decode(base64Key, Base64.NO_WRAP);
        if (keyBytes.length != 64) {
            return false;
        }
        return cryptor.a(keyBytes);
    }
}
