/*
 * View model for the version page; it only passes the application to BaseViewModel.
 */
package com.selvizo.xijiu.pages.version;

import android.app.Application;

import com.selvizo.xijiu.BaseViewModel;

public class VersionViewModel extends BaseViewModel {


    public VersionViewModel(Application application) {
        super(application);
    }
}
