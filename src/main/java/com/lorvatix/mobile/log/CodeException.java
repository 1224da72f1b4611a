package com.lorvatix.mobile.log;

/**
 * Keyboard error with its numeric code; the message is already in the chosen error language.
 */
public class CodeException extends Exception {
    private final int code;

    public CodeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
