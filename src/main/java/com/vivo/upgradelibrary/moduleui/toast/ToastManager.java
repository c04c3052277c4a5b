package com.vivo.upgradelibrary.moduleui.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.common.interfaces.ToastListener;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ContextListener;

/**
 * Tells the user how a query he asked for ended (ModuleBridgeManager.contextListener): 32 the
 * app is up to date, 34 the server failed, 63 no network. An app's ToastListener shows the text
 * itself. The chain may report from a worker thread, so the toast is posted to the main one.
 */
public final class ToastManager implements ContextListener {
    public static ToastListener toastListener;

    @Override
    public void onStateChanged(Context context, int state) {
        int resId;
        switch (state) {
            case 32:
                resId = R.string.vivo_upgrade_toast_latest;
                break;
            case 34:
                resId = R.string.vivo_upgrade_toast_server_failed;
                break;
            case 63:
                resId = R.string.vivo_upgrade_toast_no_network;
                break;
            default:
                return;
        }
        if (context == null) {
            return;
        }
        final String text = context.getString(resId);
        final ToastListener listener = toastListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onToast(state, text);
            } else {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
