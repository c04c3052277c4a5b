package com.torviria.core.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View setters of the toolbar, tabs and blank view. Each tolerates a null view and, where a
 * value is unchanged, does not touch the view (no extra layout pass).
 */
public final class ViewUtils {
    private static final long MARK_FADE_DURATION = 250;

    private ViewUtils() {
    }

    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static boolean isVisibleView(View view) {
        return isVisible(view);
    }

    public static boolean isEnabled(View view) {
        return view != null && view.isEnabled();
    }

    public static boolean isRtl(View view) {
        return ViewDirectionUtils.isRtl(view);
    }

    public static float getAlpha(View view) {
        return view == null ? 1f : view.getAlpha();
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void setViewVisibility(View view, int visibility) {
        setVisibility(view, visibility);
    }

    public static void setAlpha(View view, float alpha) {
        if (view != null && view.getAlpha() != alpha) {
            view.setAlpha(alpha);
        }
    }

    public static void setViewTranslationAlpha(View view, float alpha) {
        setAlpha(view, alpha);
    }

    public static void setEnabled(View view, boolean enabled) {
        if (view != null && view.isEnabled() != enabled) {
            view.setEnabled(enabled);
        }
    }

    public static void setEnabledState(View view, boolean enabled) {
        setEnabled(view, enabled);
    }

    public static void setFocusableState(View view, boolean focusable) {
        if (view != null) {
            view.setFocusable(focusable);
        }
    }

    public static void setDefaultFocusState(View view, boolean highlight) {
        if (view != null) {
            view.setDefaultFocusHighlightEnabled(highlight);
        }
    }

    public static void setClipChildren(ViewGroup group, boolean clip) {
        if (group != null) {
            group.setClipChildren(clip);
        }
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setClickListenerSafe(View view, View.OnClickListener listener) {
        setOnClickListener(view, listener);
    }

    public static void setContentDescription(View view, CharSequence description) {
        if (view != null) {
            view.setContentDescription(description);
        }
    }

    public static void setImportantForAccessibility(View view, boolean important) {
        if (view != null) {
            view.setImportantForAccessibility(important ? View.IMPORTANT_FOR_ACCESSIBILITY_YES
                    : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    public static void setAccessibilityLiveRegion(View view, int mode) {
        if (view != null) {
            view.setAccessibilityLiveRegion(mode);
        }
    }

    public static void setAccessibilityDelegate(View view, View.AccessibilityDelegate delegate) {
        if (view != null) {
            view.setAccessibilityDelegate(delegate);
        }
    }

    public static void setTraversalBefore(View view, View before) {
        if (view != null && before != null) {
            view.setAccessibilityTraversalBefore(before.getId());
        }
    }

    public static void setTraversalAfter(View view, View after) {
        if (view != null && after != null) {
            view.setAccessibilityTraversalAfter(after.getId());
        }
    }

    /** What talkback reads for a text view: its description, else its text. */
    public static CharSequence getTalkbackText(TextView view) {
        if (view == null) {
            return "";
        }
        CharSequence description = view.getContentDescription();
        return TextUtils.isEmpty(description) ? view.getText() : description;
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null && !TextUtils.equals(view.getText(), text)) {
            view.setText(text);
        }
    }

    public static void setTextColor(TextView view, ColorStateList colors) {
        if (view != null && colors != null) {
            view.setTextColor(colors);
        }
    }

    public static void setTextSize(TextView view, int unit, int size) {
        if (view != null) {
            view.setTextSize(unit, size);
        }
    }

    public static void setTag(View view, int key, Object value) {
        ViewTagUtils.setTag(view, key, value);
    }

    public static Object getTag(View view, int key) {
        return ViewTagUtils.getTag(view, key);
    }

    public static Object getViewTag(View view, int key) {
        return ViewTagUtils.getTag(view, key);
    }

    public static void setViewBackground(View view, Drawable background) {
        if (view != null) {
            view.setBackground(background);
        }
    }

    /** alpha from 0 to 1 as the drawable's 0 to 255. */
    public static void setDrawableAlpha(Drawable drawable, float alpha) {
        if (drawable != null) {
            drawable.setAlpha(Math.round(alpha * 255));
        }
    }

    public static void setDrawableTint(Drawable drawable, ColorStateList tint, PorterDuff.Mode mode) {
        if (drawable != null) {
            drawable.setTintList(tint);
            drawable.setTintMode(mode);
        }
    }

    /** See ColorUtils.withAlpha. */
    public static int withAlpha(int color, float fraction) {
        return ColorUtils.withAlpha(color, fraction);
    }

    public static int getColorWithAlpha(int color, float fraction) {
        return ColorUtils.withAlpha(color, fraction);
    }

    /** An icon view that keeps its picture's proportions, centred. */
    public static void applyDefaultStyle(ImageView view) {
        if (view != null) {
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            view.setAdjustViewBounds(true);
        }
    }

    public static void addOnPreDrawListener(View view, ViewTreeObserver.OnPreDrawListener listener) {
        if (view != null) {
            view.getViewTreeObserver().addOnPreDrawListener(listener);
        }
    }

    /** Fades a mark drawable (already in the view's overlay) in. */
    public static void addMarkDrawable(View view, Drawable mark, Animator.AnimatorListener listener) {
        fadeMark(mark, 0, 255, listener);
    }

    /** Fades a mark drawable out; the listener removes it when the fade ends. */
    public static void removeMarkDrawable(View view, Drawable mark, Animator.AnimatorListener listener) {
        fadeMark(mark, 255, 0, listener);
    }

    private static void fadeMark(Drawable mark, int from, int to, Animator.AnimatorListener listener) {
        if (mark == null) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofInt(mark, "alpha", from, to);
        animator.setDuration(MARK_FADE_DURATION);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    public static void setWidth(View view, int width) {
        setWidthHeight(view, width, view == null || view.getLayoutParams() == null ? 0 : view.getLayoutParams().height);
    }

    public static void setHeight(View view, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height != height) {
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }

    public static void setLayoutHeight(View view, int height) {
        setHeight(view, height);
    }

    public static void setWidthHeight(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && (lp.width != width || lp.height != height)) {
            lp.width = width;
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }

    public static void setMarginTop(View view, int top) {
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        if (lp != null && lp.topMargin != top) {
            lp.topMargin = top;
            view.setLayoutParams(lp);
        }
    }

    public static void setMarginBottom(View view, int bottom) {
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        if (lp != null && lp.bottomMargin != bottom) {
            lp.bottomMargin = bottom;
            view.setLayoutParams(lp);
        }
    }

    public static void setMarginStart(View view, int start) {
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        if (lp != null && lp.getMarginStart() != start) {
            lp.setMarginStart(start);
            view.setLayoutParams(lp);
        }
    }

    public static void setMarginStartEnd(View view, int start, int end) {
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        if (lp != null && (lp.getMarginStart() != start || lp.getMarginEnd() != end)) {
            lp.setMarginStart(start);
            lp.setMarginEnd(end);
            view.setLayoutParams(lp);
        }
    }

    public static void setPaddingStartEnd(View view, int start, int top, int end, int bottom) {
        if (view != null) {
            view.setPaddingRelative(start, top, end, bottom);
        }
    }

    public static void setTopPadding(View view, int top) {
        if (view != null && view.getPaddingTop() != top) {
            view.setPaddingRelative(view.getPaddingStart(), top, view.getPaddingEnd(), view.getPaddingBottom());
        }
    }

    private static ViewGroup.MarginLayoutParams marginParams(View view) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            return (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        }
        return null;
    }
}
