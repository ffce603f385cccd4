/*
 * Known values of the response envelope's code field; the response converter compares against
 * SUCCESS (200).
 */
package com.selvizo.xijiu.net.http;

/**
 * 接口返回的 code
 */
public enum HttpSuccessCode {
    SUCCESS(200),
    FAILED_400(400),
    FAILED_500(500);

    private final int code;

    HttpSuccessCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
