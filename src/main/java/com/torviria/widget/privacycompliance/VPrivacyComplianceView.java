/*
 * Builds a privacy-consent screen as a FrameLayout. It inflates one layout holding an app header
 * (icon, name and slogan, or a custom view or logo), scrollable privacy text, an operation area,
 * optional checkboxes and a negative/positive button pair whose clicks go to one registered
 * listener. Each responsive state from the BaseStateManager arrives through onBindResponsive or
 * onResponsiveLayout and runs through handleViewParams into initViewParams, which picks margins,
 * paddings and sizes by window status and device type, then always finishes with initButtonParams
 * and initPadStartEndParams. The navigation-bar inset cached by onApplyWindowInsets and a bottom
 * spacer view keep the buttons clear of the navigation bar. A one-time entry animation, gated by
 * the static isFirstStart flag shared by every instance, slides a centered copy of the header onto
 * the real one and fades the rest in; onAttachedToWindow sets up the hidden starting state that
 * startAnimation later resolves.
 */
package com.torviria.widget.privacycompliance;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.PathInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torviria.core.utils.CharsetConstants;
import com.torviria.core.utils.DebugUtils;
import com.torviria.core.utils.DeviceIdUtil;
import com.torviria.core.utils.FileUtils;
import com.torviria.core.utils.HttpClientUtils;
import com.torviria.core.utils.ReflectUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.StringUtils;
import com.torviria.core.utils.ThumbnailCache;
import com.torviria.core.utils.VLogger;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.dialog.CustomCheckBox;
import com.torviria.widget.responsive.BaseStateManager;
import com.torviria.widget.responsive.IResponsive;
import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.vivo.privacycompliance.R;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 隐私合规通用视图
 */
public class VPrivacyComplianceView extends FrameLayout implements IResponsive, IPrivacyComplianceView {

    private static final String TAG = "vprivacycompliance_5.0.0.12";
    /*
     * 整体布局分为两种形态:
     * 一: 没有添加app自定义view的情况:
     * 应用图标和应用名称，这两种view放到viewGroup中，这样可以对view做动画，
     * 二: 有添加应用自定义view的情况:
     * 应用图标和应用名称不单独提出来，而是放到这个应用自定义viewGroup中，由应用自行编写布局。
     * */
    //内容区
    private ScrollView mScrollView;
    /**
     * Carries the horizontal content padding; on device type 2 initPadStartEndParams either
     * narrows it to a fixed centered width or gives it full width with side padding.
     */
    private RelativeLayout mContentView;
    private RelativeLayout mRootView;
    /**
     * Centered duplicate of the app header, visible only while the entry animation runs; it slides
     * onto mAppContent and is set GONE when the animation ends. Every icon, name, slogan and logo
     * setter writes both copies so the two match.
     */
    private LinearLayout mAppCenter;
    private ImageView mAppIconCenter;
    private TextView mAppNameCenter;
    private TextView mAppSloganCenter;
    private ImageView mAppImgCenter;
    //隐私内容区
    private LinearLayout mPrivacyContent;
    private TextView mPrivacyState;
    private LinearLayout mPrivacyStateContent;
    /**
     * Receives the hover-enter accessibility event whenever the custom header area is not visible.
     */
    private LinearLayout mAccessAppContent;
    //应用自定义view的容器
    private LinearLayout mAppCustomContent;
    private LinearLayout mAppCustomContentCenter;
    /**
     * Applied as the custom header's content description each time that area gets the hover-enter
     * event; a null or empty value leaves the existing description in place.
     */
    private String mAppCustomDescription;
    /**
     * Starts at alpha 0 for the entry animation; setAppOperate makes it visible and appends views.
     */
    private LinearLayout mOperationArea;
    //checkbox区
    private LinearLayout mCheckboxArea;
    //按钮区
    private LinearLayout mButtonArea;
    private VButton mNegativeButton;
    private VButton mPositiveButton;
    //应用相关
    private ImageView mAppIcon;
    private TextView mAppName;
    private TextView mAppSlogan;
    //自定义应用Logo
    private ImageView mAppImg;
    /**
     * Each layout branch resizes it together with the content: either full width (-1,
     * MATCH_PARENT) inside the content margins, or a fixed width with no margins.
     */
    private TextView mEmptyBarrier;
    /**
     * Recomputed by initViewParams at the start of every responsive pass; initParams,
     * initButtonParams and initPadStartEndParams read the value from that same pass, so they must
     * run after it.
     */
    private boolean mIsPadSplit;
    /**
     * Last responsive state received; onApplyWindowInsets replays the button and spacer layout
     * with it and skips that step while it is still null.
     */
    private ResponsiveState mResponsiveState;

    private Context mContext;
    private Resources mDefaultResources; // 使用系统Resources时，采用此变量
    /**
     * Created with the view and bound to it at the end of the constructor; onConfigurationChanged
     * forwards every new configuration to it.
     */
    private BaseStateManager mBaseStateManager = new BaseStateManager();
    /**
     * Only one listener is held; a new registration replaces the previous one, and with none
     * registered every click is ignored.
     */
    private VPrivacyComplianceViewClickListener mPrivacyComplianceViewClickListener;
    /**
     * User font scale saved while initParams forces 1.0 for the header text sizes; it stays 1.0
     * when the scale already was 1.0, which makes the restore step write back the same value.
     */
    private float mSystemFontScale = 1.0f;
    //背景默认不跟随系统跟色，设置夜间模式后启用跟随系统功能
    private boolean shouldAutoUpdateColor = false;
    /**
     * Assigned only when startAnimation actually animates; releaseAnimation ends it when the view
     * is hidden.
     */
    private AnimatorSet mStartAnimSet;
    /**
     * init reads it inside the constructor, before any setter can run, so the buttons there always
     * get true; setFollowSystemColor later updates both this flag and the views.
     */
    private boolean mEnableFollowColor = true;
    //动画初始位置
    private int mStartAnimBottom = 0;
    //正常密度
    private float DEFAULT_DENSITY = 3;
    private float mDensity;
    /**
     * When false, initViewParams and initParams leave the scroll view and header top margins as
     * the layout file set them.
     */
    private boolean mAutoLayout = true;
    /**
     * Parallel to the rows in mCheckboxArea, in creation order; setCheckboxChecked indexes into it
     * and setCheckbox clears it.
     */
    private ArrayList<CheckBox> mCheckboxs = new ArrayList<>();
    private boolean mForceStartAnimation = false;
    private boolean mFollowEdgeToEdge = false;
    /**
     * Static and set true when any instance's entry animation ends; from then on, gaining window
     * focus re-sends the header accessibility event. Nothing here resets it to false.
     */
    private static boolean mAnimationEnd;
    /**
     * Static, so once one instance has played the entry animation the others skip it, unless
     * mAlwaysStartAnimation keeps it true or mForceStartAnimation sets it back on detach.
     */
    public static boolean isFirstStart = true;
    /**
     * From the is_adapter_text_size attribute, default true; when false, the header name and
     * slogan sizes ignore the user font scale.
     */
    private boolean isAdapterTextSize;
    /**
     * Real display height in pixels, used by the flip-screen check in refreshMarginBottom; stays 0
     * if the constructor's display lookup fails.
     */
    private int mDisplayHeight;
    private boolean mAlwaysStartAnimation = false;
    /**
     * Reflective Method cached across all instances; canBeBreak and isPadSplitLayout each fill it
     * only while it is still null.
     */
    private static Method sIsEmbeddingMethod;
    /**
     * Smaller side of the real display in dp; the value 225 makes startAnimation show the final
     * state without animating.
     */
    private int mRealSmallWidth;
    /**
     * Bottom navigation-bar inset in pixels, set by onApplyWindowInsets on API 30 and up and
     * otherwise 0; the margin code uses the larger of it and the system navigation_bar_height
     * dimension.
     */
    private int mRealNavigationBarHeight;
    private boolean isObserverNavigationBar;
    //应用区
    private LinearLayout mAppContent;
    /**
     * Bottom spacer whose height refreshMarginBottom sets to the navigation bar height or to 0.
     */
    private View mLauncherBottomSpaceNavigationbar;
    /**
     * When true, refreshMarginBottom also reserves the navigation bar in landscape for window
     * statuses 128, 64 and 32.
     */
    private boolean mNeedCheckBottom;

    public VPrivacyComplianceView(Context context) {
        this(context, null);
    }

    public VPrivacyComplianceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the styleable attributes before init() inflates the layout, then measures the real
     * display. Example: a 1080 x 2400 display at density 3 gives mDisplayHeight 2400 and
     * mRealSmallWidth 1080 / 3 = 360. If the activity or its window manager cannot be reached, the
     * exception is logged and both stay 0. Binding the responsive manager last means every view
     * already exists when a responsive callback touches it.
     */
    public VPrivacyComplianceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        mContext = context;
        DebugUtils.showDebugBadge(this, "5.0.0.12");
        // Replaced before init and before any margin pass, since those passes multiply by this
        // value.
        DEFAULT_DENSITY = getDefaultDisplayDensity();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.privacy_compliance_view);
        // Falls back to 40dp when the attribute is absent; used as the centered header's bottom
        // padding at attach time.
        mStartAnimBottom = typedArray.getDimensionPixelSize(R.styleable.privacy_compliance_view_start_anim_bottom, HttpClientUtils.dp2px(40));
        isObserverNavigationBar = typedArray.getBoolean(R.styleable.privacy_compliance_view_is_observer_navigationBar, true);
        isAdapterTextSize = typedArray.getBoolean(R.styleable.privacy_compliance_view_is_adapter_text_size, true);
        typedArray.recycle();
        init();

        mDensity = getResources().getDisplayMetrics().density;
        try {
            Display display = getResponsiveSubject().getWindowManager().getDefaultDisplay();
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);
            mDisplayHeight = realMetrics.heightPixels;
            int displayWidth = Math.min(mDisplayHeight, realMetrics.widthPixels);
            mRealSmallWidth = (int) (displayWidth / mDensity);
        } catch (Exception e) {
            VLogger.error(TAG, "get DisplayMetrics error:", e);
        }
        mBaseStateManager.bindResponsive(this);
        ReflectUtils.setNightMode(this.mAppIcon, 0);
        ReflectUtils.setNightMode(this.mAppIconCenter, 0);
    }

    /**
     * Invokes a static method chosen by class and method name through reflection, with a null
     * receiver, so only static methods work. Any failure (class missing, signature mismatch,
     * exception thrown inside) is logged and swallowed, which lets the effect helpers be absent at
     * runtime.
     */
    public static void callSpringEffect(String className, String methodName, Class<?>[] parameterTypes, Object... objects) {
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            method.invoke(null, objects);
        } catch (Exception e) {
            VLogger.logError("callSpringEffect error:" + e);
        }
    }

    /**
     * Calls the hidden Activity method canBeBreak on this view's context through reflection. It
     * throws if the method is missing or the context is not an Activity, and a null result fails
     * on unboxing; both callers catch this. The Method is cached in the shared static field on
     * first use.
     */
    private boolean canBeBreak() throws Exception {
        Class<?> clazz;
        if (sIsEmbeddingMethod == null) {
            clazz = Class.forName("android.app.Activity");
            sIsEmbeddingMethod = clazz.getDeclaredMethod("canBeBreak");
            sIsEmbeddingMethod.setAccessible(true);
        }

        return (Boolean) sIsEmbeddingMethod.invoke(getContext());
    }

    /**
     * 通过dimen名字获取状态栏/导航栏高度
     * return value int
     */
    private int getBarHeight(String key) {
        // Looks the name up as a dimen in the platform's android package; returns 0 when the
        // context is null or no resource id is found, so subtracting it then leaves a margin
        // unchanged.
        int barHeight = 0;
        if (mContext != null) {
            Resources resources = mContext.getResources();
            int resourceId = resources.getIdentifier(key, "dimen", "android");
            if (resourceId > 0) {
                barHeight = resources.getDimensionPixelSize(resourceId);
            }
        }
        return barHeight;
    }

    /**
     * 通过反射获取默认屏幕密度
     * return value float
     */
    private float getDefaultDisplayDensity() {
        // Asks the window manager service, through reflection, for display 0's initial density in
        // dpi and divides by 160, the baseline dpi. Example: 480 gives 3.0 and 440 gives 2.75. A
        // result of 0 or any reflective failure returns DEFAULT_DENSITY, which at this point still
        // holds its initializer value 3.
        try {
            Class serviceManagerClazz = Class.forName("android.view.WindowManagerGlobal");
            Method method = serviceManagerClazz.getMethod("getWindowManagerService");
            method.setAccessible(true);
            Object windowManagerService = method.invoke(serviceManagerClazz);
            Method getInitialDisplayDensityMethod = windowManagerService.getClass().getMethod("getInitialDisplayDensity", int.class);
            getInitialDisplayDensityMethod.setAccessible(true);
            int initialDensity = (Integer) getInitialDisplayDensityMethod.invoke(windowManagerService, 0);
            if (initialDensity != 0) {
                return initialDensity / 160f;
            }
        } catch (Exception e) {
            VLogger.warn(TAG, "getDefaultDisplayDensity," + e);
        }
        return DEFAULT_DENSITY;
    }

    /**
     * 按当前响应式状态设置view的params，设置后还原config的方向
     */
    private void handleViewParams(ResponsiveState responsiveState) {
        //记录默认config，用于还原
        int dismissOrientation = getResources().getConfiguration().orientation;
        // initViewParams writes the responsive orientation into the shared Configuration so
        // orientation-specific dimensions resolve for the target window; restoring the saved value
        // afterwards keeps other readers of these Resources seeing the real orientation.
        initViewParams(responsiveState);
        //还原config
        if (VLogger.isDebug) {
            VLogger.debug(TAG, "restore orientation:" + dismissOrientation);
        }
        // Setting the field alone does not refresh the resources; updateConfiguration pushes the
        // restored orientation back in.
        getResources().getConfiguration().orientation = dismissOrientation;
        getResources().updateConfiguration(getResources().getConfiguration(), getResources().getDisplayMetrics());
    }

    /**
     * 初始控件定义
     */
    private void init() {
        // Inflates with a null parent and adds the result as the only child, so it receives
        // FrameLayout's default MATCH_PARENT params rather than any root attributes from the
        // layout file.
        VLogger.debug(TAG, "init");
        View view = LayoutInflater.from(mContext).inflate(R.layout.torviria_layout_privacycompliance_rom14, null);
        addView(view);
        //内容区
        mRootView = view.findViewById(R.id.privacy_compliance_root);
        mContentView = view.findViewById(R.id.privacy_compliance_content);
        mScrollView = view.findViewById(R.id.scrollerContent);
        //应用区
        mAppContent = view.findViewById(R.id.appContent);
        //应用ICON
        mAppIcon = view.findViewById(R.id.appIcon);
        //应用名
        mAppName = view.findViewById(R.id.appName);
        //应用slogan
        mAppSlogan = view.findViewById(R.id.appSlogan);
        //操作区
        mOperationArea = view.findViewById(R.id.operationArea);
        //隐私内容区
        mPrivacyContent = view.findViewById(R.id.privacyContent);
        //应用隐私状态
        mPrivacyState = view.findViewById(R.id.privacyState);
        //checkbox区
        mCheckboxArea = view.findViewById(R.id.checkboxArea);
        //按钮区
        mButtonArea = view.findViewById(R.id.buttonArea);
        //取消按钮
        mNegativeButton = view.findViewById(R.id.negativeButton);
        //同意并使用按钮
        mPositiveButton = view.findViewById(R.id.positiveButton);
        //中间应用区
        mAppCenter = view.findViewById(R.id.appCenter);
        //应用ICON
        mAppIconCenter = view.findViewById(R.id.appIconCenter);
        //应用名
        mAppNameCenter = view.findViewById(R.id.appNameCenter);
        //应用slogan
        mAppSloganCenter = view.findViewById(R.id.appSloganCenter);
        //mPrivacyContent的隐私内容区
        mPrivacyStateContent = view.findViewById(R.id.privacyStateContent);
        mAccessAppContent = view.findViewById(R.id.accessibility_app_content);

        //应用自定义部分的View
        mEmptyBarrier = view.findViewById(R.id.empty_barrier);
        mAppImg = view.findViewById(R.id.appImag);
        mAppImgCenter = view.findViewById(R.id.appImagCenter);
        mAppCustomContent = view.findViewById(R.id.appCustomContent);
        mAppCustomContentCenter = view.findViewById(R.id.appCustomContentCenter);


        mLauncherBottomSpaceNavigationbar = view.findViewById(R.id.bottom_space_navigationbar);

        //恢复系统跟随色设置
        mPositiveButton.setFollowColor(mEnableFollowColor);
        mPositiveButton.setFollowFillet(mEnableFollowColor);
        mNegativeButton.setFollowFillet(mEnableFollowColor);
        mNegativeButton.setFollowColor(false);

        FileUtils.setTextWeight(mAppName, 70);
        FileUtils.setTextWeight(mAppSlogan, 60);
        FileUtils.setTextWeight(mPrivacyState, 60);

        FileUtils.setTextWeight(mAppNameCenter, 70);
        FileUtils.setTextWeight(mAppSloganCenter, 60);

        mNegativeButton.setStrokeColor(getResources().getColor(R.color.origin_privacy_view_negative_button_color_rom13_5));
        // Both button handlers look up the listener at click time, so registering after init or
        // unregistering takes effect immediately.
        mNegativeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPrivacyComplianceViewClickListener != null) {
                    mPrivacyComplianceViewClickListener.onNegativeButtonClick();
                }
            }
        });
        mPositiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPrivacyComplianceViewClickListener != null) {
                    mPrivacyComplianceViewClickListener.onPositiveButtonClick();
                }
            }
        });
        // ROM versions below 13 override the layout's button style: 1dp stroke in a fixed color,
        // 15dp text at weight 40, and a 40dp minimum width for the button area.
        if (RomVersionUtils.getRomVersion(mContext) < 13.0f) {
            mButtonArea.setMinimumWidth(HttpClientUtils.dp2px(40));
            mPositiveButton.setStrokeColor(Color.parseColor("#456FFF"));
            mPositiveButton.setStrokeWidth(HttpClientUtils.dp2px(1));
            mPositiveButton.getButtonTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            FileUtils.setTextWeight(mPositiveButton.getButtonTextView(), 40);

            mNegativeButton.setStrokeColor(Color.parseColor("#456FFF"));
            mNegativeButton.setStrokeWidth(HttpClientUtils.dp2px(1));
            mNegativeButton.getButtonTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            FileUtils.setTextWeight(mNegativeButton.getButtonTextView(), 40);
        }
        // Both effect helpers are optional; callSpringEffect logs and ignores their absence, and
        // the scroll view keeps its plain behavior.
        callSpringEffect("com.vivo.springkit.nestedScroll.SpringEffectHelper", "setSpringEffect",
                new Class[]{Context.class, View.class, boolean.class}, mContext, mScrollView, true);
        callSpringEffect("com.vivo.springkit.nestedScroll.FlingEffectHelper", "setFlingEffect",
                new Class[]{Context.class, View.class, boolean.class}, mContext, mScrollView, true);
        mScrollView.setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
        // Posting defers showing the scroll bar until the view is attached and its message queue
        // runs, rather than doing it during construction.
        if (mScrollView instanceof VFastScrollView) {
            ((VFastScrollView) mScrollView).setScrollBarEnabled(true);
            ((VFastScrollView) mScrollView).post(new Runnable() {
                @Override
                public void run() {
                    ((VFastScrollView) mScrollView).setScrollBarShow(true);
                }
            });
        }
    }

    /**
     * 按钮位置参数变换
     *
     * @param responsiveState
     */
    private void initButtonParams(ResponsiveState responsiveState) {
        // Refreshes the navigation-bar spacer first, then sets mButtonArea's bottom margin as the
        // design margin minus the navigation bar height, clamped at 0, whenever buttons sit above
        // a three-button bar. Example: a 72px design margin and a 126px bar give max(72 - 126, 0)
        // = 0; a 48px bar gives 24. Gesture navigation keeps the full design margin.
        refreshMarginBottom(responsiveState.mWindowStatus);
        //全面屏幕
        boolean isFullPhoneNav = !isNavGesture() && responsiveState.mWindowStatus != 256
                && responsiveState.mWindowStatus != 240
                && responsiveState.mWindowStatus != 128
                && responsiveState.mWindowStatus != 64
                && responsiveState.mWindowStatus != 32
                && responsiveState.mWindowStatus != 16;
        // isFullPhoneNav is true only under three-button navigation and when the window status is
        // none of 256, 240, 128, 64, 32 or 16; isPadNav covers device type 2 under three-button
        // navigation for every status except 256.
        boolean isPadNav = !isNavGesture() && responsiveState.mDeviceType == 2
                && responsiveState.mWindowStatus != 256;
        if (VLogger.isDebug) {
            VLogger.debug(TAG, "isFullPhoneNav:" + isFullPhoneNav + ",isPadNav:" + isPadNav);
        }
        if (mIsPadSplit) {
            int bottomMargin;
            if (responsiveState.mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                bottomMargin = getResources().getDimensionPixelOffset(R.dimen.origin_privacy_view_button_bottomMargin_pad_split_portrait_rom13_5);
            } else {
                bottomMargin = getResources().getDimensionPixelOffset(R.dimen.origin_privacy_view_button_bottomMargin_pad_split_landscape_rom13_5);
            }
            RelativeLayout.LayoutParams args1 = (RelativeLayout.LayoutParams) mButtonArea.getLayoutParams();
            // The split-pad path subtracts only the navigation_bar_height dimension, not the
            // measured inset.
            int bottomMargin1 = bottomMargin - getBarHeight("navigation_bar_height");
            args1.bottomMargin = Math.max(bottomMargin1, 0);
            mButtonArea.setLayoutParams(args1);
        } else {
            if (isFullPhoneNav || isPadNav) {
                RelativeLayout.LayoutParams args = (RelativeLayout.LayoutParams) mButtonArea.getLayoutParams();
                int bottomMargin = getResources().getDimensionPixelOffset(R.dimen.origin_privacy_view_button_bottomMargin_rom13_5);
                // Takes the larger of the measured inset and the dimension, so a 0 inset on
                // devices below API 30 still reserves the system bar height.
                int bottomMargin1 = bottomMargin - Math.max(mRealNavigationBarHeight, getBarHeight("navigation_bar_height"));
                args.bottomMargin = Math.max(bottomMargin1, 0);
                mButtonArea.setLayoutParams(args);
                if (VLogger.isDebug) {
                    VLogger.debug(TAG, "bottomMargin:" + args.bottomMargin + ",mRealNavigationBarHeight:" + mRealNavigationBarHeight + ",");
                }
            } else {
                //对安全距离进行适配
                RelativeLayout.LayoutParams args = (RelativeLayout.LayoutParams) mButtonArea.getLayoutParams();
                int bottomMargin = getResources().getDimensionPixelOffset(R.dimen.origin_privacy_view_button_bottomMargin_rom13_5);
                args.bottomMargin = bottomMargin;
                mButtonArea.setLayoutParams(args);
            }
        }
    }

    /**
     * 用于Pad时内容区带两条边距显示
     *
     * @param responsiveState
     */
    private void initPadStartEndParams(ResponsiveState responsiveState) {
        // Device types other than 2 keep whatever the earlier passes set.
        if (responsiveState.mDeviceType != 2) {
            return;
        }
        // Statuses 128 and 256, and a split pad in portrait, get full width with side padding;
        // every other pad case gets a fixed, horizontally centered content width with no padding.
        if (responsiveState.mWindowStatus == 128
                || responsiveState.mWindowStatus == 256
                || mIsPadSplit && responsiveState.mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
            contentParams.width = -1;
            int contentMargin = mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_start_end_pad_landscape_one_third_rom13_5);
            mContentView.setPadding(contentMargin, 0, contentMargin, 0);
            LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) mNegativeButton.getLayoutParams();
            buttonParams.setMarginEnd(ThumbnailCache.getDimensionPixelSize(mContext, R.dimen.origin_privacy_view_button_space_pad_landscape_one_third_rom13_5));
            mNegativeButton.setLayoutParams(buttonParams);
            if (mEmptyBarrier != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEmptyBarrier.getLayoutParams();
                layoutParams.width = -1;
                layoutParams.setMarginStart(contentMargin);
                layoutParams.setMarginEnd(contentMargin);
                mEmptyBarrier.setLayoutParams(layoutParams);
            }
        } else {
            int contentWith = mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_width_pad_rom13_5);
            FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
            contentParams.width = contentWith;
            contentParams.gravity = Gravity.CENTER_HORIZONTAL;
            mContentView.setLayoutParams(contentParams);
            mContentView.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) mNegativeButton.getLayoutParams();
            buttonParams.setMarginEnd(ThumbnailCache.getDimensionPixelSize(mContext, R.dimen.origin_privacy_view_button_space_pad_rom13_5));
            mNegativeButton.setLayoutParams(buttonParams);
            // In split landscape the button area loses its side margins and spans the full content
            // width.
            if (mIsPadSplit && responsiveState.mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                RelativeLayout.LayoutParams buttonAreaParams = (RelativeLayout.LayoutParams) mButtonArea.getLayoutParams();
                buttonAreaParams.setMarginStart(0);
                buttonAreaParams.setMarginEnd(0);
                mButtonArea.setLayoutParams(buttonAreaParams);
            }
            if (mEmptyBarrier != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEmptyBarrier.getLayoutParams();
                layoutParams.setMarginStart(0);
                layoutParams.setMarginEnd(0);
                layoutParams.width = contentWith;
                mEmptyBarrier.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Layout for statuses 1, 16 and 256 and for split pads. Every vertical gap taken from a design
     * dimension is multiplied by scaleY, which is 1.0 normally and 0.625 for status 256; for
     * example an 80px operation gap becomes 50px.
     */
    private void initParams(ResponsiveState responsiveState, float scaleY) {
        if (responsiveState.mDeviceType != 2) {
            // Device type 2 is skipped because initPadStartEndParams, which runs after this, sets
            // its content padding in both of its branches.
            mContentView.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_rom13_5), 0,
                    mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_rom13_5), 0);
            RelativeLayout.LayoutParams mEmptyBarrierParams = (RelativeLayout.LayoutParams) mEmptyBarrier.getLayoutParams();
            int marginStart = mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_rom13_5);
            mEmptyBarrierParams.setMarginStart(marginStart);
            mEmptyBarrierParams.setMarginEnd(marginStart);
            mEmptyBarrierParams.width = -1;
            mEmptyBarrier.setLayoutParams(mEmptyBarrierParams);
        }
        if (mAutoLayout) {
            //重设scrollView的位置，避免被刘海屏与全面屏挡住
            RelativeLayout.LayoutParams scrollViewParams = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
            // Example: a 100px status bar plus a 60px dimension at scaleY 1 gives marginTop 160;
            // with DEFAULT_DENSITY 3 and mDensity 2.75 the scroll view gets (int)(160 * 3 / 2.75)
            // = 174px.
            int marginTop = getBarHeight("status_bar_height") + (int) (mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_scroll_content_topMargin_rom13_5) * scaleY);
            scrollViewParams.topMargin = (int) (marginTop * DEFAULT_DENSITY / mDensity);
            mScrollView.setLayoutParams(scrollViewParams);
            //重设appContent的位置，减去scrollView的上边距
            if (marginTop != 0) {
                // The header margin is the design offset minus the unscaled marginTop, then scaled
                // like the scroll view; continuing the example, 400 - 160 = 240 becomes 261px. A
                // negative difference stays a negative margin, and the step is skipped only when
                // marginTop is 0.
                int margin = 0;
                RelativeLayout.LayoutParams scrollViewParams1 = (RelativeLayout.LayoutParams) mAppContent.getLayoutParams();
                if (mIsPadSplit) {
                    if (responsiveState.mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        margin = mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_topMargin_pad_split_portrait_rom13_5) - marginTop;
                    } else {
                        margin = mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_topMargin_pad_split_landscape_rom13_5) - marginTop;
                    }
                } else {
                    margin = mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_topMargin_rom13_5) - marginTop;
                }
                margin = (int) (margin * DEFAULT_DENSITY / mDensity);
                scrollViewParams1.topMargin = margin;
                mAppContent.setLayoutParams(scrollViewParams1);
            }
        }
        //设置应用内容区和操作区的距离（应用内容区内为app图标和app名称，操作区内为文字动态内容、checkbox文字内容等）
        RelativeLayout.LayoutParams operationAreaParams = (RelativeLayout.LayoutParams) mOperationArea.getLayoutParams();
        int topMargin = (int) (mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_operation_topMargin_rom13_5) * scaleY);
        operationAreaParams.topMargin = topMargin;
        mOperationArea.setLayoutParams(operationAreaParams);
        //设置应用名称距离顶部的距离
        LinearLayout.LayoutParams appNameParams = (LinearLayout.LayoutParams) mAppName.getLayoutParams();
        int topMarginname = (int) (mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_appName_topMargin_rom13_5) * scaleY);
        appNameParams.topMargin = topMarginname;
        mAppName.setLayoutParams(appNameParams);
        // One params object is set on both name views, so any later change to either's margins
        // shows in the other.
        mAppNameCenter.setLayoutParams(appNameParams);
        //设置应用scroll区的底边距（scroll和button之间的空隙）
        RelativeLayout.LayoutParams operationScrollViewParams = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
        int bottomMargin = (int) (mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_topMargin_rom13_5) * scaleY);
        operationScrollViewParams.bottomMargin = bottomMargin;
        mScrollView.setLayoutParams(operationScrollViewParams);
        //按钮区
        RelativeLayout.LayoutParams buttonAreaParams = (RelativeLayout.LayoutParams) mButtonArea.getLayoutParams();
        // initButtonParams always runs after this pass and overwrites this bottom margin; only the
        // start and end margins set here survive.
        buttonAreaParams.bottomMargin = (int) (mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_bottomMargin_rom13_5) * scaleY);
        int buttonMargin = mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_start_end_margin_rom13_5);
        buttonAreaParams.setMarginStart(buttonMargin);
        buttonAreaParams.setMarginEnd(buttonMargin);
        mButtonArea.setLayoutParams(buttonAreaParams);
        if (responsiveState.mDeviceType == 2) {
            mButtonArea.setMinimumHeight(mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_minHeight_pad_rom13_5));
        }
        //适配文字改变组件高度
        mPositiveButton.setMinHeight(mContext.getResources().getDimensionPixelSize(responsiveState.mDeviceType == 2 ?
            R.dimen.origin_privacy_view_button_minHeight_pad_rom13_5 : R.dimen.origin_privacy_view_button_minHeight_rom13_5));
        mNegativeButton.setMinHeight(mContext.getResources().getDimensionPixelSize(responsiveState.mDeviceType == 2 ?
            R.dimen.origin_privacy_view_button_minHeight_pad_rom13_5 : R.dimen.origin_privacy_view_button_minHeight_rom13_5));
        LinearLayout.LayoutParams negativeButtonParams = (LinearLayout.LayoutParams) mNegativeButton.getLayoutParams();
        negativeButtonParams.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_space_rom13_5);
        mNegativeButton.setLayoutParams(negativeButtonParams);
        //app名
        if (!isAdapterTextSize) {
            // With text adaptation off, the shared Configuration's fontScale is forced to 1.0 just
            // for the four header size lookups below and written back afterwards. Example: a user
            // scale of 1.3 is saved, the dimensions resolve at 1.0, then 1.3 is restored.
            Configuration configuration = mContext.getResources().getConfiguration();
            mDefaultResources = getResources();
            //不适配系统字体大小时，临时把fontScale重置成1.0
            if (configuration.fontScale != 1.0f) {
                mSystemFontScale = configuration.fontScale;
                configuration.fontScale = 1.0f;
                mDefaultResources.updateConfiguration(configuration, mDefaultResources.getDisplayMetrics());
            }
        }
        mAppName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (isAdapterTextSize ? getResources() : mDefaultResources).getDimension(R.dimen.origin_privacy_view_appName_text_size_rom13_5));
        mAppNameCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (isAdapterTextSize ? getResources() : mDefaultResources).getDimension(R.dimen.origin_privacy_view_appName_text_size_rom13_5));
        //app slogan
        mAppSlogan.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (isAdapterTextSize ? getResources() : mDefaultResources).getDimension(R.dimen.origin_privacy_view_appSlogan_text_size_rom13_5));
        mAppSloganCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (isAdapterTextSize ? getResources() : mDefaultResources).getDimension(R.dimen.origin_privacy_view_appSlogan_text_size_rom13_5));
        // The privacy text size is looked up after this restore, so it always follows the user's
        // font scale.
        if (!isAdapterTextSize) {
            Configuration configuration = mContext.getResources().getConfiguration();
            mDefaultResources = getResources();
            //把调整之前的字体放大值还原成系统值
            if (configuration.fontScale == 1.0f) {
                configuration.fontScale = mSystemFontScale;
                mDefaultResources.updateConfiguration(configuration, mDefaultResources.getDisplayMetrics());
            }
        }
        //隐私内容
        mPrivacyState.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.origin_privacy_view_private_state_text_size_rom13_5));
    }

    /**
     * Picks one of three layouts: left-right split (statuses 128, 64, 32), top-bottom split (8, 4,
     * 2), or initParams for statuses 1, 16 and 256 and for any split pad, which always takes
     * initParams. Any other status changes no margins here and only gets the button and pad passes
     * that follow every branch.
     */
    private void initViewParams(ResponsiveState responsiveState) {
        mIsPadSplit = isPadSplitLayout(responsiveState);
        float scaleY = 1.0f;
        // Status 256 shrinks vertical gaps to 0.625 and leaves the Configuration orientation
        // untouched; handleViewParams restores the orientation in either case.
        if (responsiveState.mWindowStatus == 256) {
            scaleY = 0.625f;
        } else {
            Configuration tConfiguration = mContext.getResources().getConfiguration();
            if (mIsPadSplit) {
                // A split pad's orientation comes from the rotation named in the Configuration's
                // string form, ROTATION_90 or ROTATION_270 counting as landscape, and replaces the
                // state's own orientation.
                if (getResources().getConfiguration().toString().contains("ROTATION_90") || getResources().getConfiguration().toString().contains("ROTATION_270")) {
                    responsiveState.setRotation(Configuration.ORIENTATION_LANDSCAPE);
                } else {
                    responsiveState.setRotation(Configuration.ORIENTATION_PORTRAIT);
                }
            }
            if (VLogger.isDebug) {
                VLogger.debug(TAG, "update orientation" + "-" + "original orientation:" + tConfiguration.orientation + "update orientation:" +
                        responsiveState.mOrientation);
            }
            // Overwrites the shared Configuration so the dimensions below resolve for this
            // orientation; handleViewParams puts the original back afterwards.
            tConfiguration.orientation = responsiveState.mOrientation;
            getResources().updateConfiguration(tConfiguration, getResources().getDisplayMetrics());
        }
        if (VLogger.isDebug) {
            VLogger.debug(TAG, "responsiveState.mWindowStatus=" + responsiveState.mWindowStatus +
                    " config:" + mContext.getResources().getConfiguration() + " mIsPadSplit:" + mIsPadSplit);
        }
        //内容区域的间隔
        int contentMargin = mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_rom13_5);
        boolean isLeftRightSplit = responsiveState.mWindowStatus == 128
                || responsiveState.mWindowStatus == 64
                || responsiveState.mWindowStatus == 32;
        boolean isTopBottomSplit = responsiveState.mWindowStatus == 8
                || responsiveState.mWindowStatus == 4
                || responsiveState.mWindowStatus == 2;
        if (VLogger.isDebug) {
            VLogger.debug(TAG, "isLeftRightSplit=" + isLeftRightSplit + " isTopBottomSplit=" + isTopBottomSplit);
        }
        // Left-right split outside split pads; non-pad devices get a fixed 18dp side padding and
        // the button area loses its side margins.
        if (!mIsPadSplit && isLeftRightSplit) {
            //内容距屏幕左右边沿的间隔
            if (responsiveState.mDeviceType != 2) {
                mContentView.setPadding(HttpClientUtils.dp2px(18), 0, HttpClientUtils.dp2px(18), 0);
            }
            //按钮区按照左右分屏的布局来设置
            RelativeLayout.LayoutParams buttonAreaParams = (RelativeLayout.LayoutParams) mButtonArea.getLayoutParams();
            buttonAreaParams.setMarginStart(0);
            buttonAreaParams.setMarginEnd(0);
            if (responsiveState.mDeviceType == 2) {
                buttonAreaParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_buttonView_bottommargin_pad_landscape);
            }
            mButtonArea.setLayoutParams(buttonAreaParams);
            if (mAutoLayout) {
                // Device types 1 and 4 drop the header's top offset entirely; type 8 uses its own
                // dimensions with the same density scaling as initParams; type 2 then sets a
                // separate pad landscape header offset.
                if (responsiveState.mDeviceType == 1 || responsiveState.mDeviceType == 4) {
                    //重设scrollview的位置，直接取消顶格间隔
                    RelativeLayout.LayoutParams scrollViewParams = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
                    scrollViewParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_appContent_topmargin_rom13_5);
                    mScrollView.setLayoutParams(scrollViewParams);
                    //重设appContent的位置，直接取消顶格间隔
                    RelativeLayout.LayoutParams appContentParams = (RelativeLayout.LayoutParams) mAppContent.getLayoutParams();
                    appContentParams.topMargin = 0;
                    mAppContent.setLayoutParams(appContentParams);
                } else if (responsiveState.mDeviceType == 8) {
                    //重设scrollview的位置
                    RelativeLayout.LayoutParams scrollViewParams = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
                    int marginTop = getBarHeight("status_bar_height") + (int) (mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_scroll_content_unfoldable_split_topMargin_rom13_5) * scaleY);
                    scrollViewParams.topMargin = (int) (marginTop * DEFAULT_DENSITY / mDensity);
                    mScrollView.setLayoutParams(scrollViewParams);
                    //重设appContent的位置，减去scrollView的上边距
                    int marginTop1 = mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_unfoldable_split_topMargin_rom13_5) - marginTop;
                    RelativeLayout.LayoutParams scrollViewParams1 = (RelativeLayout.LayoutParams) mAppContent.getLayoutParams();
                    int marginTop2 = (int) (marginTop1 * DEFAULT_DENSITY / mDensity);
                    scrollViewParams1.topMargin = marginTop2;
                    mAppContent.setLayoutParams(scrollViewParams1);
                }
                if (responsiveState.mDeviceType == 2) {
                    //scrollView的上边距，避免被刘海屏与全面屏挡住
                    int marginTop = getBarHeight("status_bar_height") + (int) (mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_scroll_content_topMargin_rom13_5) * scaleY);
                    //重设appContent的位置，减去scrollView的上边距
                    int specialTopMargin = mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_topMargin_pad_landscape_rom13_5) - marginTop;
                    RelativeLayout.LayoutParams appContentPadParams = (RelativeLayout.LayoutParams) mAppContent.getLayoutParams();
                    appContentPadParams.topMargin = (int) (specialTopMargin * DEFAULT_DENSITY / mDensity);
                    mAppContent.setLayoutParams(appContentPadParams);
                }
            }
            if (mEmptyBarrier != null) {
                int width = -1;
                if (responsiveState.mDeviceType != 2) {
                    // Non-pad width is two 132dp columns plus a 16dp gap, 280dp in total, for
                    // example 840px at density 3; pads keep -1, which is MATCH_PARENT.
                    width = HttpClientUtils.dp2px(132) * 2 + HttpClientUtils.dp2px(16);
                }
                RelativeLayout.LayoutParams emptyBarrierParams = (RelativeLayout.LayoutParams) mEmptyBarrier.getLayoutParams();
                if (responsiveState.mDeviceType != 2) {
                    emptyBarrierParams.setMarginStart(0);
                    emptyBarrierParams.setMarginEnd(0);
                }
                emptyBarrierParams.width = width;
                mEmptyBarrier.setLayoutParams(emptyBarrierParams);
            }
        } else if (!mIsPadSplit && isTopBottomSplit) {
            //内容距屏幕左右边沿的间隔
            mContentView.setPadding(contentMargin, 0, contentMargin, 0);
            // In a top-bottom split the scroll view sits just below the status bar plus a small
            // offset with no density scaling, and the header margin is zeroed unless device type 2
            // replaces it with a pad portrait offset.
            if (mAutoLayout) {
                //重设scrollview的位置，如果上下分屏，直接取消顶格间隔
                RelativeLayout.LayoutParams scrollViewParams = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
                scrollViewParams.topMargin = getBarHeight("status_bar_height") + mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_appContent_topmargin_rom13_5);
                mScrollView.setLayoutParams(scrollViewParams);
                //重设appContent的位置，如果上下分屏，直接取消顶格间隔
                RelativeLayout.LayoutParams appContentParams = (RelativeLayout.LayoutParams) mAppContent.getLayoutParams();
                appContentParams.topMargin = 0;
                mAppContent.setLayoutParams(appContentParams);
                if (responsiveState.mDeviceType == 2) {
                    //scrollView的上边距，避免被刘海屏与全面屏挡住
                    int marginTop = getBarHeight("status_bar_height") + (int) (mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_scroll_content_topMargin_rom13_5) * scaleY);
                    //重设appContent的位置，减去scrollView的上边距
                    int specialTopMargin = mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_topMargin_pad_portrait_rom13_5) - marginTop;
                    RelativeLayout.LayoutParams appContentPadParams = (RelativeLayout.LayoutParams) mAppContent.getLayoutParams();
                    appContentPadParams.topMargin = (int) (specialTopMargin * DEFAULT_DENSITY / mDensity);
                    mAppContent.setLayoutParams(appContentPadParams);
                }
            }
            //设置应用scroll区的底边距（scroll和button之间的空隙）
            RelativeLayout.LayoutParams operationScrollViewParams = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
            operationScrollViewParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_scrollView_bottommargin_rom13_5);
            mScrollView.setLayoutParams(operationScrollViewParams);
            //设置应用内容区和操作区的距离（应用内容区内为app图标和app名称，操作区内为文字动态内容、checkbox文字内容等）
            RelativeLayout.LayoutParams operationAreaParams = (RelativeLayout.LayoutParams) mOperationArea.getLayoutParams();
            operationAreaParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_operationArea_topmargin_rom13_5);
            mOperationArea.setLayoutParams(operationAreaParams);
            //调整buttonArea的底边距和左右边距
            RelativeLayout.LayoutParams buttonAreaParams = (RelativeLayout.LayoutParams) mButtonArea.getLayoutParams();
            // Pads use their own bottom margin and no side margins, other devices the standard
            // start and end margin; initButtonParams still overwrites this bottom margin
            // afterwards.
            buttonAreaParams.bottomMargin = mContext.getResources().getDimensionPixelSize(responsiveState.mDeviceType == 2 ?
                R.dimen.origin_privacy_view_buttonView_bottommargin_pad_portrait : R.dimen.origin_privacy_view_buttonView_bottommargin_rom13_5);
            int buttonMargin = responsiveState.mDeviceType == 2 ? 0 :
                mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_start_end_margin_rom13_5);
            buttonAreaParams.setMarginStart(buttonMargin);
            buttonAreaParams.setMarginEnd(buttonMargin);
            mButtonArea.setLayoutParams(buttonAreaParams);
            if (mEmptyBarrier != null && responsiveState.mDeviceType != 2) {
                RelativeLayout.LayoutParams emptyBarrierParams = (RelativeLayout.LayoutParams) mEmptyBarrier.getLayoutParams();
                emptyBarrierParams.setMarginStart(contentMargin);
                emptyBarrierParams.setMarginEnd(contentMargin);
                emptyBarrierParams.width = -1;
                mEmptyBarrier.setLayoutParams(emptyBarrierParams);
            }
        } else if (!mIsPadSplit && (responsiveState.mWindowStatus == 1 ||
                responsiveState.mWindowStatus == 16 ||
                responsiveState.mWindowStatus == 256) || mIsPadSplit) {
            initParams(responsiveState, scaleY);
        }
        // These two passes run after every branch, so their values win over any field the branch
        // also set.
        initButtonParams(responsiveState);
        initPadStartEndParams(responsiveState);
    }

    /**
     * Reads the navigation_gesture_on secure setting, where nonzero means gesture navigation. If
     * the setting is missing, getInt throws and the method answers true, so such devices get no
     * navigation-bar allowance.
     */
    private boolean isNavGesture() {
        boolean hasNavGesture = true;
        try {
            int val = Settings.Secure.getInt(mContext.getContentResolver(), "navigation_gesture_on");
            hasNavGesture = val != 0;
        } catch (Exception e) {
            VLogger.logError("isNavGesture error=" + e);
        }
        VLogger.debug(TAG, "isNavGesture hasNavGesture=" + hasNavGesture);
        return hasNavGesture;
    }

    /**
     * Only device type 2 can count as split. On API 33 and up it asks the window extensions
     * SplitController, through reflection, whether this view's context activity is embedded; below
     * that it falls back to canBeBreak. Any reflective failure, including a missing extensions
     * library, leaves false.
     */
    private boolean isPadSplitLayout(ResponsiveState responsiveState) {
        boolean isPadSplit = false;
        if (responsiveState.mDeviceType == 2) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Class<?> clazz = Class.forName("androidx.window.extensions.embedding.SplitController");
                    Method method = clazz.getDeclaredMethod("getInstance");
                    Object instance = method.invoke(null);
                    if (instance != null) {
                        Method isEmbeddingMethod = null;
                        if (sIsEmbeddingMethod == null) {
                            isEmbeddingMethod = instance.getClass().getDeclaredMethod("isActivityEmbedded", Activity.class);
                            sIsEmbeddingMethod = isEmbeddingMethod;
                            isEmbeddingMethod.setAccessible(true);
                        }
                        isPadSplit = (Boolean) sIsEmbeddingMethod.invoke(instance, getContext());
                    }
                } else {
                    isPadSplit = canBeBreak();
                }
            } catch (Exception e) {
                if (VLogger.isDebug) {
                    VLogger.warn(TAG, "isSplitLayout error1: " + e.getMessage());
                }
            }
        }
        return isPadSplit;
    }

    /**
     * Sizes the bottom spacer that holds content above the navigation bar.
     */
    private void refreshMarginBottom(int windowStatus) {
        VLogger.debug(TAG, "refreshMarginBottom isObserverNavigationBar=" + isObserverNavigationBar + ",isNavGesture:" + isNavGesture() + ",windowStatus:" + windowStatus);
        // Gesture navigation, observation turned off, or status 256 normally give height 0; the
        // one exception is observation off with edge-to-edge following on ROM 15 and up under
        // three-button navigation, which still reserves the bar height.
        if (isNavGesture() || !isObserverNavigationBar || windowStatus == 256) {
            if (VLogger.isDebug) {
                VLogger.debug(TAG, "mFollowEdgeToEdge:" + mFollowEdgeToEdge + "," + mRealNavigationBarHeight);
            }
            if (mFollowEdgeToEdge && RomVersionUtils.getRomVersion(mContext) >= 15 && !isNavGesture() && windowStatus != 256) {
                ViewUtils.setHeight(mLauncherBottomSpaceNavigationbar, Math.max(mRealNavigationBarHeight, getBarHeight("navigation_bar_height")));
            } else {
                ViewUtils.setHeight(mLauncherBottomSpaceNavigationbar, 0);
            }
            return;
        }
        boolean isObserverFilpNavigationBar = CharsetConstants.isFlipScreen(ViewUtils.getActivity(mContext));
        boolean screenOriatationPortrait = DeviceIdUtil.isScreenPortrait(mContext);
        boolean isLandscape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Statuses 8 and 4 count as portrait even when the device reports a landscape screen.
        boolean screenOriatationPortrait2 = screenOriatationPortrait || windowStatus == 8 || windowStatus == 4;
        VLogger.debug(TAG, "refreshMarginBottom screenOriatationPortrait=" + screenOriatationPortrait2);
        int navigationBarHeight = 0;
        //竖屏，或需要检查底边时的横屏左右分屏，才留出导航栏高度
        if (screenOriatationPortrait2 || (mNeedCheckBottom && isLandscape && (windowStatus == 128 || windowStatus == 32 || windowStatus == 64))) {
            // Example: a 126px measured inset and a 132px system dimension reserve 132px.
            navigationBarHeight = Math.max(mRealNavigationBarHeight, getBarHeight("navigation_bar_height"));
            VLogger.debug(TAG, "refreshMarginBottom navigationBarHeight=" + navigationBarHeight);
        }
        if (VLogger.isDebug) {
            VLogger.debug(TAG, "navigationBarHeight:" + navigationBarHeight);
        }
        ViewUtils.setHeight(mLauncherBottomSpaceNavigationbar, navigationBarHeight);
        // On flip screens a one-shot layout listener checks where the spacer landed: if its top is
        // above 80% of the display height, such as y < 1920 on a 2400px display, the spacer
        // collapses to 0. The listener removes itself after its first call, and each run of this
        // method adds a new one.
        if (isObserverFilpNavigationBar) {
            mLauncherBottomSpaceNavigationbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int[] location = new int[]{0, 0};
                    mLauncherBottomSpaceNavigationbar.getLocationOnScreen(location);
                    VLogger.debug(TAG, "refreshMarginBottom getLocationOnScreen=" + location[1]);
                    if (location[1] < (mDisplayHeight * 0.8)) {
                        VLogger.debug(TAG, "reset navigationBarHeight MarginBottom");
                        ViewUtils.setHeight(mLauncherBottomSpaceNavigationbar, 0);
                    }
                    mLauncherBottomSpaceNavigationbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * Forwards unchanged to setFollowSystemColor.
     */
    @Deprecated
    @Override
    public void enableFollowSystemColor(boolean enable) {
        setFollowSystemColor(enable);
    }

    /**
     * 获取应用区提供给外部
     */
    @Override
    public LinearLayout getAppContent() {
        return mAppContent;
    }

    /**
     * 获取自定义应用view提供给外部
     */
    @Override
    public LinearLayout getAppCustomContent() {
        return mAppCustomContent;
    }

    /**
     * Custom area inside the centered header copy, which is visible only during the entry
     * animation.
     */
    @Override
    public LinearLayout getAppCustomContentCenter() {
        return mAppCustomContentCenter;
    }

    /**
     * 获取自定义应用Logo提供给外部
     */
    @Override
    public ImageView getAppImg() {
        return mAppImg;
    }

    @Override
    public ImageView getAppImgCenter() {
        return mAppImgCenter;
    }

    @Override
    public TextView getAppName() {
        return mAppName;
    }

    @Override
    public TextView getAppNameCenter() {
        return mAppNameCenter;
    }

    @Override
    public TextView getAppSlogan() {
        return mAppSlogan;
    }

    @Override
    public TextView getAppSloganCenter() {
        return mAppSloganCenter;
    }

    @Override
    public BaseStateManager getBaseStateManager() {
        return mBaseStateManager;
    }

    /**
     * 获取按钮区 提供给外部
     */
    @Override
    public LinearLayout getButtonArea() {
        return mButtonArea;
    }

    @Override
    public VButton getNegativeButton() {
        return mNegativeButton;
    }

    @Override
    public VButton getPositiveButton() {
        return mPositiveButton;
    }

    @Override
    public TextView getPrivacyStateView() {
        return mPrivacyState;
    }

    /**
     * Resolves the hosting Activity from the context; the constructor uses it to reach the window
     * manager and logs any failure there.
     */
    @Override
    public Activity getResponsiveSubject() {
        return ViewUtils.getActivity(mContext);
    }

    /**
     * Overrides View.getRootView, so callers receive the inflated root layout rather than the
     * topmost view of the window.
     */
    @Override
    public RelativeLayout getRootView() {
        return mRootView;
    }

    @Override
    public ScrollView getScrollView() {
        return mScrollView;
    }

    /**
     * On API 31 (S) and below, for device type 4 windows where canBeBreak reports true, the
     * manager's current state is changed in place to window status 64 and laid out again as a
     * left-right split. Any reflective failure is logged and the existing layout stays.
     */
    @Override
    public void makeResponsiveLayout(ResponsiveState responsiveState) {
        try {
            //平台版本不高于S的分身窗口，按左右分屏状态重新刷新布局
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S && responsiveState.mDeviceType == 4) {
                if (canBeBreak() && getBaseStateManager() != null) {
                    ResponsiveState responsiveStateFixed = getBaseStateManager().getState();
                    if (responsiveStateFixed != null) {
                        responsiveStateFixed.setWindowStatus(64);
                        onBindResponsive(responsiveStateFixed);
                    }
                }
            }
        } catch (Exception e) {
            VLogger.debug(TAG, "makeResponsiveLayout error");
        }
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // WindowInsets.Type exists only from API 30 (R); below that mRealNavigationBarHeight stays
        // 0 and the margin code relies on the system dimension.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mRealNavigationBarHeight = insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
        }
        // Insets can arrive before any responsive state; then the height is only cached for the
        // next layout pass.
        if (mResponsiveState != null) {
            initButtonParams(mResponsiveState);
            refreshMarginBottom(mResponsiveState.getWindowStatus());
        }
        return super.onApplyWindowInsets(insets);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (VLogger.isDebug) {
            VLogger.debug(TAG, "onAttachToWindow-isFirstStart:" + isFirstStart);
        }
        // Sets up the animation's starting state: privacy, button and operation areas transparent,
        // the real header INVISIBLE so it keeps its space, and the centered copy visible with the
        // start padding. Unless startAnimation or its 225dp shortcut follows, these areas stay
        // transparent.
        if (isFirstStart) {
            mPrivacyContent.setAlpha(0.0f);
            mButtonArea.setAlpha(0.0f);
            mOperationArea.setAlpha(0.0f);
            mAppContent.setVisibility(INVISIBLE);
            mAppCenter.setVisibility(VISIBLE);
            mAppCenter.setPadding(0, 0, 0, mStartAnimBottom);
        }
    }

    /**
     * Stores the state for later inset passes and lays out through handleViewParams;
     * onResponsiveLayout does the same and ignores its configuration and change flag.
     */
    @Override
    public void onBindResponsive(ResponsiveState responsiveState) {
        mResponsiveState = responsiveState;
        handleViewParams(responsiveState);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recolors from resources only after night mode was turned on through setAutoNightMode or
        // setNightMode; otherwise the colors set at inflation stay.
        mBaseStateManager.afterConfigurationChanged(newConfig);
        if (shouldAutoUpdateColor) {
            //刷新适配夜间模式
            mRootView.setBackgroundColor(getResources().getColor(R.color.origin_privacy_view_background_color_rom13_5));
            mAppName.setTextColor(getResources().getColor(R.color.origin_privacy_view_app_name_color_rom13_5));
            mAppSlogan.setTextColor(getResources().getColor(R.color.origin_privacy_view_app_slogan_color_rom13_5));
            mPrivacyState.setTextColor(getResources().getColor(R.color.origin_privacy_view_state_color_rom13_5));
            mButtonArea.setBackgroundColor(getResources().getColor(R.color.origin_privacy_view_background_color_rom13_5));
            mNegativeButton.setStrokeColor(getResources().getColor(R.color.origin_privacy_view_negative_button_color_rom13_5));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (VLogger.isDebug) {
            VLogger.debug(TAG, "onDetachedFromWindow-mForceStartAnimation:" + mForceStartAnimation);
        }
        // Because isFirstStart is static, this reset lets the next attached instance, not only
        // this one, animate again.
        if (mForceStartAnimation) {
            //复位，下次显示时重新执行动画
            isFirstStart = true;
        }
    }

    /**
     * 响应式状态变化时刷新布局
     *
     * @param configuration 当前窗口配置信息
     * @param responsiveState 当前的响应式相关状态信息
     * @param isResponsiveStateChanged 若为true，代表responsiveState相较之前发生了变化
     */
    @Override
    public void onResponsiveLayout(Configuration configuration, ResponsiveState responsiveState, boolean isResponsiveStateChanged) {
        mResponsiveState = responsiveState;
        handleViewParams(responsiveState);
    }

    @Override
    protected void onVisibilityChanged(final View changedView, final int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Fires for visibility changes of this view or any ancestor; hiding ends a running entry
        // animation so the screen is left in its final state.
        if (visibility != VISIBLE) {
            releaseAnimation();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // After an entry animation has ended, regaining focus sends the hover-enter accessibility
        // event to the custom header when it is visible, otherwise to the default header area, the
        // same target startAnimation uses.
        if (hasWindowFocus && mAnimationEnd) {
            if (mAppCustomContent.getVisibility() == VISIBLE) {
                mAppCustomContent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                if (!StringUtils.isEmpty(mAppCustomDescription)) {
                    mAppCustomContent.setContentDescription(mAppCustomDescription);
                }
            } else {
                mAccessAppContent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            }
        }
    }

    @Override
    public void registerPrivacyViewClickListener(VPrivacyComplianceViewClickListener listener) {
        mPrivacyComplianceViewClickListener = listener;
    }

    @Override
    public void releaseAnimation() {
        // end() jumps the set to its final values and fires onAnimationEnd, which shows the real
        // header and restores full alpha; before startAnimation has run the set is null and
        // nothing happens.
        if (mStartAnimSet != null) {
            mStartAnimSet.end();
        }
    }

    /**
     * 使动画强制执行，无论是否已经执行过动画（默认为false）
     */
    public void setAlwaysStartAnimation(boolean alwaysStartAnimation) {
        // Keeps the static isFirstStart true after each run, so every later startAnimation call
        // animates again.
        this.mAlwaysStartAnimation = alwaysStartAnimation;
    }

    @Override
    public void setAppCustomContentCenterView(View view) {
        setAppCustomContentVisibility(true);
        mAppCustomContentCenter.addView(view);
    }

    public void setAppCustomContentDescription(String description) {
        mAppCustomDescription = description;
    }

    @Override
    public void setAppCustomContentView(int id) {
        // The resource is inflated twice because a View can have only one parent; each header copy
        // gets its own instance. The View overload below fills only the main custom area.
        setAppCustomContentVisibility(true);
        mAppCustomContent.addView(LayoutInflater.from(mContext).inflate(id, null));
        mAppCustomContentCenter.addView(LayoutInflater.from(mContext).inflate(id, null));
    }

    @Override
    public void setAppCustomContentView(View view) {
        // Adds to the main custom area only; the centered copy needs a separate view through
        // setAppCustomContentCenterView.
        setAppCustomContentVisibility(true);
        mAppCustomContent.addView(view);
    }

    /**
     * 控制应用自定义部分界面的可见性（应用图标、应用名、应用slogan的显示与否）
     *
     * @param visibility true自定义部分界面可见（反之亦然）
     */
    @Override
    public void setAppCustomContentVisibility(boolean visibility) {
        //开启自定义部分布局
        mAppCustomContent.setVisibility(visibility ? VISIBLE : GONE);
        mAppCustomContentCenter.setVisibility(visibility ? VISIBLE : GONE);

        //隐藏默认应用部分布局
        mAppIcon.setVisibility(visibility ? GONE : VISIBLE);
        mAppIconCenter.setVisibility(visibility ? GONE : VISIBLE);
        mAppName.setVisibility(visibility ? GONE : VISIBLE);
        mAppNameCenter.setVisibility(visibility ? GONE : VISIBLE);
        mAppSlogan.setVisibility(visibility ? GONE : VISIBLE);
        mAppSloganCenter.setVisibility(visibility ? GONE : VISIBLE);
    }

    @Override
    public void setAppIcon(int id) {
        // Each icon overload updates both header copies so the animated copy matches the final
        // header.
        mAppIcon.setImageResource(id);
        mAppIconCenter.setImageResource(id);
    }

    @Override
    public void setAppIcon(Bitmap bitmap) {
        mAppIcon.setImageBitmap(bitmap);
        mAppIconCenter.setImageBitmap(bitmap);
    }

    @Override
    public void setAppIcon(Drawable drawable) {
        mAppIcon.setImageDrawable(drawable);
        mAppIconCenter.setImageDrawable(drawable);
    }

    /**
     * 设置自定义应用Logo
     *
     * @param icon int/Drawable/Bitmap
     */
    @Override
    public void setAppImg(Object icon) {
        // Accepts a resource id, Drawable or Bitmap; any other type, including null, sets no image
        // but still shows both logo views and hides the icon, name and slogan.
        if (icon instanceof Integer) {
            mAppImg.setImageResource((Integer) icon);
            mAppImgCenter.setImageResource((Integer) icon);
        } else if (icon instanceof Drawable) {
            mAppImg.setImageDrawable((Drawable) icon);
            mAppImgCenter.setImageDrawable((Drawable) icon);
        } else if (icon instanceof Bitmap) {
            mAppImg.setImageBitmap((Bitmap) icon);
            mAppImgCenter.setImageBitmap((Bitmap) icon);
        }
        mAppImg.setVisibility(VISIBLE);
        mAppImgCenter.setVisibility(VISIBLE);

        //隐藏应用图标和应用文字
        mAppIcon.setVisibility(GONE);
        mAppIconCenter.setVisibility(GONE);
        mAppName.setVisibility(GONE);
        mAppNameCenter.setVisibility(GONE);
        mAppSlogan.setVisibility(GONE);
        mAppSloganCenter.setVisibility(GONE);
    }

    @Override
    public void setAppName(CharSequence appName) {
        mAppName.setText(appName);
        // Only the main name view gets the content description; the centered copy is shown only
        // during the animation.
        mAppName.setContentDescription(appName);
        mAppNameCenter.setText(appName);
    }

    @Override
    public void setAppNameSize(int unit, float size) {
        mAppName.setTextSize(unit, size);
        mAppNameCenter.setTextSize(unit, size);
    }

    @Override
    public void setAppOperate(View view) {
        // Each call appends another child; earlier views stay.
        mOperationArea.setVisibility(VISIBLE);
        mOperationArea.addView(view);
    }

    @Override
    public void setAppSlogan(CharSequence appSlogan) {
        mAppSlogan.setText(appSlogan);
        mAppSlogan.setVisibility(View.VISIBLE);
        mAppSlogan.setContentDescription(appSlogan);
        mAppSloganCenter.setText(appSlogan);
        mAppSloganCenter.setVisibility(VISIBLE);
    }

    public void setAutoLayout(boolean autoLayout) {
        mAutoLayout = autoLayout;
    }

    @Override
    public void setAutoNightMode(int autoNightMode) {
        // Any positive mode turns on recoloring at configuration changes; 0 or negative turns it
        // off.
        ReflectUtils.setNightMode(this, autoNightMode);
        shouldAutoUpdateColor = autoNightMode > 0;
    }

    @Override
    public void setCheckBoxVisible(int visible) {
        mCheckboxArea.setVisibility(visible);
    }

    @Override
    public void setCheckbox(int interfaceCheckboxDefaultCheckIndex, String... boxs) {
        // Rebuilds the checkbox area from scratch: old rows and the mCheckboxs list are cleared,
        // then one row per label is added in order, each row after the first 8dp below the
        // previous. An index outside 0..length-1, such as the -1 from the single-argument
        // overload, leaves every box unchecked.
        setCheckBoxVisible(VISIBLE);
        mCheckboxArea.removeAllViews();
        mCheckboxs.clear();
        String text;
        for (int i = 0; i < boxs.length; i++) {
            text = boxs[i];
            LinearLayout boxLayout = new LinearLayout(mContext);
            LinearLayout.LayoutParams boxLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            boxLayoutParams.gravity = Gravity.START;
            if (i != 0) {
                boxLayoutParams.topMargin = HttpClientUtils.dp2px(8);
            }
            CheckBox checkBox = (CheckBox) CustomCheckBox.createCheckBox(mContext).getView();
            checkBox.setPaddingRelative(HttpClientUtils.dp2px(6), 0, 0, 0);
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.origin_privacy_view_appSlogan_text_size_rom13_5));
            FileUtils.applyTypeface(checkBox);
            checkBox.setTextColor(getResources().getColor(R.color.origin_privacy_view_checkbox_hint_color_rom13_5));
            checkBox.setText(text);
            mCheckboxs.add(checkBox);

            LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            boxLayout.addView((View) checkBox, checkParams);
            final String finalText = text;
            // A tap on the row outside the box toggles the box here and reports the new state with
            // the row's label.
            boxLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    checkBox.setChecked(!checkBox.isChecked());
                    if (mPrivacyComplianceViewClickListener != null) {
                        mPrivacyComplianceViewClickListener.onCheckBoxSelect(finalText, checkBox.isChecked());
                    }
                }
            });
            final String finalTextCheck = text;
            // CheckBox toggles itself before its click listener runs, so a tap on the box only
            // needs the report. Rows with duplicate labels produce identical reports.
            checkBox.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mPrivacyComplianceViewClickListener != null) {
                        mPrivacyComplianceViewClickListener.onCheckBoxSelect(finalTextCheck, checkBox.isChecked());
                    }
                }
            });
            // setChecked fires no click listener, so the default selection is not reported to the
            // listener.
            if (interfaceCheckboxDefaultCheckIndex == i) {
                checkBox.setChecked(true);
            }
            mCheckboxArea.addView(boxLayout, boxLayoutParams);
        }
    }

    @Override
    public void setCheckbox(String... boxs) {
        setCheckbox(-1, boxs);
    }

    @Override
    public void setCheckboxChecked(int index, boolean value) {
        // The index follows setCheckbox order; one outside the list throws
        // IndexOutOfBoundsException. The change is not reported to the listener.
        mCheckboxs.get(index).setChecked(value);
    }

    /**
     * 设置UI样式是否跟随edgetoedgemode
     */
    public void setFollowEdgeToEdge(boolean followEdgeToEdge) {
        // Read by refreshMarginBottom on its next run.
        mFollowEdgeToEdge = followEdgeToEdge;
    }

    /**
     * 设置PositiveButton,NegativeButton,PrivacyState，启用或关闭系统跟随色
     *
     * @param enable ture启用（默认），false关闭
     */
    @Override
    public void setFollowSystemColor(boolean enable) {
        VLogger.debug(TAG, "enableFollowSystemColor : " + enable);
        // Updates the flag and the button views directly; the privacy text follows only when it is
        // a ClickableSpanTextView, and the fillet setting is left as init set it.
        mEnableFollowColor = enable;
        if (mNegativeButton != null) {
            mNegativeButton.setFollowColor(enable);
        }
        if (mPositiveButton != null) {
            mPositiveButton.setFollowColor(enable);
        }
        if (mPrivacyState != null && (mPrivacyState instanceof ClickableSpanTextView)) {
            ((ClickableSpanTextView) mPrivacyState).enableFollowSystemColor(enable);
        }
    }

    /**
     * 从窗口移除时重置首次启动标志，使下次显示时重新执行动画
     *
     * @param forceStartAnimation
     */
    public void setForceStartAnimation(boolean forceStartAnimation) {
        // The flag is read in onDetachedFromWindow; setting it after detach has no effect until
        // the next detach.
        mForceStartAnimation = forceStartAnimation;
    }

    @Override
    public void setLayoutNoLimits(boolean noNotLimits) {

    }

    /**
     * Takes effect on the next refreshMarginBottom, for example after new insets or a new
     * responsive state.
     */
    public void setNeedCheckBottom(boolean needCheckBottom) {
        this.mNeedCheckBottom = needCheckBottom;
    }

    /**
     * Text and stroke share the color; when night-mode recoloring is on, the next configuration
     * change resets the stroke to the resource color.
     */
    public void setNegativeButtonColor(int color) {
        mNegativeButton.setTextColor(color);
        mNegativeButton.setStrokeColor(color);
    }

    @Override
    public void setNegativeButtonText(String str) {
        mNegativeButton.setText(str);
    }

    public void setNightMode(int mode) {
        // The framework call is attempted only above API 27 (O_MR1), and any Throwable it raises
        // is logged rather than propagated.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            try {
                ReflectUtils.setNightMode(this, mode);
            } catch (Throwable e) {
                VLogger.warn(TAG, "setNightMode error:" + e);
            }
        }
        // This flag is updated even when the framework call is skipped or fails, so configuration
        // changes still refresh colors.
        shouldAutoUpdateColor = mode > 0;
    }

    /**
     * When false, refreshMarginBottom keeps the spacer at 0 unless edge-to-edge following applies.
     */
    @Override
    public void setObserverNavigationBar(boolean observerNavigationBar) {
        this.isObserverNavigationBar = observerNavigationBar;
    }

    /**
     * @param color color value in int type
     */
    @Override
    public void setPositiveButtonColor(int color) {
        mPositiveButton.setTextColor(color);
        mPositiveButton.setStrokeColor(color);
    }

    @Override
    public void setPositiveButtonText(String str) {
        mPositiveButton.setText(str);
    }

    @Override
    public void setPrivacyState(CharSequence charSequence) {
        mPrivacyState.setText(charSequence);
        // LinkMovementMethod lets clickable spans in the text respond to taps. The description
        // takes the plain string form, and a null argument throws NullPointerException at
        // toString.
        mPrivacyState.setMovementMethod(LinkMovementMethod.getInstance());
        mPrivacyState.setContentDescription(charSequence.toString());
        mPrivacyState.setVisibility(VISIBLE);
    }

    /**
     * 向隐私内容区添加自定义view
     *
     * @param view
     */
    @Override
    public void setPrivacyStateView(View view) {
        // Appends to the privacy content area; earlier views remain, and nothing happens if that
        // area is missing from the layout.
        if (mPrivacyStateContent != null) {
            mPrivacyStateContent.addView(view);
            mPrivacyStateContent.setVisibility(VISIBLE);
        }
    }

    /**
     * @param unit TypedValue.COMPLEX_UNIT_SP etc.
     * @param size font size multiple by unit
     */
    @Override
    public void setSloganSize(int unit, float size) {
        mAppSlogan.setTextSize(unit, size);
        mAppSloganCenter.setTextSize(unit, size);
    }

    @Override
    public void setStartAnimBottom(int bottom) {
        // Also applied immediately, so a change after attach shows without reattaching.
        mStartAnimBottom = bottom;
        mAppCenter.setPadding(0, 0, 0, bottom);
    }

    /**
     * 启动应用内容区进入动画
     */
    @Override
    public void startAnimation() {
        // Plays the entry animation at most once across instances, gated by the static
        // isFirstStart flag.
        if (VLogger.isDebug) {
            VLogger.debug(TAG, "startAnimation-isFirstStart:" + isFirstStart + "mRealSmallWidth:" + mRealSmallWidth);
        }
        // Animates only while isFirstStart is true and the smallest width is not 225dp; 225dp
        // shows the final state at once, and any other case does nothing, leaving whatever
        // onAttachedToWindow set.
        if ((isFirstStart && mRealSmallWidth != 225)) {
            // Clearing the static flag before the animation plays stops other instances from
            // animating too.
            if (!mAlwaysStartAnimation) {
                isFirstStart = false;
            }
            mStartAnimSet = new AnimatorSet();
            int[] mAppContentPosition = new int[]{0, 0};
            int[] mAppCenterPosition = new int[]{0, 0};
            // Positions are read on screen, so this must run after layout; called earlier, the
            // positions are not final and the slide distance is wrong.
            mAppContent.getLocationOnScreen(mAppContentPosition);
            mAppCenter.getLocationOnScreen(mAppCenterPosition);
            // Example: header at y = 300 and copy at y = 900 give translationY = -600, moving the
            // copy 600px up onto the header.
            float translationY = mAppContentPosition[1] - mAppCenterPosition[1];
            if (VLogger.isDebug) {
                VLogger.debug(TAG, "startAnimation mAppContentPosition=" + mAppContentPosition[1] + ",mAppCenterPosition=" + mAppCenterPosition[1] + ",translationY=" + translationY);
                VLogger.debug(TAG, "startAnimation mAppContent topMargin=" + ((RelativeLayout.LayoutParams) mAppContent.getLayoutParams()).topMargin);
            }
            // Moves the copy by translation rather than by layout params, so frames do not trigger
            // a re-measure.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, translationY);
            valueAnimator.setInterpolator(new PathInterpolator(0.28f, 0.4f, 0.2f, 1.00f));
            valueAnimator.setDuration(400);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mAppCenter.setTranslationY((Float) animation.getAnimatedValue());
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // On end the real header takes over and the copy leaves layout, then the three
                    // areas are forced to full alpha in case their fades stopped early.
                    mAnimationEnd = true;
                    mAppContent.setVisibility(VISIBLE);
                    mAppCenter.setVisibility(View.GONE);
                    if (mAppCustomContent.getVisibility() == VISIBLE) {
                        mAppCustomContent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                        if (!StringUtils.isEmpty(mAppCustomDescription)) {
                            mAppCustomContent.setContentDescription(mAppCustomDescription);
                        }
                    } else {
                        mAccessAppContent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                    }
                    if (mPrivacyContent.getAlpha() != 1.0f) {
                        mPrivacyContent.setAlpha(1.0f);
                    }
                    if (mButtonArea.getAlpha() != 1.0f) {
                        mButtonArea.setAlpha(1.0f);
                    }
                    if (mOperationArea.getAlpha() != 1.0f) {
                        mOperationArea.setAlpha(1.0f);
                    }

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // All four animators last 400ms and start together after the 300ms set delay, so the
            // entry takes 700ms; the three fades share one ease curve while the slide uses its
            // own.
            ObjectAnimator mBtnAnimator = ObjectAnimator.ofFloat(mPrivacyContent, "alpha", 0.0f, 1.0f).setDuration(400);
            ObjectAnimator mButtonAnimator = ObjectAnimator.ofFloat(mButtonArea, "alpha", 0.0f, 1.0f).setDuration(400);
            ObjectAnimator mAnimator = ObjectAnimator.ofFloat(mOperationArea, "alpha", 0.0f, 1.0f).setDuration(400);
            PathInterpolator pathInterpolator = new PathInterpolator(0.33f, 0.00f, 0.67f, 1.00f);
            mBtnAnimator.setInterpolator(pathInterpolator);
            mButtonAnimator.setInterpolator(pathInterpolator);
            mAnimator.setInterpolator(pathInterpolator);
            mStartAnimSet.setStartDelay(300);
            mStartAnimSet.play(valueAnimator).with(mBtnAnimator).with(mButtonAnimator).with(mAnimator);
            mStartAnimSet.start();
        } else if (mRealSmallWidth == 225) {
            //最小宽度为225dp时不做动画，直接显示最终状态
            mAppContent.setVisibility(VISIBLE);
            // Sends the same header accessibility event as the animation's end, but leaves
            // mAnimationEnd unchanged, so later focus gains send nothing.
            mAppCenter.setVisibility(View.GONE);
            mButtonArea.setAlpha(1.0f);
            mPrivacyContent.setAlpha(1.0f);
            mOperationArea.setAlpha(1.0f);
            if (mAppCustomContent.getVisibility() == VISIBLE) {
                mAppCustomContent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                if (!StringUtils.isEmpty(mAppCustomDescription)) {
                    mAppCustomContent.setContentDescription(mAppCustomDescription);
                }
            } else {
                mAccessAppContent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            }
        }
    }

    @Override
    public void unregisterPrivacyViewClickListener() {
        mPrivacyComplianceViewClickListener = null;
    }

}
