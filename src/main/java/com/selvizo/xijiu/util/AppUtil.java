/*
 * Reads the installed package's versionName. If the package lookup fails, it logs the error and
 * returns an empty string.
 */
package com.selvizo.xijiu.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    /**
     * 当前安装包的 versionName
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            FileLog.e("AppUtil", e);
            return "";
        }
    }
}
