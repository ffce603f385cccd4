/*
 * Shows the installed version, asks the view model for the latest version, and lets the check
 * button offer a download and install when the server's version compares as newer. The observer on
 * getVersionBean sets needUpdate and mVersionBean, and the click handler reads them. downloadApk
 * asks for storage permission, registers this activity with the MyDownloadManager singleton and
 * names the file from the current time. The manager reports back through onSuccess or onFailed.
 * onSuccess rebuilds the same file name from time to start the package installer, and onDestroy
 * unregisters the activity from the manager.
 */
package com.selvizo.xijiu.pages.version;

import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;

import com.selvizo.xijiu.BaseActivity;
import com.selvizo.xijiu.R;
import com.selvizo.xijiu.databinding.ActivityVersionBinding;
import com.selvizo.xijiu.download.DownloadObserver;
import com.selvizo.xijiu.download.MyDownloadManager;
import com.selvizo.xijiu.entity.VersionBean;
import com.selvizo.xijiu.permission.PermissionCallback;
import com.selvizo.xijiu.permission.RuntimePermissionUtil;
import com.selvizo.xijiu.util.AppUtil;
import com.selvizo.xijiu.util.CompareVersionUtil;
import com.selvizo.xijiu.util.FileLog;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.io.File;

public class VersionActivity extends BaseActivity<VersionViewModel, ActivityVersionBinding> implements DownloadObserver {
    // 是否需要更新
    private boolean needUpdate = false;

    /**
     * Assigned only together with needUpdate = true, so it is non-null whenever the click handler
     * builds the dialog.
     */
    private VersionBean mVersionBean;
    /**
     * Milliseconds taken when a download starts; it forms the file name "<time>-know.apk", and
     * onSuccess rebuilds the path from it, so it must not change between starting a download and
     * its completion.
     */
    long time;

    @Override
    protected int onDataBindLayout() {
        return R.layout.activity_version;
    }

    @Override
    protected void initView() {
        mBinding.llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mBinding.tvTitle.setText("版本更新");
        // Shows the local version name with a "v" prefix, e.g. "1.2.0" is shown as "v1.2.0".
        mBinding.tvVersion.setText(String.format("v%s", AppUtil.getVersionName(mActivityThis)));
    }

    @Override
    protected void initData() {
        super.initData();
        // Only starts the request; the result arrives later through the getVersionBean observer in
        // onObserveData.
        mViewModel.getVersion();
    }

    @Override
    protected void onObserveData() {
        super.onObserveData();
        mViewModel.getVersionBean().observe(this, new Observer<VersionBean>() {
            @Override
            public void onChanged(VersionBean versionBean) {
                if (null == versionBean) {
                    return;
                }
                String netVersionName = versionBean.getVersion();
                String localVersionName = AppUtil.getVersionName(mActivityThis);
                // An empty server version leaves tvNew and needUpdate as they were.
                if (TextUtils.isEmpty(netVersionName)) {
                    return;
                }
                mBinding.tvNew.setText("v" + netVersionName);
                // needUpdate is only ever set to true here and never cleared, so once a newer
                // version has been seen it stays offered.
                if (CompareVersionUtil.compareVersionName(netVersionName, localVersionName)) {
                    needUpdate = true;
                    mVersionBean = versionBean;
                }
            }
        });
        mBinding.tvCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While no newer version is known, a tap on the check button does nothing.
                if (needUpdate) {
                    // The dialog cannot be closed by touching outside or pressing back, so it ends
                    // only through one of its two buttons.
                    new XPopup.Builder(mActivityThis).dismissOnTouchOutside(false).dismissOnBackPressed(false).asConfirm("版本更新",
                            mVersionBean.getUpdateContent(),
                            "取消", "立即更新", new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    downloadApk(mVersionBean);
                                }
                            }, new OnCancelListener() {
                                @Override
                                public void onCancel() {

                                }
                            }, false).show();

                }
            }
        });
    }


    private void downloadApk(final VersionBean versionBean) {
        RuntimePermissionUtil.requestSDCard(mActivityThis, new PermissionCallback() {
            @Override
            public void succeed() {
                // Set before download() so that the saved file name and the path rebuilt in
                // onSuccess use the same value.
                time = System.currentTimeMillis();
                MyDownloadManager.getInstance().setDownloadStateReceiver(VersionActivity.this);
                MyDownloadManager.getInstance().download(versionBean.getDownloadUrl(), time + "-know.apk");
            }

            @Override
            public void Failure() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager is a singleton, so without this it would keep calling onSuccess or onFailed
        // on a destroyed activity.
        MyDownloadManager.getInstance().removeDownloadStateReceiver(this);
    }

    //下载完成，安装本页下载的 apk
    @Override
    public void onSuccess() {
        try {
            // This file and name must match where download() saved the apk, or the installer gets
            // a missing file.
            File downPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), time + "-know.apk");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(mActivityThis, "com.ralvinor.junpinhui.fileProvider", downPath), "application/vnd.android.package-archive");
            startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as an authority that does not match a declared provider, ends
            // here: it is logged and the user sees an install-failed toast.
            FileLog.e(TAG, e.getMessage());
            showToast("安装失败");
        }
    }

    @Override
    public void onFailed() {
        showToast("下载失败");
    }
}
