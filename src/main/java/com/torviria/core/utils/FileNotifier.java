package com.torviria.core.utils;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import blur.BlurOptions;
import blur.BlurSuccessListener;

/** The dialog card's and tab bar's blur under the names they use; see BlurUtils. */
public final class FileNotifier {
    private FileNotifier() {
    }

    public static boolean isBlurEnabled(Context context) {
        return BlurUtils.isBlurEnabled() && BlurUtils.isSupportBlur(context);
    }

    public static void applyBlur(View view, int type, BlurOptions options, boolean followNight, boolean enable,
                                 boolean globalTheme, boolean stroke, BlurSuccessListener listener) {
        BlurUtils.applyBlur(view, type, options, followNight, enable, globalTheme, stroke, listener);
    }

    public static void applyNightModeBlur(View view, int type, BlurOptions options, boolean followNight,
                                          boolean enable, boolean globalTheme, boolean nightMode, boolean stroke,
                                          BlurSuccessListener listener) {
        BlurUtils.applyNightModeBlur(view, type, options, followNight, enable, globalTheme, nightMode, stroke, listener);
    }

    /** Clips the view (and a blur behind it) to rounded corners of radius px. */
    public static void applyCornerRadius(View view, int radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(radius > 0);
    }

    public static void setViewAlpha(View view, float alpha) {
        BlurUtils.setViewBlurAlpha(view, alpha);
    }
}
