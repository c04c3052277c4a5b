/*
 * Chooses the fill color for buttons. On ROM 14 or later with system color mode on and a valid
 * system color list, it takes entry 1 in night mode and entry 2 otherwise. In every other case it
 * uses a fixed resource color: the rom15 variant on ROM 15 or later and colorBlueLight1 below
 * that.
 */
package com.vivo.share.utils;

import android.content.Context;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.button.R;

public class ThemeIconColorUtils {

    /**
     * 获取主题色
     */
    public static int getButtonFillColor(Context context) {
        int color;
        // Both fallback branches choose the same resources, so an invalid system color list gives
        // the same color as system color mode being off.
        if (DeviceUtils.isRomVersionAtLeast14() && VThemeIconUtils.isSystemColorModeEnabled()) {
            int[] listValue = VThemeIconUtils.getSystemColorList();
            if (VThemeIconUtils.isValidColorList(listValue)) {
                if (VThemeIconUtils.isNightMode(context)) {
                    color = listValue[1];
                } else {
                    color = listValue[2];
                }
            } else {
                if (DeviceUtils.isRomVersionAtLeast15()) {
                    color = context.getColor(R.color.torviria_button_fill_alpha_blue_text_color_rom15_0);
                } else {
                    color = context.getColor(com.torviria.widget.button.R.color.colorBlueLight1);
                }
            }
        } else {
            if (DeviceUtils.isRomVersionAtLeast15()) {
                color = context.getColor(R.color.torviria_button_fill_alpha_blue_text_color_rom15_0);
            } else {
                color = context.getColor(com.torviria.widget.button.R.color.colorBlueLight1);
            }
        }
        return color;
    }
}
