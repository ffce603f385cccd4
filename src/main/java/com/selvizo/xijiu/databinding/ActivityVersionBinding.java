/*
 * Binding base for the version screen. The constructor looks up the back area, the title, the
 * current-version, new-version and check text views from the root once.
 */
package com.selvizo.xijiu.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selvizo.xijiu.R;

/**
 * activity_version 的绑定
 */
public abstract class ActivityVersionBinding extends ViewDataBinding {
    public final LinearLayout llBack;
    public final TextView tvTitle;
    public final TextView tvVersion;
    public final TextView tvNew;
    public final TextView tvCheck;

    protected ActivityVersionBinding(DataBindingComponent bindingComponent, View root) {
        // The third argument is the number of locally observed fields, and this binding tracks
        // none.
        super(bindingComponent, root, 0);
        llBack = root.findViewById(R.id.ll_back);
        tvTitle = root.findViewById(R.id.tv_title);
        tvVersion = root.findViewById(R.id.tv_version);
        tvNew = root.findViewById(R.id.tv_new);
        tvCheck = root.findViewById(R.id.tv_check);
    }
}
