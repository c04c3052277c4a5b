package com.torviria.widget.toolbar;

import androidx.appcompat.widget.view.VMenuItemView;

/** Menu icons played from Lottie files. */
public final class VToolBarLottieDrawableUtils {
    private VToolBarLottieDrawableUtils() {
    }

    /** Loads the file again for the land or the portrait icon size. */
    public static void updateLottieDrawableLandstyle(VMenuItemView view, String fileName, boolean canUseLandStyle) {
        view.setIconLottieDrawable(fileName, canUseLandStyle);
    }
}
