/*
 * Declares share-related prompts: where received files are saved, Wi-Fi P2P conflicts, closing an
 * access point and a web-share disconnect, most of them reporting clicks to a listener.
 */
package com.vivo.share.view.dialog;

import android.content.Context;
import android.content.DialogInterface;

public interface ShareDialogs {
    void showSavePathDialog();

    void showWifiP2pConflict(Context context);

    void showCloseAp(DialogInterface.OnClickListener listener);

    void showWifiP2pConflictWithCallback(Context context, DialogInterface.OnClickListener listener);

    void showShareDisconnect(String title, String desc, DialogInterface.OnClickListener listener);
}
