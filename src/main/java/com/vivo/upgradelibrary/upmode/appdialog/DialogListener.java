package com.vivo.upgradelibrary.upmode.appdialog;

import android.view.View;

/**
 * dialog事件监听
 */
public interface DialogListener {
    /**
     * 初始化dialog
     */
    void initDialog(View contentView);

    /**
     * 刷新dialog
     */
    void updateDialog();
}
