package com.torviria.widget.toolbar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.core.utils.CharsetConstants;
import com.torviria.core.utils.ViewUtils;
import com.vivo.widget.hover.HoverEffect;
import com.vivo.widget.hover.scene.SingleScene;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the toolbar's buttons (navigation, menu items, edit buttons) as targets of the page's
 * hover effect, on devices with a hover pointer. The effect is the one set here or, failing that,
 * one the activity keeps as its decor view's tag.
 */
public class VToolBarHoverMananger {
    private final VToolbar mToolbar;
    private VToolbarInternal mToolbarInternal;
    private VEditLayout mEditLayout;
    private HoverEffect mHoverEffect;
    private boolean mEnabled = true;

    public VToolBarHoverMananger(VToolbar toolbar) {
        mToolbar = toolbar;
    }

    public void setHoverViewGroup(VToolbarInternal toolbarInternal, VEditLayout editLayout) {
        mToolbarInternal = toolbarInternal;
        mEditLayout = editLayout;
    }

    public void findHoverEffectfromDecorView() {
        Activity activity = ViewUtils.getActivity(mToolbar.getContext());
        if (mHoverEffect == null && activity != null && activity.getWindow() != null) {
            Object tag = activity.getWindow().getDecorView().getTag();
            if (tag instanceof HoverEffect) {
                mHoverEffect = (HoverEffect) tag;
            }
        }
    }

    public void setHoverEffect(Object hoverEffect) {
        removeHoverTargets();
        mHoverEffect = hoverEffect instanceof HoverEffect ? (HoverEffect) hoverEffect : null;
        updateHoverTargets();
    }

    public void setHoverEffectEnable(boolean enable) {
        mEnabled = enable;
        if (enable) {
            updateHoverTargets();
        } else {
            removeHoverTargets();
        }
    }

    /** Registers the visible, enabled buttons again at their current places. */
    public void updateHoverTargets() {
        if (!mEnabled || mHoverEffect == null || !CharsetConstants.isHoverSupported()) {
            return;
        }
        addTargets(mToolbarInternal);
        addTargets(mEditLayout);
    }

    public void removeHoverTargets() {
        if (mHoverEffect == null) {
            return;
        }
        mHoverEffect.clearTargetsByParent(mToolbarInternal);
        mHoverEffect.clearTargetsByParent(mEditLayout);
    }

    private void addTargets(ViewGroup parent) {
        if (parent == null) {
            return;
        }
        mHoverEffect.clearTargetsByParent(parent);
        List<View> views = new ArrayList<>();
        List<Integer> widths = new ArrayList<>();
        List<Integer> heights = new ArrayList<>();
        collectButtons(parent, views, widths, heights);
        mHoverEffect.addHoverTargets(views, parent, new SingleScene(), widths, heights, 0);
        mHoverEffect.updateTargetsPosition(parent);
    }

    private void collectButtons(ViewGroup group, List<View> views, List<Integer> widths, List<Integer> heights) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE || !child.isEnabled()) {
                continue;
            }
            if (child.isClickable()) {
                views.add(child);
                widths.add(child.getWidth());
                heights.add(child.getHeight());
            } else if (child instanceof ViewGroup) {
                collectButtons((ViewGroup) child, views, widths, heights);
            }
        }
    }
}
