/*
 * Binding base for the web page layout. The constructor looks up the content container, the
 * WebView, a frame for video and the loading progress bar from the root once, and keeps them in
 * public final fields for the screen to use.
 */
package com.selvizo.xijiu.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selvizo.xijiu.R;

/**
 * activity_web 的绑定
 */
public abstract class ActivityWebBinding extends ViewDataBinding {
    public final LinearLayout llContent;
    public final WebView webView;
    public final FrameLayout flVideo;
    public final ProgressBar webviewProgress;

    protected ActivityWebBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        llContent = root.findViewById(R.id.ll_content);
        webView = root.findViewById(R.id.web_view);
        flVideo = root.findViewById(R.id.fl_video);
        webviewProgress = root.findViewById(R.id.webview_progress);
    }
}
