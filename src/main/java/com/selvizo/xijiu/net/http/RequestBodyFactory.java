/*
 * Wraps a JSON string as an OkHttp request body with the UTF-8 JSON media type.
 */
package com.selvizo.xijiu.net.http;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * JSON 请求体
 */
public class RequestBodyFactory {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public RequestBody createRequestBody(String json) {
        return RequestBody.create(JSON, json);
    }
}
