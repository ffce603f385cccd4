/*
 * Sets up process-wide services once when the app starts. onCreate stores the instance in a static
 * field for getInstance, initializes MMKV storage, starts the network manager, and configures the
 * shared HTTP service with the API host, a read timeout and fixed headers. getInstance returns
 * null until onCreate has run.
 */
package com.selvizo.xijiu;

import android.app.Application;

import com.selvizo.xijiu.net.http.AppService;
import com.selvizo.xijiu.net.http.AppServiceConfiguration;
import com.selvizo.xijiu.net.http.HttpClientOptions;
import com.selvizo.xijiu.util.FileLog;
import com.selvizo.xijiu.util.XiJiuActivityManager;
import com.selvizo.xijiu.util.network.NetWorkManager;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;

public class AppApplication extends Application {

    String TAG = "AppApplication";

    public static AppApplication getInstance() {
        return instance;
    }

    private static AppApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that the init calls below, and anything they trigger, can already reach the
        // instance through getInstance.
        instance = this;
        initMMKV();
        NetWorkManager.getInstance().init(this);

        // Headers for requests: the build's version name and a fixed client marker; capacity 2
        // matches the two entries.
        HashMap<String, String> header = new HashMap<>(2);
        //添加app-version
        header.put("app-version", BuildConfig.VERSION_NAME);
        header.put("CLIENT", "Android");
        //初始化配置
        HttpClientOptions httpClientOptions = new HttpClientOptions.Builder(this)
                .setBaseUrl(BuildConfig.API_HOST)//设置服务器地址
                .setReadTimeout(10)//设置读超时
                .setHeader(header)
                .build();
        AppServiceConfiguration appServiceConfiguration = new AppServiceConfiguration.Builder()
                .setHttpOptions(httpClientOptions).build();
        AppService.getInstance(this).init(appServiceConfiguration);
    }


    private void initMMKV() {
        // MMKV has to be initialized before any MMKV instance is used; the returned root directory
        // is only logged.
        String rootDir = MMKV.initialize(this);

        FileLog.i(TAG, "mmkv root: " + rootDir);
    }


    /**
     * 退出应用
     */
    public static void exitApp() {
        // Exits by finishing the activities XiJiuActivityManager has recorded; nothing here ends
        // the process.
        XiJiuActivityManager.getInstance().finishAllActivity();
    }



}
