package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.widget.VToolbarInternal;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.ThumbnailCache;
import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbarBaseUtils;
import com.torviria.widget.toolbar.VToolbarUtils;

/**
 * One toolbar menu item: an icon drawn in the middle (mode 0), or a text (mode 1) that may sit on
 * an outlined (mode 2) or filled (mode 3) rounded background. VMenuItemImpl drives it.
 */
public class VMenuItemView extends TextView {
    private final VToolbarInternal mHost;
    private Drawable mIcon;
    private int mCustomIconSize;
    private boolean mCanUseLandStyle;
    private int mMenuViewMode = -1;
    private boolean mFollowSystemColor;

    public VMenuItemView(Context context, VToolbarInternal host, VMenuItemImpl item) {
        super(context);
        mHost = host;
        float romVersion = getRomVersion();
        int[] minSize = VToolbarUtils.romMergeMinWidthHeightPx_VToolBarMenuItem(romVersion, context);
        setMinWidth(minSize[0]);
        setMinHeight(minSize[1]);
        Rect padding = VToolbarUtils.romMergePaddingPx_VToolBarMenuItem(romVersion, context);
        setPaddingRelative(padding.left, padding.top, padding.right, padding.bottom);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ThumbnailCache.getDimensionPixelSize(context,
                VToolbarUtils.romMergeTextSizeResId_menuItemTitle(romVersion)));
        VToolbarUtils.romMergeTextWeight_MenuText(this, romVersion);
        setClickable(true);
        setDefaultTextColor();
    }

    private float getRomVersion() {
        return mHost != null ? mHost.getRomVersion() : RomVersionUtils.getRomVersion(getContext());
    }

    private ResponsiveState getResponsiveState() {
        return mHost != null ? mHost.mResponsiveState : null;
    }

    public void setIcon(Drawable icon, boolean canUseLandStyle) {
        if (mIcon != null) {
            mIcon.setCallback(null);
        }
        mIcon = icon;
        mCanUseLandStyle = canUseLandStyle;
        if (icon != null) {
            icon.setCallback(this);
        }
        requestLayout();
        invalidate();
    }

    public Drawable getIcon() {
        return mIcon;
    }

    /** Plays the Lottie file from the assets as the icon. */
    public void setIconLottieDrawable(String fileName, boolean canUseLandStyle) {
        final LottieDrawable drawable = new LottieDrawable();
        LottieCompositionFactory.fromAsset(getContext(), fileName).addListener(composition -> {
            drawable.setComposition(composition);
            requestLayout();
            invalidate();
        });
        setIcon(drawable, canUseLandStyle);
    }

    public void setMenuCustomIconSize(int size) {
        mCustomIconSize = size;
        requestLayout();
        invalidate();
    }

    public boolean isRunningMenuItemIconAnimation() {
        return mIcon instanceof Animatable && ((Animatable) mIcon).isRunning();
    }

    public void startMenuItemIconAnimation() {
        if (mIcon instanceof Animatable) {
            ((Animatable) mIcon).start();
        }
    }

    public void stopMenuItemIconAnimation() {
        if (mIcon instanceof Animatable) {
            ((Animatable) mIcon).stop();
        }
    }

    /** 0 icon, 1 text, 2 text on an outline, 3 text on a fill. */
    public void setCurMenuViewUIMode(int mode) {
        mMenuViewMode = mode;
        ColorStateList accent = ColorStateList.valueOf(VToolbarBaseUtils.getMenuTextColorForBlueMode(getContext(), false));
        setBackground(VToolbarBaseUtils.getMenuItemViewModeBg(getContext(), getRomVersion(), false,
                getResponsiveState(), mode, accent, new Rect()));
        setDefaultTextColor();
    }

    public int getCurMenuViewMode() {
        return mMenuViewMode;
    }

    public void setCustomMenuTextColorFolllowSystemColor(boolean follow) {
        mFollowSystemColor = follow;
        setDefaultTextColor();
    }

    /** The text colour for the current mode (the theme colour when it follows the system). */
    public void setDefaultTextColor() {
        Context context = getContext();
        int color;
        if (mFollowSystemColor) {
            color = VToolbarBaseUtils.getMenuTextColorForBlueMode(context, false);
        } else if (mMenuViewMode == 2) {
            color = VToolbarBaseUtils.romMergeTextColorValue_MenuItem_BgStroke(context, getRomVersion(), false, getResponsiveState());
        } else if (mMenuViewMode == 3) {
            color = VToolbarBaseUtils.romMergeTextColorValue_MenuItem_BgSolid(context, getRomVersion(), false, getResponsiveState(),
                    R.color.torviria_vtoolbar_menu_text_color_white_style_bgsolid_rom13_5);
        } else {
            color = VToolbarBaseUtils.romMergeTextColorValue_MenuItem_BgNo(context, getRomVersion(), false, getResponsiveState(),
                    R.color.torviria_vtoolbar_menu_text_color_rom13_5);
        }
        setTextColor(color);
    }

    /** Tints the icon with the toolbar's icon colour. */
    public void seteDefaultIconTint() {
        if (mIcon == null) {
            return;
        }
        int colorResId = VToolbarBaseUtils.romMergeNavigationIcon_Menuicon_colorResId(getContext(), getRomVersion(),
                R.color.torviria_vtoolbar_menu_icon_color_rom13_5);
        mIcon.mutate().setTintList(ThumbnailCache.getColorStateList(getContext(), colorResId));
        invalidate();
    }

    private int iconSize() {
        if (mCustomIconSize > 0) {
            return mCustomIconSize;
        }
        return ThumbnailCache.getDimensionPixelSize(getContext(), mCanUseLandStyle
                ? R.dimen.torviria_vtoolbar_menu_item_iconsize_landstyle_rom13_5
                : R.dimen.torviria_vtoolbar_menu_item_iconsize_rom13_5);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mIcon != null) {
            int size = iconSize();
            setMeasuredDimension(Math.max(getMeasuredWidth(), resolveSize(size, widthMeasureSpec)),
                    Math.max(getMeasuredHeight(), resolveSize(size, heightMeasureSpec)));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIcon != null) {
            int size = iconSize();
            int left = (getWidth() - size) / 2;
            int top = (getHeight() - size) / 2;
            mIcon.setBounds(left, top, left + size, top + size);
            mIcon.draw(canvas);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == mIcon || super.verifyDrawable(who);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mIcon != null && mIcon.isStateful()) {
            mIcon.setState(getDrawableState());
        }
    }
}
