package com.vivo.upgradelibrary.vivostyledialog.common.theme;

import android.content.Context;

/**
 * @Description 已适配了vivo ROM3.0及以上
 */
public class Rom30AboveTheme extends BaseTheme {
    public Rom30AboveTheme(Context context) {
        super(context);
    }

    @Override
    public final int getThemeResId() {
        // Final, so Rom251Theme always resolves this same Minelin style. 0 when the style is
        // absent.
        return context.getResources().getIdentifier("vivo:style/Theme.Minelin.Light.Dialog.Alert", null, null);
    }
}
