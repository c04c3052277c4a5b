/*
 * Draws a dialog divider line whose background comes from one of three sources. When the global
 * theme is active, the background is a drawable looked up by name, which is also registered with
 * the view's BaseViewAttr. When night-mode adaptation is enabled, VThemeIconUtils.setSystemColor
 * is given this view as its ISystemColorRom14 target, at construction and on every configuration
 * change. The day and night callbacks then set the background from fixed indexes of the system
 * color arrays, while the ROM 13 and lower path leaves the background unchanged. On ROM version 15
 * and later, each measure pass replaces the layout height with a dedicated dimension.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ResourceUtils;
import com.torviria.core.utils.ReflectUtils;
import com.torviria.core.utils.ThumbnailCache;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.resmap.attr.BaseViewAttr;
import com.torviria.resmap.attr.ParserUtil;
import com.torviria.resmap.attr.ViewAttrConstant;

public class VDialogDivider extends View  implements VThemeIconUtils.ISystemColorRom14{

    public VDialogDivider(Context context) {
        this(context, null);
    }

    public VDialogDivider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDialogDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VDialogDivider(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        ReflectUtils.setNightMode(this, 0);
        // setForceDarkAllowed exists only from Android 10, so the call is guarded. With force dark
        // off, the system does not recolor the divider on its own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForceDarkAllowed(false);
        }

        int drawableId = 0;

        //有全局主题，需要动态设置style
        if (VDialogUtils.isApplyGlobalTheme(context)) {
            // A lookup result of 0 means no drawable, which skips both the global background
            // registration and setBackground below.
            drawableId = ResourceUtils.getResId(context, "minelin_linear_view_divider_light", "drawable", "vivo");
        }
        BaseViewAttr baseViewAttr = ParserUtil.getOrCreateViewAttr(this);
        if (baseViewAttr != null) {
            if (drawableId != 0) {
                baseViewAttr.setGlobalBackground(drawableId);
            }
            // Which of the two fixed active modes is used depends only on isAutoUpdateNightMode;
            // the flags are passed to createActiveMode as written.
            baseViewAttr.setBackgroundActiveMode(!VDialogUtils.isAutoUpdateNightMode() ?
                    ViewAttrConstant.createActiveMode(false, false, false, false, true) :
                    ViewAttrConstant.createActiveMode(true, false, true, false, true));

        }
        // The drawable is applied here even when night adaptation below later replaces it with a
        // plain color.
        if (drawableId != 0) {
            setBackground(getResources().getDrawable(drawableId));
        }

        if (VThemeIconUtils.isNightModeAdaptEnabled()) {
            VThemeIconUtils.setSystemColor(getContext(), VThemeIconUtils.isNightModeAdaptEnabled(), this);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Runs again on each configuration change so the system colors follow day and night
        // switches while the view is shown.
        if (VThemeIconUtils.isNightModeAdaptEnabled()) {
            VThemeIconUtils.setSystemColor(getContext(), VThemeIconUtils.isNightModeAdaptEnabled(), this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is changed after the normal measure pass. setLayoutParams then requests a new
        // layout, so the new height is applied on the next pass.
        if (RomVersionUtils.getRomVersion(mContext)>=15f){
            ViewGroup.LayoutParams contentViewLayoutParams = this.getLayoutParams();
            contentViewLayoutParams.height = ThumbnailCache.getDimensionPixelSize(mContext, R.dimen.torviria_dialog_divider_height_rom15_0);
            this.setLayoutParams(contentViewLayoutParams);
        }
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] systemColorByDayMode) {
        // Uses element 12 of the day-mode system color array as the background color. The array
        // must have at least 13 entries.
        this.setBackgroundColor(systemColorByDayMode[12]);
    }

    @Override
    public void setSystemColorNightModeRom14(int[] systemColorNightMode) {
        // Uses element 6 of the night-mode array, so that array needs at least 7 entries.
        this.setBackgroundColor(systemColorNightMode[6]);
    }

    @Override
    public void setViewDefaultColor() {

    }

    @Override
    public void setSystemColorRom13AndLess(float version) {
        setViewDefaultColor();
    }
}
