/*
 * Concrete agreement-dialog binding that adds nothing and forwards the component and root view to
 * its abstract base.
 */
package com.selvizo.xijiu.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class DialogViewAgreementBindingImpl extends DialogViewAgreementBinding {
    public DialogViewAgreementBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
