/*
 * Turns a NestedScrollView's scroll position into top and bottom blur fractions from 0 to 1 and
 * hands them to a BlurPercentListener. calculateScroll and applyScrollBlur write their results
 * into the shared fields topAlphaPercent and bottomAlphaPercent. calculateNestedScroll shifts the
 * position by a nested offset and reports through temporaries; it reads the stored top value and
 * stops early once that value has reached 1. calculateScroll and calculateNestedScroll ramp over
 * the 6dp bottomBlurDy, while applyScrollBlur ramps over the 12dp topBlurDy. A null blur view
 * skips that edge, and on ROMs flagged by needsBlurFallback any fraction below 1 is sent as 0.
 */
package blur;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.torviria.core.utils.DisplayUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.VLogger;

/**
 * Each instance keeps the last stored fractions, so sharing one instance between scroll views
 * mixes their state.
 */
public class NestedScrollViewBlur implements ScrollBlurHandler<NestedScrollView> {
    // 上下滑动临界值
    private float topBlurDy = DisplayUtils.dp2Px(12f);
    /**
     * Ramp length used at both edges by calculateScroll and calculateNestedScroll; applyScrollBlur
     * uses topBlurDy for both edges instead.
     */
    private float bottomBlurDy = DisplayUtils.dp2Px(6f);

    // 滑动距离与模糊程度的比例
    private float topAlphaPercent = 0;
    /**
     * Last stored fractions; top starts at 0 and bottom at 1. calculateNestedScroll reads
     * topAlphaPercent but writes neither field.
     */
    private float bottomAlphaPercent = 1;
    /**
     * Fixed at construction from the ROM version. When true, every delivered fraction below 1
     * becomes 0, so the listener sees only 0 or 1.
     */
    private final boolean useBlurFallback = RomVersionUtils.needsBlurFallback(RomVersionUtils.getRomVersion());

    /**
     * Uses the same geometry as calculateScroll, but scrollY is shifted by -offset. For example,
     * getScrollY 50 with offset 20 gives scrollY 30. The scroll view must have a first child,
     * whose height is taken as the content height.
     */
    @Override
    public void calculateNestedScroll(NestedScrollView scrollView, int topOffset, int bottomOffset, View topBlurView, View bottomBlurView, float offset, BlurPercentListener listener) {
        if (scrollView == null) {
            VLogger.debug("VNestScrollViewScrollBlur", "scrollView is null");
            return;
        }

        // 计入嵌套滑动偏移后的滚动位置
        float scrollY = -offset + scrollView.getScrollY();

        // scrollView 的高度
        int scrollViewHeight = scrollView.getHeight();
        // scrollView 的内容高度(滚动内容总高度)
        int contentHeight = scrollView.getChildAt(0).getHeight();
        // 可视区域底部位置(减去padding)
        int visibleHeight = (int) (scrollViewHeight + scrollY - scrollView.getPaddingTop() - scrollView.getPaddingBottom());

        //  顶部模糊比例处理
        if (topBlurView != null) {
            // Distance left before scrollY reaches topOffset; it is positive while scrollY is
            // still below topOffset.
            float offsetY = topOffset - scrollY;
            float topAlphaPercentTemp = 1;
            // Once calculateScroll or applyScrollBlur has stored a top fraction of 1, that value
            // is reported and the method returns before the bottom edge, so bottomBlurView gets no
            // update on that call.
            if (topAlphaPercent >= 1) {
                if (listener != null) {
                    listener.onTopPercentChanged(topAlphaPercent);
                }
                return;
            }
            // At or above the start of the content, or more than bottomBlurDy before topOffset,
            // the fraction is 0; the listener gets 0 here and again after the branches.
            if (scrollY <= 0 || offsetY > bottomBlurDy) {
                topAlphaPercentTemp = 0;
                if (listener != null) {
                    listener.onTopPercentChanged(0);
                }
            } else if (scrollY <= topOffset && offsetY >= 0 && offsetY <= bottomBlurDy) {
                // Linear ramp over the last bottomBlurDy before topOffset, rounded to hundredths.
                // With bottomBlurDy 18px and topOffset 100, scrollY 91 gives offsetY 9 and
                // (18-9)/18 = 0.5, and scrollY 100 gives 1.0. Past topOffset no branch matches,
                // and the temporary keeps its initial 1.
                topAlphaPercentTemp = (float) (Math.round((bottomBlurDy - offsetY) / bottomBlurDy * 100.0) / 100.0);
                if (VLogger.DEBUG) {
                    VLogger.debug("VNestScrollViewScrollBlur", "the top sliding of NestScrollView is between 0-6dp, topPercentTemp:" + topAlphaPercentTemp);
                }
            }
            if (VLogger.DEBUG) {
                VLogger.debug("VNestScrollViewScrollBlur", "NestScrollView calculateNestedScroll topPercentTemp：" + topAlphaPercentTemp);
            }

            if (listener != null) {
                // The cap and the fallback act only on the value sent; with fallback on, 0.5 is
                // sent as 0 and only 1 stays 1.
                float topTemp = Math.min(topAlphaPercentTemp, 1);
                if (useBlurFallback) {
                    topTemp = topTemp < 1 ? 0 : 1;
                }
                listener.onTopPercentChanged(topTemp);
            }
        }

        // 底部模糊比例处理
        if (bottomBlurView != null) {
            // bottomOffset minus the content still hidden below the padded viewport; it grows as
            // the view scrolls toward the end.
            float offsetY = bottomOffset + visibleHeight - contentHeight;
            float bottomAlphaPercentTemp = 1;
            // Once offsetY passes bottomBlurDy, the bottom fraction is 0.
            if (offsetY > bottomBlurDy) {
                bottomAlphaPercentTemp = 0;
            } else if (offsetY <= bottomBlurDy) {
                // Same ramp as the top edge. A negative offsetY, meaning more content remains
                // below than bottomOffset, gives values above 1: offsetY -36 with bottomBlurDy 18
                // gives 3.0, which the Math.min below caps to 1.
                bottomAlphaPercentTemp = (float) (Math.round((bottomBlurDy - offsetY) / bottomBlurDy * 100.0) / 100.0);
                if (VLogger.DEBUG) {
                    VLogger.debug("VNestScrollViewScrollBlur", "the bottom sliding of NestScrollView is between 0-6dp, bottomPercentTemp:" + bottomAlphaPercentTemp);
                }
            } else {
                bottomAlphaPercentTemp = 1;
            }
            if (VLogger.DEBUG) {
                VLogger.debug("VNestScrollViewScrollBlur", "NestScrollView calculateNestedScroll bottomPercentTemp：" + bottomAlphaPercentTemp);
            }

            if (listener != null) {
                float bottomTemp = Math.min(bottomAlphaPercentTemp, 1);
                if (useBlurFallback) {
                    bottomTemp = bottomTemp < 1 ? 0 : 1;
                }
                listener.onBottomPercentChanged(bottomTemp);
            }
        }
    }

    /**
     * Works like calculateNestedScroll without the offset and without the early return, but stores
     * both fractions in the fields, which later calculateNestedScroll calls read.
     */
    @Override
    public void calculateScroll(NestedScrollView scrollView, int topOffset, int bottomOffset, View topBlurView, View bottomBlurView, BlurPercentListener listener) {
        if (scrollView == null) {
            VLogger.debug("VNestScrollViewScrollBlur", "scrollView is null");
            return;
        }

        int scrollY = scrollView.getScrollY();
        // scrollView 的高度
        int scrollViewHeight = scrollView.getHeight();
        // scrollView 的内容高度(滚动内容总高度)
        int contentHeight = scrollView.getChildAt(0).getHeight();
        // 可视区域底部位置(减去padding)
        int visibleHeight = scrollViewHeight + scrollY - scrollView.getPaddingTop() - scrollView.getPaddingBottom();

        //  顶部模糊比例处理
        if (topBlurView != null) {
            int offsetY = topOffset - scrollY;
            // Same zero case as the nested variant; the listener again receives 0 twice.
            if (scrollY <= 0 || offsetY > bottomBlurDy) {
                topAlphaPercent = 0;
                if (listener != null) {
                    listener.onTopPercentChanged(0);
                }
            } else if (scrollY <= topOffset && offsetY >= 0 && offsetY <= bottomBlurDy) {
                topAlphaPercent = (float) (Math.round((bottomBlurDy - offsetY) / bottomBlurDy * 100.0) / 100.0);
                if (VLogger.DEBUG) {
                    VLogger.debug("VNestScrollViewScrollBlur", "the top sliding of NestScrollView is between 0-6dp, topPercent:" + topAlphaPercent);
                }
            } else {
                // scrollY has passed topOffset, so offsetY is negative: the top is fully blurred,
                // and later calculateNestedScroll calls return early.
                topAlphaPercent = 1;
            }
            if (VLogger.DEBUG) {
                VLogger.debug("VNestScrollViewScrollBlur", "NestScrollView calculateScroll topPercent：" + topAlphaPercent);
            }

            if (listener != null) {
                // The cap and the fallback snapping run only when a listener exists, and they
                // overwrite the field, so the snapped value is what is stored.
                topAlphaPercent = Math.min(topAlphaPercent, 1);
                if (useBlurFallback) {
                    topAlphaPercent = topAlphaPercent < 1 ? 0 : 1;
                }
                listener.onTopPercentChanged(topAlphaPercent);
            }
        }

        // 底部模糊比例处理
        if (bottomBlurView != null) {
            // Uses the same ramp as calculateNestedScroll. Without a listener, the stored
            // bottomAlphaPercent is not capped and can exceed 1, for example 3.0 for offsetY -36
            // with bottomBlurDy 18.
            float offsetY = bottomOffset + visibleHeight - contentHeight;
            if (offsetY > bottomBlurDy) {
                bottomAlphaPercent = 0;
            } else if (offsetY <= bottomBlurDy) {
                bottomAlphaPercent = (float) (Math.round((bottomBlurDy - offsetY) / bottomBlurDy * 100.0) / 100.0);
                if (VLogger.DEBUG) {
                    VLogger.debug("VNestScrollViewScrollBlur", "the bottom sliding of NestScrollView is between 0-6dp, bottomPercent:" + bottomAlphaPercent);
                }
            } else {
                bottomAlphaPercent = 1;
            }
            if (VLogger.DEBUG) {
                VLogger.debug("VNestScrollViewScrollBlur", "NestScrollView calculateScroll bottomPercent：" + bottomAlphaPercent);
            }

            if (listener != null) {
                bottomAlphaPercent = Math.min(bottomAlphaPercent, 1);
                if (useBlurFallback) {
                    bottomAlphaPercent = bottomAlphaPercent < 1 ? 0 : 1;
                }
                listener.onBottomPercentChanged(bottomAlphaPercent);
            }
        }
    }

    /**
     * Delegates to applyScrollBlur, which updates both stored fractions.
     */
    @Deprecated
    @Override
    public void calculateNestedScrollLegacy(NestedScrollView scrollView, View topBlurView, View bottomBlurView, BlurPercentListener listener) {
        applyScrollBlur(scrollView, topBlurView, bottomBlurView, false, listener);
    }

    /**
     * Measures from the raw scroll position against topBlurDy (12dp) at both edges, ignoring
     * padding and offsets. scrollView must be non-null and have a child, since neither is checked
     * here. Both results are stored in the fields.
     */
    public void applyScrollBlur(NestedScrollView scrollView, View topBlurView, View bottomBlurView, boolean useBlurFallback, BlurPercentListener listener) {
        // 是否降级由实例配置决定，参数 useBlurFallback 未被使用
        // 当前滑动的偏移量
        int scrollY = scrollView.getScrollY();
        // scrollView 的可视高度
        int scrollViewHeight = scrollView.getHeight();
        // scrollView 内容总高度
        int contentHeight = scrollView.getChildAt(0).getHeight();
        // 当前可视区域的底部位置
        int visibleBottom = scrollY + scrollViewHeight;

        //  顶部模糊比例处理
        if (topBlurView != null) {
            // The fraction is 0 only at exactly scroll 0.
            if (scrollY == 0) {
                topAlphaPercent = 0f;
                if (VLogger.DEBUG) {
                    VLogger.debug("VNestScrollViewScrollBlur", "ScrollView 处于初始化位置，不做模糊处理");
                }
            } else {
                if (Math.abs(scrollY) <= topBlurDy) {
                    // Linear in the scroll distance: with topBlurDy 36px, scrollY 9 gives 0.25,
                    // and anything past 36 gives 1.
                    topAlphaPercent = (float) (Math.round(Math.abs(scrollY) / topBlurDy * 100.0) / 100.0);
                    if (VLogger.DEBUG) {
                        VLogger.debug("VNestScrollViewScrollBlur", "此时 ScrollView 顶部滑动介于0-16dp，模糊百分比：" + topAlphaPercent);
                    }
                } else {
                    topAlphaPercent = 1f;
                    if (VLogger.DEBUG) {
                        VLogger.debug("VNestScrollViewScrollBlur", "此时 ScrollView 顶部滑动超过16dp，顶部模糊百分比为：" + topAlphaPercent);
                    }
                }
            }
            if (listener != null) {
                topAlphaPercent = Math.min(topAlphaPercent, 1);
                if (this.useBlurFallback) {
                    topAlphaPercent = topAlphaPercent < 1 ? 0 : 1;
                }
                listener.onTopPercentChanged(topAlphaPercent);
            }
        }

        // 底部模糊比例处理
        if (bottomBlurView != null) {
            // Visible bottom minus content height, negative while content remains below. For
            // example, content 1000, height 800 and scrollY 190 give -10, and 10/36 = 0.2778
            // rounds to 0.28.
            int bottomScale = visibleBottom - contentHeight;
            // The fraction is 0 only exactly at the end; any other value, including a positive
            // overshoot, is ramped by its absolute size.
            if (bottomScale == 0) {
                bottomAlphaPercent = 0;
                if (VLogger.DEBUG) {
                    VLogger.debug("VNestScrollViewScrollBlur", "ScrollView 已滑动到最底部, 底部导航栏不做模糊处理：" + bottomAlphaPercent);
                }
            } else if (Math.abs(bottomScale) <= topBlurDy) {
                bottomAlphaPercent = (float) (Math.round(Math.abs(bottomScale) / topBlurDy * 100.0) / 100.0);
                if (VLogger.DEBUG) {
                    VLogger.debug("VNestScrollViewScrollBlur", "此时 ScrollView 底部与底部导航栏重合部分介于0-16dp，模糊百分比：" + bottomAlphaPercent);
                }
            } else {
                bottomAlphaPercent = 1f;
                if (VLogger.DEBUG) {
                    VLogger.debug("VNestScrollViewScrollBlur", "此时 ScrollView 底部与底部导航栏重合部分大于16dp，完全模糊，模糊百分比：" + bottomAlphaPercent);
                }
            }
            // As in calculateScroll, the cap and the fallback run only with a listener and
            // overwrite the stored field.
            if (listener != null) {
                bottomAlphaPercent = Math.min(bottomAlphaPercent, 1);
                if (this.useBlurFallback) {
                    bottomAlphaPercent = bottomAlphaPercent < 1 ? 0 : 1;
                }
                listener.onBottomPercentChanged(bottomAlphaPercent);
            }
        }
    }
}
