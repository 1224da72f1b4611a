/*
 * Subclasses HKEException and passes its code and message through unchanged.
 */
package cn.com.lorvatix.sdk.hke.util.exception;

/**
 * 可重试的异常，调用方可以重新发起同一请求
 */
public class HKERetryException extends HKEException {

    public HKERetryException(int errorCode, String message) {
        super(errorCode, message);
    }
}
