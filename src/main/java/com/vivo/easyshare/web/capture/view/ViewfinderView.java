package com.vivo.easyshare.web.capture.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scan frame laid over the camera preview. Subclasses draw it and animate the scan line;
 * the animation stops when the view leaves the window.
 */
public class ViewfinderView extends View {
    protected Paint paint;
    protected int maskColor;
    protected Bitmap scanLineBitmap;
    protected int scanLineTop;
    protected ValueAnimator scanAnimator;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
    }

    @Override
    protected void onDetachedFromWindow() {
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
