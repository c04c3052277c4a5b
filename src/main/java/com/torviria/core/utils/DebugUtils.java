/*
 * Adds debug-only markers to the UI: a version tag in front of text, a coloured stroke laid over
 * drawables, and a badge drawable placed in a view's overlay. One flag, read when the class loads,
 * gates every method except getDebugColor. With the flag off, text and drawables come back
 * unchanged and no badge is added. Tags and colours both come from a version string: "5.0…" gives
 * "V5" and blue, "4.…" gives "V4", and anything else gives "V" with red.
 */
package com.torviria.core.utils;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;

public class DebugUtils {
    /**
     * Read once at class load, so a change to the property only counts in a new process; only the
     * exact value "1" turns debug output on.
     */
    private static final boolean debugEnabled = SystemPropertyUtils.get("persist.sys.torviria.debug", "0").equals("1");

    public static CharSequence prependDebugTag(CharSequence text, String localVersion) {
        if (!debugEnabled) {
            return text;
        }
        // Example: text "Title" with version "5.0.3" gives "V5Title"; null text gives the tag
        // alone.
        return getVersionTag(localVersion) + (text == null ? "" : text);
    }

    /**
     * Not gated by the debug flag, so it answers even with debugging off; "5.1", "4.2" or null all
     * give red.
     */
    public static int getDebugColor(String localVersion) {
        if (localVersion != null && !TextUtils.isEmpty(localVersion) && localVersion.startsWith("5.0")) {
            return Color.BLUE;
        }
        return Color.RED;
    }

    public static Drawable wrapWithStroke(Drawable drawable, int strokeWidth, int strokeColor) {
        if (drawable == null) {
            return null;
        }
        if (!debugEnabled) {
            return drawable;
        }
        // Layer 0 holds the original drawable and layer 1 the stroked rectangle, so the stroke is
        // painted over the content.
        Drawable[] layerDrawables = new Drawable[2];
        layerDrawables[0] = drawable;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        layerDrawables[1] = gradientDrawable;
        return new LayerDrawable(layerDrawables);
    }

    public static Drawable wrapWithDebugStroke(Drawable drawable, String localVersion) {
        if (drawable == null) {
            return null;
        }
        if (!debugEnabled) {
            return drawable;
        }
        return wrapWithStroke(drawable, 5, getDebugColor(localVersion));
    }

    public static String getDebugText(CharSequence text, String localVersion) {
        if (!debugEnabled) {
            // Unlike prependDebugTag, this returns a String even with debugging off, converting
            // the CharSequence and mapping null to "".
            return text == null ? "" : text.toString();
        }
        return getVersionTag(localVersion) + (text == null ? "" : text);
    }

    public static String getVersionTag(String localVersion) {
        if (!debugEnabled) {
            return "";
        }
        if (localVersion != null && !TextUtils.isEmpty(localVersion)) {
            if (localVersion.startsWith("5.0")) {
                return "V5";
            } else if (localVersion.startsWith("4.")) {
                return "V4";
            }
        }
        return "V";
    }

    public static void showDebugBadge(final View view, final String text) {
        if (view == null) {
            return;
        }
        if (!debugEnabled) {
            return;
        }
        // The badge is built and attached 33 ms later from the view's message queue. Each call
        // adds another drawable to the overlay, so repeated calls stack badges rather than replace
        // one.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    // The text argument is read as a version string, from which the badge derives
                    // both its tag and its colour.
                    GradientDrawable badgeDrawable = new TextBadgeDrawable(text);
                    Rect badgeBounds = new Rect();
                    view.getDrawingRect(badgeBounds);
                    // A view not yet laid out has an empty drawing rect, so its measured size is
                    // tried next. If that is also zero, the error is logged and the badge is still
                    // added with empty bounds.
                    if (badgeBounds.width() == 0 && badgeBounds.height() == 0) {
                        if (view.getMeasuredWidth() != 0 && view.getMeasuredHeight() != 0) {
                            badgeBounds.set(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                        } else {
                            VLogger.error("TorviRiaDebugUtils", "setTorviRiaDebugUtils ERROR !!! , badgeBounds : " + badgeBounds.toString() + " , view : " + view);
                        }
                    }
                    badgeDrawable.setBounds(badgeBounds);
                    view.getOverlay().add(badgeDrawable);
                }
            }
        }, 33);

    }

}
