/*
 * An image view that draws rings spreading and fading out from its centre while running. start
 * records a start time, and each onDraw then draws the rings and posts another redraw, so frames
 * continue until stop clears the flag. Ring i starts i * waveInterval ms after start and repeats
 * every 1500 ms. Each ring grows from the edge of a central circle toward half the larger view
 * side as its alpha falls from 255 to 0. setupWave builds the paint, radius and curves; it runs on
 * changed layouts and after every setter.
 */
package com.vivo.share.view.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import app.log.AppLog;

public class VivoShareWaveView extends AppCompatImageView {
    private static final String TAG = "VivoShareWaveView";
    private static final int DEFAULT_WAVE_COLOR = Color.parseColor("#FF0F77FF");
    /**
     * Diameter in px of the central circle; rings start at radius centerSize / 2.
     */
    private int centerSize;
    private int centerX;
    private int centerY;
    private Interpolator alphaInterpolator;
    private int fadeOutAfter;
    private int lineWidth;
    private int maxRadius;
    private boolean paused;
    private boolean running;
    private Interpolator scaleInterpolator;
    /**
     * Time in ms for a ring to grow fully and fade. The cycle is fixed at 1500 ms, so with 1000 a
     * ring sits invisible for the last 500 ms, and above 1500 it never finishes.
     */
    private int spreadDuration;
    private long startTime;
    private int waveColor;
    private int waveCount;
    /**
     * Set to 500 in setupWave; with three rings in a 1500 ms cycle, they are evenly spaced.
     */
    private int waveInterval;
    private Paint wavePaint;

    public VivoShareWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.running = false;
        this.paused = false;
        initParams(context, attrs);
    }

    static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Truncates: 1 dp at density 2.75 gives 2 px.
        return (int) (dp * metrics.density);
    }

    private void drawWaves(Canvas canvas) {
        long currentTime = System.currentTimeMillis();
        for (int i = 0; i < this.waveCount; i++) {
            // For example, 700 ms after start, ring 0 is 700 ms in, ring 1 is 200 ms in, and ring
            // 2 has not begun.
            long elapsed = currentTime - this.startTime - this.waveInterval * i;
            if (elapsed < 0L) {
                // Later rings start later still, so the first ring not yet begun ends the loop.
                return;
            }
            float deltaTime = elapsed % 1500L;
            float time = deltaTime / this.spreadDuration;
            if (time > 1.0f) {
                time = 1.0f;
            }
            // At 750 ms into the cycle with a 1500 ms spread, time is 0.5, and the eased value
            // scales the gap between the central circle and maxRadius.
            float radius = this.scaleInterpolator.getInterpolation(time) * (this.maxRadius - (this.centerSize / 2));
            float alpha = deltaTime / this.spreadDuration;
            if (alpha > 1.0f) {
                alpha = 1.0f;
            }
            int alpha2 = (int) (255.0f - this.alphaInterpolator.getInterpolation(alpha) * 255.0f);
            this.wavePaint.setAlpha(alpha2);
            // Half the centre size is added back so rings start at the circle's edge.
            canvas.drawCircle(this.centerX, this.centerY, radius + (this.centerSize / 2), this.wavePaint);
        }
    }

    private void initParams(Context context, AttributeSet attrs) {
        // Defaults only; no XML attributes are read.
        this.centerSize = dpToPx(context, 80.0f);
        this.waveColor = DEFAULT_WAVE_COLOR;
        this.lineWidth = dpToPx(context, 1.0f);
        this.waveCount = 3;
        this.spreadDuration = 1500;
        this.fadeOutAfter = 0;
        String msg = String.format("initParams: mCenterSize=%d, mWaveColor=%d, mWaveLineWidth=%d, mWaveCount=%d, mSpreadDuration=%d, mFadeOutAfter=%d", Integer.valueOf(this.centerSize), Integer.valueOf(this.waveColor), Integer.valueOf(this.lineWidth), Integer.valueOf(this.waveCount), Integer.valueOf(this.spreadDuration), Integer.valueOf(this.fadeOutAfter));
        AppLog.debug(TAG, msg);
    }

    private void setupWave() {
        this.wavePaint = new Paint(1);
        this.wavePaint.setColor(this.waveColor);
        this.wavePaint.setStyle(Paint.Style.STROKE);
        this.wavePaint.setStrokeWidth(this.lineWidth);
        // Taken from the current size, so it is 0 if a setter runs before the first layout.
        this.maxRadius = (getHeight() > getWidth() ? getHeight() : getWidth()) / 2;
        this.scaleInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
        this.alphaInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
        this.waveInterval = 500;
    }

    private void setupPreview() {
        AppLog.debug(TAG, "setupWaveForPreview: ");
    }

    public boolean isRunning() {
        return this.running;
    }

    public void start() {
        AppLog.debug(TAG, "start: mRunning:" + this.running + ", mPaused:" + this.paused);
        this.running = true;
        this.paused = false;
        // Resets the clock, so all rings begin again from the first.
        this.startTime = System.currentTimeMillis();
        invalidate();
    }

    public void stop() {
        AppLog.debug(TAG, "stop: ");
        // Only clears the flag; rings already drawn stay until the view is redrawn.
        this.running = false;
    }

    @Override // androidx.appcompat.widget.AppCompatImageView, android.view.View
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.running) {
            drawWaves(canvas);
            // Posting a redraw from onDraw keeps frames coming while running is true.
            postInvalidate();
        }
    }

    @Override // android.widget.ImageView, android.view.View
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        String msg = String.format("onLayout: changed=%s, left=%d, top=%d, right=%d, bottom=%d", Boolean.valueOf(changed), Integer.valueOf(l), Integer.valueOf(t), Integer.valueOf(r), Integer.valueOf(b));
        AppLog.debug(TAG, msg);
        // Centre and paint are rebuilt only when the bounds changed.
        if (changed) {
            this.centerX = getWidth() / 2;
            this.centerY = getHeight() / 2;
            AppLog.debug(TAG, String.format("onLayout: mCenterPositionX=%d, mCenterPositionY=%d", Integer.valueOf(this.centerX), Integer.valueOf(this.centerY)));
            if (isInEditMode()) {
                setupPreview();
            } else {
                setupWave();
            }
        }
    }

    public void setCenterSize(int centerSize) {
        this.centerSize = centerSize;
        setupWave();
        invalidate();
    }

    public void setSpreadDuration(int spreadDuration) {
        this.spreadDuration = spreadDuration;
        setupWave();
        invalidate();
    }

    public void setWaveColor(int waveColor) {
        this.waveColor = waveColor;
        setupWave();
        invalidate();
    }

    public void setWaveCount(int waveCount) {
        this.waveCount = waveCount;
        setupWave();
        invalidate();
    }

    public void setWaveLineWidth(int waveLineWidth) {
        this.lineWidth = waveLineWidth;
        setupWave();
        invalidate();
    }
}
