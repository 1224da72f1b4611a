/*
 * Wraps what a native call returns: an int status code, a value, and an exception derived from the
 * code and message. Callers take the value with getOrThrow, or call checkSuccess when only the
 * status matters. Both log and throw when the code is not Constants.HKE_OK.
 */
package cn.com.lorvatix.sdk.hke.data;

import cn.com.lorvatix.sdk.hke.log.Logger;
import cn.com.lorvatix.sdk.hke.util.Constants;
import cn.com.lorvatix.sdk.hke.util.exception.HKEException;
import cn.com.lorvatix.sdk.hke.util.exception.HKERetryException;

public class JniResult<T> {

    public final int code;

    public final T value;

    public final HKEException error;

    /**
     * The exception is computed once here. It is null only when the code equals HKE_OK, so the
     * throw paths below always have a non-null exception to throw.
     */
    public JniResult(int code, T value, String errorMessage){

        this.code = code;
        this.value = value;
        this.error = toException(code, errorMessage);
    }

    public final T getOrThrow() throws HKEException {

        if (code != Constants.HKE_OK) {
            Logger.log(JniResult.class, "Operation failed: " + error.getLocalizedMessage());
            throw error;
        }

        return value;
    }

    public final void checkSuccess() throws HKEException {

        if (code != Constants.HKE_OK) {
            Logger.log(JniResult.class, "Operation failed: " + error.getLocalizedMessage());
            throw error;
        }
    }

    /**
     * JNI 返回错误码转成Exception
     *
     * @param errorCode    错误码
     * @param errorMessage 错误信息
     * @return Exception
     */
    public static HKEException toException(final int errorCode, final String errorMessage) {

        if (errorCode == Constants.HKE_OK) {
            return null;
        }

        // This one code becomes an HKERetryException instead of a plain HKEException. Because the
        // code is above 0x0FFFFFFF, a message "busy" yields "0x10110008:busy".
        if(errorCode == 0x10110008) {
            StringBuilder message = new StringBuilder();
            if (errorCode >= 0 && errorCode < 0x10000000) message.append(errorCode);
            else message.append("0x").append(Integer.toHexString(errorCode));
            message.append(":").append(errorMessage);
            return new HKERetryException(errorCode, message.toString());
        }

        // For these two codes the message from the native side is dropped and replaced with the
        // text Constants.getErrorMessage returns for that code.
        if(errorCode == Constants.HKE_ERROR_PARAMETER_TOKEN_EXPIRED
            || errorCode == Constants.HKE_ERROR_SHIELD_NOT_AVAILABLE
        ) {
            return new HKEException(errorCode, Constants.getErrorMessage(errorCode));
        }

        // Codes from 0 up to 0x0FFFFFFF are printed in decimal; larger or negative codes are
        // printed in hex. For example, code 12 with message "x" gives "12:x", and code -1 gives
        // "0xffffffff:x".
        StringBuilder message = new StringBuilder();
        if (errorCode >= 0 && errorCode < 0x10000000) message.append(errorCode);
        else message.append("0x").append(Integer.toHexString(errorCode));
        message.append(":").append(errorMessage);

        return new HKEException(errorCode, message.toString());
    }
}
