package com.vivo.upgradelibrary.common.modulebridge.bridge;

import android.content.Context;

/**
 * Told about query states the user should see (32 latest version, 34 server failure, 63 no
 * network).
 */
public interface ContextListener {
    void onStateChanged(Context context, int state);
}
