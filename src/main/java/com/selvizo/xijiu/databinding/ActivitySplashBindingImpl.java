/*
 * Concrete splash binding that adds nothing of its own and passes the component and root view to
 * its abstract base.
 */
package com.selvizo.xijiu.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class ActivitySplashBindingImpl extends ActivitySplashBinding {
    public ActivitySplashBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
