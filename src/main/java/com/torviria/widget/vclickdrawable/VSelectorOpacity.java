/*
 * Animates the alpha of a pressed-state overlay between zero and the owner's press alpha, and
 * draws that alpha as a filled rectangle or a cached rounded path over the owner's bounds. enter()
 * records the start time, cancels any animators still running and starts a fade-in. exit() starts
 * a fade-out, delayed so that the overlay stays visible at least 100 ms after enter. Each
 * animation frame writes mOpacity through the OPACITY property, which invalidates the drawable so
 * the next draw reads the new value. Custom duration type, durations and interpolators apply only
 * to animators started after they are set.
 */
package com.torviria.widget.vclickdrawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.G2PathCache;
import com.torviria.core.utils.VLogger;

import java.util.ArrayList;

public class VSelectorOpacity extends VSelectorComponent {
    private static final int SELECTOR_OPACITY_AVERAGE_DURATION = 150;
    private static final int SELECTOR_OPACITY_AVERAGE_DURATION_TYPE = 2;
    private static final PathInterpolator SELECTOR_OPACITY_ENTER_INTERPOLATOR = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    private static final int SELECTOR_OPACITY_DEFAULT_DURATION_TYPE = 1;
    private static final int SELECTOR_OPACITY_ENTER_DURATION = 60;
    private static final int SELECTOR_OPACITY_EXIT_DURATION = 300;
    private static final PathInterpolator SELECTOR_OPACITY_EXIT_INTERPOLATOR = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    private static final int SELECTOR_OPACITY_HOLD_DURATION = 100;
    private static final String TAG = "VivoSelectorOpacity";
    private Path mPath;
    private PathInterpolator customEnterInterpolator;
    private PathInterpolator customExitInterpolator;
    private int mOpacity = 0;
    private int customEnterDuration = 0;
    private int customExitDuration = 0;
    private int customDurationType = 0;
    private G2PathCache mPathCache = new G2PathCache();
    /**
     * Animators started by enter and exit. enter cancels and clears them, end() ends and clears
     * them, and pruneSwFinished drops those that are no longer started.
     */
    private ArrayList<Animator> mRunningSwAnimators = new ArrayList<>();
    /**
     * Attached only to fade-out animators. When one finishes, it sets the shared mHasFinishedExit
     * flag and prunes finished animators from the list.
     */
    private final AnimatorListenerAdapter mAnimationListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            VSelectorOpacity.this.mHasFinishedExit = true;
            VSelectorOpacity.this.pruneSwFinished();
        }
    };
    /**
     * Routes each animated int into mOpacity and invalidates, so the drawing methods always paint
     * the latest animated alpha.
     */
    private static final VIntegerProperty<VSelectorOpacity> OPACITY = new VIntegerProperty<VSelectorOpacity>("opacity") {
        @Override
        public Integer get(VSelectorOpacity object) {
            return Integer.valueOf(object.mOpacity);
        }

        @Override
        public void setValue(VSelectorOpacity object, int value) {
            object.mOpacity = value;
            object.onAnimationPropertyChanged();
        }
    };

    // Keeps the pressed state visible for at least the hold duration before fading out
    private long computeFadeOutDelay() {
        long pressedTime = AnimationUtils.currentAnimationTimeMillis() - this.mEnterStartedAtMillis;
        // Example: pressed 30 ms ago gives a 70 ms delay. An elapsed time of 0 or less, or of 100
        // ms or more, gives no delay.
        if (pressedTime <= 0 || pressedTime >= 100) {
            return 0L;
        }
        return 100 - pressedTime;
    }

    private void drawSoftware(Canvas c, Paint p) {
        // Overwrites the caller's paint alpha, so the paint keeps the animated opacity after this
        // draw.
        p.setAlpha(this.mOpacity);
        c.drawRect(this.mOwner.getBounds(), p);
    }

    private void drawSoftwareRoundRect(Canvas c, Paint p, int radius, boolean topLeftCorner, boolean topRightCorner, boolean bottomRightCorner, boolean bottomLeftCorner) {
        p.setAlpha(this.mOpacity);
        // Fills the path that G2PathCache returns for this radius, the owner's current bounds and
        // the four corner flags, using the animated alpha.
        c.drawPath(this.mPathCache.getPath(radius, this.mOwner.getBounds().left, this.mOwner.getBounds().top, this.mOwner.getBounds().right, this.mOwner.getBounds().bottom, topLeftCorner, topRightCorner, bottomRightCorner, bottomLeftCorner), p);
    }

    /**
     * Always returns the fixed default enter time in ms. Custom enter durations and duration type
     * 2 are not reflected here.
     */
    public static int getEnterDuration() {
        return 60;
    }

    private void onAnimationPropertyChanged() {
        invalidateSelf();
    }

    private void pruneSwFinished() {
        if (!this.mRunningSwAnimators.isEmpty()) {
            // Walks backwards so that removing an entry does not shift indices still to be
            // visited.
            for (int i = this.mRunningSwAnimators.size() - 1; i >= 0; i--) {
                // isStarted is false once an animator has ended or been cancelled. A delayed
                // fade-out counts as started during its delay, so it stays in the list.
                if (!this.mRunningSwAnimators.get(i).isStarted()) {
                    this.mRunningSwAnimators.remove(i);
                }
            }
        }
    }

    private void setDefaultDuration(ObjectAnimator objectAnimator, boolean isMode) {
        // true selects the enter fade (60 ms), false the exit fade (300 ms).
        objectAnimator.setDuration(isMode ? 60L : 300L);
    }

    private void setDurationMode(ObjectAnimator objectAnimator, int customType, int customDuration, PathInterpolator customInterpolator, boolean isMode) {
        VLogger.log(TAG, "customType = " + customType + ";customDuration = " + customDuration + ";mode = " + isMode);
        // customType wins over customDuration. 1 uses the direction's default, 2 uses 150 ms for
        // both directions, and any other positive value only logs, leaving the animator's duration
        // unchanged. With a type of 0 or less, a positive customDuration applies, otherwise the
        // default. Example: type 0 and duration 200 on exit give 200 ms, while type 2 gives 150 ms
        // whatever the duration.
        if (customType > 0) {
            if (customType == 1) {
                setDefaultDuration(objectAnimator, isMode);
            } else if (customType == 2) {
                objectAnimator.setDuration(150L);
            } else {
                VLogger.log(TAG, "模块type传参错误");
            }
        } else if (customDuration > 0) {
            objectAnimator.setDuration(customDuration);
        } else {
            setDefaultDuration(objectAnimator, isMode);
        }
        // A custom interpolator replaces the direction's default. Both defaults are the same cubic
        // curve.
        if (customInterpolator != null) {
            VLogger.log(TAG, "customInterpolator");
            objectAnimator.setInterpolator(customInterpolator);
        } else {
            objectAnimator.setInterpolator(isMode ? SELECTOR_OPACITY_ENTER_INTERPOLATOR : SELECTOR_OPACITY_EXIT_INTERPOLATOR);
        }
    }

    private void startSoftwareEnter() {
        // Cancels every running animator, including a pending delayed fade-out, before the new
        // fade-in starts.
        for (int i = 0; i < this.mRunningSwAnimators.size(); i++) {
            this.mRunningSwAnimators.get(i).cancel();
        }
        this.mRunningSwAnimators.clear();
        // Always starts from 0, whatever the current opacity, and rises to the owner's press
        // alpha.
        ObjectAnimator opacityEnter = ObjectAnimator.ofInt(this, OPACITY, 0, this.mOwner.getPressAlpha());
        setDurationMode(opacityEnter, this.customDurationType, this.customEnterDuration, this.customEnterInterpolator, true);
        opacityEnter.start();
        this.mRunningSwAnimators.add(opacityEnter);
    }

    private void startSoftwareExit() {
        // Starts from the owner's press alpha rather than from the current mOpacity.
        ObjectAnimator opacityExit = ObjectAnimator.ofInt(this, OPACITY, this.mOwner.getPressAlpha(), 0);
        setDurationMode(opacityExit, this.customDurationType, this.customExitDuration, this.customExitInterpolator, false);
        opacityExit.addListener(this.mAnimationListener);
        // Uses mEnterStartedAtMillis, which enter() set, and must be applied before start().
        opacityExit.setStartDelay(computeFadeOutDelay());
        opacityExit.start();
        this.mRunningSwAnimators.add(opacityExit);
    }

    private void switchToUiThreadAnimation() {
        invalidateSelf();
    }

    public VSelectorOpacity(VListItemSelectorDrawable owner, boolean unbounded) {
        super(owner);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Pruning here keeps the list limited to animators that are still active. The drawing
        // itself reads only mOpacity.
        pruneSwFinished();
        drawSoftware(canvas, paint);
    }

    @Override
    public void drawRoundRect(int radius, int paddingLeft, Canvas canvas, Paint paint) {
    }

    @Override
    public void drawRoundRect(Canvas waveCanvas, Paint paint, int radius, boolean topLeftCorner, boolean topRightCorner, boolean bottomRightCorner, boolean bottomLeftCorner) {
        pruneSwFinished();
        drawSoftwareRoundRect(waveCanvas, paint, radius, topLeftCorner, topRightCorner, bottomRightCorner, bottomLeftCorner);
    }

    @Override
    public void end() {
        // end() moves each animator straight to its final value, so the opacity lands on press
        // alpha or 0 at once.
        for (int i = 0; i < this.mRunningSwAnimators.size(); i++) {
            this.mRunningSwAnimators.get(i).end();
        }
        this.mRunningSwAnimators.clear();
    }

    @Override
    public void enter() {
        // Read on the same animation clock by computeFadeOutDelay when exit() runs.
        this.mEnterStartedAtMillis = AnimationUtils.currentAnimationTimeMillis();
        startSoftwareEnter();
    }

    @Override
    public void exit() {
        startSoftwareExit();
    }

    @Override
    protected void onTargetSelectorChanged() {
        // No animator change happens here; the drawable is only invalidated so the next draw uses
        // the current opacity.
        switchToUiThreadAnimation();
    }

    /**
     * Types 1 and 2 override both custom durations; see setDurationMode.
     */
    public void setCustomDurationType(int customDurationType) {
        this.customDurationType = customDurationType;
    }

    public void setCustomEnterDuration(int customEnterDuration) {
        this.customEnterDuration = customEnterDuration;
    }

    public void setCustomEnterInterpolator(PathInterpolator customEnterInterpolator) {
        this.customEnterInterpolator = customEnterInterpolator;
    }

    public void setCustomExitDuration(int customExitDuration) {
        this.customExitDuration = customExitDuration;
    }

    public void setCustomExitInterpolator(PathInterpolator customExitInterpolator) {
        this.customExitInterpolator = customExitInterpolator;
    }
}
