/*
 * Shows a dialog message whose text color comes from the dialogMessageTextColor resource, resolved
 * against alertDialogStyle and the Minelin alert style. In overseas builds with night-mode
 * adaptation on, the view passes itself to VThemeIconUtils.setSystemColor as an ISystemColorRom14.
 * Its two callbacks choose between that resource color and a theme color.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.torviria.core.utils.VThemeIconUtils;

public class VDialogContentMessageTextView extends VCustomTextView implements VThemeIconUtils.ISystemColorRom14 {

    private int textColorResourceId = 0;

    public VDialogContentMessageTextView(Context context) {
        this(context, null);
    }


    public VDialogContentMessageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VDialog, R.attr.alertDialogStyle, R.style.Minelin_VDialog_Alert);
        textColorResourceId = typedArray.getResourceId(R.styleable.VDialog_dialogMessageTextColor, 0);
        typedArray.recycle();

        if (VDialogUtils.isOverseas() && VThemeIconUtils.isNightModeAdaptEnabled()) {
            VThemeIconUtils.setSystemColor(getContext(), VThemeIconUtils.isNightModeAdaptEnabled(), this);
        }
    }
    @Override
    public void setViewDefaultColor() {
        setTextColor(getContext().getResources().getColor(textColorResourceId));
    }

    @Override
    public void setMyDynamicColor() {
        // In night mode the style color is kept; otherwise the neutral1 tone700 theme color is
        // used.
        if (VThemeIconUtils.isNightMode(getContext())) {
            setViewDefaultColor();
        } else {
            int textColor700 = VThemeIconUtils.getThemeColor(getContext(), VThemeIconUtils.neutral1Prefix, VThemeIconUtils.tone700);
            setTextColor(textColor700);
        }
    }

    /**
     * 不支持该方法
     */
    @Deprecated
    public void setResetWordWidth(boolean enabled) {
    }
}
