/*
 * Registers the app package's binding mapper with the merged mapper, so bindings for the app's
 * layouts can be resolved.
 */
package androidx.databinding;

/**
 * 应用合并后的 mapper（数据绑定构建生成的那一个）：登记本应用的 mapper 及其依赖。
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.selvizo.xijiu.DataBinderMapperImpl());
    }
}
