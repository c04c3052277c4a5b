/*
 * Builds four permission prompts for PermissionActivity: all-file access, disabled location
 * service, a general rationale and background location. Each prompt chooses by ROM version between
 * a platform AlertDialog with a fixed theme and a MinelinDialogBuilder dialog. Both kinds end up
 * cancelable with the back key but not by touching outside. One click listener serves both buttons
 * and tells them apart by the which argument. The cancel listener fires when the dialog is
 * cancelled instead of clicked.
 */
package com.vivo.share.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.torviria.widget.dialog.MinelinDialogBuilder;
import com.vivo.share.R;
import com.vivo.share.utils.DeviceUtils;
import com.vivo.share.view.activity.PermissionActivity;

public class PermissionDialogFactory implements PermissionActivity.PermissionDialogs {

    @Override
    public void showAllFileAccess(Activity activity, DialogInterface.OnClickListener listener, DialogInterface.OnCancelListener cancelListener) {
        // The message string gets the app name as its only format argument.
        String msg = activity.getString(R.string.permission_message_all_file_access, activity.getString(R.string.app_name));

        if (DeviceUtils.isRomVersionAtMost13()) {
            // The positive button leads to authorization and the negative one to cancel, but both
            // report to the same listener.
            AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_AlertDialog_Provider)
                    .setTitle(R.string.permission_title_all_file_access)
                    .setOnCancelListener(cancelListener)
                    .setMessage(msg)
                    .setPositiveButton(R.string.permission_go_to_authorize, listener)
                    .setNegativeButton(R.string.cancel, listener)
                    .create();
            // Forces the dialog to install its layout so getButton returns real buttons. Without
            // it, styleAlertButtons would find null and change nothing.
            dialog.create();
            // Restyling runs only when both version checks pass.
            if (DeviceUtils.isRomVersionAtLeast13()) {
                DialogUtils.styleAlertButtons(activity, dialog);
            }

            // Back cancels the dialog and triggers cancelListener, while a touch outside the
            // dialog is ignored.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            // MinelinDialogBuilder path, used when isRomVersionAtMost13 is false; no extra button
            // styling is applied here.
            Dialog dialog = new MinelinDialogBuilder(activity, MinelinDialogBuilder.V_DIALOG_ALERT_MARK)
                    .setTitle(R.string.permission_title_all_file_access)
                    .setCancelable(true)
                    .setOnCancelListener(cancelListener)
                    .setMessage(msg)
                    .setPositiveButton(R.string.permission_go_to_authorize, listener)
                    .setNegativeButton(R.string.cancel, listener)
                    .create();
            // The builder already made the dialog cancelable; this only blocks dismissal by
            // touching outside.
            dialog.setCanceledOnTouchOutside(false);
            dialog.create();
            dialog.show();
        }
    }

    @Override
    public void showLocationService(Activity activity, DialogInterface.OnClickListener listener, DialogInterface.OnCancelListener cancelListener) {
        String msg = activity.getString(R.string.permission_message_location_service_disabled, activity.getString(R.string.app_name));

        // The location-service prompt repeats the all-file-access structure with its own title and
        // message.
        if (DeviceUtils.isRomVersionAtMost13()) {
            AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_AlertDialog_Provider)
                    .setTitle(R.string.permission_title_location_service_disabled)
                    .setOnCancelListener(cancelListener)
                    .setMessage(msg)
                    .setPositiveButton(R.string.permission_go_to_authorize, listener)
                    .setNegativeButton(R.string.cancel, listener)
                    .create();
            // Needed before styling for the same reason as in showAllFileAccess.
            dialog.create();

            if (DeviceUtils.isRomVersionAtLeast13()) {
                DialogUtils.styleAlertButtons(activity, dialog);
            }

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            Dialog dialog = new MinelinDialogBuilder(activity, MinelinDialogBuilder.V_DIALOG_ALERT_MARK)
                    .setTitle(R.string.permission_title_location_service_disabled)
                    .setCancelable(true)
                    .setOnCancelListener(cancelListener)
                    .setMessage(msg)
                    .setPositiveButton(R.string.permission_go_to_authorize, listener)
                    .setNegativeButton(R.string.cancel, listener)
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.create();
            dialog.show();
        }
    }

    @Override
    public void showPermissionRationale(Activity activity, String permName, boolean doNotAsk, DialogInterface.OnClickListener listener, DialogInterface.OnCancelListener cancelListener) {
        // The default rationale text takes four arguments: app name, permission name, app name
        // again and the see-detail label.
        String msg = activity.getString(R.string.permission_message_rationale, activity.getString(R.string.app_name), permName, activity.getString(R.string.app_name), activity.getString(R.string.permission_see_detail));
        // permName must be non-null and is compared with the localized background location name.
        // An exact match swaps in the same message that showBackgroundLocation uses.
        if (permName.equals(activity.getString(R.string.permission_name_background_location))) {
            msg = activity.getString(R.string.permission_message_background_location_rationale, activity.getString(R.string.app_name), activity.getString(R.string.permission_name_background_location));
        }

        int noText = R.string.cancel;
        // doNotAsk changes only the negative button's label, to a settings shortcut. The click
        // still arrives as the negative button, so the listener has to know doNotAsk itself to act
        // on it.
        if (doNotAsk) {
            noText = R.string.alert_go_permission_settings;
        }

        if (DeviceUtils.isRomVersionAtMost13()) {
            AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_AlertDialog_Provider)
                    .setTitle(R.string.permission_title_rationale)
                    .setOnCancelListener(cancelListener)
                    .setMessage(msg)
                    .setPositiveButton(R.string.permission_go_to_authorize, listener)
                    .setNegativeButton(noText, listener)
                    .create();
            // Must precede styleAlertButtons so the buttons exist.
            dialog.create();
            if (DeviceUtils.isRomVersionAtLeast13()) {
                DialogUtils.styleAlertButtons(activity, dialog);
            }

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            // The builder calls appear in a different order here than in the other methods; each
            // setting is still applied once.
            Dialog dialog = new MinelinDialogBuilder(activity, MinelinDialogBuilder.V_DIALOG_ALERT_MARK)
                    .setTitle(R.string.permission_title_rationale)
                    .setMessage(msg)
                    .setPositiveButton(R.string.permission_go_to_authorize, listener)
                    .setCancelable(true)
                    .setOnCancelListener(cancelListener)
                    .setNegativeButton(noText, listener)
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.create();
            dialog.show();
        }
    }

    @Override
    public void showBackgroundLocation(Activity activity, DialogInterface.OnClickListener listener, DialogInterface.OnCancelListener cancelListener) {
        // Same text and title as the background branch of showPermissionRationale, with a plain
        // cancel button.
        String message = activity.getString(R.string.permission_message_background_location_rationale, activity.getString(R.string.app_name), activity.getString(R.string.permission_name_background_location));

        if (DeviceUtils.isRomVersionAtMost13()) {
            AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_AlertDialog_Provider)
                    .setTitle(R.string.permission_title_rationale)
                    .setOnCancelListener(cancelListener)
                    .setMessage(message)
                    .setPositiveButton(R.string.permission_go_to_authorize, listener)
                    .setNegativeButton(R.string.cancel, listener)
                    .create();
            dialog.create();
            if (DeviceUtils.isRomVersionAtLeast13()) {
                DialogUtils.styleAlertButtons(activity, dialog);
            }

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            // Builder path for newer ROMs, identical in structure to the one in showAllFileAccess.
            Dialog dialog = new MinelinDialogBuilder(activity, MinelinDialogBuilder.V_DIALOG_ALERT_MARK)
                    .setTitle(R.string.permission_title_rationale)
                    .setCancelable(true)
                    .setOnCancelListener(cancelListener)
                    .setMessage(message)
                    .setPositiveButton(R.string.permission_go_to_authorize, listener)
                    .setNegativeButton(R.string.cancel, listener)
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.create();
            dialog.show();
        }
    }
}
