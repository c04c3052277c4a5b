package com.vivo.upgradelibrary.vivostyledialog.common.theme;

import android.content.Context;

/**
 * @Description 已适配了vivo ROM2.5.1
 */
public final class Rom251Theme extends Rom30AboveTheme {
    /**
     * Inherits the Minelin dialog style unchanged. The separate type only records that 2.5.1 was
     * chosen.
     */
    public Rom251Theme(Context context) {
        super(context);
    }
}
