/*
 * Splash screen that fades its content in, then requires privacy consent, checks for a newer
 * version, and either offers an APK update or moves on to the web home page. The end of the fade
 * picks the path: without stored consent the agreement popup comes first, and accepting it stores
 * consent and starts the version request. The version LiveData observer then shows an update
 * dialog or calls toNext. Download results come back through the DownloadObserver callbacks, where
 * success hands the saved file to the system installer.
 */
package com.selvizo.xijiu.pages.splash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.selvizo.xijiu.AppApplication;
import com.selvizo.xijiu.BaseActivity;
import com.selvizo.xijiu.R;
import com.selvizo.xijiu.constant.MMKVConstant;
import com.selvizo.xijiu.databinding.ActivitySplashBinding;
import com.selvizo.xijiu.download.DownloadObserver;
import com.selvizo.xijiu.download.MyDownloadManager;
import com.selvizo.xijiu.entity.VersionBean;
import com.selvizo.xijiu.pages.web.WebActivity;
import com.selvizo.xijiu.permission.PermissionCallback;
import com.selvizo.xijiu.permission.RuntimePermissionUtil;
import com.selvizo.xijiu.util.AppUtil;
import com.selvizo.xijiu.util.CompareVersionUtil;
import com.selvizo.xijiu.util.FileLog;
import com.selvizo.xijiu.util.MMKVUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.FullScreenPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.io.File;

/**
 * Implements DownloadObserver so the download manager can report back through onSuccess and
 * onFailed.
 */
public class SplashActivity extends BaseActivity<SplashViewModel, ActivitySplashBinding> implements DownloadObserver {
    private ObjectAnimator alphaAnimIn;
    /**
     * Property name looked up on the target view, so the animator drives its alpha from 0
     * (invisible) to 1 (opaque) over 2000 ms.
     */
    private static final String ANIMATOR_STYLE = "alpha";
    private static final float ANIMATOR_VALUE_START = 0f;
    private static final float ANIMATOR_VALUE_END = 1f;
    private static final int ANIMATOR_DURATION = 2000;

    @Override
    protected int onDataBindLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        // A second copy of this screen, opened with an intent action while the task already has a
        // root, closes at once instead of running the flow again.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (action != null) {
                finish();
                return;
            }
        }
        // This screen is registered before any download can start; onDestroy unregisters it.
        MyDownloadManager.getInstance().init(mActivityThis);
        MyDownloadManager.getInstance().setDownloadStateReceiver(this);

        alphaAnimIn = ObjectAnimator.ofFloat(mBinding.clContent, ANIMATOR_STYLE, ANIMATOR_VALUE_START, ANIMATOR_VALUE_END);
        alphaAnimIn.setDuration(ANIMATOR_DURATION);
        alphaAnimIn.start();
        alphaAnimIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Consent is read when the fade ends: false, the default when nothing is stored,
                // shows the agreement popup, and true goes straight to the version check.
                if (!MMKVUtil.getInstance().getValue(MMKVConstant.AGREE_PRIVACY_POLICY, false)) {
                    showAgreementDialog();
                } else {
                    initAppData();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Continues a fade paused in onStop; on an animator that is not paused it has no effect.
        if (alphaAnimIn != null) {
            alphaAnimIn.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pausing while hidden holds back the end callback, so the popup or version check does not
        // start in the background.
        if (alphaAnimIn != null) {
            alphaAnimIn.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyDownloadManager.getInstance().removeDownloadStateReceiver(this);
        if (alphaAnimIn != null) {
            // Listeners are removed first because cancel notifies onAnimationEnd, which would
            // otherwise open a popup or request the version on a destroyed screen.
            alphaAnimIn.removeAllListeners();
            alphaAnimIn.cancel();
            alphaAnimIn = null;
        }
    }

    @Override
    protected void onObserveData() {
        super.onObserveData();
        mViewModel.getVersionBean().observe(this, versionBean -> {
            if (versionBean != null) {
                // When compareVersionName returns true, a dialog that ignores outside taps and
                // Back offers the update; the last asConfirm argument, taken from isForceUpdate,
                // is XPopup's hide-cancel flag, so a forced update shows only the download button.
                if (CompareVersionUtil.compareVersionName(versionBean.getVersion(), AppUtil.getVersionName(mActivityThis))) {
                    new XPopup.Builder(mActivityThis)
                            .dismissOnTouchOutside(false)
                            .dismissOnBackPressed(false)
                            .asConfirm("版本更新", versionBean.getUpdateContent(), "取消", "立即更新", () -> downloadApk(versionBean), this::toNext, versionBean.isForceUpdate())
                            .show();
                } else {
                    toNext();
                }
            } else {
                toNext();
            }
        });
    }

    private void toWeb(String url, boolean isHome) {
        Intent intent = new Intent(mActivityThis, WebActivity.class);
        intent.putExtra("web_url", url);
        // The agreement links pass false here and toNext passes true.
        intent.putExtra("web_to", isHome);
        startActivity(intent);
    }

    private void toNext() {
        //跳转到web页面
        toWeb("http://mall-sit.shop.example/pages/shop.html?env=app&_console_=1#/home", true);
        finish();
    }

    private void initAppData() {
        mViewModel.getVersion();
    }

    /**
     * Timestamp taken when a download starts. It forms the file name, and install rebuilds the
     * same name from it, so time 123 gives 123-xijiu.apk in both places; it must not change
     * between download and onSuccess.
     */
    long time;

    private void downloadApk(VersionBean versionBean) {
        // A denied permission reaches the empty Failure callback, so nothing is downloaded and no
        // message appears.
        RuntimePermissionUtil.requestSDCard(mActivityThis, new PermissionCallback() {
            @Override
            public void succeed() {
                time = System.currentTimeMillis();
                MyDownloadManager.getInstance().download(versionBean.getDownloadUrl(), time + "-xijiu.apk");
            }

            @Override
            public void Failure() {

            }
        });


    }

    /**
     * 手动安装apk
     */
    public void install(Activity context) {
        //公共下载目录
        File downPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), time + "-xijiu.apk");
        FileLog.i(TAG, downPath.getAbsolutePath());

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // getUriForFile throws unless a FileProvider with this authority covers the public
        // Downloads folder; the content URI plus the read grant lets the package installer open
        // the file.
        Uri uri = FileProvider.getUriForFile(context, "com.ralvinor.junpinhui.fileProvider", downPath);
        FileLog.i(TAG, uri.toString());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
    //------------------------Download apk-----------------------------

    @Override
    public void onSuccess() {
        // Errors from install, such as a provider that is not set up or no app to handle the
        // intent, are caught and shown as a failure toast.
        try {
            FileLog.i(TAG, "开始安装");
            install(mActivityThis);
        } catch (Exception e) {
            FileLog.e(TAG, e.getMessage());
            showToast("安装失败");
        }
    }

    @Override
    public void onFailed() {
        showToast("下载失败");
    }


    private void showAgreementDialog() {
        AgreementPopup agreementPopup = new AgreementPopup(mActivityThis);
        BasePopupView basePopupView = new XPopup.Builder(mActivityThis).asCustom(agreementPopup);
        if (!basePopupView.isShow()) {
            basePopupView.show();
        }
    }


    /**
     * 协议弹窗
     */
    public class AgreementPopup extends FullScreenPopupView {

        public AgreementPopup(Context context) {
            super(context);
        }

        @Override
        protected void onCreate() {
            TextView tvCancel = findViewById(R.id.tv_cancel);
            TextView tvConfirm = findViewById(R.id.tv_confirm);
            TextView tvPrivacy = findViewById(R.id.tv_privacy);
            TextView tvAgreement = findViewById(R.id.tv_agreement);
            tvPrivacy.setOnClickListener(v -> {
                //隐私政策
                toWeb("https://mall.shop.example/pages/276.html", false);
            });
            tvAgreement.setOnClickListener(v -> {
                //服务协议
                toWeb("https://mall.shop.example/pages/270.html", false);
            });
            // Declining opens a second confirmation: "暂不" exits the app, while "去同意" has an empty
            // handler and leaves the agreement popup open.
            tvCancel.setOnClickListener(v -> {
                new XPopup.Builder(mActivityThis)
                        .asConfirm("温馨提示", "您需要同意才能继续使用我们的服务哦。", "暂不", "去同意", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {

                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                //退出app
                                AppApplication.exitApp();
                            }
                        }, false)
                        .show();
            });
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //关闭弹窗，获取版本，看是否需要更新
                    dismiss();
                    FileLog.i(SplashActivity.this.TAG, "同意了协议");
                    // Consent is saved before the version request, so later launches skip this
                    // popup.
                    MMKVUtil.getInstance().saveValue(MMKVConstant.AGREE_PRIVACY_POLICY, true);
                    initAppData();
                }
            });
        }

        @Override
        protected void onShow() {
            super.onShow();

        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.dialog_view_agreement;
        }
    }
}
