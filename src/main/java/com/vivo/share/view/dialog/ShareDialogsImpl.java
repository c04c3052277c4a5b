/*
 * Implements the share prompts. The save-path notice is built here directly as an overlay dialog
 * on the application context. The other prompts are delegated to dialog activities that report
 * clicks through a Messenger wrapping a ClickHandler. The save-path dialog is kept in a field
 * until its dismiss listener clears it.
 */
package com.vivo.share.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Messenger;

import com.torviria.widget.dialog.MinelinDialogBuilder;
import com.vivo.share.App;
import com.vivo.share.R;
import com.vivo.share.utils.DeviceUtils;
import com.vivo.share.utils.FileUtils;
import com.vivo.share.utils.StorageManagerUtil2;
import app.util.StoragePathUtils;

import java.io.File;

public class ShareDialogsImpl implements ShareDialogs {

    /**
     * Holds the most recently created save-path dialog; each call to showSavePathDialog overwrites
     * it.
     */
    private Dialog dialog;

    @Override
    public void showSavePathDialog() {
        // The message shows two locations, each passed through FileUtils.getRtlPath. One is the
        // share-relative path, and the other is this storage root joined to the app directory by
        // the file separator.
        String path = StoragePathUtils.getRootPath();

        if (DeviceUtils.isRomVersionAtMost13()) {
            // The application context has no window token, which is why the overlay type is set
            // before show. The null button listener means the button just dismisses the dialog.
            dialog = new AlertDialog.Builder(App.getInstance(), R.style.Theme_AlertDialog_Provider)
                    .setTitle(R.string.save_path_title)
                    .setMessage(App.getInstance().getString(R.string.save_path_tips,
                            FileUtils.getRtlPath(StorageManagerUtil2.shareRelativePath),
                            FileUtils.getRtlPath(path + File.separator + StorageManagerUtil2.getRelativeAppDir())))
                    .setPositiveButton(R.string.i_know, null)
                    .create();
            dialog.setCancelable(true);
        } else {
            dialog = new MinelinDialogBuilder(App.getInstance(), MinelinDialogBuilder.V_DIALOG_ALERT_MARK)
                    .setTitle(R.string.save_path_title)
                    .setMessage(App.getInstance().getString(R.string.save_path_tips,
                            FileUtils.getRtlPath(StorageManagerUtil2.shareRelativePath),
                            FileUtils.getRtlPath(path + File.separator + StorageManagerUtil2.getRelativeAppDir())))
                    .setPositiveButton(R.string.i_know, null)
                    .setCancelable(true)
                    .create();
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ShareDialogsImpl.this.dialog = null;
            }
        });
        // Must come before show, since the window type cannot be changed once the window has been
        // added.
        DialogUtils.setOverlayWindowType(dialog);
        dialog.show();
    }

    @Override
    public void showWifiP2pConflict(Context context) {
        WifiP2pConflictDialogActivity.sendDismissBroadcast(context);
    }

    @Override
    public void showCloseAp(DialogInterface.OnClickListener listener) {
        Messenger messenger = new Messenger(new ClickHandler(listener));
        CloseApDialogActivity.launch(App.getInstance(), messenger);
    }

    @Override
    public void showWifiP2pConflictWithCallback(Context context, DialogInterface.OnClickListener listener) {
        // The click Messenger lets the conflict dialog activity report the user's choice back to
        // listener.
        Messenger clickMessenger = new Messenger(new ClickHandler(listener));
        WifiP2pConflictDialogActivity.launch(context, clickMessenger);
    }

    @Override
    public void showShareDisconnect(String title, String desc, DialogInterface.OnClickListener listener) {
        Messenger messenger = new Messenger(new ClickHandler(listener));
        ShowWebShareDisconnectDialogActivity.launch(App.getInstance(), messenger, title, desc);
    }
}
