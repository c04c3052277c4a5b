/*
 * Defines a dialog radio button whose text color can come from a color resource looked up by name
 * when the global theme is active. It records the configuration uiMode at construction, and on a
 * later uiMode change it resets the default colors and applies the stored color again. It also
 * applies that color again after every setTextAppearance call, so a text appearance style cannot
 * replace it. A resource id of 0 means no custom color is stored, and the inherited colors then
 * stay in effect.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import com.torviria.core.utils.ResourceUtils;
import com.torviria.widget.selection.VRadioButton;

public class VDialogCustomRadioButton extends VRadioButton {
    /**
     * The last configuration uiMode this view has seen. onConfigurationChanged compares against it
     * so colors are only refreshed when the mode really changes.
     */
    private int uiMode = 0;
    /**
     * Color resource applied over the default text color; 0 means none. It is filled by the name
     * lookup in the constructors or by setTextColorResId.
     */
    private int textColorResId = 0;

    public VDialogCustomRadioButton(Context context) {
        this(context, null);
    }

    public VDialogCustomRadioButton(final Context context, int radioButtonId) {
        super(context, radioButtonId);

        uiMode = context.getResources().getConfiguration().uiMode;

        //有全局主题，需要动态设置style
        if (VDialogUtils.isApplyGlobalTheme(context)) {
            textColorResId = ResourceUtils.getResId(context, "dialog_text_color", "color", "vivo");
            // A lookup result of 0 leaves the color from the style untouched.
            if (textColorResId != 0) {
                setTextColor(context.getResources().getColor(textColorResId));
            }
        }
    }

    public VDialogCustomRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDialogCustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VDialogCustomRadioButton(final Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        uiMode = context.getResources().getConfiguration().uiMode;

        //有全局主题，需要动态设置style
        if (VDialogUtils.isApplyGlobalTheme(context)) {
            textColorResId = ResourceUtils.getResId(context, "dialog_text_color", "color", "vivo");
            if (textColorResId != 0) {
                setTextColor(context.getResources().getColor(textColorResId));
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When night mode is not auto-updated, configuration changes never touch the colors.
        if (VDialogUtils.isAutoUpdateNightMode()) {
            final int newUiMode = newConfig.uiMode;
            // For example, a day to night switch changes uiMode, so the colors are reloaded once
            // and the new value is stored.
            if (uiMode != newUiMode) {
                uiMode = newUiMode;

                //需要刷新资源
                resetDefaultColor(getContext(), true, true,true);
                // This runs after resetDefaultColor so the custom color is not overwritten by the
                // reset defaults.
                if (textColorResId != 0) {
                    setTextColor(getResources().getColor(textColorResId));
                }
            }
        }
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        // The appearance style may carry its own text color, so the custom color is applied again
        // afterwards.
        if (textColorResId != 0) {
            setTextColor(context.getResources().getColor(textColorResId));
        }
    }

    /**
     * Only stores the id. The color is applied on the next uiMode change or setTextAppearance
     * call, not right away.
     */
    public void setTextColorResId(int textColorResId) {
        this.textColorResId = textColorResId;
    }
}
