package com.torviria.core.utils;

import android.content.Context;
import android.view.View;

import blur.BlurOptions;
import blur.BlurSuccessListener;

/**
 * The blur behind a toolbar, tab bar or dialog card. The phone's window compositor draws it
 * (from ROM 13); a host without that compositor, as here, has no view blur: support is reported
 * absent and every apply answers the listener with false, so the widget keeps its solid
 * background. The app's switch (setBlurEnabled) is kept and read back.
 */
public final class BlurUtils {
    private static boolean sBlurEnabled;

    private BlurUtils() {
    }

    public static void setBlurEnabled(boolean enabled) {
        sBlurEnabled = enabled;
    }

    public static boolean isBlurEnabled() {
        return sBlurEnabled;
    }

    /** Whether the compositor can blur behind a view: it must be the phone's, from ROM 13. */
    public static boolean isSupportBlur(Context context) {
        return false;
    }

    public static boolean isViewBlurSupported(Context context) {
        return isSupportBlur(context);
    }

    public static void applyBlur(View view, int type, boolean followNight, boolean enable, boolean globalTheme,
                                 boolean stroke, BlurSuccessListener listener) {
        applyBlur(view, type, null, followNight, enable, globalTheme, stroke, 0, listener);
    }

    public static void applyBlur(View view, int type, BlurOptions options, boolean followNight, boolean enable,
                                 boolean globalTheme, boolean stroke, BlurSuccessListener listener) {
        applyBlur(view, type, options, followNight, enable, globalTheme, stroke, 0, listener);
    }

    public static void applyNightModeBlur(View view, int type, BlurOptions options, boolean followNight,
                                          boolean enable, boolean globalTheme, boolean nightMode, boolean stroke,
                                          BlurSuccessListener listener) {
        applyBlur(view, type, options, followNight, enable, globalTheme, stroke, 0, listener);
    }

    /** Blurs behind view when enabled, supported and no global theme is on; tells the listener. */
    public static void applyBlur(View view, int type, BlurOptions options, boolean followNight, boolean enable,
                                 boolean globalTheme, boolean stroke, int materialMode, BlurSuccessListener listener) {
        boolean blurred = enable && !globalTheme && isSupportBlur(view.getContext());
        if (listener != null) {
            listener.isBlurSuccess(blurred);
        }
    }

    /** Takes the blur off; without one there is nothing to take. */
    public static void clearBlur(View view) {
        applyBlur(view, 0, false, false, false, false, null);
    }

    /** The blur's strength as an alpha; without a blur the view's own alpha is left alone. */
    public static void setViewBlurAlpha(View view, float alpha) {
        if (isSupportBlur(view.getContext())) {
            view.setAlpha(alpha);
        }
    }
}
