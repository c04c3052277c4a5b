package com.torviria.widget.components.progress;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The loading animation as an AndroidX AnimatedVectorDrawableCompat, used when the framework
 * drawable can't be recoloured: it recolours the strokes of named paths and loops the animation.
 */
public class CustomAnimatedVectorDrawableCompat {
    private final AnimatedVectorDrawableCompat mDrawable;

    private CustomAnimatedVectorDrawableCompat(AnimatedVectorDrawableCompat drawable) {
        mDrawable = drawable;
    }

    /**
     * Inflates resId in the given style; fails when the resource is no animated vector.
     */
    public static CustomAnimatedVectorDrawableCompat createCustomAnimatedVectorDrawableCompat(Context context, int style, int resId) {
        Context themed = style != 0 ? new ContextThemeWrapper(context, style) : context;
        AnimatedVectorDrawableCompat drawable = AnimatedVectorDrawableCompat.create(themed, resId);
        if (drawable == null) {
            throw new IllegalArgumentException("no animated vector: " + resId);
        }
        return new CustomAnimatedVectorDrawableCompat(drawable);
    }

    /**
     * Sets the stroke colour of the path of that name in the drawable's own vector.
     */
    public void setAnimatorStrokeColorByPathName(String pathName, int color) throws ReflectiveOperationException {
        Field state = AnimatedVectorDrawableCompat.class.getDeclaredField("mAnimatedVectorState");
        state.setAccessible(true);
        Object vectorState = state.get(mDrawable);
        Field vector = vectorState.getClass().getDeclaredField("mVectorDrawable");
        vector.setAccessible(true);
        Method getTarget = VectorDrawableCompat.class.getDeclaredMethod("getTargetByName", String.class);
        getTarget.setAccessible(true);
        Object path = getTarget.invoke(vector.get(vectorState), pathName);
        Method setStrokeColor = path.getClass().getDeclaredMethod("setStrokeColor", int.class);
        setStrokeColor.setAccessible(true);
        setStrokeColor.invoke(path, color);
    }

    public Drawable mutate() {
        return mDrawable.mutate();
    }

    /**
     * Starts the drawable and starts it again each time it ends.
     */
    public void setAnimatedCallBack(final Drawable drawable) {
        if (!(drawable instanceof AnimatedVectorDrawableCompat)) {
            return;
        }
        ((AnimatedVectorDrawableCompat) drawable).registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
            @Override
            public void onAnimationEnd(Drawable d) {
                ((AnimatedVectorDrawableCompat) drawable).start();
            }
        });
        ((AnimatedVectorDrawableCompat) drawable).start();
    }

    /**
     * Stops the looping that setAnimatedCallBack started.
     */
    public void clearAnimated(Drawable drawable) {
        AnimatedVectorDrawableCompat.clearAnimationCallbacks(drawable);
        if (drawable instanceof AnimatedVectorDrawableCompat) {
            ((AnimatedVectorDrawableCompat) drawable).stop();
        }
    }
}
