/*
 * Process-wide holder of the current network configuration. init replaces it and getConfiguration
 * returns it, which is null before the first init.
 */
package com.selvizo.xijiu.net.http;

import android.content.Context;

/**
 * 保存网络配置，RetrofitHelper 从这里取配置
 */
public class AppService {
    private static final AppService INSTANCE = new AppService();
    /**
     * Volatile, so a configuration set on one thread is seen by readers on other threads.
     */
    private volatile AppServiceConfiguration configuration;

    private AppService() {
    }

    public static AppService getInstance(Context context) {
        return INSTANCE;
    }

    public void init(AppServiceConfiguration configuration) {
        this.configuration = configuration;
    }

    public AppServiceConfiguration getConfiguration() {
        return configuration;
    }
}
