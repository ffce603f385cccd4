/*
 * Loads release properties into TestApi.RELEASE, points the HTTP layer at the local ApiServer,
 * then drives whatever activity the manifest marks as launcher and prints the visible text of each
 * screen and dialog. Dialogs are found by polling the main looper. A dialog whose text contains 同意
 * is accepted, and the dialog after it is dismissed with 取消. If the launcher started another
 * activity, it is built as WebActivity and its last loaded URL is printed. Text is gathered and
 * buttons are found by the same depth-first walk over the view tree.
 */
package com.selvizo.xijiu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvizo.xijiu.pages.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Starts the app as its host does: Robolectric launches the manifest's launcher activity inside
 * AppApplication, with the API pointed at the API server stand-in, and this prints what each
 * screen shows while it agrees to the terms and passes the update dialog.
 * Run: mvn test -Dtest=AppLauncher -Drelease=stubs/apiserver/release.properties
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        // The release system property picks the file; without it a default path relative to the
        // working directory is used, and a missing file ends the run with an exception.
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(
                System.getProperty("release", "stubs/apiserver/release.properties")), StandardCharsets.UTF_8)) {
            TestApi.RELEASE.load(in);
        }
        // RELEASE is filled before point, which builds the server over it on first use.
        System.out.println("API: " + TestApi.point());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class is resolved by name through reflection, so this works for whichever
        // activity the manifest declares.
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        print(splash.getClass().getSimpleName(), splash.getWindow().getDecorView());
        // If the first dialog's text contains 同意, it is treated as the terms dialog: that label is
        // clicked, and the wait resumes for a dialog other than this one.
        Dialog dialog = waitForDialog(null);
        if (dialog != null && print("Dialog", dialog.getWindow().getDecorView()).contains("同意")) {
            click(dialog.getWindow().getDecorView(), "同意");
            dialog = waitForDialog(dialog);
        }
        // Whichever dialog is showing now, the first one found or the one after agreeing, is
        // printed and dismissed through its 取消 label; click simply returns false if no such label
        // exists.
        if (dialog != null) {
            print("Dialog", dialog.getWindow().getDecorView());
            click(dialog.getWindow().getDecorView(), "取消");
        }
        // Only the first activity the splash started is checked, and it is built as WebActivity
        // whatever its component says.
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next != null) {
            WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
            print("WebActivity", web.getWindow().getDecorView());
            System.out.println("  loads " + shadowOf(web.mBinding.webView).getLastLoadedUrl());
        }
    }

    /**
     * Polls up to 100 times. Each round advances the main looper's clock by 100 ms, then sleeps 50
     * ms of real time so background work such as HTTP replies can post back. The latest dialog is
     * returned only if it is showing and is not the one passed in. After 10 s of looper time
     * without such a dialog, the method returns null.
     */
    private static Dialog waitForDialog(Dialog shown) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest != shown && latest.isShowing()) {
                return latest;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static String print(String screen, View root) {
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println(screen + ":" + text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // Only shown, non-empty TextViews are recorded, one bracketed line each, in depth-first
        // order; buttons are TextViews, so their labels appear too.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            text.append("\n  [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals label exactly. It returns what
     * performClick returns, so a matching view without a click listener yields false and the
     * search moves on to later siblings.
     */
    private static boolean click(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }
}
