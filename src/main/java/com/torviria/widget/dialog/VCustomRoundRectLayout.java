/*
 * Hosts a dialog's content as a LinearLayout inside a FrameLayout parent, clips it to a rounded
 * outline, gives it a shadow and caps its measured width and height. onMeasure drives the sizing.
 * The width cap comes from a custom value or updateAvailableWidth. The height cap is either a
 * fraction of the real screen size in height-limit mode, or the available height minus margins
 * otherwise. Configuration changes re-run refreshFillet, refreshBlur and refreshHeightLimit, and
 * refreshHeightLimit flips isHeightLimit and requests layout. A global-layout listener calls
 * tryCheckHeight, which reads the keyboard state from system settings and stores a
 * keyboard-adjusted cap in mImeMaxHeight for the next measure.
 */
package com.torviria.widget.dialog;

import blur.BlurOptions;
import blur.BlurSuccessListener;
import blur.BlurRadii;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.XSpaceUtils;
import com.torviria.core.utils.G2CornerPathUtils;
import com.torviria.core.utils.DebugUtils;
import com.torviria.core.utils.FileNotifier;
import com.torviria.core.utils.CharsetConstants;
import com.torviria.core.utils.ResourceUtils;
import com.torviria.core.utils.VLogger;
import com.torviria.core.utils.HttpClientUtils;
import com.torviria.core.utils.ReflectUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.resmap.attr.BaseViewAttr;
import com.torviria.resmap.attr.ParserUtil;
import com.torviria.resmap.attr.ViewAttrConstant;

import java.lang.reflect.Method;

/**
 * Implements the system-color callbacks so the theme helper can push day, night or fallback
 * colours into this view; each callback ends in a background colour or in setViewDefaultColor.
 */
public class VCustomRoundRectLayout extends LinearLayout implements VThemeIconUtils.ISystemColorRom14 {

    private static final String TAG = "VDialog/VCustomRoundRectLayout";

    private final WindowManager mWindowManager;
    /**
     * Corner radius in pixels, shared by the outline provider, the blur radii and the fillet
     * listener; it starts at 0, so the first non-zero radius from refreshFillet installs the
     * outline.
     */
    private int mCornerRadius;

    private OnFilletChangeListener mOnFilletChangeListener;
    /**
     * uiMode is the mode whose background was last applied and newUiMode the latest mode seen from
     * configuration; setViewDefaultColor reloads the background only when the two differ.
     */
    private int uiMode;
    private int newUiMode;
    /**
     * Caps computed in onMeasure; mMaxHeight is also returned by getMaxHeight and is the starting
     * value in tryCheckHeight.
     */
    private int mMaxWidth;
    private int mMaxHeight;
    /**
     * -1 means no override: the width falls back to updateAvailableWidth and the height to the
     * screen-based limits.
     */
    private int mCustomMaxWidth = -1;
    private int mCustomHeightLimit = -1;
    /**
     * Width spec after clamping to mMaxWidth, kept from the latest onMeasure.
     */
    private int mWidthMeasureSpec;

    // 保存dialog本身背景
    private int backgroundResourceId = 0;

    // dialog默认宽度的resId
    private int dialogWidthResId = 0;
    // 最大圆角级别
    private int maxFilletLevel = 3;
    /**
     * Set by refreshHeightLimit; it chooses between the screen-fraction cap and the
     * available-height cap in onMeasure.
     */
    private boolean isHeightLimit = false; // 是否需要限制大小
    /**
     * Guards initLayout so the parent gravity is set once per view instance.
     */
    private boolean hasInitLayout = false;
    /**
     * Refreshed by refreshHeightLimit on non-pad devices; when true the dialog is centred and
     * onMeasure uses three quarters of the screen height instead of two thirds.
     */
    private boolean isFlipOutsideScreen = false;

    /**
     * Last laid-out size; any change rebuilds the shadow and outline in onLayout, and detaching
     * resets both to 0 so a non-zero layout after reattach rebuilds them.
     */
    private int layoutWidth = 0;
    private int layoutHeight = 0;
    /**
     * Filled in onMeasure with the real display size and the window size of the default display.
     */
    private final Point screenSizePoint = new Point();
    private final Point windowSizePoint = new Point();

    /**
     * mEnableBlur is the caller's request, while mBlurEnabled mirrors the system blur setting so
     * refreshBlur can detect a change. setNightModeBlur records that the two-argument setter was
     * used, which sends setBlurEnable to the night-mode helper together with mNightModeBlur.
     */
    private boolean mEnableBlur = true;
    private boolean mNightModeBlur = false;
    private boolean setNightModeBlur = false;
    private boolean mHasInputView = false;
    private boolean mBlurEnabled = false;
    /**
     * Starts large and is applied in onMeasure only while mIsSoftInputShow is true.
     */
    private int mImeMaxHeight = 10000; // 软键盘弹出，对应的dialog的最大高度

    /**
     * If mDisableEditDialogCalculation is true, tryCheckHeight returns at once;
     * mLastSoftInputShowState and mIsFirstShow let it detect the keyboard closing after its first
     * pass.
     */
    private boolean mDisableEditDialogCalculation = false;
    private boolean mLastSoftInputShowState = false;
    private boolean mIsSoftInputShow = false;
    private boolean mIsFirstShow = true;

    private static final String INPUT_METHOD_STATE = "input_method_state";
    private static final String SECURE_INPUT_METHOD_STATE = "secure_input_method_state";

    /**
     * Read once at construction; on pads the gravity is centred and the height limit is always on.
     */
    private final boolean isPad = CharsetConstants.isPadDevice();
    /**
     * A single listener instance is kept so it can be removed and re-added across attach and
     * detach without registering twice.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;

    public VCustomRoundRectLayout(Context context) {
        this(context, null);
    }

    public VCustomRoundRectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VCustomRoundRectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Reads the blur setting, the night-mode and force-dark overrides, the styled width and
     * background resources and an optional global-theme background. Then it sets the initial
     * fillet and height limit and registers the global-layout listener.
     */
    public VCustomRoundRectLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mBlurEnabled = FileNotifier.isBlurEnabled(getContext());

        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Seeds newUiMode while uiMode stays 0, so with auto night mode the first
        // setViewDefaultColor applies the background unless the mode itself is 0.
        newUiMode = context.getResources().getConfiguration().uiMode;
        // A value of -1 from VDialogUtils means no forced night mode for dialogs.
        if (VDialogUtils.getDialogNightMode() != -1) {
            ReflectUtils.setNightMode(this, VDialogUtils.getDialogNightMode());
        }

        // setForceDarkAllowed exists from API 29, hence the version check; it is applied only when
        // a value was set in VDialogUtils.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && VDialogUtils.isForceDarkAllowedSet()) {
            setForceDarkAllowed(VDialogUtils.getForceDarkAllowed());
        }

        // 设置可通过动态换肤库sdk配置属性变化
        BaseViewAttr baseViewAttr = ParserUtil.getOrCreateViewAttr(this);
        // Size changes are not applied automatically; background handling depends on whether
        // dialogs auto-update night mode.
        if (baseViewAttr != null) {
            baseViewAttr.setSizeActiveMode(ViewAttrConstant.createActiveMode(false));
            if (VDialogUtils.isAutoUpdateNightMode()) {
                baseViewAttr.setBackgroundActiveMode(ViewAttrConstant.createActiveMode(true, false));
            } else {
                baseViewAttr.setBackgroundActiveMode(ViewAttrConstant.createActiveMode(false, false, false, false, true));
            }
        }

        // Falls back to the alertDialogStyle theme attribute and then the library's alert style;
        // missing attributes give resource id 0 for both fields.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VDialog, R.attr.alertDialogStyle, R.style.Minelin_VDialog_Alert);
        dialogWidthResId = a.getResourceId(R.styleable.VDialog_dialogWidth, 0);
        backgroundResourceId = a.getResourceId(R.styleable.VDialog_dialogBackground, 0);
        a.recycle();

        VLogger.info(TAG, "isApplyGlobalTheme: " + VDialogUtils.isApplyGlobalTheme(context));
        // A global theme replaces the styled background with a drawable looked up by name; a
        // lookup result of 0 keeps the styled one but is still forwarded to the skin attributes.
        if (VDialogUtils.isApplyGlobalTheme(context)) {
            int globalBackgroundId = ResourceUtils.getIdentifier(context, "minelin_dialog_full_light", "drawable", "vivo");
            VLogger.info(TAG, "backgroundResourceId: " + globalBackgroundId);
            if (globalBackgroundId != 0) {
                backgroundResourceId = globalBackgroundId;
                setBackground(getContext().getDrawable(backgroundResourceId));
            }
            if (baseViewAttr != null) {
                baseViewAttr.setGlobalBackground(globalBackgroundId);
            }
        }

        if (VThemeIconUtils.isNightModeAdaptEnabled()) {
            VThemeIconUtils.setSystemColor(getContext(), VThemeIconUtils.isNightModeAdaptEnabled(), this);
        }

        // mCornerRadius is still 0 here, so any non-zero radius installs the outline provider at
        // once; no fillet listener can be set yet, so none is notified.
        refreshFillet();
        refreshHeightLimit(null);
        DebugUtils.showDebugBadge(this, "5.0.2.2");

        //监听键盘升起时主动计算一次
        mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tryCheckHeight();
            }
        };
        // Registered on the root view's observer so layout passes caused by the keyboard reach
        // tryCheckHeight; onAttachedToWindow registers it again on this view's observer.
        getRootView().getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    /**
     * On API 35 and later returns the current window height minus the top and bottom system
     * insets; earlier versions return 0, which callers treat as no value and keep their own
     * estimate.
     */
    private int getAvailableHeightForArd15() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowInsets windowInsets = mWindowManager.getCurrentWindowMetrics().getWindowInsets();
            return mWindowManager.getCurrentWindowMetrics().getBounds().height() - windowInsets.getSystemWindowInsetTop() - windowInsets.getSystemWindowInsetBottom();
        } else {
            return 0;
        }
    }

    /**
     * Width counterpart: the window width minus the left and right insets, or 0 before API 35.
     */
    private int getAvailableWidthForArd15() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowInsets windowInsets = mWindowManager.getCurrentWindowMetrics().getWindowInsets();
            return mWindowManager.getCurrentWindowMetrics().getBounds().width() - windowInsets.getSystemWindowInsetLeft() - windowInsets.getSystemWindowInsetRight();
        } else {
            return 0;
        }
    }

    /**
     * Runs at the start of every measure but acts once. It casts the parent params to
     * FrameLayout.LayoutParams and centres the dialog on pads or the flip outside screen;
     * otherwise it pins the dialog bottom-centre.
     */
    private void initLayout() {
        if (!hasInitLayout) {
            hasInitLayout = true;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            if (isPad || isFlipOutsideScreen) {
                params.gravity = Gravity.CENTER;
            } else {
                params.gravity = Gravity.BOTTOM | Gravity.CENTER;
            }
            setLayoutParams(params);
        }
    }

    /**
     * The provider reads mCornerRadius each time an outline is built. From API 33 it uses a
     * smooth-corner path on all four corners, and earlier versions use a plain rounded rect;
     * clipping to the outline cuts the children to the same shape.
     */
    private void initRoundRect() {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    outline.setPath(G2CornerPathUtils.buildG2RoundCornerPath(null, 0, 0, view.getWidth(), view.getHeight(), mCornerRadius, true, true, true, true));
                } else {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mCornerRadius);
                }
            }
        });
        FileNotifier.applyCornerRadius(this, mCornerRadius);
        setClipToOutline(true);
    }

    /**
     * Reads the keyboard flags stored in Settings.System; the keyboard counts as shown if either
     * the normal or the secure flag equals 1. In the privacy file manager context both are read
     * for the default user, and a failed lookup leaves them at 0.
     */
    private boolean isSoftInputShow() {
        int inputShowState = 0;
        int secureInputShowState = 0;

        if (XSpaceUtils.isPrivacyFileManager(mContext)) {
            try {
                inputShowState = Settings.System.getIntForUser(getContext().getContentResolver(), INPUT_METHOD_STATE, XSpaceUtils.defaultUserId);
                secureInputShowState = Settings.System.getIntForUser(getContext().getContentResolver(), SECURE_INPUT_METHOD_STATE, XSpaceUtils.defaultUserId);
            } catch (Settings.SettingNotFoundException e) {
                VLogger.info(TAG, "get input state in privacy system is error");
            }
        } else {
            inputShowState = Settings.System.getInt(getContext().getContentResolver(), INPUT_METHOD_STATE, 0);
            secureInputShowState = Settings.System.getInt(getContext().getContentResolver(), SECURE_INPUT_METHOD_STATE, 0);
        }

        boolean showState = (inputShowState == 1) || (secureInputShowState == 1);

        return showState;
    }

    /**
     * Detects split screen by searching the Configuration text: API 33 and later look for
     * multi-window, earlier versions for the primary or secondary split markers.
     */
    private boolean isSplitScreen(String configurationString) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return configurationString.contains("multi-window");
        } else {
            return configurationString.contains("split-screen-primary") || configurationString.contains("split-screen-secondary");
        }
    }

    /**
     * Re-applies blur only when the system blur setting has flipped since the last check.
     */
    private void refreshBlur() {
        boolean isBlurEnabled = FileNotifier.isBlurEnabled(getContext());
        if (isBlurEnabled != mBlurEnabled) {
            mBlurEnabled = isBlurEnabled;
            updateBlur();
        }
    }

    /**
     * Asks VDialogUtils for the radius allowed at maxFilletLevel and does nothing if it is
     * unchanged. Example: a result of 24 px against a current 0 rebuilds the outline once and
     * fires one listener callback.
     */
    private void refreshFillet() {
        int radius = VDialogUtils.getDialogCornerRadius(getContext(), maxFilletLevel);

        // 切换圆角
        if (mCornerRadius != radius) {
            mCornerRadius = radius;
            initRoundRect();
            if (mOnFilletChangeListener != null) {
                mOnFilletChangeListener.onFilletChanged(mCornerRadius);
            }
        }
    }

    /**
     * On ROM version 14 and later this sets a fixed elevation and calls View's light-source
     * methods through reflection. On older ROMs, or if reflection throws, it falls back to a 12 dp
     * elevation and, from API 28, a spot shadow colour.
     */
    private void refreshShadowEffect() {
        try {
            if (RomVersionUtils.getRomVersion() >= 14.0f) {
                Class<?> viewClass = Class.forName("android.view.View");

                Method setLightSourceGeometry = viewClass.getMethod("setLightSourceGeometry", float.class, float.class, float.class, float.class);
                Method setLightSourceAlpha = viewClass.getMethod("setLightSourceAlpha", float.class, float.class);
                setElevation(208.00f);
                setLightSourceGeometry.setAccessible(true);
                setLightSourceGeometry.invoke(this, 0.0f, 0.0f, 10000.00f, 2650.00f);
                setLightSourceAlpha.setAccessible(true);
                setLightSourceAlpha.invoke(this, 0.00f, 0.13f);

                // Redraws so the new light-source settings take effect.
                invalidate();
            } else {
                setElevation(HttpClientUtils.dpToPx(12));
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    setOutlineSpotShadowColor(Color.parseColor("#80000000"));
                }
            }
        } catch (Exception e) {
            setElevation(HttpClientUtils.dpToPx(12));
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                setOutlineSpotShadowColor(Color.parseColor("#80000000"));
            }
            VLogger.error(TAG, "setLightSourceGeometry error = " + e.toString());

        }
    }

    /**
     * Called from the global-layout listener. It skips portrait split screen, tracks keyboard
     * transitions and stores in mImeMaxHeight the tallest height the dialog may take, requesting
     * layout only when that value changes.
     */
    private void tryCheckHeight() {
        // With no input view, or with the calculation disabled, the listener is removed from this
        // view's observer and nothing is computed.
        if (mDisableEditDialogCalculation || !mHasInputView) {
            getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
            return;
        }

        Configuration configuration = getContext().getResources().getConfiguration();
        String configurationString = configuration.toString();
        boolean isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean isSplit = isSplitScreen(configurationString);
        if (isSplit && !isLandscape) {
            return;
        }

        boolean isShow = isSoftInputShow();
        mIsSoftInputShow = isShow;
        // The keyboard has just closed after being shown, so this only re-measures; onMeasure
        // ignores mImeMaxHeight once mIsSoftInputShow is false. Because of mIsFirstShow, the first
        // call never takes this branch.
        if (!isShow && mLastSoftInputShowState && !mIsFirstShow) {
            mLastSoftInputShowState = false;
            requestLayout();
            return;
        }
        mIsFirstShow = false;
        mLastSoftInputShowState = isShow;

        // When the inset-aware API 35 height is non-zero it replaces the helper's screen height.
        int screenHeight = CharsetConstants.getScreenHeight(getContext());
        int screenWidth = CharsetConstants.getScreenWidth(getContext());
        float screenHeightForArd15 = getAvailableHeightForArd15();
        if (screenHeightForArd15 != 0) {
            screenHeight = (int) screenHeightForArd15;
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        // Starts from the last measured cap, which free-form mode and the no-keyboard case keep
        // unchanged.
        int realMaxHeight = mMaxHeight;
        if (VLogger.debug) {
            VLogger.info(TAG, "realMaxHeight:" + realMaxHeight + ",screenHeight:" + screenHeight +
                    ",screenWidth:" + screenWidth + ",topMargin:" + layoutParams.topMargin +
                    ",bottomMargin:" + layoutParams.bottomMargin + ",mMaxHeight:" + mMaxHeight + ",isSoftInputShow:" + isSoftInputShow() +
                    "imeHeight:" + getImeHeight() + ",isLandscape:" + isLandscape + ",isSplit:" + isSplit);
        }

        if (VDialogUtils.isInFreeFormMode(getContext())) {
            realMaxHeight = mMaxHeight;
        } else if (isSplit) {
            realMaxHeight = Math.min(screenWidth - layoutParams.topMargin - layoutParams.bottomMargin, mMaxHeight);
        } else if (mIsSoftInputShow) {
            //键盘弹起后的最大高度 = 可用高度 - 键盘高度 - margin
            if (isLandscape && !VDialogUtils.isFoldSecondaryScreen(getContext())) {
                // Landscape on the main screen uses the screen width minus the vertical margins.
                realMaxHeight = screenWidth - layoutParams.topMargin - layoutParams.bottomMargin;
            } else {
                // Example: screen height 2400, keyboard 900 and margins of 40 and 40 give 2400 -
                // 900 - 80 = 1420.
                realMaxHeight = screenHeight - getImeHeight() - layoutParams.topMargin - layoutParams.bottomMargin;
            }
        }

        // Only a changed cap requests layout; the layout pass fires the listener again, and an
        // unchanged value then ends the cycle.
        if (mImeMaxHeight != realMaxHeight) {
            mImeMaxHeight = realMaxHeight;
            requestLayout();
        }
    }

    /**
     * Available width comes from screenWidthDp or the API 35 inset-aware width. If it exceeds the
     * styled dialog width plus side margins, the styled width is used; otherwise the width shrinks
     * by half the margin scaled to the space. Example: styled 300 px with margins 24 + 24 gives
     * maxWidth 348; with 320 px available, wid = 320 - (320 * 48 / 348) * 0.5 ≈ 297.9. The result
     * is finally bounded by the display widthPixels.
     */
    private float updateAvailableWidth() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        Resources resources = getResources();
        float availableWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, resources.getConfiguration().screenWidthDp, resources.getDisplayMetrics());
        float screenWidthForArd15 = getAvailableWidthForArd15();
        if (screenWidthForArd15 != 0) {
            availableWidth = screenWidthForArd15;
        }

        if (VLogger.debug) {
            VLogger.info(TAG, "updateAvailableWidth availableWidth = " + availableWidth);
        }

        // onMeasure fills screenSizePoint before calling here, so an available width under 200 px
        // is replaced by the current real display width.
        if (availableWidth < 200 && screenSizePoint.x > 0) {
            availableWidth = screenSizePoint.x;
        }

        int margin = layoutParams.leftMargin + layoutParams.rightMargin;
        int maxWidth = getResources().getDimensionPixelSize(dialogWidthResId) + margin;
        if (VLogger.debug) {
            VLogger.info(TAG, "updateAvailableWidth availableWidth = " + availableWidth + ", margin = " + margin + ", maxWidth = " + maxWidth);
        }

        float wid;
        if (availableWidth > maxWidth) {
            wid = maxWidth - margin;
        } else {
            wid = availableWidth - ((availableWidth * margin) / maxWidth) * 0.5f;
        }

        if (VLogger.debug) {
            VLogger.info(TAG, "widthPixels = " + resources.getDisplayMetrics().widthPixels + ", availableWidth = " + wid);
        }
        return Math.min(resources.getDisplayMetrics().widthPixels, wid);
    }

    /**
     * Reads the visible keyboard height through a reflective InputMethodManager call; any failure,
     * including the method being absent, is logged and yields 0.
     */
    public int getImeHeight() {
        int imeHeight = 0;
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        try {
            Method getInputMethodWindowVisibleHeight = inputMethodManager.getClass().getMethod("getInputMethodWindowVisibleHeight");
            getInputMethodWindowVisibleHeight.setAccessible(true);
            int height = (int) getInputMethodWindowVisibleHeight.invoke(inputMethodManager);
            imeHeight = height;
            VLogger.info(TAG, "getInputMethodWindowVisibleHeight:" + height);
        } catch (Exception e) {
            VLogger.info(TAG, "getInputMethodWindowVisibleHeight error");
        }
        return imeHeight;
    }

    /**
     * Height cap from the latest measure; it stays 0 until a measure computes one.
     */
    public int getMaxHeight() {
        return mMaxHeight;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VLogger.info(TAG, "onConfigurationChanged newConfig = " + newConfig);
        newUiMode = newConfig.uiMode;
        if (VThemeIconUtils.isNightModeAdaptEnabled()) {
            if (VThemeIconUtils.isSystemColorModeEnabled()) {
                VThemeIconUtils.setSystemColor(getContext(), VThemeIconUtils.isNightModeAdaptEnabled(), this);
            }
        }

        refreshFillet();
        refreshBlur();
        refreshHeightLimit(newConfig);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps exactly one registration on this view's observer even if
        // attach repeats.
        getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters the listener and clears the cached size so the shadow and outline are
        // rebuilt on the next layout.
        getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        layoutWidth = 0;
        layoutHeight = 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (layoutHeight != b - t || layoutWidth != r - l) {
            layoutHeight = b - t;
            layoutWidth = r - l;
            refreshShadowEffect();
            initRoundRect();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        initLayout();

        try {
            // If reading the display sizes fails, the view measures without clamping and leaves
            // both caps unchanged.
            mWindowManager.getDefaultDisplay().getRealSize(screenSizePoint);
            mWindowManager.getDefaultDisplay().getSize(windowSizePoint);
        } catch (Exception e) {
            VLogger.error(TAG, "exception in measure");
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // A custom width of -1 means the width is derived from the available space on every
        // measure.
        mMaxWidth = (mCustomMaxWidth == -1) ? (int) updateAvailableWidth() : mCustomMaxWidth;
        if (VLogger.debug) {
            VLogger.info(TAG, "onMeasure screenSizePoint height = " + screenSizePoint.y + ", width = " + screenSizePoint.x + ", mMaxWidth = " + mMaxWidth);
        }

        if (this.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            if (VLogger.debug) {
                VLogger.info(TAG, "onMeasure widthMode = " + widthMode + ", widthSize = " + widthSize);
            }

            // Only an EXACTLY width is clamped; AT_MOST and UNSPECIFIED specs pass through
            // unchanged, as does every spec when the parent params are not FrameLayout ones.
            if (widthMode == MeasureSpec.EXACTLY) {
                if (widthSize > mMaxWidth) {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxWidth, MeasureSpec.EXACTLY);
                } else {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
                }
            }
        }

        mWidthMeasureSpec = widthMeasureSpec;
        // The first measure uses the natural height so getMeasuredHeight can be compared with the
        // cap below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (isHeightLimit) {
            // A custom limit sets mMaxHeight, and taller content is re-measured to exactly that
            // limit.
            if (mCustomHeightLimit != -1) {
                // A custom limit applies only while isHeightLimit is true.
                mMaxHeight = mCustomHeightLimit;
                if (getMeasuredHeight() > mMaxHeight) {
                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.EXACTLY));
                }
                return;
            }

            int measuredHeight = getMeasuredHeight();
            int screenHeight = screenSizePoint.y;
            int screenWidth = screenSizePoint.x;

            // Off the flip outside screen, a real height under 500 px is replaced by the larger of
            // itself and screenHeightDp in pixels.
            if (screenHeight < 500 && !isFlipOutsideScreen) {
                screenHeight = Math.max(HttpClientUtils.dpToPx(getResources().getConfiguration().screenHeightDp), screenHeight);
            }

            // Example: a phone with a real height of 2400 gets 1600; with the keyboard shown and
            // mImeMaxHeight at 1200 the cap becomes 1200, so content measured at 1500 is
            // re-measured at exactly 1200. Pads use two thirds of the shorter side.
            if (isPad) {
                mMaxHeight = (int) (Math.min(screenWidth, screenHeight) * (2.0f / 3.0f));
            } else {
                if (isFlipOutsideScreen) {
                    mMaxHeight = (int) (screenHeight * (3.0f / 4.0f));
                } else {
                    mMaxHeight = (int) (screenHeight * (2.0f / 3.0f));
                }
            }

            if (mIsSoftInputShow) {
                mMaxHeight = Math.min(mImeMaxHeight, mMaxHeight);
            }
            if (measuredHeight <= mMaxHeight) {
                return;
            }
        } else {
            // Without the height limit, the cap is the available height minus the vertical
            // margins, bounded by the real screen height.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            Resources resources = getResources();
            float availableHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, resources.getConfiguration().screenHeightDp, resources.getDisplayMetrics());
            int screenHeight = screenSizePoint.y;
            float screenHeightForArd15 = getAvailableHeightForArd15();
            if (screenHeightForArd15 != 0) {
                availableHeight = screenHeightForArd15;
            }

            if (screenHeight < 500 && !isFlipOutsideScreen) {
                screenHeight = Math.max(HttpClientUtils.dpToPx(getResources().getConfiguration().screenHeightDp), screenHeight);
            }

            mMaxHeight = Math.min((int) (availableHeight - layoutParams.topMargin - layoutParams.bottomMargin), screenHeight);
            int measuredHeight = getMeasuredHeight();
            if (measuredHeight <= mMaxHeight) {
                return;
            }
        }

        // Reached only when the content is taller than mMaxHeight; forcing EXACTLY makes the
        // layout fit the cap.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.EXACTLY));

    }

    /**
     * Pads always get the limit. On other devices the flip-screen flag is refreshed first. On the
     * fold secondary screen in split screen, dock sides 2 and 4 turn the limit off; elsewhere,
     * main-screen landscape, split screen or free-form mode turn it off. A null configuration
     * means the current one is read.
     */
    public void refreshHeightLimit(Configuration configuration) {
        boolean needHeightLimit = true;
        if (!isPad) {
            isFlipOutsideScreen = VDialogUtils.isFlipOutsideScreen(getContext());

            if (configuration == null) {
                configuration = getContext().getResources().getConfiguration();
            }

            int dockSide = VDialogUtils.getDockSide(getContext());
            boolean isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
            boolean isSplitScreen = isSplitScreen(configuration.toString());
            if (VDialogUtils.isFoldSecondaryScreen(getContext()) && isSplitScreen) {
                needHeightLimit = !(dockSide == 2 || dockSide == 4);
            } else {
                if ((isLandscape && !VDialogUtils.isFoldSecondaryScreen(getContext())) || isSplitScreen || VDialogUtils.isInFreeFormMode(getContext())) {
                    needHeightLimit = false;
                }
            }
        }

        isHeightLimit = needHeightLimit;
        requestLayout();
    }

    /**
     * Builds blur options with the current radius on all four corners and passes them to the
     * night-mode helper when setNightModeBlur is set, otherwise to the plain helper; if blur does
     * not succeed, the default background is restored.
     */
    public void setBlurEnable(boolean enableBlur) {
        mEnableBlur = enableBlur;
        BlurRadii radii = new BlurRadii(mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius);

        BlurOptions blurOptions = new BlurOptions();
        blurOptions.setOverlayProvider(radii);
        blurOptions.setLayerIndex(0);
        if (setNightModeBlur) {
            FileNotifier.applyNightModeBlur(this, 6, blurOptions, true, mEnableBlur, VDialogUtils.isApplyGlobalTheme(getContext()), mNightModeBlur, false, new BlurSuccessListener() {
                @Override
                public void isBlurSuccess(boolean isBlur) {
                    if (!isBlur) {
                        setViewDefaultColor();
                    }
                }
            });
        } else {
            FileNotifier.applyBlur(this, 6, blurOptions, true, mEnableBlur,
                    VDialogUtils.isApplyGlobalTheme(getContext()), false, new BlurSuccessListener() {
                        @Override
                        public void isBlurSuccess(boolean isBlur) {
                            if (!isBlur) {
                                setViewDefaultColor();
                            }
                        }
                    });
        }
    }

    /**
     * Stores the night-mode choice and routes this and every later setBlurEnable or updateBlur
     * call through the night-mode helper, since the flag is never reset.
     */
    public void setBlurEnable(boolean enableBlur, boolean nightMode) {
        mEnableBlur = enableBlur;
        mNightModeBlur = nightMode;
        setNightModeBlur = true;
        setBlurEnable(mEnableBlur);
    }

    /**
     * 设置自定义heightLimit
     */
    public void setCustomHeightLimit(int limit) {
        // Takes effect on the next measure through requestLayout.
        VLogger.info(TAG, "setCustomHeightLimit heightLimit = " + limit);
        mCustomHeightLimit = limit;
        requestLayout();
    }

    public void setCustomMaxHeight(int limit) {

    }

    /**
     * 设置自定义宽度，为-1时按可用宽度计算
     *
     * @param width 自定义最大宽度
     */
    public void setCustomMaxWidth(int width) {
        // Applied on the next measure; the value becomes mMaxWidth as given, without the
        // display-width bound that updateAvailableWidth applies.
        VLogger.info(TAG, "setCustomMaxWidth width = " + width);
        mCustomMaxWidth = width;
        requestLayout();
    }


    /**
     * Read by tryCheckHeight on its next call; true stops the keyboard calculation.
     */
    public void setDisableEditDialogCalculation(boolean editDialogCalculation) {
        mDisableEditDialogCalculation = editDialogCalculation;
    }

    /**
     * Must be true for tryCheckHeight to compute anything; otherwise it returns at once.
     */
    public void setHasInputView(boolean hasInputView) {
        mHasInputView = hasInputView;
    }

    /**
     * 设置最大圆角显示级别限制
     *
     * @param maxFilletLevel 最大圆角显示级别
     */
    public void setMaxFilletLevel(int maxFilletLevel) {
        // The radius is recomputed only when the level actually changes.
        if (this.maxFilletLevel != maxFilletLevel) {
            this.maxFilletLevel = maxFilletLevel;
            refreshFillet();
        }
    }


    /**
     * Called with the new radius each time refreshFillet changes it; the radius set in the
     * constructor comes before any listener can be set.
     */
    public void setOnFilletChangeListener(OnFilletChangeListener onFilletChangeListener) {
        mOnFilletChangeListener = onFilletChangeListener;
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] systemColorPartList) {
        setViewDefaultColor();
    }

    @Override
    public void setSystemColorNightModeRom14(int[] systemColorPartList) {
        // A valid colour list applies entry 5 as the background and marks the current mode as
        // applied, so setViewDefaultColor leaves it in place until the mode changes.
        if (VThemeIconUtils.isValidColorList(systemColorPartList)) {
            uiMode = newUiMode;
            setBackgroundColor(systemColorPartList[5]);
        } else {
            setViewDefaultColor();
        }
    }

    @Override
    public void setSystemColorRom13AndLess(float version) {
        setViewDefaultColor();
    }

    @Override
    public void setViewDefaultColor() {
        VLogger.info(TAG, "setViewDefaultColor uiMode = " + uiMode + ", newUiMode = " + newUiMode);
        if (VDialogUtils.isAutoUpdateNightMode()) {
            if (uiMode != newUiMode) {
                uiMode = newUiMode;
                setBackground(getContext().getDrawable(backgroundResourceId));
            }
        }
    }

    /**
     * Re-applies blur with the last requested enable flag and the current radius; refreshBlur
     * calls it when the system setting flips.
     */
    public void updateBlur() {
        setBlurEnable(mEnableBlur);
    }


    /**
     * Notified with the new corner radius in pixels.
     */
    public interface OnFilletChangeListener {
        void onFilletChanged(int radius);
    }
}
