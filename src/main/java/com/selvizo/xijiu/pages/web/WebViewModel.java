/*
 * View model for the web page; it only passes the application to BaseViewModel.
 */
package com.selvizo.xijiu.pages.web;

import android.app.Application;

import com.selvizo.xijiu.BaseViewModel;

public class WebViewModel extends BaseViewModel {


    public WebViewModel(Application application) {
        super(application);
    }
}
