/*
 * Presents the welcome screen's privacy prompts in two forms. One is an AlertDialog around an
 * inflated content view whose message carries clickable links; the other is a compliance dialog
 * from the widget library. Each show method first dismisses its own previous instance, detaching
 * that instance's dismiss listener beforehand, then builds and shows a new one. In both forms a
 * cancel, such as the back key, is forwarded to the activity's onBackPressed. dismiss() closes
 * whichever of the two exist.
 */
package com.vivo.share.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.widget.privacycompliance.VPrivacyComplianceDialog;
import com.torviria.widget.privacycompliance.VPrivacyComplianceDialogClickListener;
import com.vivo.share.R;
import com.vivo.share.utils.DeviceUtils;
import com.vivo.share.utils.DimenUtils;
import com.vivo.share.view.activity.WelcomeActivity;

public class PrivacyDialogController implements WelcomeActivity.PrivacyDialog {

    /**
     * Both fields are replaced on each call to their show method and are not set back to null in
     * this class.
     */
    private VPrivacyComplianceDialog privacyDialog;
    private AlertDialog alertDialog;

    @Override
    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (privacyDialog != null) {
            privacyDialog.dismiss();
        }
    }

    @Override
    public void showDialog(Activity activity, String title, String contentDescription, CharSequence charSequence,
                           String positiveButton, String negativeButton,
                           DialogInterface.OnClickListener clickListener) {
        if (alertDialog != null) {
            alertDialog.setOnDismissListener(null);
            alertDialog.dismiss();
        }
        LayoutInflater inflater = LayoutInflater.from(activity);

        View content = inflater.inflate(R.layout.privacy_dialog_content, null);
        TextView msgTV = content.findViewById(R.id.privacy_msg);
        // LinkMovementMethod makes link spans in the supplied text clickable; the transparent
        // highlight set below hides the default tap highlight on them.
        msgTV.setMovementMethod(LinkMovementMethod.getInstance());
        msgTV.setText(charSequence);
        msgTV.setHighlightColor(Color.TRANSPARENT);
        msgTV.setContentDescription(contentDescription);

        // Only a narrow multi-window pane gets the tighter margins. A 320dp-wide split-screen half
        // qualifies, while a 360dp pane or a full-screen activity keeps the layout's defaults.
        if (activity.isInMultiWindowMode() && DimenUtils.getScreenWidthDp(activity) < 360) {
            ImageView imageView = content.findViewById(R.id.app_icon);
            adjustLayoutMargins(activity, imageView, msgTV);
        }

        alertDialog = new AlertDialog.Builder(activity, R.style.Dialog_theme)
                .setView(content)
                .setPositiveButton(positiveButton, clickListener)
                .setNegativeButton(negativeButton, clickListener)
                .create();
        // Cancellable, so back dismisses the dialog and the cancel listener then hands the back
        // press on to the activity.
        alertDialog.setCancelable(true);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                activity.onBackPressed();
            }
        });
        // Creating the dialog before show() builds its button views, so the button styling below
        // has something to act on. AlertDialog.getButton returns null until creation.
        alertDialog.create();

        // Button styling applies only when DeviceUtils.isRomVersionAtLeast13() is true; otherwise
        // the theme's buttons are kept.
        if (DeviceUtils.isRomVersionAtLeast13()) {
            DialogUtils.styleAlertButtons(activity, alertDialog);
        }

        alertDialog.show();
    }

    @Override
    public void showComplianceDialog(final Activity activity, String appName, String resourceName,
                                     CharSequence info, String positiveText,
                                     String negativeText,
                                     VPrivacyComplianceDialogClickListener listener) {
        if (privacyDialog != null) {
            privacyDialog.setOnDismissListener(null);
            privacyDialog.dismiss();
        }

        final int iconRes;
        if (DeviceUtils.isRomVersionAtLeast15()) {
            iconRes = R.drawable.app_vivo_share_ico_rom15;
        } else {
            iconRes = R.drawable.app_vivo_share_ico;
        }

        privacyDialog = new VPrivacyComplianceDialog.PrivacyComplianceDialogBuilder(activity)
                .setPositiveText(positiveText)
                .setNegativeText(negativeText)
                .setPrivacyState(info)
                .setAppIcon(iconRes)
                .create();

        privacyDialog.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                activity.onBackPressed();
            }
        });
        // Touches outside are ignored while back still cancels. The only ways out are the buttons
        // or the back press forwarded to the activity.
        privacyDialog.getDialog().setCanceledOnTouchOutside(false);
        privacyDialog.getDialog().setCancelable(true);

        privacyDialog.registerPrivacyComplianceDialogClickListener(listener);
        privacyDialog.show();
    }

    /**
     * Shrinks the icon's top and bottom margins and the message's bottom margin to the narrow
     * dimensions. The casts require both views to sit directly in a LinearLayout in
     * privacy_dialog_content.
     */
    private void adjustLayoutMargins(Activity activity, ImageView imageView, TextView msgTV) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        lp.topMargin = activity.getResources().getDimensionPixelOffset(R.dimen.privacy_dialog_icon_top_narrow);
        lp.bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.privacy_dialog_icon_bottom_narrow);
        imageView.setLayoutParams(lp);

        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) msgTV.getLayoutParams();
        lp2.bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.privacy_dialog_msg_bottom_narrow);
        msgTV.setLayoutParams(lp2);
    }

    @Override
    public boolean isShowing() {
        // Returns false when neither prompt has been created, or when the compliance dialog
        // exposes no underlying Dialog.
        if (alertDialog != null) {
            return alertDialog.isShowing();
        } else if (privacyDialog != null && privacyDialog.getDialog() != null) {
            return privacyDialog.getDialog().isShowing();
        }
        return false;
    }
}
