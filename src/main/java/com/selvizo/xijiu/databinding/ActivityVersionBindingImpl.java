/*
 * Concrete version-screen binding that adds nothing of its own and hands the component and root
 * view to its abstract base.
 */
package com.selvizo.xijiu.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class ActivityVersionBindingImpl extends ActivityVersionBinding {
    public ActivityVersionBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
