package com.selvizo.xijiu.pages.web;

import static android.content.Intent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.webkit.*;

import com.selvizo.xijiu.R;
import com.selvizo.xijiu.pages.version.VersionActivity;
import com.selvizo.xijiu.util.WeChatUtilTest;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.*;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.File;
import java.net.URLEncoder;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    static final String URL = "https://mall.shop.example/";
    Application app = RuntimeEnvironment.getApplication();
    ActivityController<WebActivity> c;
    WebActivity a;
    ShadowWebView w;
    WebView v;

    void open(boolean home) {
        c = Robolectric.buildActivity(WebActivity.class, new Intent(app, WebActivity.class)
                .putExtra("web_url", URL).putExtra("web_to", home)).create();
        a = c.get();
        v = a.findViewById(R.id.web_view);
        w = shadowOf(v);
        assertEquals(URL, w.getLastLoadedUrl());
        w.getWebViewClient().onPageStarted(v, URL, null);
        c.start().postCreate(null).resume().visible();
    }

    Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    void started(Class<?> k) {
        assertEquals(k.getName(), next().getComponent().getClassName());
    }

    void view(String action, String data) {
        Intent i = next();
        assertEquals(action + data, i.getAction() + i.getDataString());
    }

    void page(String end) {
        Intent i = next();
        assertTrue(i.getStringExtra("web_url").endsWith(end) && !i.getBooleanExtra("web_to", true));
    }

    void confirm() {
        ArrayList<View> out = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(out, "确定", View.FIND_VIEWS_WITH_TEXT);
        out.get(out.size() - 1).performClick();
        next();
    }

    void paid(String arg) {
        assertEquals("javascript:queryPayStatus(" + arg + ")", w.getLastLoadedUrl());
    }

    @After
    public void restoreWx() {
        new WeChatUtilTest().restoreWx();
    }

    @Test
    public void pageProgressAlertDownloadVideo() {
        open(true);
        WebChromeClient cc = w.getWebChromeClient();
        View bar = a.findViewById(R.id.webview_progress);
        cc.onProgressChanged(v, 40);
        assertTrue(bar.isShown());
        cc.onProgressChanged(v, 100);
        assertFalse(bar.isShown());

        boolean[] done = new boolean[2];
        assertTrue(cc.onJsAlert(v, URL, "hi", new JsResult(r -> done[0] = r.getResult())));
        confirm();
        assertTrue(done[0]);
        assertFalse(cc.onJsConfirm(v, URL, "q", new JsResult(null)) || cc.onJsPrompt(v, URL, "q", "", new JsPromptResult(null)));

        w.getDownloadListener().onDownloadStart(URL, "", "", "", 1);
        view(ACTION_VIEW, URL);

        ViewGroup fl = a.findViewById(R.id.fl_video);
        View video = new View(a);
        cc.onShowCustomView(video, () -> done[1] = true);
        assertTrue(video.isShown());
        cc.onHideCustomView();
        assertFalse(fl.isShown() || video.isAttachedToWindow());
        assertTrue(done[1]);
    }

    @Test
    public void backClosesGoesBackOrConfirmsExit() {
        open(false);
        a.onBackPressed();
        assertTrue(a.isFinishing());
        open(true);
        w.pushEntryToHistory(URL);
        w.pushEntryToHistory(URL + "/b");
        a.onBackPressed();
        assertEquals(1, w.getGoBackInvocations());
        a.onBackPressed();
        assertFalse(a.isFinishing());
        confirm();
        assertTrue(a.isFinishing());
    }

    @Test
    public void fileInputPicksOrCancels() {
        open(true);
        List<Uri[]> got = new ArrayList<>();
        w.getWebChromeClient().onShowFileChooser(v, got::add, null);
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertEquals("[android.permission.CAMERA, android.permission.READ_EXTERNAL_STORAGE]",
                Arrays.toString(r.requestedPermissions));
        next(); // the permission dialog
        shadowOf(app).grantPermissions(r.requestedPermissions);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[2]);
        started(AlbumActivity.class);
        AlbumFile f = new AlbumFile();
        f.setPath("/sdcard/a.jpg");
        AlbumActivity.sResult.onAction(new ArrayList<>(Arrays.asList(f)));
        assertEquals(Uri.fromFile(new File("/sdcard/a.jpg")), got.get(0)[0]);

        w.getWebChromeClient().onShowFileChooser(v, got::add, null);
        started(AlbumActivity.class);
        AlbumActivity.sCancel.onAction("cancel");
        assertNull(got.get(1));

        shadowOf(app).denyPermissions(r.requestedPermissions);
        w.getWebChromeClient().onShowFileChooser(v, got::add, null);
        r = shadowOf(a).getLastRequestedPermission();
        next();
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{-1, -1});
        assertNull(got.get(2));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void jsBridgeCalls() {
        open(true);
        JSClass js = (JSClass) w.getJavascriptInterface("android");
        js.update();
        started(VersionActivity.class);
        js.makePhoneCall("10086");
        view(ACTION_DIAL, "tel:10086");
        assertEquals("24px", js.getStatusHeight());
        js.toPrivacy();
        page("/276.html");
        js.toAgreement();
        page("/270.html");

        WeChatUtilTest.fakeWx(false);
        js.openWechat();
        assertEquals(app.getString(R.string.no_we_chat), ShadowToast.getTextOfLatestToast());
        List<BaseReq> sent = WeChatUtilTest.fakeWx(true);
        js.openWechat();
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent.get(0)).scope);
        js.shareWechatMoment(URL, "t", "d", "");
        js.shareWechatContact(URL, "t", "d", "pages/a", "");
        next();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) sent.get(1)).scene);
        assertTrue(((SendMessageToWX.Req) sent.get(2)).message.mediaObject instanceof WXMiniProgramObject);

        w.getWebViewClient().onPageStarted(v, "http://127.0.0.1/", null); // a page from elsewhere
        js.makePhoneCall("1");
        js.openWechat();
        assertNull(next());
        assertEquals(3, sent.size());
    }

    @Test
    public void paymentQueriesStatus() throws Exception {
        open(true);
        JSClass js = (JSClass) w.getJavascriptInterface("android");
        List<BaseReq> sent = WeChatUtilTest.fakeWx(true);
        js.openWXMiniProgram("pages/pay");
        assertEquals("pages/pay", ((WXLaunchMiniProgram.Req) sent.get(0)).path);
        next();
        c.pause().resume();
        paid("");

        Intent back = new Intent(ACTION_VIEW, Uri.parse("xijiupay://pay?orderNo=1"));
        assertEquals(WebActivity.class.getName(), app.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        c.newIntent(back);
        paid("'orderNo=1'");

        js.openAliMiniProgram(URL);
        view(ACTION_VIEW, "alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(URL, "UTF-8"));
        c.pause().resume();
        paid("");
    }
}
