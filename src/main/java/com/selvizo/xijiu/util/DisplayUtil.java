/*
 * Reads the platform's status-bar height resource in pixels, giving 0 when the resource is absent,
 * and converts pixels to rounded dp.
 */
package com.selvizo.xijiu.util;

import android.content.Context;
import android.content.res.Resources;

public class DisplayUtil {

    /**
     * 状态栏高度（px）
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int pxTodp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest dp: 45 px at density 2.0 gives 22.5 +
        // 0.5, which is 23.
        return (int) (px / density + 0.5f);
    }
}
