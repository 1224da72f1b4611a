/*
 * Plain holder for an encrypted input and its encrypted random number. Both fields are public and
 * are filled directly by getEncryptData, and either may be null.
 */
package com.lorvatix.mobile.sipkeyboard;

public class SipResult {
    public String encryptInput;
    public String encryptRandomNum;

    public SipResult() {
    }

    public SipResult(String encryptInput, String encryptRandomNum) {
        this.encryptInput = encryptInput;
        this.encryptRandomNum = encryptRandomNum;
    }


    public String getEncryptInput() {
        return encryptInput;
    }


    public String getEncryptRandomNum() {
        return encryptRandomNum;
    }


}
