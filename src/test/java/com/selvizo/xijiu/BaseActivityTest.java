/*
 * Covers two parts of the screen base layer: BaseActivity's lifecycle state tracking with a single
 * onLoadData on first resume, and XiJiuActivityManager's stack of open activities. Probe walks
 * every lifecycle step and checks getActivityState after each one. The second test builds
 * WebActivity and plain Activity instances in a known order and checks which ones each finish call
 * ends.
 */
package com.selvizo.xijiu;

import static com.selvizo.xijiu.ActivityState.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.selvizo.xijiu.databinding.ActivityWebBinding;
import com.selvizo.xijiu.pages.web.WebActivity;
import com.selvizo.xijiu.pages.web.WebViewModel;
import com.selvizo.xijiu.util.XiJiuActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    // a screen subclass would lose the ViewModel type argument, so a bare screen counts loads
    public static class Probe extends BaseActivity<WebViewModel, ActivityWebBinding> {
        /**
         * Counts onLoadData calls so the test can see that loading happens once across several
         * resumes.
         */
        int loads;
        @Override protected int onDataBindLayout() { return R.layout.activity_web; }
        @Override protected void initView() { }
        @Override protected void onLoadData() { loads++; }
    }

    @Test
    public void keepsStateAndLoadsOnFirstResume() {
        ActivityController<Probe> c = Robolectric.buildActivity(Probe.class);
        Probe p = c.get();
        // Before create the state is NONE; after create nothing has loaded yet, because loading
        // waits for the first resume.
        assertEquals(NONE, p.getActivityState());
        assertEquals(CREATE, c.create().get().getActivityState());
        assertEquals(0, p.loads);
        assertEquals(START, c.start().get().getActivityState());
        assertEquals(RESUME, c.resume().get().getActivityState());
        assertEquals(1, p.loads);
        assertEquals(PAUSE, c.pause().get().getActivityState());
        assertEquals(STOP, c.stop().get().getActivityState());
        // restart reports START again, and the second resume must not load again, so loads stays
        // at 1.
        assertEquals(START, c.restart().get().getActivityState());
        c.resume();
        assertEquals(1, p.loads);
        assertEquals(DESTROY, c.pause().stop().destroy().get().getActivityState());
        // The ViewModel was built from the WebViewModel type argument.
        assertTrue(p.mViewModel instanceof WebViewModel);
    }

    @Test
    public void managerFinishesTopClassAboveAndAll() {
        XiJiuActivityManager m = XiJiuActivityManager.getInstance();
        // The stack is static and shared across tests, so it is emptied first to make the order
        // below exact.
        XiJiuActivityManager.getActivityStack().clear();
        // WebActivity instances are expected on the stack without a manual push, while plain()
        // pushes by hand; the stack ends as w1, a1, w2, a2 with a2 on top.
        Activity w1 = web(), a1 = plain(), w2 = web(), a2 = plain();
        m.finishCurrentActivity();
        assertTrue(a2.isFinishing());
        // Finishes every WebActivity on the stack, here both w1 and w2, and leaves a1 running.
        m.finishActivity(WebActivity.class);
        assertTrue(w1.isFinishing() && w2.isFinishing() && !a1.isFinishing());
        Activity w3 = web(), a3 = plain();
        // Finishes everything above the topmost WebActivity, here only a3, which leaves w3 as the
        // current activity.
        m.finishTopActivity(WebActivity.class);
        assertTrue(a3.isFinishing() && !w3.isFinishing());
        assertSame(w3, m.getCurrentActivity());
        // exitApp finishes everything that remains and empties the stack.
        AppApplication.exitApp();
        assertTrue(a1.isFinishing() && w3.isFinishing());
        assertTrue(XiJiuActivityManager.getActivityStack().isEmpty());
    }

    private static Activity web() {
        return Robolectric.buildActivity(WebActivity.class).setup().get();
    }

    private static Activity plain() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        XiJiuActivityManager.getInstance().pushActivity(a);
        return a;
    }
}
