package com.vivo.easyshare.web.originui.util;

import android.view.View;

import com.torviria.widget.toolbar.VToolbar;

/**
 * View helpers of the web share screens.
 */
public final class ViewUtils {

    /**
     * The title bar of a web share screen, a VToolbar in its layout: title, navigation icon and
     * the tap on it.
     */
    public static final class TitleViewUtil {
        public enum Navigation {
            BACK
        }

        /** The toolbar's built-in back arrow. */
        private static final int ICON_BACK = 3859;

        public static void setNavigation(View titleView, Navigation navigation) {
            ((VToolbar) titleView).setNavigationIcon(navigation == Navigation.BACK ? ICON_BACK : 0);
        }

        public static void setTitle(View titleView, CharSequence title) {
            ((VToolbar) titleView).setTitle(title);
        }

        public static void setOnNavigationClickListener(View titleView, View.OnClickListener listener) {
            ((VToolbar) titleView).setNavigationOnClickListener(listener);
        }
    }
}
