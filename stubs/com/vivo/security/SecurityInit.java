/*
 * Stand-in for the phone maker's security SDK start-up (com.vivo.security). On a phone it loads
 * the SDK's native key store for the app; this host has none and the app's own crypto code does
 * not depend on it, so there is nothing to load.
 */
package com.vivo.security;

import android.content.Context;

public class SecurityInit {

    public static void initialize(Context context) {
    }
}
