/*
 * Bridge object whose public methods page JavaScript can call once WebActivity registers it under
 * the name "android". WebActivity writes pageUrl at the start of each page load, and fromShop
 * reads it to limit dialing, WeChat login and sharing, and mini-program launches to pages on
 * SHOP_HOST or its subdomains. update, getStatusHeight, toPrivacy and toAgreement run for any
 * page. Bridge calls arrive off the main thread, so the share methods post their work to the UI
 * thread, and the mini-program methods post a "clickPay" bus value that WebActivity uses to query
 * payment status later.
 */
package com.selvizo.xijiu.pages.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.selvizo.xijiu.AppApplication;
import com.selvizo.xijiu.R;
import com.selvizo.xijiu.pages.version.VersionActivity;
import com.selvizo.xijiu.util.AliPayUtil;
import com.selvizo.xijiu.util.DisplayUtil;
import com.selvizo.xijiu.util.FileLog;
import com.selvizo.xijiu.util.LiveDataBus;
import com.selvizo.xijiu.util.ToastUtil;
import com.selvizo.xijiu.util.TripartiteManager;
import com.selvizo.xijiu.util.WeChatUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.UnsupportedEncodingException;

public class JSClass {

    //只有商城自己的页面可以调用拨号、微信、分享和支付
    private static final String SHOP_HOST = "shop.example";

    Activity mActivity;
    String TAG = JSClass.class.getSimpleName();
    //当前页面地址，WebActivity 在页面开始加载时更新
    volatile String pageUrl;

    public JSClass(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Returns false when no page has started yet or the URL has no host; because the suffix check
     * includes the leading dot, a host that merely ends in the same letters as SHOP_HOST does not
     * pass.
     */
    private boolean fromShop() {
        String host = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
        return host != null && (host.equals(SHOP_HOST) || host.endsWith("." + SHOP_HOST));
    }

    @JavascriptInterface
    public void update() {
        Intent intent = new Intent(mActivity, VersionActivity.class);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void makePhoneCall(String phone) {
        if (!fromShop()) {
            return;
        }
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call,
        // so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public String getStatusHeight() {
        int statusHeight = DisplayUtil.getStatusBarHeight(mActivity);
        // The status bar height is read in pixels and converted by pxTodp; the result is returned
        // with a "px" suffix, e.g. 24 becomes "24px".
        int height = DisplayUtil.pxTodp(mActivity, statusHeight);
        FileLog.i(TAG, "getStatusHeight = " + height);

        return height + "px";
    }

    @JavascriptInterface
    public void toPrivacy() {
        //隐私
        FileLog.i(TAG, "toPrivacy");
        Intent intent = new Intent(mActivity, WebActivity.class);
        // web_to is false, so the opened WebActivity closes on back instead of walking its history
        // or asking to exit the app.
        intent.putExtra("web_url", "https://mall.shop.example/pages/276.html");
        intent.putExtra("web_to", false);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void toAgreement() {
        //服务协议
        FileLog.i(TAG, "toAgreement");
        Intent intent = new Intent(mActivity, WebActivity.class);
        intent.putExtra("web_url", "https://mall.shop.example/pages/270.html");
        intent.putExtra("web_to", false);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void openWechat() {
        if (!fromShop()) {
            return;
        }
        FileLog.i(TAG, "openWechat");
        TripartiteManager manager = TripartiteManager.getInstance();
        // Without WeChat installed, only a toast is shown and no request is sent.
        if (manager.isWeChatAvailable()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            manager.api.sendReq(req);
        } else {
            ToastUtil.show(AppApplication.getInstance(), R.string.no_we_chat);
        }
    }

    @JavascriptInterface
    public void shareWechatMoment(String url, String title, String desc, String imgUrl) {
        if (!fromShop()) {
            return;
        }
        FileLog.i(TAG, "shareWechatMoment");
        // Bridge methods are not called on the main thread, so the share runs on the UI thread;
        // any exception there is only logged.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    WeChatUtil.shareURLToTimeline(url, title, desc, imgUrl, mActivity);
                } catch (Exception e) {
                    FileLog.i(TAG, e.getMessage());
                }
            }
        });
    }

    @JavascriptInterface
    public void shareWechatContact(String url, String title, String desc, String path, String imageUrl) {
        if (!fromShop()) {
            return;
        }
        FileLog.i(TAG, "shareWechatContact url = " + url + " title = " + title);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    WeChatUtil.shareMiniProgram(url, title, desc, path, mActivity, imageUrl);

                } catch (Exception e) {
                    FileLog.i(TAG, e.getMessage());
                }
            }
        });
    }

    @JavascriptInterface
    public void openAliMiniProgram(String url) {
        if (!fromShop()) {
            return;
        }
        //支付宝小程序
        LiveDataBus.get().with("clickPay").postValue("openAliMiniProgram");
        try {
            AliPayUtil.openAliMiniProgram(mActivity, url);
        } catch (UnsupportedEncodingException e) {
        }
    }

    @JavascriptInterface
    public void openWXMiniProgram(String url) {
        if (!fromShop()) {
            return;
        }
        // Same pending-payment signal as in openAliMiniProgram, posted whether or not WeChat turns
        // out to be available.
        LiveDataBus.get().with("clickPay").postValue("openWXMiniProgram");
        TripartiteManager tripartiteManager = TripartiteManager.getInstance();
        if (tripartiteManager.isWeChatAvailable()) {
            WeChatUtil.openWXMiniProgram(url);
        } else {
            ToastUtil.show(AppApplication.getInstance(), R.string.no_we_chat);
        }
    }
}
