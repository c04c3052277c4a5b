/*
 * Sheet container layout that picks a corner radius from dimension resources and a background
 * color through the system color scheme, and refreshes both on each configuration change. The
 * constructor reads the ROM version and OS name once into isVosSystem, then runs updateRadius and
 * updateSystemColor, sets a minimum height and takes its bottom padding from
 * VBottomSheetBehavior.bottomPadding. updateRadius only stores the chosen pixel value in
 * systemRadius for getSystemRadius; nothing in this class draws with it. Colors arrive through the
 * ISystemColorRom14 callbacks, with this layout passed to VThemeIconUtils.setSystemColor as the
 * receiver.
 */
package com.torviria.widget.sheet;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torviria.core.utils.VThemeIconUtils;

import resources.SheetColors;
import resources.SheetDimens;
import utils.ColorUtils;
import utils.DisplayUtils;

public class VCustomRoundRectLayout extends LinearLayout implements VThemeIconUtils.ISystemColorRom14 {
    private boolean followSystemColor;
    private boolean followSystemRadius;
    private boolean isVosSystem;
    private int minHeight;
    /**
     * Pixel radius chosen by updateRadius; it stays 0 until the constructor calls updateRadius.
     */
    private int systemRadius;

    public VCustomRoundRectLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VCustomRoundRectLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public VCustomRoundRectLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        this.followSystemRadius = true;
        this.followSystemColor = true;
        // 150 is passed through ColorUtils.dp2Px and then applied with setMinimumHeight below.
        this.minHeight = ColorUtils.dp2Px(150);
        float version = DisplayUtils.getRomVersion(context);
        String osName = DisplayUtils.getOsName();
        // The version must be strictly above 5.0, so exactly 5.0 does not count, and the name
        // match ignores case; this is read only here and not again on configuration changes.
        this.isVosSystem = version > 5.0f && "vos".equalsIgnoreCase(osName);
        // Must come after the isVosSystem assignment, since updateRadius reads that flag.
        updateRadius();
        updateSystemColor();
        setMinimumHeight(this.minHeight);
        setPadding(0, 0, 0, VBottomSheetBehavior.bottomPadding);
    }

    public static boolean isBlurSupported() {
        return true;
    }

    /**
     * Starts from the level-0 dimension. Because isBlurSupported returns true, the else branch
     * decides: on a vos system the level-1 dimension replaces it, otherwise level 0 stays.
     */
    private void updateRadius() {
        int radius = getResources().getDimensionPixelOffset(SheetDimens.radiusLevel0);
        if (!isBlurSupported()) {
            if (this.followSystemRadius && DisplayUtils.getRomVersion(getContext()) >= 14.0f) {
                int filletLevel = VThemeIconUtils.getFilletLevel();
                if (filletLevel == 0) {
                    radius = getResources().getDimensionPixelOffset(SheetDimens.radiusLevel0);
                } else if (filletLevel == 2) {
                    radius = getResources().getDimensionPixelOffset(SheetDimens.radiusLevel2);
                } else if (filletLevel != 3) {
                    radius = getResources().getDimensionPixelOffset(SheetDimens.radiusLevel1);
                } else {
                    radius = getResources().getDimensionPixelOffset(SheetDimens.radiusLevel3);
                }
            }
        } else {
            if (this.isVosSystem) {
                radius = getResources().getDimensionPixelOffset(SheetDimens.radiusLevel1);
            }
        }
        if (this.systemRadius != radius) {
            this.systemRadius = radius;
        }
    }

    public void updateSystemColor() {
        if (this.followSystemColor) {
            VThemeIconUtils.setSystemColor(getContext(), this.followSystemColor, this);
        }
    }

    public int getSystemRadius() {
        return this.systemRadius;
    }

    @Override // android.view.View
    protected void onConfigurationChanged(Configuration configuration) {
        // Re-reads radius and color so a theme or night-mode change that reaches the view is
        // picked up; isVosSystem is not recomputed here.
        super.onConfigurationChanged(configuration);
        updateRadius();
        updateSystemColor();
    }

    public void setBlurAutoClipToOutline(boolean autoClip) {
    }

    public void setBlurContentType(int contentType) {
    }

    public void setBlurEnable(boolean enable) {
    }

    public void setBlurNightMode(boolean nightMode) {
    }

    public void setBlurRadius(int radius) {
    }

    public void setBlurType(int type) {
    }

    public void setBlurWindow(boolean blurWindow) {
    }

    /**
     * Only stores the flag; the background is not refreshed until updateSystemColor runs next,
     * directly or from onConfigurationChanged. Turning it off stops later refreshes but leaves the
     * current color in place.
     */
    public void setFollowSystemColor(boolean followSystemColor) {
        this.followSystemColor = followSystemColor;
    }

    public void setFollowSystemRadius(boolean followSystemRadius) {
        this.followSystemRadius = followSystemRadius;
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public void setMyDynamicColor() {
        // Background comes from getDialogPrimaryColor with the sheet group and its background key.
        setBackgroundColor(VThemeIconUtils.getDialogPrimaryColor(getContext(), VThemeIconUtils.SHEET_GROUP, VThemeIconUtils.SHEET_BACKGROUND));
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public void setMyDynamicColorNightMode() {
        // Night mode uses the fixed default background rather than a dynamic color.
        setViewDefaultColor();
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public void setViewDefaultColor() {
        setBackgroundColor(getContext().getResources().getColor(SheetColors.roundRectBackground));
    }
}
