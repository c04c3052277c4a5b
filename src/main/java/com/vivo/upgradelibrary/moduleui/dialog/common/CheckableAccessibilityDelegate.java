/*
 * Gives the dialog's checkbox row a spoken click action and a state description that follow the
 * checkbox's checked state. It also takes into account whether the last accessibility event was a
 * click. The texts come from BaseUpgradeDialog.getText by numeric id.
 */
package com.vivo.upgradelibrary.moduleui.dialog.common;

import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

public final class CheckableAccessibilityDelegate extends View.AccessibilityDelegate {
   public boolean clicked;
   public final BaseUpgradeDialog dialog;


   public CheckableAccessibilityDelegate(BaseUpgradeDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
      super.onInitializeAccessibilityEvent(host, event);
      // Event type 1 is a view click; any other event type clears the flag, so the state text
      // below depends on the most recent event only.
      this.clicked = event.getEventType() == 1;
   }

   @Override
   public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
      super.onInitializeAccessibilityNodeInfo(host, info);
      String actionLabel;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         info.setClassName(View.class.getName());
         int actionId = AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK.getId();
         // The click action's label switches between ids 81 and 80 depending on whether the box is
         // currently checked.
         if (this.dialog.checkBox.isChecked()) {
            actionLabel = BaseUpgradeDialog.getText(this.dialog, 81);
         } else {
            actionLabel = BaseUpgradeDialog.getText(this.dialog, 80);
         }

         info.addAction(new AccessibilityNodeInfo.AccessibilityAction(actionId, actionLabel));
      }

      BaseUpgradeDialog.getText(this.dialog, 68);
      String stateDescription;
      // A checked box always gets id 68; an unchecked box gets 70 right after a click and 79
      // otherwise.
      if (this.clicked) {
         if (!this.dialog.checkBox.isChecked()) {
            stateDescription = BaseUpgradeDialog.getText(this.dialog, 70);
         } else {
            stateDescription = BaseUpgradeDialog.getText(this.dialog, 68);
         }
      } else if (!this.dialog.checkBox.isChecked()) {
         stateDescription = BaseUpgradeDialog.getText(this.dialog, 79);
      } else {
         stateDescription = BaseUpgradeDialog.getText(this.dialog, 68);
      }

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
         info.setStateDescription(stateDescription);
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
         // Below API 30 there is no setStateDescription, so the text goes into the node extras
         // under the AndroidX compat key, where compat-aware readers look for it.
         info.getExtras().putCharSequence("androidx.view.accessibility.AccessibilityNodeInfoCompat.STATE_DESCRIPTION_KEY", stateDescription);
      }

   }
}
