package com.torviria.widget.toolbar;

import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

/**
 * Cross-fades the toolbar's normal content and its edit layout. Going to edit mode the first
 * listener fades out (alpha 1 to 0) and the second fades in (0 to 1); going back the first fades
 * in and the second out. Each listener reads the value as the animator's "alpha".
 */
public class VSwitchNormalEditAnimationMananger {
    private final VSwitchAnimatiorInfo mInfo;
    private VAnimatorListenerAdapter mEditHide;
    private VAnimatorListenerAdapter mEditShow;
    private VAnimatorListenerAdapter mNormalShow;
    private VAnimatorListenerAdapter mNormalHide;
    private ValueAnimator mFirst;
    private ValueAnimator mSecond;

    public VSwitchNormalEditAnimationMananger(VSwitchAnimatiorInfo info) {
        mInfo = info;
    }

    public void setEditMode_listener(VAnimatorListenerAdapter hideNormal, VAnimatorListenerAdapter showEdit) {
        mEditHide = hideNormal;
        mEditShow = showEdit;
    }

    public void setNormalMode_listener(VAnimatorListenerAdapter showNormal, VAnimatorListenerAdapter hideEdit) {
        mNormalShow = showNormal;
        mNormalHide = hideEdit;
    }

    /**
     * delayShow starts the edit layout's fade-in only once the normal content has faded out;
     * without animateHide or animateShow that fade runs at once (duration 0).
     */
    public void switchEditModeAnim(boolean delayShow, boolean animateHide, boolean animateShow) {
        cancel();
        long hideDuration = animateHide ? mInfo.editFirstDuration : 0;
        long showDelay = mInfo.editSecondDelay + (delayShow ? mInfo.editFirstDelay + hideDuration : 0);
        mFirst = fade(mEditHide, 1f, 0f, mInfo.editFirstDelay, hideDuration, mInfo.editFirstInterpolator);
        mSecond = fade(mEditShow, 0f, 1f, showDelay, animateShow ? mInfo.editSecondDuration : 0, mInfo.editSecondInterpolator);
    }

    public void switchNormalMode() {
        cancel();
        mFirst = fade(mNormalShow, 0f, 1f, mInfo.normalFirstDelay, mInfo.normalFirstDuration, mInfo.normalFirstInterpolator);
        mSecond = fade(mNormalHide, 1f, 0f, mInfo.normalSecondDelay, mInfo.normalSecondDuration, mInfo.normalSecondInterpolator);
    }

    private void cancel() {
        if (mFirst != null) {
            mFirst.cancel();
        }
        if (mSecond != null) {
            mSecond.cancel();
        }
    }

    /** Starts an "alpha" animator from one value to the other that tells the listener. */
    static ValueAnimator fade(VAnimatorListenerAdapter listener, float from, float to, long delay, long duration,
                              Interpolator interpolator) {
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("alpha", from, to));
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        if (listener != null) {
            animator.addListener(listener);
            animator.addUpdateListener(listener);
        }
        animator.start();
        return animator;
    }

    /** Start, value updates and end of one fade. */
    public abstract static class VAnimatorListenerAdapter extends AnimatorListenerAdapter
            implements ValueAnimator.AnimatorUpdateListener {
    }

    /** Delays, durations (ms) and interpolators of the two fades of each switch. */
    public static class VSwitchAnimatiorInfo {
        long editFirstDelay;
        long editSecondDelay;
        long editFirstDuration;
        long editSecondDuration;
        Interpolator editFirstInterpolator;
        Interpolator editSecondInterpolator;
        long normalFirstDelay;
        long normalSecondDelay;
        long normalFirstDuration;
        long normalSecondDuration;
        Interpolator normalFirstInterpolator;
        Interpolator normalSecondInterpolator;

        public void appendEditMode_Time(int firstDelay, int secondDelay, int firstDuration, int secondDuration) {
            editFirstDelay = firstDelay;
            editSecondDelay = secondDelay;
            editFirstDuration = firstDuration;
            editSecondDuration = secondDuration;
        }

        public void appendEditMode_interpolator(Interpolator first, Interpolator second) {
            editFirstInterpolator = first;
            editSecondInterpolator = second;
        }

        public void appendNormalMode_Time(int firstDelay, int secondDelay, int firstDuration, int secondDuration) {
            normalFirstDelay = firstDelay;
            normalSecondDelay = secondDelay;
            normalFirstDuration = firstDuration;
            normalSecondDuration = secondDuration;
        }

        public void appendNormalMode_interpolator(Interpolator first, Interpolator second) {
            normalFirstInterpolator = first;
            normalSecondInterpolator = second;
        }
    }
}
