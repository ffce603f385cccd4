package com.selvizo.xijiu.util;

import static com.selvizo.xijiu.util.CompareVersionUtil.compareVersionName;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.lifecycle.*;

import com.selvizo.xijiu.constant.MMKVConstant;
import com.selvizo.xijiu.pages.splash.*;
import com.selvizo.xijiu.pages.version.*;
import com.selvizo.xijiu.pages.web.*;
import com.selvizo.xijiu.util.network.*;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void privacyFlagSurvivesRestart() {
        String key = MMKVConstant.AGREE_PRIVACY_POLICY;
        assertFalse(MMKVUtil.getInstance().getValue(key, false));
        MMKVUtil.getInstance().saveValue(key, true);
        MMKV.initialize(app);
        assertTrue(MMKVUtil.getInstance().getValue(key, false));
    }

    @Test
    public void busDeliversToItsKeyOnly() {
        List<String> a = new ArrayList<>(), b = new ArrayList<>();
        LiveDataBus.get().with("t4a", String.class).observeForever(a::add);
        LiveDataBus.get().with("t4b", String.class).observeForever(b::add);
        LiveDataBus.get().with("t4a").postValue("code");
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("code"), a);
        assertTrue(b.isEmpty());
        // a page that subscribes later gets only what comes after, also while it was stopped
        LifecycleRegistry[] life = new LifecycleRegistry[1];
        LifecycleOwner page = () -> life[0];
        life[0] = new LifecycleRegistry(page);
        life[0].setCurrentState(Lifecycle.State.RESUMED);
        LiveDataBus.get().with("t4a", String.class).observe(page, b::add);
        life[0].setCurrentState(Lifecycle.State.CREATED);
        LiveDataBus.get().with("t4a").setValue("next");
        assertTrue(b.isEmpty());
        life[0].setCurrentState(Lifecycle.State.RESUMED);
        assertEquals(Arrays.asList("next"), b);
    }

    @Test
    public void comparesVersions() {
        assertTrue(compareVersionName("1.10.0", "1.9.0"));
        assertFalse(compareVersionName("1.9.0", "1.10.0"));
        assertFalse(compareVersionName("1.1.0", "1.1.0"));
        assertFalse(compareVersionName("1.1", "1.1.0"));
        assertFalse(compareVersionName("1.1.0", "1.1"));
        assertTrue(compareVersionName("1.1.1", "1.1"));
    }

    @Test
    public void findsEachScreensViewModel() {
        assertEquals(SplashViewModel.class, ObjectClassUtil.analysisClassInfo(new SplashActivity()));
        assertEquals(VersionViewModel.class, ObjectClassUtil.analysisClassInfo(new VersionActivity()));
        assertEquals(WebViewModel.class, ObjectClassUtil.analysisClassInfo(new WebActivity()));
    }

    @Test
    public void fileLogAppendsToItsFile() throws Exception {
        FileLog.i("T4", "first");
        FileLog.e("T4", "second");
        String log = new String(Files.readAllBytes(new File(app.getFilesDir(), FileLog.FILE_NAME).toPath()), "UTF-8");
        assertTrue(log, log.contains("I/T4: first\n") && log.contains("E/T4: second\n"));
    }

    @Test
    public void networkChangesReachObserver() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager scm = shadowOf(cm);
        Network n = cm.getActiveNetwork();
        List<Object> seen = new ArrayList<>();
        NetChangeObserver o = new NetChangeObserver() {
            public void onConnect(NetType type) { seen.add(type); }
            public void onDisConnect() { seen.add("lost"); }
        };
        NetWorkManager.getInstance().registerObserver(o);
        change(scm, n, NetworkCapabilities.TRANSPORT_WIFI);
        assertTrue(NetWorkUtil.isNetworkAvailable());
        scm.setNetworkCapabilities(n, null); // lost between the two lookups
        assertFalse(NetWorkUtil.isNetworkAvailable());
        scm.setDefaultNetworkActive(false);
        assertFalse(NetWorkUtil.isNetworkAvailable());
        change(scm, n, NetworkCapabilities.TRANSPORT_CELLULAR);
        NetWorkManager.getInstance().unRegisterObserver(o);
        assertEquals(Arrays.asList(NetType.WIFI, "lost", NetType.CELLULAR), seen);
    }

    // the shadow calls the registered callback's onAvailable when the network comes up
    private static void change(ShadowConnectivityManager scm, Network n, int transport) {
        NetworkCapabilities c = ShadowNetworkCapabilities.newInstance();
        shadowOf(c).addTransportType(transport);
        shadowOf(c).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        scm.setNetworkCapabilities(n, c);
        scm.setDefaultNetworkActive(true);
    }
}
