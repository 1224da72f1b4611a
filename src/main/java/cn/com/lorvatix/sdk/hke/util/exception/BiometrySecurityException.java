/*
 * Always carries HKE_ERROR_BIOMETRY_SECURITY, with the message for the language active at
 * construction and the given throwable as cause.
 */
package cn.com.lorvatix.sdk.hke.util.exception;

import cn.com.lorvatix.sdk.hke.util.Constants;

/**
 * 生物识别安全状态异常
 */
public class BiometrySecurityException extends HKEException {

    public BiometrySecurityException(Throwable throwable) {
        super(Constants.HKE_ERROR_BIOMETRY_SECURITY, Constants.getErrorMessage(Constants.HKE_ERROR_BIOMETRY_SECURITY));
        // The code-and-message superclass constructor sets no cause, so initCause can attach it
        // here.
        initCause(throwable);
    }
}
