// Stand-in for the androidx data-binding runtime (androidx.databinding), which is not served.
package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

/**
 * 数据绑定适配器库的 mapper：该库没有布局，什么都不认识。
 */
public class DataBinderMapperImpl extends DataBinderMapper {
}
