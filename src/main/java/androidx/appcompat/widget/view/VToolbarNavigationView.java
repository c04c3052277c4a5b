package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.torviria.core.utils.ReflectUtils;
import com.torviria.core.utils.ThumbnailCache;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarBaseUtils;
import com.torviria.widget.toolbar.VToolbarCheckBox;

/**
 * The toolbar's navigation button: an icon (VToolbar.NAVIGATION_MODE_IMAGEBUTTON) or a
 * select-all box (NAVIGATION_MODE_VCHECKBOX). The whole view takes the click.
 */
public class VToolbarNavigationView extends FrameLayout {
    private final VToolbar mToolbar;
    private final ImageButton mButton;
    private VToolbarCheckBox mCheckBox;
    private int mMode = VToolbar.NAVIGATION_MODE_IMAGEBUTTON;
    private boolean mCustomTint;

    public VToolbarNavigationView(Context context, VToolbar toolbar) {
        super(context);
        mToolbar = toolbar;
        setId(R.id.torviria_vtoolbar_navigation_view_rom14_0);
        mButton = new ImageButton(context);
        mButton.setId(R.id.torviria_vtoolbar_navigation_view_btn_rom14_0);
        mButton.setBackground(null);
        mButton.setScaleType(ImageView.ScaleType.CENTER);
        mButton.setClickable(false);
        mButton.setFocusable(false);
        mButton.setDuplicateParentStateEnabled(true);
        addView(mButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setClickable(true);
        updateLandStyleNavigationView(false);
        loadVToolbarColorFromAttrs(null, false);
    }

    public void setNavigationIcon(int resId) {
        mButton.setImageDrawable(ThumbnailCache.isValidResId(resId) ? ThumbnailCache.getDrawable(getContext(), resId, true) : null);
        loadVToolbarColorFromAttrs(null, true);
    }

    public Drawable getNavigationIcon() {
        return mButton.getDrawable();
    }

    public void setNavigationIconScaleType(ImageView.ScaleType scaleType) {
        mButton.setScaleType(scaleType);
    }

    public void setNavigationIconTint(ColorStateList tint, PorterDuff.Mode tintMode) {
        mCustomTint = tint != null;
        mButton.setImageTintList(tint);
        mButton.setImageTintMode(tintMode);
    }

    /** Tints the icon with the toolbar's icon colour unless the app set its own tint. */
    public void loadVToolbarColorFromAttrs(TypedArray attrs, boolean isUpdate) {
        if (mCustomTint) {
            return;
        }
        float romVersion = mToolbar != null ? mToolbar.getRomVersion() : 0f;
        int colorResId = VToolbarBaseUtils.romMergeNavigationIcon_Menuicon_colorResId(getContext(), romVersion,
                R.color.torviria_vtoolbar_menu_icon_color_rom13_5);
        mButton.setImageTintList(ThumbnailCache.getColorStateList(getContext(), colorResId));
    }

    /** The land style has its own minimum touch size. */
    public void updateLandStyleNavigationView(boolean canUseLandStyle) {
        setMinimumWidth(ThumbnailCache.getDimensionPixelSize(getContext(), canUseLandStyle
                ? R.dimen.torviria_vtoolbar_navigationview_minwidth_landstyle_rom13_5
                : R.dimen.torviria_vtoolbar_navigationview_minwidth_rom13_5));
        setMinimumHeight(ThumbnailCache.getDimensionPixelSize(getContext(), canUseLandStyle
                ? R.dimen.torviria_vtoolbar_navigationview_minheight_landstyle_rom13_5
                : R.dimen.torviria_vtoolbar_navigationview_minheight_rom13_5));
    }

    public void disableNightMode() {
        ReflectUtils.setViewNightMode(this, 0);
        ReflectUtils.setViewNightMode(mButton, 0);
    }

    public void setNavigationViewMode(int mode) {
        mMode = mode;
        boolean checkBoxMode = mode == VToolbar.NAVIGATION_MODE_VCHECKBOX;
        if (checkBoxMode) {
            ensureCheckBox();
        }
        mButton.setVisibility(checkBoxMode ? GONE : VISIBLE);
        if (mCheckBox != null) {
            mCheckBox.setVisibility(checkBoxMode ? VISIBLE : GONE);
        }
    }

    public int getNavigationViewMode() {
        return mMode;
    }

    public void setNavigationViewVCheckBoxSelectType(int selectType, VToolbarCheckBox.OnCheckTypeChangedListener listener) {
        ensureCheckBox();
        mCheckBox.setSelectType(selectType);
        if (listener != null) {
            mCheckBox.setOnCheckTypeChangedListener(listener);
        }
    }

    public int getNavigationViewVCheckBoxSelectType() {
        return mCheckBox == null ? VToolbar.VCHECKBOX_TYPE_SELECT_UNKNOW : mCheckBox.getSelectType();
    }

    public void setNavigationViewCheckTypeChangedListener(VToolbarCheckBox.OnCheckTypeChangedListener listener) {
        ensureCheckBox();
        mCheckBox.setOnCheckTypeChangedListener(listener);
    }

    public void setCustomCheckFrameColor(int color) {
        ensureCheckBox();
        mCheckBox.setCustomCheckFrameColor(color);
    }

    public void setCustomCheckBackgroundColor(int color) {
        ensureCheckBox();
        mCheckBox.setCustomCheckBackgroundColor(color);
    }

    private void ensureCheckBox() {
        if (mCheckBox == null) {
            mCheckBox = new VToolbarCheckBox(getContext());
            mCheckBox.setId(R.id.torviria_vtoolbar_navigation_view_checkbox_rom14_0);
            mCheckBox.setVisibility(mMode == VToolbar.NAVIGATION_MODE_VCHECKBOX ? VISIBLE : GONE);
            addView(mCheckBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }
}
