/*
 * Concrete web-page binding with no logic of its own, forwarding its component and root view to
 * the abstract base.
 */
package com.selvizo.xijiu.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class ActivityWebBindingImpl extends ActivityWebBinding {
    public ActivityWebBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
