/*
 * Computes horizontal bounds for a tab indicator drawable and moves it there, either snapping to a
 * tab or interpolating between two positions by an animation fraction. Each setter resolves target
 * rectangles through getViewRectWithOffset. That method uses either the whole view or a centred
 * content rect, depending on the layout's full-width setting. The setters then write only left and
 * right into the indicator and keep its current top and bottom.
 */
package com.torviria.widget.tabs.internal;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.animation.AnimationUtils;
import com.torviria.core.utils.HttpClientUtils;

class TabIndicatorBounds {

    static RectF getViewRect(VTabLayoutInternal tabLayout, View view) {
        // Passes offset -1 as the width-scaling argument that reaches getScaledWidth.
        return getViewRectWithOffset(tabLayout, view, -1.0F);
    }

    static RectF getViewRectWithOffset(VTabLayoutInternal tabLayout, View view, float offset) {
        // A null view yields an empty rect at 0, so an animation toward it heads for the left
        // edge.
        if(view == null) {
            return new RectF();
        }
        // Only TabView children get the narrowed content rect; any other view, or full-width mode,
        // uses the full layout bounds.
        if (!tabLayout.isTabIndicatorFullWidth() && view instanceof VTabLayoutInternal.TabView) {
            return getTabRect((VTabLayoutInternal.TabView) view, 24, offset);
        }
        return new RectF(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    // Bounds of the tab's content, at least minWidthDp wide, centred on the tab.
    static RectF getTabRect(VTabLayoutInternal.TabView tabView, int minWidthDp, float offset) {
        int actualContentWidth = tabView.getScaledWidth(offset);
        int actualContentHeight = tabView.getContentHeight();
        int minWidth = HttpClientUtils.dp2px(minWidthDp);
        // Example: content 40px and a minimum of 72px give width 72, and a tab spanning 100–300
        // then yields 164–236.
        int adjustedWidth = (actualContentWidth < minWidth) ? minWidth : actualContentWidth;
        int centerX = (tabView.getLeft() + tabView.getRight()) / 2;
        int centerY = (tabView.getTop() + tabView.getBottom()) / 2;
        int adjustedHeight = actualContentHeight;
        // Integer halving drops a pixel for odd sizes, so an odd width produces a rect one pixel
        // narrower.
        int halfWidth = adjustedWidth / 2;
        int halfHeight = adjustedHeight / 2;
        int top = centerY - halfHeight;
        int bottom = centerY + halfHeight;
        return new RectF((float) (centerX - halfWidth),
                (float) top,
                (float) (centerX + halfWidth),
                (float) bottom);
    }

    void setIndicatorBounds(VTabLayoutInternal tabLayout, int fromLeft, int fromRight, View view, float fraction, Drawable indicator) {
        RectF tabRect = getViewRect(tabLayout, view);
        // AnimationUtils.lerp moves from the start edge toward the target by fraction: 0 to 100 at
        // 0.25 gives 25; fraction 0 keeps the start and 1 lands on the target.
        int left = AnimationUtils.lerp(fromLeft, (int) tabRect.left, fraction);
        int right = AnimationUtils.lerp(fromRight, (int) tabRect.right, fraction);
        indicator.setBounds(left, indicator.getBounds().top, right,  indicator.getBounds().bottom);
    }

    void setIndicatorBoundsBetween(VTabLayoutInternal tabLayout, View fromView, View toView, float fraction, Drawable indicator, float offset) {
        // Both rects are computed with the same offset before each edge is interpolated
        // separately.
        RectF rectBefore = getViewRectWithOffset(tabLayout, fromView, offset);
        RectF rectAfter = getViewRectWithOffset(tabLayout, toView, offset);

        int left = AnimationUtils.lerp((int) rectBefore.left, (int) rectAfter.left, fraction);
        int right = AnimationUtils.lerp((int) rectBefore.right, (int) rectAfter.right, fraction);
        indicator.setBounds(left, indicator.getBounds().top, right,  indicator.getBounds().bottom);
    }

    void setIndicatorBoundsToView(VTabLayoutInternal tabLayout, View view, Drawable indicator) {
        RectF tabRect = getViewRect(tabLayout, view);
        // Casting truncates the float edges, and with no interpolation the indicator jumps
        // straight to the view.
        int left = (int) tabRect.left;
        int right = (int) tabRect.right;
        indicator.setBounds(left, indicator.getBounds().top, right,  indicator.getBounds().bottom);
    }

}
