/*
 * Confirms that the manifest's launcher intent names SplashActivity, and that the created splash
 * has its data binding inflated, exposing clContent, and holds a SplashViewModel. The application
 * is cast to AppApplication, so the test also fails if the manifest declares a different
 * application class.
 */
package com.selvizo.xijiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selvizo.xijiu.databinding.ActivitySplashBinding;
import com.selvizo.xijiu.pages.splash.SplashActivity;
import com.selvizo.xijiu.pages.splash.SplashViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherStartsSplashBoundToItsLayout() {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ActivitySplashBinding binding = splash.mBinding;
        assertNotNull(binding.clContent);
        assertTrue(splash.mViewModel instanceof SplashViewModel);
    }
}
