/*
 * Unchecked error that carries a server status code, a message and the response's data field as
 * text; the converter throws it and NetSubscriber branches on its code.
 */
package com.ixsarix.android.college.newykt.business.net;

public class ApiException extends RuntimeException {
    private int errorCode;
    private String data;

    public ApiException(int errorCode, String message, String data) {
        super(message);
        this.errorCode = errorCode;
        this.data = data;
    }
    public String getData() {
        return data;
    }

    /**
     * 获取具体的错误状态码
     */
    public int getErrorCode() {
        return errorCode;
    }
}
