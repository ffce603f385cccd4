// Stand-in for the androidx data-binding runtime (androidx.databinding), which is not served.
package androidx.databinding;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * 设置 Activity 的布局，并由应用合并后的 mapper 创建对应的绑定类。
 */
public class DataBindingUtil {
    private static final DataBinderMapper sMapper = new DataBinderMapperImpl();

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return (T) sMapper.getDataBinder(null, content.getChildAt(0), layoutId);
    }
}
