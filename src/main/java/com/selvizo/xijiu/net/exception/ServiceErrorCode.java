/*
 * Each local failure type pairs a numeric code from 1000 to 1003 with a display message, both
 * exposed through read-only getters.
 */
package com.selvizo.xijiu.net.exception;

/**
 * 本地网络错误码
 */
public enum ServiceErrorCode {
    REQUEST_NULL_ERROR(1001, "请求为空"),
    NETWORK_ERROR(1002, "网络连接失败"),
    CONNECT_TIMEOUT(1003, "连接超时"),
    ERROR_UNKNOWN(1000, "未知错误");

    private final int code;
    private final String message;

    ServiceErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
