package com.torviria.core.utils;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/** A cubic bezier easing through (x1, y1) and (x2, y2). */
public final class BezierUtils {
    private BezierUtils() {
    }

    public static Interpolator createBezierInterpolator(float x1, float y1, float x2, float y2) {
        return new PathInterpolator(x1, y1, x2, y2);
    }
}
