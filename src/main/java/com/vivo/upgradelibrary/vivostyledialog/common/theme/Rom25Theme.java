/*
 * Theme for ROM 2.5, which resolves the fully qualified vivo:style/Theme.bbk.AlertDialog style;
 * getIdentifier gives 0 if that style is absent.
 */
package com.vivo.upgradelibrary.vivostyledialog.common.theme;

import android.content.Context;

/**
 * @Description 已适配了vivo ROM2.5
 */
public final class Rom25Theme extends BaseTheme {
    public Rom25Theme(Context context) {
        super(context);
    }

    @Override
    public final int getThemeResId() {
        return context.getResources().getIdentifier("vivo:style/Theme.bbk.AlertDialog", null, null);
    }
}
