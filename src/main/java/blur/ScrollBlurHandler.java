/*
 * Declares scroll-to-blur calculations for a view type. Every method defaults to doing nothing, so
 * an implementation overrides only the variants it supports.
 */
package blur;

import android.view.View;

public interface ScrollBlurHandler<T extends View> {

    /**
     * 根据滚动位置计算顶部和底部的模糊程度
     */
    default void calculateScroll(T scrollView, int topOffset, int bottomOffset, View topBlurView,
            View bottomBlurView, BlurPercentListener listener) {}

    /**
     * 计入嵌套滑动偏移 offset 后计算顶部和底部的模糊程度
     */
    default void calculateNestedScroll(T scrollView, int topOffset, int bottomOffset, View topBlurView,
            View bottomBlurView, float offset, BlurPercentListener listener) {}

    /**
     * Entry point without offsets; both implementations in this package route it to their
     * applyScrollBlur.
     */
    @Deprecated
    default void calculateNestedScrollLegacy(T scrollView, View topBlurView, View bottomBlurView,
            BlurPercentListener listener) {}
}
