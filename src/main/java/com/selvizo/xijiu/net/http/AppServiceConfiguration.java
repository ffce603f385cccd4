/*
 * Wrapper around the HTTP options that can be created only through its Builder. build passes on
 * whatever options were set, or null if none were set.
 */
package com.selvizo.xijiu.net.http;

/**
 * AppService 的配置
 */
public class AppServiceConfiguration {
    /**
     * Final, so a built configuration never changes; a new configuration needs a new build.
     */
    private final HttpClientOptions httpOptions;

    private AppServiceConfiguration(HttpClientOptions httpOptions) {
        this.httpOptions = httpOptions;
    }

    public HttpClientOptions getHttpOptions() {
        return httpOptions;
    }

    public static class Builder {
        private HttpClientOptions httpOptions;

        public Builder setHttpOptions(HttpClientOptions httpOptions) {
            this.httpOptions = httpOptions;
            return this;
        }

        public AppServiceConfiguration build() {
            return new AppServiceConfiguration(httpOptions);
        }
    }
}
