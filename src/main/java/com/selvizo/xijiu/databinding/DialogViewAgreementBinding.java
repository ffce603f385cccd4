/*
 * Binding base for the agreement dialog. The constructor looks up the privacy, agreement, cancel
 * and confirm text views from the dialog's root view once and exposes them as public final fields.
 */
package com.selvizo.xijiu.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selvizo.xijiu.R;

/**
 * dialog_view_agreement 的绑定
 */
public abstract class DialogViewAgreementBinding extends ViewDataBinding {
    public final TextView tvPrivacy;
    public final TextView tvAgreement;
    public final TextView tvCancel;
    public final TextView tvConfirm;

    protected DialogViewAgreementBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        tvPrivacy = root.findViewById(R.id.tv_privacy);
        tvAgreement = root.findViewById(R.id.tv_agreement);
        tvCancel = root.findViewById(R.id.tv_cancel);
        tvConfirm = root.findViewById(R.id.tv_confirm);
    }
}
