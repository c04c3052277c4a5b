package com.vivo.easyshare.web.widget.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Camera preview surface that keeps the preview's aspect ratio, in the view's own orientation,
 * and covers the space it is given (the overflow is cropped by the parent).
 */
public class AutoFitSurfaceView extends SurfaceView {
    private int ratioWidth;
    private int ratioHeight;

    public AutoFitSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (ratioWidth == 0 || ratioHeight == 0) {
            setMeasuredDimension(width, height);
            return;
        }
        int longSide = Math.max(ratioWidth, ratioHeight);
        int shortSide = Math.min(ratioWidth, ratioHeight);
        if (height >= width) {
            int fitWidth = height * shortSide / longSide;
            if (fitWidth >= width) {
                setMeasuredDimension(fitWidth, height);
            } else {
                setMeasuredDimension(width, width * longSide / shortSide);
            }
        } else {
            int fitHeight = width * shortSide / longSide;
            if (fitHeight >= height) {
                setMeasuredDimension(width, fitHeight);
            } else {
                setMeasuredDimension(height * longSide / shortSide, height);
            }
        }
    }
}
