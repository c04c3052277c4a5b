/*
 * Declares the optional operations a tab layout may offer: adding, removing, selecting and
 * relabelling tabs, plus colors, blur, divider, indicator, sizing and scroll control. Every method
 * has a default body that does nothing or, for the getters, returns 0. An implementation therefore
 * overrides only what it supports, and a caller cannot tell from this type alone whether a call
 * has any effect. The nested ScrollDurationListener is the callback type accepted by
 * setScrollDurationChangeListener.
 */
package com.torviria.widget.tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import com.torviria.widget.tabs.internal.VTabLayoutInternal;

public interface VTabLayoutInterface {
    /**
     * 添加了一个默认的tab
     *
     * @param contentDescription 唯一参数
     */
    default void addTabItem(CharSequence contentDescription) {

    }

    /**
     * 添加了一个默认的tab
     *
     * @param contentDescription 第一个参数
     * @param preventTransition  是否需要在切换过程中禁用过渡动画，如果为true，表示不需要
     */
    default void addTabItem(CharSequence contentDescription, boolean preventTransition) {

    }

    /**
     * 移除指定位置的tab
     */
    default void removeTabItem(int index) {

    }

    /**
     * 对view做尺寸动画
     */
    default void animateSize(View view, boolean isSelected) {

    }

    /**
     * 是否关闭UI样式切换
     *
     * @param disabled 是否关闭
     */
    default void disableUIModeChange(boolean disabled) {

    }

    /**
     * 设置Tab是否开启跟随系统颜色
     *
     * @param followSystemColor 是否跟随系统颜色
     */
    default void setFollowSystemColor(boolean followSystemColor) {

    }

    /**
     * 开启后不区分日夜间模式，直接跟随系统变色
     *
     * @param followNightSystem 是否跟随系统变色
     */
    default void setFollowNightSystemColor(boolean followNightSystem) {

    }

    /**
     * 添加了一个自定义的带副标题的tab
     *
     * @param vTabItem          自定义的tab
     * @param preventTransition 是否需要在切换过程中禁用过渡动画，如果为true，表示不需要
     */
    default void addCustomSubTitleTabItem(VTabItem vTabItem, boolean preventTransition) {

    }

    /**
     * 添加了自定义的tab
     */
    default void addCustomTabItem(CharSequence textContent) {

    }

    /**
     * 添加了自定义的tab
     */
    default void addCustomTabItem(CharSequence textContent, boolean preventTransition) {

    }

    /**
     * 改变tab上的文字
     */
    default void setTabText(int tabIndex, CharSequence text) {

    }

    /**
     * 选中指定的tab
     */
    default void setSelectTab(int tabIndex) {

    }

    /**
     * 选中指定的tab
     *
     * @param preventTransition 是否需要在切换过程中禁用过渡动画，如果为true，表示不需要
     */
    default void setSelectTab(int tabIndex, boolean preventTransition) {

    }

    /**
     * Deprecated; setCardStyle below takes the same boolean, and both default to doing nothing.
     */
    @Deprecated
    default void isCardStyle(boolean isCardStyle) {
    }

    default void setCardStyle(boolean isCardStyle) {
    }

    /**
     * The default ignores the value, so any int is accepted unless an implementation checks it.
     */
    default void setFontScaleLevel(int fontScaleLevel) {

    }

    /**
     * This setter and the next two take a plain int whose meaning is left to the implementation;
     * the defaults ignore it.
     */
    default void setMoveType(int scrolltype) {

    }

    default void setAnimationType(int animationype) {

    }

    default void setAnimationDuration(int animationDuration) {

    }

    /**
     * 是否开启模糊，如果开启了模糊效果，建议搭配setTabViewAlpha使用
     *
     * @see #setTabViewAlpha
     */
    default void setBlurEnable(boolean blurType) {
    }

    /**
     * onCreateView/onConfigureTab 中使用，可以根据不同的tab类型来更新ui。
     * 例如：dialog Tab
     */
    default void onConfigureCustomTab(VTabLayoutInternal.Tab customTab, CharSequence textContent, boolean markNum) {
    }

    /**
     * onCreateView/onConfigureTab 中使用，可以根据不同的tab类型来更新ui。
     * 例如：dialog Tab
     */
    default void onConfigureCustomTab(VTabLayoutInternal.Tab currentTab, String textContent) {
    }

    /**
     * onCreateView/onConfigureTab 中使用，可以根据不同的tab类型来更新ui。
     * 例如：dialog Tab
     */
    default void onConfigureTab(VTabLayoutInternal.Tab currentTab, CharSequence textContent) {
    }

    /**
     * 更新tab ui以及设置是否展示红点
     */
    default void onConfigureTab(VTabLayoutInternal.Tab currentTab,
            CharSequence textContent, boolean markNum) {

    }

    /**
     * 设置tab文字的颜色
     */
    default void setTabItemColors(ColorStateList textColorStateList) {

    }

    /**
     * The four parameters are corner sizes in the order top-left, top-right, bottom-left,
     * bottom-right; the default ignores them.
     */
    default void setTabItemColorsButtonStyle(int topLeftCornerSize, int topRightCornerSize, int bottomLeftCornerSize, int bottomRightCornerSize) {

    }

    /**
     * 设置 TabItem 比例
     *
     * @param widthPercent  宽度占父布局的比例
     * @param heightPercent 高度占父布局的比例
     */
    default void setTabItemSize(float widthPercent, float heightPercent) {

    }

    /**
     * 设置Tab背景的颜色
     */
    default void setBackgroundColorResId(int colorResId) {

    }

    /**
     * 模糊变化透明度控制
     *
     * @hide
     */
    default void setTabViewAlpha(float alpha) {

    }

    /**
     * 设置分割线的透明度
     */
    default void setDividerAlpha(float alpha) {

    }

    /**
     * 禁用分割线
     *
     * @hide
     */
    default void disableDivider(float disabledAlpha, boolean isDisabled) {

    }

    /**
     * This and the offset setter below are ignored by default.
     */
    default void setIndicatorColor(int color) {

    }

    default void setIndicatorOffsetY(int indicatorOffsetY) {

    }

    /**
     * @param indicatorHeight 指示器高度
     * @hide
     */
    default void setIndicatorHeight(int indicatorHeight) {

    }

    /**
     * 获取指示器高度
     */
    default int getIndicatorHeight() {
        // Returns zero unless overridden, so a caller must not treat 0 as a measured height.
        return 0;
    }

    /**
     * 获取tablayout高度
     *
     * @param defaultHeight 控件高度
     * @return tablayout高度
     */
    default int getTabLayoutHeight(int defaultHeight) {
        // The default ignores defaultHeight and returns 0 rather than echoing it back.
        return 0;
    }

    /**
     * 获取tablayout高度
     *
     * @return tablayout高度
     */
    default int getTabLayoutHeight() {
        // Also 0 by default, like the one-argument form.
        return 0;
    }

    /**
     * 禁用滑动
     *
     * @param enableScroll 是否可以滑动
     */
    default void setScroll(boolean enableScroll) {

    }

    /**
     * Ignored by default.
     */
    default void setTabLayoutPaddingEnd(int tabPaddingEnd) {

    }

    /**
     * 获取tabLayout的类型是常规还是滑动
     */
    default int getTabLayoutType() {
        // The default returns 0 whatever the layout is.
        return 0;
    }

    /**
     * 设置滚动时长变化的监听
     */
    default void setScrollDurationChangeListener(ScrollDurationListener scrollDurationChangeListener) {

    }

    /**
     * 重置默认资源
     *
     * @hide
     */
    default void resetDefaultRes(Context context) {

    }

    /**
     * @hide
     */
    interface ScrollDurationListener {
        /**
         * Receives the new duration as a long; when it is called is up to the implementation that
         * holds it.
         */
        void onDurationChange(long mScrollDuration);
    }
}
