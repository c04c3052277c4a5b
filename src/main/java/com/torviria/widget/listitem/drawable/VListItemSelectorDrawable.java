/*
 * Keeps the old package path usable. The class adds nothing of its own and passes each
 * constructor's arguments unchanged to the same-named selector drawable class in the
 * vclickdrawable package.
 */
package com.torviria.widget.listitem.drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

@Deprecated
public class VListItemSelectorDrawable extends com.torviria.widget.vclickdrawable.VListItemSelectorDrawable {

    public VListItemSelectorDrawable(Context context) {
        super(context);
    }

    public VListItemSelectorDrawable(Context context, int colorId) {
        super(context, colorId);
    }

    public VListItemSelectorDrawable(Context context, ColorStateList colorStateList,
                                     Drawable mask) {
        super(context, colorStateList, mask);
    }
}
