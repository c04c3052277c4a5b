/*
 * Sheet title text view whose text color follows the system color scheme. The constructor sets
 * followSystemColor and then calls updateSystemColor, which hands this view to
 * VThemeIconUtils.setSystemColor as the ISystemColorRom14 receiver; the same call repeats on each
 * configuration change. The three callbacks only set the text color: the dynamic day and night
 * colors come from getDialogPrimaryColor with the day or night title key, and the default comes
 * from a fixed color resource.
 */
package com.torviria.widget.sheet;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torviria.core.utils.VThemeIconUtils;

import resources.SheetColors;

public class VCustomTitleTextView extends TextView implements VThemeIconUtils.ISystemColorRom14 {
    private boolean followSystemColor;

    public VCustomTitleTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VCustomTitleTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public VCustomTitleTextView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        // Must be set before updateSystemColor, which does nothing while the flag is false.
        this.followSystemColor = true;
        updateSystemColor();
    }

    public void updateSystemColor() {
        if (this.followSystemColor) {
            VThemeIconUtils.setSystemColor(getContext(), this.followSystemColor, this);
        }
    }

    @Override // android.view.View
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateSystemColor();
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public void setMyDynamicColor() {
        setTextColor(VThemeIconUtils.getDialogPrimaryColor(getContext(), VThemeIconUtils.SHEET_GROUP, VThemeIconUtils.SHEET_TITLE_DAY));
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public void setMyDynamicColorNightMode() {
        setTextColor(VThemeIconUtils.getDialogPrimaryColor(getContext(), VThemeIconUtils.SHEET_GROUP, VThemeIconUtils.SHEET_TITLE_NIGHT));
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public void setViewDefaultColor() {
        setTextColor(getContext().getResources().getColor(SheetColors.titleTextColor));
    }
}
