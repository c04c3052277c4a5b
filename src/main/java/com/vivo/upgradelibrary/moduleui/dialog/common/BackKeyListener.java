/*
 * Handles the back key for the upgrade dialog: it blocks it when the dialog is not cancelable,
 * otherwise it behaves like pressing the negative button.
 */
package com.vivo.upgradelibrary.moduleui.dialog.common;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.vivo.upgradelibrary.common.log.UpgradeLog;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
   public final BaseUpgradeDialog dialog;


   public BackKeyListener(BaseUpgradeDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      // Only the release (action 1) of a non-repeated back key (code 4) is handled, so the press
      // and any key repeats pass through untouched.
      if (keyCode == 4 && event.getAction() == 1 && event.getRepeatCount() == 0) {
         UpgradeLog.logInfo("SdkDialog", "OnKeyBackListener");
         if (!this.dialog.cancelable) {
            UpgradeLog.logInfo("SdkDialog", "mBackKeyUsed is " + this.dialog.cancelable);
            // Returning true consumes the key, so the dialog is not cancelled by back.
            return true;
         }

         if (this.dialog.negativeButton != null) {
            this.dialog.negativeButton.getView().performClick();
         }
      }

      // False lets the platform's default back handling continue after the negative button's click
      // has run.
      return false;
   }
}
