package androidx.appcompat.widget;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Told of the toolbar's title, colours, edit mode, height and background as they change, so a
 * page can mirror them elsewhere (a collapsing header, say). Each method is optional.
 */
public interface VToolBarTitleCallBack {
    default void callbackUpdateTitle(CharSequence title) {
    }

    default void callbackUpdateSubTitle(CharSequence subTitle) {
    }

    default void callbackUpdateCenterTitle(CharSequence centerTitle) {
    }

    default void callbackUpdateTitleColor(ColorStateList color) {
    }

    default void callbackUpdateCenterTitleColor(ColorStateList color) {
    }

    default void callbackUpdateTitleTextViewVisibility(int visibility) {
    }

    default void callbackUpdateTitleTextViewAplha(float alpha) {
    }

    default void callSetEditMode(boolean editMode) {
    }

    default void callbackVToolbarHeightChange(int oldHeight, int newHeight) {
    }

    /** True when the callback draws the background itself, so the toolbar need not. */
    default boolean callbackUpdateVToolbarBackground(Drawable background) {
        return false;
    }

    /** The view the blur should go to instead of the toolbar, or null. */
    default View callbackGetBlurParentView() {
        return null;
    }
}
