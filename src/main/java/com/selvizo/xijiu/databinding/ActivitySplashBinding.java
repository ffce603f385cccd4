/*
 * Binding base for the splash layout. Its constructor looks up the content container in the given
 * root view once and keeps it in a public final field.
 */
package com.selvizo.xijiu.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selvizo.xijiu.R;

/**
 * activity_splash 的绑定
 */
public abstract class ActivitySplashBinding extends ViewDataBinding {
    public final LinearLayout clContent;

    protected ActivitySplashBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        clContent = root.findViewById(R.id.cl_content);
    }
}
