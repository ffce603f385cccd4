/*
 * On every global layout pass, sets the view's height so its bottom meets the bottom of the
 * window's visible frame. Layout is requested only when the height actually changes.
 */
package com.selvizo.xijiu.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * 让指定 View 的底部停在可见区域底部，不被底部导航栏遮挡
 */
public class AndroidBottomSoftBar {

    public static void assistActivity(View content, Activity activity) {
        content.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int[] location = new int[2];
            content.getLocationOnScreen(location);
            // Example: with the visible bottom at 2000 and the view's top at 300 on screen, the
            // height becomes 1700.
            int height = r.bottom - location[1];
            ViewGroup.LayoutParams params = content.getLayoutParams();
            // A zero or negative height, with the view at or below the visible bottom, leaves the
            // layout alone.
            if (height > 0 && params.height != height) {
                params.height = height;
                content.requestLayout();
            }
        });
    }
}
