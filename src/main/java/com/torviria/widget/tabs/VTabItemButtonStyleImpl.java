/*
 * Shows a tab as a stateful button. The constructor resolves normal and selected background and
 * text colors, either from this library's resources and the accent color or from the global theme,
 * and passes them to setStateButtonColor. It then fixes the minimum size, padding and pixel text
 * size, and turns off clicks and accessibility for the item. After that, setSelected is the main
 * entry point: on each real state change it refreshes colors, switches the font weight and runs
 * the button's press or reset animation. Indicator, icon and animation setters have no effect in
 * this style.
 */
package com.torviria.widget.tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ThemeUtils;
import com.torviria.core.utils.ThumbnailCache;
import com.torviria.core.utils.ColorUtils;
import com.torviria.widget.button.VButton;

public class VTabItemButtonStyleImpl extends VButton implements VTabItem {

    private TextView mTextView;
    private int mSelectColor;
    private int mNormalColor;
    private int mNormalTextColor;
    private int mSelectTextColor;
    private float mNormalSize;
    private float mSelectSize;
    protected int mTabLayoutArea = AREA_TABLAYOUT_DEMESTIC;
    /**
     * Area codes stored by setTabLayoutArea, with 100 as the default.
     */
    protected static final int AREA_TABLAYOUT_DEMESTIC = 100;
    protected static final int AREA_TABLAYOUT_OVERSEAS = 200;
    private Context mContext;

    public VTabItemButtonStyleImpl(Context context) {
        this(context, null);
    }

    public VTabItemButtonStyleImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VTabItemButtonStyleImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        // Passes VTabItem_Button_Style as the default style resource, so button defaults come from
        // that style unless attrs override them.
        super(context, attrs, defStyleAttr, R.style.VTabItem_Button_Style);
        // Must be assigned before initTab, which reads every color and dimension through mContext.
        mContext = context;
        initTab(context);
    }

    /**
     * Defaults: normal text and background come from the rom15 resources, the selected text color
     * is the accent color, and the selected background is that accent with a 0.15 alpha factor. A
     * global theme replaces these values before anything is applied.
     */
    private void initTab(Context context) {
        mTextView = getButtonTextView();
        mNormalTextColor = ThumbnailCache.getColor(mContext, R.color.torviria_vtablayout_button_item_normal_text_color_rom15_0);
        mSelectTextColor = VThemeIconUtils.getAccentColor(mContext);
        mNormalColor = ThumbnailCache.getColor(mContext, R.color.torviria_vtablayout_button_item_normal_color_rom15_0);
        mSelectColor = ColorUtils.withAlpha(mSelectTextColor, 0.15f);

        //全局主题适配
        if (ThemeUtils.isGlobalTheme(context)) {
            mSelectTextColor = ThumbnailCache.getColor(mContext,
                    com.torviria.widget.button.R.color.torviria_button_fill_alpha_blue_text_color_rom13_0);
            // When the button library's fill text color resolves to exactly this value, all four
            // colors come from color resources looked up by name. Otherwise only the normal text,
            // normal background and selected background switch to the button library's gray and
            // blue fill colors, and the selected text keeps the fill text color read above.
            if (mSelectTextColor == Color.parseColor("#579CF8")) {
                //选中
                int themeColor = ThumbnailCache.getColor(mContext, ThemeUtils.getIdentifier(mContext, "title_btn_text_defualt_normal_light", "color", "vivo"));
                mSelectTextColor = themeColor;
                //默认
                themeColor = ThumbnailCache.getColor(mContext, ThemeUtils.getIdentifier(mContext, "text_menu_color", "color", "vivo"));
                mNormalTextColor = themeColor;

                //背景颜色20%透明度
                mSelectColor = ColorUtils.withAlpha(mSelectTextColor, 0.2f);
                // Both backgrounds become their own text color at a 0.2 alpha factor, so each
                // background stays in step with its text.
                mNormalColor = ColorUtils.withAlpha(mNormalTextColor, 0.2f);
            } else {
                //默认文字
                mNormalTextColor = ThumbnailCache.getColor(mContext,
                        com.torviria.widget.button.R.color.torviria_button_fill_gray_text_color_rom13_0);
                //默认背景
                mNormalColor = ThumbnailCache.getColor(mContext,
                        com.torviria.widget.button.R.color.torviria_button_fill_gray_color_rom13_0);

                //选中背景
                mSelectColor = ThumbnailCache.getColor(mContext,
                        com.torviria.widget.button.R.color.torviria_button_fill_alpha_blue_color_rom13_0);
            }
        }

        // mSelectSize is not set here and stays 0 until setSize is called.
        mNormalSize = ThumbnailCache.getDimensionPixelSize(mContext, R.dimen.torviria_vtablayout_button_item_normal_text_size);

        // Applied only once, after every theme override, so the button gets the final four colors.
        setStateButtonColor(mNormalColor, mSelectColor, mNormalTextColor, mSelectTextColor);

        setMinWidth(ThumbnailCache.getDimensionPixelSize(mContext, R.dimen.torviria_vtablayout_button_item_min_width));
        setMinHeight(ThumbnailCache.getDimensionPixelSize(mContext, R.dimen.torviria_vtablayout_button_item_min_height));

        setMarqueeIsCoverCN(true);
        setClickable(false);//点击拦截
        interceptFastClick(true);//快速点击拦截
        setIsInterceptStateColorComp(true);//阻止按钮默认的状态色配置

        // 设置左右padding
        int padding = ThumbnailCache.getDimensionPixelSize(mContext, R.dimen.torviria_vtablayout_button_item_padding_start_end);
        // Replaces only the relative start and end padding and keeps the style's top and bottom,
        // so the padding mirrors in right-to-left layouts.
        setPaddingRelative(padding, getPaddingTop(), padding, getPaddingBottom());

        // 用px设置文字大小
        setTextSize(TypedValue.COMPLEX_UNIT_PX, mNormalSize);

        // 不参与无障碍
        this.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // The inner text view is excluded as well, so neither the item nor its label is reported
        // on its own.
        this.mTextView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /**
     * 更新宽度
     */
    private void updateWidth() {

    }

    @Override
    public void setIcon(Drawable drawable) {

    }

    @Override
    public void setSize(float normalSize, float selectSize) {
        // Only stores the sizes: the pixel text size set in initTab is not changed here.
        mNormalSize = normalSize;
        mSelectSize = selectSize;
    }

    @Override
    public void setText(CharSequence text) {
        super.setText(text);
    }

    @Override
    public void enableSelectAni(boolean enable) {

    }

    @Override
    public void setButtonStyleColors(int normalColor, int selectColor, int normalTextColor, int selectTextColor) {
        mNormalColor = normalColor;
        mSelectColor = selectColor;
        mNormalTextColor = normalTextColor;
        mSelectTextColor = selectTextColor;
        // The fields and the button's applied colors are updated together, so later reads of the
        // fields match what is shown.
        setStateButtonColor(normalColor, selectColor, normalTextColor, selectTextColor);
    }

    @Override
    public void setColors(ColorStateList colors) {
        // Reads the enabled and enabled-plus-selected states from the list, falling back to the
        // current text color when the list has no match.
        mNormalColor = colors.getColorForState(ENABLED_STATE_SET, mTextView.getCurrentTextColor());
        mSelectColor = colors.getColorForState(ENABLED_SELECTED_STATE_SET, mTextView.getCurrentTextColor());
    }

    @Override
    public void setIndicatorColor(int color) {
        // no impl
    }

    @Override
    public void setIndicatorHeight(int height) {
        // no impl
    }

    @Override
    public void setIndicatorOffsetY(int offset) {
        // no impl
    }

    @Override
    public void setTabLayoutArea(int tabLayoutArea) {
        mTabLayoutArea = tabLayoutArea;
    }

    public void setFontScaleLevel(Context context, int level) {
        // no impl
    }

    @Override
    public TextView getTextView() {
        // Returns the button's own text view, the same one cached in mTextView.
        return super.getButtonTextView();
    }

    @Override
    public ImageView getIconView() {
        // This style has no icon view, so callers get null.
        return null;
    }

    public void setLineWidth(int width) {
    }

    @Override
    public void setFollowNightSystemColor(boolean follow) {
        super.setFollowNightSystemColor(follow);
    }

    @Override
    public void setSelected(boolean selected) {
        // isSelected only changes in super.setSelected at the end, so a repeated call with the
        // same state returns here and does not restart the animations.
        if (selected == this.isSelected()) { // 无状态变化不做操作
            return;
        }

        // Runs before super.setSelected, while isSelected still reports the old state.
        updateColorAndFillet(); //强制更新颜色值

        if (selected) {
            setMarquee();
            // Selecting sets weight 70 and deselecting sets 60, so the selected tab reads heavier.
            setFontWeight(70);
            stateButtonClickAnim();
        } else {
            setFontWeight(60);
            stateButtonResetAnim();

        }
        super.setSelected(selected);
    }
}
