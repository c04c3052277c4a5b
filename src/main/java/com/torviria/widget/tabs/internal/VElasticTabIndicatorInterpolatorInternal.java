package com.torviria.widget.tabs.internal;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.animation.AnimationUtils;

/**
 * The elastic indicator: between two tabs the leading edge runs ahead (eased out) and the
 * trailing edge follows (eased in), so the indicator stretches and then shrinks into place.
 */
class VElasticTabIndicatorInterpolatorInternal extends TabIndicatorBounds {

    private static float accelerate(float fraction) {
        return (float) (1.0 - Math.cos(fraction * Math.PI / 2.0));
    }

    private static float decelerate(float fraction) {
        return (float) Math.sin(fraction * Math.PI / 2.0);
    }

    @Override
    void setIndicatorBoundsBetween(VTabLayoutInternal tabLayout, View fromView, View toView, float fraction, Drawable indicator, float offset) {
        RectF rectBefore = getViewRectWithOffset(tabLayout, fromView, offset);
        RectF rectAfter = getViewRectWithOffset(tabLayout, toView, offset);
        boolean movingRight = rectAfter.left > rectBefore.left;
        float leftFraction = movingRight ? accelerate(fraction) : decelerate(fraction);
        float rightFraction = movingRight ? decelerate(fraction) : accelerate(fraction);
        int left = AnimationUtils.lerp((int) rectBefore.left, (int) rectAfter.left, leftFraction);
        int right = AnimationUtils.lerp((int) rectBefore.right, (int) rectAfter.right, rightFraction);
        indicator.setBounds(left, indicator.getBounds().top, right, indicator.getBounds().bottom);
    }
}
