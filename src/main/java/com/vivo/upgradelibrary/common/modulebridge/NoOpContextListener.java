/*
 * Context listener that ignores state changes. ModuleBridgeManager.getContextListener installs it
 * when no listener has been set.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import android.content.Context;

import com.vivo.upgradelibrary.common.modulebridge.bridge.ContextListener;

public final class NoOpContextListener implements ContextListener {

    @Override
    public void onStateChanged(Context context, int action) {

    }

    public void a(Context context, String pkg, int configId) {

    }

}
