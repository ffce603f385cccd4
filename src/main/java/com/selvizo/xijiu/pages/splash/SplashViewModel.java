/*
 * View model for the splash screen; only hands the Application to BaseViewModel.
 */
package com.selvizo.xijiu.pages.splash;

import android.app.Application;

import com.selvizo.xijiu.BaseViewModel;

public class SplashViewModel extends BaseViewModel {
    public SplashViewModel(Application application) {
        super(application);
    }
}
