/*
 * Theme taken from the style name configured through UpgradeModleBuilder and looked up among the
 * host package's style resources.
 */
package com.vivo.upgradelibrary.vivostyledialog.common.theme;

import android.content.Context;

import com.vivo.upgradelibrary.UpgradeModleBuilder;

/**
 * @Description 外部自定义的 Theme
 */
public final class CustomTheme extends BaseTheme {
    public CustomTheme(Context context) {
        super(context);
    }

    @Override
    public final int getThemeResId() {
        // getIdentifier gives 0 when no style has that name.
        return context.getResources().getIdentifier(UpgradeModleBuilder.getsCustomDialogStyle(), "style", context.getPackageName());
    }
}
