/*
 * Holds start and end tab padding per tab mode and answers padding queries with a fallback
 * supplied by the caller. applyAttributes must run first. It reads the mode and padding from the
 * layout's styled attributes, assigns them to that mode, and fills the other mode's horizontal
 * padding from a dimension resource. Later reads and clears go to the set for the layout's current
 * mode or for an explicit mode. A zero, negative or missing value resolves to the fallback.
 */
package com.torviria.widget.tabs.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.torviria.widget.tabs.R;

/**
 * Keeps start/end padding separately for scrollable mode (0) and fixed mode (any other value).
 * Both sets are null until applyAttributes runs.
 */
public class TabPaddingHelper {
    private final VTabLayoutInternal tabLayout;
    private ModeInsets scrollableModeInsets;
    private ModeInsets fixedModeInsets;

    public TabPaddingHelper(VTabLayoutInternal tabLayout) {
        this.tabLayout = tabLayout;
    }

    private ModeInsets getCurrentInsets() {
        // Reads the layout's mode at call time, so switching mode after inflation changes which
        // set later calls use.
        return tabLayout.getTabMode() == VTabLayoutInternal.MODE_SCROLLABLE ? scrollableModeInsets : fixedModeInsets;
    }

    private ModeInsets getInsetsForMode(int mode) {
        if (mode == VTabLayoutInternal.MODE_SCROLLABLE) {
            return scrollableModeInsets;
        } else {
            return fixedModeInsets;
        }
    }

    private ModeInsets readInsets(TypedArray array) {
        ModeInsets result = new ModeInsets();

        // vtabPadding is the default for both sides, so vtabPadding 8px with vtabPaddingEnd 12px
        // stores 8 in slot 0 and 12 in slot 2.
        int defaultValue = array.getDimensionPixelSize(R.styleable.VDesignTabLayout_vtabPadding, 0);
        result.set(0, array.getDimensionPixelSize(R.styleable.VDesignTabLayout_vtabPaddingStart, defaultValue));
        result.set(2, array.getDimensionPixelSize(R.styleable.VDesignTabLayout_vtabPaddingEnd, defaultValue));

        return result;
    }

    private int resolveInset(int inset, int fallback) {
        // Zero counts as unset: after clearInset(0), getInset(0, 16) returns 16, not 0.
        if (inset <= 0) {
            inset = fallback;
        }

        return inset;
    }

    void clearInset(int side) {
        ModeInsets currentInsets = getCurrentInsets();
        // Before applyAttributes both sets are null, so clearing does nothing.
        if (currentInsets == null) {
            return;

        }
        currentInsets.set(side, 0);
    }

    int getInset(int side, int fallback) {
        ModeInsets currentInsets = getCurrentInsets();
        if (currentInsets == null) {
            return fallback;
        }
        // Slots 1 and 3 are never filled here, so reading them gives 0 and therefore the fallback.
        int inset = currentInsets.get(side);

        return resolveInset(inset, fallback);
    }

    int getInsetForMode(int side, int mode, int fallback) {
        ModeInsets modeInsets = getInsetsForMode(mode);
        if (modeInsets == null) {
            return fallback;

        }
        int inset = modeInsets.get(side);

        return resolveInset(inset, fallback);
    }

    void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray taa = context.obtainStyledAttributes(attrs, R.styleable.VDesignTabLayout, defStyleAttr, defStyleRes);

        // Mode defaults to fixed when the attribute is absent.
        int tabMode = taa.getInt(R.styleable.VDesignTabLayout_vtabMode, VTabLayoutInternal.MODE_FIXED);
        ModeInsets insets = readInsets(taa);

        // Only the mode named in XML gets the XML padding; the other mode gets one resource
        // dimension for both start and end.
        if (tabMode == VTabLayoutInternal.MODE_SCROLLABLE) {
            scrollableModeInsets = insets;
            fixedModeInsets = new ModeInsets();
            fixedModeInsets.setHorizontal(
                    context.getResources().getDimensionPixelSize(R.dimen.torviria_vtablayout_4_pad_fixed_mode_content_padding));
        } else {
            fixedModeInsets = insets;
            scrollableModeInsets = new ModeInsets();
            scrollableModeInsets.setHorizontal(
                    context.getResources().getDimensionPixelSize(R.dimen.torviria_vtablayout_padding_no_icon));
        }

        // Recycled only after both branches finish reading; the TypedArray must not be used
        // afterwards.
        taa.recycle();
    }

    // Four inset slots; slots 0 and 2 hold the start and end padding.
    private static class ModeInsets {
        int[] values = new int[4];

        int get(int side) {
            if (side < 0 || side > 3) {
                // An out-of-range side reads as 0, which getInset then turns into the fallback.
                return 0;
            } else {
                return this.values[side];
            }
        }

        void setHorizontal(int value) {
            this.values[0] = value;
            this.values[2] = value;
        }

        void set(int side, int value) {
            // An out-of-range side is ignored rather than throwing.
            if (side < 0 || side > 3) {
                return;
            }
            this.values[side] = value;
        }
    }
}
