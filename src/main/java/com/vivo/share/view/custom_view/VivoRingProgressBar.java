/*
 * An image view that draws a circular progress arc over its image and shrinks to 85% while
 * pressed. setProgressEnable turns the ring on or off from a device item by fading the alpha of
 * both paints in or out. showing gates drawing and clears only when a fade-out ends. onDraw sweeps
 * the arc clockwise from the top in proportion to progress over maxProgress. onLayout rebuilds the
 * arc bounds from the width alone, using it for both axes.
 */
package com.vivo.share.view.custom_view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import app.log.AppLog;

import com.vivo.share.view.dialog.scanner.ScanDialog;

public class VivoRingProgressBar extends AppCompatImageView {
    private static final String TAG = "VivoRingProgressBar";
    /**
     * Inset by the stroke width on every side so the stroke is not clipped; built in onLayout,
     * which precedes any draw.
     */
    private RectF arcBounds;
    private Paint backPaint;
    private float centerX;
    private float centerY;
    private Paint progressPaint;
    private float radius;
    /**
     * True from a show request until a fade-out finishes; onDraw draws nothing while it is false.
     */
    private boolean showing;
    /**
     * Kept so a new show request can cancel a fade-out that is still running.
     */
    private ValueAnimator fadeOutAnimator;
    private float strokeWidth;
    private float viewWidth;
    /**
     * Stroke width in dp; the constructor multiplies it by display density, so 2 dp at density 3
     * gives 6 px.
     */
    private float strokeDp = 2.0f;
    private int progressColor = -14059012;
    private int backColor = -1710619;
    private int progress = 0;
    private int maxProgress = 100;

    public VivoRingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be set before initPaints, which copies it into both paints.
        this.strokeWidth = this.strokeDp * context.getResources().getDisplayMetrics().density;
        initPaints();
    }

    private void playPressAnimation() {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 0.85f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 0.85f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(200L);
        // Press shrinks both axes to 85% in 200 ms; release uses the same curve and restores them
        // in 250 ms.
        set.setInterpolator(new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f));
        set.playTogether(animatorX, animatorY);
        set.start();
    }

    private void initPaints() {
        // 1 is ANTI_ALIAS_FLAG; both paints stroke with the same width.
        this.backPaint = new Paint(1);
        this.backPaint.setStyle(Paint.Style.STROKE);
        this.backPaint.setStrokeWidth(this.strokeWidth);
        this.backPaint.setColor(this.backColor);
        this.progressPaint = new Paint(1);
        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setStrokeWidth(this.strokeWidth);
        this.progressPaint.setColor(this.progressColor);
    }

    private void fadeOutRing() {
        // Both paints go from alpha 255 to 0 over 250 ms, with a redraw posted at each step.
        final ValueAnimator fadeOut = ValueAnimator.ofInt(255, 0);
        fadeOut.setDuration(250L);
        fadeOut.setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f));
        fadeOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = ((Integer) animation.getAnimatedValue()).intValue();
                VivoRingProgressBar.this.backPaint.setAlpha(value);
                VivoRingProgressBar.this.progressPaint.setAlpha(value);
                VivoRingProgressBar.this.postInvalidate();
            }
        });
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only here, at the fade's end, does the ring stop drawing. Removing all listeners
                // detaches both of this animator's listeners.
                VivoRingProgressBar.this.showing = false;
                fadeOut.removeAllListeners();
            }
        });
        fadeOut.start();
        this.fadeOutAnimator = fadeOut;
    }

    private void fadeInRing() {
        // Linear from 0 to 255 over 250 ms; it is not stored, so nothing cancels it.
        final ValueAnimator fadeIn = ValueAnimator.ofInt(0, 255);
        fadeIn.setDuration(250L);
        fadeIn.setInterpolator(new LinearInterpolator());
        fadeIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
            public void onAnimationUpdate(ValueAnimator animation) {
                int animValue = ((Integer) animation.getAnimatedValue()).intValue();
                VivoRingProgressBar.this.backPaint.setAlpha(animValue);
                VivoRingProgressBar.this.progressPaint.setAlpha(animValue);
                VivoRingProgressBar.this.postInvalidate();
            }
        });
        fadeIn.start();
    }

    private void playReleaseAnimation() {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "scaleX", 0.85f, 1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "scaleY", 0.85f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(250L);
        set.setInterpolator(new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f));
        set.playTogether(animatorX, animatorY);
        set.start();
    }

    @Override // androidx.appcompat.widget.AppCompatImageView, android.view.View
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!this.showing) {
            return;
        }
        int i = this.progress;
        if (i > 0) {
            // Integer math: progress 25 of 100 gives 25 * 360 / 100 = 90 degrees from 270, the top
            // of the circle. Zero or negative progress draws nothing.
            canvas.drawArc(this.arcBounds, 270.0f, (i * 360) / this.maxProgress, false, this.progressPaint);
        }
    }

    @Override // android.widget.ImageView, android.view.View
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.viewWidth = getWidth();
        this.centerX = this.viewWidth / 2.0f;
        this.centerY = this.viewWidth / 2.0f;
        this.radius = this.centerX - this.strokeWidth;
        this.arcBounds = new RectF(this.strokeWidth, this.strokeWidth, this.viewWidth - this.strokeWidth, this.viewWidth - this.strokeWidth);
    }

    @Override // android.widget.ImageView, android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // 0 (DOWN) shrinks, and 1 (UP) and 3 (CANCEL) restore; other actions animate nothing. The
        // event always reaches the base class.
        if (action != 0) {
            if (action == 1 || action == 3) {
                playReleaseAnimation();
            }
        } else {
            playPressAnimation();
        }
        return super.onTouchEvent(event);
    }

    public void setProgress(long currentProgress) {
        // Narrowed to int; the sweep math treats it as a value from 0 to maxProgress.
        this.progress = (int) currentProgress;
        invalidate();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        this.progressPaint.setColor(color);
        invalidate();
    }

    public void setProgressEnable(ScanDialog.DeviceItem item) {
        if (item.isProgressEnabled()) {
            // Cancelling also fires onAnimationEnd, which clears showing, so the check below then
            // starts a fresh fade-in.
            if (this.fadeOutAnimator != null && this.fadeOutAnimator.isRunning()) {
                this.fadeOutAnimator.cancel();
            }
            if (!this.showing) {
                this.showing = true;
                // A hovered item is consumed: the flag is cleared and the ring turns on without a
                // fade-in.
                if (item.isHovered()) {
                    item.setHovered(false);
                    return;
                } else {
                    AppLog.debug(TAG, "startShowCircleAnimator hashCode = " + hashCode() + " portrait = " + item.toString());
                    fadeInRing();
                    return;
                }
            }
            return;
        }
        // Likewise, a hovered item clears showing at once, skipping the fade-out below.
        if (item.isHovered()) {
            item.setHovered(false);
            this.showing = false;
        }
        // Fade out only if the ring is drawn; showing stays true until the fade ends.
        if (this.showing) {
            AppLog.debug(TAG, "startHideProgressAnimator hashCode = " + hashCode() + " portrait = " + item.toString());
            fadeOutRing();
        }
    }
}
