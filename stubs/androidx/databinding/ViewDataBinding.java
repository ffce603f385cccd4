// Stand-in for the androidx data-binding runtime (androidx.databinding), which is not served.
package androidx.databinding;

import android.view.View;

/**
 * 各布局绑定类的基类，只保存根 View。
 */
public abstract class ViewDataBinding {
    private final View mRoot;

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }
}
