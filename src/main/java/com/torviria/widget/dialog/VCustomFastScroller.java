/*
 * Adapts a VFastScroller from the scrollbar library to the CustomFastScroller interface used by
 * the dialog scroll view. initScroller builds a scroller that shows only the ordinary scrollbar.
 * The constructor casts the inherited fastScroller field to VFastScroller and keeps the result.
 * Every other method forwards to that instance, and does nothing or returns 0 or false when it is
 * null. ScrollViewHelper feeds the scroller its scroll metrics and scrolling from the wrapped view
 * group.
 */
package com.torviria.widget.dialog;

import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

import com.torviria.widget.scrollbar.Predicate;
import com.torviria.widget.scrollbar.VFastScroller;
import com.torviria.widget.scrollbar.VFastScrollerBuilder;

/**
 * @功能简介:自定义快速滑动条
 */
public class VCustomFastScroller extends CustomFastScroller {
    /**
     * view对应的fastScroller
     */
    private VFastScroller vFastScroller = null;

    /**
     * 初始化
     *
     * @param viewGroup
     **/
    public VCustomFastScroller(ViewGroup viewGroup) {
        super(viewGroup);
        // If the inherited field holds another type, the cast failure is swallowed and
        // vFastScroller stays null, which turns every forwarding method into a no-op.
        try {
            vFastScroller = (VFastScroller) fastScroller;
        } catch (Throwable e) {
        }
    }

    @Override
    protected Object initScroller(ViewGroup viewGroup) {
        // The builder gets zero padding and a helper over this view group. The fast-scroll thumb
        // and the text popup are switched off, while the plain scrollbar is switched on. Any
        // failure while building returns null.
        try {
            VFastScroller vFastScroller = new VFastScrollerBuilder(viewGroup)
                    .setPadding(0, 0, 0, 0)
                    .setViewHelper(new ScrollViewHelper(viewGroup))
                    .build();
            vFastScroller.setFastScrollBarEnabled(false);
            vFastScroller.setScrollBarEnabled(true);
            vFastScroller.setTextPopupViewEnabled(false);
            return vFastScroller;
        } catch (Throwable e) {
        }
        return null;
    }

    @Override
    public Object getFastScroller() {
        // Returns the typed field rather than the inherited one, so this is null whenever the cast
        // in the constructor failed.
        return vFastScroller;
    }

    @Override
    public int getFastThumbHeight() {
        // Reports 0 when there is no scroller, so callers can treat that as no thumb.
        return vFastScroller != null ? vFastScroller.getFastThumbHeight() : 0;
    }

    @Override
    public void onScrollChanged() {
        if (vFastScroller != null) {
            vFastScroller.onScrollChanged();
        }
    }

    /**
     * 如果头部为负数，根据手指滑动距离，改变滚动条位置以及长度
     *
     * @param multiple
     **/
    @Override
    public void onScrollChanged(float multiple) {
        // The value is passed on unchanged; VCustomScrollView passes the pull-down distance or the
        // negative growth of the scroll range here.
        if (vFastScroller != null) {
            vFastScroller.onScrollChanged(multiple);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without a scroller lets VCustomScrollView fall through to normal
        // ScrollView touch handling.
        if (vFastScroller != null) {
            return vFastScroller.onTouchEvent(event);
        }
        return false;
    }

    /**
     * 刷新颜色
     */
    @Override
    public void refreshColors() {
        if (vFastScroller != null) {
            vFastScroller.refreshColors();
        }
    }

    /**
     * @param left   无效
     * @param top    滚动条top
     * @param right  无效
     * @param bottom 滚动条bottom
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Only top and bottom become scrollbar padding; left and right are dropped.
        if (vFastScroller != null) {
            vFastScroller.setScrollbarPadding(top, bottom);
        }
    }

    /**
     * 设置是否启用滚动条
     *
     * @param enable
     **/
    @Override
    public void setScrollBarEnabled(boolean enable) {
        if (vFastScroller != null) {
            vFastScroller.setScrollBarEnabled(enable);
        }
    }

    /**
     * Exposes the wrapped view group to VFastScroller. Extents, offsets and ranges come from
     * VCustomScrollView's public wrappers, and any other view group reports 0 for each of them.
     */
    private static class ScrollViewHelper implements VFastScroller.ViewHelper {

        private final ViewGroup mView;

        public ScrollViewHelper(ViewGroup view) {
            mView = view;
        }

        @Override
        public ViewGroupOverlay getOverlay() {
            return mView.getOverlay();
        }

        @Override
        public int getHorizontScrollExtent() {
            if (mView instanceof VCustomScrollView) {
                return ((VCustomScrollView) mView).getHorizontalScrollOExtent();
            }
            return 0;
        }

        @Override
        public int getHorizontalScrollOffset() {
            if (mView instanceof VCustomScrollView) {
                return ((VCustomScrollView) mView).getHorizontalScrollOffset();

            }
            return 0;
        }

        @Override
        public int getHorizontalScrollRange() {
            if (mView instanceof VCustomScrollView) {
                return ((VCustomScrollView) mView).getHorizontalScrollRange();
            }
            return 0;
        }

        @Override
        public int getVerticalScrollExtent() {
            if (mView instanceof VCustomScrollView) {
                return ((VCustomScrollView) mView).getVerticalScrollExtent();
            }
            return 0;
        }

        @Override
        public int getVerticalScrollOffset() {
            if (mView instanceof VCustomScrollView) {
                return ((VCustomScrollView) mView).getVerticalScrollOffset();
            }
            return 0;
        }

        @Override
        public int getVerticalScrollRange() {
            if (mView instanceof VCustomScrollView) {
                return ((VCustomScrollView) mView).getVerticalScrollRange();
            }
            return 0;
        }

        @Override
        public CharSequence getPopupText() {
            return null;
        }

        @Override
        public void scrollBy(int dx, int dy) {
            // Scrolling requested by the scroller is applied directly to the wrapped view.
            mView.scrollBy(dx, dy);
        }

        @Override
        public int getItemCount() {
            // There is no item count for a plain scroll view, so -1 is returned; getPopupText
            // above returns null for the same kind of view.
            return -1;
        }

        /**
         * Neither registration stores its listener. Scroll and touch updates reach VFastScroller
         * only through the wrapper's onScrollChanged and onTouchEvent, which VCustomScrollView
         * calls directly.
         */
        @Override
        public void addOnScrollChangedListener(Runnable runnable) {

        }

        @Override
        public void addOnTouchEventListener(Predicate<MotionEvent> predicate) {

        }
    }
}
