/*
 * A broadcast receiver that turns screen-on and screen-off intents into a boolean callback on a
 * single listener. Sticky broadcasts replayed at registration are logged but not forwarded. With
 * no listener set, events are dropped.
 */
package com.vivo.share.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.AppLog;

public class ScreenStateReceiver extends BroadcastReceiver {
    /**
     * Receives true for screen on and false for screen off; null means events are ignored.
     */
    private  ScreenStateListener screenStateListener;

    private boolean enabled = false;

    interface ScreenStateListener {

        void onScreenStateChanged(boolean screenState);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // True when this delivery is a replay of the last sticky broadcast at registration, rather
        // than a new event.
        boolean isInitialStickyBroadcast = isInitialStickyBroadcast();

        AppLog.info("ScreenStateReceiver","ScreenStateReceiver: action:" + action + ", isInitialStickyBroadcast=" + isInitialStickyBroadcast);

        // Sticky broadcasts delivered on registration are ignored
        if (Intent.ACTION_SCREEN_ON.equals(action) && !isInitialStickyBroadcast) {
            if (this.screenStateListener != null) {
                this.screenStateListener.onScreenStateChanged(true);
            }
        }

        if (Intent.ACTION_SCREEN_OFF.equals(action) && !isInitialStickyBroadcast) {
            if (this.screenStateListener != null) {
                this.screenStateListener.onScreenStateChanged(false);
            }
        }
    }
}
