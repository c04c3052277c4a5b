/*
 * Static helpers for dialog windows and styling: overlay window type, bottom gravity, show and
 * dismiss wrapped in exception handling, alert button colors and the navigation bar height. They
 * also set corner radii that follow the system fillet level read from ThemeIconManager. The corner
 * helpers share cornerLevelToPx, which maps a level to a dp value from one of two tables and
 * converts it to pixels.
 */
package com.vivo.share.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.share.App;
import com.vivo.share.R;
import com.vivo.share.utils.DimenUtils;

import app.log.AppLog;

public class DialogUtils {
    public static void setOverlayWindowType(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            AppLog.warn("DialogUtils", "Got a null window, skip setOverlay().");
            return;
        }
        // This type lets the dialog appear above other apps without an activity window; the
        // platform requires the overlay permission for it.
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
    }

    public static void setDialogBottom(Dialog dialog, int margin) {
        Window window = dialog.getWindow();
        if (window == null) {
            AppLog.warn("DialogUtils", "Got a null window, skip setDialogBottom().");
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        // With bottom gravity, y is the offset from the bottom edge; a margin of zero or less
        // keeps whatever y the window already had.
        if (margin > 0) {
            attributes.y = margin;
        }
        window.setAttributes(attributes);
    }

    public static void dismissSafely(Dialog dialog) {
        if (dialog == null) {
            return;
        }

        try {
            // show and dismiss can throw, for example when the owning window is gone; the failure
            // is logged and dropped.
            dialog.dismiss();
        } catch (Exception e) {
            AppLog.error("DialogUtils", "e: " + e);
        }
    }

    public static void showSafely(Dialog dialog) {
        if (dialog == null) {
            return;
        }

        try {
            dialog.show();
        } catch (Exception e) {
            AppLog.error("DialogUtils", "e: " + e);
        }
    }

    public static void styleAlertButtons(Context context, AlertDialog dialog) {
        if (dialog == null || context == null) {
            return;
        }

        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        // Styling is all or nothing. If either button is missing, as it is before the dialog has
        // been created, neither button is changed.
        if (positiveButton == null || negativeButton == null) {
            return;
        }

        positiveButton.setBackground(context.getResources().getDrawable(R.drawable.dialog_btn_bg, null));
        positiveButton.setTextColor(context.getResources().getColorStateList(R.color.minelin_dialog_btn_text_color_sysic, null));
        negativeButton.setTextColor(context.getResources().getColorStateList(R.color.minelin_dialog_btn_text_color_sysic_default, null));
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform resource is absent, which maps to a height of
        // 0.
        int identifier = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");

        if (identifier <= 0) {
            return 0;
        }

        return resources.getDimensionPixelSize(identifier);
    }

    public static void applyCornerLevel(Drawable background, boolean isUseRatio) {
        try {
            ThemeIconManager manager = ThemeIconManager.getInstance();
            if (manager == null) {
                return;
            }

            int level = manager.getSystemFilletLevel();
            // Negative levels and level 1 leave the drawable untouched.
            if (level < 0 || level == 1) {
                return;
            }

            applyCornerRadii(background, level, isUseRatio);
        } catch (Throwable e) {
            AppLog.error("DialogUtils", "get corner level error", e);
        }
    }

    public static int getScreenCornerRadius(boolean isUseRatio) {
        try {
            ThemeIconManager manager = ThemeIconManager.getInstance();
            if (manager == null) {
                return -1;
            }

            int level = manager.getSystemFilletLevel();
            // Returns -1 to signal that no radius applies, either for the same levels
            // applyCornerLevel skips or when the lookup fails.
            if (level < 0 || level == 1) {
                return -1;
            }

            return cornerLevelToPx(level, isUseRatio);
        } catch (Throwable e) {
            AppLog.error("DialogUtils", "get corner level error", e);
            return -1;
        }
    }

    /**
     * Levels 0, 2 and 3 have their own values and any other level uses the default. For example,
     * level 2 gives 42 dp with the ratio table and 24 dp without. DimenUtils.dpToPx then turns the
     * dp into pixels.
     */
    private static int cornerLevelToPx(int level, boolean isUseRatio) {
        int dp = 0;

        if (isUseRatio) {
            switch (level) {
                case 0:
                    dp = 10;
                    break;
                case 3:
                    dp = 59;
                    break;
                case 2:
                    dp = 42;
                    break;
                default:
                    dp = 30;
                    break;
            }
        } else {
            switch (level) {
                case 0:
                    dp = 6;
                    break;
                case 3:
                    dp = 34;
                    break;
                case 2:
                    dp = 24;
                    break;
                default:
                    dp = 17;
                    break;
            }
        }

        return DimenUtils.dpToPx(App.getInstance(), dp);
    }

    /**
     * Unlike applyCornerLevel, this accepts any level, including 1.
     */
    public static void applyCornerRadii(Drawable background, int level, boolean isUseRatio) {
        if (!(background instanceof GradientDrawable)) {
            AppLog.warn("DialogUtils", "background is not GradientDrawable, background = " + background);
            return;
        }

        int corner = cornerLevelToPx(level, isUseRatio);
        GradientDrawable gradientDrawable = (GradientDrawable) background;

        float[] radii = gradientDrawable.getCornerRadii();
        if (radii != null) {
            for (int i = 0; i < radii.length; i++) {
                // Only corners that are already rounded get the new radius. Radii
                // {16,16,16,16,0,0,0,0} with a 30 px corner become {30,30,30,30,0,0,0,0}, so the
                // bottom corners stay square.
                if (radii[i] > 0) {
                    radii[i] = corner;
                }
            }
        }

        gradientDrawable.setCornerRadii(radii);
    }
}
