/*
 * Tracks live activities in one static stack, with the newest on top, so code can find the current
 * activity and finish one activity, every activity of a class, every activity above a class, or
 * all of them. Every finish goes through finishActivity(Activity), which removes the entry before
 * calling finish. Because of that, loops that keep reading the top always shrink the stack. The
 * shown code takes no lock on the stack.
 */
package com.selvizo.xijiu.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

public class XiJiuActivityManager {

    private static final String TAG = "XiJiuActivityManager";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile XiJiuActivityManager mInstance;
    /**
     * The stack is static, so it is shared no matter which instance is used and also through
     * getActivityStack.
     */
    private static Stack<Activity> mActivityStack = new Stack<>();

    private XiJiuActivityManager() {
    }

    public static XiJiuActivityManager getInstance() {
        if (mInstance == null) {
            synchronized (XiJiuActivityManager.class) {
                if (mInstance == null) {
                    mInstance = new XiJiuActivityManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 压入栈
     */
    public void pushActivity(Activity activity) {
        if (activity != null) {
            mActivityStack.push(activity);
        }
    }

    /**
     * 出栈
     */
    public void popActivity(Activity activity) {
        if (activity != null && !mActivityStack.isEmpty()) {
            // Removes the first equal entry wherever it sits in the stack, not only the top; an
            // activity that was never pushed leaves the stack unchanged.
            mActivityStack.remove(activity);
        }
    }

    /**
     * 获取当前Activity
     */
    public Activity getCurrentActivity() {
        if (!mActivityStack.isEmpty()) {
            // The last element is the one pushed most recently.
            return mActivityStack.lastElement();
        }
        return null;
    }

    /**
     * 结束当前Activity
     */
    public void finishCurrentActivity() {
        if (!mActivityStack.isEmpty()) {
            finishActivity(mActivityStack.lastElement());
        }
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // Removing the activity before finish() makes getCurrentActivity return the next one
            // down, which the loops below rely on to end.
            popActivity(activity);
            activity.finish();
        }
    }

    /**
     * 结束指定类的所有Activity
     */
    public void finishActivity(Class<?> cls) {
        // 遍历副本，避免结束时修改栈导致并发修改异常
        for (Activity activity : new ArrayList<>(mActivityStack)) {
            // Matches the exact class only, so instances of subclasses are left running.
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }
    /**
     * 结束指定Activity之上的所有Activity
     */
    public void finishTopActivity(Class<?> cls) {
        if(cls==null){
            return;
        }
        // Finishes from the top until an instance of cls is on top; if no such instance is in the
        // stack, every activity gets finished.
        while (true) {
            Activity topActivity = getCurrentActivity();
            if(topActivity==null){
                return;
            }
            if(!topActivity.getClass().equals(cls)){
                finishActivity(topActivity);
            }else {
                return;
            }
        }
    }
    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        while (!mActivityStack.isEmpty()) {
            Activity topActivity = getCurrentActivity();
            finishActivity(topActivity);
        }
        mActivityStack.clear();
    }

    /**
     * Returns the live stack, so changes made through it change what the manager sees.
     */
    public static Stack<Activity> getActivityStack(){
        return mActivityStack;
    }
}
