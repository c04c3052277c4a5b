/*
 * TextView that paints every ClickableSpan range in its text with one shared color, mCurrentColor,
 * and fades a touched link's alpha down to 30% on press and back to full on release or cancel. The
 * color is set at construction and resolved again from the theme on each visibility change through
 * the VThemeIconUtils callbacks. dispatchTouchEvent turns a touch that leaves the view into a
 * single cancel. onTouchEvent finds the link under the finger on ACTION_DOWN and keeps it in
 * mLinks for the later up or cancel. The two animators pass the current alpha to each other, so a
 * quick press and release never jumps in brightness.
 */
package com.torviria.widget.listitem;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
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

public class ClickableSpanTextView extends TextView {

    private static final String TAG = BuildConfig.LOG_TAG;

    private ForegroundColorSpan foregroundColorSpan;
    final Interpolator mDownInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
    final Interpolator mUpInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
    private ValueAnimator mDownAnimator;
    private ValueAnimator mUpAnimator;
    private int mCurrentColor;
    private int mDefaultColor;
    private boolean doCancelEvent;
    private boolean mEnableFollowColor = true;
    /**
     * Set only on ACTION_DOWN and kept until the next press, so the up or cancel event acts on the
     * link that was first touched, even if the finger has moved.
     */
    private ClickableSpan[] mLinks;

    public ClickableSpanTextView(Context context) {
        this(context, null);
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // Scales the alpha channel of the color, keeping its RGB part
    private int getDisableColor(int color, float alpha) {
        // For color 0xFF112233 and alpha 0.3, 255 * 0.3 = 76.5 is cut to 76 (0x4C), giving
        // 0x4C112233.
        return ((int) (alpha * Color.alpha(color)) << 24) | (0x00FFFFFF & color);
    }

    private int getSystemColor() {
        // The follow flag is combined with VThemeIconUtils.getFollowSystemColor() before it is passed on; whichever
        // callback runs assigns mCurrentColor, and that field is returned.
        VThemeIconUtils.setSystemColor(getContext(), VThemeIconUtils.getFollowSystemColor() && mEnableFollowColor,
                new VThemeIconUtils.ISystemColorRom14() {
                    @Override
                    public void setSystemColorByDayModeRom14(int[] systemColorArea) {
                        mCurrentColor = systemColorArea[2];
                    }

                    @Override
                    public void setSystemColorNightModeRom14(int[] systemColorArea) {
                        // In night mode, entry 3 of the color area is used when VThemeIconUtils.y
                        // accepts the array; otherwise entry 2 is used, the same entry as in day
                        // mode.
                        mCurrentColor = VThemeIconUtils.isSingleColorList(systemColorArea) ?
                                systemColorArea[3] : systemColorArea[2];
                    }

                    @Override
                    public void setSystemColorRom13AndLess(float romVersion) {
                        mCurrentColor = VThemeIconUtils.getPrimaryColor();
                    }

                    @Override
                    public void setViewDefaultColor() {
                        // Uses the starting color from init, or the value passed to
                        // setDefaultColor.
                        mCurrentColor = mDefaultColor;
                    }
                });
        return mCurrentColor;
    }

    private void init() {
        // The view is not focusable, and the highlight is transparent, so a link press shows only
        // the alpha fade.
        setFocusable(false);
        setHighlightColor(Color.TRANSPARENT);

        mCurrentColor = VThemeIconUtils.getAccentColor(getContext());
        // The starting color is also kept as the fallback used by setViewDefaultColor.
        mDefaultColor = mCurrentColor;

        setSpanColor(mCurrentColor);
    }

    private boolean isTouchInArea(MotionEvent event) {
        int width = this.getWidth();
        int height = this.getHeight();
        // The comparisons are strict, so a touch exactly on the left or top edge (x or y equal to
        // 0) counts as outside.
        return event.getX() > 0 && event.getX() < width && event.getY() > 0 && event.getY() < height;
    }

    public void animateDown(final Spannable spannable, final int start, final int end) {
        // Each animator is built once and reused; its update listener is replaced on every call,
        // so each frame writes to the span range passed in most recently.
        if (mDownAnimator == null) {
            mDownAnimator = new ValueAnimator();
            mDownAnimator.setDuration(200);
            mDownAnimator.setInterpolator(mDownInterpolator);
            mDownAnimator.removeAllUpdateListeners();
            mDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    foregroundColorSpan = new ForegroundColorSpan(getDisableColor(mCurrentColor,
                            (float) animation.getAnimatedValue("alpha")));
                    spannable.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        } else {
            mDownAnimator.removeAllUpdateListeners();
            mDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    foregroundColorSpan = new ForegroundColorSpan(getDisableColor(mCurrentColor,
                            (float) animation.getAnimatedValue("alpha")));
                    spannable.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        }

        // Continue from the current alpha if the up animation is still running
        float preAlpha = 1f;
        if (mUpAnimator != null && mUpAnimator.isRunning()) {
            // If the release animation is halfway, for example at alpha 0.7, the press fades from
            // 0.7 to 0.3 over 200 ms instead of jumping to 1 first.
            preAlpha = (float) mUpAnimator.getAnimatedValue("alpha");
            mUpAnimator.cancel();
        }
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", preAlpha, 0.3f);
        mDownAnimator.setValues(alpha);
        mDownAnimator.start();
    }

    public void animateUp(final Spannable spannable, final int start, final int end) {
        if (mUpAnimator == null) {
            mUpAnimator = new ValueAnimator();
            mUpAnimator.setDuration(250);
            mUpAnimator.setInterpolator(mUpInterpolator);
            mUpAnimator.removeAllUpdateListeners();
            mUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    foregroundColorSpan = new ForegroundColorSpan(getDisableColor(mCurrentColor,
                            (float) animation.getAnimatedValue("alpha")));
                    spannable.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        } else {
            mUpAnimator.removeAllUpdateListeners();
            mUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    foregroundColorSpan = new ForegroundColorSpan(getDisableColor(mCurrentColor,
                            (float) animation.getAnimatedValue("alpha")));
                    spannable.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        }

        // Continue from the current alpha if the down animation is still running
        float preAlpha = 0.3f;
        if (mDownAnimator != null && mDownAnimator.isRunning()) {
            // A release during the press fade starts from the press's current alpha and reaches 1
            // over 250 ms.
            preAlpha = (float) mDownAnimator.getAnimatedValue("alpha");
            mDownAnimator.cancel();
        }
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", preAlpha, 1f);
        mUpAnimator.setValues(alpha);
        mUpAnimator.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch inside the view clears the cancel flag, so a later exit sends a new cancel.
        if (isTouchInArea(ev)) {
            doCancelEvent = false;
            return super.dispatchTouchEvent(ev);
        } else {
            // Once the touch leaves the view, send a single cancel event
            if (!doCancelEvent) {
                // The cancel is a copy of the outside event, so onTouchEvent gets ACTION_CANCEL at
                // the exit point and fades the link back to full; later outside events are dropped
                // without dispatch until the touch comes back inside.
                MotionEvent event = MotionEvent.obtain(ev);
                event.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(event);
                event.recycle();
                doCancelEvent = true;
            }
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass runs first, so the movement method set in setSpanColor still handles the
        // link click; this method adds only the color fade.
        super.onTouchEvent(event);
        int action = event.getAction();

        if (!(getText() instanceof Spannable)) {
            return false;
        }

        Spannable text = (Spannable) getText();

        if (action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // The touch point is moved into layout coordinates: padding is subtracted and scroll
            // is added.
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();
            x += getScrollX();
            y += getScrollY();

            Layout layout = getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Touch lies past the end of the text
            if (off >= getText().length() && off == layout.getOffsetForHorizontal(line, x - getTextSize())) {
                return false;
            }

            mLinks = text.getSpans(off, off, ClickableSpan.class);
        }

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_CANCEL) {
            if (mLinks != null && mLinks.length > 0) {
                ClickableSpan link = mLinks[0];
                int start = text.getSpanStart(link);
                int end = text.getSpanEnd(link);

                // A link that has been removed from the text reports -1 for its range, which ends
                // handling here.
                if (start < 0 || end < 0 || end < start) {
                    return false;
                }

                if (action == MotionEvent.ACTION_DOWN) {
                    foregroundColorSpan = new ForegroundColorSpan(getDisableColor(mCurrentColor, 0.3f));
                    animateDown(text, start, end);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    foregroundColorSpan = new ForegroundColorSpan(mCurrentColor);
                    animateUp(text, start, end);
                }
            }

            // Returning true on ACTION_DOWN keeps the following up or cancel coming to this view;
            // ACTION_MOVE and other actions always return false.
            return mLinks != null && mLinks.length > 0;
        }

        return false;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The theme color is resolved again each time visibility changes, so color changes made
        // while the view was hidden show up when it appears.
        setSpanColor(getSystemColor());
    }

    public void setDefaultColor(int mDefaultColor) {
        // Only stored; it is used the next time the color is resolved, on a visibility change.
        this.mDefaultColor = mDefaultColor;
    }

    public void setFollowSystemColor(boolean enable) {
        mEnableFollowColor = enable;
    }

    public void setSpanColor(int color) {
        // Only text that is a SpannedString or SpannableString is colored; plain strings and other
        // spannable text are left as they are.
        if (!(getText() instanceof SpannedString) && !(getText() instanceof SpannableString)) {
            return;
        }

        // Setting a movement method turns the text into a SpannableString
        setMovementMethod(LinkMovementMethod.getInstance());

        mCurrentColor = color;
        foregroundColorSpan = new ForegroundColorSpan(mCurrentColor);

        // This cast relies on the text being a SpannableString, converted just above if needed.
        SpannableString string = (SpannableString) getText();
        int len = string.length();
        ClickableSpan[] spans = string.getSpans(0, len, ClickableSpan.class);
        for (ClickableSpan span : spans) {
            // Each ClickableSpan range gets its own foreground span in the new color; the
            // ClickableSpans themselves stay in place.
            string.setSpan(new ForegroundColorSpan(mCurrentColor),
              string.getSpanStart(span), string.getSpanEnd(span), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

}
