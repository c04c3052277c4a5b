/*
 * Derives top and bottom blur fractions for a WebView from its scroll position and its page height
 * scaled to view pixels. Both edges use the single 6dp topBlurDy: the top fraction grows with
 * scrollY, and the bottom fraction grows with the content still below the viewport. Each fraction
 * is rounded to hundredths and capped at 1. Results are kept in topPercent and bottomPercent, and
 * on ROMs flagged by needsBlurFallback any value under 1 is sent as 0.
 */
package blur;

import android.view.View;
import android.webkit.WebView;

import com.torviria.core.utils.DisplayUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.VLogger;

public class WebViewScrollBlur implements ScrollBlurHandler<WebView> {
    // 上下滑动临界值
    private float topBlurDy = DisplayUtils.dp2Px(6f);
    /**
     * Read once per instance from the ROM version.
     */
    private final boolean useBlurFallback = RomVersionUtils.needsBlurFallback(RomVersionUtils.getRomVersion());

    // 滑动距离与模糊程度的比例
    private float topPercent = 0;
    /**
     * Last fractions, overwritten on each call that has the matching view; top starts at 0 and
     * bottom at 1.
     */
    private float bottomPercent = 1;

    /**
     * Only this handler method is overridden; calculateScroll and calculateNestedScroll keep the
     * interface's empty defaults.
     */
    @Override
    public void calculateNestedScrollLegacy(WebView scrollView, View topView, View bottomView, BlurPercentListener listener) {
        applyScrollBlur(scrollView, topView, bottomView, false, listener);
    }

    /**
     * Requires a non-null WebView, since it is used without a check. Each edge runs only when its
     * view is non-null.
     */
    public void applyScrollBlur(WebView scrollView, View topView, View bottomView, boolean useBlurFallback, BlurPercentListener listener) {
        // 是否降级由实例配置决定，参数 useBlurFallback 未被使用
        // 当前滑动的偏移量
        int scrollY = scrollView.getScrollY();
        // scrollView 的可视高度
        int scrollViewHeight = scrollView.getHeight();
        // 滚动内容的上下内边距
        int paddingTop = scrollView.getPaddingTop();
        int paddingBottom = scrollView.getPaddingBottom();
        // 获取网页实际高度（单位：CSS 像素）
        int contentHeight = scrollView.getContentHeight();
        // 获取当前缩放比例
        float scale = scrollView.getScale();
        // Content is scaled first, then padding is subtracted in view pixels. Example: content 1000,
        // no padding and scale 2.5 give 2500px.
        int scaledContentHeight = (int) Math.floor(contentHeight * scale) - paddingTop - paddingBottom;

        //  顶部模糊比例处理
        if (topView != null) {
            if (scrollY == 0) {
                topPercent = 0f;
                if (VLogger.DEBUG) {
                    VLogger.debug("VWebViewScrollBlur", "ScrollView 处于初始化位置，不做模糊处理");
                }
            } else {
                if (Math.abs(scrollY) <= topBlurDy) {
                    // With topBlurDy 18px, scrollY 9 gives 0.5, and anything beyond 18 gives full
                    // blur.
                    topPercent = (float) (Math.round(Math.abs(scrollY) / topBlurDy * 100.0) / 100.0);
                    if (VLogger.DEBUG) {
                        VLogger.debug("VWebViewScrollBlur", "此时 ScrollView 顶部滑动介于0-16dp，模糊百分比：" + topPercent);
                    }
                } else {
                    topPercent = 1f;
                    if (VLogger.DEBUG) {
                        VLogger.debug("VWebViewScrollBlur", "此时 ScrollView 顶部滑动超过16dp，顶部模糊百分比为：" + topPercent);
                    }
                }
            }

            if (listener != null) {
                topPercent = Math.min(topPercent, 1);
                if (this.useBlurFallback) {
                    topPercent = topPercent < 1 ? 0 : 1;
                }
                listener.onTopPercentChanged(topPercent);
            }
        }

        // 底部模糊比例处理
        if (bottomView != null) {
            // Scaled content still below the viewport. With topBlurDy 18px, 9px left gives 0.5; 0
            // or a negative overshoot gives 0 through Math.max; more than 18px gives 1.
            int bottomScale = scaledContentHeight - (scrollY + scrollViewHeight);
            if (bottomScale <= topBlurDy) {
                bottomPercent = (float) (Math.round(Math.max(0, bottomScale) / topBlurDy * 100.0) / 100.0);
                if (VLogger.DEBUG) {
                    VLogger.debug("VWebViewScrollBlur", "此时 ScrollView 底部与底部导航栏重合部分介于0-16dp，模糊百分比：" + bottomPercent);
                }
            } else {
                // More than 6dp left counts as fully blurred; past the scaled end (negative) counts
                // as the end.
                bottomPercent = 1f;
                if (VLogger.DEBUG) {
                    VLogger.debug("VWebViewScrollBlur", "此时 ScrollView 底部与底部导航栏重合部分大于16dp，完全模糊，模糊百分比：" + bottomPercent);
                }
            }
            if (listener != null) {
                // The cap and the fallback run only with a listener and overwrite the stored
                // field, so the snapped value persists.
                bottomPercent = Math.min(bottomPercent, 1);
                if (this.useBlurFallback) {
                    bottomPercent = bottomPercent < 1 ? 0 : 1;
                }
                listener.onBottomPercentChanged(bottomPercent);
            }
        }
    }

}
