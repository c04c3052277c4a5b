/*
 * A TextView that paints every ClickableSpan in its text with an accent color and fades the
 * touched link's alpha on press and release. On construction it installs LinkMovementMethod, sets
 * a transparent highlight, and colors all link ranges through setSpanColor. On ACTION_DOWN,
 * onTouchEvent finds the link under the finger and calls animateDown, which fades toward 0.3
 * alpha. On up or cancel, animateUp returns it to full alpha. Each animation starts from the
 * other's current value if that one is still running. dispatchTouchEvent turns a touch that leaves
 * the view into a single cancel, and visibility changes re-resolve the color through
 * getSystemColor.
 */
package com.torviria.widget.vclickdrawable;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VLogger;

/**
 * <p>
 * 带点击链接的文本，在系统默认的color基础上增加黑暗白天模式及跟随系统色的支持
 */
public class ClickableSpanTextView extends TextView {

    /**
     * Log tag built from a fixed prefix and the library version; onTouchEvent uses it for its
     * debug log.
     */
    private static final String TAG = "vclickdrawable_"+ BuildConfig.AAR_VERSION;

    //移动轨迹逆运动采用系统精细缓动曲线
    final Interpolator mDownInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
    /**
     * Uses the same control points as the press curve, so press and release share one easing.
     */
    final Interpolator mUpInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
    /**
     * Clickable spans found at the ACTION_DOWN offset, kept for the UP and CANCEL events of the
     * same gesture; null when the press landed past the end of the text.
     */
    private ClickableSpan[] mLinks;
    private ForegroundColorSpan foregroundColorSpan;
    private ValueAnimator mDownAnimator;
    private ValueAnimator mUpAnimator;
    /**
     * Set once a synthetic cancel has been sent for a touch that left the view, so only one is
     * sent until the touch comes back inside.
     */
    private boolean doCancelEvent;
    /**
     * True between a press on a link and its release or cancel.
     */
    private boolean hasSpan;

    /**
     * Passed to the theme helper in getSystemColor together with the night-mode adapt flag.
     */
    private boolean mEnableFollowColor = true;//是否跟随系统强调色变化
    protected Context mContext;
    /**
     * Base color whose alpha both animations scale; overwritten by setSpanColor and by the
     * getSystemColor callbacks.
     */
    private int mCurrentColor;                //当前span的具体值
    /**
     * Fallback color used when the helper chooses setViewDefaultColor; starts as the accent color.
     */
    private int mDefaultColor;                //当前默认的span值

    public ClickableSpanTextView(Context context) {
        this(context, null);
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ClickableSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * 获取对应的disable颜色状态
     *
     * @param color pressedColor
     * @param factor disable alpha，范围0-1
     * @return 按压状态颜色
     */
    private int getDisableColor(int color, float factor) {
        // Only alpha is scaled and RGB is kept. For example, 0xFF3366CC with factor 0.3 gives
        // (int)(255*0.3)=76, so the result is 0x4C3366CC.
        int alpha = (int) (Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    private void init() {
        // LinkMovementMethod is what fires ClickableSpan clicks; onTouchEvent reaches it through
        // super.onTouchEvent.
        setMovementMethod(LinkMovementMethod.getInstance());
        //链接点击后的高亮色设置为透明
        setHighlightColor(Color.TRANSPARENT);
        mDefaultColor = VThemeIconUtils.getAccentColor(getContext());
        mCurrentColor = mDefaultColor;
        // Colors whatever links the text already holds at construction time.
        setSpanColor(mCurrentColor);
    }

    /**
     * 触摸时判断是否触摸点是否在范围内
     *
     * @param event 触摸事件
     * @return 是否
     */
    private boolean isTouchInArea(MotionEvent event) {
        final int w = getWidth();
        final int h = getHeight();
        // Strict comparisons, so a coordinate exactly at 0 or at the width or height counts as
        // outside.
        return event.getX() > 0 && event.getX() < w && event.getY() > 0 && event.getY() < h;
    }

    /**
     * Fades the given range from its current alpha to 0.3 over 200 ms. The update listener is
     * replaced on every call because it captures this press's spannable and range; a kept listener
     * would keep painting the previous range.
     */
    public void animateDown(Spannable clickableSpan, int start, int end) {
        if (null == mDownAnimator) {
            mDownAnimator = new ValueAnimator();
            mDownAnimator.setDuration(200);
            mDownAnimator.setInterpolator(mDownInterpolator);
            mDownAnimator.removeAllUpdateListeners();
            mDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame attaches a new ForegroundColorSpan with mCurrentColor scaled by
                    // the animated alpha.
                    foregroundColorSpan = new ForegroundColorSpan(getDisableColor(mCurrentColor, (float) animation.getAnimatedValue("alpha")));
                    clickableSpan.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        } else {
            mDownAnimator.removeAllUpdateListeners();
            mDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    foregroundColorSpan = new ForegroundColorSpan(getDisableColor(mCurrentColor, (float) animation.getAnimatedValue("alpha")));
                    clickableSpan.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                }
            });
        }

        //取决是否有逆动画没执行完成
        float f = 1.0f;
        // If the release fade is still running, the press starts from its current value instead of
        // jumping back to 1.0. For example, an up animation at 0.6 makes this run 0.6 to 0.3.
        if (mUpAnimator != null && mUpAnimator.isRunning()) {
            f = (float) mUpAnimator.getAnimatedValue("alpha");
            mUpAnimator.cancel();
        }
        // Values are set on every call because the start value changes from call to call.
        PropertyValuesHolder holderColor = PropertyValuesHolder.ofFloat("alpha", f, 0.3f);
        mDownAnimator.setValues(holderColor);
        mDownAnimator.start();
    }

    /**
     * Mirror of animateDown: restores the range to full alpha over 250 ms, with the listener
     * rebound to this range.
     */
    public void animateUp(Spannable clickableSpan, int start, int end) {
        if (null == mUpAnimator) {
            mUpAnimator = new ValueAnimator();
            mUpAnimator.setDuration(250);
            mUpAnimator.setInterpolator(mUpInterpolator);
            mUpAnimator.removeAllUpdateListeners();
            mUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    foregroundColorSpan = new ForegroundColorSpan(getDisableColor(mCurrentColor, (float) animation.getAnimatedValue("alpha")));
                    clickableSpan.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        } else {
            mUpAnimator.removeAllUpdateListeners();
            mUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    foregroundColorSpan = new ForegroundColorSpan(getDisableColor(mCurrentColor, (float) animation.getAnimatedValue("alpha")));
                    clickableSpan.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        }

        float f = 0.3f;
        // A release during the press fade starts from the current value. For example, releasing
        // when the down animation is at 0.5 runs 0.5 to 1.0.
        if (mDownAnimator != null && mDownAnimator.isRunning()) {
            f = (float) mDownAnimator.getAnimatedValue("alpha");
            mDownAnimator.cancel();
        }
        PropertyValuesHolder holderColor = PropertyValuesHolder.ofFloat("alpha", f, 1.0f);
        mUpAnimator.setValues(holderColor);
        mUpAnimator.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Inside the view the event passes through normally, and the flag is reset so a later exit
        // sends a new cancel.
        if (isTouchInArea(event)) {
            doCancelEvent = false;
            return super.dispatchTouchEvent(event);
        } else {
            // On the first event outside the view, a copy is sent as ACTION_CANCEL so that
            // onTouchEvent restores the link and LinkMovementMethod ends the press. Later outside
            // events are dropped and return false.
            if (!doCancelEvent) {
                MotionEvent cancelEvent = MotionEvent.obtain(event);
                cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancelEvent);
                // The copy came from MotionEvent.obtain, so it is recycled once it has been
                // dispatched.
                cancelEvent.recycle();
                doCancelEvent = true;
            }
            return false;
        }
    }

    /**
     * 是否跟随系统色，同setFollowSystemColor
     *
     * @param enable
     */
    @Deprecated
    public void enableFollowSystemColor(boolean enable) {
        setFollowSystemColor(enable);
    }

    /**
     * Asks VThemeIconUtils.setSystemColor which case applies. Each callback writes mCurrentColor,
     * and the method returns whatever value it holds once that call returns.
     */
    protected int getSystemColor() {
        VThemeIconUtils.setSystemColor(getContext(), VThemeIconUtils.isNightModeAdaptEnabled() && mEnableFollowColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setSystemColorByDayModeRom14(int[] colors) {
                mCurrentColor = colors[2];
            }

            @Override
            public void setSystemColorNightModeRom14(int[] colors) {
                // In night mode it takes the fourth entry when the helper reports a single-color
                // list, and the third entry otherwise.
                mCurrentColor = VThemeIconUtils.isSingleColorList(colors) ? colors[3] : colors[2];
            }

            @Override
            public void setSystemColorRom13AndLess(float romVersion) {
                mCurrentColor = VThemeIconUtils.getPrimaryColor();
            }

            @Override
            public void setViewDefaultColor() {
                // This is where a value from setDefaultColor takes effect.
                mCurrentColor = mDefaultColor;
            }
        });
        return mCurrentColor;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Super runs first so LinkMovementMethod still handles the click. Its result is returned
        // for non-spannable text, for presses off a link and for MOVE events.
        boolean touch = super.onTouchEvent(event);
        int action = event.getAction();
        if (!(getText() instanceof Spannable)) {
            return touch;
        }
        Spannable clickableSpan = (Spannable) getText();
        if (action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Converts view coordinates to layout coordinates by subtracting total padding
            // (padding plus compound drawables) and adding scroll. For example, x=120 with total
            // left padding 20 and scrollX 0 gives 100.
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();

            x += getScrollX();
            y += getScrollY();

            Layout layout = getLayout();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);

            // An offset equal to the text length means the touch is at or past the last character.
            // It is accepted only if stepping one text size left gives a different offset. For
            // length 10, a touch far right of the last line returns 10 both times and is ignored.
            if (offset < getText().length() || (offset >= getText().length() && offset != layout.getOffsetForHorizontal(line, x - getTextSize()))) {
                // A zero-width query returns the clickable spans that cover the offset.
                mLinks = clickableSpan.getSpans(offset, offset, ClickableSpan.class);
                VLogger.debug(TAG, "OffsetForHorizontal off=" + offset);
            } else {
                // Cleared so the following UP or CANCEL does not animate a link from an earlier
                // gesture.
                mLinks = null;
                return touch;
            }
        }

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_CANCEL) {
            if (null != mLinks && mLinks.length > 0) {
                // When links overlap, only the first one returned is animated.
                ClickableSpan clickableSpanChild = mLinks[0];
                int start = clickableSpan.getSpanStart(clickableSpanChild);
                int end = clickableSpan.getSpanEnd(clickableSpanChild);
                // A span no longer in the text reports -1 for its start and end, so no animation
                // runs.
                if (start < 0 || end < 0 || end < start)
                    return touch;
                if (action == MotionEvent.ACTION_DOWN) {
                    foregroundColorSpan = new ForegroundColorSpan(getDisableColor(mCurrentColor, 0.3f));
                    animateDown(clickableSpan, start, end);
                    hasSpan = true;
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    foregroundColorSpan = new ForegroundColorSpan(mCurrentColor);
                    animateUp(clickableSpan, start, end);
                    hasSpan = false;
                }
            }

            // Returning true for a link gesture keeps the follow-up events coming to this view;
            // false lets a press that is not on a link go to the parent.
            if (null == mLinks || mLinks.length == 0) {
                // 当前点击事件不做消费
                return false;
            } else {
                // 当前点击事件需要做消费
                return true;
            }
        }
        return touch;
    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Re-resolves the color on each visibility change so theme changes made while hidden are
        // applied.
        setSpanColor(getSystemColor());
    }

    /**
     * 设置默认color值
     *
     * @param colorId
     */
    public void setDefaultColor(int colorId) {
        // Only stored. The value is used directly as a color int and is applied the next time
        // getSystemColor falls back to the default.
        mDefaultColor = colorId;
    }

    /**
     * 设置是否跟随系统强调色
     *
     * @param enable
     */
    public void setFollowSystemColor(boolean enable) {
        // Read at the next getSystemColor, which runs on a visibility change.
        mEnableFollowColor = enable;

    }

    /**
     * 设置对应的颜色值
     *
     * @param color
     */
    public void setSpanColor(int color) {
        // Stores the base color, then adds a ForegroundColorSpan over every ClickableSpan range.
        // getText() must be a SpannableString for the cast to succeed.
        mCurrentColor = color;
        foregroundColorSpan = new ForegroundColorSpan(mCurrentColor);
        SpannableString spanText = (SpannableString) this.getText();
        int textLenth = spanText.length();
        ClickableSpan[] ourSpan = spanText.getSpans(0, textLenth, ClickableSpan.class);
        for (ClickableSpan span : ourSpan) {
            spanText.setSpan(new ForegroundColorSpan(mCurrentColor), spanText.getSpanStart(span),
                    spanText.getSpanEnd(span), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

}
