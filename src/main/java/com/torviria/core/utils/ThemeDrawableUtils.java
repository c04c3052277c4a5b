package com.torviria.core.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.util.Pair;
import android.view.ContextThemeWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * The check box and radio button drawables: vectors loaded under the widget's style, their
 * disabled copies, and the recolouring of their named paths. Paths and animation targets are
 * reached through the framework's hidden VectorDrawable.getTargetByName and the animated
 * drawable's animator list; where those are missing the drawable keeps its colours.
 */
public final class ThemeDrawableUtils {
    private static final String TAG = "ThemeDrawableUtils";

    private ThemeDrawableUtils() {
    }

    /** The drawable resId with the attributes of styleId resolved (0 keeps the context's theme). */
    public static Drawable getVectorDrawable(Context context, int styleId, int resId) {
        Context themed = styleId != 0 ? new ContextThemeWrapper(context, styleId) : context;
        Drawable drawable = themed.getDrawable(resId);
        return drawable == null ? null : drawable.mutate();
    }

    public static Drawable getAnimatedVectorDrawable(Context context, int styleId, int resId) {
        return getVectorDrawable(context, styleId, resId);
    }

    /** A copy drawn at alpha (0 to 255). */
    public static Drawable createAlphaDrawable(Drawable drawable, int alpha) {
        if (drawable == null || drawable.getConstantState() == null) {
            return null;
        }
        Drawable copy = drawable.getConstantState().newDrawable().mutate();
        copy.setAlpha(alpha);
        return copy;
    }

    /** Sets the fill colour of each named path of a vector drawable. */
    public static void setVectorPathColor(Drawable drawable, Map<String, Integer> pathColors) {
        if (!(drawable instanceof VectorDrawable)) {
            return;
        }
        for (Map.Entry<String, Integer> entry : pathColors.entrySet()) {
            Object path = invoke(drawable, "getTargetByName", new Class<?>[]{String.class}, entry.getKey());
            if (path != null) {
                invoke(path, "setFillColor", new Class<?>[]{int.class}, entry.getValue());
            }
        }
        drawable.invalidateSelf();
    }

    /** The same for the vector inside an animated vector drawable. */
    public static void setAnimatorPathColor(Drawable drawable, Map<String, Integer> pathColors) {
        if (drawable instanceof AnimatedVectorDrawable) {
            Object state = field(drawable, AnimatedVectorDrawable.class, "mAnimatedVectorState");
            Object vector = state == null ? null : field(state, state.getClass(), "mVectorDrawable");
            if (vector instanceof Drawable) {
                setVectorPathColor((Drawable) vector, pathColors);
            }
        }
    }

    /**
     * Gives each named animation target's colour animators new start and end colours (the
     * pair's first and second).
     */
    public static void setAnimatorTargetColor(Drawable drawable, Map<String, Pair<Integer, Integer>> targetColors) {
        if (!(drawable instanceof AnimatedVectorDrawable)) {
            return;
        }
        Object state = field(drawable, AnimatedVectorDrawable.class, "mAnimatedVectorState");
        Object names = state == null ? null : field(state, state.getClass(), "mTargetNameMap");
        Object animators = state == null ? null : field(state, state.getClass(), "mAnimators");
        if (!(names instanceof Map) || !(animators instanceof List)) {
            return;
        }
        for (Object animator : (List<?>) animators) {
            Pair<Integer, Integer> colors = targetColors.get(((Map<?, ?>) names).get(animator));
            if (colors != null && animator instanceof Animator) {
                recolor((Animator) animator, colors);
            }
        }
    }

    private static void recolor(Animator animator, Pair<Integer, Integer> colors) {
        if (animator instanceof AnimatorSet) {
            for (Animator child : ((AnimatorSet) animator).getChildAnimations()) {
                recolor(child, colors);
            }
        } else if (animator instanceof ObjectAnimator) {
            ObjectAnimator objectAnimator = (ObjectAnimator) animator;
            String property = objectAnimator.getPropertyName();
            if (property != null && property.endsWith("Color")) {
                objectAnimator.setIntValues(colors.first, colors.second);
                objectAnimator.setEvaluator(new ArgbEvaluator());
            }
        }
    }

    private static Object invoke(Object target, String name, Class<?>[] types, Object arg) {
        try {
            Method method = target.getClass().getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(target, arg);
        } catch (Throwable e) {
            VLogger.warn(TAG, name + ": " + e);
            return null;
        }
    }

    private static Object field(Object target, Class<?> cls, String name) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (Throwable e) {
            VLogger.warn(TAG, name + ": " + e);
            return null;
        }
    }
}
