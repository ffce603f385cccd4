package com.selvizo.xijiu.util;

import static com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.selvizo.xijiu.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.*;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.*;

import okhttp3.mockwebserver.*;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class WeChatUtilTest {
    static final String URL = "http://127.0.0.1/";
    static IWXAPI real;
    Context ctx = RuntimeEnvironment.getApplication();

    // WeChat stand-in: records sendReq, answers isWXAppInstalled
    public static List<BaseReq> fakeWx(boolean installed) {
        TripartiteManager m = TripartiteManager.getInstance();
        if (real == null) real = m.api;
        List<BaseReq> sent = new ArrayList<>();
        m.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (p, md, a) -> md.getName().equals("sendReq") ? sent.add((BaseReq) a[0]) : installed);
        return sent;
    }

    @After
    public void restoreWx() {
        if (real != null) TripartiteManager.getInstance().api = real;
    }

    static Object msg(BaseReq r, int scene) {
        SendMessageToWX.Req q = (SendMessageToWX.Req) r;
        assertEquals(scene, q.scene);
        assertTrue(q.message.thumbData.length > 0);
        return q.message.mediaObject;
    }

    @Test
    public void sharesWithBundledThumbnailOrFailWithoutWeChat() throws Exception {
        List<BaseReq> sent = fakeWx(true);
        WeChatUtil.shareURLToSceneSession(URL, "T", "D", "", ctx);
        assertEquals(URL, ((WXWebpageObject) msg(sent.get(0), WXSceneSession)).webpageUrl);
        WeChatUtil.sharePoster(Bitmap.createBitmap(62, 90, Bitmap.Config.ARGB_8888));
        assertTrue(msg(sent.get(1), WXSceneSession) instanceof WXImageObject);

        sent = fakeWx(false);
        try {
            WeChatUtil.shareURLToSceneSession(URL, "T", "D", "", ctx);
            fail();
        } catch (Exception expected) {
            assertTrue(sent.isEmpty());
        }
    }

    static void await(List<?> sent, int n) throws InterruptedException {
        for (int i = 0; i < 500 && sent.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void networkThumbnailLoadsThroughGlide() throws Exception {
        Buffer png = new Buffer().readFrom(ctx.getResources().openRawResource(R.mipmap.xijiu));
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(png.clone()));
        server.enqueue(new MockResponse().setBody(png));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String img = "http://127.0.0.1:" + server.getPort() + "/";
        List<BaseReq> sent = fakeWx(true);
        WeChatUtil.shareURL(URL, "T", "D", ctx, img + "a.png", WXSceneTimeline);
        await(sent, 1);
        WeChatUtil.shareMiniProgram(URL, "T", "D", "pages/a", ctx, img + "b.png");
        await(sent, 2);
        server.shutdown();
        assertEquals(URL, ((WXWebpageObject) msg(sent.get(0), WXSceneTimeline)).webpageUrl);
        assertEquals("pages/a", ((WXMiniProgramObject) msg(sent.get(1), WXSceneSession)).path);
    }
}
