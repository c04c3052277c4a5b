/*
 * Wraps a switch view built by a version-dependent helper in a RelativeLayout and adds a loading
 * state in which the switch can be swapped for a centred progress bar. init reads the merged ROM
 * version and the global-theme status, then asks BaseHelper for the inner view and adds it to fill
 * the container. Most setters and queries forward to that helper. For ROM versions from 13.5 up to
 * but not including 15 without the global theme, startLoading and endLoading handle the loading
 * state here with alpha cross-fades; every other version hands loading to the helper. The static
 * compatibility flag must be set before an instance is built, because init reads it.
 */
package com.torviria.widget.components.switches;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import com.torviria.core.utils.BezierUtils;
import com.torviria.core.utils.VDeviceIdUtil;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.components.progress.VProgressBar;

public class VLoadingMoveBoolButton extends RelativeLayout implements VBaseLoadingMoveBoolButton {

    // 回调类型
    public static final int TYPE_CALLBACK_START_ANIMATION = 0;
    public static final int TYPE_CALLBACK_END_ANIMATION = 1;

    /**
     * The inner switch returned by the helper after initView; it may be null, and then nothing is
     * added and measuring falls back to RelativeLayout.
     */
    private View mMoveBoolButton;

    /**
     * Built once in init, so every later forwarding call relies on init having run, which all
     * three constructors do.
     */
    private BaseHelper mMoveBoolButtonHelper;

    /**
     * Shared by every instance and read only in init, so setCompatible changes the helper choice
     * only for buttons constructed after the call.
     */
    private static boolean mIsCompatible;
    /**
     * Set once by init, so each instance keeps the theme status it was built with.
     */
    private boolean mIsGlobalTheme;

    private float mRomVersion;
    public static final String TORVIRIA_MOVEBOOLBUTTON_RING_BEGINCOLOR = "torviria.moveboolbutton.ring_beginColor";
    public static final String TORVIRIA_MOVEBOOLBUTTON_RING_ENDCOLOR = "torviria.moveboolbutton.ring_endColor";

    public static final String TORVIRIA_MOVEBOOLBUTTON_LOADING_ENDCOLOR = "torviria.moveboolbutton.loading_endColor";
    public static final String TORVIRIA_MOVEBOOLBUTTON_LOADING_RINGENDCOLOR = "torviria.moveboolbutton.loading_ringEndColor";

    public static final String TORVIRIA_MOVEBOOLBUTTON_BG_BEGINCOLOR = "torviria.moveboolbutton.bg_beginColor";
    public static final String TORVIRIA_MOVEBOOLBUTTON_BG_ENDCOLOR = "torviria.moveboolbutton.bg_endColor";

    public static final String TORVIRIA_MOVEBOOLBUTTON_THUMB_BEGINCOLOR = "torviria.moveboolbutton.thumb_beginColor";
    public static final String TORVIRIA_MOVEBOOLBUTTON_THUMB_ENDCOLOR = "torviria.moveboolbutton.thumb_endColor";

    /**
     * Passed to the helper as is, so its onCheckedChanged gets whatever view the helper reports;
     * onPerformClickCheckedChanged has an empty default so implementers need only the first
     * method.
     */
    public interface ComptCheckedChangedListener {
        void onCheckedChanged(View view, boolean isChecked);

        default void onPerformClickCheckedChanged(boolean isChecked) {
        }
    }

    /**
     * Unlike ComptCheckedChangedListener, this one is wrapped so the callback gets this container
     * rather than the inner switch view.
     */
    public interface CompatCheckedChangedListener {
        void onCheckedChanged(VLoadingMoveBoolButton vLoadingMoveBoolButton, boolean isChecked);
    }

    public VLoadingMoveBoolButton(Context context) {
        super(context);
        init(context);
    }

    public VLoadingMoveBoolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VLoadingMoveBoolButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Builds one AnimatorSet that animates the same float property of every target to value at the
     * same moment: the first animator made becomes the play anchor and each later one joins it
     * through with(). Targets are walked from last to first, which only changes which animator is
     * the anchor. With no targets the set is empty. A duration set on the returned set is applied
     * to each child.
     */
    private static Animator groupAnimatorOfFloat(Property<View, Float> propertyID, float value, View... targets) {
        AnimatorSet result = new AnimatorSet();
        AnimatorSet.Builder b = null;
        for (int i = targets.length - 1; i >= 0; i--) {
            ObjectAnimator oa = ObjectAnimator.ofFloat(targets[i], propertyID, value);
            if (b == null) {
                b = result.play(oa);
            } else {
                b.with(oa);
            }
        }
        return result;
    }

    private void init(Context context) {
        // Density converts dp to pixels for the progress bar size below.
        mDensity = context.getResources().getDisplayMetrics().density;
        mContext = context;
        // The ROM version and theme status are read before the helper is created because
        // createBaseHelper takes the version and later methods branch on both values.
        mRomVersion = VRomVersionUtils.getMergedRomVersion(context);
        mIsGlobalTheme = MoveBoolButtonUtil.getGlobalThemeStatus(mContext);

        mMoveBoolButtonHelper = BaseHelper.createBaseHelper(context, mRomVersion, mIsCompatible);
        mMoveBoolButtonHelper.initView(context);
        mMoveBoolButton = mMoveBoolButtonHelper.getView();
        if (mMoveBoolButton != null) {
            // MATCH_PARENT makes the switch fill this layout, and onMeasure then sizes the layout
            // to the switch.
            LayoutParams wp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mMoveBoolButton.setLayoutParams(wp);
            addView(mMoveBoolButton);
        }

        // The progress bar is 24 dp square; at density 3.0 that is (int)(24 * 3.0) = 72 pixels per
        // side. These params are applied to the bar only when it is created, lazily, by the
        // loading methods.
        progressbarParams = new RelativeLayout.LayoutParams((int) (24 * mDensity), (int) (24 * mDensity));
    }

    public static void setCompatible(boolean compatible) {
        mIsCompatible = compatible;
    }

    @Override
    @Deprecated
    public void enableFollowSystemColor(boolean isFollowSystemColor) {
        // Both children are optional: the progress bar exists only while created by a loading
        // call, so a colour change made before then is not applied to a bar created later.
        if (mMoveBoolButtonHelper != null) {
            mMoveBoolButtonHelper.enableFollowSystemColor(isFollowSystemColor);
        }
        if (mProgressBar != null) {
            mProgressBar.enableFollowSystemColor(isFollowSystemColor);
        }
    }

    private float mDensity;
    private Context mContext;

    private VProgressBar mProgressBar;

    private AnimatorSet mStartLoadingAnimation;
    private boolean mIsLoading = false;

    private RelativeLayout.LayoutParams progressbarParams;

    /**
     * Cubic Bezier easing with control points (0.33, 0) and (0.67, 1), shared by all four loading
     * fades.
     */
    private Interpolator loadingInterpolator = BezierUtils.createBezierInterpolator(0.33f, 0f, 0.67f, 1f);

    private static final int DURATION_FADE_OUT = 150;
    private static final int DURATION_FADE_IN = 150;
    private static final int DURATION_DELAY = 100;

    @Override
    public void endLoading() {
        // Loading is handled here only when 13.5 <= version < 15 and the global theme is off; any
        // other combination delegates to the helper. The same test appears in endLoadingDirectly,
        // isLoading, startLoading and startLoadingDirectly and must stay identical in all of them,
        // or state would be split between the two paths.
        if (mRomVersion >= 15.0f || !(mRomVersion >= 13.5f) || mIsGlobalTheme) {
            mMoveBoolButtonHelper.endLoading();
        } else if (mIsLoading && mMoveBoolButton != null && mProgressBar != null) {
            // The progress bar fades out from time 0 to 150 ms while the switch fades back in from
            // 100 to 250 ms, so the two overlap for 50 ms.
            Animator endProgressBarAnimator = groupAnimatorOfFloat(View.ALPHA, 0.0f, mProgressBar).setDuration(150L);
            endProgressBarAnimator.setInterpolator(loadingInterpolator);
            endProgressBarAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Cleanup waits for the fade to end: the bar is removed and dropped, so the
                    // next startLoading creates a fresh one, and only then do the loading flag and
                    // the helper status clear.
                    VLoadingMoveBoolButton.this.removeView(VLoadingMoveBoolButton.this.mProgressBar);
                    VLoadingMoveBoolButton.this.mProgressBar = null;
                    VLoadingMoveBoolButton.this.mIsLoading = false;
                    VLoadingMoveBoolButton.this.mMoveBoolButtonHelper.setLoadingStatu(false);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            Animator endSwitchAnimator = groupAnimatorOfFloat(View.ALPHA, 1.0f, mMoveBoolButton).setDuration(150L);
            endSwitchAnimator.setStartDelay(100L);
            endSwitchAnimator.setInterpolator(loadingInterpolator);
            // Stored in the same field as the start animation so removeAnimation can cancel
            // whichever one is running.
            this.mStartLoadingAnimation = new AnimatorSet();
            this.mStartLoadingAnimation.playTogether(endSwitchAnimator, endProgressBarAnimator);
            this.mStartLoadingAnimation.start();
        }
    }

    @Override
    public void endLoadingDirectly() {
        if (mRomVersion >= 15.0f || !(mRomVersion >= 13.5f) || mIsGlobalTheme) {
            mMoveBoolButtonHelper.endLoading();
            return;
        }
        // Unlike endLoading, the bar is only hidden, not removed, and the field keeps it, so a
        // later startLoading reuses the same view.
        mMoveBoolButtonHelper.setLoadingStatu(false);
        if (mProgressBar != null && mMoveBoolButton != null) {
            mProgressBar.setAlpha(0.0f);
            mMoveBoolButton.setAlpha(1.0f);
        }
        this.mIsLoading = false;
    }

    @Override
    public View getCompatibleMoveBoolButton() {
        return this.mMoveBoolButton;
    }

    @Override
    public VMoveBoolButton getMoveBoolButton() {
        // Null when the helper supplied some other view type, which also disables the alpha
        // handling in setEnabled.
        if (this.mMoveBoolButton instanceof VMoveBoolButton) {
            return (VMoveBoolButton) this.mMoveBoolButton;
        }
        return null;
    }

    @Override
    public VProgressBar getProgressBar() {
        return this.mProgressBar;
    }

    @Override
    public boolean isChecked() {
        // With no helper the button reports itself as checked, and isEnabled likewise reports
        // enabled.
        if (this.mMoveBoolButtonHelper != null) {
            return this.mMoveBoolButtonHelper.isChecked();
        }
        return true;
    }

    @Override
    public boolean isEnabled() {
        if (this.mMoveBoolButtonHelper != null) {
            return this.mMoveBoolButtonHelper.isEnabled();
        }
        return true;
    }

    @Override
    public boolean isLoading() {
        // While the fade-in is pending, the local flag is still false until the progress-bar
        // animator starts.
        if (this.mRomVersion >= 15.0f || !(this.mRomVersion >= 13.5f) || mIsGlobalTheme) {
            return this.mMoveBoolButtonHelper.isLoading();
        }
        return this.mIsLoading;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (this.mProgressBar != null) {
            // The bar is centred inside this view. For RTL the left edge is mirrored as width -
            // left - barWidth: for width 101 and bar width 72, left is (101 - 72) / 2 = 14 and the
            // mirror is 101 - 14 - 72 = 15, so the rounding remainder moves to the other side.
            int loadingViewChildLeft = (getWidth() - this.mProgressBar.getMeasuredWidth()) / 2;
            int loadingViewChildTop = (getHeight() - this.mProgressBar.getMeasuredHeight()) / 2;
            if (VDeviceIdUtil.isRtl(mContext)) {
                loadingViewChildLeft = (getWidth() - loadingViewChildLeft) - this.mProgressBar.getMeasuredWidth();
            }
            this.mProgressBar.layout(loadingViewChildLeft, loadingViewChildTop, this.mProgressBar.getMeasuredWidth() + loadingViewChildLeft, this.mProgressBar.getMeasuredHeight() + loadingViewChildTop);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures every child, including the progress bar with its 24 dp params; the switch
        // is then measured again and alone decides this view's size, so adding the bar never
        // resizes the button.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.mMoveBoolButton != null) {
            measureChild(this.mMoveBoolButton, widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(this.mMoveBoolButton.getMeasuredWidth(), this.mMoveBoolButton.getMeasuredHeight());
        }
    }

    @Override
    public void removeAnimation() {
        // Only a running set is cancelled; the helper's own animations are then stopped whether or
        // not this set ran.
        if (this.mStartLoadingAnimation != null && this.mStartLoadingAnimation.isRunning()) {
            this.mStartLoadingAnimation.cancel();
        }
        if (this.mMoveBoolButtonHelper != null) {
            this.mMoveBoolButtonHelper.removeAnimation();
        }
    }

    public void setAdaptNightMode(boolean isAdapt) {
        if (this.mMoveBoolButtonHelper != null) {
            this.mMoveBoolButtonHelper.setAdaptNightMode(isAdapt);
        }
    }

    @Override
    public void setAnnounceStatusForAccessibility(boolean announce) {
        if (this.mMoveBoolButtonHelper != null) {
            this.mMoveBoolButtonHelper.setAnnounceStatusForAccessibility(announce);
        }
    }

    @Override
    public void setCallbackType(int type) {
        if (this.mMoveBoolButtonHelper != null) {
            this.mMoveBoolButtonHelper.setCallbackType(type);
        }
    }

    @Override
    public void setChecked(boolean isChecked) {
        if (this.mMoveBoolButtonHelper != null) {
            this.mMoveBoolButtonHelper.setChecked(isChecked);
        }
    }

    @Override
    public void setCheckedCallBack(boolean isChecked) {
        if (this.mMoveBoolButtonHelper != null) {
            this.mMoveBoolButtonHelper.setCheckedCallBack(isChecked);
        }
    }

    @Override
    public void setCheckedDirectly(boolean isChecked) {
        if (this.mMoveBoolButtonHelper != null) {
            this.mMoveBoolButtonHelper.setCheckedDirectly(isChecked);
        }
    }

    @Override
    public void setColorFromSystem() {
        if (this.mMoveBoolButtonHelper != null) {
            this.mMoveBoolButtonHelper.setColorFromSystem();
        }
    }

    @Override
    public void setCompatCheckedChangedListener(final CompatCheckedChangedListener onCheckedChangeListener) {
        // A null listener is ignored rather than forwarded to the helper.
        if (this.mMoveBoolButtonHelper != null && onCheckedChangeListener != null) {
            this.mMoveBoolButtonHelper.setOnCheckedChangedListener(new OnCheckedChangedListener() {
                @Override
                public void onCheckChanged(View button, boolean isChecked) {
                    if (onCheckedChangeListener != null) {
                        onCheckedChangeListener.onCheckedChanged(VLoadingMoveBoolButton.this, isChecked);
                    }
                }
            });
        }
    }

    @Override
    public void setComptCheckedChangedListener(ComptCheckedChangedListener onCheckedChangeListener) {
        if (this.mMoveBoolButtonHelper != null && onCheckedChangeListener != null) {
            this.mMoveBoolButtonHelper.setComptCheckedChangedListener(onCheckedChangeListener);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // From version 14 with a VMoveBoolButton inside, the whole container is dimmed: alpha 1.0
        // when enabled; when disabled, 0.3 in day mode, and in night mode 0.4 if checked or 0.6 if
        // not. The checked state is read before the helper receives the new enabled value.
        if (getMoveBoolButton() != null && this.mRomVersion >= 14.0f) {
            getMoveBoolButton().setLoadingMoveBoolButtonEnabledFlag(true);
            setAlpha(enabled ? 1.0f : VThemeIconUtils.isNightMode(this.mContext) ? isChecked() ? 0.4f : 0.6f : 0.3f);
        }
        if (this.mMoveBoolButtonHelper != null) {
            this.mMoveBoolButtonHelper.setEnabled(enabled);
        }
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        if (this.mMoveBoolButtonHelper != null) {
            this.mMoveBoolButtonHelper.setFocusable(focusable);
        }
    }

    @Override
    public void setFocusableInTouchMode(boolean focusableInTouchMode) {
        super.setFocusableInTouchMode(focusableInTouchMode);
        if (this.mMoveBoolButtonHelper != null) {
            this.mMoveBoolButtonHelper.setFocusableInTouchMode(focusableInTouchMode);
        }
    }

    @Override
    public void setFollowSystemColor(boolean isFollowSystemColor) {
        enableFollowSystemColor(isFollowSystemColor);
    }

    @Override
    public void setImportantForAccessibility(int mode) {
        super.setImportantForAccessibility(mode);
        if (this.mMoveBoolButtonHelper != null) {
            this.mMoveBoolButtonHelper.setImportantForAccessibility(mode);
        }
    }

    @Override
    public boolean setLoadingType(int type) {
        // Loading types are accepted only below version 14; the return value tells the caller
        // whether the helper took the type.
        if (this.mMoveBoolButtonHelper != null && this.mRomVersion < 14.0f) {
            this.mMoveBoolButtonHelper.setLoadingType(type);
            return true;
        }
        return false;
    }

    @Override
    public boolean setLoadingType(int type, int color) {
        if (this.mMoveBoolButtonHelper != null && this.mRomVersion < 14.0f) {
            this.mMoveBoolButtonHelper.setLoadingType(type, color);
            return true;
        }
        return false;
    }

    @Override
    public void setNotWait(boolean notWait) {
        if (this.mMoveBoolButtonHelper != null) {
            this.mMoveBoolButtonHelper.setNotWait(notWait);
        }
    }

    @Override
    public void setOnBBKCheckedChangeListener(Object listener) {
        if (this.mMoveBoolButtonHelper != null && listener != null) {
            this.mMoveBoolButtonHelper.setOnBBKCheckedChangeListener(listener);
        }
    }

    @Override
    public void setOnWaitListener(Object listener) {
        if (this.mMoveBoolButtonHelper != null && listener != null) {
            this.mMoveBoolButtonHelper.setOnWaitListener(listener);
        }
    }

    @Override
    public void setSwitchColors(ColorStateList bgColor, ColorStateList bgBorderColor, ColorStateList thumbColor, ColorStateList thumbBorderColor, ColorStateList ringColor, ColorStateList loadingfillColor) {
        if (this.mMoveBoolButtonHelper != null) {
            this.mMoveBoolButtonHelper.setSwitchColors(bgColor, bgBorderColor, thumbColor, thumbBorderColor, ringColor, loadingfillColor);
        }
    }

    public void setTouchIntercept(boolean touchIntercept) {
        if (this.mMoveBoolButtonHelper != null) {
            this.mMoveBoolButtonHelper.setTouchIntercept(touchIntercept);
        }
    }

    @Override
    public void startLoading() {
        if (this.mRomVersion >= 15.0f || !(this.mRomVersion >= 13.5f) || mIsGlobalTheme) {
            this.mMoveBoolButtonHelper.startLoading();
        } else if (!this.mIsLoading && this.mMoveBoolButton != null) {
            // The bar is created on first use, added to this layout and made invisible so the
            // animator below fades it in from zero.
            if (this.mProgressBar == null) {
                this.mProgressBar = new VProgressBar(this.mContext);
                this.mProgressBar.setLayoutParams(this.progressbarParams);
                addView(this.mProgressBar);
                this.mProgressBar.setAlpha(0.0f);
            }
            // The switch fades out from time 0 to 150 ms, and the bar fades in from 100 to 250 ms.
            Animator startSwitchAnimator = groupAnimatorOfFloat(View.ALPHA, 0.0f, this.mMoveBoolButton).setDuration(150L);
            startSwitchAnimator.setInterpolator(this.loadingInterpolator);
            Animator startProgressBarAnimator = groupAnimatorOfFloat(View.ALPHA, 1.0f, this.mProgressBar).setDuration(150L);
            startProgressBarAnimator.setStartDelay(100L);
            startProgressBarAnimator.setInterpolator(this.loadingInterpolator);
            startProgressBarAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // The loading flag and the helper status are set from this listener when the
                    // bar's animator starts, not when startLoading is called.
                    VLoadingMoveBoolButton.this.mIsLoading = true;
                    VLoadingMoveBoolButton.this.mMoveBoolButtonHelper.setLoadingStatu(true);
                    // The drawable animation is started on the next animation frame, and only if
                    // the bar still exists and its drawable is an AnimatedVectorDrawable.
                    VLoadingMoveBoolButton.this.postOnAnimation(new Runnable() {
                        @Override
                        public void run() {
                            if (VLoadingMoveBoolButton.this.mProgressBar != null) {
                                Drawable drawable = VLoadingMoveBoolButton.this.mProgressBar.getDrawable();
                                if (drawable instanceof AnimatedVectorDrawable) {
                                    ((AnimatedVectorDrawable) drawable).start();
                                }
                            }
                        }
                    });
                }
            });
            this.mStartLoadingAnimation = new AnimatorSet();
            this.mStartLoadingAnimation.playTogether(startProgressBarAnimator, startSwitchAnimator);
            this.mStartLoadingAnimation.start();
        }
    }

    @Override
    public void startLoadingDirectly() {
        if (this.mRomVersion >= 15.0f || !(this.mRomVersion >= 13.5f) || mIsGlobalTheme) {
            this.mMoveBoolButtonHelper.startLoading();
            return;
        }
        // No mIsLoading guard here: calling it while loading just sets the same alphas again with
        // no fade.
        this.mMoveBoolButtonHelper.setLoadingStatu(true);
        if (this.mProgressBar == null) {
            this.mProgressBar = new VProgressBar(this.mContext);
            this.mProgressBar.setLayoutParams(this.progressbarParams);
            addView(this.mProgressBar);
            this.mProgressBar.setAlpha(0.0f);
        }
        // After the lazy creation above, mProgressBar is always non-null here, so only the switch
        // check can skip the alpha swap.
        if (this.mProgressBar != null && this.mMoveBoolButton != null) {
            this.mMoveBoolButton.setAlpha(0.0f);
            this.mProgressBar.setAlpha(1.0f);
        }
        this.mIsLoading = true;
    }

    @Override
    public void toggle() {
        if (this.mMoveBoolButtonHelper != null) {
            this.mMoveBoolButtonHelper.toggle();
        }
    }

    @Override
    public void setSwitchColors(ColorStateList... colorStateLists) {
        if (this.mMoveBoolButtonHelper != null) {
            this.mMoveBoolButtonHelper.setSwitchColors(colorStateLists);
        }
    }
}
