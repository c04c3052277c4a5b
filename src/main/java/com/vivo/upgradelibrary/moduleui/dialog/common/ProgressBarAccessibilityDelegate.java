/*
 * Reports the host as a ProgressBar to accessibility services and tracks its accessibility focus
 * in flags on the dialog. DescriptionUpdater later reads sizeVisible and firstAnnounce to decide
 * when to speak download progress.
 */
package com.vivo.upgradelibrary.moduleui.dialog.common;

import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ProgressBar;

public final class ProgressBarAccessibilityDelegate extends View.AccessibilityDelegate {
   public boolean hovering;
   public final BaseUpgradeDialog dialog;


   public ProgressBarAccessibilityDelegate(BaseUpgradeDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
      super.onInitializeAccessibilityEvent(host, event);
      // 32768 is accessibility focus gained. firstAnnounce is set only for the first focus event
      // after a clear, because hovering stays true until 65536 (focus cleared) resets it.
      if (event.getEventType() == 32768) {
         this.dialog.sizeVisible = true;
         this.dialog.firstAnnounce = !this.hovering;
         this.hovering = true;
      } else {
         if (event.getEventType() != 65536) {
            // Events other than focus gained or cleared leave all flags as they are.
            return;
         }

         this.dialog.sizeVisible = false;
         this.dialog.firstAnnounce = false;
         this.hovering = false;
      }

   }

   @Override
   public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
      super.onInitializeAccessibilityNodeInfo(host, info);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
         info.setClassName(ProgressBar.class.getName());
      }

   }
}
