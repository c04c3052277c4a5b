/*
 * A ScrollView for dialog content that draws its own scrollbar through a CustomFastScroller and
 * reports scroll state to an optional listener. onLayout decides whether the child is taller than
 * the view and tells the scrollbar and the listener. computeScroll saves the vertical range
 * whenever scrollY is 0, and onScrollChanged compares the live range against that saved value to
 * detect overscroll at either end. setSupportScrollable(false) turns off scrolling, touch
 * interception and the scrollbar, and makes onMeasure measure the child against the full spec. A
 * uiMode change refreshes the scrollbar colors.
 */
package com.torviria.widget.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.torviria.core.utils.VLogger;

/**
 * @功能简介:自定义滚动视图
 */
public class VCustomScrollView extends ScrollView {
    private static final String TAG = "VDialog/VCustomScrollView";

    /**
     * view对应的fastScroller
     */
    private CustomFastScroller fastScroller = null;
    /**
     * 滚动范围的高度，在向下滚动时会发生变化，通过此项进行初始化
     */
    private int mVerticalScrollRange = 0;
    /**
     * 监听自身是否可以滚动
     */
    private OnScrollableChangeListener onScrollableChangeListener = null;
    /**
     * 当前是否可滚动
     */
    private boolean isScrollable = true;
    /**
     * 支持滚动，如果不支持，即使内容超过一页也无法滚动。默认为支持滚动
     */
    private boolean supportScrollable = true;

    public VCustomScrollView(Context context) {
        this(context, null);
    }

    public VCustomScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VCustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VCustomScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The spring effect is on, the edge glow is off, and the built-in vertical scrollbar is
        // hidden because the custom scroller draws instead.
        VDialogUtils.setViewSpringEffect(this, true);
        VDialogUtils.setViewEdgeEffect(this, false);
        setVerticalScrollBarEnabled(false);
        setScrollContainer(true);
        fastScroller = CustomFastScroller.createFastScroller(this);
        // Posted so that the first scrollbar update runs later on the UI thread rather than during
        // construction.
        post(new Runnable() {
            @Override
            public void run() {
                if(fastScroller != null) {
                    fastScroller.onScrollChanged();
                }
            }
        });
        // mNightMode, declared at the end of the class, is first set to -1 by its initializer,
        // which runs before this constructor body.
        mNightMode = getResources().getConfiguration().uiMode;
    }

    /**
     * 监听自身是否可以滚动
     */
    public interface OnScrollableChangeListener {
        /**
         * 获取自身是否可滚动
         *
         * @param isScrollable 自身是否可滚动
         */
        void onScrollableChanged(boolean isScrollable);

        /**
         * 获取是否已经滚动到最上方
         */
        default void onScrollToTop() {
        }

        /**
         * 获取是否已经滚动到最下方
         */
        default void onScrollToBottom() {
        }

        /**
         * 获取是否已经滚动到内容
         */
        default void onScrollContent() {
        }
    }

    /**
     * onLayout是有可能会多次执行的
     *
     * @param changed
     * @param l
     * @param t
     * @param r
     * @param b
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // 当设定为不支持滚动，不需要计算滚动方面
        if (!supportScrollable) {
            // While scrolling is unsupported, the view is marked not scrollable on every layout
            // and the height check below is skipped.
            isScrollable = false;
            fastScroller.setScrollBarEnabled(false);
            return;
        }

        View v = getChildAt(0);
        // The view starts as scrollable with spring on, so with no child it stays scrollable.
        isScrollable = true;
        VDialogUtils.setViewSpringEffect(this, true);
        if (v != null) {
            // 如果高度不够了，滚动条才出现
            int height = v.getHeight();
            // Example: view height 800, child 700, padding 40 and 40 gives 800 < 780, which is
            // false, so spring and scrollbar are turned off; with a child of 760, 800 < 840 makes
            // the view scrollable.
            isScrollable = getHeight() < height + getPaddingTop() + getPaddingBottom();
            VDialogUtils.setViewSpringEffect(this, isScrollable);
            fastScroller.setScrollBarEnabled(isScrollable);
        }
        // The listener is notified on every layout pass, even when isScrollable did not change.
        if (fastScroller != null) {
            fastScroller.setScrollBarEnabled(isScrollable);
            fastScroller.onScrollChanged();
        }
        if (onScrollableChangeListener != null) {
            onScrollableChangeListener.onScrollableChanged(isScrollable);
        }
        if (VLogger.debugEnabled) {
            VLogger.debug(TAG, "onLayout springEffect = " + isScrollable);
        }
    }

    /**
     * 滚动滚动条的时候，改变滚动条的位置以及长度
     *
     * @param l
     * @param t
     * @param oldl
     * @param oldt
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The t != oldt check skips purely horizontal changes.
        if (fastScroller != null && t != oldt) {
            if (getScrollY() < 0) {
                // A negative scrollY means a pull past the top; for example, scrollY -30 passes
                // 30.
                fastScroller.onScrollChanged(-getScrollY());
            } else {
                if (getVerticalScrollRange() <= mVerticalScrollRange) {
                    fastScroller.onScrollChanged();
                } else {
                    // A live range larger than the saved one means the content is stretched past
                    // the bottom. Example: saved 2000 and live 2100 passes -100.
                    fastScroller.onScrollChanged(mVerticalScrollRange - getVerticalScrollRange());
                }
            }
        }
        if (onScrollableChangeListener != null) {
            // Positions are judged against the saved range. Example: range 2000 and extent 800
            // report the bottom once scrollY reaches 1200, the top at 0 or below, and content in
            // between.
            if (getScrollY() <= 0) {
                onScrollableChangeListener.onScrollToTop();
            } else if (getScrollY() >= (mVerticalScrollRange - getVerticalScrollExtent())) {
                onScrollableChangeListener.onScrollToBottom();
            } else {
                onScrollableChangeListener.onScrollContent();
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newNightMode = newConfig.uiMode;

        // The whole uiMode value is compared, so any uiMode change refreshes the colors, while
        // other configuration changes do not.
        if (mNightMode != newNightMode) {
            if (fastScroller != null) {
                fastScroller.refreshColors();
            }
            mNightMode = newNightMode;
        }
    }

    /**
     * 滚动View的触摸事件时，需要判断是否是滚动条消息，如果是，直接处理，否则交给父类处理
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 当设定为不支持滚动，不需要支持滚动
        if (!supportScrollable) {
            // Returning false leaves the event to the parent.
            return false;
        }

        // 当前能够滚动时才需要自定义滚动条消息
        if (isScrollable && fastScroller != null && fastScroller.onTouchEvent(ev)) {
            return true;
        }

        try {
            // Exceptions from ScrollView are logged and its result is ignored; the event counts as
            // consumed only while the view is scrollable.
            super.onTouchEvent(ev);
        } catch (Exception e) {
            VLogger.warning(TAG, "exception in onTouchEvent");
        }

        return isScrollable;
    }

    /**
     * 测量滚动范围的高度
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 当设定为不支持滚动时，需要强制测量子视图
        if (!supportScrollable && getChildCount() > 0) {
            // The padding is subtracted straight from the spec integers. MeasureSpec keeps its
            // mode in the top bits, so this lowers the size part and keeps the mode, provided the
            // size is at least the padding.
            getChildAt(0).measure(widthMeasureSpec - getPaddingLeft() - getPaddingRight(), heightMeasureSpec - getPaddingTop() - getPaddingBottom());
        }
    }

    /**
     * 当computeScroll计算完后的位置为0时，将滚动范围的高度设定为当前的滚动范围。
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        // 拖拽效果会导致scrollY为负，此时不重置高度
        if (getScrollY() == 0) {
            // This is skipped while a drag has made scrollY negative, so the saved range stays at
            // its value from rest at the top.
            mVerticalScrollRange = getVerticalScrollRange();
        }
    }

    /**
     * 设置是否能够滚动，默认为能够滚动
     * @deprecated 不建议使用，由setSupportScrollable替代
     */
    @Deprecated
    public void setScrollable(boolean supportScrollable) {
        // Kept as an alias for setSupportScrollable.
        this.setSupportScrollable(supportScrollable);
    }

    /**
     * 是否可滚动
     *
     * @return true 允许滚动，false不允许滚动
     **/
    public boolean isScrollable() {
        return isScrollable;
    }

    /**
     * 不支持滚动时不拦截触摸事件
     **/
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 当设定为不支持滚动，不需要支持滚动
        if (!supportScrollable) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 设置是否能够滚动，默认为能够滚动
     *
     * @param supportScrollable true 能够滚动
     **/
    public void setSupportScrollable(boolean supportScrollable) {
        // This method does not request a layout; the flag is read on the next layout, measure or
        // touch.
        this.supportScrollable = supportScrollable;
    }

    /**
     * 设置可滚动状态变化监听事件
     *
     * @param onScrollableChangeListener
     **/
    public void setOnScrollableChangeListener(OnScrollableChangeListener onScrollableChangeListener) {
        this.onScrollableChangeListener = onScrollableChangeListener;
    }

    public Object getFastScroller() {
        return fastScroller.getFastScroller();
    }

    /**
     * These wrappers expose the protected compute methods so that ScrollViewHelper can read them.
     */
    public int getHorizontalScrollOExtent() {
        return computeHorizontalScrollExtent();
    }

    public int getHorizontalScrollOffset() {
        return computeHorizontalScrollOffset();
    }

    public int getHorizontalScrollRange() {
        return computeHorizontalScrollRange();
    }

    public int getVerticalScrollExtent() {
        return computeVerticalScrollExtent();
    }

    public int getVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    public int getVerticalScrollRange() {
        return computeVerticalScrollRange();
    }

    /**
     * @param top    滚动条top
     * @param bottom 滚动条bottom
     */
    public void setScrollerPaddingTopBottom(int top, int bottom) {
        if (fastScroller != null) {
            // Only top and bottom matter to the scroller, so the sides are passed as 0.
            fastScroller.setPadding(0, top, 0, bottom);
        }
    }

    private int mNightMode = -1;
}
