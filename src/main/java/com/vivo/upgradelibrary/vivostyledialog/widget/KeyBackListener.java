/*
 * Returns true for every Back key event, down and up, so the dialog consumes it; every other key
 * returns false.
 */
package com.vivo.upgradelibrary.vivostyledialog.widget;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * @Description Dialog 点击back键监听
 */

public final class KeyBackListener implements DialogInterface.OnKeyListener {
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
