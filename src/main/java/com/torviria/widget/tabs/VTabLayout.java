/*
 * A horizontal tab strip built on VTabLayoutInternal that shows the selected tab in one of two
 * ways. In continuous-move mode, plain or custom TextViews scale and change colour while the
 * shared indicator slides between them. In start-over mode, each tab holds its own VTabItem with
 * its own indicator. Tabs come in through the addTabItem, addCustomTabItem and onConfigureTab
 * variants, which apply text weight and font scale; the start-over and button-style paths also
 * record their items in mTabItems, so later setters for colours, sizes, indicator and animation
 * type reach each recorded item. The background and divider are drawn by tinting one
 * GradientDrawable layer of a LayerDrawable, and whether blur succeeds decides if that fill stays
 * visible. Configuration changes re-read night mode, orientation and fold state, then recolour,
 * re-pad and re-align the indicator.
 */
package com.torviria.widget.tabs;

import blur.BlurSuccessListener;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Interpolator;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.DebugUtils;
import com.torviria.core.utils.BlurUtils;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.FontScaleUtils;
import com.torviria.core.utils.ThemeResourceUtils;
import com.torviria.core.utils.VLogger;
import com.torviria.core.utils.ReflectUtils;
import com.torviria.core.utils.ResourceUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.TextDirectionUtils;
import com.torviria.core.utils.WeightUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.tabs.internal.VTabLayoutInternal;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class VTabLayout extends VTabLayoutInternal implements VTabLayoutInterface {

    /**
     * Log tag for every VLogger call in this class.
     */
    private static final String TAG = "vtablayout_5.0.2.2";

    /**
     * Items created by the start-over and button-style paths and by setMoveType; the fan-out
     * setters loop over this list, and removeTabItem drops the entry at the same index as the
     * removed tab.
     */
    private final List<VTabItem> mTabItems = new ArrayList<>();

    private final Context mContext;

    /**
     * Duration in milliseconds for the text colour and size animators; setAnimationDuration
     * replaces it.
     */
    private int mAnimatorDuration = 250;
    public static final int TYPE_SCALE_AND_COLOR = 0;//缩放 + 颜色过渡的模式
    public static final int TYPE_COLOR = 1;//纯颜色过渡的模式

    public static final int TYPE_MOVE_CONTINUOUS = 0;//移动连续模式
    public static final int TYPE_START_OVER = 1;//移动回到起点模式

    /**
     * Very short duration used to grow the first tab's text to its selected size as soon as the
     * tab is added.
     */
    private static int ADD_TAB_ANIMATOR_DURATION = 25;

    /**
     * Cubic-bezier ease-in-out curve with control points (0.33, 0) and (0.67, 1), shared by the
     * colour and size animators of every instance.
     */
    private static final Interpolator mInterpolator = PathInterpolatorCompat.create(0.33f, 0f, 0.67f, 1f);

    /**
     * Text weight handed to WeightUtils; -1 is the value used when the attribute is absent.
     */
    private int mTabTextWeight = -1;

    /**
     * Receives getScrollDuration() when it is registered and again each time the superclass
     * dispatches a duration change.
     */
    private VTabLayout.ScrollDurationListener mScrollDurationListener;

    public interface ScrollDurationListener {
        void onDurationChange(long duration);
    }

    public VTabLayout(Context context) {
        this(context, null);
    }

    public VTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VTabLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;

        DebugUtils.showDebugBadge(this, "5.0.2.2");

        // Snapshot of the configuration values that onConfigurationChanged later compares against
        // to detect a change.
        Configuration configuration = context.getResources().getConfiguration();
        mCurrentOrientation = configuration.orientation;
        // screenLayout bits 0x30 are tracked as the fold state
        mCurrentFoldState = configuration.screenLayout & 0x30;
        // Only the night bits are kept, so other uiMode changes never count as a night-mode
        // change.
        mCurrentUIMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VTabLayout, 0, defStyleRes);
        mTabLayoutType = array.getInt(R.styleable.VTabLayout_tabLayoutType, TYPE_TABLAYOUT_TITLE);
        // Area value that is forwarded unchanged to every VTabItem through setTabLayoutArea; 100
        // when the attribute is missing.
        mTabLayoutArea = array.getInt(R.styleable.VTabLayout_vArea, 100);
        mDefaultBackgroundDrawableResId = R.drawable.torviria_vtablayout_background_rom13_0;

        // The card flags change only when the attribute is present; otherwise both keep their
        // false defaults. A card background additionally needs a ROM version of at least 15.
        if (array.hasValue(R.styleable.VTabLayout_vIsCardStyle)) {
            mIsCardStyle = array.getBoolean(R.styleable.VTabLayout_vIsCardStyle, false);
            mShowCardStyleBg = mIsCardStyle && RomVersionUtils.getRomVersion(context) >= 15.0F;
        }

        // Divider stroke width, with a separate dimension on pads; setDividerAlpha truncates it to
        // whole pixels.
        mDividerHeight = ResourceUtils.getDimensionPixelSize(context, DeviceUtils.isPad() ? R.dimen.torviria_vtablayout_divider_height_pad_rom15_0 : R.dimen.torviria_vtablayout_divider_height_rom13_5);
        mDividerColorResId = ThemeResourceUtils.getGlobalIdentifier(context, R.color.torviria_vtablayout_divider_color_rom13_0, mIsGlobalTheme, "minelin_tmbsel_text_color_light", "color", "vivo");
        // Must run after mShowCardStyleBg is set above, because the card flag picks which
        // background colour is used.
        mDefaultBackgroundColorResId = mShowCardStyleBg ? R.color.torviria_vtablayout_bg_card_color_rom13_0 : R.color.torviria_vtablayout_bg_color_rom13_0;
        // Under a global theme, the fill colour comes from a theme colour looked up by name
        // instead of the default resource.
        if (mIsGlobalTheme) {
            int bgColorResId = ThemeResourceUtils.getIdentifier(context, "vivo_window_statusbar_bg_color", "color", "vivo");
            updateBackgroundDrawableColor(ResourceUtils.getColor(context, bgColorResId));
        }

        mCustomIndicatorOffset = array.getDimensionPixelSize(R.styleable.VTabLayout_customIndicatorOffset, ResourceUtils.getDimensionPixelSize(context, R.dimen.torviria_vtablayout_item_indicator_offset));
        mNormalSize = array.getDimensionPixelSize(R.styleable.VTabLayout_tabNormalTextSize, ResourceUtils.getDimensionPixelSize(context, R.dimen.torviria_vtablayout_item_normal_text_size));
        mSelectSize = array.getDimensionPixelSize(R.styleable.VTabLayout_tabSelectedTextSize, ResourceUtils.getDimensionPixelSize(context, R.dimen.torviria_vtablayout_item_select_text_size));
        // On ROM 14 and later, title-type layouts replace any sizes from attributes with fixed
        // title dimensions.
        boolean isRom14 = RomVersionUtils.getRomVersion(context) >= 14.0F;
        if (isRom14&&mTabLayoutType == TYPE_TABLAYOUT_TITLE) {
            mSelectSize = ResourceUtils.getDimensionPixelSize(context, R.dimen.torviria_vtablayout_item_title_select_text_size_rom14_0);
            mNormalSize = ResourceUtils.getDimensionPixelSize(context, R.dimen.torviria_vtablayout_item_title_normal_text_size_rom14_0);
        }
        mTabTextWeight = array.getInt(R.styleable.VTabLayout_tabTextWeight, -1);

        // The weight is upgraded only when the attribute points at the specific ROM 13 integer
        // resource, so a weight the caller set to any other value is kept.
        if (isRom14&&mTabLayoutType == TYPE_TABLAYOUT_TITLE &&
                array.getResourceId(R.styleable.VTabLayout_tabTextWeight, 0) == R.integer.tab_main_text_weight_rom13_0) {
            mTabTextWeight = getResources().getInteger(R.integer.tab_main_text_weight_rom14_0);
        }

        // -1 when the attribute is absent.
        defaultContentInsetEnd = array.getDimensionPixelSize(R.styleable.VTabLayout_tabContentEnd, -1);
        setContentInsetEnd(defaultContentInsetEnd);
        // Height is read as a plain integer, not a dimension. -1 means no default height is
        // applied. Title layouts on a pad always use the pad integer instead.
        mTabLayoutHeight = array.getInt(R.styleable.VTabLayout_layoutHeight, -1);
        if (DeviceUtils.isPad() && mTabLayoutType == TYPE_TABLAYOUT_TITLE) {
            mTabLayoutHeight = ResourceUtils.getInteger(context, R.integer.tab_main_height_pad);
        }
        boolean showButtonStyle = array.getBoolean(R.styleable.VTabLayout_showButtonStyleForRom15, false);
        // Landscape height falls back to mTabLayoutHeight after the pad override, so a pad title
        // layout with no landscape attribute gets the pad height in both orientations.
        mTabLayoutHeightLandScape = array.getInt(R.styleable.VTabLayout_layoutHeight_landscape, mTabLayoutHeight);
        // Recycled only after the last attribute read; reading from the array after this point is
        // not allowed.
        array.recycle();

        if (mTabLayoutHeight != -1) {
            setDefaultHeight(mTabLayoutHeight);
        }

        // Button style applies only to subtitle layouts on ROM 15 or later, whatever the attribute
        // says.
        mShowButtonStyle = showButtonStyle && mTabLayoutType == TYPE_TABLAYOUT_SUBTITLE && RomVersionUtils.getRomVersion(context) >= 15.0F;
        if (mShowButtonStyle) {
            VTabLayoutButtonStyleUtils.initButtonStyleTabLayoutParams(context, this);
        }
        // Drives the selected look of continuous-move custom TextViews; the custom add paths
        // register it. A tab whose skip flag is set keeps its current look, and the flag is
        // cleared so only that one event is skipped. Otherwise the text animates when tab
        // animation is enabled and the change does not come from page scrolling, and snaps to its
        // final size through setTextSelected when it does.
        mCustomTabSelectedListener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if(!tab.getSkipAnimator()){
                    if (isEnableTabAnim()&&!isPageScroll) {
                        animateColor(tab.getCustomView(), true);
                        animateSize(tab.getCustomView(), true);
                    } else {
                        if(tab.getCustomView() instanceof TextView){
                            setTextSelected((TextView) tab.getCustomView(), true);
                        }
                    }
                }else{
                    tab.setSkipAnimator(false);
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
                if(!tab.getSkipAnimator()) {
                    if (isEnableTabAnim() && !isPageScroll) {
                        animateColor(tab.getCustomView(), false);
                        animateSize(tab.getCustomView(), false);
                    } else {
                        if (tab.getCustomView() instanceof TextView) {
                            setTextSelected((TextView) tab.getCustomView(), false);
                        }
                    }
                }else{
                    tab.setSkipAnimator(false);
                }
            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        };
        // Applies the blur at construction time; the blur callback decides whether the solid
        // background is shown.
        setBlurEnable(mIsBlurEnable);
        // Starts the divider at full alpha in the background colour, so at first it blends into
        // the fill rather than using the divider colour.
        setDividerAlpha(1f, ResourceUtils.getColor(context, mDefaultBackgroundColorResId));
        ReflectUtils.setNightMode(this, 0);
        VLogger.i(TAG,"init end");
    }

    @Override
    public void setFollowSystemColor(boolean followSystemColor) {
        // Recolours the indicator only when the flag actually changes.
        if (mFollowSystemColor != followSystemColor) {
            mFollowSystemColor = followSystemColor;
            updateIndicatorColor();
        }
    }


    @Override
    public void setAnimationDuration(int animDuration) {
        // In continuous mode the duration drives the shared indicator animation; in start-over
        // mode each item animates its own indicator. Either way the value is stored for the text
        // colour and size animators.
        if (mMoveType == TYPE_MOVE_CONTINUOUS) {
            tabIndicatorAnimationDuration = animDuration;
        } else {
            for (VTabItem tabItem : mTabItems) {
                tabItem.setAnimationDuration(animDuration);
            }
        }
        this.mAnimatorDuration = animDuration;
    }

    @Override
    public void setTabLayoutPaddingEnd(int paddingEnd) {
        super.setTabLayoutPaddingEnd(paddingEnd);
    }

    /**
     * When true, night-mode changes are still recorded but no longer trigger a recolour or a new
     * blur.
     */
    private boolean mDisableUIModeChange = false;

    @Override
    public void disableUIModeChange(boolean disable) {
        mDisableUIModeChange = disable;
    }

    @Override
    protected void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the night bits are compared, matching how the constructor stored mCurrentUIMode.
        int uiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (mCurrentUIMode != uiMode) {
            // The stored mode is updated even while recolouring is disabled, so enabling it again
            // does nothing until the next actual mode change.
            mCurrentUIMode = uiMode;
            if (!mDisableUIModeChange) {
                setBlurEnable(mIsBlurEnable);
                if (!mIsGlobalTheme) {
                    // Outside a global theme, the item colours are reloaded from the default
                    // resources, which replaces any colours set earlier through setTabItemColors.
                    mSelectColor = ContextCompat.getColor(getContext(), R.color.torviria_vtablayout_item_select_color_rom13_0);
                    mNormalColor = ContextCompat.getColor(getContext(), R.color.torviria_vtablayout_item_normal_color_rom13_0);
                    setTabItemColors(VTabLayoutInternal.createColorStateList(mNormalColor, mSelectColor));
                }
            }
        }
        // Because of short-circuit evaluation, the fold state is compared and stored only when the
        // orientation did not change in this same configuration.
        if (mCurrentOrientation != newConfig.orientation || isFoldStatusChange(newConfig)) {
            VTabLayoutInternal.Tab tabAt = getTabAt(getSelectedTabPosition());
            if (tabAt != null && tabAt.view != null) {
                TabView selectTabView = tabAt.view;
                // Tab positions are only final after the next layout, so the indicator is snapped,
                // without animation, once the selected tab view has laid out; the listener removes
                // itself so it runs only once.
                selectTabView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        selectTabView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        setScrollPosition(getSelectedTabPosition(), 0f, false, false);
                    }
                });
            }

            // The orientation is stored after the checks above, and the insets and height are then
            // recomputed for the new orientation.
            if (mCurrentOrientation != newConfig.orientation) {
                mCurrentOrientation = newConfig.orientation;
                updateTabLayoutParams();
            }
        }
    }

    private int mCurrentFoldState;
    private int mCurrentUIMode;
    /**
     * Has a side effect: on a change it stores the new state, so a second call with the same
     * configuration returns false.
     */
    private boolean isFoldStatusChange(Configuration newConfiguration) {
        int newFoldState = newConfiguration.screenLayout & 0x30;
        if (newFoldState != mCurrentFoldState) {
            mCurrentFoldState = newFoldState;
            return true;
        }
        return false;
    }

    @Override
    public void onConfigureTab(Tab tab, CharSequence tabText) {
        onConfigureTab(tab, tabText, true);
    }

    @Override
    public void onConfigureTab(Tab tab, CharSequence tabText, boolean tabAnim) {
        enableTabAnim(tabAnim);
        tab.setText(tabText);
        setTextWeightAndFontScaleLevel(tab.view.getTextView());
        setIndicatorOffsetY(mCustomIndicatorOffset);
    }

    @Override
    public void onConfigureCustomTab(Tab tab, String text) {
        onConfigureCustomTab(tab, text, true);
    }

    @Override
    public void onConfigureCustomTab(Tab tab, CharSequence tabText, boolean tabAnim) {
        enableTabAnim(tabAnim);
        if (mMoveType == TYPE_MOVE_CONTINUOUS) {
            // Inflated against the tab view so its layout params resolve, but not attached;
            // setCustomView attaches it.
            TextView customTextView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.torviria_vtablayout_move_continuous_tab_item, tab.view, false);
            disableFLayout(mContext, customTextView);
            customTextView.setText(tabText);
            customTextView.setLayoutDirection(getLayoutDirection());
            setTextWeightAndFontScaleLevel(customTextView);
            int tabCnt = getTabCount();
            boolean isSelected = tabCnt == 0;
            setTextSelected(customTextView, isSelected);
            if (isSelected && tabAnim) {
                animateSize(customTextView, true, ADD_TAB_ANIMATOR_DURATION);
            }
            tab.setCustomView(customTextView);
            // The selection listener is registered on each call, after the custom view is set.
            skipInLayout = true;
            addOnTabSelectedListener(mCustomTabSelectedListener);
        } else {
            // Button-style items are added straight away (selected when first) and recorded, and
            // then padding is recomputed across all items, since each add can change it.
            if (mShowButtonStyle) {
                VTabItem addTabItemTmp = VTabLayoutButtonStyleUtils.newButtonStyleTabView(mContext, tab);
                addTabItemTmp.setText(tabText);
                addTabItemTmp.setTabLayoutArea(this.mTabLayoutArea);
                addTab(tab.setCustomView((View) addTabItemTmp), getTabCount() == 0);
                mTabItems.add(addTabItemTmp);
                VTabLayoutButtonStyleUtils.updateTabItemPadding(this);
            } else {
                // A new start-over item copies the current indicator colour, sizes, animation type
                // and area, so it matches the items added earlier.
                VTabItemStartOverImpl customTabItem = (VTabItemStartOverImpl) LayoutInflater.from(mContext).inflate(R.layout.torviria_vtablayout_start_over_tab_item, tab.view, false);
                customTabItem.setLayoutDirection(getLayoutDirection());
                customTabItem.setText(tabText);
                setTextWeightAndFontScaleLevel(customTabItem.getTextView());
                customTabItem.setIndicatorColor(tabSelectedIndicatorColor);
                customTabItem.setSize(mNormalSize, mSelectSize);
                customTabItem.setAnimType(mAnimationType);
                customTabItem.setTabLayoutArea(this.mTabLayoutArea);
                tab.setCustomView(customTabItem);
                mTabItems.add(customTabItem);
            }
        }
        // Re-applied after each add; in start-over mode this pushes the offset to the newly
        // recorded item too.
        setIndicatorOffsetY(mCustomIndicatorOffset);
    }

    @Override
    public void addTabItem(CharSequence tabText) {
        addTabItem(tabText, true);
    }

    @Override
    public void addTabItem(CharSequence tabText, boolean tabAnim) {
        enableTabAnim(tabAnim);
        Tab tab = newTab().setText(tabText);
        setTextWeightAndFontScaleLevel(tab.view.getTextView());
        boolean isSelected = getTabCount() == 0 && tabAnim;
        addTab(tab, isSelected);
        setFontScaleLevel(mDefaultFontScaleLevel);
        setIndicatorOffsetY(mCustomIndicatorOffset);
    }

    @Override
    public void addCustomTabItem(CharSequence tabText) {
        addCustomTabItem(tabText, true);
    }

    /**
     * Creates the tab itself and adds it to the layout in every branch, unlike
     * onConfigureCustomTab; the selected state is computed before the add, so it is true only for
     * the first tab.
     */
    @Override
    public void addCustomTabItem(CharSequence tabText, boolean tabAnim) {
        enableTabAnim(tabAnim);
        isUseVivoCustom = true;
        if (mMoveType == TYPE_MOVE_CONTINUOUS) {
            Tab tab = newTab();
            TextView customTextView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.torviria_vtablayout_move_continuous_tab_item, tab.view, false);
            disableFLayout(mContext, customTextView);
            customTextView.setText(tabText);
            setTextWeightAndFontScaleLevel(customTextView);
            customTextView.setLayoutDirection(getLayoutDirection());
            // The count is read before addTab, so the first tab added reads 0 and starts out
            // selected and enlarged.
            int tabCnt = getTabCount();
            boolean isSelected = tabCnt == 0;
            setTextSelected(customTextView, isSelected);
            if (isSelected && tabAnim) {
                animateSize(customTextView, true, ADD_TAB_ANIMATOR_DURATION);
            }
            addTab(tab.setCustomView(customTextView), isSelected);
            skipInLayout = true;
            addOnTabSelectedListener(mCustomTabSelectedListener);
        } else {
            Tab tab = newTab();
            if (mShowButtonStyle) {
                VTabItem addTabItemTmp = VTabLayoutButtonStyleUtils.newButtonStyleTabView(mContext, tab);
                addTabItemTmp.setText(tabText);
                addTabItemTmp.setTabLayoutArea(this.mTabLayoutArea);
                addTab(tab.setCustomView((View) addTabItemTmp), getTabCount() == 0);
                mTabItems.add(addTabItemTmp);
                VTabLayoutButtonStyleUtils.updateTabItemPadding(this);
            } else {
                VTabItemStartOverImpl customTabItem = (VTabItemStartOverImpl) LayoutInflater.from(mContext).inflate(R.layout.torviria_vtablayout_start_over_tab_item, tab.view, false);
                customTabItem.setLayoutDirection(getLayoutDirection());
                customTabItem.setText(tabText);
                customTabItem.setIndicatorColor(tabSelectedIndicatorColor);
                setTextWeightAndFontScaleLevel(customTabItem.getTextView());
                customTabItem.setSize(mNormalSize, mSelectSize);
                customTabItem.setAnimType(mAnimationType);
                customTabItem.setTabLayoutArea(this.mTabLayoutArea);
                addTab(tab.setCustomView(customTabItem), getTabCount() == 0);
                mTabItems.add(customTabItem);
            }
        }
        setIndicatorOffsetY(mCustomIndicatorOffset);

        setFontScaleLevel(mDefaultFontScaleLevel);
    }

    @Override
    public void addCustomSubTitleTabItem(VTabItem tabItem, boolean tabAnim) {
        enableTabAnim(tabAnim);
        isUseVivoCustom = true;
        Tab tab = newTab();
        tab.setCustomView(((View) tabItem));
        if (tabItem.getTextView() != null) {
            setTextWeightAndFontScaleLevel(tabItem.getTextView());
        }
        addTab(tab, getTabCount() == 0 && tabAnim);
    }

    @Override
    public void removeTabItem(int index) {
        removeTabAt(index);
        if (index < mTabItems.size()) {
            mTabItems.remove(index);
        }
    }

    @Override
    public void removeAllTabs() {
        super.removeAllTabs();
        mTabItems.clear();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The enabled state is passed to each tab view; the loop returns from the method on the
        // first null tab.
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            if (tab == null) {
                return;
            }
            tab.view.setEnabled(enabled);
        }
        // Touch handling follows the enabled state, and a disabled layout is dimmed to 0.4 alpha
        // at night and to 0.3 in day mode.
        scroll = enabled;
        setAlpha(VThemeIconUtils.isNightMode(mContext) ? (enabled ? 1.0f : 0.4f) : (enabled ? 1.0f : 0.3f));
    }

    @Override
    public void setTabItemSize(float normalTextSize, float selectTextSize) {
        if (mMoveType == TYPE_MOVE_CONTINUOUS) {
            mNormalSize = normalTextSize;
            mSelectSize = selectTextSize;
            int tabCount = getTabCount();
            for (int i = 0; i < tabCount; i++) {
                Tab tab = getTabAt(i);
                if (tab == null) {
                    break;
                }
                animateSize(tab.getCustomView(), i == getSelectedTabPosition(), 0);
            }
        } else {
            for (VTabItem tabItem : mTabItems) {
                tabItem.setSize(normalTextSize, selectTextSize);
            }
        }

    }

    /**
     * 是否响应触摸事件
     */
    private boolean scroll = true;

    @Override
    public void setScroll(boolean enabled) {
        this.scroll = enabled;
    }

    /**
     * When scrolling is off, every event is reported as consumed without reaching the superclass.
     * An exception thrown by the superclass handler is caught, and the event is also reported as
     * consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scroll) {
            try {
                return super.onTouchEvent(ev);
            } catch (Exception e) {
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Insets and height depend on orientation and device type, so they are computed once the
        // view is attached.
        super.onAttachedToWindow();
        updateTabLayoutParams();
    }

    /**
     * Sets content insets and, for title layouts, the height. Title or scrollable layouts re-pad
     * each tab: on a pad or in portrait they restore the default height and insets, and on a phone
     * in landscape they switch to the landscape height and landscape inset. Other layouts change
     * only when on a pad, of subtitle type and in fixed mode, where they take the pad inset
     * (landscape variant when rotated). Example: phone, title, landscape gives height
     * mTabLayoutHeightLandScape and the same landscape inset on both sides.
     */
    private void updateTabLayoutParams() {
        int contentInset;
        if (mTabLayoutType != TYPE_TABLAYOUT_TITLE && getTabMode() != MODE_SCROLLABLE) {
            // Every combination except pad, subtitle and fixed mode leaves the insets untouched.
            if (!DeviceUtils.isPad() || mTabLayoutType != TYPE_TABLAYOUT_SUBTITLE || getTabMode() != MODE_FIXED) {
                return;
            }
            contentInset = ResourceUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtablayout_4_pad_fixed_mode_content_padding);
            if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                contentInset = ResourceUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtablayout_4_pad_fixed_mode_content_padding_landscape);
            }
        } else {
            for (int i = 0; i < getTabCount(); i++) {
                updateTabPadding(getTabAt(i));
            }
            // From here on only a phone in landscape remains.
            if (DeviceUtils.isPad() || mCurrentOrientation != Configuration.ORIENTATION_LANDSCAPE) {
                if (mTabLayoutType == TYPE_TABLAYOUT_TITLE) {
                    setDefaultHeight(mTabLayoutHeight);
                }
                setContentInsetStartEnd(defaultContentInsetStart, defaultContentInsetEnd);
                return;
            }
            if (mTabLayoutType == TYPE_TABLAYOUT_TITLE) {
                setDefaultHeight(mTabLayoutHeightLandScape);
            }
            contentInset = ResourceUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtablayout_4_content_padding_landscape);
        }
        setContentInsetStartEnd(contentInset, contentInset);
    }

    @Override
    public void setSelectTab(int position) {
        setSelectTab(position, true);
    }

    /**
     * 选中tab，可以选择是否开启动画
     *
     * @param position      tab的下标
     * @param isSmoothScroll true：开启动画
     *                      false：关闭动画效果
     */
    @Override
    public void setSelectTab(int position, boolean isSmoothScroll) {
        int tabCount = getTabCount();
        if (position >= 0 && position < tabCount) {
            Tab tab = getTabAt(position);
            if (tab != null) {
                if (!isSmoothScroll && position != 0) {
                    getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            VTabLayout.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            if (tab != getTabAt(position)) {
                                return;
                            }
                            setScrollPosition(position, 0f, false, false);
                            if (tab.getCustomView() != null) {
                                animateSize(tab.getCustomView(), true, 0, position);
                            }
                            enableTabAnim(true);
                        }
                    });
                } else {
                    selectTab(tab);
                    enableTabAnim(true);
                    if (position == 0) {
                        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                VTabLayout.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                if (tab != getTabAt(position)) {
                                    return;
                                }
                                animateColor(tab.getCustomView(), true, 0);
                                animateSize(tab.getCustomView(), true, 0);
                            }
                        });
                    }
                }
            }
            // Runs at once rather than after layout, so the other custom TextViews drop to their
            // unselected size before the deferred selection is applied.
            if (!isSmoothScroll) {
                resetUnselect(position);
            }
        }
    }

    @Override
    public void setTabText(int position, CharSequence text) {
        int tabCount = getTabCount();
        // Positions outside the tab range are ignored.
        if (position >= 0 && position < tabCount) {
            Tab tab = getTabAt(position);
            if (tab == null) {
                return;
            }
            tab.setText(text);
        }
    }

    private void animateColor(View view, boolean selected) {
        animateColor(view, selected, mAnimatorDuration);
    }

    /**
     * Does nothing when the normal and selected colours are equal, or when the view is not a
     * TextView. The "textColor" property animator calls setTextColor(int), and ArgbEvaluator
     * interpolates each colour channel on its own instead of the packed integer. Selecting runs
     * from mNormalColor to mSelectColor; deselecting runs the other way.
     */
    private void animateColor(View view, boolean selected, long duration) {

        if (mNormalColor == mSelectColor) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            ValueAnimator textSizeAnimator = ObjectAnimator.ofInt(textView, "textColor", new int[]{selected ? mNormalColor : mSelectColor, selected ? mSelectColor : mNormalColor});
            textSizeAnimator.setEvaluator(new ArgbEvaluator());
            textSizeAnimator.setDuration(duration);
            textSizeAnimator.setInterpolator(mInterpolator);
            textSizeAnimator.start();
        }
    }

    @Override
    public void animateSize(View view, boolean selected) {

        animateSize(view, selected, mAnimatorDuration);
    }

    private void animateSize(View view, boolean selected, long duration) {
        animateSize(view, selected, duration, -1);
    }

    /**
     * Animates a select fraction from 0 to 1 when selecting, or from 1 to 0 when deselecting, and
     * hands each frame to setTextSizeSelectPercent with the two widths from getTextWidth. Index 0
     * of that result is passed as the selected width and index 1 as the normal width. When both
     * sizes are equal, the text is set to the normal size with no animation. It also sets the
     * superclass's static isCustomStyle flag, which every instance shares.
     */
    private void animateSize(View view, boolean selected, long duration, int index) {
        if (view instanceof TextView) {
            VTabLayoutInternal.isCustomStyle = true;
            final TextView target = (TextView) view;
            if (mNormalSize != mSelectSize) {
                float start = selected ? 0.0f : 1.0f;
                float end = selected ? 1.0f : 0.0f;
                float[] widths = getTextWidth(target, mNormalSize, mSelectSize);
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
                valueAnimator.setDuration(duration);
                valueAnimator.setInterpolator(mInterpolator);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        setTextSizeSelectPercent(target, widths[1], widths[0], ((Float) animation.getAnimatedValue()).floatValue());
                    }
                });
                valueAnimator.start();
            } else {
                target.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNormalSize);
            }
        }
    }

    void requestEndFocus() {
        // An empty layout gives -1, so nothing happens.
        int endIndex = getTabCount() - 1;
        if (endIndex < 0) {
            return;
        }
        Tab tab = getTabAt(endIndex);
        View tabView = tab != null ? tab.view : null;
        if (tabView == null) {
            return;
        }
        // Scrolls to the last tab first, then moves accessibility focus to its view after 10 ms
        // through a posted runnable.
        scrollToPosition(endIndex);
        View finalTabView = tabView;
        tabView.postDelayed(new Runnable() {
            @Override
            public void run() {
                finalTabView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
            }
        }, 10);
        VLogger.i(TAG, "requestEndFocus()");
    }

    /**
     * Puts every tab except the given position into its unselected text size and colour; tabs
     * whose custom view is not a TextView are left alone.
     */
    private void resetUnselect(int position) {
        for (int i = 0; i < getTabCount(); i++) {
            if (i == position) {
                continue;
            }
            Tab tabAt = getTabAt(i);
            TextView customTextView = null;
            if (tabAt.getCustomView() instanceof TextView) {
                customTextView = (TextView) tabAt.getCustomView();
            }
            if (customTextView != null) {
                setTextSelected(customTextView, false);
            }
        }
    }

    /**
     * Cleared when blur succeeds. While it is false, setDividerAlpha makes the fill transparent
     * and setCardStyle does nothing.
     */
    private boolean mNeedShowBackground = true;

    private boolean mIsCardStyle = false;
    private boolean mShowCardStyleBg = false;
    private float mDividerHeight = 0f;

    /**
     * Reuses the current background when it is a LayerDrawable, and otherwise loads the default
     * one; the layer with the background id must be a GradientDrawable. The divider is that
     * layer's stroke, with its alpha merged into the colour. Without a visible background, the
     * fill and tint list are cleared so only the stroke remains. Finally the drawable is set back
     * as the view background.
     */
    private void setDividerAlpha(float alpha, int dividerColor) {
        Drawable background = getBackground();
        LayerDrawable layerDrawable;
        if (background instanceof LayerDrawable) {
            layerDrawable = (LayerDrawable) background;
        } else {
            layerDrawable = (LayerDrawable) ResourceUtils.getDrawable(mContext, mDefaultBackgroundDrawableResId);
        }
        GradientDrawable drawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.vtablayout_background_drawable);
        if (!mNeedShowBackground) {
            drawable.setColor(Color.TRANSPARENT);
            setBackgroundTintList(null);
        }
        drawable.setStroke((int) mDividerHeight, ViewUtils.getColorWithAlpha(dividerColor, alpha));
        setBackground(layerDrawable);
        if (VLogger.enabled) {
            VLogger.i(TAG, "setDividerAlpha:" + alpha + " mNeedShowBackground:" + mNeedShowBackground + " dividerColor:" + Integer.toHexString(ViewUtils.getColorWithAlpha(dividerColor, alpha)) + " mDividerHeight:" + mDividerHeight);
        }
    }

    @Override
    public void setDividerAlpha(float alpha) {
        // Uses the divider colour resource, unlike the constructor's first call, which used the
        // background colour.
        setDividerAlpha(alpha, ResourceUtils.getColor(mContext, mDividerColorResId));
    }

    /**
     * Instance initializers run after the superclass constructor and before the rest of this
     * constructor's body, so the constructor's setBlurEnable call sees this value.
     */
    private boolean mIsBlurEnable = BlurUtils.isSupportBlur(getContext()) && BlurUtils.isBlurEnabled();

    @Override
    public void setBlurEnable(boolean isBlurEnable) {
        // The callback decides visibility: success hides the solid background, and failure outside
        // a global theme repaints the fill with the default background colour.
        mIsBlurEnable = isBlurEnable;
        BlurUtils.applyBlur(this, 2, false, isBlurEnable, mIsGlobalTheme, false, new BlurSuccessListener() {
            @Override
            public void isBlurSuccess(boolean isBlurSuccess) {
                mNeedShowBackground = !isBlurSuccess;
                if (!isBlurSuccess && !mIsGlobalTheme) {
                    updateBackgroundDrawableColor(ResourceUtils.getColor(mContext, mDefaultBackgroundColorResId));
                }
            }
        });
    }

    /**
     *
     * @param isCardStyle
     * @deprecated 已过期
     */
    @Deprecated
    @Override
    public void isCardStyle(boolean isCardStyle) {
        setCardStyle(isCardStyle);
    }

    @Override
    public void setCardStyle(boolean isCardStyle) {
        if (VLogger.enabled) {
            VLogger.i(TAG, "setCardStyle:" + isCardStyle + " mNeedShowBackground:" + mNeedShowBackground);
        }
        if(!mNeedShowBackground){
            return;
        }
        if (mIsCardStyle != isCardStyle) {
            mIsCardStyle = isCardStyle;
            mShowCardStyleBg = mIsCardStyle && RomVersionUtils.getRomVersion(mContext) >= 15.0F;
            @ColorRes int colorResId = mShowCardStyleBg ? R.color.torviria_vtablayout_bg_card_color_rom13_0 : R.color.torviria_vtablayout_bg_color_rom13_0;
            mDefaultBackgroundColorResId = colorResId;
            setBackgroundColorResId(colorResId);
        }
    }

    @Override
    public void setBackgroundColorResId(int colorResId) {
        mDefaultBackgroundColorResId = colorResId;
        if (mIsGlobalTheme || mIsBlurEnable) {
            VLogger.i(TAG, "setBackgroundColorResId mIsBlurEnable:" + mIsBlurEnable + " mIsGlobalTheme:" + mIsGlobalTheme);
            return;
        }
        updateBackgroundDrawableColor(ResourceUtils.getColor(mContext, colorResId));
    }

    /**
     * Changes only the fill of the background layer. When the current background is not a
     * LayerDrawable, it is replaced by the default resource drawable.
     */
    private void updateBackgroundDrawableColor(@ColorInt int color) {
        if (VLogger.enabled) {
            VLogger.i(TAG, "updateBackgroundDrawableColor:" + Integer.toHexString(color));
        }
        Drawable background = getBackground();
        LayerDrawable layerDrawable;
        if (background instanceof LayerDrawable) {
            layerDrawable = (LayerDrawable) background;
        } else {
            layerDrawable = (LayerDrawable) ResourceUtils.getDrawable(mContext, mDefaultBackgroundDrawableResId);
        }
        GradientDrawable drawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.vtablayout_background_drawable);
        drawable.setColor(color);
        setBackground(layerDrawable);
    }

    @Override
    public void setFollowNightSystemColor(boolean isFollow) {
        if (mMoveType == TYPE_START_OVER && mShowButtonStyle) {
            for (VTabItem tabItem : mTabItems) {
                tabItem.setFollowNightSystemColor(isFollow);
            }
        }
    }

    /**
     * VThemeIconUtils picks one callback. When the layout does not follow system colours, the
     * default colour set by setIndicatorColor is used. On ROM 14 the night path uses system colour
     * index 1 and the day path index 2. Older versions use the primary colour unless it is -1.
     */
    private void updateIndicatorColor() {
        VThemeIconUtils.setSystemColor(mContext, mFollowSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setViewDefaultColor() {
                onlySetIndicatorColor(mDefaultIndicatorColor);
            }

            @Override
            public void setSystemColorNightModeRom14(int[] systemColor) {
                onlySetIndicatorColor(systemColor[1]);
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] systemColor) {
                onlySetIndicatorColor(systemColor[2]);
            }

            @Override
            public void setSystemColorRom13AndLess(float versionRom) {
                int primaryColor = VThemeIconUtils.getPrimaryColor();
                if (primaryColor != -1) {
                    onlySetIndicatorColor(primaryColor);
                }
            }
        });
    }

    /**
     * Leaves mDefaultIndicatorColor unchanged, so a system colour never replaces the caller's
     * default. Start-over items get the colour too, because each one draws its own indicator.
     */
    private void onlySetIndicatorColor(@ColorInt int color) {
        setSelectedTabIndicatorColor(color);
        if (mMoveType == TYPE_START_OVER) {
            for (VTabItem tabItem : mTabItems) {
                tabItem.setIndicatorColor(color);
            }
        }
    }

    /**
     * 设置tablayout Item的normal时颜色和选中时的颜色
     *
     * @param colorStateList
     */
    @Override
    public void setTabItemColors(ColorStateList colorStateList) {
        if (mMoveType == TYPE_MOVE_CONTINUOUS) {
            setTabTextColors(colorStateList);
        } else {
            for (VTabItem tabItem : mTabItems) {
                tabItem.setColors(colorStateList);
            }
        }
        mSelectColor = colorStateList.getColorForState(HorizontalScrollView.ENABLED_SELECTED_STATE_SET, ContextCompat.getColor(mContext, R.color.torviria_vtablayout_item_select_color_rom13_0));
        mNormalColor = colorStateList.getColorForState(HorizontalScrollView.ENABLED_STATE_SET, ContextCompat.getColor(mContext, R.color.torviria_vtablayout_item_normal_color_rom13_0));
    }

    @Override
    public void setTabItemColorsButtonStyle(@ColorInt int item1BgColor, @ColorInt int item2BgColor, @ColorInt int textNColor, @ColorInt int textSColor) {
        if (mMoveType == TYPE_START_OVER && mShowButtonStyle) {
            for (VTabItem tabItem : mTabItems) {
                tabItem.setButtonStyleColors(item1BgColor, item2BgColor, textNColor, textSColor);
            }
        }
    }

    /**
     * Sets the text to the normal size, then reaches the selected or unselected look by scaling
     * the view rather than changing its text size. With equal sizes it returns before the scale
     * and colour are applied.
     */
    private void setTextSelected(TextView textView, boolean selected) {
        float normalSize = mNormalSize;
        float selectSize = mSelectSize;

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize);

        if (normalSize == selectSize) {
            return;
        }
        float[] widths = getTextWidth(textView, mNormalSize, mSelectSize);
        setTextSizeSelectPercent(textView, widths[1], widths[0], selected ? 1f : 0f);
        textView.setTextColor(getTabTextColors());
    }

    /**
     * Example: normal 40px, selected 50px and percent 0.5 give a scale of (10/40)*0.5+1 = 1.125;
     * normal width 100 and selected width 130 give a width of 115. The scale is NaN when both
     * sizes are 0 (0/0), and then nothing changes.
     */
    private void setTextSizeSelectPercent(TextView textView, float normalWidth, float selectWidth, float selectPercent) {
        float scaleValue = ((mSelectSize - mNormalSize) / mNormalSize) * selectPercent + 1f;
        if (Float.isNaN(scaleValue)) {
            return;
        }

        float curTextViewWidth = normalWidth + (selectPercent * (selectWidth - normalWidth));
        // The pivot sits at the start edge (0 for left-to-right, the current width for
        // right-to-left), so the text grows away from its start.
        textView.setPivotX(isTextRtl(textView) ? curTextViewWidth : 0);
        int baseline = textView.getBaseline();
        // Scaling about the baseline keeps the text on its line. Before layout the baseline is not
        // yet positive, so it is set in a pre-draw callback, which returns false and so cancels
        // that drawing pass.
        if (baseline > 0) {
            textView.setPivotY(baseline);
        } else {
            ViewUtils.addOnPreDrawListener(textView, new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int baseline = textView.getBaseline();
                    if (baseline > 0) {
                        textView.setPivotY(baseline);
                    }
                    return false;
                }
            });
        }
        textView.setScaleX(scaleValue);
        textView.setScaleY(scaleValue);
        // Scaling does not change the measured size, so the width is set explicitly; this lets
        // neighbouring tabs lay out around the scaled text.
        textView.setWidth((int) curTextViewWidth);
    }

    @Override
    public void setIndicatorColor(@ColorInt int indicatorColor) {
        // Stored as the default that updateIndicatorColor uses when not following system colours.
        mDefaultIndicatorColor = indicatorColor;
        onlySetIndicatorColor(indicatorColor);
    }

    @Override
    public void setIndicatorHeight(int indicatorHeight) {
        // Continuous mode sizes the shared indicator; start-over mode sizes each item's own
        // indicator.
        if (mMoveType == TYPE_MOVE_CONTINUOUS) {
            setSelectedTabIndicatorHeight(indicatorHeight);
        } else {
            for (VTabItem tabItem : mTabItems) {
                tabItem.setIndicatorHeight(indicatorHeight);
            }
        }

    }

    @Override
    public void setIndicatorOffsetY(int offsetY) {
        // Continuous mode stores the superclass offset and requests a layout to apply it;
        // start-over mode passes the offset to each item.
        if (mMoveType == TYPE_MOVE_CONTINUOUS) {
            tabOffsetY = offsetY;
            requestLayout();
        } else {
            for (VTabItem tabItem : mTabItems) {
                tabItem.setIndicatorOffsetY(offsetY);
            }
        }
    }

    @Override
    public void setMoveType(int moveType) {
        if (mMoveType == moveType) {
            return;
        }
        mMoveType = moveType;
        int tabCount = getTabCount();
        if (mMoveType == TYPE_START_OVER) {
            setSelectedTabIndicatorHeight(0);
            for (int i = 0; i < tabCount; i++) {
                Tab tab = getTabAt(i);
                if (tab != null) {
                    VTabItemStartOverImpl customTabItem = (VTabItemStartOverImpl) LayoutInflater.from(mContext).inflate(R.layout.torviria_vtablayout_start_over_tab_item, null);
                    customTabItem.setLayoutDirection(getLayoutDirection());
                    customTabItem.setText(tab.getText());
                    customTabItem.setAnimType(mAnimationType);
                    customTabItem.setTabLayoutArea(this.mTabLayoutArea);
                    tab.setCustomView(customTabItem);
                    mTabItems.add(customTabItem);
                }
            }
        } else {
            for (int i = 0; i < tabCount; i++) {
                Tab tab = getTabAt(i);
                if (tab != null) {
                    View customTabView = tab.getCustomView();
                    if (customTabView instanceof VTabItemStartOverImpl) {
                        VTabItemStartOverImpl customTabItem = (VTabItemStartOverImpl) customTabView;
                        tab.setText(customTabItem.getTextView().getText());
                        tab.setCustomView(null);
                        mTabItems.remove(customTabItem);
                    }
                }
            }
        }
    }

    @Override
    public void setAnimationType(int animType) {
        if (mMoveType != TYPE_MOVE_CONTINUOUS) {
            for (VTabItem tabItem : mTabItems) {
                tabItem.setAnimType(animType);
                tabItem.setTabLayoutArea(this.mTabLayoutArea);
            }
        }
        mAnimationType = animType;
    }

    /**
     * @param alpha
     * @param isBackgroundBg true：分隔线使用tab背景颜色
     *                      false：使用分隔线颜色
     */
    @Override
    public void disableDivider(float alpha, boolean isBackgroundBg) {
        setDividerAlpha(alpha, ResourceUtils.getColor(mContext, isBackgroundBg ? mDefaultBackgroundColorResId : mDividerColorResId));
    }

    /**
     * A new listener immediately receives the current duration; null stops the notifications.
     */
    public void setScrollDurationChangeListener(VTabLayout.ScrollDurationListener listener) {
        this.mScrollDurationListener = listener;
        if (mScrollDurationListener != null) {
            mScrollDurationListener.onDurationChange(getScrollDuration());
        }
    }

    @Override
    protected void dispatchScrollDurationChange() {
        super.dispatchScrollDurationChange();
        if (mScrollDurationListener != null) {
            mScrollDurationListener.onDurationChange(getScrollDuration());
        }
    }

    @Override
    public int getIndicatorHeight() {
        return tabIndicatorHeight;
    }

    @Override
    public int getTabLayoutHeight(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? mTabLayoutHeightLandScape : mTabLayoutHeight;
    }

    @Override
    public int getTabLayoutType() {
        return mTabLayoutType;
    }

    @Override
    public void setLayoutDirection(int layoutDirection) {
        super.setLayoutDirection(layoutDirection);
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            if (tab != null) {
                tab.setLayoutDirection(layoutDirection);
            }
        }
    }

    private int mTabLayoutHeight = -1;
    private int mTabLayoutHeightLandScape = -1;

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The indicator colour is reapplied each time the window becomes visible.
        if (visibility == View.VISIBLE) {
            updateIndicatorColor();
        }
    }

    @Override
    public void setFontScaleLevel(int fontScaleLevel) {
        mDefaultFontScaleLevel = fontScaleLevel;
    }

    /**
     * Has no effect at API 23 or below. On ROM 14 and later, title layouts use the title weight
     * routine. Right-to-left subtitle text on ROM 14 and later uses its own font scale level; all
     * other text uses the default level.
     */
    private void setTextWeightAndFontScaleLevel(TextView textView) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (RomVersionUtils.getRomVersion(mContext) >= 14.0F && mTabLayoutType == TYPE_TABLAYOUT_TITLE) {
                WeightUtils.setTitleTextWeight(textView, mTabTextWeight);
            } else {
                WeightUtils.setTextWeight(textView, mTabTextWeight);
            }
            if( RomVersionUtils.getRomVersion(mContext) >= 14.0F &&
                    mTabLayoutType == TYPE_TABLAYOUT_SUBTITLE && TextDirectionUtils.isRtl(textView)){
                FontScaleUtils.applyFontScaleLevel(mContext, textView, mDefaultRLTFontScaleLevel);
            }else {
                FontScaleUtils.applyFontScaleLevel(mContext, textView, mDefaultFontScaleLevel);
            }

        }
    }

    /**
     * Looked up once from the class of the first TextView that reaches it, then reused for later
     * views.
     */
    private static Method sDisableFLayoutMethod;//避免反射多次，影响性能

    /**
     * Does nothing below ROM 14. getDeclaredMethod finds only methods declared on the exact
     * runtime class, not inherited ones; any failure is logged and not thrown.
     */
    static void disableFLayout(Context context, TextView textView) {
        if (RomVersionUtils.getRomVersion(context) < 14.0F) {
            return;
        }
        try {
            if(sDisableFLayoutMethod == null){
                sDisableFLayoutMethod = textView.getClass().getDeclaredMethod("setEnableFLayout", boolean.class);
                sDisableFLayoutMethod.setAccessible(true);
            }
            sDisableFLayoutMethod.invoke(textView, false);
        } catch (Exception e) {
            VLogger.e(TAG, "disableFLayout() error:" + e.getMessage());
        }
    }

    /**
     * Font scale levels passed to FontScaleUtils: 7 by default and 6 for right-to-left subtitle
     * text.
     */
    private int mDefaultFontScaleLevel = 7;
    private int mDefaultRLTFontScaleLevel = 6;
    private int mDividerColorResId;
    private int mDefaultBackgroundColorResId;
    private int mDefaultBackgroundDrawableResId;
    private int mCustomIndicatorOffset;
    private int mAnimationType = TYPE_SCALE_AND_COLOR;
    /**
     * 移动的模式
     */
    private int mMoveType = TYPE_MOVE_CONTINUOUS;

    /**
     * Created in the constructor and registered by the custom continuous add paths.
     */
    private VTabLayoutInternal.OnTabSelectedListener mCustomTabSelectedListener;

    /**
     * Initial value for whether the indicator follows system colours; setFollowSystemColor changes
     * it.
     */
    private boolean mFollowSystemColor = VThemeIconUtils.getFollowSystemColor();

}
