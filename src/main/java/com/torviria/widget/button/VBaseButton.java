/*
 * Provides a Button that hands its drawing, press animation, colors, corner radius, stroke and
 * fast-click handling to one ButtonHelper owned by each instance, while the view itself mostly
 * forwards calls. The constructor binds the helper to the view before it reads attributes.
 * Framework callbacks feed the helper: touch down and release animate it, onDraw lets it paint
 * before the normal text, and becoming visible or a configuration change refreshes colors and
 * corners. A flag set through setNightMode or setAutoNightMode decides whether a configuration
 * change also refreshes night-mode colors.
 */
package com.torviria.widget.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.torviria.core.utils.DebugUtils;
import com.torviria.core.utils.VLogger;
import com.torviria.core.utils.ReflectUtils;

/**
 * @Desc: 1. 具备基准widget的基本功能，如动效、圆角等
 */
public class VBaseButton extends Button {
    private static final String TAG = "VBaseButton";
    // 按钮帮助类
    private final ButtonHelper mButtonHelper = new ButtonHelper();
    /** 是否自动更新颜色，应用内切换夜间模式时候导致的按钮颜色自动更新  **/
    private boolean shouldAutoUpdateColor = false;

    public VBaseButton(Context context) {
        // Each shorter constructor fills in null, 0 and 0 and passes down the chain, so the
        // four-argument constructor does all of the setup.
        this(context, null);
    }

    public VBaseButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBaseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VBaseButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Binds the helper to this view before its attributes are read from the style chain.
        mButtonHelper.initButtonView(this);
        // Reads the same attrs, defStyleAttr and defStyleRes given to super, so the helper
        // resolves styles the same way the Button does.
        mButtonHelper.initButtonAttr(context, attrs, defStyleAttr, defStyleRes);

        // Passes 0, the value that setAutoNightMode and setNightMode treat as turning automatic
        // color refresh off, which matches the false default of shouldAutoUpdateColor.
        ReflectUtils.setNightMode(this, 0);

        DebugUtils.showDebugBadge(this, "5.0.2.1");
    }

    /**
     * 下压动画
     */
    public void animateDown() {
        mButtonHelper.animateDown();
    }

    /**
     * 弹起动画
     */
    public void animateUp() {
        mButtonHelper.animateUp();
    }

    /**
     * 取消全部的动画
     */
    public void cancelAllAnim() {
        // Logs every call, then forwards it to the helper.
        VLogger.debug(TAG, "cancelAllAnim");
        if (mButtonHelper != null) {
            mButtonHelper.cancelAllAnim();
        }
    }

    /**
     * 获取原生默认颜色
     */
    public int getDefaultTextColor() {
        return mButtonHelper.getDefaultTextColor();
    }

    /**
     * 获取原生类型字体颜色列表
     */
    public ColorStateList getDefaultTextColorList() {
        return mButtonHelper.getDefaultTextColorList();
    }

    /**
     * 获取按钮类型
     */
    public int getDrawType() {
        return mButtonHelper.getDrawType();
    }

    /**
     * 获取背景颜色
     */
    public int getFillColor() {
        return mButtonHelper.getFillColor();
    }

    /**
     * 是否设置跟随系统
     */
    public boolean getFollowColor() {
        return mButtonHelper.getFollowColor();
    }

    /**
     * 获取默认状态
     */
    public boolean getStateDefaultSelected() {
        return mButtonHelper.getStateDefaultSelected();
    }

    /**
     * 获取描边颜色
     */
    public int getStrokeColor() {
        return mButtonHelper.getStrokeColor();
    }

    /**
     * 获取描边宽度
     */
    public float getStrokeWidth() {
        return mButtonHelper.getStrokeWidth();
    }

    /**
     * 获取文字颜色
     */
    public int getTextColor() {
        // Reads the color from the helper, not from TextView's own current color.
        return mButtonHelper.getCurrentTextColor();
    }

    /**
     * 拦截快速点击
     *
     * @param intercepted 是否拦截快速点击
     */
    public void interceptFastClick(boolean intercepted) {
        if (mButtonHelper != null) {
            mButtonHelper.interceptFastClick(intercepted);
        }
    }

    /**
     * 是否快速点击
     */
    public boolean isFastClick() {
        return mButtonHelper.isFastClick();
    }

    /**
     * 强制使用alpha = ff的颜色
     */
    public void needSysColorAlpha(boolean needSysColorAlpha) {
        mButtonHelper.needSysColorAlpha(needSysColorAlpha);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Night-mode colors are refreshed only when automatic update was turned on by a positive
        // value passed to setNightMode or setAutoNightMode.
        if (shouldAutoUpdateColor) {
            mButtonHelper.refreshNightModeColor();
            invalidate();
        }
        // Runs on every configuration change, whether or not the flag is set.
        updateColorAndFillet();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The helper draws first, so anything it paints on this canvas lies beneath the text and
        // content that super.onDraw draws.
        mButtonHelper.onDrawHelper(canvas, getWidth(), getHeight(), isEnabled());
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Animations play only when the button is enabled, clickable and the helper's
                // animation switch is on. ACTION_MOVE and other actions pass through without any
                // animation call.
                if (isEnabled() && mButtonHelper.getEnableAnim() && this.isClickable()) {
                    mButtonHelper.animateDown();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                // Cancel and outside are handled like a release, so the button springs back even
                // when the gesture does not end in a click.
                if (isEnabled() && mButtonHelper.getEnableAnim() && this.isClickable()) {
                    mButtonHelper.animateUp();
                }
                break;
        }
        // Returns the super result unchanged, so click, long-press and focus handling behave as in
        // a plain Button.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only a change to VISIBLE causes a refresh. The callback also fires when an ancestor's
        // visibility changes, so a parent becoming visible refreshes this button too.
        if (visibility == View.VISIBLE) {
            mButtonHelper.updateColorAndFillet();
        }
    }

    /**
     * 设置动效类型
     *
     * @param animType 动效类型
     */
    public void setAnimType(int animType) {
        mButtonHelper.setAnimType(animType);
    }

    /**
     * 控制是否自动更新颜色
     */
    public void setAutoNightMode(int shouldAutoUpdateColor) {
        ReflectUtils.setNightMode(this, shouldAutoUpdateColor);
        // Any positive value turns automatic refresh on, and 0 or a negative value turns it off:
        // for example, 2 gives true and 0 gives false.
        this.shouldAutoUpdateColor = shouldAutoUpdateColor > 0;
    }

    /**
     * 设置动画动作的监听
     *
     * @param listener 动画监听
     */
    public void setButtonAnimationListener(AbsButtonHelper.VButtonAnimationListener listener) {
        mButtonHelper.setButtonAnimationListener(listener);
    }

    /**
     * 设置按钮图片与文字的间距
     *
     * @param margin 图片与文字间距
     */
    public void setButtonIconMargin(int margin) {
        mButtonHelper.setButtonIconMargin(margin);
    }

    /**
     * 禁用状态的透明度
     */
    public void setDefaultAlpha(float alpha) {
        if (mButtonHelper != null) {
            mButtonHelper.setDefaultAlpha(alpha);
        }
    }

    /**
     * 设置按钮类型
     *
     * @param type 按钮类型
     */
    public void setDrawType(int type) {
        mButtonHelper.setDrawType(type);
    }

    /**
     * 设置是否触发动画
     *
     * @param enableAnim 是否使能动画
     */
    public void setEnableAnim(boolean enableAnim) {
        mButtonHelper.setEnableAnim(enableAnim);
    }

    /**
     * 禁用状态的颜色透明度
     */
    public void setEnableColor(float color) {
        if (mButtonHelper != null) {
            mButtonHelper.setEnableColor(color);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Field initializers run only after the superclass constructor returns, so if this
        // override is called from inside that constructor, mButtonHelper is still null; the check
        // keeps such a call from failing.
        if (mButtonHelper != null) {
            mButtonHelper.setEnabled(enabled);
        }
    }

    /**
     * 设置填充颜色
     *
     * @param fillColor 填充颜色
     */
    public void setFillColor(int fillColor) {
        mButtonHelper.setFillColor(fillColor);
    }

    /**
     * 设置圆角
     *
     * @param fillet 圆角
     */
    public void setFillet(int fillet) {
        mButtonHelper.setFillet(fillet);
    }

    /**
     * 设置跟随系统颜色
     *
     * @param isFollowColor 是否跟随系统颜色
     */
    public void setFollowColor(boolean isFollowColor) {
        // Goes through setFollowSystemColor instead of the helper directly, so a subclass that
        // overrides setFollowSystemColor changes both entry points.
        setFollowSystemColor(isFollowColor);
    }

    /**
     * 设置跟随系统圆角
     *
     * @param isFollowFillet 是否跟随系统圆角
     */
    public void setFollowFillet(boolean isFollowFillet) {
        // Goes through setFollowSystemFillet, for the same reason as setFollowColor.
        setFollowSystemFillet(isFollowFillet);
    }

    /**
     * 设置跟随系统颜色
     *
     * @param isFollowColor 是否跟随系统颜色
     */
    public void setFollowSystemColor(boolean isFollowColor) {
        mButtonHelper.setFollowColor(isFollowColor);
    }

    /**
     * 设置跟随系统圆角
     *
     * @param isFollowFillet 是否跟随系统圆角
     */
    public void setFollowSystemFillet(boolean isFollowFillet) {
        mButtonHelper.setFollowFillet(isFollowFillet);
    }

    /**
     * 设置图标大小
     *
     * @param size 图标大小
     */
    public void setIconSize(int size) {
        mButtonHelper.setIconSize(size);
    }

    /**
     * 是否拦截父控件原生颜色的干预
     */
    public void setIsInterceptStateColorComp(boolean isInterceptStateColorComp) {
        if (mButtonHelper != null) {
            mButtonHelper.setIsInterceptStateColorComp(isInterceptStateColorComp);
        }
    }

    /**
     * 设置字体大小限制
     *
     * @param limitSize 限制的字体最大值
     */
    public void setLimitFontSize(int limitSize) {
        mButtonHelper.setLimitFontSize(limitSize);
    }
    /**
     * 设置夜间模式
     */
    public void setNightMode(int nightMode) {
        // The framework call is made only above O_MR1. Any Throwable is logged and swallowed, and the
        // flag below is updated even when the call fails or is skipped.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            try {
                ReflectUtils.setNightMode(this, nightMode);
            } catch (Throwable e) {
                VLogger.error(TAG, "setNightMode error:" + e);
            }
        }
        // For example, nightMode 1 makes the next configuration change refresh night colors, and 0
        // stops that.
        shouldAutoUpdateColor = nightMode > 0;
    }

    /**
     * 设置各状态按钮颜色：normalColor, pressColor, selectColor, enableColor
     */
    public void setStateButtonColor(int normalColor, int pressColor, int selectColor, int enableColor) {
        mButtonHelper.setStateButtonColor(normalColor, pressColor, selectColor, enableColor);
    }

    /**
     * 设置默认状态（用于外部图标选定类型）
     */
    public void setStateDefaultSelected(boolean isDefaultSelected) {
        mButtonHelper.setStateDefaultSelected(isDefaultSelected);
    }

    /**
     * 设置描边颜色
     */
    public void setStrokeColor(int strokeColor) {
        mButtonHelper.setStrokeColor(strokeColor);
    }

    /**
     * 设置描边宽度
     */
    public void setStrokeWidth(int strokeWidth) {
        mButtonHelper.setStrokeWidth(strokeWidth);
    }

    /**
     * 设置字体颜色
     *
     * @param color 文字颜色
     */
    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // As in setEnabled, the check covers calls made from the superclass constructor, before
        // mButtonHelper is assigned.
        if (mButtonHelper != null) {
            mButtonHelper.setBaseTextColor(color);
        }
    }

    /**
     * 设置字体颜色，不更新帮助类中的颜色
     *
     * @param color  字体颜色
     * @param system 未使用
     */
    public void setTextColor(int color, boolean system) {
        // Changes only the color shown by TextView, and the helper's base text color keeps its
        // earlier value.
        super.setTextColor(color);
    }

    /**
     * 设置字体颜色
     *
     * @param colors 按钮颜色列表
     */
    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        if (mButtonHelper != null) {
            // Stores the whole state list in the helper, not just a single color.
            mButtonHelper.setBaseTextColor(colors);
        }
    }

    /**
     * 设置字体颜色，不更新帮助类中的颜色
     *
     * @param colors 字体颜色列表
     * @param system 未使用
     */
    public void setTextColor(ColorStateList colors, boolean system) {
        // Like the int variant, this leaves the helper's base colors untouched.
        super.setTextColor(colors);
    }

    /**
     * 设置展示最大高度
     */
    public void setTextMaxHeight(int maxHeight) {
        mButtonHelper.setMaxHeight(maxHeight);
    }

    /**
     * 设置展示最大宽度
     */
    public void setTextMaxWidth(int maxWidth) {
        mButtonHelper.setMaxWidth(maxWidth);
    }

    /**
     * 执行状态按钮点击动画
     */
    public void stateButtonClickAnim() {
        mButtonHelper.stateButtonClickAnim();
    }

    /**
     * 以指定颜色执行状态按钮点击动画
     */
    public void stateButtonClickAnim(int strokeColor, int fillColor, int textColor,
                                     int textColor2) {
        mButtonHelper.stateButtonClickAnim(strokeColor, fillColor, textColor, textColor2);
    }

    /**
     * 执行状态按钮恢复动画
     */
    public void stateButtonResetAnim() {
        mButtonHelper.stateButtonResetAnim();
    }

    /**
     * 刷新颜色值（跟随系统）与圆角（跟随系统）
     */
    public void updateColorAndFillet() {
        mButtonHelper.updateColorAndFillet();
    }

    /**
     * 刷新圆角（跟随系统）
     */
    public void updateFillet() {
        mButtonHelper.updateFillet();
    }
}
