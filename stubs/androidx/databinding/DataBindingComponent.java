// Stand-in for the androidx data-binding runtime (androidx.databinding), which is not served.
package androidx.databinding;

/**
 * 绑定组件接口；本项目不提供任何组件，调用方传 null。
 */
public interface DataBindingComponent {
}
