/*
 * Holds a dialog's buttons, handlers and integer key-value settings, plus a show flag.
 */
package com.vivo.upgradelibrary.common.bean;

import java.util.HashMap;

/**
 * 弹框配置信息
 */

public final class DialogConfig {
    public final HashMap buttons = new HashMap<>();
    public HashMap handlers = null;
    public boolean showDialog = false;
    public HashMap values = null;

    /**
     * Creates the values map on first use, and a repeated key replaces the earlier value.
     */
    public final void putValue(int key, int value) {
        if (this.values == null) {
            this.values = new HashMap<>();
        }
        this.values.put(Integer.valueOf(key), Integer.valueOf(value));
    }
}
