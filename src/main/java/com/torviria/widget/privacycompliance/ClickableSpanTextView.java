/*
 * Makes the ClickableSpan links in a TextView fade while pressed. onTouchEvent finds the span
 * under an ACTION_DOWN. animateDown then fades its color to 30% alpha, and animateUp restores full
 * alpha on up or cancel; each animator starts from the other's current value when it interrupts
 * it. Link color comes from setSystemColor, which lets VThemeIconUtils set mCurrentColor from the
 * system palette or fall back to mDefaultColor. setSpanColor then paints each ClickableSpan range,
 * and this repeats on configuration and visibility changes. dispatchTouchEvent can also refuse
 * touches outside the laid-out text by sending the view a single cancel.
 */
package com.torviria.widget.privacycompliance;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ReflectUtils;
import com.torviria.core.utils.VLogger;

/**
 * 可触摸view子类
 */
public class ClickableSpanTextView extends TextView {
    private static final String TAG = "ClickableSpanTextView";
    /**
     * Spans found under the last ACTION_DOWN. They are kept for the whole gesture, so the up or
     * cancel event restores the same span even if the finger moved.
     */
    private ClickableSpan[] mLinks;
    private boolean hasSpan;
    /**
     * Set once a synthetic cancel has been sent for the current touch outside the text, so only
     * one cancel goes out until a touch lands inside again.
     */
    private boolean doCancelEvent;
    private ForegroundColorSpan foregroundColorSpan;
    private ValueAnimator mDownAnimator;
    private ValueAnimator mUpAnimator;
    protected int mTextColor;
    protected Context mContext;
    protected boolean mAutoNightMode = true;
    final Interpolator mDownInterpolator;
    final Interpolator mUpInterpolator;
    protected boolean mEnableFollowColor = VThemeIconUtils.getFollowSystemColor();
    /**
     * When true, dispatchTouchEvent passes every touch through, whatever isTouchInArea returns.
     */
    private boolean mCanTouchBlankArea = true;
    /**
     * Fallback color, applied only through the setViewDefaultColor callback in setSystemColor.
     */
    protected int mDefaultColor;
    /**
     * Color used by setSpanColor and read on every animation frame, so a theme change takes effect
     * mid-animation.
     */
    protected int mCurrentColor;

    public ClickableSpanTextView(Context context) {
        this(context, null);
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        this.mContext = context;
        // Both animators ease along the same cubic Bezier curve, with control points (0.25, 0.45)
        // and (0.3, 1.0).
        this.mDownInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
        this.mUpInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
        init();
    }

    /**
     * 获取透明度颜色
     */
    private int getDisableColor(int color, float percent) {
        // Scales only the alpha channel and keeps RGB. Example: 0xFF3366CC at 0.3 gives alpha 255
        // * 0.3 = 76.5, truncated to 76 (0x4C), so the result is 0x4C3366CC.
        int alpha = (int) (Color.alpha(color) * percent);
        return (alpha << 24) | (color & 0xFFFFFF);
    }

    /**
     * 初始化
     */
    private void init() {
        // LinkMovementMethod routes taps to ClickableSpan.onClick; the transparent highlight stops
        // its selection background from covering the alpha fade.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
        mDefaultColor = VThemeIconUtils.getAccentColor(getContext());
        mCurrentColor = mDefaultColor;
        // Subclass hook that runs during construction, before any subclass field initializers have
        // run.
        setDefaultTextColor();
        setSpanColor(mCurrentColor);
        ReflectUtils.setNightMode(this, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Opting out of force dark keeps the system from recoloring the chosen span colors on
            // Android Q and later.
            setForceDarkAllowed(false);
        }
    }

    /**
     * 触摸点是否位于文字所在区域内
     */
    private boolean isTouchInArea(MotionEvent event) {
        //如果触摸点不在此textview的范围内，则无需处理。
        int width = getWidth();
        int height = getHeight();
        // Strict comparisons, so a touch exactly on the view's edge counts as outside.
        boolean judgeArea = event.getX() > 0 && event.getX() < width
                && event.getY() > 0 && event.getY() < height;
        if (!judgeArea) {//如果触摸点不在此textview区域
            return false;
        }
        //如果触摸点在此textview区域x或y轴没有在text前或后区域,则允许此区域的事件传递
        float layoutX = event.getX() - getTotalPaddingLeft() + getScrollX();
        float layoutY = event.getY() - getTotalPaddingTop() + getScrollY();
        // getLineForVertical clamps to the first or last line, so the top and bottom checks below
        // are what reject touches above or below the text.
        int touchLineNum = getLayout().getLineForVertical((int) layoutY);
        float leftLineX = getLayout().getLineLeft(touchLineNum);
        float topLineY = getLayout().getLineTop(touchLineNum);
        float rightLineX = getLayout().getLineRight(touchLineNum);
        float bottomLineY = getLayout().getLineBottom(touchLineNum);
        // Rejects empty space beside a short line, such as the blank area to the right of the last
        // line's final word.
        if (layoutX < leftLineX) {
            return false;
        } else if (layoutX > rightLineX) {
            return false;
        } else if (layoutY > bottomLineY) {
            return false;
        } else if (layoutY < topLineY) {
            return false;
        }
        return true;
    }

    /**
     * 下去动画
     */
    public void animateDown(final Spannable spannable, final int start, final int end) {
        // The animator is created once and reused across presses.
        if (mDownAnimator == null) {
            mDownAnimator = new ValueAnimator();
            mDownAnimator.setDuration(200);
            mDownAnimator.setInterpolator(mDownInterpolator);
            mDownAnimator.removeAllUpdateListeners();
            mDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame adds a fresh ForegroundColorSpan over the range, with
                    // mCurrentColor's alpha scaled by the animated value.
                    foregroundColorSpan = new ForegroundColorSpan(getDisableColor(mCurrentColor, (Float) animation.getAnimatedValue("alpha")));
                    spannable.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        } else {
            // Listeners are replaced on every call, so each frame updates this press's spannable
            // and range rather than the ones captured by an earlier press.
            mDownAnimator.removeAllUpdateListeners();
            mDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    foregroundColorSpan = new ForegroundColorSpan(getDisableColor(mCurrentColor, (Float) animation.getAnimatedValue("alpha")));
                    spannable.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        }
        float startAlpha = 1.0F;
        // Starts from the up animation's current value. If an up fade is at 0.7 when a new press
        // arrives, this runs 0.7 → 0.3 instead of jumping to 1.0 first.
        if (mUpAnimator != null && mUpAnimator.isRunning()) {
            startAlpha = (Float) mUpAnimator.getAnimatedValue("alpha");
            mUpAnimator.cancel();
        }
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", startAlpha, 0.3F);
        mDownAnimator.setValues(alpha);
        mDownAnimator.start();
    }

    /**
     * 上去动画
     */
    public void animateUp(final Spannable spannable, final int start, final int end) {
        if (mUpAnimator == null) {
            mUpAnimator = new ValueAnimator();
            mUpAnimator.setDuration(250);
            mUpAnimator.setInterpolator(mUpInterpolator);
            mUpAnimator.removeAllUpdateListeners();
            mUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    foregroundColorSpan = new ForegroundColorSpan(getDisableColor(mCurrentColor, (Float) animation.getAnimatedValue("alpha")));
                    spannable.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        } else {
            mUpAnimator.removeAllUpdateListeners();
            mUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    foregroundColorSpan = new ForegroundColorSpan(getDisableColor(mCurrentColor, (Float) animation.getAnimatedValue("alpha")));
                    spannable.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        }
        float startAlpha = 0.3F;
        // Mirrors animateDown: an interrupted down fade at 0.5 resumes from 0.5 toward 1.0 over
        // 250 ms.
        if (mDownAnimator != null && mDownAnimator.isRunning()) {
            startAlpha = (Float) mDownAnimator.getAnimatedValue("alpha");
            mDownAnimator.cancel();
        }
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", startAlpha, 1.0F);
        mUpAnimator.setValues(alpha);
        mUpAnimator.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // isTouchInArea is always evaluated first; when mCanTouchBlankArea is true the condition
        // is false and the event passes through.
        if (!isTouchInArea(event) && !mCanTouchBlankArea) {//触摸点不在文字区域且不允许触摸空白区域
            if (!doCancelEvent) {
                //发送CANCEL事件
                MotionEvent changeEvent = MotionEvent.obtain(event);
                changeEvent.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(changeEvent);
                changeEvent.recycle();
                doCancelEvent = true;
            }
            // The real event is withheld from super for as long as the touch stays outside the
            // text.
            return false;
        }
        // Clears the flag once a touch is inside again, so the next exit sends a new cancel.
        doCancelEvent = false;
        return super.dispatchTouchEvent(event);
    }

    /**
     * 是否跟随系统设置颜色
     */
    public void enableFollowSystemColor(boolean enable) {
        mEnableFollowColor = enable;
        setSpanColor(getsystemcolor());
    }

    /**
     * 获取系统色
     */
    protected int getsystemcolor() {
        setSystemColor();
        return mCurrentColor;
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setSpanColor(getsystemcolor());
    }


    /**
     * 触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Calls super first so LinkMovementMethod can perform the click; its result is what gets
        // returned when no link animation applies.
        boolean handled = super.onTouchEvent(event);
        int action = event.getAction();
        if (!(getText() instanceof Spannable)) {
            return handled;
        }
        Spannable spannable = (Spannable) getText();
        if (action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            int x2 = x - getTotalPaddingLeft();
            int y2 = y - getTotalPaddingTop();
            int x3 = x2 + getScrollX();
            int y3 = y2 + getScrollY();
            Layout layout = getLayout();
            int line = layout.getLineForVertical(y3);
            int offsetForHorizontal = layout.getOffsetForHorizontal(line, (float) x3);
            // Ignores taps past the end of the text. Example: with 20 characters, a tap far right
            // of the last glyph gives offset 20 both at x3 and one text size to the left, so no
            // span lookup happens.
            if (offsetForHorizontal >= getText().length()
                    && offsetForHorizontal == layout.getOffsetForHorizontal(line, x3 - getTextSize())) {
                return handled;
            }
            // A zero-length query at the offset returns the spans that cover that character.
            this.mLinks = spannable.getSpans(offsetForHorizontal, offsetForHorizontal, ClickableSpan.class);
            //如果未获取到可用span，也可允许继续传递事件
            VLogger.debug(TAG, "OffsetForHorizontal off=" + offsetForHorizontal);
        }
        // ACTION_MOVE and other actions skip this block and return super's result.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_CANCEL) {
            if (this.mLinks != null && this.mLinks.length > 0) {
                // When spans overlap, only the first one returned is animated.
                ClickableSpan link = this.mLinks[0];
                int start = spannable.getSpanStart(link);
                int end = spannable.getSpanEnd(link);
                // If the span was removed from the text during the gesture, getSpanStart returns
                // -1, so the method returns early.
                if (start < 0 || end < 0 || end < start) {
                    return handled;
                }
                if (action == MotionEvent.ACTION_DOWN) {
                    this.foregroundColorSpan = new ForegroundColorSpan(getDisableColor(mCurrentColor, 0.3F));
                    animateDown(spannable, start, end);
                    this.hasSpan = true;
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    this.foregroundColorSpan = new ForegroundColorSpan(mCurrentColor);
                    animateUp(spannable, start, end);
                    this.hasSpan = false;
                }
            }
            // Reports the event as unhandled whenever no link lay under the down event, even if
            // super consumed it.
            if (this.mLinks == null || this.mLinks.length == 0) {
                return false;
            }
            return true;
        }
        return handled;
    }

    /**
     * 可见性变化时刷新颜色
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Recomputes the system color and repaints the spans each time visibility changes.
        setSpanColor(getsystemcolor());
    }

    /**
     * 设置是否自动适配夜间模式
     */
    public void setAutoNightMode(boolean isAdapter) {
        this.mAutoNightMode = isAdapter;
    }


    /**
     * 是否允许触摸文字以外的空白区域
     */
    public void setCanTouchBlankArea(boolean can) {
        this.mCanTouchBlankArea = can;
    }

    public void setDefaultColor(int color) {
        // Does not repaint; the new value is used only when a later setSystemColor call falls back
        // to the default.
        this.mDefaultColor = color;
    }

    /**
     * Empty here; subclasses override it to set the base text color during init.
     */
    protected void setDefaultTextColor() {

    }

    /**
     * 添加颜色
     */
    public void setSpanColor(int color) {
        this.mCurrentColor = color;
        foregroundColorSpan = new ForegroundColorSpan(mCurrentColor);
        // The text must be a SpannableString; null or empty text returns early, and any other
        // CharSequence type fails the cast.
        SpannableString spannableString = (SpannableString) getText();
        if (TextUtils.isEmpty(spannableString)) {
            return;
        }
        int textLength = spannableString.length();
        int start2 = 0;
        // Each ClickableSpan range gets a new color span plus a RelativeSizeSpan of 1.0, which
        // leaves the text size unchanged.
        for (ClickableSpan span : spannableString.getSpans(start2, textLength, ClickableSpan.class)) {
            spannableString.setSpan(new ForegroundColorSpan(this.mCurrentColor), spannableString.getSpanStart(span), spannableString.getSpanEnd(span), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(1.0F), spannableString.getSpanStart(span), spannableString.getSpanEnd(span), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * 设置系统色
     */
    public void setSystemColor() {
        // getsystemcolor reads mCurrentColor right after this call returns, so it sees only a
        // callback that VThemeIconUtils ran synchronously; otherwise it sees the previous value.
        VThemeIconUtils.setSystemColor(getContext(), mEnableFollowColor, new VThemeIconUtils.ISystemColorRom14() {
            public void setSystemColorByDayModeRom14(int[] colorList) {
                // In day mode, index 3 is used for a single-color list and index 2 otherwise.
                mCurrentColor = VThemeIconUtils.isSingleColorList(colorList) ? colorList[3] : colorList[2];
            }

            public void setSystemColorNightModeRom14(int[] colorList) {
                // In night mode, index 0 is used for a single-color list and index 2 otherwise.
                mCurrentColor = VThemeIconUtils.isSingleColorList(colorList) ? colorList[0] : colorList[2];
            }

            public void setSystemColorRom13AndLess(float romVersion) {
                mCurrentColor = VThemeIconUtils.getPrimaryColor();
            }

            public void setViewDefaultColor() {
                // Falls back to mDefaultColor, which is initially the accent color read in init.
                mCurrentColor = mDefaultColor;
            }
        });
    }
}
