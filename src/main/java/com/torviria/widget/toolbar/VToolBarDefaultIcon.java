package com.torviria.widget.toolbar;

import android.content.Context;

/**
 * The toolbar's built-in icons, asked for by number: 3859 is the back arrow the screens give
 * setNavigationIcon, 3861 the "more" icon of the popup menu item.
 */
public interface VToolBarDefaultIcon {

    /** The drawable for a built-in icon number, 0 for any other value (an app's own drawable). */
    static int getInternalResource(int icon, Context context, float romVersion) {
        switch (icon) {
            case 3859:
                return R.drawable.torviria_toolbar_icon_back_rom13_5;
            case 3861:
                return R.drawable.torviria_vtoolbar_icon_more_rom13_5;
            default:
                return 0;
        }
    }
}
