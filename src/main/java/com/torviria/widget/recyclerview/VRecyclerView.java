/*
 * Extends RecyclerView with three features: flashing an item's background, scrolling back to the
 * top, and passing translation changes on to listeners. A highlight request is posted with a delay
 * and lands in hidlightBackgroundInternal. That method asks getChildIndexOfLightItemPos for the
 * child; if the item is not fully on screen, it can scroll there and try again once scrolling goes
 * idle. The highlight either fades a translucent color in and out over the saved background, or,
 * when the system animator duration scale is "0", shows the color and restores it after a delay.
 * Fields such as mChildView, mPreHightlightBackground, mColorDrawale, mRestoreRunnable and
 * hidlightInOut carry one highlight's state between these steps and its callbacks. onScrolled
 * keeps running scroll totals that the scrollTopBack overloads use to compute how far to scroll
 * back.
 */
package com.torviria.widget.recyclerview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.torviria.core.utils.DebugUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.LayoutManagerUtils;
import com.torviria.core.utils.NotifyStateListener;
import com.torviria.core.utils.ReflectUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.ThumbnailCache;
import com.torviria.core.utils.VLogger;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.vclickdrawable.VListItemSelectorDrawable;

import java.util.HashSet;
import java.util.Set;

public class VRecyclerView extends RecyclerView {

    private static final String TAG = "VRecyclerView";
    /**
     * Fade-in then fade-out set of the current highlight; cancelled at the start of every new
     * highlight so only one set runs at a time.
     */
    private AnimatorSet hidlightInOut;
    /**
     * Read by onKeyScrollTopBack and overwritten by every call to the four-argument scrollTopBack.
     */
    private boolean mIsSpringEffect;
    /**
     * Running total of horizontal scroll from onScrolled; totals within -1..1 are snapped to 0.
     */
    private int mScrolledDx;
    private int mScrolledDy;
    /**
     * Delay in milliseconds used by the one-argument highlightBackground before the highlight
     * starts.
     */
    private long mHighlightDelay = 600;
    /**
     * Fade-in and fade-out lengths; when animations are off, their sum (700 ms by default) is how
     * long the static color stays.
     */
    private long mHighlightInDuration = 350;
    private long mHighlightOutDuration = 350;
    /**
     * Background the highlighted child had before the highlight; put back when the fade-out ends
     * or either fade is cancelled.
     */
    private Drawable mPreHightlightBackground = null;
    /**
     * Highlight color with alpha 0, the fully transparent end of the fade.
     */
    @ColorInt
    private int mHighlightColorStart = 0;
    /**
     * Highlight color with alpha 38 (0.15 × 255), the strongest point of the fade.
     */
    @ColorInt
    private int mHighlightColorEnd = 0;
    /**
     * Shared between highlights; the update listeners create it only when none exists yet and
     * otherwise just recolor it.
     */
    private ColorDrawable mColorDrawale = null;
    /**
     * Child being highlighted; the animator callbacks read this field at the moment they fire.
     */
    private View mChildView = null;
    /**
     * Restore step of the no-animation path; it acts only while it is still the value stored here.
     */
    private Runnable mRestoreRunnable = null;
    /**
     * Listeners notified by setTranslationX, setTranslationY and setTranslationZ; as a HashSet it
     * ignores duplicate adds and has no set order.
     */
    private Set<VViewTranslationListener> mVViewTranslationListeners = new HashSet<>();
    /**
     * When false, the matching setter skips moving this view but still notifies listeners.
     */
    private boolean translationXEnable = true;
    private boolean translationYEnable = true;
    private boolean translationZEnable = true;
    /**
     * Type codes passed to invokeTranslationListener to pick the axis.
     */
    private static final int TRANSLATION_TYPE_X = 1;
    private static final int TRANSLATION_TYPE_Y = 2;
    private static final int TRANSLATION_TYPE_Z = 3;
    /**
     * Layer ids of the highlight LayerDrawable, equal to the layer indexes 0 and 1.
     */
    private final static int SRC_DRAWABLE = 0;
    private final static int HIGHLIGHT_DRAWABLE = 1;
    /**
     * Default scrollTopBack duration in milliseconds.
     */
    private final static int SCROLL_DURATION = 1000;
    /**
     * Cleared by cancelHighlightBackground and set again by each highlightBackground call; checked
     * first in hidlightBackgroundInternal, so delayed or post-scroll runs become no-ops after a
     * cancel.
     */
    private boolean highlightBackground = true;
    /**
     * Written by the system-color callbacks in getDefaultHightColor, then returned by it.
     */
    private int defaultHightColor;
    /**
     * Exact setting string that isAnimatorDurationScaleDisable treats as animations switched off.
     */
    private static final String ANIMATION_OFF_VALUE = "0";
    private static final String ANIMATION_ON_VALUE = "1";
    /**
     * Whether a highlight target that is not fully visible is scrolled to first.
     */
    private boolean mNeedScroll = true;
    /**
     * Read once in the constructor, so later changes to the global theme are not seen by this
     * view.
     */
    private final boolean isApplyGlobalTheme;
    /**
     * Cubic curve with control points (0.2, 0.9) and (0.1, 1) that moves fast early and slows into
     * the end; used for smooth scrolls.
     */
    private Interpolator bezierinterpolator = new PathInterpolator(0.2f, 0.9f, 0.1f, 1f);

    public VRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public VRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DebugUtils.showDebugBadge(this, "5.0.2.0");
        // Cached for getDefaultHightColor, which uses it to decide whether to look up a themed
        // highlight color by name.
        isApplyGlobalTheme = GlobalThemeUtils.isGlobalThemeEnabled(context);
    }

    /*******************************************************************************************************************
     * 方法名 ：setIsSpringEffect
     * 功 能 ：设置滑动到顶部时是否使用弹性动画效果
     ******************************************************************************************************************/
    public void setIsSpringEffect(boolean isSpringEffect) {
        // Only stored; onKeyScrollTopBack reads it later.
        this.mIsSpringEffect = isSpringEffect;
    }

    /*******************************************************************************************************************
     * 方法名 ：smoothScrollToPositionWithOffset
     * 功 能 ：精准滑动
     ******************************************************************************************************************/
    public void smoothScrollToPositionWithOffset(final int position, int offset) {
        // Builds a smooth scroller that uses the bezier curve and stops at the given offset from
        // the target item.
        LinearSmoothScrollerOffset smoothScroller = new LinearSmoothScrollerOffset(getContext(), bezierinterpolator);
        smoothScroller.setOffset(offset);
        // Gives the scroller the layout direction found by getReverseLayout.
        smoothScroller.setReverseLayout(getReverseLayout());
        smoothScroller.setTargetPosition(position);
        LayoutManager layoutManager = getLayoutManager();
        // Needs a layout manager to be set; with none, getLayoutManager returns null and this call
        // throws.
        layoutManager.startSmoothScroll(smoothScroller);
    }

    /**
     * Reverse flag of a linear or staggered grid manager; false for any other manager or for none,
     * since instanceof is false for null.
     */
    protected boolean getReverseLayout() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).getReverseLayout();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getReverseLayout();
        }
        return false;
    }

    /**
     * For a staggered grid, takes index 0 of the per-span array via getValueOrDefault with -1 as
     * default; -1 also for other managers or none.
     */
    protected int findFirstCompletelyVisibleItemPosition() {
        LayoutManager layoutManager = this.getLayoutManager();
        int result = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            result = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] lastPositions = staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(null);
            result = NotifyStateListener.getValueOrDefault(lastPositions, 0, -1);
        }
        return result;
    }

    /**
     * Same lookup as above for the last fully visible item, using index 0 of the per-span array
     * for staggered grids.
     */
    protected int findLastCompletelyVisibleItemPosition() {
        LayoutManager layoutManager = this.getLayoutManager();
        int result = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            result = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] lastPositions = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null);
            result = NotifyStateListener.getValueOrDefault(lastPositions, 0, -1);
        }
        return result;
    }

    /**
     * First item at least partly visible, looked up the same way; used to turn an adapter position
     * into a child index.
     */
    protected int findFirstVisibleItemPosition() {
        LayoutManager layoutManager = this.getLayoutManager();
        int result = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            result = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] lastPositions = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
            result = NotifyStateListener.getValueOrDefault(lastPositions, 0, -1);
        }
        return result;
    }

    /**
     * Last item at least partly visible, looked up the same way as the other three.
     */
    protected int findLastVisibleItemPosition() {
        LayoutManager layoutManager = this.getLayoutManager();
        int result = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            result = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] lastPositions = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
            result = NotifyStateListener.getValueOrDefault(lastPositions, 0, -1);
        }
        return result;
    }

    @Nullable
    private int getChildIndexOfLightItemPos(final int itemPosition, final int highLightColor) {
        String msg = "";
        if (getAdapter() == null || getAdapter().getItemCount() <= 0) {
            msg = "hidlightBackgroundInternal: your adapter itemCount is zero; or your adapter is null";
            VLogger.e(TAG, msg);
            return -1;
        }

        if (itemPosition < 0 || getAdapter().getItemCount() <= itemPosition) {
            msg = "hidlightBackgroundInternal: itemPosition is not avaliable; itemPosition = " + itemPosition;
            VLogger.e(TAG, msg);
            return -1;
        }
        // The fully visible range is used, so a target that is only partly shown counts as off
        // screen and gets scrolled to.
        int firstVisiableItemPosition = findFirstCompletelyVisibleItemPosition();
        int lastVisiableItemPosition = findLastCompletelyVisibleItemPosition();
        if (firstVisiableItemPosition < 0 || lastVisiableItemPosition < 0) {
            msg = "hidlightBackgroundInternal: your layoutMananger【" + LayoutManagerUtils.getLayoutManagerName(getLayoutManager()) + "】 is not support;please Rewrite Method 【VRecyclerView#getFirstVisiblePosition】";
            VLogger.e(TAG, msg);
            return -1;
        }
        // The index counts from the first partly visible item, because that is child 0. Example:
        // partly visible from 4, fully visible from 5, item 6 gives index 6 - 4 = 2.
        if (itemPosition >= firstVisiableItemPosition && itemPosition <= lastVisiableItemPosition) {
            firstVisiableItemPosition = findFirstVisibleItemPosition();
            msg = "getChildIndexOfLightItemPos: itemPosition : " + itemPosition + " , firstVisiableItemPosition : " + firstVisiableItemPosition;
            VLogger.d(TAG, msg);
            return itemPosition - firstVisiableItemPosition;
        } else {// 不在屏幕上 需要先滑动到目标位置
            // Off screen: returns -1 right away so the caller stops; the one-shot listener below
            // repeats the highlight once scrolling settles.
            if (mNeedScroll) {
                smoothScrollToPositionWithOffset(itemPosition, 0);
                addOnScrollListener(new OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        VLogger.i(TAG, "onScrollStateChanged: newState = " + newState);
                        switch (newState) {//滑动停止时
                            case SCROLL_STATE_IDLE:
                                // The listener removes itself first so it fires only once; the
                                // repeated call checks highlightBackground again, so a cancel
                                // during the scroll still takes effect.
                                removeOnScrollListener(this);
                                hidlightBackgroundInternal(itemPosition, highLightColor);
                                break;
                        }
                    }
                });
            }
        }
        return -1;
    }

    /*******************************************************************************************************************
     * 方法名 ：highlightBackground
     * 功 能 ：设置item背景高亮
     ******************************************************************************************************************/
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void highlightBackground(final int itemPosition) {
        highlightBackground = true;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                hidlightBackgroundInternal(itemPosition, 0);
            }
        }, mHighlightDelay);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void highlightBackground(final int itemPosition, final long delayTime) {
        highlightBackground = true;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                hidlightBackgroundInternal(itemPosition, 0);
            }
        }, delayTime);
    }

    /*******************************************************************************************************************
     * 方法名 ：highlightBackground
     * 功 能 ：设置item背景高亮
     ******************************************************************************************************************/
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void highlightBackground(final int itemPosition, final long delayTime, @ColorInt final int highLightColor) {
        highlightBackground = true;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                hidlightBackgroundInternal(itemPosition, highLightColor);
            }
        }, delayTime);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void hidlightBackgroundInternal(final int itemPosition, @ColorInt final int highLightColor) {
        if (!highlightBackground) {
            VLogger.i(TAG, "hidlightBackgroundInternal: itemPosition : " + itemPosition + " , highlightBackground : " + highlightBackground);
            return;
        }
        if (hidlightInOut != null) {
            // Cancelling fires onAnimationCancel, which puts the earlier background back on the
            // earlier child while both fields still refer to it.
            hidlightInOut.cancel();
        }
        // A pending restore from the no-animation path is applied now for the same reason.
        if (mRestoreRunnable != null) {
            // Runs the restore now; it clears mRestoreRunnable, so the copy still posted on the
            // view finds a different value later and does nothing.
            mRestoreRunnable.run();
        }
        // May start a scroll and return -1; the scroll listener then calls this method again.
        int childIndex = getChildIndexOfLightItemPos(itemPosition, highLightColor);
        if (childIndex < 0) {
            VLogger.e(TAG, "hidlightBackgroundInternal: cur posItemView is not  visiable， and scroll To  this position;");
            return;
        }
        // For linear managers the child is found by adapter position; for any other manager, by
        // the computed child index.
        if (getLayoutManager() instanceof LinearLayoutManager) {
            int firstVisibleItemPosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
            VLogger.d(TAG, "hidlightBackgroundInternal: firstVisibleItemPosition : " + firstVisibleItemPosition);
            mChildView = getLayoutManager().findViewByPosition(itemPosition);
        } else {
            mChildView = getChildAt(childIndex);
        }
        VLogger.i(TAG, "hidlightBackgroundInternal: childIndex : " + childIndex + " , mChildView : " + mChildView);
        if (mChildView == null) {
            VLogger.d(TAG, "hidlightBackgroundInternal can't get child, pls check childIndex.");
            return;
        }
        // Example: 0xFF3366FF gives start 0x003366FF and end 0x263366FF.
        int tempHighLightColor = highLightColor == 0 ? getDefaultHightColor() : highLightColor;
        mHighlightColorStart = getColorWithAlpha(0f, tempHighLightColor);
        mHighlightColorEnd = getColorWithAlpha(0.15f, tempHighLightColor);
        // Saved before the background is replaced, so every exit path can put it back.
        mPreHightlightBackground = mChildView.getBackground();
        // A selector background whose highlightBackgroundInternal returns true takes over the
        // highlight, so nothing more happens here.
        if (mPreHightlightBackground instanceof VListItemSelectorDrawable && ((VListItemSelectorDrawable) mPreHightlightBackground).highlightBackgroundInternal()) {
            return;
        }
        // True when the global animator duration scale setting is exactly "0".
        boolean animatorDurationEnabled = isAnimatorDurationScaleDisable();
        VLogger.i(TAG, "hidlightBackgroundInternal: animatorDurationScaleDisable = " + animatorDurationEnabled + ";mHighlightColorStart = " + mHighlightColorStart + ";mHighlightColorEnd = " + mHighlightColorEnd + ";mPreHightlightBackground = " + mPreHightlightBackground);
        //动画关闭时 不走下面的动画流程，直接设置颜色
        if (animatorDurationEnabled) {
            // No animation: show the end color now and schedule the restore for in plus out
            // duration (700 ms by default).
            mColorDrawale = new ColorDrawable(mHighlightColorEnd);
            ViewUtils.setViewBackground(mChildView, mColorDrawale);
            // The child and background are copied into locals so a later highlight that changes
            // the fields cannot redirect this restore.
            final View childView = mChildView;
            final Drawable preBackground = mPreHightlightBackground;
            mRestoreRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mRestoreRunnable == this) {
                        mRestoreRunnable = null;
                        ViewUtils.setViewBackground(childView, preBackground);
                    }
                }
            };
            mChildView.postDelayed(mRestoreRunnable, this.mHighlightInDuration + this.mHighlightOutDuration);
            return;
        }
        // Bottom layer is the saved background, or transparent if there was none; the top layer is
        // the highlight, starting transparent.
        Drawable[] arr = new Drawable[]{mPreHightlightBackground != null ? mPreHightlightBackground : new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(mHighlightColorStart)};
        LayerDrawable layerDrawable = new LayerDrawable(arr);
        // Ids match indexes so setDrawableByLayerId can swap the highlight layer on every frame.
        layerDrawable.setId(SRC_DRAWABLE, SRC_DRAWABLE);
        layerDrawable.setId(HIGHLIGHT_DRAWABLE, HIGHLIGHT_DRAWABLE);
        PathInterpolator accelerate = new PathInterpolator(
                0.25f, 0.1f, 0.25f, 0.1f);
        // ofArgb blends each channel, but only alpha differs between the two colors, so this fades
        // alpha from 0 to 38.
        ValueAnimator alphaAnimator = ValueAnimator.ofArgb(mHighlightColorStart, mHighlightColorEnd);
        alphaAnimator.setInterpolator(accelerate);
        alphaAnimator.setDuration(mHighlightInDuration);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Reuses the shared drawable and only recolors it after it has been created once.
                if (mColorDrawale == null) {
                    mColorDrawale = new ColorDrawable(((Integer) animation.getAnimatedValue()).intValue());
                } else {
                    mColorDrawale.setColor(((Integer) animation.getAnimatedValue()).intValue());
                }
                layerDrawable.setDrawableByLayerId(HIGHLIGHT_DRAWABLE, mColorDrawale);
                // Sets the background again on every frame with the updated layer list.
                mChildView.setBackground(layerDrawable);
            }
        });
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mChildView.setBackground(mPreHightlightBackground);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        PathInterpolator decelerate = new PathInterpolator(
                0.33f, 0f, 0.67f, 1f);
        // Fades alpha from 38 back to 0 with an ease-in-out curve over mHighlightOutDuration.
        ValueAnimator reverseAlphaAnimator = ValueAnimator.ofArgb(mHighlightColorEnd, mHighlightColorStart);
        reverseAlphaAnimator.setInterpolator(decelerate);
        reverseAlphaAnimator.setDuration(mHighlightOutDuration);
        reverseAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mColorDrawale == null) {
                    mColorDrawale = new ColorDrawable(((Integer) animation.getAnimatedValue()).intValue());
                } else {
                    mColorDrawale.setColor(((Integer) animation.getAnimatedValue()).intValue());
                }
                layerDrawable.setDrawableByLayerId(HIGHLIGHT_DRAWABLE, mColorDrawale);
                mChildView.setBackground(layerDrawable);
            }
        });
        reverseAlphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Puts back the background that was saved before the highlight, using the field
                // values when the fade-out ends.
                mChildView.setBackground(mPreHightlightBackground);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mChildView.setBackground(mPreHightlightBackground);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        this.hidlightInOut = new AnimatorSet();
        // Played in sequence, so the fade-out starts when the fade-in ends; 700 ms in all by
        // default.
        this.hidlightInOut.playSequentially(new Animator[]{alphaAnimator, reverseAlphaAnimator});
        this.hidlightInOut.start();
    }

    /**
     * Reads the system setting as a string; if it is unset (null) or any value other than "0",
     * this gives false and the fade runs.
     */
    private boolean isAnimatorDurationScaleDisable() {
        // 动画时长缩放为0时表示系统动画已关闭
        return TextUtils.equals(ANIMATION_OFF_VALUE, Settings.Global.getString(getContext().getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE));
    }

    /**
     * Clamps alpha × 255 to 0..255 and places it in the top byte over the base RGB. Example: 0.15
     * gives 38, so 0x26000000 plus the low 24 bits; adding works like OR because those bits of a
     * are zero.
     */
    protected int getColorWithAlpha(float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 16777215 & baseColor;
        return a + rgb;
    }

    protected int getDefaultHightColor() {
        // Returns whatever the callback picked by VThemeIconUtils.setSystemColor wrote into
        // defaultHightColor; if none writes it, the previous value, initially 0, is returned.
        if (ReflectUtils.isSystemColorRom14()) {
            VThemeIconUtils.setSystemColor(getContext(), true, new VThemeIconUtils.ISystemColorRom14() {
                @Override
                public void setViewDefaultColor() {
                    defaultHightColor = ThumbnailCache.getColor(getContext(), R.color.torviria_vrecyclerview_item_high_light_background_rom13_5);
                }

                @Override
                public void setMyDynamicColorNightMode() {
                    int paletteBackGroundColor = VThemeIconUtils.getThemeColor(getContext(), VThemeIconUtils.accent1Prefix, VThemeIconUtils.tone200);
                    // Night palette color with its alpha scaled to 20%; example: alpha 255 gives
                    // 51.
                    int alpha = (int) ((float) Color.alpha(paletteBackGroundColor) * 0.2F) << 24;
                    int rgb = 16777215 & paletteBackGroundColor;
                    defaultHightColor = alpha + rgb;
                }

                @Override
                public void setMyDynamicColor() {
                    int paletteBackGroundColor = VThemeIconUtils.getThemeColor(getContext(), VThemeIconUtils.accent1Prefix, VThemeIconUtils.tone600);
                    // Day palette color with its alpha scaled to 15%; example: alpha 255 gives 38.
                    int alpha = (int) ((float) Color.alpha(paletteBackGroundColor) * 0.15F) << 24;
                    int rgb = 16777215 & paletteBackGroundColor;
                    defaultHightColor = alpha + rgb;
                }
            });
            return defaultHightColor;
        }
        // Otherwise, when the global theme is on, a themed value is looked up by name; if that is
        // not valid, or the theme is off, a color resource is chosen by ROM version.
        int highLightColor = 0;
        if(isApplyGlobalTheme) {
            highLightColor =  ThumbnailCache.getColorByName(getContext(),"color_list_item_background_highlight","color","vivo");
        }
        if (!ThumbnailCache.isValidColor(highLightColor)) {
            highLightColor =  RomVersionUtils.getRomVersion(getContext()) >= 15.0f ? R.color.torviria_vrecyclerview_item_high_light_background_rom15_0 : R.color.torviria_vrecyclerview_item_high_light_background_rom13_5;
        }
        // Whichever value was chosen is resolved through ThumbnailCache.getColor.
        return ThumbnailCache.getColor(getContext(), highLightColor);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        this.mScrolledDx += dx;
        this.mScrolledDy += dy;
        if (this.mScrolledDx >= -1 && this.mScrolledDx <= 1) {
            this.mScrolledDx = 0;
        }
        if (this.mScrolledDy >= -1 && this.mScrolledDy <= 1) {
            this.mScrolledDy = 0;
        }
    }

    /**
     * Uses the default 1000 ms duration.
     */
    public void scrollTopBack(boolean isSpringEffect) {
        scrollTopBack(isSpringEffect, SCROLL_DURATION);
    }

    public void scrollTopBack(boolean isSpringEffect, int duration) {
        // Stops when the tracked offset plus top padding is already 0.
        if (getScrolledDy() + getPaddingTop() == 0) {
            return;
        }
        // Passes positive distances; example: dy 500 and top padding 20 make the four-argument
        // form scroll by -520.
        scrollTopBack(isSpringEffect, this.mScrolledDx + getPaddingStart(), getScrolledDy() + getPaddingTop(), duration);
    }

    public void scrollTopBack(boolean isSpringEffect, int scrolledX, int scrolledY) {
        // Negates before the four-argument form negates again, so this form scrolls by exactly the
        // given values; pass -500 to move up 500.
        scrollTopBack(isSpringEffect, -scrolledX, -scrolledY, SCROLL_DURATION);
    }

    public void scrollTopBack(boolean isSpringEffect, int scrolledX, int scrolledY, int duration) {
        // Also stores the flag for later onKeyScrollTopBack calls.
        this.mIsSpringEffect = isSpringEffect;
        if (!isSpringEffect || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Without the spring effect, or before Lollipop, it first jumps to item 50 when
            // further down. That keeps the smooth scroll to item 0 to about 50 items.
            if (findFirstVisibleItemPosition() > 50) {
                scrollToPosition(50);
            }
            smoothScrollToPositionWithOffset(0, 0);
            return;
        }
        // With the spring effect, scrolls by the negated distances using the bezier curve and the
        // given duration.
        smoothScrollBy(-scrolledX, -scrolledY, this.bezierinterpolator, duration);
    }

    /**
     * Every method has an empty default, so an implementer overrides only the axes it needs.
     */
    public interface VViewTranslationListener {
        default void setTranslationX(float value) {

        }

        default void setTranslationY(float value) {

        }

        default void setTranslationZ(float value) {

        }
    }

    /**
     * Does nothing when isAvaliableTransType returns true, which happens only for codes other than
     * the three axis types.
     */
    private void invokeTranslationListener(float value, int translationType) {
        if (isAvaliableTransType(translationType)) {
            return;
        }
        if (mVViewTranslationListeners != null && !mVViewTranslationListeners.isEmpty()) {
            for (VViewTranslationListener v : mVViewTranslationListeners) {
                if (translationType == TRANSLATION_TYPE_X) {
                    v.setTranslationX(value);
                } else if (translationType == TRANSLATION_TYPE_Y) {
                    v.setTranslationY(value);
                } else if (translationType == TRANSLATION_TYPE_Z) {
                    v.setTranslationZ(value);
                }
            }
        }
    }

    /**
     * Returns false for codes 1, 2 and 3 and true for every other value.
     */
    private static boolean isAvaliableTransType(int type) {
        if (type == TRANSLATION_TYPE_X || type == TRANSLATION_TYPE_Y || type == TRANSLATION_TYPE_Z) {
            return false;
        }
        return true;
    }

    /**
     * Adding the same listener twice has no effect.
     */
    public void addCustomTransLationListener(VViewTranslationListener listener) {
        mVViewTranslationListeners.add(listener);
    }

    public void removeCustomTranslationListener(VViewTranslationListener listener) {
        mVViewTranslationListeners.remove(listener);
    }

    public void clearCustomTranslationListener() {
        mVViewTranslationListeners.clear();
    }

    /**
     * Only turns this view's own movement on or off; listeners still receive every value.
     */
    public void setTranslationXEnable(boolean enable) {
        translationXEnable = enable;
    }

    public void setTranslationYEnable(boolean enable) {
        translationYEnable = enable;
    }

    public void setTranslationZEnable(boolean enable) {
        translationZEnable = enable;
    }

    @Override
    public void setTranslationX(float translationX) {
        if (translationXEnable) {
            super.setTranslationX(translationX);
        }
        invokeTranslationListener(translationX, TRANSLATION_TYPE_X);
    }

    @Override
    public void setTranslationY(float translationY) {
        if (translationYEnable) {
            super.setTranslationY(translationY);
        }
        invokeTranslationListener(translationY, TRANSLATION_TYPE_Y);
    }

    @Override
    public void setTranslationZ(float translationZ) {
        if (translationZEnable) {
            super.setTranslationZ(translationZ);
        }
        invokeTranslationListener(translationZ, TRANSLATION_TYPE_Z);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    /*******************************************************************************************************************
     * 方法名 ：needScroll
     * 功 能 ：设置高亮目标不在屏幕上时是否需要滑动，默认需要滑动
     ******************************************************************************************************************/
    public void needScroll(boolean needScroll) {
        this.mNeedScroll = needScroll;
        VLogger.i(TAG, "cancelScroll: needScroll : " + this.mNeedScroll);
    }

    /*******************************************************************************************************************
     * 方法名 ：cancelHighlightBackground
     * 功 能 ：取消item背景高亮动画
     ******************************************************************************************************************/
    public void cancelHighlightBackground() {
        VLogger.i(TAG, "cancelHighlightBackground: highlightBackground : " + this.highlightBackground);
        highlightBackground = false;
    }

    /*******************************************************************************************************************
     * 方法名 ：onKeyScrollTopBack
     * 功 能 ：滑动到顶部
     ******************************************************************************************************************/
    public boolean onKeyScrollTopBack() {
        scrollTopBack(mIsSpringEffect);
        return true;
    }

    /**
     * Running total from onScrolled, with totals within ±1 stored as 0.
     */
    public int getScrolledDx() {
        return this.mScrolledDx;
    }

    public int getScrolledDy() {
        return this.mScrolledDy;
    }
}
