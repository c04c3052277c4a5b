package com.vivo.widget.hover;

import android.view.View;

import com.vivo.widget.hover.base.Scene;
import com.vivo.widget.hover.view.TargetView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The hover pointer's targets within one window, grouped by the parent view that registered
 * them. The owner of the window makes it and hands it to the widgets (tab bars add their tabs);
 * the widgets keep the targets' positions current.
 */
public class HoverEffect {
    private final List<TargetView> mTargets = new ArrayList<>();

    public synchronized void addHoverTarget(View view, Scene scene, int width, int height, int radius) {
        mTargets.add(new TargetView(view, view, scene, width, height, radius));
    }

    /** One target per view; widths and heights are taken in the views' order. */
    public synchronized void addHoverTargets(List<View> views, View parent, Scene scene, List<Integer> widths,
                                             List<Integer> heights, int radius) {
        for (int i = 0; i < views.size(); i++) {
            mTargets.add(new TargetView(views.get(i), parent, scene, widths.get(i), heights.get(i), radius));
        }
    }

    public synchronized void clearTargetsByParent(View parent) {
        Iterator<TargetView> it = mTargets.iterator();
        while (it.hasNext()) {
            TargetView target = it.next();
            if (target.getParent() == parent) {
                it.remove();
            }
        }
    }

    public synchronized void updateTargetsPosition(View parent) {
        for (TargetView target : mTargets) {
            if (target.getParent() == parent) {
                target.updatePosition();
            }
        }
    }

    public synchronized void forbidTargetAnim(View parent, boolean forbid) {
        for (TargetView target : mTargets) {
            if (target.getParent() == parent) {
                target.setForbidAnim(forbid);
            }
        }
    }

    /**
     * The pointer leaves the target it was on (after a scroll moved the targets). The pointer
     * itself is drawn by the phone's hover engine, which this build lacks, so no target holds it.
     */
    public void resetPointer(boolean animate) {
    }
}
