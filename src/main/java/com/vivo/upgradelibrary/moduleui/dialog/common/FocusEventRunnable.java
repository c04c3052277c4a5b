/*
 * When run, sends a hover-enter event (type 128) from the dialog's errorMessageView; that view
 * must be non-null.
 */
package com.vivo.upgradelibrary.moduleui.dialog.common;

public final class FocusEventRunnable implements Runnable {
   public final BaseUpgradeDialog dialog;


   public FocusEventRunnable(BaseUpgradeDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void run() {
      this.dialog.errorMessageView.sendAccessibilityEvent(128);
   }
}
