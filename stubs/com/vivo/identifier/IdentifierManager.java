/*
 * Stand-in for the phone maker's device-identifier service client (com.vivo.identifier). The
 * service hands each app a vendor advertising id (VAID); this host has no such service, so the
 * stand-in makes one random id per app install, keeps it in the app's own preferences and gives
 * the same id on every later call, as the service would.
 */
package com.vivo.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class IdentifierManager {
    private static final String PREFS = "identifier_stand_in";
    private static final String KEY_VAID = "vaid";

    public static synchronized String getVAID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String vaid = prefs.getString(KEY_VAID, null);
        if (vaid == null) {
            vaid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_VAID, vaid).apply();
        }
        return vaid;
    }
}
