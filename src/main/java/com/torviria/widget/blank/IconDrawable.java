/*
 * Wraps the blank page's icon drawable and drives animation only when that drawable is an
 * AnimatedVectorDrawable; for any other drawable, or null, start, stop, setFinalFrame and the
 * callback methods do nothing. The factory methods choose IconLottieDrawable for a ".json" file
 * name or when the Lottie flag is set, and otherwise wrap a drawable directly. A registered
 * callback is remembered so that stop can unregister it.
 */
package com.torviria.widget.blank;

import android.content.Context;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

/**
 * <b>@description:</b>
 * 这里的 mDrawable 可能是 LottieDrawable, 也可能是 AnimatedVectorDrawable 等
 * <br>
 */
public class IconDrawable {

    public Drawable mDrawable;
    private Animatable2.AnimationCallback mCallback;

    public IconDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    public static IconDrawable createIconDrawable(Context context, int iconRes, String lottieFile) {
        // A ".json" file name takes precedence over iconRes, which is then not read.
        if (!TextUtils.isEmpty(lottieFile) && lottieFile.endsWith(".json")) {
            return new IconLottieDrawable(context, lottieFile);
        }
        if (iconRes > 0) {
            // mutate gives this icon its own drawable state, so animating it does not change other
            // drawables loaded from the same resource.
            return new IconDrawable(context.getDrawable(iconRes).mutate());
        } else {
            // iconRes of 0 or below yields a wrapper around null; every instanceof check then
            // fails and all methods are no-ops.
            return new IconDrawable(null);
        }
    }

    public static IconDrawable createIconDrawable(Context context, Drawable iconDrawable) {
        return createIconDrawable(context, iconDrawable, false);
    }

    public static IconDrawable createIconDrawable(Context context, Drawable iconDrawable, boolean isLottieImage) {
        if (isLottieImage) {
            return new IconLottieDrawable(context, iconDrawable);
        } else {
            return new IconDrawable(iconDrawable);
        }
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    public void registerAnimationCallback(Animatable2.AnimationCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (mDrawable instanceof AnimatedVectorDrawable) {
            // The callback is stored only when it was actually registered, so
            // unregisterAnimationCallback removes just that one.
            mCallback = callback;
            ((AnimatedVectorDrawable) mDrawable).registerAnimationCallback(callback);
        }
    }

    public void setFinalFrame() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (mDrawable instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) mDrawable).start();
            ((AnimatedVectorDrawable) mDrawable).stop();
        }
    }

    public void start() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (mDrawable instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) mDrawable).start();
        }
    }

    public void stop() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (mDrawable instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) mDrawable).stop();
            // stop also drops the registered callback, so a caller wanting notifications on the
            // next start must register again.
            unregisterAnimationCallback();
        }
    }

    public void unregisterAnimationCallback() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (mDrawable instanceof AnimatedVectorDrawable && mCallback != null) {
            ((AnimatedVectorDrawable) mDrawable).unregisterAnimationCallback(mCallback);
        }
    }

}
