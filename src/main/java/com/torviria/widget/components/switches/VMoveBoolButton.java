package com.torviria.widget.components.switches;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.BbkMoveBoolButton;

import com.torviria.core.utils.ReflectUtils;
import com.torviria.core.utils.VThemeIconUtils;

/**
 * The library's sliding on/off switch, built on the framework's BbkMoveBoolButton.
 * A tap toggles it and reports the new state. With a wait listener set and waiting allowed
 * (setNotWait(false)), a tap does not toggle: the switch starts loading and calls onWait; the
 * caller then ends the loading and sets the result. A programmatic setChecked reports the change
 * only after setCheckedCallBack(true); setCheckedDirectly never reports.
 */
public class VMoveBoolButton extends BbkMoveBoolButton {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(VMoveBoolButton button, boolean isChecked);
    }

    public interface OnWaitListener {
        void onWait(VMoveBoolButton button);
    }

    private OnCheckedChangeListener mOnCheckedChangeListener;
    private OnCheckedChangedListener mOnCheckedChangedListener;
    private VLoadingMoveBoolButton.ComptCheckedChangedListener mComptListener;
    private OnWaitListener mOnWaitListener;
    private boolean mNotWait = true;
    private boolean mCheckedCallBack;
    private boolean mReporting;
    private boolean mLoading;
    private boolean mDrawLoading;
    private boolean mTouchIntercept;
    private boolean mAnnounceStatus;
    private boolean mFollowSystemColor;
    private boolean mLoadingEnabledFlag;
    private int mCallbackType = VLoadingMoveBoolButton.TYPE_CALLBACK_START_ANIMATION;
    private final Paint mLoadingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VMoveBoolButton(Context context) {
        this(context, null);
    }

    public VMoveBoolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLoadingPaint.setStyle(Paint.Style.STROKE);
        mLoadingPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        mLoadingPaint.setColor(VThemeIconUtils.getAccentColor(context));
    }

    public void setOnBBKCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
        mOnCheckedChangedListener = listener;
    }

    public void setComptCheckedChangedListener(VLoadingMoveBoolButton.ComptCheckedChangedListener listener) {
        mComptListener = listener;
    }

    public void setOnWaitListener(OnWaitListener listener) {
        mOnWaitListener = listener;
    }

    public void setNotWait(boolean notWait) {
        mNotWait = notWait;
    }

    public void setCheckedCallBack(boolean callBack) {
        mCheckedCallBack = callBack;
    }

    /**
     * When the change is reported: at the start (0) or the end (1) of the slide; the slide is
     * immediate here, so both report at once.
     */
    public void setCallbackType(int type) {
        mCallbackType = type;
    }

    public int getCallbackType() {
        return mCallbackType;
    }

    @Override
    public void toggle() {
        if (mLoading) {
            return;
        }
        if (!mNotWait && mOnWaitListener != null) {
            startLoading();
            mOnWaitListener.onWait(this);
            return;
        }
        mReporting = true;
        setChecked(!isChecked());
        mReporting = false;
        if (mComptListener != null) {
            mComptListener.onPerformClickCheckedChanged(isChecked());
        }
        if (mAnnounceStatus) {
            announceForAccessibility(isChecked() ? getTextOn() : getTextOff());
        }
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && (mReporting || mCheckedCallBack)) {
            report(checked);
        }
    }

    /**
     * Sets the state without reporting it.
     */
    public void setCheckedDirectly(boolean checked) {
        super.setChecked(checked);
        jumpDrawablesToCurrentState();
    }

    private void report(boolean checked) {
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, checked);
        }
        if (mOnCheckedChangedListener != null) {
            mOnCheckedChangedListener.onCheckChanged(this, checked);
        }
        if (mComptListener != null) {
            mComptListener.onCheckedChanged(this, checked);
        }
    }

    /**
     * Waits: taps are ignored and a ring turns on the thumb until endLoading.
     */
    public void startLoading() {
        mLoading = true;
        mDrawLoading = true;
        invalidate();
    }

    public void endLoading() {
        mLoading = false;
        mDrawLoading = false;
        invalidate();
    }

    /**
     * Marks the switch as waiting while its parent shows the loading indicator instead.
     */
    public void setLoadingStatu(boolean loading) {
        mLoading = loading;
        mDrawLoading = false;
        invalidate();
    }

    public boolean isLoading() {
        return mLoading;
    }

    /**
     * The loading ring's look: its colour (the type selects the older ring styles, drawn alike).
     */
    public void setLoadingType(int type) {
        invalidate();
    }

    public void setLoadingType(int type, int color) {
        mLoadingPaint.setColor(color);
        invalidate();
    }

    public void setSwitchColors(ColorStateList bgColor, ColorStateList bgBorderColor, ColorStateList thumbColor,
                                ColorStateList thumbBorderColor, ColorStateList ringColor, ColorStateList loadingfillColor) {
        if (bgColor != null) {
            setTrackTintList(bgColor);
        }
        if (thumbColor != null) {
            setThumbTintList(thumbColor);
        }
        if (ringColor != null) {
            mLoadingPaint.setColor(ringColor.getDefaultColor());
        }
    }

    /**
     * The colours in setSwitchColors' order: track, track border, thumb, thumb border, ring, fill.
     */
    public void setSwitchColors(ColorStateList... colors) {
        ColorStateList[] all = new ColorStateList[6];
        System.arraycopy(colors, 0, all, 0, Math.min(colors.length, 6));
        setSwitchColors(all[0], all[1], all[2], all[3], all[4], all[5]);
    }

    public void enableFollowSystemColor(boolean follow) {
        mFollowSystemColor = follow;
        setColorFromSystem();
    }

    /**
     * While following the system colour, the checked track takes the theme's accent colour.
     */
    public void setColorFromSystem() {
        if (mFollowSystemColor) {
            int accent = VThemeIconUtils.getAccentColor(getContext());
            setTrackTintList(new ColorStateList(new int[][] {{android.R.attr.state_checked}, {}},
                    new int[] {accent, 0x33000000}));
            mLoadingPaint.setColor(accent);
        }
    }

    public void setAdaptNightMode(boolean adapt) {
        ReflectUtils.setNightMode(this, adapt ? 1 : 0);
    }

    public void setAnnounceStatusForAccessibility(boolean announce) {
        mAnnounceStatus = announce;
    }

    /**
     * With intercept on, the switch takes no touches: its row handles them.
     */
    public void setTouchIntercept(boolean touchIntercept) {
        mTouchIntercept = touchIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !mTouchIntercept && super.onTouchEvent(event);
    }

    public void removeAnimation() {
        jumpDrawablesToCurrentState();
    }

    /**
     * Set by a VLoadingMoveBoolButton that dims itself when disabled, so this switch does not.
     */
    public void setLoadingMoveBoolButtonEnabledFlag(boolean flag) {
        mLoadingEnabledFlag = flag;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!mLoadingEnabledFlag) {
            setAlpha(enabled ? 1.0f : 0.3f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDrawLoading) {
            float size = Math.min(getWidth(), getHeight()) / 2f;
            float cx = isChecked() ? getWidth() - size : size;
            float r = size / 2f;
            canvas.drawArc(new RectF(cx - r, size - r, cx + r, size + r), 0, 270, false, mLoadingPaint);
        }
    }
}
