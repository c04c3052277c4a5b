package com.torviria.widget.privacycompliance;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 隐私信息留存页点击事件
 *
 */
public interface VPrivacyRetainClickListener {
    /**
     * 选择基础功能单选按钮
     */
    default void onBaseFuncRadioButtonClick() {
    }

    /**
     * This is called when the full-function radio button is chosen, the counterpart of
     * onBaseFuncRadioButtonClick.
     */
    default void onFullFuncRadioButtonClick() {
    }
    /**
     * 消失回调
     */
    default void onDismiss() {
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
     * 键盘事件
     * @return 是否要拦截
     */
    default boolean onKeyListener() {
        // The default false leaves the key event to normal handling.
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
        // This overload defaults to false independently of the one without parameters.
        return false;
    }
    /**
     * dialog最开始弹出回调
     */
    default void onShow() {
    }
}
