/*
 * Keeps a static flag for whether a screen reader is on, filled from the
 * enabled-accessibility-services secure setting by refreshScreenReaderState. The two public
 * helpers do nothing while the flag is false, so the refresh must run before their output can
 * appear.
 */
package com.vivo.share.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import app.log.AppLog;

public class AccessibilityUtils {

    /**
     * False until refreshScreenReaderState runs; it is not updated when the setting changes.
     */
    public static boolean talkBackEnabled;

    /**
     * Removes the default click action, then installs a delegate that sets the description and
     * adds a click action labelled with the hint. Each part is skipped when its string is empty.
     * Any delegate set earlier on the view is replaced.
     */
    public static void applyAccessibilityDelegate(View view, String description, String hint) {
        if (view == null) {
            return;
        }
        if (!talkBackEnabled) {
            return;
        }
        final String finalTargetHint = hint;
        ViewCompat.removeAccessibilityAction(view, AccessibilityNodeInfoCompat.ACTION_CLICK);
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (!TextUtils.isEmpty(description)) {
                    info.setContentDescription(description);
                }
                if (!TextUtils.isEmpty(finalTargetHint)) {
                    AccessibilityNodeInfoCompat.AccessibilityActionCompat accessibilityAction = new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, finalTargetHint);
                    info.addAction(accessibilityAction);
                }
            }
        });
    }

    public static void announceMessage(View view, String message) {
        if (view == null || TextUtils.isEmpty(message)) {
            return;
        }
        if (!talkBackEnabled) {
            return;
        }
        view.announceForAccessibility(message);
    }

    /**
     * The setting is a colon-separated list of service components. Substring checks match TalkBack
     * in both its full and short component form, plus one more listed package. A null or empty
     * setting means off.
     */
    private static boolean isScreenReaderOn(Context context) {
        if (context == null) {
            return false;
        }
        String enabledServicesSetting = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        AppLog.debug("AccessibilityUtils", "enabledServicesSetting: " + enabledServicesSetting);
        if (TextUtils.isEmpty(enabledServicesSetting)) {
            return false;
        }
        return enabledServicesSetting.contains("com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService")
                || enabledServicesSetting.contains("com.google.android.marvin.talkback/.TalkBackService")
                || enabledServicesSetting.contains("com.vivo.ai.ime.nex");
    }

    public static void refreshScreenReaderState(Context context) {
        talkBackEnabled = isScreenReaderOn(context);
    }
}
