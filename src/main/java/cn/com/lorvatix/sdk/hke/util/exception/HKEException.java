/*
 * Pairs a numeric SDK error code with either a message or a wrapped cause. The code is fixed at
 * construction and readable both as a public final field and through getErrorCode.
 */
package cn.com.lorvatix.sdk.hke.util.exception;

/**
 * 带有错误码的异常类
 */
public class HKEException extends Exception {

    public final int errorCode;

    public HKEException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * Exception(Throwable) takes its message from the cause's toString(), or null when the cause
     * is null.
     */
    public HKEException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    /**
     * 获取错误码
     *
     * @return 错误码
     */
    public int getErrorCode() {
        return errorCode;
    }
}
