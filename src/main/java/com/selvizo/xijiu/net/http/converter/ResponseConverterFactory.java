/*
 * Retrofit converter that reads each response body as a JSON envelope and hands back the data
 * field, parsed into the requested type. A code other than 200, or a data field that is missing or
 * null, raises an AppHttpException carrying the envelope's code and msg.
 */
package com.selvizo.xijiu.net.http.converter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvizo.xijiu.net.http.AppHttpException;
import com.selvizo.xijiu.net.http.HttpSuccessCode;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 解析 {"code","msg","data"}：code 为成功且有 data 时交出 data，否则抛 AppHttpException(code, msg)
 */
public class ResponseConverterFactory extends Converter.Factory {
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return body -> {
            JSONObject json = JSON.parseObject(body.string());
            // A missing code reads as 0, which then fails the success check.
            int code = json.getIntValue("code");
            if (code != HttpSuccessCode.SUCCESS.getCode() || json.get("data") == null) {
                throw new AppHttpException(code, json.getString("msg"));
            }
            return json.getObject("data", type);
        };
    }
}
