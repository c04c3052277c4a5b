/*
 * Implements a button as a LinearLayout that hands nearly all styling, text, icon, animation and
 * state calls to one ButtonHelper created in the constructor. Every constructor ends in the
 * four-argument one, which builds the helper and a window-attach listener, then has the helper set
 * up the child views and read the XML attributes. onAttachedToWindow registers the listener;
 * onDetachedFromWindow, the listener's own onWindowDetached and destroyResource each unregister it
 * and call destroyDownLoadHandler. The shouldAutoUpdateColor flag, set by the night-mode setters,
 * decides whether onConfigurationChanged refreshes night colors. onMeasure caps the width and
 * re-measures the text, and onDraw lets the helper paint before the children.
 */
package com.torviria.widget.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.DebugUtils;
import com.torviria.core.utils.HttpClientUtils;
import com.torviria.core.utils.ReflectUtils;
import com.torviria.core.utils.VLogger;

public class VButton extends LinearLayout {
    private static final String TAG = "vbutton_5.0.2.1_VButton";
    public static final String TORVIRIA_BUTTON_MAIN_COLOR = "torviria.button.main_color";
    public static final String TORVIRIA_BUTTON_TEXT_COLOR = "torviria.button.text_color";
    /**
     * Holds the child views and all drawing and animation state; it is assigned first in the
     * constructor because the listener and the init calls that follow all use it.
     */
    private final ButtonHelper mButtonHelper;
    /**
     * True only after setAutoNightMode, setNightMode or setShouldAutoUpdateColor receives a value
     * above 0; a value of 0 or below sets it back to false.
     */
    private boolean shouldAutoUpdateColor;
    /**
     * Added in onAttachedToWindow and removed in any of three places, so cleanup runs whichever
     * detach path comes first.
     */
    private ViewTreeObserver.OnWindowAttachListener mOnWindowAttachListener;
    
    public VButton(Context context) {
        this(context, null);
    }
    
    public VButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }
    
    public VButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }
    
    /**
     * initButtonView is called before initButtonAttr, and night mode 0 is then applied through
     * ReflectUtils while shouldAutoUpdateColor is still false.
     */
    public VButton(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        this.mButtonHelper = new ButtonHelper();
        this.shouldAutoUpdateColor = false;
        this.mOnWindowAttachListener = new ViewTreeObserver.OnWindowAttachListener() {
            @Override
            public void onWindowAttached() {
            }

            @Override
            public void onWindowDetached() {
                VLogger.debug("vbutton_5.0.2.1_VButton", "onWindowDetached");
                // The listener removes itself, so it fires once per attach and must be added again
                // by onAttachedToWindow.
                getViewTreeObserver().removeOnWindowAttachListener(mOnWindowAttachListener);
                if (mButtonHelper != null) {
                    mButtonHelper.destroyDownLoadHandler();
                }
            }
        };
        this.mButtonHelper.initButtonView(this);
        this.mButtonHelper.initButtonAttr(context, attributeSet, defStyleAttr, defStyleRes);
        ReflectUtils.setNightMode(this, 0);
        DebugUtils.showDebugBadge(this, "5.0.2.1");
    }

    public void animateDown() {
        this.mButtonHelper.animateDown();
    }

    public void animateUp() {
        this.mButtonHelper.animateUp();
    }

    public void appearAnim() {
        if (this.mButtonHelper != null) {
            this.mButtonHelper.appearAnim();
        }
    }

    public void cancelAllAnim() {
        VLogger.debug("vbutton_5.0.2.1_VButton", "cancelAllAnim");
        if (this.mButtonHelper != null) {
            this.mButtonHelper.cancelAllAnim();
        }
    }

    /**
     * Does by hand the same cleanup that a detach does; destroyDownLoadHandler may therefore be
     * called more than once for one button.
     */
    public void destroyResource() {
        getViewTreeObserver().removeOnWindowAttachListener(this.mOnWindowAttachListener);
        if (this.mButtonHelper != null) {
            this.mButtonHelper.destroyDownLoadHandler();
        }
    }

    public void disAppearAnim() {
        if (this.mButtonHelper != null) {
            this.mButtonHelper.disAppearAnim();
        }
    }

    public int getAnimType() {
        return this.mButtonHelper.getAnimType();
    }

    public ImageView getButtonIconView() {
        return this.mButtonHelper.getButtonIconView();
    }

    public TextView getButtonSubTextView() {
        return this.mButtonHelper.getButtonSubTextView();
    }

    public TextView getButtonTextView() {
        return this.mButtonHelper.getButtonTextView();
    }

    public int getCurrentTextColor() {
        return this.mButtonHelper.getCurrentTextColor();
    }

    public int getDefaultTextColor() {
        return this.mButtonHelper.getDefaultTextColor();
    }

    public ColorStateList getDefaultTextColorList() {
        return this.mButtonHelper.getDefaultTextColorList();
    }

    public int getDrawType() {
        return this.mButtonHelper.getDrawType();
    }

    public int getFillColor() {
        return this.mButtonHelper.getFillColor();
    }

    public boolean getFollowColor() {
        return this.mButtonHelper.getFollowColor();
    }

    public boolean getStateDefaultSelected() {
        return this.mButtonHelper.getStateDefaultSelected();
    }

    public int getStrokeColor() {
        return this.mButtonHelper.getStrokeColor();
    }

    public float getStrokeWidth() {
        return this.mButtonHelper.getStrokeWidth();
    }

    /**
     * Returns the width that onMeasure last stored in the helper, or 0 when there is no helper.
     */
    public int getViewWidth() {
        if (this.mButtonHelper == null) {
            return 0;
        }
        return this.mButtonHelper.getViewWidth();
    }

    public void interceptFastClick(boolean intercept) {
        if (this.mButtonHelper != null) {
            this.mButtonHelper.interceptFastClick(intercept);
        }
    }

    public boolean isFastClick() {
        return this.mButtonHelper.isFastClick();
    }

    public void needSysColorAlpha(boolean need) {
        this.mButtonHelper.needSysColorAlpha(need);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        VLogger.debug("vbutton_5.0.2.1_VButton", "onAttachedToWindow addOnWindowAttachListener");
        getViewTreeObserver().addOnWindowAttachListener(this.mOnWindowAttachListener);
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (VLogger.isDebug) {
            VLogger.debug("vbutton_5.0.2.1_VButton", "onConfigurationChanged shouldAutoUpdateColor:" + this.shouldAutoUpdateColor);
        }
        // Night-mode colors are refreshed only when auto-update is on, but updateColorAndFillet
        // below runs on every configuration change.
        if (this.shouldAutoUpdateColor) {
            this.mButtonHelper.refreshNightModeColor();
            invalidate();
        }
        updateColorAndFillet();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        VLogger.debug("vbutton_5.0.2.1_VButton", "onDetachedFromWindow removeOnWindowAttachListener");
        getViewTreeObserver().removeOnWindowAttachListener(this.mOnWindowAttachListener);
        if (this.mButtonHelper != null) {
            this.mButtonHelper.destroyDownLoadHandler();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The helper paints first with the current size and enabled state, so the icon and text
        // views drawn by super.onDraw appear on top of it.
        this.mButtonHelper.onDrawHelper(canvas, getWidth(), getHeight(), isEnabled());
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Cap the width at the configured max width unless the width is exact
        if (this.mButtonHelper != null && this.mButtonHelper.getMaxWidth() != -1.0f && View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.EXACTLY) {
            // A max width of -1.0f means no cap. With a max of 300 and an AT_MOST 200 spec the
            // spec becomes AT_MOST 200; with an UNSPECIFIED spec it becomes AT_MOST 300.
            int maxWidth = (int) this.mButtonHelper.getMaxWidth();
            if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.AT_MOST) {
                maxWidth = Math.min(maxWidth, View.MeasureSpec.getSize(widthMeasureSpec));
            }
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This test reads the possibly rewritten spec, so a capped width is AT_MOST here and the
        // text is still re-measured.
        if (!(this.mButtonHelper == null || this.mButtonHelper.getButtonTextView() == null || View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY)) {
            int buttonIconMargin = 0;
            // A gone or invisible icon takes no width from the text.
            if (getButtonIconView().getVisibility() == View.VISIBLE) {
                measureChild(getButtonIconView(), widthMeasureSpec, heightMeasureSpec);
                buttonIconMargin = getButtonIconView().getMeasuredWidth() + this.mButtonHelper.getButtonIconMargin();
            }
            // The height spec is UNSPECIFIED, so the text may grow as tall as its lines need.
            this.mButtonHelper.getButtonTextView().measure(View.MeasureSpec.makeMeasureSpec((getMeasuredWidth() - getPaddingStart()) - getPaddingEnd() - buttonIconMargin, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
        // Stored so that getViewWidth can return the final measured width.
        this.mButtonHelper.setViewWidth(getMeasuredWidth());
        // When isVos6 holds and the text wraps to two or more lines, the fillet is set to the
        // value dp2Px returns for 40.
        if (this.mButtonHelper != null && this.mButtonHelper.isVos6() && this.mButtonHelper.getButtonTextView() != null && this.mButtonHelper.getButtonTextView().getLineCount() > 1) {
            setFillet(HttpClientUtils.dp2Px(40.0f));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The press animation runs only when the button is enabled, animation is on and the view
        // is clickable. DOWN starts the press; UP, CANCEL and OUTSIDE end it. Other actions, such
        // as MOVE, leave the animation alone.
        if (isEnabled() && this.mButtonHelper.getEnableAnim() && isClickable()) {
            int action = motionEvent.getAction();
            if (action != MotionEvent.ACTION_DOWN) {
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
                    this.mButtonHelper.animateUp();
                }
            } else {
                this.mButtonHelper.animateDown();
            }
        }
        if (VLogger.isDebug) {
            StringBuilder sb = new StringBuilder();
            // Reads the text view on each touch event, and only when debug logging is on.
            sb.append(getButtonTextView().getText());
            sb.append(" Click response=");
            sb.append(isClickable());
            VLogger.debug("vbutton_5.0.2.1_VButton", sb.toString());
        }
        // Click handling and the return value come from LinearLayout; the code above only starts
        // or ends the press animation.
        return super.onTouchEvent(motionEvent);
    }

    @Override
    protected void onVisibilityChanged(View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
        // Colors and fillet are reapplied only when the view becomes VISIBLE.
        if (visibility == View.VISIBLE) {
            this.mButtonHelper.updateColorAndFillet();
        }
    }

    public void setAccessAnnInterval(long interval) {
        this.mButtonHelper.setAccessAnnInterval(interval);
    }

    public void setAnimType(int animType) {
        if (this.mButtonHelper != null) {
            this.mButtonHelper.setAnimType(animType);
        }
    }

    /**
     * Unlike setNightMode, this applies the mode on every API level and catches nothing.
     */
    public void setAutoNightMode(int nightMode) {
        ReflectUtils.setNightMode(this, nightMode);
        this.shouldAutoUpdateColor = nightMode > 0;
    }

    public void setButtonAnimationListener(AbsButtonHelper.VButtonAnimationListener vButtonAnimationListener) {
        this.mButtonHelper.setButtonAnimationListener(vButtonAnimationListener);
    }

    public void setButtonIconMargin(int margin) {
        this.mButtonHelper.setButtonIconMargin(margin);
    }

    public void setClickNightMode(int nightMode) {
        if (this.mButtonHelper != null) {
            this.mButtonHelper.setClickNightMode(nightMode);
        }
    }

    public void setCustomIconView(View view) {
        if (this.mButtonHelper != null) {
            this.mButtonHelper.setCustomIconView(view);
        }
    }

    public void setDefaultAlpha(float alpha) {
        if (this.mButtonHelper != null) {
            this.mButtonHelper.setDefaultAlpha(alpha);
        }
    }

    public void setDownLoadAccessName(String accessName) {
        if (this.mButtonHelper != null) {
            this.mButtonHelper.setDownLoadAccessName(accessName);
        }
    }

    public void setDrawType(int drawType) {
        this.mButtonHelper.setDrawType(drawType);
    }

    public void setEnableAnim(boolean enableAnim) {
        this.mButtonHelper.setEnableAnim(enableAnim);
    }

    public void setEnableColor(float enableColor) {
        this.mButtonHelper.setEnableColor(enableColor);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (this.mButtonHelper != null) {
            this.mButtonHelper.setEnabled(enabled);
        }
    }

    public void setFillColor(int color) {
        this.mButtonHelper.setFillColor(color);
    }

    public void setFillet(int fillet) {
        this.mButtonHelper.setFillet(fillet);
    }

    public void setFillet(int fillet, int filletType) {
        this.mButtonHelper.setFillet(fillet, filletType);
    }

    /**
     * Same as setFollowSystemColor.
     */
    public void setFollowColor(boolean follow) {
        setFollowSystemColor(follow);
    }

    /**
     * Same as setFollowSystemFillet.
     */
    public void setFollowFillet(boolean follow) {
        setFollowSystemFillet(follow);
    }

    public void setFollowNightSystemColor(boolean follow) {
        this.mButtonHelper.setFollowNightSystemColor(follow);
    }

    public void setFollowSystemColor(boolean follow) {
        this.mButtonHelper.setFollowColor(follow);
    }

    public void setFollowSystemFillet(boolean follow) {
        this.mButtonHelper.setFollowFillet(follow);
    }

    public void setFontWeight(int weight) {
        this.mButtonHelper.setFontWeight(weight);
    }

    public void setIcon(int resId) {
        this.mButtonHelper.setIcon(resId);
    }

    public void setIcon(Drawable drawable) {
        this.mButtonHelper.setIcon(drawable);
    }

    public void setIconSize(int size) {
        this.mButtonHelper.setIconSize(size);
    }

    public void setIsInterceptStateColorComp(boolean intercept) {
        if (this.mButtonHelper != null) {
            this.mButtonHelper.setIsInterceptStateColorComp(intercept);
        }
    }

    public void setLimitFontSize(int limit) {
        this.mButtonHelper.setLimitFontSize(limit);
    }

    public void setMarquee() {
        this.mButtonHelper.setMarquee();
    }

    public void setMarqueeIsCoverCN(boolean coverCN) {
        this.mButtonHelper.setMarqueeIsCoverCN(coverCN);
    }

    @Deprecated
    public void setMaxHeight(int maxHeight) {
        this.mButtonHelper.setMaxHeight(maxHeight);
    }

    public void setMaxLines(int maxLines) {
        this.mButtonHelper.setMaxLines(maxLines);
    }

    public void setMaxWidth(float maxWidth) {
        this.mButtonHelper.setMaxWidth(maxWidth);
    }

    @Deprecated
    public void setMaxWidth(int maxWidth) {
        this.mButtonHelper.setMaxWidth(maxWidth);
    }

    /**
     * Goes to the View minimum height, not to the helper.
     */
    public void setMinHeight(int minHeight) {
        setMinimumHeight(minHeight);
    }

    /**
     * Goes to the View minimum width, not to the helper.
     */
    public void setMinWidth(int minWidth) {
        setMinimumWidth(minWidth);
    }

    public void setNightMode(int nightMode) {
        // The framework setNightMode is called only on API 28 and above, and any Throwable from it is
        // logged and swallowed. The auto-update flag changes on every API level.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            try {
                ReflectUtils.setNightMode(this, nightMode);
            } catch (Throwable throwable) {
                VLogger.error("vbutton_5.0.2.1_VButton", "setNightMode error:" + throwable);
            }
        }
        this.shouldAutoUpdateColor = nightMode > 0;
    }

    public void setProgress(float progress) {
        if (this.mButtonHelper != null) {
            this.mButtonHelper.setProgress(progress);
        }
    }

    /**
     * Changes only the flag read by onConfigurationChanged; the view's night mode is left as it
     * is.
     */
    public void setShouldAutoUpdateColor(int autoUpdate) {
        this.shouldAutoUpdateColor = autoUpdate > 0;
    }

    public void setStateButtonColor(int strokeColor, int fillColor, int selectedStrokeColor, int selectedFillColor) {
        this.mButtonHelper.setStateButtonColor(strokeColor, fillColor, selectedStrokeColor, selectedFillColor);
    }

    public void setStateDefaultSelected(boolean selected) {
        this.mButtonHelper.setStateDefaultSelected(selected);
    }

    public void setStrokeColor(int color) {
        this.mButtonHelper.setStrokeColor(color);
    }

    public void setStrokeWidth(int width) {
        this.mButtonHelper.setStrokeWidth(width);
    }

    public void setSubFontWeight(int weight) {
        this.mButtonHelper.setSubFontWeight(weight);
    }

    public void setSubText(CharSequence charSequence) {
        this.mButtonHelper.setSubText(charSequence);
    }

    public void setSubTextColor(int color) {
        this.mButtonHelper.setSubTextColor(color);
    }

    public void setText(CharSequence charSequence) {
        this.mButtonHelper.setText(charSequence);
    }

    public void setTextColor(int color) {
        this.mButtonHelper.setTextColor(color);
    }

    public void setTextColor(ColorStateList colorStateList) {
        this.mButtonHelper.setTextColor(colorStateList);
    }

    /**
     * Calls the same helper method as the deprecated setMaxHeight.
     */
    public void setTextMaxHeight(int maxHeight) {
        this.mButtonHelper.setMaxHeight(maxHeight);
    }

    /**
     * Calls the same helper method as the deprecated int setMaxWidth.
     */
    public void setTextMaxWidth(int maxWidth) {
        this.mButtonHelper.setMaxWidth(maxWidth);
    }

    public void setTextSize(float size) {
        // Plain sizes are in scale-independent pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTextSize(int unit, float size) {
        // Goes straight to the text view, so the helper is not told about the size change.
        getButtonTextView().setTextSize(unit, size);
    }

    public void stateButtonClickAnim() {
        this.mButtonHelper.stateButtonClickAnim();
    }

    public void stateButtonClickAnim(int strokeColor, int fillColor, int selectedStrokeColor, int selectedFillColor) {
        this.mButtonHelper.stateButtonClickAnim(strokeColor, fillColor, selectedStrokeColor, selectedFillColor);
    }

    public void stateButtonResetAnim() {
        this.mButtonHelper.stateButtonResetAnim();
    }

    public void updateColorAndFillet() {
        this.mButtonHelper.updateColorAndFillet();
    }

    public void updateFillet() {
        this.mButtonHelper.updateFillet();
    }
}
