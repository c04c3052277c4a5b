package com.torviria.widget.privacycompliance;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * VPrivacyComplianceDialog事件
 *
 */
public interface VPrivacyComplianceDialogClickListener {
    /**
     * 取消回调
     * @param dialog dialog
     */
    default void onCancel(DialogInterface dialog) {
    }

    /**
     * 消失回调
     */
    default void onDismiss() {
    }

    /**
     * 键盘事件
     * @return 是否要拦截
     */
    default boolean onKeyListener() {
        // The default false means the key event is not intercepted.
        return false;
    }

    /**
     * 键盘事件
     * @param dialog  dialog
     * @param keyCode code
     * @param event   事件
     * @return 是否拦截
     */
    default boolean onKeyListener(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Both overloads default to false independently, so overriding one leaves the other not
        // intercepting.
        return false;
    }

    /**
     * positiveButton点击回调
     */

    default void onPositiveButtonClick() {
    }

    /**
     * negativeButton点击回调
     */

    default void onNegativeButtonClick() {
    }

    /**
     * positiveButton点击回调
     * @param dialog 弹窗dialog
     * @param which  点击事件
     */

    default void onPositiveButtonClick(DialogInterface dialog, int which) {
    }

    /**
     * negativeButton点击回调
     * @param dialog 弹窗dialog
     * @param which  点击事件
     */

    default void onNegativeButtonClick(DialogInterface dialog, int which) {
    }

    /**
     * dialog最开始弹出回调
     */

    default void onShow() {
    }

    /**
     * Checkbox选择事件
     *
     * @param content   checkbox content
     * @param isChecked 选择状态
     */

    default void onCheckBoxSelect(String content, boolean isChecked) {
    }
}
