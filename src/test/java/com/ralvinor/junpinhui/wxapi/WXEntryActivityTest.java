/*
 * Checks that each response delivered to WXEntryActivity through the SDK channel finishes that
 * activity at once and becomes a JavaScript call on the open WebActivity's WebView. A login code
 * becomes onWeChatResp with the code, and a mini-program return becomes queryPayStatus with its
 * extMsg. A cancelled login leaves the previous script as the last loaded URL.
 */
package com.ralvinor.junpinhui.wxapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.*;
import android.webkit.WebView;

import com.selvizo.xijiu.R;
import com.selvizo.xijiu.pages.web.WebActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by the test before deliver is called; deliver reads the WebView's last loaded URL
     * through it.
     */
    ShadowWebView w;

    // sends the result as WeChat does, through the SDK's message channel
    void deliver(BaseResp resp, String page) {
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = b;
        MMessageActV2.send(app, args);
        // The channel's Intent is not started automatically, so it is taken from the application
        // shadow and the activity is built from it by hand.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, i).setup().get().isFinishing());
        // Idling the main looper lets work the activity posted reach the WebView before its last
        // URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:" + page, w.getLastLoadedUrl());
    }

    @Test
    public void resultsReachThePageAndTheScreenCloses() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent(app, WebActivity.class)
                .putExtra("web_url", "http://127.0.0.1/")).setup().get();
        w = shadowOf(web.<WebView>findViewById(R.id.web_view));
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "C1";
        deliver(auth, "onWeChatResp('C1')");
        WXLaunchMiniProgram.Resp mp = new WXLaunchMiniProgram.Resp();
        mp.extMsg = "orderNo=2";
        deliver(mp, "queryPayStatus('orderNo=2')");
        // The auth response is reused with a user-cancel code; the expected URL is still the
        // earlier queryPayStatus call, so a cancelled login must load nothing new.
        auth.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        deliver(auth, "queryPayStatus('orderNo=2')");
    }
}
