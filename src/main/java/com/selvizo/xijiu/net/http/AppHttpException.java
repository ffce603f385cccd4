package com.selvizo.xijiu.net.http;

/**
 * 接口返回 code 不是成功，或成功但没有 data 时抛出（带 code 和 msg）
 */
public class AppHttpException extends RuntimeException {
    private final int code;

    public AppHttpException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
