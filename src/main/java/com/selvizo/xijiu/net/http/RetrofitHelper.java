/*
 * Builds and caches one Retrofit instance from AppService's current configuration, and rebuilds it
 * when that configuration object has been replaced by a later init. Each request first gets the
 * configured headers, then passes through a retry interceptor. Responses are unwrapped by
 * ResponseConverterFactory, and services can return RxJava types.
 */
package com.selvizo.xijiu.net.http;

import com.selvizo.xijiu.net.http.converter.ResponseConverterFactory;
import com.selvizo.xijiu.net.http.interceptors.RetryInterceptor;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 用 AppService 的配置建一个 Retrofit；配置被重新 init 后再取时重建
 */
public class RetrofitHelper {
    private static final RetrofitHelper INSTANCE = new RetrofitHelper();
    private Retrofit retrofit;
    /**
     * The configuration the cached Retrofit was built from. It is compared by identity to detect a
     * re-init.
     */
    private AppServiceConfiguration builtFrom;

    public static RetrofitHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized, so concurrent callers cannot both rebuild at once. AppService.init must have
     * run first, because the configuration is dereferenced without a check.
     */
    public synchronized Retrofit getRetrofit() {
        AppServiceConfiguration configuration = AppService.getInstance(null).getConfiguration();
        if (retrofit == null || builtFrom != configuration) {
            final HttpClientOptions options = configuration.getHttpOptions();
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(options.getReadTimeout(), TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        // 每个请求都带上配置的请求头
                        Request.Builder builder = chain.request().newBuilder();
                        // Headers are read from the options on every request. header() replaces
                        // any header of the same name already on the request.
                        for (Map.Entry<String, String> entry : options.getHeader().entrySet()) {
                            builder.header(entry.getKey(), entry.getValue());
                        }
                        return chain.proceed(builder.build());
                    })
                    .addInterceptor(new RetryInterceptor(3))
                    .build();
            // Retrofit rejects a base URL without a trailing slash, so one is appended: a URL
            // ending in api becomes api/.
            String baseUrl = options.getBaseUrl();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(new ResponseConverterFactory())
                    .build();
            builtFrom = configuration;
        }
        return retrofit;
    }
}
