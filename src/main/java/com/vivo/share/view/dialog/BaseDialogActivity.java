/*
 * Base activity for dialog screens. onCreate makes a main-looper Handler, records the current
 * uiMode and calls setupViews unless the activity is already finishing. finish is deferred through
 * that Handler. A configuration change calls onUiModeChanged only when uiMode differs from the
 * recorded value.
 */
package com.vivo.share.view.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.log.AppLog;

abstract class BaseDialogActivity extends AppCompatActivity {

    protected Messenger messenger;
    protected Handler handler;
    protected Dialog dialog;
    private int uiMode;
    protected String label;

    protected abstract void onUiModeChanged();

    protected abstract void setupViews();

    /**
     * Waits 300 ms instead of the 500 ms used by finish. It calls super.finish directly, so the
     * overridden finish does not add its own delay on top.
     */
    public void finishDelayed() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BaseDialogActivity.super.finish();
                }
            }, 300);
        } else {
            super.finish();
        }
    }

    @Override
    public void finish() {
        // Until onCreate assigns handler, finish ends the activity at once. That is what lets the
        // isFinishing check in onCreate skip setupViews.
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BaseDialogActivity.super.finish();
                }
            }, 500L);
        } else {
            super.finish();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLog.info("BaseDialogActivity", "onConfigurationChanged");

        if (this.uiMode != newConfig.uiMode) {
            this.uiMode = newConfig.uiMode;
            onUiModeChanged();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler(getMainLooper());
        uiMode = getResources().getConfiguration().uiMode;

        // A subclass that finished before super.onCreate (no intent, unreadable extras) gets no dialog.
        if (!isFinishing()) {
            setupViews();
        }
    }
}
