/*
 * Base for dialog themes: it keeps the application context and leaves the style resource id to
 * subclasses.
 */
package com.vivo.upgradelibrary.vivostyledialog.common.theme;

import android.content.Context;

/**
 * @Description Dialog 主题样式
 */
public abstract class BaseTheme {
    public final Context context;

    public BaseTheme(Context context) {
        this.context = context.getApplicationContext();
    }

    public abstract int getThemeResId();
}
