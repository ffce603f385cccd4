/*
 * Starts the local ApiServer on a free port the first time point is called, serving whatever
 * RELEASE holds. Each call then reinitialises AppService with that base URL, a read timeout of 10
 * and the app-version and CLIENT headers. It also replaces BaseViewModel's shared Retrofit so view
 * models call the local server.
 */
package com.selvizo.xijiu;

import com.selvizo.xijiu.net.http.AppService;
import com.selvizo.xijiu.net.http.AppServiceConfiguration;
import com.selvizo.xijiu.net.http.HttpClientOptions;
import com.selvizo.xijiu.net.http.RetrofitHelper;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import apiserver.ApiServer;

/** Points the app's HTTP layer at the API server stand-in on loopback, which serves RELEASE. */
public final class TestApi {
    public static final Properties RELEASE = new Properties();
    /**
     * Zero until the first point call; later calls reuse the running server and only rebuild the
     * HTTP client.
     */
    private static int port;

    public static String point() throws IOException {
        if (port == 0) {
            port = new ApiServer(RELEASE).start(0);
        }
        String base = "http://127.0.0.1:" + port + "/";
        HashMap<String, String> header = new HashMap<>(2);
        header.put("app-version", BuildConfig.VERSION_NAME);
        header.put("CLIENT", "Android");
        AppService.getInstance(RuntimeEnvironment.getApplication()).init(new AppServiceConfiguration.Builder()
                .setHttpOptions(new HttpClientOptions.Builder(RuntimeEnvironment.getApplication())
                        .setBaseUrl(base).setReadTimeout(10).setHeader(header).build()).build());
        // Done after init so that the Retrofit copied here is the one built from the new options.
        BaseViewModel.mRetrofit = RetrofitHelper.getInstance().getRetrofit();
        return base;
    }
}
