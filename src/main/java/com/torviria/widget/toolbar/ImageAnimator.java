package com.torviria.widget.toolbar;

import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

/**
 * The edit button's cross-fades between its text and its image. The image animation fades the
 * text out (first listener, alpha 1 to 0) while the image fades in (second, 0 to 1); the text
 * animation fades the new text in (first, 0 to 1) while the image fades out (second, 1 to 0).
 */
public class ImageAnimator {
    private final Builder mBuilder;
    private Listener mImageFirst;
    private Listener mImageSecond;
    private Listener mTextFirst;
    private Listener mTextSecond;
    private ValueAnimator mFirst;
    private ValueAnimator mSecond;

    public ImageAnimator(Builder builder) {
        mBuilder = builder;
    }

    public void setImageListeners(Listener textOut, Listener imageIn) {
        mImageFirst = textOut;
        mImageSecond = imageIn;
    }

    public void setTextListeners(Listener textIn, Listener imageOut) {
        mTextFirst = textIn;
        mTextSecond = imageOut;
    }

    public void startImageAnimation() {
        cancel();
        mFirst = VSwitchNormalEditAnimationMananger.fade(mImageFirst, 1f, 0f, mBuilder.imageOutDelay,
                mBuilder.imageOutDuration, mBuilder.imageOutInterpolator);
        mSecond = VSwitchNormalEditAnimationMananger.fade(mImageSecond, 0f, 1f, mBuilder.imageInDelay,
                mBuilder.imageInDuration, mBuilder.imageInInterpolator);
    }

    public void startTextAnimation() {
        cancel();
        mFirst = VSwitchNormalEditAnimationMananger.fade(mTextFirst, 0f, 1f, mBuilder.textInDelay,
                mBuilder.textInDuration, mBuilder.textInInterpolator);
        mSecond = VSwitchNormalEditAnimationMananger.fade(mTextSecond, 1f, 0f, mBuilder.textOutDelay,
                mBuilder.textOutDuration, mBuilder.textOutInterpolator);
    }

    private void cancel() {
        if (mFirst != null) {
            mFirst.cancel();
        }
        if (mSecond != null) {
            mSecond.cancel();
        }
    }

    /** Start, value updates and end of one fade. */
    public abstract static class Listener extends VSwitchNormalEditAnimationMananger.VAnimatorListenerAdapter {
    }

    /** Delays and durations (ms) and interpolators of the two fades of each animation. */
    public static class Builder {
        long imageOutDelay;
        long imageInDelay;
        long imageOutDuration;
        long imageInDuration;
        Interpolator imageOutInterpolator;
        Interpolator imageInInterpolator;
        long textInDelay;
        long textOutDelay;
        long textInDuration;
        long textOutDuration;
        Interpolator textInInterpolator;
        Interpolator textOutInterpolator;

        public void setImageTiming(long outDelay, long inDelay, long outDuration, long inDuration) {
            imageOutDelay = outDelay;
            imageInDelay = inDelay;
            imageOutDuration = outDuration;
            imageInDuration = inDuration;
        }

        public void setImageInterpolator(Interpolator out, Interpolator in) {
            imageOutInterpolator = out;
            imageInInterpolator = in;
        }

        public void setTextTiming(long inDelay, long outDelay, long inDuration, long outDuration) {
            textInDelay = inDelay;
            textOutDelay = outDelay;
            textInDuration = inDuration;
            textOutDuration = outDuration;
        }

        public void setTextInterpolator(Interpolator in, Interpolator out) {
            textInInterpolator = in;
            textOutInterpolator = out;
        }
    }
}
