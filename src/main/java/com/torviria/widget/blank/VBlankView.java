/*
 * Shows a scrollable empty-state page made of an icon, a main text, an optional assist text, and
 * either up to two center buttons or a single bottom button. Settings come from XML attributes in
 * the constructor or from Builder fields. On the first window attach, or on Builder.build(),
 * initDimensions picks pad or phone sizes and initViews rebuilds the text views and buttons from
 * those fields. show, showPost and showNoAnim make the page visible, with the first two fading the
 * texts and buttons in through one shared alpha animator. Responsive callbacks and onLayout keep
 * moving the center block by rewriting its RelativeLayout margins and its vertical-centering rule.
 */
package com.torviria.widget.blank;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.torviria.core.utils.DebugUtils;
import com.torviria.core.utils.NotifyStateListener;
import com.torviria.core.utils.CharsetConstants;
import com.torviria.core.utils.VLogger;
import com.torviria.core.utils.DeviceUtil;
import com.torviria.core.utils.ReflectUtils;
import com.torviria.core.utils.FileUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.responsive.BaseStateManager;
import com.torviria.widget.responsive.IResponsive;
import com.torviria.widget.responsive.ResponsiveState;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A ScrollView holding the single inflated layout; touches are consumed without scrolling whenever
 * that content already fits, so views underneath never receive them.
 */
public class VBlankView extends ScrollView implements IBlankView, IResponsive {
    /**
     * Fade-in duration in milliseconds for the texts and buttons.
     */
    private static final int mShowInteraval = 250;
    private static final String TAG = "VBlankView";
    /**
     * Key under which the current main text is kept in mContentDescriptionMap, so the assist-text
     * setter can build the combined description.
     */
    private static final String BLANK_TEXT = "blank_text";
    /**
     * Key for the current assist text in mContentDescriptionMap; it is removed when the assist
     * text is set to empty.
     */
    private static final String BLANK_ASSIST_TEXT = "blank_assist_text";
    /**
     * Max width applied to the second center button when the buttons are stacked vertically; the
     * first button reads its max width straight from resources.
     */
    private int mOperationButtonMaxWidth;
    /**
     * Context returned by ResMapManager.byRomVer; inflation and every dimension, color and
     * system-service lookup go through it, while getContext() still returns the context passed in.
     */
    private Context mContext;
    /**
     * Activity found by unwrapping the context, or set later through Builder.setActivity; it is
     * handed out as the responsive subject.
     */
    private Activity mActivity;
    /**
     * Icon resource id; together with mIconLottieJson it takes priority over mBlankIconDrawable
     * when the icon drawable is built.
     */
    private int mBlankIconResource;
    private String mIconLottieJson;
    /**
     * Wrapper around the current icon drawable that start, stop, final-frame and
     * animation-callback calls go through; null until initIconDrawable or darkModeChange runs.
     */
    private IconDrawable mIconDrawable;

    private CharSequence mBlankText;
    private CharSequence mBlankAssistText;
    private CharSequence mFirstCenterButtonText;
    private CharSequence mSecondCenterButtonText;
    private CharSequence mBottomButtonText;

    private OnClickListener mFirstCenterButtonListener;
    private int mCenterButtonColor;
    private OnClickListener mSecondCenterButtonListener;
    /**
     * Orientation of the center button row; the XML default of 1 equals LinearLayout.VERTICAL.
     */
    private int mCenterButtonOrientation = LinearLayout.VERTICAL;
    /**
     * When true, onLayout positions the center block itself through its top margin instead of
     * relying on the RelativeLayout CENTER_VERTICAL rule, except in picture mode.
     */
    private boolean mPageCenterVertical = false;

    private int mBottomButtonColor;
    private OnClickListener mBottomButtonListener;
    /**
     * When true, the main text uses the pad text size even on a phone; no other size depends on
     * it.
     */
    private boolean mIsInPanel;
    /**
     * Height reserved for the bottom button: its min height plus its bottom margin. It stays 0
     * when there is no bottom button, and it is used as both top and bottom margin of the center
     * block so the block stays centered above that band.
     */
    private int centerBottom = 0;

    private View mBlankLayout;
    private RelativeLayout mBlankCenterLayout;
    private RelativeLayout mBlankIconAndTextLayout;
    private ImageView mBlankIcon;
    private TextView mBlankTextView;
    private TextView mBlankAssistTextView;
    private LinearLayout mBlankOperate;
    private RelativeLayout mBottomLayout;
    private OperateButton mCenterOperate;
    private OperateButton mCenterOperate1;
    private OperateButton mBottomOperate;

    /**
     * Static, so one flag is shared by every VBlankView instance; clearing it from any Builder
     * icon setter or from any detach makes the next initIconDrawable call on any instance rebuild
     * its drawable.
     */
    private static boolean mInitIconDrawable;
    private int mBlankIconDimens;
    private int mBlankTextMarginTop;
    private int mBlankTextSize;
    private int mBlankAssistTextSize;
    private int mOperationButtonMarginTop;
    private int mOperationButtonMinWidth;
    private int mOperationButtonMinHeight;
    private int mBottomButtonMarginTop;
    private int mBottomButtonMarginBottom;
    /**
     * True from the animator's start callback until its end or cancel callback; show and showPost
     * return early while it is set.
     */
    private boolean mIsAlphaAnimating;
    /**
     * Makes onAttachedToWindow run the setup sequence only on the first attach; later reattaches
     * keep the existing views.
     */
    private boolean hasAttachToWindow;
    /**
     * Last state received from the responsive callbacks; null before the first one, which makes
     * isFreeMode return false.
     */
    private ResponsiveState mCurScreenState;
    private BaseStateManager mBaseStateManager = new BaseStateManager();

    /**
     * When true, show registers a callback that restarts the icon every time its animation ends,
     * so it loops.
     */
    private boolean alwaysAnimating = false;
    /**
     * Set only by updatePictureMode; while true, onLayout skips its page-centering branch.
     */
    private boolean isPictureMode = false;
    /**
     * Passed to every button's setCommonStyle; Builder.setFollowSystemColor(false) also blocks
     * later changes to it through the deprecated setter.
     */
    private boolean buttonFollowColor = true;
    private Drawable mBlankIconDrawable;
    private boolean mIsLottieDrawable;
    private boolean mFollowSystemColor = true;
    /**
     * Main text size in pixels chosen by the caller; -1 means use mBlankTextSize from resources.
     */
    private int mCustomBlankTextSize = -1;
    /**
     * Assist text size in pixels chosen by the caller; -1 means use mBlankAssistTextSize from
     * resources.
     */
    private int mCustomBlankAssistTextSize = -1;

    private ValueAnimator mAlphaAnimator;
    /**
     * True until the first updatePictureMode call returns, so that first call never applies a
     * computed free-mode top margin.
     */
    private boolean mFirstUpdatePictureMode = true;
    /**
     * When set, picture mode in a free window positions the content using the freeform scale
     * instead of plain vertical centering.
     */
    private boolean mForcePictureModeScreenCenter = false;

    /**
     * Main text color; -1 means leave the TextView's existing color.
     */
    private int mBlankViewTextColor = -1;
    /**
     * Assist text color; -1 means use the resource assist color.
     */
    private int mBlankViewAssistTextColor = -1;

    /**
     * Space kept above the content; onLayout adds it to the computed top margins, and setTopSpace
     * also applies it as this view's own margin when not page-centered.
     */
    private int mTopSpace = 0;

    private boolean mUseDefaultButtonColor = true;

    /**
     * Reused buffer for building the content description of the icon-and-text group; each writer
     * clears it first.
     */
    private StringBuilder mContentDescriptionBuilder = new StringBuilder();
    /**
     * Remembers the last main and assist texts so either setter can combine its new value with the
     * other one.
     */
    private Map<String, CharSequence> mContentDescriptionMap = new HashMap<>();

    {
        mIsAlphaAnimating = false;
        hasAttachToWindow = false;
    }

    public VBlankView(Context context) {
        this(context, null);
    }

    public VBlankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the XML attributes, inflates the layout into this view, finds the child views and
     * prepares the fade animator; sizes, buttons and texts are not applied until initDimensions
     * and initViews run.
     */
    public VBlankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = ResMapManager.byRomVer(context);
        DebugUtils.showDebugBadge(this, "5.0.0.8");
        mActivity = getActivityFromContext(mContext);
        if (attrs != null) {
            // Attributes are read from the original context, while inflation and resource lookups
            // use the mapped mContext.
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.VBlankView, defStyleAttr, 0);
            mBlankIconResource = mTypedArray.getResourceId(R.styleable.VBlankView_iconImageResource, 0);
            mIconLottieJson = mTypedArray.getString(R.styleable.VBlankView_iconLottieJson);
            mBlankText = mTypedArray.getString(R.styleable.VBlankView_blankText);
            mBlankAssistText = mTypedArray.getString(R.styleable.VBlankView_blankAssistText);
            mFirstCenterButtonText = mTypedArray.getString(R.styleable.VBlankView_firstCenterButtonText);
            mSecondCenterButtonText = mTypedArray.getString(R.styleable.VBlankView_secondCenterButtonText);
            mBottomButtonText = mTypedArray.getString(R.styleable.VBlankView_bottomButtonText);
            mCenterButtonOrientation = mTypedArray.getInteger(R.styleable.VBlankView_centerButtonOrientation, 1);
            mPageCenterVertical = mTypedArray.getBoolean(R.styleable.VBlankView_pageCenterVertical, false);
            mCenterButtonColor = mTypedArray.getColor(R.styleable.VBlankView_centerButtonColor, 0);
            mBottomButtonColor = mTypedArray.getColor(R.styleable.VBlankView_bottomButtonColor, 0);
            mForcePictureModeScreenCenter = mTypedArray.getBoolean(R.styleable.VBlankView_forcePictureModeScreenCenter, false);
            mIsInPanel = mTypedArray.getBoolean(R.styleable.VBlankView_isInPanel, false);
            mTypedArray.recycle();
        }

        // Stretches the inflated child to at least the viewport height, which gives the center
        // block room to be centered inside it.
        setFillViewport(true);
        // With attachToRoot true, inflate returns the root, so mBlankLayout is this VBlankView
        // itself, and the width checks on it in initViews measure the whole view.
        mBlankLayout = LayoutInflater.from(mContext).inflate(R.layout.minelin_default_blank_layout, this, true);
        mBlankCenterLayout = mBlankLayout.findViewById(R.id.blank_center);
        mBlankIconAndTextLayout = mBlankLayout.findViewById(R.id.blank_icon_text_layout);
        mBlankIcon = mBlankLayout.findViewById(R.id.blank_icon);
        mBlankTextView = mBlankLayout.findViewById(R.id.blank_text);
        mBlankAssistTextView = mBlankLayout.findViewById(R.id.blank_assist_text);
        mBlankOperate = mBlankLayout.findViewById(R.id.blank_operate);
        mBottomLayout = mBlankLayout.findViewById(R.id.blank_bottom_operate);

        // Goes from 0 to 1; the update listener copies each value to the alpha of the texts and
        // buttons.
        mAlphaAnimator = ValueAnimator.ofFloat(0.f, 1.f);
        mAlphaAnimator.setDuration(mShowInteraval);
        // Symmetric ease-in-out curve for the fade.
        mAlphaAnimator.setInterpolator(new PathInterpolator(0.33f, 0, 0.67f, 1));
        mAlphaAnimator.addUpdateListener(mGuideUpdateListener);
        mAlphaAnimator.addListener(mGuideAnimatorListener);
        // Starts hidden; the animator's start callback makes the view visible, and showNoAnim does
        // so directly.
        setVisibility(View.GONE);
        VLogger.logDebug(TAG, "vblank_5.0.0.8");
    }

    @Override
    public void showPost() {
        // Same sequence as show, but deferred to the next message-queue turn and without the
        // looping-icon callback; the animating check happens when the runnable runs, not when it
        // is posted.
        post(new Runnable() {
            @Override
            public void run() {
                if (mIsAlphaAnimating) {
                    return;
                }
                // Builds the icon drawable first, in case a Builder setter or a detach cleared the
                // static flag.
                initIconDrawable();
                // Texts and buttons go to alpha 0 before the fade, so they do not flash at full
                // opacity when the view becomes visible.
                setDefaultAlpha();
                // Hiding an already visible page triggers onVisibilityChanged, which stops the
                // icon and cancels any fade; this has to happen before the icon is started again
                // below.
                if (getVisibility() == View.VISIBLE) {
                    setVisibility(View.GONE);
                }
                // Every show starts from the top of the scroll range.
                scrollTo(0, 0);
                if (mIconDrawable != null) {
                    mIconDrawable.start();
                }
                // The start callback sets mIsAlphaAnimating and makes the view visible, so the
                // page appears together with the first fade frame.
                mAlphaAnimator.start();
            }
        });
    }

    @Override
    public void show() {
        // A second show while the fade is still running is ignored instead of restarting it.
        if (mIsAlphaAnimating) {
            return;
        }
        initIconDrawable();
        setDefaultAlpha();
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
        scrollTo(0, 0);
        if (mIconDrawable != null) {
            // On API 23 and later, the registered callback restarts the icon at each end, as long
            // as alwaysAnimating is still true at that moment; below API 23 the icon plays once.
            if (alwaysAnimating) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Animatable2.AnimationCallback animationCallback = new Animatable2.AnimationCallback() {
                        @Override
                        public void onAnimationEnd(Drawable drawable) {
                            if (alwaysAnimating) {
                                mIconDrawable.start();
                            }
                        }
                    };
                    mIconDrawable.registerAnimationCallback(animationCallback);
                }
            } else {
                // Drops a looping callback left over from an earlier show with alwaysAnimating on.
                mIconDrawable.unregisterAnimationCallback();
            }
            mIconDrawable.start();
        }
        mAlphaAnimator.start();
    }

    @Override
    public void dismiss() {
        // Cancelling the animator fires the cancel and end callbacks, which clear
        // mIsAlphaAnimating and restore full alpha before the view is hidden.
        if (mIconDrawable != null) {
            mIconDrawable.stop();
        }
        if (mAlphaAnimator != null && mAlphaAnimator.isRunning()) {
            mAlphaAnimator.cancel();
        }
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void showNoAnim() {
        // Jumps straight to the icon's final frame and full alpha without fading; only a GONE view
        // is made visible, so an INVISIBLE one stays invisible.
        initIconDrawable();
        if (mIconDrawable != null) {
            mIconDrawable.setFinalFrame();
        }
        if (mAlphaAnimator != null && mAlphaAnimator.isRunning()) {
            mAlphaAnimator.cancel();
        }
        setFinalAlpha();
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }
        scrollTo(0, 0);
    }

    @Override
    public void setBlankText(CharSequence text) {
        // Updates the text and the combined description right away without rebuilding the views,
        // so the TextView's visibility and size stay as initViews set them.
        mBlankText = text;
        mBlankTextView.setText(mBlankText);
        mContentDescriptionBuilder.setLength(0);
        // Example: a main text of "No files" with a stored assist text of "Tap to add" gives "No
        // files Tap to add"; with no stored assist text it gives "No files".
        mContentDescriptionBuilder.append(mBlankText).append(mContentDescriptionMap.get(BLANK_ASSIST_TEXT) != null ? " " + mContentDescriptionMap.get(BLANK_ASSIST_TEXT) : "");
        mContentDescriptionMap.put(BLANK_TEXT, mBlankText);
        // When the new text is empty and no assist text is stored, the builder stays empty and the
        // previous description is left in place.
        if (mBlankIconAndTextLayout != null && mContentDescriptionBuilder.length() > 0) {
            mBlankIconAndTextLayout.setContentDescription(mContentDescriptionBuilder.toString());
        }
    }

    @Override
    public void setBlankAssistText(CharSequence assistText) {
        // A non-empty assist text is shown and merged into the description after the stored main
        // text; an empty or null one hides the assist view.
        mBlankAssistText = assistText;
        if (!TextUtils.isEmpty(mBlankAssistText)) {
            mBlankAssistTextView.setText(mBlankAssistText);
            mBlankAssistTextView.setVisibility(VISIBLE);
            mContentDescriptionBuilder.setLength(0);
            // Example: a stored main text of "No files" and an assist text of "Tap to add" give
            // "No files Tap to add".
            mContentDescriptionBuilder.append(mContentDescriptionMap.get(BLANK_TEXT) != null ? mContentDescriptionMap.get(BLANK_TEXT) + " " : "").append(assistText);
            mContentDescriptionMap.put(BLANK_ASSIST_TEXT, mBlankAssistText);
            if (mBlankIconAndTextLayout != null && mContentDescriptionBuilder.length() > 0) {
                mBlankIconAndTextLayout.setContentDescription(mContentDescriptionBuilder.toString());
            }
        } else {
            // An empty assist text hides the view and drops the stored assist text from the
            // description.
            mBlankAssistTextView.setVisibility(GONE);
            mContentDescriptionMap.remove(BLANK_ASSIST_TEXT);
            if (mBlankIconAndTextLayout != null && mContentDescriptionMap.get(BLANK_TEXT) != null) {
                mBlankIconAndTextLayout.setContentDescription(mContentDescriptionMap.get(BLANK_TEXT).toString());
            }
        }
    }

    /**
     * Both listeners are kept in fields so that the buttons initViews creates later get them; they
     * are attached now only to buttons that already exist.
     */
    @Override
    public void setCenterButtonClickListener(OnClickListener firstListener, OnClickListener secondListener) {
        mFirstCenterButtonListener = firstListener;
        if (mCenterOperate != null && mCenterOperate.getView() != null) {
            mCenterOperate.getView().setOnClickListener(mFirstCenterButtonListener);
        }
        mSecondCenterButtonListener = secondListener;
        if (mCenterOperate1 != null && mCenterOperate1.getView() != null) {
            mCenterOperate1.getView().setOnClickListener(mSecondCenterButtonListener);
        }
    }

    /**
     * The listener is stored for the next initViews and attached at once only if the bottom button
     * already exists.
     */
    public void setBottomButtonClickListener(OnClickListener listener) {
        mBottomButtonListener = listener;
        if (mBottomOperate != null && mBottomOperate.getView() != null) {
            mBottomOperate.getView().setOnClickListener(mBottomButtonListener);
        }
    }

    /**
     * Uses reflection to get the window manager service and calls a freeform-task listing method
     * on it, returning the first bundle in the list, or null when the list is empty or any step
     * throws.
     */
    private Bundle getFreeModeBundle() {
        Bundle bundle = null;
        try {
            Class cls = Class.forName("android.view.WindowManagerGlobal");
            Method getWindowManagerServiceMethod = cls.getDeclaredMethod("getWindowManagerService");
            getWindowManagerServiceMethod.setAccessible(true);
            Object iwms = getWindowManagerServiceMethod.invoke(cls);
            Method getVivoFreeformTasksMethod = iwms.getClass().getDeclaredMethod("getVivoFreeformTasks");
            getVivoFreeformTasksMethod.setAccessible(true);
            List<Bundle> listBundle = (List<Bundle>) getVivoFreeformTasksMethod.invoke(iwms);
            if (!NotifyStateListener.isEmpty(listBundle)) {
                bundle = listBundle.get(0);
            }
        } catch (Exception e) {
            VLogger.logDebug(TAG, "getFreeModeBundle error");
        }
        return bundle;
    }

    /**
     * Height of the default display's full real size, including system bars, for example 2400 on a
     * 1080x2400 panel, regardless of the window size.
     */
    private int getFullScreenHeight() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Rect rect = new Rect();
        Point screenSize = new Point();
        display.getRealSize(screenSize);
        rect.set(0, 0, screenSize.x, screenSize.y);
        return rect.height();
    }

    public void stopIconAnimation() {
        if (mIconDrawable != null) {
            mIconDrawable.stop();
        }
    }

    /**
     * Reports only the text and button fade; the icon animation is not tracked here.
     */
    @Override
    public boolean isAnimating() {
        return mIsAlphaAnimating;
    }

    public View getBlankCenterLayout() {
        return mBlankCenterLayout;
    }

    @Override
    public View getIconView() {
        return mBlankIcon;
    }

    @Override
    public TextView getBlankTextView() {
        return mBlankTextView;
    }

    @Override
    public TextView getBlankAssistTextView() {
        return mBlankAssistTextView;
    }

    /**
     * Null until initViews has created the first center button, and also when the first center
     * text is empty.
     */
    @Override
    public View getFirstCenterButtonView() {
        if (mCenterOperate != null && mCenterOperate.getView() != null) {
            return mCenterOperate.getView();
        }
        return null;
    }

    @Override
    public View getSecondCenterButtonView() {
        if (mCenterOperate1 != null && mCenterOperate1.getView() != null) {
            return mCenterOperate1.getView();
        }
        return null;
    }

    @Override
    public View getBottomButtonView() {
        if (mBottomOperate != null && mBottomOperate.getView() != null) {
            return mBottomOperate.getView();
        }
        return null;
    }

    /**
     * Phones always use the standard bottom margin. On a pad whose view context is an Activity,
     * the margin depends on orientation and whether a navigation bar is present; a pad with a
     * non-Activity context keeps the phone value.
     */
    private void getBottomButtonMargin() {
        int verticalPadding = R.dimen.torviria_blank_bottom_button_marginb_rom13_5;
        if (CharsetConstants.isPad()) {
            if (getContext() instanceof Activity) {
                int orientation = this.getContext().getResources().getConfiguration().orientation;
                Activity activity = (Activity) this.getContext();
                boolean hasNavigation = DeviceUtil.hasNavigationBar(activity);
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    verticalPadding = hasNavigation ? R.dimen.torviria_pad_blank_bottom_button_marginb_has_navigation_landscape_rom13_5 : R.dimen.torviria_pad_blank_bottom_button_marginb_no_navigation_landscape_rom13_5;
                } else {
                    verticalPadding = hasNavigation ? R.dimen.torviria_pad_blank_bottom_button_marginb_has_navigation_portrait_rom13_5 : R.dimen.torviria_pad_blank_bottom_button_marginb_no_navigation_portrait_rom13_5;
                }
            }
        }
        mBottomButtonMarginBottom = mContext.getResources().getDimensionPixelSize(verticalPadding);
    }

    /**
     * Pads use one top margin in both orientations; phones use a separate value in landscape.
     */
    private void getOperationButtonMargin() {
        int isLandscape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
        int verticalPadding = CharsetConstants.isPad() ? R.dimen.torviria_pad_blank_button_margin_top_rom13_5 : (isLandscape == 1 ? R.dimen.torviria_blank_button_horizontal_margin_top_rom13_5 : R.dimen.torviria_blank_button_margin_top_rom13_5);
        mOperationButtonMarginTop = mContext.getResources().getDimensionPixelSize(verticalPadding);
    }

    /**
     * Same pad or landscape-phone choice as the button margin, applied to the gap above the main
     * text.
     */
    private void getBlankTextMarginTop() {
        int isLandscape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
        int verticalPadding = CharsetConstants.isPad() ? R.dimen.torviria_pad_blank_text_margin_top_rom13_5 : (isLandscape == 1 ? R.dimen.torviria_blank_text_horizontal_margin_top_rom13_5 : R.dimen.torviria_blank_text_margin_top_rom13_5);
        mBlankTextMarginTop = mContext.getResources().getDimensionPixelSize(verticalPadding);
    }

    /**
     * Takes effect only on the next initViews, because the flag is passed to the buttons when they
     * are created.
     */
    public void setUseDefaultButtonColor(boolean useDefaultButtonColor) {
        mUseDefaultButtonColor = useDefaultButtonColor;
    }

    /**
     * When the page is not vertically centered, the space also becomes this view's own top margin;
     * in both modes onLayout reads the stored value.
     */
    public void setTopSpace(int topSpace) {
        if (!mPageCenterVertical) {
            ViewUtils.setMarginTop(this, topSpace);
        }
        mTopSpace = topSpace;
    }

    /**
     * True when either the default locale or this view's layout direction is right-to-left; it
     * decides which side the horizontal button gap goes on.
     */
    private boolean isRtl() {
        return (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) || getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Must run before initViews, which reads every size and margin set here; text sizes are raw
     * pixel values applied with COMPLEX_UNIT_PX.
     */
    private void initDimensions() {
        mBlankIconDimens = mContext.getResources().getDimensionPixelSize(CharsetConstants.isPad() ? R.dimen.torviria_pad_blank_icon_min_rom13_5 : R.dimen.torviria_blank_icon_min_rom13_5);
        getBlankTextMarginTop();
        mBlankTextSize = mContext.getResources().getDimensionPixelSize((CharsetConstants.isPad() || mIsInPanel) ? R.dimen.torviria_pad_blank_text_size_rom13_5 : R.dimen.torviria_blank_text_size_rom13_5);
        mBlankAssistTextSize = mContext.getResources().getDimensionPixelSize(CharsetConstants.isPad() ? R.dimen.torviria_pad_blank_assist_text_size_rom13_5 : R.dimen.torviria_blank_assist_text_size_rom13_5);
        getOperationButtonMargin();
        mOperationButtonMinWidth = mContext.getResources().getDimensionPixelSize(CharsetConstants.isPad() ? R.dimen.torviria_pad_blank_center_button_min_width_rom13_5 : R.dimen.torviria_blank_center_button_min_width_rom13_5);
        mOperationButtonMaxWidth = mContext.getResources().getDimensionPixelSize(CharsetConstants.isPad() ? R.dimen.torviria_pad_blank_center_button_max_width_rom13_5 : R.dimen.torviria_blank_center_button_max_width_rom13_5);
        mOperationButtonMinHeight = mContext.getResources().getDimensionPixelSize(CharsetConstants.isPad() ? R.dimen.torviria_pad_blank_center_button_min_height_rom13_5 : R.dimen.torviria_blank_center_button_min_height_rom13_5);
        mBottomButtonMarginTop = mContext.getResources().getDimensionPixelSize(CharsetConstants.isPad() ? R.dimen.torviria_pad_blank_bottom_button_margint_rom13_5 : R.dimen.torviria_blank_bottom_button_margint_rom13_5);
        getBottomButtonMargin();
    }

    /**
     * Rebuilds only when the shared static flag is cleared or no drawable exists yet; a resource
     * id or a non-empty Lottie JSON wins over a drawable set directly.
     */
    private void initIconDrawable() {
        if (!mInitIconDrawable || mIconDrawable == null) {
            if (mBlankIconResource != 0 || !TextUtils.isEmpty(mIconLottieJson)) {
                mIconDrawable = IconDrawable.createIconDrawable(mContext, mBlankIconResource, mIconLottieJson);
            } else {
                mIconDrawable = IconDrawable.createIconDrawable(mContext, mBlankIconDrawable, mIsLottieDrawable);
            }
            mBlankIcon.setImageDrawable(mIconDrawable.getDrawable());
            mInitIconDrawable = true;
        }
    }

    /**
     * Rebuilds the whole page from the current fields. Center buttons and the bottom button are
     * exclusive: the bottom button is created only when both center texts are empty. It is safe to
     * call more than once, as happens when build() runs before the first attach.
     */
    private void initViews() {
        // Old buttons and the reserved bottom height are cleared first, so a second pass does not
        // add duplicate buttons or keep stale spacing.
        mBlankOperate.removeAllViews();
        mBottomLayout.removeAllViews();
        mBlankOperate.setVisibility(GONE);
        mBottomLayout.setVisibility(GONE);
        mCenterOperate = null;
        mCenterOperate1 = null;
        mBottomOperate = null;
        centerBottom = 0;
        ViewUtils.setWidth(mBlankIcon, mBlankIconDimens);
        ViewUtils.setHeight(mBlankIcon, mBlankIconDimens);

        // 文本
        mContentDescriptionBuilder.setLength(0);
        // An empty main text hides its view, so it takes no space and gets no top margin.
        if (!TextUtils.isEmpty(mBlankText)) {
            if (mCustomBlankTextSize != -1) {
                mBlankTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCustomBlankTextSize);
            } else {
                mBlankTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBlankTextSize);
            }
            mBlankTextView.setText(mBlankText);
            mContentDescriptionMap.put(BLANK_TEXT, mBlankText);
            mContentDescriptionBuilder.append(mBlankText);
            mBlankTextView.setVisibility(VISIBLE);
            // Without a custom color, the main text keeps whatever color it already has, including
            // one set by darkModeChange.
            if (mBlankViewTextColor != -1) {
                mBlankTextView.setTextColor(mBlankViewTextColor);
            }
            ViewUtils.setMarginTop(mBlankTextView, mBlankTextMarginTop);
        } else {
            mBlankTextView.setVisibility(GONE);
        }
        // 辅助文本AssistText
        if (!TextUtils.isEmpty(mBlankAssistText)) {
            mBlankAssistTextView.setText(mBlankAssistText);
            mContentDescriptionMap.put(BLANK_ASSIST_TEXT, mBlankAssistText);
            mContentDescriptionBuilder.append(mBlankAssistText);
            if (mCustomBlankAssistTextSize != -1) {
                mBlankAssistTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCustomBlankAssistTextSize);
            } else {
                mBlankAssistTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBlankAssistTextSize);
            }
            // Unlike the main text, the assist text falls back to an explicit resource color when
            // no custom color is set.
            if (mBlankViewAssistTextColor != -1) {
                mBlankAssistTextView.setTextColor(mBlankViewAssistTextColor);
            } else {
                mBlankAssistTextView.setTextColor(mContext.getResources().getColor(R.color.torviria_vblank_assist_text_color_rom13_5));
            }
            mBlankAssistTextView.setVisibility(VISIBLE);
        } else {
            mBlankAssistTextView.setVisibility(GONE);
        }
        // When both texts are empty, the previous description is left in place.
        if (mContentDescriptionBuilder.length() > 0) {
            mBlankIconAndTextLayout.setContentDescription(mContentDescriptionBuilder.toString());
        }

        // 中心按钮
        if (TextUtils.isEmpty(mFirstCenterButtonText) && TextUtils.isEmpty(mSecondCenterButtonText)) {
            // 底部按钮
            if (!TextUtils.isEmpty(mBottomButtonText)) {
                // Reserves the button's min height plus the phone bottom margin resource; for
                // example, 48 px and 24 px reserve 72 px, which later becomes the center block's
                // top and bottom margin.
                centerBottom = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_height_rom13_5) + mContext.getResources().getDimensionPixelSize(
                        R.dimen.torviria_blank_bottom_button_marginb_rom13_5);
                mBottomLayout.setVisibility(VISIBLE);
                // The bottom and top margins here come from initDimensions; updateBottomButton
                // refreshes the bottom one on every responsive callback.
                ViewUtils.setMarginBottom(mBottomLayout, mBottomButtonMarginBottom);
                ViewUtils.setMarginTop(mBottomLayout, mBottomButtonMarginTop);
                mBottomOperate = OperateButton.createOperateButton(mContext, 3);
                mBottomOperate.setCommonStyle(mBottomButtonColor, mContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_corner_rom13_5), buttonFollowColor);
                mBottomOperate.setMinHeight(mContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_height_rom13_5));
                mBottomOperate.setMinWidth(mContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_width_rom13_5));
                // Min and max width use the same resource, and so does the layout width below, so
                // the bottom button has a fixed width and keeps its text on one line.
                mBottomOperate.setMaxWidth(mContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_width_rom13_5));
                mBottomOperate.setText(mBottomButtonText);
                mBottomOperate.getView().setOnClickListener(mBottomButtonListener);
                mBottomOperate.setMaxLines(1);
                RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_width_rom13_5), ViewGroup.LayoutParams.WRAP_CONTENT);
                // Pins the button to the bottom edge of its container.
                relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mBottomLayout.addView(mBottomOperate.getView(), relativeLayoutParams);
            }
        } else {
            // Shown whenever at least one center text is non-empty, even if only the second one
            // is.
            mBlankOperate.setVisibility(View.VISIBLE);
            ViewUtils.setMarginTop(mBlankOperate, mOperationButtonMarginTop);
            mBlankOperate.setOrientation(mCenterButtonOrientation);
            // 中心按钮1
            if (!TextUtils.isEmpty(mFirstCenterButtonText)) {
                mCenterOperate = OperateButton.createOperateButton(mContext, CharsetConstants.isPad() ? 4 : 2);
                mCenterOperate.setUseDefaultButtonColor(mUseDefaultButtonColor);
                mCenterOperate.setCommonStyle(mCenterButtonColor, mContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_corner_rom13_5), buttonFollowColor);
                mCenterOperate.setMinHeight(mOperationButtonMinHeight);
                mCenterOperate.setMinWidth(mOperationButtonMinWidth);
                mCenterOperate.setText(mFirstCenterButtonText);
                mCenterOperate.getView().setOnClickListener(mFirstCenterButtonListener);
                // Vertical stacking gives the button the full width, capped by the max width; a
                // horizontal row wraps its content and uses the narrower horizontal cap.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (mCenterButtonOrientation == LinearLayout.VERTICAL) {
                    mCenterOperate.setMaxWidth(mContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_center_button_max_width_rom13_5));
                } else {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mCenterOperate.setMaxWidth(mContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_center_button_horizontal_max_width_rom13_5));
                }
                mCenterOperate.getView().setLayoutParams(layoutParams);
                mCenterOperate.setMaxLines(1);
                mBlankOperate.addView(mCenterOperate.getView());
            }

            // 中心按钮2
            if (!TextUtils.isEmpty(mSecondCenterButtonText)) {
                mCenterOperate1 = OperateButton.createOperateButton(mContext, CharsetConstants.isPad() ? 4 : 2);
                mCenterOperate1.setUseDefaultButtonColor(mUseDefaultButtonColor);
                mCenterOperate1.setCommonStyle(mCenterButtonColor, mContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_corner_rom13_5), buttonFollowColor);
                mCenterOperate1.setMinHeight(mOperationButtonMinHeight);
                mCenterOperate1.setMinWidth(mOperationButtonMinWidth);
                mCenterOperate1.setText(mSecondCenterButtonText);
                mCenterOperate1.getView().setOnClickListener(mSecondCenterButtonListener);
                // Two parameter sets get the same values; which one is applied depends on the SDK
                // and target SDK checks further down.
                MarginLayoutParams marginlayoutParams = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // In a vertical stack, the top margin separates the second button from the first.
                if (mCenterButtonOrientation == LinearLayout.VERTICAL) {
                    layoutParams1.topMargin = mOperationButtonMarginTop;
                    marginlayoutParams.topMargin = mOperationButtonMarginTop;
                    mCenterOperate1.setMaxWidth(mOperationButtonMaxWidth);
                } else {
                    layoutParams1.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    marginlayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // In a horizontal row, the gap goes on the start side of the second button:
                    // the right side in RTL, the left side otherwise.
                    if (isRtl()) {
                        layoutParams1.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_margin_left_rom13_5);
                        marginlayoutParams.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_margin_left_rom13_5);
                    } else {
                        layoutParams1.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_margin_left_rom13_5);
                        marginlayoutParams.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_margin_left_rom13_5);
                    }
                    mCenterOperate1.setMaxWidth(mContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_center_button_horizontal_max_width_rom13_5));
                    // Width matching is only needed when both buttons sit side by side, so the
                    // listener is added only when the first button exists.
                    if (mCenterOperate != null) {
                        mCenterOperate1.getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Does nothing and stays registered until at least one of the two
                                // buttons has a measured width.
                                if (mCenterOperate1 != null && mCenterOperate != null && (mCenterOperate1.getView().getWidth() > 0 || mCenterOperate.getView().getWidth() > 0)) {
                                    // Total width the pair needs. Example: an outer margin of 24,
                                    // a gap of 12, and widths of 200 and 150 give 24*2+12+200+150
                                    // = 410.
                                    int measureWidth = mContext.getResources().getDimensionPixelSize(
                                            R.dimen.torviria_blank_margin_rom13_5) * 2 + mContext.getResources().getDimensionPixelSize(
                                            R.dimen.torviria_blank_button_margin_left_rom13_5) + mCenterOperate1.getView().getWidth() + mCenterOperate.getView().getWidth();
                                    VLogger.logDebug(TAG, "mCenterOperate : " + mCenterOperate.getView().getWidth() + " , mCenterOperate1 : " + mCenterOperate1.getView().getWidth() + " , mBlankCenterLayout : " + mBlankLayout
                                            .getWidth() + " , getWidth : " + getWidth() + ",measureWidth:" + measureWidth + "_vblank_5.0.0.8");
                                    // 当前按钮宽度不相等,或屏幕宽度不足以放下两个按钮时，按钮加长
                                    if (mCenterOperate != null && mCenterOperate.getView().getWidth() > 0 && (mCenterOperate.getView().getWidth() != mCenterOperate1.getView().getWidth() || measureWidth > mBlankLayout
                                            .getWidth())) {
                                        // 空间留余
                                        int buttonWidth = (mBlankLayout.getWidth() - mContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_margin_rom13_5) * 2 - mContext.getResources().getDimensionPixelSize(
                                                R.dimen.torviria_blank_button_margin_left_rom13_5)) / 2;
                                        // If both buttons fit in that half, the narrower one is
                                        // widened to match the wider, so 200 and 150 become 200
                                        // and 200; otherwise both are set to the half width, which
                                        // may shrink them.
                                        if (buttonWidth > mCenterOperate.getView().getWidth() && buttonWidth > mCenterOperate1.getView().getWidth()) {
                                            ViewGroup.LayoutParams layoutParams;
                                            if (mCenterOperate.getView().getWidth() > mCenterOperate1.getView().getWidth()) {
                                                layoutParams = mCenterOperate1.getView().getLayoutParams();
                                                layoutParams.width = mCenterOperate.getView().getWidth();
                                                mCenterOperate1.getView().setLayoutParams(layoutParams);
                                            } else {
                                                layoutParams = mCenterOperate.getView().getLayoutParams();
                                                layoutParams.width = mCenterOperate1.getView().getWidth();
                                                mCenterOperate.getView().setLayoutParams(layoutParams);
                                            }
                                        } else {
                                            ViewGroup.LayoutParams layoutParams = mCenterOperate.getView().getLayoutParams();
                                            layoutParams.width = buttonWidth;
                                            mCenterOperate.getView().setLayoutParams(layoutParams);

                                            layoutParams = mCenterOperate1.getView().getLayoutParams();
                                            layoutParams.width = buttonWidth;
                                            mCenterOperate1.getView().setLayoutParams(layoutParams);
                                        }

                                    }
                                    // 移除监听器
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        // Removed after the first pass that sees a width, so the
                                        // width changes it makes cannot trigger another adjustment
                                        // round.
                                        mCenterOperate1.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    } else {
                                        mCenterOperate1.getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    }
                                }
                            }
                        });
                    }

                }
                // Target SDK of the app that owns the view context; together with the device SDK
                // it selects which of the two parameter sets to use.
                int targetVersion = this.getContext().getApplicationInfo().targetSdkVersion;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && targetVersion > Build.VERSION_CODES.M) {
                    mCenterOperate1.getView().setLayoutParams(marginlayoutParams);
                } else {
                    mCenterOperate1.getView().setLayoutParams(layoutParams1);
                }
                mCenterOperate1.setMaxLines(1);
                mBlankOperate.addView(mCenterOperate1.getView());
            }
        }

        // Symmetric margins equal to the reserved bottom height keep a CENTER_VERTICAL block
        // centered in the space above the bottom button.
        ViewGroup.LayoutParams blankCenterLayoutParams = mBlankCenterLayout.getLayoutParams();
        if (blankCenterLayoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) blankCenterLayoutParams;
            layoutParams.bottomMargin = centerBottom;
            layoutParams.topMargin = centerBottom;
            // In page-centered mode outside picture mode, centering is removed and onLayout sets
            // the top margin itself; otherwise the RelativeLayout rule centers the block.
            if (mPageCenterVertical && !isPictureMode) {
                layoutParams.topMargin = 0;
                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                layoutParams.topMargin = centerBottom;
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            }
            mBlankCenterLayout.setLayoutParams(layoutParams);
        }
        // Registers this view with the state manager, whose responsive callbacks update the
        // margins and picture mode from then on.
        mBaseStateManager.bindResponsive(this);
    }

    private void setNightMode() {
        ReflectUtils.setNightMode(mBlankIcon, 0);
        ReflectUtils.setNightMode(mBlankTextView, 0);
        ReflectUtils.setNightMode(mBlankAssistTextView, 0);
    }

    /**
     * Pads get an explicit weight of 60 for both texts; phones get the default weight.
     */
    private void setTextWeight() {
        if (CharsetConstants.isPad()) {
            FileUtils.setFontWeight(mBlankTextView, 60);
            FileUtils.setFontWeight(mBlankAssistTextView, 60);
        } else {
            FileUtils.setDefaultFontWeight(mBlankTextView);
            FileUtils.setDefaultFontWeight(mBlankAssistTextView);
        }
    }

    /**
     * Needs a state delivered by a responsive callback; before the first one it returns false.
     */
    private boolean isFreeMode() {
        // 256: 自由窗口
        return mCurScreenState != null && mCurScreenState.getWindowStatus() == 256;
    }

    /**
     * 计算空白页距离顶部的距离
     * 使用场景
     * 1.空白页居中才会使用
     * 2.画中画
     * 3.自由窗口
     */
    private int calculateFreeModeTop() {
        int freeModeTop = -1;
        Bundle bundle = getFreeModeBundle();

        if (bundle == null) {
            return freeModeTop;
        }

        // The bundle value is cast straight to float, so the stored entry has to be a Float.
        float scale = (float) bundle.get("vivo_freeform_scale");
        int screenHeight = (int) (mContext.getResources().getDisplayMetrics().heightPixels * scale);

        int[] viewPostion = new int[2];
        this.getLocationInWindow(viewPostion);
        int contentHeight = (int) (scale * mBlankCenterLayout.getHeight());
        //  (屏幕高度/2 - 距离顶部的高度 - 内容高度/2) / 缩放
        freeModeTop = (int) ((screenHeight / 2 - viewPostion[1] * scale - contentHeight / 2) / scale);
        return freeModeTop;
    }

    /**
     * Fades only the texts and buttons; the icon keeps its own opacity and relies on its drawable
     * animation.
     */
    private ValueAnimator.AnimatorUpdateListener mGuideUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float currentValue = (float) animation.getAnimatedValue();
            mBlankTextView.setAlpha(currentValue);
            mBlankAssistTextView.setAlpha(currentValue);
            if (mCenterOperate != null) {
                mCenterOperate.getView().setAlpha(currentValue);
            }
            if (mCenterOperate1 != null) {
                mCenterOperate1.getView().setAlpha(currentValue);
            }
            if (mBottomOperate != null) {
                mBottomOperate.getView().setAlpha(currentValue);
            }
        }
    };

    /**
     * Called before each animated show so the fade starts from fully transparent; buttons that do
     * not exist are skipped.
     */
    private void setDefaultAlpha() {
        mBlankTextView.setAlpha(0);
        mBlankAssistTextView.setAlpha(0);
        if (mCenterOperate != null) {
            mCenterOperate.getView().setAlpha(0.f);
        }
        if (mCenterOperate1 != null) {
            mCenterOperate1.getView().setAlpha(0.f);
        }
        if (mBottomOperate != null) {
            mBottomOperate.getView().setAlpha(0.f);
        }
    }

    /**
     * Restores full opacity; reached after a finished fade, a cancelled fade, or showNoAnim.
     */
    private void setFinalAlpha() {
        mBlankTextView.setAlpha(1.0f);
        mBlankAssistTextView.setAlpha(1.0f);
        if (mCenterOperate != null) {
            mCenterOperate.getView().setAlpha(1.0f);
        }
        if (mCenterOperate1 != null) {
            mCenterOperate1.getView().setAlpha(1.0f);
        }
        if (mBottomOperate != null) {
            mBottomOperate.getView().setAlpha(1.0f);
        }
    }

    private Animator.AnimatorListener mGuideAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            // The view becomes visible only here, when the fade actually starts.
            mIsAlphaAnimating = true;
            VBlankView.this.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // End and cancel both restore full alpha, so an interrupted fade never leaves the
            // texts or buttons transparent.
            mIsAlphaAnimating = false;
            setFinalAlpha();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            mIsAlphaAnimating = false;
            setFinalAlpha();
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    @Override
    protected void onAttachedToWindow() {
        // The one-time setup runs in this order: night mode and font weight first, then sizes,
        // then views, because initViews reads the sizes.
        super.onAttachedToWindow();
        if (!hasAttachToWindow) {
            setNightMode();
            setTextWeight();
            initDimensions();
            initViews();
            hasAttachToWindow = true;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes configuration changes to the state manager, which drives the responsive callbacks
        // below.
        mBaseStateManager.afterConfigurationChanged(newConfig);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the shared flag so the next show rebuilds the icon drawable, and removes any
        // looping callback so the icon does not restart while detached.
        mInitIconDrawable = false;
        if (mIconDrawable != null) {
            mIconDrawable.unregisterAnimationCallback();
        }
    }

    @Override
    public void updatePictureMode(ResponsiveState state) {
        if (state == null) {
            return;
        }

        boolean isPictureModeTemp = true;
        int type = state.getWindowStatus();
        if (type != 256 && type != 2) {
            if (type == 4) {
                isPictureModeTemp = validResponseState(state);
            } else {
                isPictureModeTemp = false;
            }
        }

        if (isPictureMode != isPictureModeTemp) {
            isPictureMode = isPictureModeTemp;
            if (mPageCenterVertical) {
                VLogger.logMessage(" updatePictureMode :" + state.toString() + "_vblank_5.0.0.8");
                ViewGroup.LayoutParams blankCenterLayoutParams = mBlankCenterLayout.getLayoutParams();
                if (blankCenterLayoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) blankCenterLayoutParams;
                    // Starts from symmetric margins equal to the reserved bottom height, so the
                    // later currentTopMargin check compares against that value.
                    layoutParams.topMargin = centerBottom;
                    layoutParams.bottomMargin = centerBottom;
                    if (isPictureMode) {
                        // The forced free-mode placement is skipped on the first call, leaving
                        // only the symmetric margins; on later calls a non-negative top removes
                        // centering, and -1 turns centering back on.
                        if (mForcePictureModeScreenCenter && isFreeMode()) {
                            // 初始化时，不处理，防止reLayout的配置
                            if (!mFirstUpdatePictureMode) {
                                int freeModeTop = 0;
                                if (mCurScreenState.getWindowStatus() == 256) {
                                    freeModeTop = calculateFreeModeTop();
                                }
                                int currentTopMargin = layoutParams.topMargin;
                                if (freeModeTop >= 0) {
                                    if (currentTopMargin != freeModeTop) {
                                        layoutParams.bottomMargin = centerBottom;
                                        layoutParams.topMargin = freeModeTop;
                                        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                                        mBlankCenterLayout.setLayoutParams(layoutParams);
                                    }
                                } else {
                                    if (currentTopMargin != freeModeTop) {
                                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                                    }
                                }
                            }
                        } else {
                            // Picture mode without forced placement simply centers the block
                            // vertically.
                            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        }
                    } else {
                        // Leaving picture mode clears centering so that onLayout takes over the
                        // top margin again.
                        layoutParams.topMargin = 0;
                        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                    }
                    mBlankCenterLayout.setLayoutParams(layoutParams);
                }
            }
        }
        // Cleared on every call, even when the mode did not change, so only the very first call is
        // treated as initial.
        mFirstUpdatePictureMode = false;
    }

    @Override
    public void onBindResponsive(ResponsiveState state) {
        mCurScreenState = state;
        updatePictureMode(state);
        updateBottomButton(state);
    }

    @Override
    public void onResponsiveLayout(Configuration newConfig, ResponsiveState state, boolean reLayoutConfig) {
        mCurScreenState = state;
        updateLayoutParams(state);
        updatePictureMode(state);
        updateBottomButton(state);
    }

    /**
     * Reapplies the text and button top margins for the current orientation; in a horizontal row
     * the second button keeps its side gap and gets no top margin.
     */
    private void updateLayoutParams(ResponsiveState state) {
        getOperationButtonMargin();
        getBlankTextMarginTop();
        ViewUtils.setMarginTop(mBlankTextView, mBlankTextMarginTop);
        ViewUtils.setMarginTop(mBlankOperate, mOperationButtonMarginTop);
        if (mCenterButtonOrientation == LinearLayout.VERTICAL && !TextUtils.isEmpty(mSecondCenterButtonText) && mCenterOperate1 != null) {
            ViewUtils.setMarginTop(mCenterOperate1.getView(), mOperationButtonMarginTop);
        }
    }

    /**
     * Only a page that has a bottom button needs its bottom margin refreshed for orientation and
     * navigation-bar changes.
     */
    private void updateBottomButton(ResponsiveState state) {
        if (!TextUtils.isEmpty(mBottomButtonText)) {
            getBottomButtonMargin();
            ViewUtils.setMarginBottom(mBottomLayout, mBottomButtonMarginBottom);
        }
    }

    /**
     * Strictly greater than half. Example: a window height of 1300 on a 2400 display gives 0.54
     * and returns true, while 1200 gives exactly 0.5 and returns false.
     */
    private boolean validResponseState(ResponsiveState state) {
        return (float) (state.mWindowHeight) / getFullScreenHeight() > 0.5f;
    }

    /**
     * True only when the child is taller than the viewport plus the vertical padding. Example: a
     * child of 1800 with no padding in a 1600-high view can scroll.
     */
    @Override
    public boolean isCanScroll() {
        boolean canScroll = false;
        View contentView = this.getChildAt(0);
        if (null != contentView) {
            int childHeight = contentView.getHeight();
            int scrollViewHeight = this.getHeight();
            int scrollViewTargetHeight = childHeight + getPaddingTop() + getPaddingBottom();
            if (scrollViewHeight < scrollViewTargetHeight) {
                canScroll = true;
            }
        }
        return canScroll;
    }

    @Override
    public void darkModeChange() {
        if (mBlankIconResource != 0 || !TextUtils.isEmpty(mIconLottieJson)) {
            mIconDrawable = IconDrawable.createIconDrawable(mContext, mBlankIconResource, mIconLottieJson);
        } else {
            mIconDrawable = IconDrawable.createIconDrawable(mContext, mBlankIconDrawable, mIsLottieDrawable);
        }
        mBlankIcon.setImageDrawable(mIconDrawable.getDrawable());
        mIconDrawable.start();
        final int color = R.color.torviria_vblank_text_color_rom13_5;
        VLogger.log("darkModeChange : " + R.color.torviria_vblank_text_color_rom13_5 + ", color : " + mContext.getResources().getColor(color) + "_vblank_5.0.0.8");
        mBlankTextView.setTextColor(mContext.getResources().getColor(color));
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != VISIBLE) {
            if (mIconDrawable != null) {
                mIconDrawable.stop();
            }
            if (mAlphaAnimator != null && mAlphaAnimator.isRunning()) {
                mAlphaAnimator.cancel();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 空间足够，阻断下层可以滑动View的事件
        if (!isCanScroll()) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (VLogger.isDebug) {
            VLogger.logDebug(TAG, "onLayout-mPageCenterVertical:" + mPageCenterVertical);
        }

        ViewGroup.LayoutParams blankCenterLayoutParams = null;
        RelativeLayout.LayoutParams layoutParams = null;
        // 垂直居中
        if (mPageCenterVertical && !isPictureMode) {
            int contentHeight = mBlankCenterLayout.getHeight();
            int layoutHeight = b - t;
            // Height left for the content after the reserved bottom band and the top space.
            // Example: 1600 - 0 - 100 = 1500.
            int availableHeight = layoutHeight - centerBottom - mTopSpace;
            // Content that does not fit is pinned just below the top space.
            if (availableHeight <= contentHeight) {
                int marginTop = mTopSpace;
                blankCenterLayoutParams = mBlankCenterLayout.getLayoutParams();
                if (blankCenterLayoutParams instanceof RelativeLayout.LayoutParams) {
                    layoutParams = (RelativeLayout.LayoutParams) blankCenterLayoutParams;
                    if (layoutParams.topMargin == marginTop) {
                        return;
                    }
                    layoutParams.bottomMargin = centerBottom;
                    layoutParams.topMargin = marginTop;
                    layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                    mBlankCenterLayout.setLayoutParams(layoutParams);
                }
                return;
            }
            // Centers against the full display height, not the window, so the content lines up
            // with the middle of the physical screen.
            int windowScreenCenterY = getFullScreenHeight() / 2;
            int[] layoutScreen = new int[]{0, 0};
            this.getLocationOnScreen(layoutScreen);
            // Screen centering is tried only when this view spans the screen's horizontal center
            // line.
            if (layoutScreen[1] < windowScreenCenterY && (layoutScreen[1] + layoutHeight) > windowScreenCenterY) {
                int[] contentScreen = new int[]{0, 0};
                mBlankCenterLayout.getLocationOnScreen(contentScreen);
                // pageCenterY and contentScreen are used only in the debug log.
                int pageCenterY = windowScreenCenterY - contentHeight / 2;
                // Example: a screen center of 1200, a view top of 200 and a content height of 600
                // give 1200 - 200 - 300 = 700.
                int centerMarginTop = windowScreenCenterY - layoutScreen[1] - contentHeight / 2;
                if (VLogger.isDebug) {
                    VLogger.logDebug(TAG, "windowCenter : " + windowScreenCenterY + " layoutHeight : " + layoutHeight + " contentHeight : " + contentHeight + " layoutScreenY : " + layoutScreen[1] + " | contentScreenY : " + contentScreen[1] + " pageCenterY : " + pageCenterY + " centerMarginTop : " + centerMarginTop + "_vblank_5.0.0.8");
                }
                // Accepted only when it keeps the block inside the view: with an available height
                // of 1500 and a content height of 600, 700 lies between 0 and 900, so the top
                // margin becomes 100 + 700 = 800.
                if (centerMarginTop > 0 && centerMarginTop < (availableHeight - contentHeight)) {
                    blankCenterLayoutParams = mBlankCenterLayout.getLayoutParams();
                    if (blankCenterLayoutParams instanceof RelativeLayout.LayoutParams) {
                        layoutParams = (RelativeLayout.LayoutParams) blankCenterLayoutParams;
                        if (layoutParams.topMargin == (centerMarginTop + mTopSpace)) {
                            return;
                        }
                        layoutParams.bottomMargin = centerBottom;
                        layoutParams.topMargin = mTopSpace + centerMarginTop;
                        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                        mBlankCenterLayout.setLayoutParams(layoutParams);
                    }
                } else {
                    blankCenterLayoutParams = mBlankCenterLayout.getLayoutParams();
                    if (blankCenterLayoutParams instanceof RelativeLayout.LayoutParams) {
                        layoutParams = (RelativeLayout.LayoutParams) blankCenterLayoutParams;
                        // Falls back to centering inside the view. Example: a layout of 1600 and a
                        // content of 600 give 500; if the reserved band is 600, then 500 is not
                        // larger than it, and the margin becomes 1600 - 600 - 600 = 400, so the
                        // content sits just above the band.
                        int topMarginRetain = ((layoutHeight - contentHeight) / 2 <= centerBottom) ? layoutHeight - contentHeight - centerBottom : (layoutHeight - contentHeight) / 2;
                        if (layoutParams.topMargin == topMarginRetain + mTopSpace) {
                            return;
                        }
                        layoutParams.bottomMargin = centerBottom;
                        layoutParams.topMargin = topMarginRetain + mTopSpace;
                        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                        mBlankCenterLayout.setLayoutParams(layoutParams);
                    }
                }
            } else {
                // When the view does not cross the screen center, the same in-view centering rule
                // applies.
                blankCenterLayoutParams = mBlankCenterLayout.getLayoutParams();
                if (blankCenterLayoutParams instanceof RelativeLayout.LayoutParams) {
                    layoutParams = (RelativeLayout.LayoutParams) blankCenterLayoutParams;

                    int topMarginRetain = ((layoutHeight - contentHeight) / 2 <= centerBottom) ? layoutHeight - contentHeight - centerBottom : (layoutHeight - contentHeight) / 2;
                    if (layoutParams.topMargin == topMarginRetain + mTopSpace) {
                        return;
                    }
                    layoutParams.bottomMargin = centerBottom;
                    layoutParams.topMargin = topMarginRetain + mTopSpace;
                    layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                    mBlankCenterLayout.setLayoutParams(layoutParams);
                }
            }
            return;
        } else {
            // 不居中并且底部预留空间，则整体按照预留空间布局
            if (centerBottom > 0) {
                int contentHeight = mBlankCenterLayout.getHeight();
                // Here layoutHeight is the leftover space below the top space once the content is
                // subtracted, not the full height.
                int layoutHeight = b - t - mTopSpace - contentHeight;
                // With at least twice the reserved band left over, CENTER_VERTICAL is used; the -1
                // top margin is what later passes check to see that this setup is already in
                // place.
                if (layoutHeight >= (centerBottom*2)) {
                    // 剩余空间居中布局，content高度占一半
                    blankCenterLayoutParams = mBlankCenterLayout.getLayoutParams();
                    if (blankCenterLayoutParams instanceof RelativeLayout.LayoutParams) {
                        layoutParams = (RelativeLayout.LayoutParams) blankCenterLayoutParams;
                        if (layoutParams.topMargin == -1) {
                            return;
                        }
                        layoutParams.bottomMargin = centerBottom;
                        layoutParams.topMargin = -1;

                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        mBlankCenterLayout.setLayoutParams(layoutParams);
                    }
                    return;
                } else {
                    // With less room, the content is pushed down by what exceeds one band.
                    // Example: a leftover of 100 and a band of 72 give 28, so the top margin is
                    // the top space plus 28; below one band it stays at the top space.
                    int bottomSpace = Math.max(layoutHeight - centerBottom, 0);
                    blankCenterLayoutParams = mBlankCenterLayout.getLayoutParams();
                    if (blankCenterLayoutParams instanceof RelativeLayout.LayoutParams) {
                        layoutParams = (RelativeLayout.LayoutParams) blankCenterLayoutParams;
                        if (layoutParams.topMargin == mTopSpace + bottomSpace) {
                            return;
                        }
                        layoutParams.bottomMargin = centerBottom;
                        layoutParams.topMargin = mTopSpace + bottomSpace;
                        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                        mBlankCenterLayout.setLayoutParams(layoutParams);
                    }
                    return;
                }
            } else {
                // 画中画布局
                if (isPictureMode && mForcePictureModeScreenCenter && isFreeMode()) {
                    // Adds mTopSpace to the result of calculateFreeModeTop. That result is -1 when
                    // no freeform task is found, and the content is then centered vertically.
                    int freeModeTop = calculateFreeModeTop();
                    if (freeModeTop == -1) {
                        blankCenterLayoutParams = mBlankCenterLayout.getLayoutParams();
                        if (blankCenterLayoutParams instanceof RelativeLayout.LayoutParams) {
                            layoutParams = (RelativeLayout.LayoutParams) blankCenterLayoutParams;
                            // A non-zero entry in the rules array means CENTER_VERTICAL is already
                            // set.
                            if (layoutParams.getRules()[RelativeLayout.CENTER_VERTICAL] != 0 && layoutParams.topMargin == centerBottom) {
                                return;
                            }
                            layoutParams.bottomMargin = centerBottom;
                            layoutParams.topMargin = centerBottom;
                            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                            mBlankCenterLayout.setLayoutParams(layoutParams);
                        }
                        return;
                    }
                    freeModeTop += mTopSpace;
                    blankCenterLayoutParams = mBlankCenterLayout.getLayoutParams();
                    if (blankCenterLayoutParams instanceof RelativeLayout.LayoutParams) {
                        layoutParams = (RelativeLayout.LayoutParams) blankCenterLayoutParams;
                        if (layoutParams.topMargin == freeModeTop) {
                            return;
                        }
                        layoutParams.bottomMargin = centerBottom;
                        layoutParams.topMargin = freeModeTop;
                        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                        mBlankCenterLayout.setLayoutParams(layoutParams);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Writes configuration straight into a VBlankView's fields; nothing is shown until build()
     * applies those fields through initDimensions and initViews.
     */
    public static class Builder {
        private WeakReference<Context> contextWeakReference;
        private VBlankView vBlankView;

        /**
         * The weak reference is read only here; the new view keeps a strong reference to the
         * context, and when the referent is already gone, every setter does nothing.
         */
        public Builder(Context context) {
            contextWeakReference = new WeakReference<>(context);
            if (contextWeakReference.get() != null) {
                vBlankView = new VBlankView(contextWeakReference.get());
            }
        }

        /**
         * Wraps an existing view so its settings can be changed and rebuilt with build().
         */
        public Builder(VBlankView viewBlank) {
            vBlankView = viewBlank;
        }

        /**
         * Clears the shared icon flag so the next show creates a drawable from the new source.
         */
        public Builder setIconResource(int resID) {
            if (vBlankView != null) {
                vBlankView.mBlankIconResource = resID;
                VBlankView.mInitIconDrawable = false;
            }
            return this;
        }

        /**
         * Used only when both the icon resource and the Lottie JSON are unset.
         */
        public Builder setBlankIconDrawable(Drawable drawable) {
            if (vBlankView != null) {
                vBlankView.mBlankIconDrawable = drawable;
                VBlankView.mInitIconDrawable = false;
            }
            return this;
        }

        public Builder setLottieJson(String json) {
            if (vBlankView != null) {
                vBlankView.mIconLottieJson = json;
                VBlankView.mInitIconDrawable = false;
            }
            return this;
        }

        public Builder setIsLottieDrawable(boolean isLottieDrawable) {
            if (vBlankView != null) {
                vBlankView.mIsLottieDrawable = isLottieDrawable;
            }
            return this;
        }

        /**
         * Read by show when the icon starts, not by build().
         */
        public Builder setAlwaysAnimating(boolean alwaysAnimating) {
            if (vBlankView != null) {
                vBlankView.alwaysAnimating = alwaysAnimating;
            }
            return this;
        }

        /**
         * Only stores the text; it appears after build(), unlike VBlankView.setBlankText, which
         * updates the TextView at once.
         */
        public Builder setText(CharSequence text) {
            if (vBlankView != null) {
                vBlankView.mBlankText = text;
            }
            return this;
        }

        public Builder setAssistText(CharSequence assistText) {
            if (vBlankView != null) {
                vBlankView.mBlankAssistText = assistText;
            }
            return this;
        }

        /**
         * An empty text leaves that button out; the bottom button is created only when both center
         * texts are empty.
         */
        public Builder setCenterButton(CharSequence firstButtonText, CharSequence secondButtonText, OnClickListener firstListener, OnClickListener secondListener) {
            if (vBlankView != null) {
                vBlankView.mFirstCenterButtonText = firstButtonText;
                vBlankView.mSecondCenterButtonText = secondButtonText;
                vBlankView.mFirstCenterButtonListener = firstListener;
                vBlankView.mSecondCenterButtonListener = secondListener;
            }
            return this;
        }

        public Builder setButtonOrientation(int orientation) {
            if (vBlankView != null) {
                vBlankView.mCenterButtonOrientation = orientation;
            }
            return this;
        }

        /**
         * 是否页面垂直居中，默认不居中
         */
        public Builder setPageCenter(boolean isPageCenter) {
            if (vBlankView != null) {
                vBlankView.mPageCenterVertical = isPageCenter;
            }
            return this;
        }

        public Builder setCenterButtonColor(int color) {
            if (vBlankView != null) {
                vBlankView.mCenterButtonColor = color;
            }
            return this;
        }

        public Builder setBottomButton(CharSequence bottomButtonText, OnClickListener listener) {
            if (vBlankView != null) {
                vBlankView.mBottomButtonText = bottomButtonText;
                vBlankView.mBottomButtonListener = listener;
            }
            return this;
        }

        public Builder setBottomButtonColor(int bottomButtonColor) {
            if (vBlankView != null) {
                vBlankView.mBottomButtonColor = bottomButtonColor;
            }
            return this;
        }

        @Deprecated
        public Builder setButtonFollowColor(boolean isFollow) {
            if (vBlankView != null && vBlankView.mFollowSystemColor) {
                vBlankView.buttonFollowColor = isFollow;
            }
            return this;
        }

        /**
         * 是否跟随系统色
         */
        public Builder setFollowSystemColor(boolean isFollowSystemColor) {
            if (vBlankView != null) {
                vBlankView.mFollowSystemColor = isFollowSystemColor;
                vBlankView.buttonFollowColor = isFollowSystemColor;
            }
            return this;
        }

        /**
         * A value in pixels; -1 restores the resource size.
         */
        public Builder setBlankTextSize(int size) {
            if (vBlankView != null) {
                vBlankView.mCustomBlankTextSize = size;
            }
            return this;
        }

        public Builder setBlankAssistTextSize(int size) {
            if (vBlankView != null) {
                vBlankView.mCustomBlankAssistTextSize = size;
            }
            return this;
        }

        /**
         * -1 restores the default handling, where the TextView keeps its current color.
         */
        public Builder setBlankTextColor(@ColorInt int color) {
            if (vBlankView != null) {
                vBlankView.mBlankViewTextColor = color;
            }
            return this;
        }

        public Builder setBlankAssistTextColor(@ColorInt int color) {
            if (vBlankView != null) {
                vBlankView.mBlankViewAssistTextColor = color;
            }
            return this;
        }

        public Builder setActivity(Activity activity) {
            if (vBlankView != null) {
                vBlankView.mActivity = activity;
            }
            return this;
        }

        public Builder setIsInPanel(boolean isInPanel) {
            if (vBlankView != null) {
                vBlankView.mIsInPanel = isInPanel;
            }
            return this;
        }

        /**
         * 重置样式
         */
        public Builder resetStyle() {
            setLottieJson("");
            setIconResource(0);
            setText("");
            setAssistText("");
            setCenterButton("", "", null, null);
            setButtonOrientation(LinearLayout.VERTICAL);
            setPageCenter(false);
            setCenterButtonColor(0);
            setBottomButton("", null);
            setBottomButtonColor(0);
            setButtonFollowColor(true);
            setBlankIconDrawable(null);
            setBlankTextColor(-1);
            setBlankAssistTextColor(-1);
            setBlankTextSize(-1);
            setBlankAssistTextSize(-1);
            setAlwaysAnimating(false);
            setUseDefaultButtonColor(true);
            return this;
        }

        /**
         * 是否启用默认按钮色
         *
         * @param useDefaultButtonColor 是否启用默认按钮色
         */
        public Builder setUseDefaultButtonColor(boolean useDefaultButtonColor) {
            if (vBlankView != null) {
                vBlankView.mUseDefaultButtonColor = useDefaultButtonColor;
            }
            return this;
        }

        /**
         * 画中画/自由窗口 页面担当不跟随窗口变化垂直居中
         */
        public Builder setForcePictureModeScreenCenter(boolean isForcePictureModeScreenCenter) {
            if (vBlankView != null) {
                vBlankView.mForcePictureModeScreenCenter = isForcePictureModeScreenCenter;
            }
            return this;
        }

        /**
         * Sizes are computed before the views because initViews reads them; calling this before
         * attach also makes the first attach run initViews a second time, which starts by clearing
         * the old buttons.
         */
        public VBlankView build() {
            vBlankView.initDimensions();
            vBlankView.initViews();
            return vBlankView;
        }
    }

    @Override
    public Activity getResponsiveSubject() {
        return mActivity;
    }

    /**
     * Walks the base-context chain of wrappers until it finds an Activity; a context that is not a
     * wrapper, or a chain with no Activity, returns null.
     */
    public Activity getActivityFromContext(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
