/*
 * A grid password field that hands its settings to the keyboard controller inherited from its base
 * class. The output type, encryption flag and cipher type are stored in the controller's config.
 * The public key goes to the controller, and a refusal is raised as a CodeException.
 */
package com.lorvatix.mobile.sipedit;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvatix.mobile.keyboard2.ErrorMessages;
import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.sipcryptor.SipCryptor;
import com.lorvatix.mobile.sipedit.base.GridSipEditTextBase;
import com.lorvatix.mobile.sipkeyboard.PublicKeyVersionType;

/**
 * 密码控件
 */
public class SipEditText extends GridSipEditTextBase {

    public SipEditText(Context context) {
        super(context);
    }

    public SipEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SipEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置输出类型。
     *
     * @param type {@link #OUTPUT_VALUE_HASH} 或 {@link #OUTPUT_VALUE_ORIGINAL}。
     */
    public void setOutputValueType(int type) {
        // The type is both stored in config and passed to setOption.
        keyboardController.config.outputValueType = type;
        keyboardController.setOption(type);
    }

    /**
     * 设置是否加密；不加密时输入以明文显示。
     *
     * @param encrypt 是否加密。
     */
    public void setEncryptState(boolean encrypt) {
        // This only sets the flag in config, which is what isEncryptState reads back.
        keyboardController.config.encryptState = encrypt;
    }

    public boolean isEncryptState() {
        return keyboardController.config.encryptState;
    }

    /**
     * 设置算法类型。
     *
     * @param cipherType {@link #CIPHER_TYPE_SM2} 或 {@link #CIPHER_TYPE_RSA}。
     */
    public void setCipherType(int cipherType) {
        keyboardController.config.cipherType = cipherType;
    }

    /**
     * 设置加密公钥（base64）。
     *
     * @param versionType 公钥证书类型。
     * @param publicKey   公钥。
     */
    public void setEncodedPublicKey(PublicKeyVersionType versionType, String publicKey) throws CodeException {
        // A false return from setPublicKey becomes a CodeException whose message is in
        // config.errorLanguage.
        if (!keyboardController.setPublicKey(publicKey)) {
            throw new CodeException(SipCryptor.ERROR_NO_PUBLIC_KEY,
                    ErrorMessages.getMessage(SipCryptor.ERROR_NO_PUBLIC_KEY, keyboardController.config.errorLanguage));
        }
    }

    /**
     * 比较两个输入框的输入是否相同。
     */
    public boolean inputEqualsWith(SipEditText other) throws CodeException {
        // The comparison itself is done by the base class's inputEquals.
        return inputEquals(other);
    }
}
