package cn.com.lorvatix.sdk.hke.data;

import cn.com.lorvatix.sdk.hke.log.Logger;
import cn.com.lorvatix.sdk.hke.util.Constants;
import cn.com.lorvatix.sdk.hke.util.exception.HKEException;
import cn.com.lorvatix.sdk.hke.util.exception.HKERetryException;

/**
 * Result of a native call: a code where 0 means success, the value, and an exception built from
 * the code.
 */
public class JniResult<T> {

    public final int code;

    public final T value;

    public final HKEException error;

    public JniResult(int code, T value, String errorMessage){

        this.code = code;
        this.value = value;
        // toException returns non-null for every nonzero code, so error is always set when code !=
        // 0. getOrThrow and checkSuccess rely on this.
        this.error = toException(code, errorMessage);
    }

    /**
     * Returns value only when code is 0; otherwise it logs and throws the stored error.
     */
    public final T getOrThrow() throws HKEException {

        if (code != 0) {
            Logger.log(JniResult.class, "Operation failed: " + error.getLocalizedMessage());
            throw error;
        }

        return value;
    }

    public final void checkSuccess() throws HKEException {

        if (code != 0) {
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

        if (errorCode == 0) {
            return null;
        }

        // This code alone becomes HKERetryException, so callers can tell it apart and retry.
        if(errorCode == 0x10110008) {
            StringBuilder logLine = new StringBuilder();
            if (errorCode >= 0 && errorCode < 0x10000000) logLine.append(errorCode);
            else logLine.append("0x").append(Integer.toHexString(errorCode));
            logLine.append(":").append(errorMessage);
            return new HKERetryException(errorCode, logLine.toString());
        }

        // These codes use the message from Constants instead of the native message.
        if(errorCode == 0x1011300F
            || errorCode == 0x10113B01
        ) {
            return new HKEException(errorCode, Constants.getErrorMessage(errorCode));
        }

        String finalErrorMessage;
        StringBuilder logLine = new StringBuilder();
        // Codes in [0, 0x10000000) print in decimal and others in hex. 42 gives "42:msg",
        // 0x10110001 gives "0x10110001:msg" and -1 gives "0xffffffff:msg".
        if (errorCode >= 0 && errorCode < 0x10000000) logLine.append(errorCode);
        else logLine.append("0x").append(Integer.toHexString(errorCode));
        logLine.append(":").append(errorMessage);
        finalErrorMessage = logLine.toString();

        return new HKEException(errorCode, finalErrorMessage);
    }
}
