package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.ic.rebound.widget.ReboundLayout;
import com.vivo.springkit.R$styleable;

import scroll.NestedListener;

/**
 * A layout around one scrolling child (a NestedScrollView, a list) that lets it be pulled past its
 * top and bottom edges and springs it back, as ReboundLayout does, and tells a NestedListener of
 * the child's scrolling and of the pull. The touch_enable attribute (default true) turns the pull
 * on.
 */
public class NestedScrollLayout extends ReboundLayout {
    private NestedListener mNestedListener;
    private float mLastOffset;

    public NestedScrollLayout(Context context) {
        this(context, null);
    }

    public NestedScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R$styleable.NestedScrollLayout, defStyleAttr, 0);
        setReboundMode(a.getBoolean(R$styleable.NestedScrollLayout_touch_enable, true) ? 3 : 0);
        a.recycle();
    }

    public void setNestedListener(NestedListener listener) {
        mNestedListener = listener;
    }

    /** The first child is the content that scrolls and is pulled. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (getReboundView() == null) {
            setReboundView(child);
            child.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (mNestedListener != null) {
                        mNestedListener.onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);
                    }
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (mNestedListener != null && action == MotionEvent.ACTION_DOWN) {
            mNestedListener.onScrollStart();
        }
        boolean handled = super.dispatchTouchEvent(ev);
        reportOffset();
        if (mNestedListener != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            mNestedListener.onScrollEnd();
            if (mLastOffset != 0) {
                mNestedListener.onSpringBack();
            }
        }
        return handled;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        reportOffset();
    }

    private void reportOffset() {
        View content = getReboundView();
        float offset = content == null ? 0 : content.getTranslationY();
        if (offset != mLastOffset) {
            mLastOffset = offset;
            if (mNestedListener != null) {
                mNestedListener.onPullProgress(offset);
            }
        }
    }
}
