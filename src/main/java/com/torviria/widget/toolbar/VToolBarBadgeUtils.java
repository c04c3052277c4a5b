package com.torviria.widget.toolbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.torviria.core.utils.ThumbnailCache;
import com.torviria.core.utils.ViewUtils;

/**
 * Marks on menu items: the plain red dot of the older API, and the badge drawables of the badge
 * library, which is looked up by name as the toolbar does not depend on it (this build has none,
 * so every drawable counts as a plain mark).
 */
public final class VToolBarBadgeUtils {
    private static final String BADGE_DRAWABLE_CLASS = "com.torviria.widget.vbadgedrawable.VBadgeDrawable";

    private VToolBarBadgeUtils() {
    }

    public static boolean isVBadgeDrawable(Drawable drawable) {
        return drawable != null && BADGE_DRAWABLE_CLASS.equals(drawable.getClass().getName());
    }

    /** The badge library's "important" badge; null without the library. */
    public static Drawable getBadgeMarkImportant(Context context) {
        try {
            Class<?> badge = Class.forName(BADGE_DRAWABLE_CLASS);
            return (Drawable) badge.getMethod("create", Context.class).invoke(null, context);
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }

    /** A small red dot. */
    public static Drawable getDrawableMarkImportant(Context context) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        int size = ThumbnailCache.dp2Px(6);
        dot.setSize(size, size);
        return dot;
    }

    /** Places the mark at the top end corner of a menu item view that is width pixels wide. */
    public static void setVBadgeDrawableRect(Context context, Drawable mark, int width) {
        int w = Math.max(mark.getIntrinsicWidth(), 0);
        int h = Math.max(mark.getIntrinsicHeight(), 0);
        mark.setBounds(width - w, 0, width, h);
    }

    public static void attachVBadgeDrawableVToolBar(Drawable badge, View menuItemView, FrameLayout customParent, int animType) {
        setVBadgeDrawableRect(menuItemView.getContext(), badge, menuItemView.getWidth());
        menuItemView.getOverlay().add(badge);
        menuItemView.setTag(R.id.torviria_vtoolbar_tagkey_menuview_mark_top_end_rom14_0, badge);
        ViewUtils.addMarkDrawable(menuItemView, badge, null);
    }

    public static void detachVBadgeDrawableVToolBar(final Drawable badge, final View menuItemView, int animType) {
        if (menuItemView == null || badge == null) {
            return;
        }
        menuItemView.setTag(R.id.torviria_vtoolbar_tagkey_menuview_mark_top_end_rom14_0, null);
        ViewUtils.removeMarkDrawable(menuItemView, badge, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                menuItemView.getOverlay().remove(badge);
            }
        });
    }
}
