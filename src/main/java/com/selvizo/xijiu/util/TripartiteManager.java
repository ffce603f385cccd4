/*
 * Lazily creates one WeChat API object on the first getInstance, registering the app id from the
 * build configuration, and reports whether the WeChat app is installed.
 */
package com.selvizo.xijiu.util;

import com.selvizo.xijiu.AppApplication;
import com.selvizo.xijiu.BuildConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 第三方（微信）SDK 管理，首次使用时创建并注册
 */
public class TripartiteManager {
    private static TripartiteManager instance;

    public IWXAPI api;

    private TripartiteManager() {
        api = WXAPIFactory.createWXAPI(AppApplication.getInstance(), BuildConfig.WE_CHAT_ID, true);
        api.registerApp(BuildConfig.WE_CHAT_ID);
    }

    /**
     * Synchronized, so two concurrent first calls cannot create and register two API objects.
     */
    public static synchronized TripartiteManager getInstance() {
        if (instance == null) {
            instance = new TripartiteManager();
        }
        return instance;
    }

    public boolean isWeChatAvailable() {
        return api.isWXAppInstalled();
    }
}
