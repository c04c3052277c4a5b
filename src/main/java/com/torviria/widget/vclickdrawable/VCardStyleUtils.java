/*
 * Chooses a card background color from the system gray theme value and the gray level of a title
 * color. getWindowBgDrawableGray reads "theme_gray_value" from Settings.System and returns -1 if
 * the setting is absent or reading it throws. getCardColor sorts that value into the 190–255 band,
 * the 140–189 band or the default. It then picks the light variant when the title gray is above
 * 215 and the dark variant otherwise, and resolves the resource through ThumbnailCache.getColor.
 */
package com.torviria.widget.vclickdrawable;

import android.content.Context;
import android.provider.Settings;

import com.torviria.core.utils.MimeTypes;
import com.torviria.core.utils.VLogger;
import com.torviria.core.utils.ThumbnailCache;

public class VCardStyleUtils {
    private static final String TAG = "CardStyleUtils";
    //减淡最深的灰色
    public static int COLOR_GRAY_140 = 140;
    public static int COLOR_GRAY_190 = 190;
    //减淡最浅的灰色
    public static int COLOR_GRAY_215 = 215;
    // 最浅的灰色
    public static int COLOR_GRAY_255 = 255;

    /**
     * 当前窗口背景颜色
     */
    public static int getWindowBgDrawableGray(Context context) {
        // -1 falls outside both gray bands, so getCardColor uses the default colors.
        int gray = -1;
        try {
            gray = Settings.System.getInt(context.getContentResolver(), "theme_gray_value", -1);
        } catch (Exception e) {
            if (VLogger.isDebugEnabled) {
                VLogger.error(TAG, "getWindowBgDrawableGray" + e.getMessage());
            }
        }
        return gray;
    }

    public static int getCardColor(Context context,int titleColor) {
        int windowBgDrawableColorValue = getWindowBgDrawableGray(context);
        int titleColorGray = (int) MimeTypes.colorToGray(titleColor);
        int resId;
        // For example, a window gray of 200 with a title gray of 230 selects the 190_255 light
        // color, and a title gray of 215 selects the dark one.
        if (windowBgDrawableColorValue >= COLOR_GRAY_190 && windowBgDrawableColorValue <= COLOR_GRAY_255) {
            resId = titleColorGray > COLOR_GRAY_215 ? R.color.originui_vclickdrawable_card_bg_gray_190_255_light_rom15_0 :
                    R.color.originui_vclickdrawable_card_bg_gray_190_255_dark_rom15_0;
        } else if (windowBgDrawableColorValue >= COLOR_GRAY_140 && windowBgDrawableColorValue < COLOR_GRAY_190) {
            resId = titleColorGray > COLOR_GRAY_215 ? R.color.originui_vclickdrawable_card_bg_gray_140_190_light_rom15_0 :
                    R.color.originui_vclickdrawable_card_bg_gray_140_190_dark_rom15_0;
        } else {
            resId = titleColorGray > COLOR_GRAY_215 ? R.color.torviria_vclickdrawable_card_bg_default_light_rom15_0 :
                    R.color.torviria_vclickdrawable_card_bg_default_dark_rom15_0;
        }
        int cardColor = ThumbnailCache.getColor(context,  resId);
        if (VLogger.isDebugEnabled) {
            VLogger.info(TAG, "getCardColor windowBgDrawableGray:" + windowBgDrawableColorValue + " titleColorGray:" + titleColorGray + " cardColor:" + Integer.toHexString(cardColor));
        }
        return cardColor;

    }
}
