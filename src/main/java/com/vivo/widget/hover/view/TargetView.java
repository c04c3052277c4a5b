package com.vivo.widget.hover.view;

import android.graphics.Rect;
import android.view.View;

import com.vivo.widget.hover.base.Scene;

/** A view the hover pointer highlights, with the highlight's size and corner radius. */
public class TargetView {
    private final View mTargetView;
    private final View mParent;
    private final Scene mScene;
    private int mWidth;
    private int mHeight;
    private final int mRadius;
    private boolean mForbidAnim;
    private final Rect mOuterRect = new Rect();

    public TargetView(View targetView, View parent, Scene scene, int width, int height, int radius) {
        mTargetView = targetView;
        mParent = parent;
        mScene = scene;
        mWidth = width;
        mHeight = height;
        mRadius = radius;
    }

    public View getTargetView() {
        return mTargetView;
    }

    public View getParent() {
        return mParent;
    }

    public Scene getScene() {
        return mScene;
    }

    public int getRadius() {
        return mRadius;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public boolean isForbidAnim() {
        return mForbidAnim;
    }

    public void setForbidAnim(boolean forbid) {
        mForbidAnim = forbid;
    }

    /** The highlight's rectangle on screen: the given size centred on the view. */
    public Rect getOuterRect() {
        return mOuterRect;
    }

    /** Recomputes the highlight's rectangle from where the view now is. */
    public void updatePosition() {
        int[] location = new int[2];
        mTargetView.getLocationOnScreen(location);
        int centerX = location[0] + mTargetView.getWidth() / 2;
        int centerY = location[1] + mTargetView.getHeight() / 2;
        mOuterRect.set(centerX - mWidth / 2, centerY - mHeight / 2, centerX + mWidth / 2, centerY + mHeight / 2);
    }
}
