/*
 * Exercises the HTTP layer against a MockWebServer on loopback. It covers the version check
 * through SplashViewModel, HttpSubscriber's mapping of envelope codes, timeouts and dead
 * connections to ServiceException codes and toasts, the retry interceptor, and the headers and
 * JSON body on outgoing requests. point rebuilds AppService around the mock server's base URL,
 * keeps the existing headers, and resets BaseViewModel's Retrofit. Asynchronous results are
 * awaited by idling the main looper in a loop until a condition holds or 20 s pass.
 */
package com.selvizo.xijiu.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.selvizo.xijiu.BaseViewModel;
import com.selvizo.xijiu.BuildConfig;
import com.selvizo.xijiu.R;
import com.selvizo.xijiu.TestApi;
import com.selvizo.xijiu.api.IAppService;
import com.selvizo.xijiu.entity.VersionBean;
import com.selvizo.xijiu.net.exception.ServiceErrorCode;
import com.selvizo.xijiu.net.exception.ServiceException;
import com.selvizo.xijiu.net.http.AppService;
import com.selvizo.xijiu.net.http.AppServiceConfiguration;
import com.selvizo.xijiu.net.http.HttpClientOptions;
import com.selvizo.xijiu.net.http.RetrofitHelper;
import com.selvizo.xijiu.net.rxjava.HttpSubscriber;
import com.selvizo.xijiu.net.rxjava.RxJavaUtil;
import com.selvizo.xijiu.pages.splash.SplashViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private String base;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port; a fresh server per test keeps queued responses
        // and request counts separate.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        base = "http://127.0.0.1:" + server.getPort() + "/";
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /**
     * Headers are copied from the current configuration, so whatever an earlier init set carries
     * over; only the base URL and read timeout change.
     */
    private void point(long readTimeout) {
        AppService service = AppService.getInstance(app);
        service.init(new AppServiceConfiguration.Builder().setHttpOptions(new HttpClientOptions.Builder(app)
                .setBaseUrl(base).setReadTimeout(readTimeout)
                .setHeader(service.getConfiguration().getHttpOptions().getHeader()).build()).build());
        BaseViewModel.mRetrofit = RetrofitHelper.getInstance().getRetrofit();
    }

    /**
     * Fails after 20 s of wall time; each round idles the main looper and sleeps 20 ms so network
     * threads can finish.
     */
    private void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void envelope(String json) {
        server.enqueue(new MockResponse().setBody(json));
    }

    private int send(Request request) throws IOException {
        // Uses the OkHttpClient behind the configured Retrofit, so raw requests pass through the
        // same interceptors as the app's calls.
        OkHttpClient client = (OkHttpClient) RetrofitHelper.getInstance().getRetrofit().callFactory();
        try (Response response = client.newCall(request).execute()) {
            return response.code();
        }
    }

    /**
     * Runs the version request through the app's subscriber and returns the first value one of its
     * callbacks stores: a VersionBean, a message String or a ServiceException. A one-element array
     * lets the anonymous class write the result.
     */
    private Object call() throws InterruptedException {
        Object[] got = new Object[1];
        BaseViewModel.mRetrofit.create(IAppService.class).getVersion().compose(RxJavaUtil.changeSchedulers())
                .subscribe(new HttpSubscriber<VersionBean>() {
                    @Override
                    public void onResponse(VersionBean data) {
                        got[0] = data;
                    }

                    @Override
                    protected void onResponse(String msg) {
                        got[0] = msg;
                    }

                    @Override
                    public void onFailed(ServiceException e) {
                        got[0] = e;
                    }
                });
        until(() -> got[0] != null);
        return got[0];
    }

    /**
     * toast is a string resource id, and the latest toast must match its text exactly.
     */
    private void assertFailed(ServiceErrorCode code, int toast) throws InterruptedException {
        assertEquals(code.getCode(), ((ServiceException) call()).getCode());
        assertEquals(app.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void versionCheckPublishesReleaseThenNull() throws Exception {
        // RELEASE is filled before TestApi.point, so the ApiServer serves exactly this release.
        TestApi.RELEASE.load(new StringReader(
                "version=99.0.0\nupdateContent=notes\nforceUpdate=true\ndownloadUrl=http://127.0.0.1:1/a.apk"));
        TestApi.point();
        SplashViewModel vm = new SplashViewModel(app);
        List<VersionBean> got = new ArrayList<>();
        vm.getVersionBean().observeForever(got::add);
        vm.getVersion();
        until(() -> got.size() == 1);
        VersionBean v = got.get(0);
        assertEquals("99.0.0 notes true http://127.0.0.1:1/a.apk",
                v.getVersion() + " " + v.getUpdateContent() + " " + v.isForceUpdate() + " " + v.getDownloadUrl());
        // Switches to the mock server. A code 500 envelope makes getVersion publish null instead
        // of leaving the LiveData unchanged, so the observer gets a second value.
        point(10);
        envelope("{\"code\":500,\"msg\":\"down\"}");
        vm.getVersion();
        until(() -> got.size() == 2);
        assertNull(got.get(1));
        // The mock server received a GET on the path the version API uses.
        assertEquals("GET /app/version HTTP/1.1", server.takeRequest().getRequestLine());
    }

    @Test
    public void subscriberMapsFailuresAndTheirToasts() throws Exception {
        // A read timeout of 1 makes the unanswered replies below time out quickly.
        point(1);
        // For 400 and 500, the envelope's code becomes the exception code and its msg becomes the
        // toast; for example, code 400 yields ServiceException 400 and the toast m400.
        for (int code : new int[] {400, 500}) {
            envelope("{\"code\":" + code + ",\"msg\":\"m" + code + "\"}");
            assertEquals(code, ((ServiceException) call()).getCode());
            assertEquals("m" + code, ShadowToast.getTextOfLatestToast());
        }
        // A 200 envelope without data reaches the String onResponse with its msg and shows no
        // toast, so the toast count stays the same.
        int toasts = ShadowToast.shownToastCount();
        envelope("{\"code\":200,\"msg\":\"done\"}");
        assertEquals("done", call());
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Four unanswered replies cover one GET attempt plus three retries, matching the four
        // requests per GET counted in the retry test; the call ends as CONNECT_TIMEOUT with the
        // timeout toast.
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        }
        assertFailed(ServiceErrorCode.CONNECT_TIMEOUT, R.string.timeout_exception);
        // Once the server is shut down the connection fails outright, which maps to NETWORK_ERROR
        // and the connection-error toast.
        server.shutdown();
        assertFailed(ServiceErrorCode.NETWORK_ERROR, R.string.connect_exception);
    }

    @Test
    public void retryInterceptorRetriesEachFailingGetButNotPost() throws Exception {
        point(10);
        // Nine 500 replies: the two GETs use four each (one try plus three retries), and the POST
        // uses one because it is not retried.
        for (int i = 0; i < 9; i++) {
            server.enqueue(new MockResponse().setResponseCode(500));
        }
        for (int get = 1; get <= 2; get++) {
            assertEquals(500, send(new Request.Builder().url(base).build()));
            assertEquals(4 * get, server.getRequestCount());
        }
        assertEquals(500, send(new Request.Builder().url(base).post(RequestBody.create(null, "")).build()));
        assertEquals(9, server.getRequestCount());
        // A 500 followed by a success shows that retries stop at the first good reply: two more
        // requests, bringing the total to 11.
        server.enqueue(new MockResponse().setResponseCode(500));
        envelope("ok");
        assertEquals(200, send(new Request.Builder().url(base).build()));
        assertEquals(11, server.getRequestCount());
    }

    @Test
    public void requestsCarryAppHeadersAndJsonBody() throws Exception {
        point(10);
        envelope("ok");
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", 7);
        RequestBody[] body = new RequestBody[1];
        // An anonymous subclass gives access to getRequestParams, which turns the map into a JSON
        // RequestBody; the instance initializer runs it during construction.
        new SplashViewModel(app) {
            {
                body[0] = getRequestParams(params);
            }
        };
        send(new Request.Builder().url(base + "x").post(body[0]).build());
        RecordedRequest r = server.takeRequest();
        // The app-version and CLIENT headers come from the client's configuration, not from this
        // request builder.
        assertEquals(BuildConfig.VERSION_NAME, r.getHeader("app-version"));
        assertEquals("Android", r.getHeader("CLIENT"));
        assertEquals("application/json; charset=utf-8", r.getHeader("Content-Type"));
        // The integer 7 is serialised as a bare JSON number.
        assertEquals("{\"id\":7}", r.getBody().readUtf8());
    }
}
