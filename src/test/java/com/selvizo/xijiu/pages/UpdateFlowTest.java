/*
 * Drives the splash and version screens end to end against the local ApiServer. It covers the
 * first-run privacy dialog, the version check, the update dialog, the DownloadManager request and
 * the install intent sent after a download-complete broadcast. setUp points the HTTP layer at the
 * server, clears state that carries over between tests, and publishes release 1.1.0, which counts
 * as no update; tests raise it to 1.2.0 to offer one. Helpers find dialog views by their visible
 * text and wait by idling the main looper between short sleeps, because replies come from a real
 * local server.
 */
package com.selvizo.xijiu.pages;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.selvizo.xijiu.BaseViewModel;
import com.selvizo.xijiu.R;
import com.selvizo.xijiu.TestApi;
import com.selvizo.xijiu.constant.MMKVConstant;
import com.selvizo.xijiu.download.MyDownloadManager;
import com.selvizo.xijiu.pages.splash.SplashActivity;
import com.selvizo.xijiu.pages.version.VersionActivity;
import com.selvizo.xijiu.pages.web.WebActivity;
import com.selvizo.xijiu.util.MMKVUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UpdateFlowTest {
    /**
     * Prefix of the extras the platform's permission request screen uses for permission names and
     * results.
     */
    private static final String PERMS = "android.content.pm.extra.REQUEST_PERMISSIONS_";
    private final Application app = RuntimeEnvironment.getApplication();
    private String base;

    @Before
    public void setUp() throws Exception {
        base = TestApi.point();
        // MyDownloadManager is a singleton, so its context is cleared to keep one left by an
        // earlier test from being reused.
        ReflectionHelpers.setField(MyDownloadManager.getInstance(), "mContext", null);
        // FileProvider keeps the paths of the test that used it first
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // With 1.1.0 the splash goes straight home and the version screen offers nothing.
        release("1.1.0", false);
    }

    private void release(String version, boolean force) {
        TestApi.RELEASE.setProperty("version", version);
        TestApi.RELEASE.setProperty("forceUpdate", "" + force);
        TestApi.RELEASE.setProperty("updateContent", "修复问题");
        // The download URL points back at the same server, so enqueued requests can be compared
        // with base.
        TestApi.RELEASE.setProperty("downloadUrl", base + "d/app.apk");
    }

    /**
     * Stores the agreement flag before the splash is created, then advances the main looper 2 s so
     * the splash's delayed work can run.
     */
    private static SplashActivity splash(boolean agreed) {
        MMKVUtil.getInstance().saveValue(MMKVConstant.AGREE_PRIVACY_POLICY, agreed);
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return a;
    }

    /**
     * Gives up after 250 rounds of 20 ms, about 5 s, idling the main looper after each sleep.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue(i < 250);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Intent next(Activity a) throws InterruptedException {
        Intent[] i = new Intent[1];
        // The assignment inside the condition keeps the first non-null intent;
        // getNextStartedActivity removes it from the queue.
        await(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }

    private static void assertWeb(Intent i, boolean to) {
        assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
        // The default is the opposite of to, so a missing web_to extra fails in either case.
        assertEquals(to, i.getBooleanExtra("web_to", !to));
    }

    private static void assertHome(SplashActivity a) throws InterruptedException {
        Intent i = next(a);
        assertWeb(i, true);
        // Going home means a WebActivity with web_to true, a URL ending in /home, and a finishing
        // splash.
        assertTrue(i.getStringExtra("web_url").endsWith("/home"));
        assertTrue(a.isFinishing());
    }

    private static ArrayList<View> views(String text) {
        ArrayList<View> found = new ArrayList<>();
        // Only the newest dialog is searched; earlier dialogs still open are ignored.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null) {
            d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return found;
    }

    private static void click(String text) throws InterruptedException {
        await(() -> !views(text).isEmpty());
        views(text).get(0).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Checks the exact number of enqueued downloads and returns the last one, or null when count
     * is zero.
     */
    private ShadowDownloadManager.ShadowRequest lastDownload(int count) {
        ShadowDownloadManager dm = shadowOf(app.getSystemService(DownloadManager.class));
        assertEquals(count, dm.getRequestCount());
        return count == 0 ? null : shadowOf(dm.getRequest(count - 1));
    }

    @Test
    public void firstRunAsksAgreementLinksExitOrAgree() throws Exception {
        SplashActivity a = splash(false);
        // Each link opens a WebActivity with web_to false and leaves the dialog in place, so the
        // same dialog serves the next click.
        for (int id : new int[]{R.id.tv_privacy, R.id.tv_agreement}) {
            ShadowDialog.getLatestDialog().findViewById(id).performClick();
            assertWeb(next(a), false);
        }
        // Refusing opens a second dialog containing 温馨提示, and choosing 暂不 there closes the splash.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertFalse(views("温馨提示").isEmpty());
        click("暂不");
        assertTrue(a.isFinishing());

        // A new splash shows the dialog again because the flag is still false; confirming saves
        // the agreement and goes home.
        a = splash(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(MMKVUtil.getInstance().getValue(MMKVConstant.AGREE_PRIVACY_POLICY, false));
        assertHome(a);
    }

    @Test
    public void laterRunGoesHomeWhenUpToDateOrCheckFails() throws Exception {
        assertHome(splash(true));
        // Pointing Retrofit at a port where nothing listens makes the version check fail, and the
        // splash still goes home.
        BaseViewModel.mRetrofit = BaseViewModel.mRetrofit.newBuilder().baseUrl("http://127.0.0.1:1/").build();
        assertHome(splash(true));
    }

    @Test
    public void newerReleaseDownloadsAndInstallsOrReportsFailure() throws Exception {
        release("1.2.0", false);
        SplashActivity a = splash(true);
        // An optional update shows its notes and a 取消 button, and cancelling goes home.
        await(() -> !views("修复问题").isEmpty());
        click("取消");
        assertHome(a);

        release("1.2.0", true);
        a = splash(true);
        // A forced update shows 立即更新 but no 取消.
        await(() -> !views("立即更新").isEmpty() && views("取消").isEmpty());
        // Storage permissions are granted up front so the download starts without a permission
        // request.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        click("立即更新");
        ShadowDownloadManager.ShadowRequest r = lastDownload(1);
        assertEquals(base + "d/app.apk", r.getUri().toString());
        File apk = new File(r.getDestination().getPath());
        // The APK is saved in the public Downloads folder.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), apk.getParentFile());
        // Robolectric keeps the public folders outside its external storage root; put them back inside
        ShadowEnvironment.setExternalStorageDirectory(apk.getParentFile().getParentFile().toPath());

        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, r.getId());
        // The status is set before the broadcast so the download reads as successful; the splash
        // then opens the installer with a content URI from the app's FileProvider that ends in the
        // same file name.
        r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(done);
        Intent install = next(a);
        Uri uri = install.getData();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.ralvinor.junpinhui.fileProvider", uri.getScheme() + "://" + uri.getAuthority());
        assertEquals(apk.getName(), uri.getLastPathSegment());

        // The same download id now reports failure, which shows the 下载失败 toast.
        r.setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(done);
        await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void versionScreenOffersOnlyNewerAndAsksForStorage() throws Exception {
        VersionActivity v = Robolectric.buildActivity(VersionActivity.class).setup().get();
        // The installed version matches the server's 1.1.0, so tapping check opens no dialog.
        assertEquals("v1.1.0", text(v, R.id.tv_version));
        await(() -> "v1.1.0".equals(text(v, R.id.tv_new)));
        v.findViewById(R.id.tv_check).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        // This splash is created and destroyed before any download starts, so the completion
        // broadcast below can show that it starts nothing.
        Robolectric.buildActivity(SplashActivity.class).create().destroy();

        release("1.2.0", false);
        VersionActivity n = Robolectric.buildActivity(VersionActivity.class).setup().get();
        await(() -> "v1.2.0".equals(text(n, R.id.tv_new)));
        // grant -1 denies the second permission, and no download is enqueued; grant 0 allows it,
        // and one download follows, so the expected count is grant + 1, that is 0 and then 1.
        for (int grant : new int[]{-1, 0}) {
            n.findViewById(R.id.tv_check).performClick();
            click("立即更新");
            // Without granted permissions the screen launches the system permission request, and
            // its result is fed back by hand.
            Intent ask = shadowOf(n).getNextStartedActivityForResult().intent;
            String[] asked = ask.getStringArrayExtra(PERMS + "NAMES");
            assertTrue(Arrays.asList(asked).contains(WRITE_EXTERNAL_STORAGE));
            shadowOf(n).receiveResult(ask, Activity.RESULT_OK, new Intent()
                    .putExtra(PERMS + "NAMES", asked).putExtra(PERMS + "RESULTS", new int[]{0, grant}));
            lastDownload(grant + 1);
        }
        ShadowDownloadManager.ShadowRequest r = lastDownload(1);
        assertEquals(base + "d/app.apk", r.getUri().toString());
        r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        ShadowEnvironment.setExternalStorageDirectory(new File(r.getDestination().getPath()).getParentFile().getParentFile().toPath());
        // Earlier started activities are cleared so that the install check and the null check
        // below see only what the broadcast starts.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, r.getId()));
        // the version screen installs its own file; the destroyed splash does nothing
        assertEquals(r.getDestination().getLastPathSegment(), next(n).getData().getLastPathSegment());
        assertNull(shadowOf(app).getNextStartedActivity());
        n.findViewById(R.id.ll_back).performClick();
        assertTrue(n.isFinishing());
    }
}
