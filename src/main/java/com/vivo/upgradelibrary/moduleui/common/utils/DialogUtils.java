/*
 * Small static helpers for the upgrade dialog's look. One strips the background from the dialog's
 * custom panel and keeps its padding. The other reads a secure system setting to tell whether the
 * Material You theme overlay is on.
 */
package com.vivo.upgradelibrary.moduleui.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.vivostyledialog.widget.CompatDialog;

import org.json.JSONObject;

/**
 * 对话框工具类
 */
public abstract class DialogUtils {
    /**
     * Does nothing unless VivoUpgradeActivityDialog has a live activity, the wrapper holds a real
     * Dialog and that dialog has a window.
     */
    public static void clearDialogBackground(boolean keepBackground, CompatDialog compatDialog) {
        if (VivoUpgradeActivityDialog.getActivity() != null) {
            if (compatDialog != null) {
                Dialog dialog = compatDialog.getDialog();
                if (dialog == null) {
                    return;
                }

                Window window = dialog.getWindow();
                if (window != null) {
                    Context context = ModuleBridgeHolder.manager.getContext();
                    int identifier;
                    if (context != null) {
                        try {
                            if (context.getResources() != null) {
                                // The panel id is looked up by name at run time; any failure or
                                // missing context leaves the id at 0 and the lookup below simply
                                // finds whatever matches that id.
                                identifier = context.getResources().getIdentifier("android:id/customPanel", "id", context.getPackageName());
                            } else {
                                identifier = 0;
                            }
                        } catch (Exception e) {
                            UpgradeLog.logError("DialogUtils", "getIdByName Exception:" + e);
                            identifier = 0;
                        }
                    } else {
                        identifier = 0;
                    }
                    View panel = (ViewGroup) window.findViewById(identifier);
                    if (panel != null) {
                        // Padding is read before the background changes, because swapping a view's
                        // background can alter its padding.
                        int paddingLeft = panel.getPaddingLeft();
                        int paddingTop = panel.getPaddingTop();
                        int paddingRight = panel.getPaddingRight();
                        int paddingBottom = panel.getPaddingBottom();
                        if (!keepBackground) {
                            panel.setBackgroundColor(0);
                        }

                        // On API 22 and lower the saved padding is written back, and the parent
                        // view's background is also cleared while its padding is kept; this parent
                        // step runs even when keepBackground is true.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            panel.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                            ViewParent parent = panel.getParent();
                            if (parent instanceof ViewGroup) {
                                View parentView = (ViewGroup) parent;
                                paddingLeft = parentView.getPaddingLeft();
                                paddingTop = parentView.getPaddingTop();
                                paddingRight = parentView.getPaddingRight();
                                paddingBottom = parentView.getPaddingBottom();
                                parentView.setBackgroundColor(0);
                                parentView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                            }
                        }
                    }
                }
            }
        }
    }

    public static boolean isMaterialYouOverlayEnabled(VivoUpgradeActivityDialog activity) {
        try {
            String overlayPackages = Settings.Secure.getString(activity.getContentResolver(), "theme_customization_overlay_packages");
            // A missing setting parses as an empty object, so optString gives an empty string and
            // the result is false. Example: {"material_you_overlay_enable":"1"} or the number 1
            // both give "1" and so true. A malformed value lands in the catch and also gives
            // false.
            return "1".equals((overlayPackages == null ? new JSONObject() : new JSONObject(overlayPackages)).optString("material_you_overlay_enable"));
        } catch (Exception e) {
            UpgradeLog.logErrorWithThrowable("DialogUtils", "Failed to parse THEME_CUSTOMIZATION_OVERLAY_PACKAGES.", e);
            return false;
        }
    }
}
