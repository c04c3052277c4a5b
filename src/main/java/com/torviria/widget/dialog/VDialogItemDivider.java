/*
 * Draws a divider line between dialog items and turns off force dark on Android 10 and later. With
 * the global theme, it sets a drawable looked up by name as its background, loaded through
 * ThumbnailCache, and registers that id as the global background. Without the global theme, when
 * night mode is not auto-updated, it only sets a fixed background active mode. Otherwise it leaves
 * the background attributes at their defaults.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.ResourceUtils;
import com.torviria.core.utils.ReflectUtils;
import com.torviria.core.utils.ThumbnailCache;
import com.torviria.resmap.attr.BaseViewAttr;
import com.torviria.resmap.attr.ParserUtil;
import com.torviria.resmap.attr.ViewAttrConstant;

public class VDialogItemDivider extends View {

    public VDialogItemDivider(Context context) {
        this(context, null);
    }

    public VDialogItemDivider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDialogItemDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VDialogItemDivider(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        ReflectUtils.setNightMode(this, 0);
        // Force dark is only available from Android 10, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForceDarkAllowed(false);
        }
        //有全局主题，需要动态设置style
        if (VDialogUtils.isApplyGlobalTheme(context)) {
            final int drawableId = ResourceUtils.getResId(context, "minelin_linear_view_divider_light", "drawable", "vivo");
            // A lookup result of 0 keeps the view without a background drawable.
            if (drawableId != 0) {
                setBackground(ThumbnailCache.getDrawable(getContext(), drawableId));
            }
            BaseViewAttr baseViewAttr = ParserUtil.getOrCreateViewAttr(this);
            if (baseViewAttr != null) {
                baseViewAttr.setGlobalBackground(drawableId);
            }
        } else {
            BaseViewAttr baseViewAttr = ParserUtil.getOrCreateViewAttr(this);
            // When night mode is auto-updated, no active mode is set here, so the BaseViewAttr
            // defaults apply.
            if (baseViewAttr != null && !VDialogUtils.isAutoUpdateNightMode()) {
                baseViewAttr.setBackgroundActiveMode(ViewAttrConstant.createActiveMode(false, false, false, false, true));
            }
        }
    }
}
