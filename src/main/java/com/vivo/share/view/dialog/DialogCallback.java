/*
 * Lets a holder receive a positive-button click listener and teardown.
 */
package com.vivo.share.view.dialog;

import android.content.DialogInterface;

public interface DialogCallback {
    void setPositiveListener(DialogInterface.OnClickListener listener);

    void onDestroy();
}
