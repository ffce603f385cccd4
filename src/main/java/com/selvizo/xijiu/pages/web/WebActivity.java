/*
 * Hosts a WebView that loads the "web_url" extra, while the "web_to" extra picks the back
 * behaviour. With web_to the back button walks the page history and ends with an exit prompt;
 * without it, back closes the activity. The activity enables JavaScript, storage and multiple
 * windows, and registers a JSClass whose pageUrl it updates in onPageStarted. The chrome client
 * handles fullscreen video in flVideo, the progress bar, alerts and file choosing through a
 * permission request and an image picker. A clickPay flag is set from the "clickPay" bus, cleared
 * by "weChatPayCode" or onNewIntent, and while it is set each onResume calls the page's
 * queryPayStatus. Every value from a bus or intent goes through escapeJs before it is put into a
 * javascript: URL.
 */
package com.selvizo.xijiu.pages.web;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.selvizo.xijiu.AppApplication;
import com.selvizo.xijiu.BaseActivity;
import com.selvizo.xijiu.R;
import com.selvizo.xijiu.databinding.ActivityWebBinding;
import com.selvizo.xijiu.permission.PermissionCallback;
import com.selvizo.xijiu.permission.RuntimePermissionUtil;
import com.selvizo.xijiu.util.AndroidBottomSoftBar;
import com.selvizo.xijiu.util.AndroidBug5497Workaround;
import com.selvizo.xijiu.util.FileLog;
import com.selvizo.xijiu.util.LiveDataBus;
import com.selvizo.xijiu.util.picturehelper.ImageCroppingUtil;
import com.selvizo.xijiu.util.picturehelper.ImageSelectedCallBack;
import com.selvizo.xijiu.util.picturehelper.MediaLoader;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class WebActivity extends BaseActivity<WebViewModel, ActivityWebBinding> {

    /**
     * Set by initData and loaded at the end of initView, so initData has to run first.
     */
    String url;
    //是否是首页跳转
    boolean isHome;
    /**
     * True while a payment started from the page may still be open; onResume queries the page when
     * it is set.
     */
    private boolean clickPay;
    /**
     * Pending file-chooser callback: WebView expects exactly one onReceiveValue call per chooser,
     * with either the picked files or null, and the field is cleared afterwards so a later chooser
     * can be served.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * Non-null only while a fullscreen view from onShowCustomView is shown in flVideo;
     * mCustomViewCallback belongs to that view.
     */
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    @Override
    protected int onDataBindLayout() {
        return R.layout.activity_web;
    }

    @Override
    protected void initData() {
        super.initData();
        url = getIntent().getStringExtra("web_url");
        // Defaults to true when the extra is absent, so only callers that pass false, such as
        // JSClass's privacy and agreement links, get the plain close-on-back behaviour.
        isHome = getIntent().getBooleanExtra("web_to", true);
    }

    @Override
    protected void initView() {
        AndroidBottomSoftBar.assistActivity(mBinding.llContent, mActivityThis);
        AndroidBug5497Workaround.assistActivity(mActivityThis);
        //WebView加载web资源
        WebSettings settings = mBinding.webView.getSettings();
        String userAgent = settings.getUserAgentString();
        FileLog.i(TAG, "UserAgent = " + userAgent);

        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setSupportMultipleWindows(true);
        // 支持使用js
        settings.setJavaScriptEnabled(true);
        // 允许JS执行window.open动作
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        mBinding.webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        settings.setDisplayZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置资源加载
        settings.setLoadsImagesAutomatically(true);

        settings.setDefaultTextEncodingName("utf-8");

        JSClass jsClass = new JSClass(mActivityThis);
        // Page scripts reach the bridge methods as window.android.<method>.
        mBinding.webView.addJavascriptInterface(jsClass, "android");

        mBinding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Updated at the start of each navigation so fromShop checks the page that is
                // loading now, not the previous one.
                jsClass.pageUrl = url;
            }

            //页面加载完成
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                FileLog.i(TAG, "onPageFinished: " + url);
                // Runs after every finished load, including in-page navigations that reach
                // onPageFinished.
                imageReset();
            }
        });
        mBinding.webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                FileLog.d(TAG, "url = " + url + "\n userAgent = " + userAgent + " \n contentDisposition = " + contentDisposition + " \n mimetype = " + mimetype + " \n contentLength = " + contentLength);
                // Downloads are not saved by the WebView; the URL is handed to whichever app
                // handles ACTION_VIEW for it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        WebChromeClient chromeClient = new WebChromeClient() {

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                return true;
            }


            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // 旧的视图已存在则无需再进行加载。
                if (mCustomView != null) {
                    // A fullscreen view is already shown, so the new one is refused by telling
                    // WebView it has been hidden at once.
                    callback.onCustomViewHidden();
                    return;
                }
                mCustomView = view;
                mCustomView.setVisibility(View.VISIBLE);
                mCustomViewCallback = callback;
                // Fullscreen is shown by placing the WebView's view inside flVideo and making that
                // container visible.
                mBinding.flVideo.addView(mCustomView);
                mBinding.flVideo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                hideCustomView();
            }

            //计算进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again, so a new load brings
                // it back.
                if (newProgress >= 100) {
                    mBinding.webviewProgress.setVisibility(View.GONE); // 加载完网页进度条消失
                } else {
                    mBinding.webviewProgress.setVisibility(View.VISIBLE);
                    mBinding.webviewProgress.setProgress(newProgress); // 开始加载网页时显示进度条
                }
            }

            //接收到标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                FileLog.i(TAG, "onReceivedTitle: " + title);
            }

            // 获取Web 页中的提示框，也就是js 的 alert() 弹出确认框内容及按钮点击事件
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                FileLog.i(TAG, "onJsAlert: " + message);
                // A native dialog replaces the page's alert; result.confirm() must be called or
                // the page stays blocked, and setCancelable(false) makes the button the only way
                // out.
                new AlertDialog.Builder(mActivityThis)
                        .setTitle("Alert对话框")
                        .setMessage(message)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .show();
                //返回true
                return true;
            }

            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                FileLog.i(TAG, "onJsPrompt: ");
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                FileLog.i(TAG, "onJsConfirm: ");
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                FileLog.i(TAG, "onPermissionRequest: ");
            }

            @Override
            public void onCloseWindow(WebView window) {

            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                //处理网页加载的时候要求选择图片 FileChooserParams
                FileLog.i(TAG, "onShowFileChooser: ");
                // Kept until requestPermission's callbacks resolve it with an image or null.
                uploadMessageAboveL = filePathCallback;
                requestPermission();
                // Returning true tells WebView that this code now owns filePathCallback.
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                FileLog.i(TAG + " JS日志 ", consoleMessage);
                return super.onConsoleMessage(consoleMessage);
            }
        };

        mBinding.webView.setWebChromeClient(chromeClient);

        FileLog.i(TAG, url);
        mBinding.webView.loadUrl(url);

        AlbumConfig albumConfig = AlbumConfig.newBuilder(mActivityThis)
                .setAlbumLoader(new MediaLoader())
                .setLocale(Locale.getDefault())
                .build();
        Album.initialize(albumConfig);
    }

    private void requestPermission() {
        // Requests camera and storage read access; on success a picker for one image opens, and a
        // cancel or a denial sends null so the page's file input is released.
        RuntimePermissionUtil.requestPermission(mActivityThis, new PermissionCallback() {
            @Override
            public void succeed() {
                //底部弹出选择器
                ImageCroppingUtil.justSelectImage(mActivityThis, 1, new ImageSelectedCallBack() {
                    @Override
                    public void selectedResultList(List<String> selectedResultList) {
                        FileLog.i(TAG, "选择了: " + selectedResultList.size() + " 张图片");
                        String imagePath;
                        if (selectedResultList.size() > 0) {
                            imagePath = selectedResultList.get(0);
                            FileLog.i(TAG, "imagePath: " + imagePath);
                            // The chooser was already answered or never pending, so the picked
                            // image is dropped.
                            if (uploadMessageAboveL == null) {
                                return;
                            }
                            Uri[] results = new Uri[]{Uri.fromFile(new File(imagePath))};
                            uploadMessageAboveL.onReceiveValue(results);
                            uploadMessageAboveL = null;
                        }
                    }

                    @Override
                    public void selectedCancel(String msg) {
                        FileLog.i(TAG, msg);
                        if (uploadMessageAboveL != null) {
                            uploadMessageAboveL.onReceiveValue(null);
                            uploadMessageAboveL = null;
                        }
                    }
                });
            }

            @Override
            public void Failure() {
                FileLog.i(TAG, "Failure:  拒绝了权限申请");
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
            }
        }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);

    }

    @Override
    protected void onObserveData() {
        super.onObserveData();
        LiveDataBus.get().with("weChatCode", String.class).observe(this, it -> {
            FileLog.i(TAG, it);
            // The code is wrapped into a call to the page's onWeChatResp; escapeJs keeps quotes
            // inside it from ending the string.
            mBinding.webView.loadUrl("javascript:onWeChatResp('" + escapeJs(it) + "')");
        });

        LiveDataBus.get().with("weChatPayCode", String.class).observe(this, it -> {
            FileLog.i(TAG, it);
            // Cleared before the query so the next onResume does not run a second status query.
            clickPay = false;
            mBinding.webView.loadUrl("javascript:queryPayStatus('" + escapeJs(it) + "')");
        });

        LiveDataBus.get().with("clickPay", String.class).observe(this, it -> {
            FileLog.i(TAG, it);
            // Any non-empty value marks a payment as pending; an empty value clears it.
            clickPay = !TextUtils.isEmpty(it);
        });
    }

    @Override
    public void onBackPressed() {
        // A page opened with web_to false just closes on back.
        if (!isHome) {
            FileLog.i(TAG, "协议页面");
            super.onBackPressed();
        } else {
            // On the home page, back goes through the WebView history first and offers to exit the
            // app only at its start.
            if (mBinding.webView.canGoBack()) {
                FileLog.i(TAG, "goBack: ");
                mBinding.webView.goBack();
            } else {
                exitApp();
            }
        }
    }

    //图片宽度样式设置
    private void imageReset() {
        // Makes every img element at most as wide as the page and keeps its aspect ratio by
        // setting height to auto.
        mBinding.webView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName('img'); for(var i=0;i<objs.length;i++) {var img = objs[i];  img.style.maxWidth = '100%'; img.style.height = 'auto'; }})()");
    }

    private void exitApp() {
        // The prompt cannot be closed by an outside tap or by back; only its buttons end it.
        new XPopup.Builder(mActivityThis).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                .asConfirm("提示", "您确定要退出APP吗?", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        AppApplication.exitApp();
                    }
                }).show();

    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: " + clickPay);
        // Covers the return from a payment app: with clickPay still set, the page is asked to
        // check the payment without an order number.
        if (clickPay) {
            mBinding.webView.loadUrl("javascript:queryPayStatus()");
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FileLog.i(TAG, "onNewIntent: ");
        Uri uri = intent.getData();
        if (uri != null) {
            // The query part after "?" is used as the order number, e.g. a URI ending in "?12345"
            // passes "12345"; with no query, escapeJs gets null and the concatenation inserts the
            // text "null".
            String orderNo = uri.getQuery();
            FileLog.i(TAG, "query: " + orderNo);
            mBinding.webView.loadUrl("javascript:queryPayStatus('" + escapeJs(orderNo) + "')");
            clickPay = false;
        }
    }

    // 转义后可安全放入单引号 JS 字符串中
    private static String escapeJs(String value) {
        // Backslashes are doubled first so the backslashes added by the later replacements are not
        // doubled again; e.g. a'b becomes a\x27b and a line break becomes \n.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\x27").replace("%", "\\x25")
                .replace("\n", "\\n").replace("\r", "\\r").replace("<", "\\x3c");
    }

    /**
     * Does nothing when no fullscreen view is shown; otherwise it removes the view, hides flVideo
     * and then tells WebView through the saved callback, logging any exception that callback
     * throws.
     */
    private void hideCustomView() {
        if (mCustomView == null) {
            return;
        }
        mCustomView.setVisibility(View.GONE);
        mBinding.flVideo.removeView(mCustomView);
        // Cleared so onShowCustomView accepts a new view and further hide calls stop at the null
        // check.
        mCustomView = null;
        mBinding.flVideo.setVisibility(View.GONE);
        try {
            mCustomViewCallback.onCustomViewHidden();
        } catch (Exception e) {
            FileLog.i(TAG, e);
        }
    }
}
