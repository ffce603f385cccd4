/*
 * Base for the app's screens: runs a fixed setup order in onCreate and records each lifecycle
 * step. A subclass picks one of two layout modes: a positive id from onBindLayoutId sets a plain
 * layout and leaves mBinding and mViewModel null, otherwise the onDataBindLayout layout is
 * inflated through data binding and a view model of the class given by
 * ObjectClassUtil.analysisClassInfo is created. Then initData, the action bar setup, initView and
 * onObserveData run in that order, and onLoadData runs once, on the first onResume. getResources
 * pins resources to the default configuration so the system font size has no effect.
 */
package com.selvizo.xijiu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.selvizo.xijiu.util.FileLog;
import com.selvizo.xijiu.util.ObjectClassUtil;
import com.selvizo.xijiu.util.ToastUtil;
import com.selvizo.xijiu.util.XiJiuActivityManager;

public abstract class BaseActivity<VM extends BaseViewModel, VDB extends ViewDataBinding> extends AppCompatActivity {
    /**
     * Uses the runtime class, so logs carry the concrete screen's name rather than BaseActivity.
     */
    protected final String TAG = this.getClass().getSimpleName();
    protected Activity mActivityThis;
    protected VDB mBinding;
    protected VM mViewModel;

    private Dialog mWaitingDialog;

    /**
     * Last lifecycle step seen; stays NONE until onCreate has set the layout.
     */
    private ActivityState mState = ActivityState.NONE;

    private Toast mInfoToast = null;
    /**
     * Cleared on the first onResume so onLoadData runs once per instance, not on every return to
     * the screen.
     */
    private boolean mIsFirstLoad = true;

    protected boolean mHideSystemUI = false;
    protected boolean mHasActionBar = true;

    public ActivityState getActivityState() {
        return mState;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityThis = this;

        // onBindLayoutId is called twice and must return the same value both times; in this mode
        // mBinding and mViewModel stay null, so subclasses using it must not touch them.
        if (onBindLayoutId() > 0) {
            //固定xml view布局 代替DataBinding
            setContentView(onBindLayoutId());
        } else {
            //这里才是真正的创建XXXXBinding的地方
            mBinding = DataBindingUtil.setContentView(mActivityThis, onDataBindLayout());
            //这里为了让我们更好的使用DataBinding的同时也不忘MVVM架构中VM创建 再此框架中统一了
            //先获取VM全类名
            Class modelClass = ObjectClassUtil.analysisClassInfo(this);
            // A ViewModelProvider scoped to this activity returns the same view model after a
            // configuration change instead of building a new one; the cast to VM is unchecked.
            mViewModel = (VM) new ViewModelProvider(this).get(modelClass);
        }
        // Set before the hooks run, so they already see CREATE.
        mState = ActivityState.CREATE;
        initData();
        onCreateActionBar();
        initView();
        // Runs after initView, so observers can update views that already exist.
        onObserveData();
        // Registered only after setup; exitApp later finishes every screen recorded here.
        XiJiuActivityManager.getInstance().pushActivity(mActivityThis);
    }

    /**
     * Activity 被启动
     */
    @Override
    protected void onStart() {
        super.onStart();
        FileLog.i(TAG, "onStart: ");
        mState = ActivityState.START;
    }

    @Override
    protected void onResume() {
        super.onResume();
        FileLog.i(TAG, "onResume: ");
        mState = ActivityState.RESUME;

        // onResume runs each time the screen comes back, and this flag limits onLoadData to the
        // first time.
        if (mIsFirstLoad) {
            mIsFirstLoad = false;
            onLoadData();
        }
    }

    /**
     * Activity 暂停
     */
    @Override
    protected void onPause() {
        super.onPause();
        FileLog.i(TAG, "onPause: ");
        mState = ActivityState.PAUSE;
    }

    /**
     * Activity 不可见
     */
    @Override
    protected void onStop() {
        super.onStop();
        FileLog.i(TAG, "onStop: ");
        mState = ActivityState.STOP;
    }

    /**
     * Activity 退出
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileLog.i(TAG, "onDestroy: ");
        mInfoToast = null;
        mState = ActivityState.DESTROY;
    }

    /**
     * 用户操作 Activity 时被触发
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    /**
     * Activtiy可能被系统回收时被调用，用于保存部分数据
     *
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mState = ActivityState.SAVEINSTANCE;
    }

    /**
     * 与onSaveInstanceState方法成对调用，从异常情况下保存的数据中恢复
     *
     * @param savedInstanceState
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mState = ActivityState.RESTOREINSTANCE;
    }

    /**
     * 当Activity重新启动，在onStart()方法之前调用
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        FileLog.i(TAG, "onRestart: ");
        mState = ActivityState.RESTART;
    }

    /**
     * createView 被解析后
     */
    protected void initData() {

    }

    /**
     * 可选 统一接口 处理 当在Activity是DO数据绑定 或者是xml预编译布局 用于更新
     * 避免 回调 setContentView(mBinding.getRoot())
     *
     */
    protected int onBindLayoutId() {
        return 0;
    }

    /**
     * 可选 统一接口 处理 当在Activity是DO数据绑定 或者是xml预编译布局 用于更新
     * 避免 回调 setContentView(mBinding.getRoot())
     * @return
     */
    protected int onDataBindLayout() {
        return 0;
    }

    /**
     * 可选，ActionBar接口
     * @return
     */
    protected View initActionBarView() {
        return null;
    }

    /**
     * 可选，ActionBar接口
     */
    private void onCreateActionBar() {
        ActionBar actionBar = getSupportActionBar();
        View actionBarView = initActionBarView();
        // Without a support action bar nothing changes; with one, a null custom view hides it and
        // a non-null view replaces its content.
        if (actionBar == null) {
            return;
        }

        if (actionBarView == null) {
            actionBar.hide();
        } else {
            // Home, logo and title are turned off so only the custom view shows in the bar.
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);

            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(actionBarView);
            actionBar.show();
        }

    }

    /**
     * 加载数据
     */
    protected void onLoadData() {

    }

    /**
     * LiveData数据监听
     */
    protected void onObserveData() {

    }

    protected abstract void initView();

    public void showToast(String text) {
        ToastUtil.show(getApplicationContext(), text);
    }

    public void showToast(int resID) {
        // Goes through the overridden getResources, so the default configuration is applied before
        // the lookup.
        String text = getResources().getString(resID);
        showToast(text);
    }

    /**
     * 显示软键盘
     */
    protected void showKeyBord(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(v, 0);
        }
    }

    /**
     * 隐藏软键盘
     */
    protected void hideKeyBord() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Skipped while finishing; with no focused view there is no window token to hide the
        // keyboard from.
        if (!isFinishing() && null != imm) {
            if (null != this.getCurrentFocus()) {
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * 系统字体不跟随调整
     * @return
     */
    @Override
    public Resources getResources() {
        // Runs on every resource lookup, so each call resets the configuration to defaults, which
        // puts fontScale back to 1 and ignores the system font size.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * 系统字体不跟随调整
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // When the system font scale changes, getResources puts the default back before the
        // superclass handles the change.
        if (newConfig.fontScale != 1)
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    protected void showNetErrorToast() {
        showToast("网络异常，请检查网络状态");
    }

    /**
     * Starts a screen by class with no extras.
     */
    protected void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }


    /**
     * 隐藏软键盘
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Skipped when the window's soft input mode is already SOFT_INPUT_STATE_HIDDEN;
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was forced open.
        if (imm != null && getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
