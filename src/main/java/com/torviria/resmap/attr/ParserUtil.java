package com.torviria.resmap.attr;

import android.view.View;
import android.widget.TextView;

import com.torviria.core.utils.ThumbnailCache;

import java.util.Map;
import java.util.WeakHashMap;

/** The attribute record of each view (made on first use), and resource-id helpers. */
public final class ParserUtil {
    private static final Map<View, BaseViewAttr> ATTRS = new WeakHashMap<>();

    private ParserUtil() {
    }

    /** A TextViewAttr for a text view, else a BaseViewAttr; the same one on every call. */
    @SuppressWarnings("unchecked")
    public static synchronized <T extends BaseViewAttr> T getOrCreateViewAttr(View view) {
        if (view == null) {
            return null;
        }
        BaseViewAttr attr = ATTRS.get(view);
        if (attr == null) {
            attr = view instanceof TextView ? new TextViewAttr((TextView) view) : new BaseViewAttr(view);
            ATTRS.put(view, attr);
        }
        return (T) attr;
    }

    /** The record of a view, or null when none was made. */
    public static synchronized BaseViewAttr getViewAttr(View view) {
        return ATTRS.get(view);
    }

    public static boolean isValidResId(int resId) {
        return ThumbnailCache.isValidResId(resId);
    }

    /**
     * Pads the view by dimension resources: each value that is a valid id is read as a
     * dimension, any other value (0) is taken as pixels.
     */
    public static void setViewPadding(View view, int start, int top, int end, int bottom) {
        view.setPaddingRelative(px(view, start), px(view, top), px(view, end), px(view, bottom));
    }

    private static int px(View view, int value) {
        return isValidResId(value) ? view.getResources().getDimensionPixelSize(value) : value;
    }
}
