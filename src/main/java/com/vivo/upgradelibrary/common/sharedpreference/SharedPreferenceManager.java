package com.vivo.upgradelibrary.common.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;

/**
 * The library's own preferences (upgrade level and versions, ignored versions); null before
 * initialize has given the library a context.
 */
public final class SharedPreferenceManager {
    public final SharedPreferences preferences;

    public SharedPreferenceManager() {
        Context context = ModuleBridgeHolder.manager.getContext();
        preferences = context == null ? null : context.getSharedPreferences("vivo_upgrade_prefs", Context.MODE_PRIVATE);
    }
}
