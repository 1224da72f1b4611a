/*
 * Unchecked exception for failed backend calls, carrying either a text message or the whole
 * HkeResponse. The code-and-message factory builds a "code:message" text and returns the biometry
 * subclass when the code matches that subclass's constant.
 */
package com.lorvatix.uniplugin_hke.exceptions;

import com.lorvatix.uniplugin_hke.repositories.HkeResponse;

public class DemoApiException extends RuntimeException {

    public HkeResponse response;

    public DemoApiException() {
    }

    public DemoApiException(String message) {
        super(message);
    }

    /**
     * The message stays null; callers read the details from response.
     */
    public DemoApiException(HkeResponse response) {
        this.response = response;
    }


    public DemoApiException(String message, Throwable cause) {
        super(message, cause);
    }

    public DemoApiException(Throwable cause) {
        super(cause);
    }

    /**
     * For example, code 500 with "busy" gives "500:busy". A null code becomes "null" through
     * String.valueOf, which never matches, so the plain type is returned.
     */
    public static DemoApiException fromError(Integer code, String message) {
        String demoApiErrorMessage = demoApiErrorMessage(code, message);

        if (DemoBiometryServerException.code.equals(String.valueOf(code))) {
            return new DemoBiometryServerException(demoApiErrorMessage);
        } else {
            return new DemoApiException(demoApiErrorMessage);
        }
    }

    public static String demoApiErrorMessage(Integer code, String message) {
        return code + ":" + message;
    }

    public static DemoApiException fromError(HkeResponse response) {
        return new DemoApiException(response);
    }
}
