/*
 * Makes accessibility services treat the host view as a Button, so it is announced as one.
 */
package com.vivo.upgradelibrary.moduleui.dialog.common;

import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

public final class ButtonAccessibilityDelegate extends View.AccessibilityDelegate {
   @Override
   public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo info) {
      super.onInitializeAccessibilityNodeInfo(view, info);
      // The class name is only overridden on API 19 and higher.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
         info.setClassName(Button.class.getName());
      }

   }
}
