/*
 * Drag handle for the bottom sheet that mirrors the sheet state for accessibility and turns scroll
 * actions into state requests. The owner passes the VBottomSheetBehavior through setBehavior and
 * reports changes through setState; state is the only record of position here, so the actions and
 * the spoken state description read whatever setState last stored. Accessibility sees the bar as a
 * scrollable SeekBar, and background calls go to the inflated handle icon.
 */
package com.torviria.widget.sheet;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import resources.SheetIds;
import resources.SheetLayouts;
import resources.SheetStrings;
import utils.ViewHelper;

public class VSheetHandleBar extends RelativeLayout {
    private Context context;
    private ImageView handleBarIcon;
    private VBottomSheetBehavior bottomSheetBehavior;
    /**
     * Starts at 5. Values 3, 4 and 6 have spoken labels (expanded, collapsed, half expanded);
     * setState never stores 1 or 2.
     */
    private int state;

    public VSheetHandleBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.state = 5;
        this.context = context;
        initView();
    }

    private void initView() {
        View inflate = LayoutInflater.from(this.context).inflate(SheetLayouts.handleBarLayout, this);
        ImageView imageView = (ImageView) inflate.findViewById(SheetIds.handleBarIcon);
        this.handleBarIcon = imageView;
        ViewHelper.setNightMode(imageView, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.handleBarIcon.setForceDarkAllowed(false);
        }
    }

    public ImageView getHandleBarIcon() {
        return this.handleBarIcon;
    }

    @Override // android.view.View
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(accessibilityNodeInfo);
        // The role description is passed as a node extra under a string key rather than through a
        // setter.
        accessibilityNodeInfo.getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription", getResources().getString(SheetStrings.handleBarRoleDescription));
        accessibilityNodeInfo.setScrollable(true);
        accessibilityNodeInfo.setClassName(SeekBar.class.getName());
        accessibilityNodeInfo.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
        accessibilityNodeInfo.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
        // State descriptions need API 30 (R); any state other than 3, 4 or 6 gets none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int currentState = this.state;
            if (currentState != 3) {
                if (currentState != 4) {
                    if (currentState == 6) {
                        accessibilityNodeInfo.setStateDescription(getResources().getString(SheetStrings.stateHalfExpanded));
                        return;
                    }
                    return;
                }
                accessibilityNodeInfo.setStateDescription(getResources().getString(SheetStrings.stateCollapsed));
                return;
            }
            accessibilityNodeInfo.setStateDescription(getResources().getString(SheetStrings.stateExpanded));
        }
    }

    @Override // android.view.View
    public boolean performAccessibilityAction(int action, Bundle bundle) {
        // 8192 is AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD: expanded goes to collapsed when
        // fit to contents, otherwise to half expanded, and half expanded goes to collapsed. Other
        // states change nothing, yet the action still reports as handled.
        if (action == 8192) {
            int currentState = this.state;
            if (currentState != 3) {
                if (currentState == 6) {
                    this.bottomSheetBehavior.setState(4);
                }
            } else if (this.bottomSheetBehavior.isFitToContents()) {
                this.bottomSheetBehavior.setState(4);
            } else {
                this.bottomSheetBehavior.setState(6);
            }
            return true;
        }
        // 4096 is scroll forward: collapsed goes to expanded when fit to contents, else half
        // expanded; half expanded goes to expanded.
        if (action == 4096) {
            int currentState = this.state;
            if (currentState != 4) {
                if (currentState == 6) {
                    this.bottomSheetBehavior.setState(3);
                }
            } else if (this.bottomSheetBehavior.isFitToContents()) {
                this.bottomSheetBehavior.setState(3);
            } else {
                this.bottomSheetBehavior.setState(6);
            }
            return true;
        }
        return super.performAccessibilityAction(action, bundle);
    }

    @Override // android.view.View
    public void setBackground(Drawable drawable) {
        // A call that comes before initView sets the icon, such as one from the View constructor,
        // drops the drawable instead of applying it to this layout.
        if (this.handleBarIcon == null) {
            return;
        }
        this.handleBarIcon.setBackground(drawable);
    }

    @Override // android.view.View
    public void setBackgroundDrawable(Drawable drawable) {
        this.handleBarIcon.setBackgroundDrawable(drawable);
    }

    @Override // android.view.View
    public void setBackgroundResource(int resId) {
        this.handleBarIcon.setBackgroundResource(resId);
    }

    /**
     * Must run before any scroll action arrives, since performAccessibilityAction calls the
     * behavior directly.
     */
    public void setBehavior(VBottomSheetBehavior vBottomSheetBehavior) {
        this.bottomSheetBehavior = vBottomSheetBehavior;
    }

    public void setState(int newState) {
        // 1 and 2 are ignored entirely and leave the stored state unchanged.
        if (newState == 1 || newState == 2) {
            return;
        }
        int previousState = this.state;
        // Announces only on a real change away from a state other than 5. Example: from 4,
        // setState(3) speaks the prefix plus the expanded label; from 5, setState(4) is stored
        // quietly; repeating setState(4) says nothing.
        if (previousState != 5 && previousState != newState) {
            this.state = newState;
            Resources resources = getResources();
            String string = resources.getString(SheetStrings.stateAnnouncementPrefix);
            int currentState = this.state;
            if (currentState != 3) {
                if (currentState != 4) {
                    if (currentState == 6) {
                        announceForAccessibility(string + resources.getString(SheetStrings.stateHalfExpanded));
                        return;
                    }
                    // Any other new state is stored but not announced.
                    return;
                }
                announceForAccessibility(string + resources.getString(SheetStrings.stateCollapsed));
                return;
            }
            announceForAccessibility(string + resources.getString(SheetStrings.stateExpanded));
            return;
        }
        // Reached for the first change away from 5 and for repeats; the value is stored without
        // speaking.
        this.state = newState;
    }
}
