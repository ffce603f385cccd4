/*
 * Holds the server base URL, the read timeout in seconds and the headers added to every request.
 * It is filled by the nested Builder, which copies its current values in build.
 */
package com.selvizo.xijiu.net.http;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求配置：服务器地址、读超时（秒）、每个请求都带的请求头
 */
public class HttpClientOptions {
    private final String baseUrl;
    private final long readTimeout;
    private final Map<String, String> header;

    private HttpClientOptions(Builder builder) {
        baseUrl = builder.baseUrl;
        readTimeout = builder.readTimeout;
        // The map is kept by reference. Later changes to the caller's map therefore show up in
        // every request built from these options.
        header = builder.header;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public static class Builder {
        /**
         * Has no default and must be set: RetrofitHelper calls endsWith on it.
         */
        private String baseUrl;
        /**
         * Ten seconds unless setReadTimeout changes it.
         */
        private long readTimeout = 10;
        /**
         * Empty by default, so no extra headers are sent. setHeader replaces this map instead of
         * merging into it.
         */
        private Map<String, String> header = new HashMap<>();

        public Builder(Context context) {
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setReadTimeout(long seconds) {
            this.readTimeout = seconds;
            return this;
        }

        public Builder setHeader(Map<String, String> header) {
            this.header = header;
            return this;
        }

        public HttpClientOptions build() {
            return new HttpClientOptions(this);
        }
    }
}
