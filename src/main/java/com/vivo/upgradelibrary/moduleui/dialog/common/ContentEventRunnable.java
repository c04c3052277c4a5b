/*
 * When run, sends a hover-enter event (type 128) from the dialog's downloadProgressLayout; that
 * layout must be non-null.
 */
package com.vivo.upgradelibrary.moduleui.dialog.common;

public final class ContentEventRunnable implements Runnable {
   public final BaseUpgradeDialog dialog;


   public ContentEventRunnable(BaseUpgradeDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void run() {
      this.dialog.downloadProgressLayout.sendAccessibilityEvent(128);
   }
}
