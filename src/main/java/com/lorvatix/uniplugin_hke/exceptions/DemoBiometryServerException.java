/*
 * Subtype of DemoApiException that fromError returns when the error code matches the constant
 * below, letting callers catch this case separately.
 */
package com.lorvatix.uniplugin_hke.exceptions;

public class DemoBiometryServerException extends DemoApiException {

    /**
     * Compared as a string against String.valueOf of the integer code.
     */
    public static final String code = "861034";

    public DemoBiometryServerException() {
    }

    public DemoBiometryServerException(String message) {
        super(message);
    }

    public DemoBiometryServerException(String message, Throwable cause) {
        super(message, cause);
    }

    public DemoBiometryServerException(Throwable cause) {
        super(cause);
    }
}
