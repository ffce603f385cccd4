/*
 * An IOException that carries a numeric error code along with its message. It is built from a
 * local ServiceErrorCode, from an AppHttpException (keeping that exception's code, message and
 * cause), or from a cause plus a local code.
 */
package com.selvizo.xijiu.net.exception;

import com.selvizo.xijiu.net.http.AppHttpException;

import java.io.IOException;

/**
 * 请求失败（拦截器里也会抛，所以是 IOException）
 */
public class ServiceException extends IOException {
    private final int code;

    public ServiceException(ServiceErrorCode errorCode) {
        super(errorCode.getMessage());
        code = errorCode.getCode();
    }

    public ServiceException(AppHttpException e) {
        super(e.getMessage(), e);
        code = e.getCode();
    }

    public ServiceException(Throwable cause, ServiceErrorCode errorCode) {
        super(errorCode.getMessage(), cause);
        code = errorCode.getCode();
    }

    public int getCode() {
        return code;
    }
}
