/*
 * A radio button that draws its own vector check mark in place of the platform one, tinted with a
 * background color and a frame color, unless showSysCheckBoxDrawable decides to fall back to a
 * drawable looked up in the system resources. Construction reads styled colors, loads the on and
 * off vector drawables plus faded disabled copies, and packs them into an
 * AnimatedStateListDrawable. The checked and unchecked transition animations are loaded lazily on
 * the first setChecked or getDrawable call. Color changes go through
 * VThemeIconUtils.setSystemColor, which receives this view as its ISystemColorRom14 receiver. The
 * ISystemColorRom14 callbacks then copy colors into the current fields and rebuild the drawables
 * through updateColor. onDraw repositions the button drawable itself and lays out multi-line text
 * by hand when the gravity is centered vertically.
 */
package com.torviria.widget.selection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RadioButton;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.DebugUtils;
import com.torviria.core.utils.RomUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.VLogger;
import com.torviria.core.utils.ReflectUtils;
import com.torviria.core.utils.ResourceUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.ThemeDrawableUtils;
import com.torviria.resmap.ResMapManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Colors live in two pairs of fields. The default pair is what callers and styles set. The current
 * pair is what is painted. Only the color callbacks copy a value into the current pair, so a
 * setter that changes a default shows no change until the view is routed back through
 * VThemeIconUtils.setSystemColor.
 */
public class VRadioButton extends RadioButton implements VThemeIconUtils.ISystemColorRom14, BaseRadio {
    private static final String TAG = "VRadioButton";
    private static final boolean RADIO_DEBUG = VLogger.debugEnabled;
    private boolean mColorChanged;
    /**
     * Starts from the global night-mode adapt switch. A styled radio_follow_sys_color value in
     * initView or a later setFollowSystemColor call overrides it.
     */
    private boolean mFollowSystemColor = VThemeIconUtils.isNightModeAdaptEnabled();
    private int mDefaultRadioBackgroundColor;
    /**
     * Non-zero only when initView found a styled color different from the library default.
     * resetDefaultColor then re-reads the color from this id instead of using the mapped theme
     * color.
     */
    private int mDefaultRadioBackgroundColorResId;
    private int mCurrentRadioBackgroundColor;
    private int mDefaultRadioFrameColor;
    private int mDefaultRadioFrameColorResId;
    private int mCurrentRadioFrameColor;
    /**
     * The four static state drawables. readDrawableRes fills them, and each disabled copy is an
     * alpha-faded version of its normal drawable. setRadioBtnDrawable adds them to the selector
     * list in the order on, off, on-disabled, off-disabled.
     */
    Drawable mOnNormalDrawable = null;
    Drawable mOffNormalDrawable = null;
    Drawable mOnDisableDrawable = null;
    Drawable mOffDisableDrawable = null;

    /**
     * The drawable last installed as the button, either the built selector or the system fallback.
     * getDrawable hands it out so callers can tint it further.
     */
    private Drawable mCurrentDrawable;

    /**
     * The transition animations, which stay null until loadAnimRes runs. A non-null
     * mOnAnimDrawable is what marks the transitions as already loaded.
     */
    Drawable mOnAnimDrawable = null;
    Drawable mOffAnimDrawable = null;
    private DrawableRes mDrawableRes;
    private int mCurrentStyleId;
    /**
     * Indexes 0 to 3 pick resources from a drawable-resource row. CreateAnimatedSelector reuses
     * the same constants as positions in its list of four state drawables, so position 2 holds the
     * on-disabled drawable and position 3 the off-disabled one.
     */
    private static final int NORMAL_ON_RES_INDEX = 0;
    private static final int NORMAL_OFF_RES_INDEX = 1;
    private static final int ANIMAL_ON_RES_INDEX = 2;
    private static final int ANIMAL_OFF_RES_INDEX = 3;
    /**
     * The flag at index 0 of each boolean color array selects the background path or target, and
     * the flag at index 1 selects the frame. These two names must match the path names inside the
     * vector resources.
     */
    private static final int BACKGROUND_PATH_TARGET_NAME_INDEX = 0;
    private static final String BACKGROUND_PATH_TARGET_NAME = "RADIO_BOX_BACKGROUND";
    private static final int FRAME_PATH_TARGET_NAME_INDEX = 1;
    private static final String FRAME_PATH_TARGET_NAME = "RADIO_BOX_FRAME";
    /**
     * Alpha level passed to ThemeDrawableUtils.createAlphaDrawable when building the disabled
     * copies.
     */
    public static final int DRAWABLE_DISABLE_ALPHA = 77;
    /**
     * Set once in initView. When true, every color, animation and drawable-setting method returns
     * early or skips its work, so the system drawable stays untouched.
     */
    private boolean mShowSysRadioBtn = false;
    /**
     * Cache for the hand-drawn multi-line text in onDraw. It is rebuilt whenever the text no
     * longer equals mPrevText.
     */
    private StaticLayout mTextStaticLayout;
    private boolean mHasCustomBackground;
    private boolean mHasCustomBtnDrawable;
    /**
     * Read by showSysCheckBoxDrawable during initView. COMPAT_LATEST always forces the custom
     * drawable, while COMPAT_TO_ROM11 checks the system ROM version instead of the context ROM
     * version.
     */
    private int mCompatToRom = COMPAT_UNKNOWN;
    public static int COMPAT_UNKNOWN = -1;
    public static int COMPAT_LATEST = 10;
    public static int COMPAT_TO_ROM11 = 20;
    /**
     * When set, onInitializeAccessibilityNodeInfo leaves the node exactly as the superclass built
     * it.
     */
    private boolean mDisableAccessibility = false;
    /**
     * Makes hasWindowFocus report true, which lets setChecked load the transitions even while the
     * window is unfocused.
     */
    private boolean mAllowLoadAnimWithoutFocus = false;
    /**
     * The context returned by ResMapManager.byRomVer. All later resource, color and drawable
     * lookups go through it rather than through the constructor argument.
     */
    private Context mContext;
    private CharSequence mPrevText;
    public static final String TORVIRIA_RADIOBUTTON_BACKGROUND_COLOR = "torviria.radiobutton.background_color";
    public static final String TORVIRIA_RADIOBUTTON_FRAME_COLOR = "torviria.radiobutton.frame_color";

    public VRadioButton(Context context) {
        this(context, null);
    }

    /**
     * 一般由xml引用调此方法
     */
    public VRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Takes the compatibility mode in code. It is stored before initView, so
     * showSysCheckBoxDrawable already sees it, though a radio_compat_type value in the default
     * style would still replace it.
     */
    public VRadioButton(Context context, int compatToRom) {
        super(context, null, 0, R.style.VRadioButton_Default);
        this.mContext = ResMapManager.byRomVer(context);
        this.mCompatToRom = compatToRom;
        TypedArray typedArray = ResMapManager.obtainTypedArray(mContext, null, R.styleable.VRadioButton_Style, 0, R.style.VRadioButton_Default);
        initView(this.mContext, typedArray);
    }

    public VRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.VRadioButton_Default);
    }

    /**
     * Every other constructor except the compat one ends here. Styled attributes are resolved
     * through the mapped context so that the version-specific resources apply.
     */
    public VRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = ResMapManager.byRomVer(context);
        TypedArray typedArray = ResMapManager.obtainTypedArray(mContext, attrs, R.styleable.VRadioButton_Style, defStyleAttr, defStyleRes);
        initView(this.mContext, typedArray);
    }

    /**
     * Order matters here. The compat type must be known before choosing the drawable source, and
     * every typed-array read must happen before recycle. The colors must be set before
     * readDrawableRes and updateColor build the tinted selector.
     */
    private void initView(Context context, TypedArray typedArray) {
        mCurrentStyleId = R.style.VRadioButton_Default;
        // A styled compat type replaces any value that came from the compat constructor.
        if (typedArray.hasValue(R.styleable.VRadioButton_Style_radio_compat_type)) {
            mCompatToRom = typedArray.getInt(R.styleable.VRadioButton_Style_radio_compat_type, COMPAT_UNKNOWN);
        }
        // From here the view is locked into either the custom vector branch or the system-drawable
        // branch for its lifetime.
        mShowSysRadioBtn = showSysCheckBoxDrawable();
        if (!mShowSysRadioBtn) {
            VLogger.info(TAG, "show VRadioButton_vcheckbox_5.0.2.1");
            //init Drawable
            initDrawableRes();
            // Only an explicit attribute overrides the global default. A missing attribute keeps
            // the value from the field initializer.
            if (typedArray.hasValue(R.styleable.VRadioButton_Style_radio_follow_sys_color)) {
                mFollowSystemColor = typedArray.getBoolean(R.styleable.VRadioButton_Style_radio_follow_sys_color, mFollowSystemColor);
            }

            // When the resolved color equals the library default, it is swapped for the
            // theme-mapped color keyed by TORVIRIA_RADIOBUTTON_BACKGROUND_COLOR, with the accent
            // color as fallback. Otherwise the resource id is remembered so that resetDefaultColor
            // can re-read the same resource later.
            int defaultRadioBackgroundColor = ResourceUtils.getColor(mContext, R.color.torviria_selection_radio_background_color_rom13_5);
            if (typedArray.hasValue(R.styleable.VRadioButton_Style_VRadioButton_Background)) {
                mDefaultRadioBackgroundColor = typedArray.getColor(R.styleable.VRadioButton_Style_VRadioButton_Background, defaultRadioBackgroundColor);
            }
            if (mDefaultRadioBackgroundColor == defaultRadioBackgroundColor) {
                mDefaultRadioBackgroundColor = VThemeIconUtils.getMappedColor(mContext, TORVIRIA_RADIOBUTTON_BACKGROUND_COLOR, VThemeIconUtils.getAccentColor(mContext));
            } else {
                mDefaultRadioBackgroundColorResId = typedArray.getResourceId(R.styleable.VRadioButton_Style_VRadioButton_Background, 0);
            }
            mCurrentRadioBackgroundColor = mDefaultRadioBackgroundColor;

            // Same scheme as the background color. The only difference is that the fallback for
            // the mapped color is the library frame color itself, not the accent color.
            int defaultRadioFrameColor = ResourceUtils.getColor(mContext, R.color.torviria_selection_radio_frame_color_rom13_5);
            if (typedArray.hasValue(R.styleable.VRadioButton_Style_VRadioButton_Frame)) {
                mDefaultRadioFrameColor = typedArray.getColor(R.styleable.VRadioButton_Style_VRadioButton_Frame, defaultRadioFrameColor);
            }
            if (mDefaultRadioFrameColor == defaultRadioFrameColor) {
                mDefaultRadioFrameColor = VThemeIconUtils.getMappedColor(mContext, TORVIRIA_RADIOBUTTON_FRAME_COLOR, defaultRadioFrameColor);
            } else {
                mDefaultRadioFrameColorResId = typedArray.getResourceId(R.styleable.VRadioButton_Style_VRadioButton_Frame, 0);
            }
            // 文字起始间距仍为默认值时，替换为适配后的间距；代码中另外设置过的不做处理
            if (RomUtils.isRomPaddingAdapt()) {
                // Example: if the start padding still equals the library default pixel size, it is
                // replaced by the pad-specific size, and top, end and bottom are kept. Any other
                // start padding counts as a caller's choice and is left alone.
                if (getPaddingStart() == ResourceUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vcheckbox_text_padding_start_rom13_0)) {
                    setPaddingRelative(ResourceUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vcheckbox_pad_text_padding_start_rom13_0)
                        , getPaddingTop()
                        , getPaddingEnd()
                        , getPaddingBottom());
                }
            }
            // Both current colors start equal to the defaults, so the first setViewDefaultColor
            // call finds nothing to change.
            mCurrentRadioFrameColor = mDefaultRadioFrameColor;
            // Recycled here because nothing below reads the typed array, and the array may not be
            // used after recycle.
            typedArray.recycle();
            //给drawable赋值
            readDrawableRes(mDrawableRes.getDrawableResArray()[NORMAL_ON_RES_INDEX]);
            //颜色处理
            updateColor();
            // Passes this view to the theme helper as the color receiver right after the
            // default-colored selector is installed. Any system color therefore replaces the
            // defaults.
            VThemeIconUtils.setSystemColor(mContext, mFollowSystemColor, this);
            logInfo("initOrFillRadioBtnDrawable");
        } else {
            VLogger.info(TAG, "show SysRadioButton_vcheckbox_5.0.2.1");
            typedArray.recycle();
            // The fallback can be null when neither system resource exists. In that case the
            // inherited button drawable stays, but tint and background are still cleared.
            Drawable sysRadioDrawable = getSysRadioDrawable();
            if (sysRadioDrawable != null) {
                setButtonDrawable(sysRadioDrawable);
            }
            setButtonTintList(null);
            setBackground(null);
            mCurrentDrawable = sysRadioDrawable;
        }
        ReflectUtils.setNightMode(this, 0);
        DebugUtils.showDebugBadge(this, "5.0.2.1");
    }

    /**
     * 能否用原生的
     */
    private boolean showSysCheckBoxDrawable() {
        // Returns true to use the system drawable. A global theme flag always wins. After that,
        // COMPAT_LATEST always returns false, COMPAT_TO_ROM11 returns true only when the system
        // ROM version is below 13, and every other mode returns true only when the context ROM
        // version is below 13.
        String showSysReason;
        if (GlobalThemeUtils.isGlobalThemeSet(mContext)) {
            showSysReason = "user has set GlobalTheme flag";
        } else if (mCompatToRom == COMPAT_TO_ROM11 || mCompatToRom == COMPAT_LATEST) {
            if (mCompatToRom == COMPAT_LATEST) {
                VLogger.info(TAG, "user set COMPAT_LATEST");
                return false;
            }
            if (!(RomVersionUtils.getSystemRomVersion() < 13.0f)) {
                return false;
            }
            showSysReason = "user set COMPAT_TO_ROM11";
        } else {
            if (!(RomVersionUtils.getRomVersion(mContext) < 13.0f)) {
                return false;
            }
            showSysReason = "user set torviria.version.limit";
        }
        VLogger.info(TAG, showSysReason);
        return true;
    }

    private Drawable getSysRadioDrawable() {
        // Looks up drawables by name in a system resource package, trying the second name only
        // when the first is missing. getIdentifier returns 0 when a name is not found, so null is
        // returned when neither name exists.
        int resourceId = mContext.getResources().getIdentifier("minelin_btn_radio_light", "drawable", "vivo");
        if (resourceId == 0) {
            resourceId = mContext.getResources().getIdentifier("btn_radio", "drawable", "vivo");
        }
        Drawable sysRadioDrawable = null;
        if (resourceId > 0) {
            sysRadioDrawable = mContext.getDrawable(resourceId);
        }
        return sysRadioDrawable;
    }

    private void initDrawableRes() {
        // Supplies the resource-id rows and the per-state color-flag rows. Only row 0 of each is
        // read in this class.
        mDrawableRes = new RadioDrawableRes135();
    }

    /**
     * 给drawable赋值
     */
    private void readDrawableRes(int[] drawableRes) {
        // The disabled drawables are derived from the normal ones, so they must be created after
        // them. Recoloring later touches both drawables of each pair.
        mOnNormalDrawable = ThemeDrawableUtils.getVectorDrawable(mContext, mCurrentStyleId, drawableRes[NORMAL_ON_RES_INDEX]);
        mOnDisableDrawable = ThemeDrawableUtils.createAlphaDrawable(mOnNormalDrawable, DRAWABLE_DISABLE_ALPHA);
        mOffNormalDrawable = ThemeDrawableUtils.getVectorDrawable(mContext, mCurrentStyleId, drawableRes[NORMAL_OFF_RES_INDEX]);
        mOffDisableDrawable = ThemeDrawableUtils.createAlphaDrawable(mOffNormalDrawable, DRAWABLE_DISABLE_ALPHA);
    }

    /**
     * Loaded apart from the static drawables so that the animated vectors are only inflated once a
     * state change or a getDrawable call needs them.
     */
    private void readAnimDrawableRes(int[] drawableRes) {
        mOnAnimDrawable = ThemeDrawableUtils.getAnimatedVectorDrawable(mContext, mCurrentStyleId, drawableRes[ANIMAL_ON_RES_INDEX]);
        mOffAnimDrawable = ThemeDrawableUtils.getAnimatedVectorDrawable(mContext, mCurrentStyleId, drawableRes[ANIMAL_OFF_RES_INDEX]);
    }

    /**
     * 给drawable设置颜色
     *
     * @param checkOn  drawable的on状态颜色
     * @param checkOff drawable的off状态颜色
     */
    private void updateDrawableColorRes(boolean[] checkOn, boolean[] checkOff) {
        // A null flag array or a drawable that is not loaded skips that pair. The null check on
        // the normal drawable also covers its disabled copy, because both are built together.
        if (checkOn != null && mOnNormalDrawable != null) {
            updateCheckDrawableColor(mOnNormalDrawable, checkOn);
            updateCheckDrawableColor(mOnDisableDrawable, checkOn);
        }

        if (checkOff != null && mOffNormalDrawable != null) {
            updateCheckDrawableColor(mOffNormalDrawable, checkOff);
            updateCheckDrawableColor(mOffDisableDrawable, checkOff);
        }
    }

    /**
     * 给drawable设置颜色
     *
     * @param drawable  要设置颜色的drawable
     * @param type      要设置颜色的pathName
     */
    private void updateCheckDrawableColor(Drawable drawable, boolean[] type) {
        // Example: flags {true, false} map only RADIO_BOX_BACKGROUND to the current background
        // color, so the frame path keeps whatever color it had before.
        HashMap<String, Integer> pathMap = new HashMap<>();
        if (type[BACKGROUND_PATH_TARGET_NAME_INDEX]) {
            pathMap.put(BACKGROUND_PATH_TARGET_NAME, mCurrentRadioBackgroundColor);
        }
        if (type[FRAME_PATH_TARGET_NAME_INDEX]) {
            pathMap.put(FRAME_PATH_TARGET_NAME, mCurrentRadioFrameColor);
        }
        ThemeDrawableUtils.setVectorPathColor(drawable, pathMap);
        pathMap.clear();
    }

    /**
     * Path-name coloring and target-name coloring are separate steps with their own flag arrays.
     * Either step is skipped when its array is null or when the animation is not loaded yet.
     */
    private void updateAnimDrawableColorRes(boolean[] onPathName, boolean[] onTargetName, boolean[] offPathName, boolean[] offTargetName) {
        if (onPathName != null && mOnAnimDrawable != null) {
            updateCheckAnimatorColorByPathName(mOnAnimDrawable, onPathName);
        }
        if (onTargetName != null && mOnAnimDrawable != null) {
            updateCheckAnimatorColorTargetName(mOnAnimDrawable, onTargetName);
        }
        if (offPathName != null && mOffAnimDrawable != null) {
            updateCheckAnimatorColorByPathName(mOffAnimDrawable, offPathName);
        }
        if (offTargetName != null && mOffAnimDrawable != null) {
            updateCheckAnimatorColorTargetName(mOffAnimDrawable, offTargetName);
        }
    }

    private void updateCheckAnimatorColorByPathName(Drawable drawable, boolean[] pathName) {
        if (pathName == null) {
            return;
        }
        HashMap<String, Integer> pathMap = new HashMap<>();
        if (pathName[BACKGROUND_PATH_TARGET_NAME_INDEX]) {
            pathMap.put(BACKGROUND_PATH_TARGET_NAME, mCurrentRadioBackgroundColor);
        }
        if (pathName[FRAME_PATH_TARGET_NAME_INDEX]) {
            pathMap.put(FRAME_PATH_TARGET_NAME, mCurrentRadioFrameColor);
        }
        ThemeDrawableUtils.setAnimatorPathColor(drawable, pathMap);
        pathMap.clear();
    }

    /**
     * Unlike the other coloring helpers, this one has no null guard. Callers must check the flag
     * array first, as updateAnimDrawableColorRes does.
     */
    private void updateCheckAnimatorColorTargetName(Drawable drawable, boolean[] targetName) {
        HashMap<String, Pair<Integer, Integer>> targetMap = new HashMap<>();
        if (targetName[BACKGROUND_PATH_TARGET_NAME_INDEX]) {
            // Each entry pairs the named target's current color first with the other part's
            // current color second.
            targetMap.put(BACKGROUND_PATH_TARGET_NAME, new Pair(mCurrentRadioBackgroundColor, mCurrentRadioFrameColor));
        }
        if (targetName[FRAME_PATH_TARGET_NAME_INDEX]) {
            targetMap.put(FRAME_PATH_TARGET_NAME, new Pair(mCurrentRadioFrameColor, mCurrentRadioBackgroundColor));
        }
        ThemeDrawableUtils.setAnimatorTargetColor(drawable, targetMap);
        targetMap.clear();
    }

    /**
     * 把on和off drawable设置到RadioButton上
     */
    private void setRadioBtnDrawable() {
        // Rebuilds the whole selector from the drawables currently loaded. This is how recolored
        // drawables reach the screen after a color change.
        ArrayList<Drawable> stateListDrawables = new ArrayList<>();
        ArrayList<Drawable> transitionDrawables = new ArrayList<>();
        AnimatedStateListDrawable stateListDrawable = null;
        // Transitions are offered only when both animations exist. Before loadAnimRes has run, the
        // selector is built without transitions.
        if (mOffAnimDrawable != null && mOnAnimDrawable != null) {
            //添加AnimatedVector过度动画，实际为AnimatedVectorDrawable
            transitionDrawables.add(mOffAnimDrawable);
            transitionDrawables.add(mOnAnimDrawable);
        }
        // No selector is built unless all four static drawables exist. The button drawable and
        // mCurrentDrawable then keep their previous values.
        if (mOnNormalDrawable != null && mOffNormalDrawable != null && mOnDisableDrawable != null && mOffDisableDrawable != null) {
            //添加状态选择器，实际为VectorDrawable
            stateListDrawables.add(mOnNormalDrawable);
            stateListDrawables.add(mOffNormalDrawable);
            stateListDrawables.add(mOnDisableDrawable);
            stateListDrawables.add(mOffDisableDrawable);
            // Transition drawables are used only on API 24 and above. On older levels they are
            // dropped, and the states switch without animation.
            if (!transitionDrawables.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stateListDrawable = CreateAnimatedSelector(stateListDrawables, transitionDrawables);
            } else {
                stateListDrawable = CreateAnimatedSelector(stateListDrawables, null);
            }
        }

        if (stateListDrawable != null) {
            setButtonDrawable(stateListDrawable);
            setButtonTintList(null);
            // A background installed through setVBackgroundDrawable survives the rebuild.
            // Otherwise the background is removed so that only the vector shows.
            if (!mHasCustomBackground) {
                setBackground(null);
            }
            mCurrentDrawable = stateListDrawable;
        }
        stateListDrawables.clear();
        transitionDrawables.clear();
    }

    /**
     * Public helper that builds the state selector. It expects a list of four drawables in the
     * order on, off, on-disabled, off-disabled, and a transition list of off-animation then
     * on-animation, whose items must be AnimatedVectorDrawable or the cast fails.
     */
    @SuppressLint("RestrictedApi")
    public static AnimatedStateListDrawable CreateAnimatedSelector(ArrayList<Drawable> drawables, ArrayList<Drawable> transitionDrawables) {
        //创建AnimatedStateListDrawable实例
        AnimatedStateListDrawable animatedStateListDrawable = new AnimatedStateListDrawable();
        // The enabled checked state gets id 1 and the enabled unchecked state gets id 2. Only
        // these ids take part in transitions, so disabled states always switch without animation.
        if (drawables != null && !drawables.isEmpty()) {
            //添加状态选择器：可用时为on/off，不可用时为对应的半透明drawable
            animatedStateListDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, drawables.get(NORMAL_ON_RES_INDEX), 1);
            animatedStateListDrawable.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, drawables.get(NORMAL_OFF_RES_INDEX), 2);
            // The platform matches states in the order they are added. The disabled states are
            // listed by window-focus and focus variants first, with plain catch-alls last, and all
            // of them resolve to the faded drawables at positions 2 and 3.
            animatedStateListDrawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked, -android.R.attr.state_window_focused}, drawables.get(ANIMAL_ON_RES_INDEX));
            animatedStateListDrawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked, -android.R.attr.state_window_focused}, drawables.get(ANIMAL_OFF_RES_INDEX));
            animatedStateListDrawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked, android.R.attr.state_focused}, drawables.get(ANIMAL_ON_RES_INDEX));
            animatedStateListDrawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked, android.R.attr.state_focused}, drawables.get(ANIMAL_OFF_RES_INDEX));
            animatedStateListDrawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}, drawables.get(ANIMAL_OFF_RES_INDEX));
            animatedStateListDrawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, drawables.get(ANIMAL_ON_RES_INDEX));
        }
        if (transitionDrawables != null && !transitionDrawables.isEmpty()) {
            //添加状态选择器过度
            animatedStateListDrawable.addTransition(1, 2, (AnimatedVectorDrawable) transitionDrawables.get(0), false);
            // Id 1 is checked and id 2 is unchecked. Unchecking plays the first transition
            // drawable, which is the off animation, and checking plays the second, which is the on
            // animation.
            animatedStateListDrawable.addTransition(2, 1, (AnimatedVectorDrawable) transitionDrawables.get(1), false);
        }
        return animatedStateListDrawable;
    }

    /**
     * 设置RadioButton ButtonDrawable颜色
     */
    private void updateColor() {
        // Reads column 0 of every color-flag row, then rebuilds the selector. A system-drawable
        // view is never recolored.
        if (!mShowSysRadioBtn) {
            //给drawable设置颜色
            updateDrawableColorRes(mDrawableRes.getOnColorArray()[NORMAL_ON_RES_INDEX], mDrawableRes.getOffColorArray()[NORMAL_ON_RES_INDEX]);
            updateAnimDrawableColorRes(mDrawableRes.getAnimOnPathColorArray()[NORMAL_ON_RES_INDEX], mDrawableRes.getAnimOnTargetColorArray()[NORMAL_ON_RES_INDEX], mDrawableRes.getAnimOffPathColorArray()[NORMAL_ON_RES_INDEX], mDrawableRes.getAnimOffTargetColorArray()[NORMAL_ON_RES_INDEX]);
            //把on和off drawable设置给状态选择器
            //把on和off的动画设置给动画选择器
            setRadioBtnDrawable();
        }
    }

    //自定义监听View绑定在窗口改变状态时监听
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Colors are reapplied each time the view becomes visible, so a theme change made while
        // the view was hidden shows once it is visible again.
        super.onVisibilityChanged(changedView, visibility);
        logInfo("onVisibilityChanged");
        //变为可见、跟随系统色且没有自定义按钮drawable时，重新应用系统颜色
        if (!mShowSysRadioBtn) {
            // A custom button drawable set through setVButtonDrawable is never recolored here.
            if (visibility == View.VISIBLE && mFollowSystemColor) {
                if (!mHasCustomBtnDrawable) {
                    VThemeIconUtils.setSystemColor(mContext, true, this);
                }
            }
        }
    }

    /**
     * 自行绘制按钮drawable；文字多行时按钮与第一行文字顶部对齐
     *
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // When both the text and the vertical gravity allow it, super.onDraw is skipped, and this
        // method draws the button, and in the multi-line centered case the text too.
        ReflectUtils.setCanvasNightMode(canvas, 0);
        Drawable buttonDrawable = null;

        // Before API 23 there is no public getter, so the private field is read by reflection. Any
        // failure leaves the drawable null, and then nothing at all is drawn, text included.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            buttonDrawable = getButtonDrawable();
        } else {
            try {
                Class<?> hostClass = Class.forName("android.widget.CompoundButton");
                Field buttonDrawableField = hostClass.getDeclaredField("mButtonDrawable");
                buttonDrawableField.setAccessible(true);
                buttonDrawable = (Drawable) buttonDrawableField.get(this);
            } catch (Exception ignored) {
            }
        }
        if (buttonDrawable != null) {
            final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            final int drawableHeight = buttonDrawable.getIntrinsicHeight();
            final int drawableWidth = buttonDrawable.getIntrinsicWidth();

            // Any other vertical gravity, such as top, leaves the drawable at y = 0. Example for
            // centered: height 100 and drawable 40 give top = 30.
            int top = 0;
            switch (verticalGravity) {
                case Gravity.BOTTOM:
                    top = getHeight() - drawableHeight;
                    break;
                case Gravity.CENTER_VERTICAL:
                    //处理radio在内容多行显示时radio处于中间位置，使radio的位置与第一行文字的顶部对齐
                    if (!TextUtils.isEmpty(getText()) && (getHeight() > drawableHeight) && (getLineCount() > 1)) {
                        // Example: ascent -28, top -32 and top padding 10 give a drawable top of
                        // 14, which lines the button up with the first text line instead of
                        // centering it. Negative results are clamped to 0.
                        TextPaint textPaint = getPaint();
                        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
                        drawButtonDrawable(canvas, buttonDrawable, drawableHeight, drawableWidth, Math.max(fontMetricsInt.ascent - fontMetricsInt.top + getPaddingTop(), 0));
                        // The text gets the width that is left after both paddings and the
                        // drawable. Example: 300 - 16 - 16 - 40 = 228 pixels per line.
                        int textViewWidth = getWidth() - getPaddingStart() - getPaddingEnd() - drawableWidth;
                        if (mTextStaticLayout == null || !(getText().equals(mPrevText))) {
                            // A new StaticLayout is built only when the cache is empty or the text
                            // differs from mPrevText, because building one on every frame would be
                            // costly.
                            mTextStaticLayout = new StaticLayout(getText().toString(), textPaint, textViewWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
                        }
                        // In left-to-right layouts the text starts after the start padding and the
                        // drawable. In right-to-left layouts it starts at the end padding, leaving
                        // the drawable on the right.
                        int textLeft = drawableWidth + getPaddingStart();
                        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                            textLeft = getPaddingEnd();
                        }

                        if (mTextStaticLayout != null) {
                            // The paint is resynced to the view's current color and size before
                            // drawing, because the cached layout reads them from the paint at draw
                            // time.
                            textPaint.setColor(getCurrentTextColor());
                            textPaint.setTextSize(getTextSize());
                            canvas.save();
                            canvas.translate(textLeft, 0.0f);
                            mTextStaticLayout.draw(canvas);
                            canvas.restore();
                        }
                        // Returns early so that super.onDraw does not draw the text a second time.
                        return;
                    }
                    top = (getHeight() - drawableHeight) / 2;
                    break;
            }
            // With any text present and no hand-drawn layout, the superclass draws both the button
            // and the text. The computed top is only used when the text is empty.
            if (!TextUtils.isEmpty(getText())) {
                super.onDraw(canvas);
                return;
            }
            drawButtonDrawable(canvas, buttonDrawable, drawableHeight, drawableWidth, top);
        }
    }

    /**
     * 绘制按钮drawable
     *
     * @param canvas         画布
     * @param buttonDrawable 图片：不可省略
     * @param drawableHeight 图片高度
     * @param drawableWidth  图片宽度
     * @param top            图片绘制顶部坐标
     */
    private void drawButtonDrawable(Canvas canvas, Drawable buttonDrawable, int drawableHeight, int drawableWidth, int top) {
        // For gravity other than CENTER, the drawable hugs the left edge in left-to-right layouts
        // (0 to width of drawable) and the right edge in right-to-left layouts. Example: a
        // 300-wide view and a 40-wide drawable give 260 to 300.
        int bottom = top + drawableHeight;
        int left = 0;
        int right = 0;
        if (getGravity() != Gravity.CENTER) {
            final int layoutDirection = getLayoutDirection();
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                left = getWidth() - drawableWidth;
            }
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                right = getWidth();
            } else {
                right = drawableWidth;
            }
        } else {
            // For centered gravity the drawable and the text are centered as a group. Example:
            // width 300, drawable 40 and text 100 give left = 80 and right = 120.
            float measureText = getPaint().measureText(getText().toString());
            left = (int) (getWidth() - drawableWidth - measureText) / 2;
            right = drawableWidth + left;
        }
        buttonDrawable.setBounds(left, top, right, bottom);
        // The background gets the same bounds, so it sits directly behind the drawn button.
        final Drawable background = getBackground();
        if (background != null) {
            background.setBounds(left, top, right, bottom);
        }
        buttonDrawable.draw(canvas);
    }

    /**
     * 打印view相关UI参数
     *
     * @param operDesc 操作描述
     */
    private void logInfo(String operDesc) {
        if (RADIO_DEBUG) {
            VLogger.debug(TAG, operDesc
                    + " mCurrentRadioBackgroundColor:" + Integer.toHexString(mCurrentRadioBackgroundColor)
                    + " mDefaultRadioBackgroundColor:" + Integer.toHexString(mDefaultRadioBackgroundColor)
                    + " mCurrentRadioFrameColor:" + Integer.toHexString(mCurrentRadioFrameColor)
                    + " mDefaultRadioFrameColor:" + Integer.toHexString(mDefaultRadioFrameColor)
                    + " mFollowSystemColor:" + mFollowSystemColor
                    + " text:" + getText()
                    + " hash:" + hashCode());
        }
    }

    /**
     * 获取当前使用的drawable，方便后续设置tint等属性
     *
     * @param followSystemColor 是否响应系统设置的颜色
     * @return 当前drawable
     */
    @Override
    public Drawable getDrawable(boolean followSystemColor) {
        // Also applies the follow-color choice and makes sure the transitions are loaded. For the
        // system drawable, only the current drawable is returned.
        if (!mShowSysRadioBtn) {
            setFollowSystemColor(followSystemColor);
            if (mOnAnimDrawable == null) {
                loadAnimRes();
            }
        }
        return mCurrentDrawable;
    }

    /**
     * 加载动画drawable，设置颜色后作为on/off之间的过渡动画加入到按钮的状态选择器中
     */
    private void loadAnimRes() {
        // Needs API 23 or above for getButtonDrawable. It also needs the button to still be an
        // AnimatedStateListDrawable, so a custom button drawable of another type never gets
        // transitions.
        if (mShowSysRadioBtn || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (getButtonDrawable() instanceof AnimatedStateListDrawable) {
            AnimatedStateListDrawable animatedStateListDrawable = (AnimatedStateListDrawable) getButtonDrawable();
            // The null check makes this run at most once. Later color changes recolor the loaded
            // animations in updateColor and rebuild the selector with them.
            if (mOnAnimDrawable == null) {
                readAnimDrawableRes(mDrawableRes.getDrawableResArray()[NORMAL_ON_RES_INDEX]);
                updateAnimDrawableColorRes(mDrawableRes.getAnimOnPathColorArray()[NORMAL_ON_RES_INDEX], mDrawableRes.getAnimOnTargetColorArray()[NORMAL_ON_RES_INDEX], mDrawableRes.getAnimOffPathColorArray()[NORMAL_ON_RES_INDEX], mDrawableRes.getAnimOffTargetColorArray()[NORMAL_ON_RES_INDEX]);
                // Ids 2 and 1 are the unchecked and checked states from CreateAnimatedSelector.
                // The mapping matches the one set there: on animation when checking, off animation
                // when unchecking.
                animatedStateListDrawable.addTransition(2, 1, (AnimatedVectorDrawable) mOnAnimDrawable, false);
                animatedStateListDrawable.addTransition(1, 2, (AnimatedVectorDrawable) mOffAnimDrawable, false);
            }
        }
        if (RADIO_DEBUG) {
            VLogger.debug(TAG, "loadAnimRes radio end");
        }
    }

    /**
     * 恢复为默认的背景和边框颜色
     */
    @Override
    public void setViewDefaultColor() {
        logInfo("setViewDefaultColor");
        // Redraws only when a current color actually differs, which avoids rebuilding the selector
        // for no visible change.
        if (mCurrentRadioBackgroundColor != mDefaultRadioBackgroundColor || mCurrentRadioFrameColor != mDefaultRadioFrameColor) {
            mCurrentRadioBackgroundColor = mDefaultRadioBackgroundColor;
            mCurrentRadioFrameColor = mDefaultRadioFrameColor;
            updateColor();
        }
    }

    /**
     * 设置夜间模式下的系统颜色
     *
     * @param color 系统色值数组，背景取下标1，边框取下标7
     */
    @Override
    public void setSystemColorNightModeRom14(int[] color) {
        // Both ROM14 callbacks take their colors from fixed entries of the array. The array must
        // be at least 8 long here and at least 12 long for the day-mode callback.
        int mCheckBackgroundColor = color[1];
        int mCheckFrameColor = color[7];
        if (mCurrentRadioBackgroundColor != mCheckBackgroundColor || mCurrentRadioFrameColor != mCheckFrameColor) {
            mCurrentRadioBackgroundColor = mCheckBackgroundColor;
            mCurrentRadioFrameColor = mCheckFrameColor;
            updateColor();
        }
    }

    /**
     * 设置白天模式下的系统颜色
     *
     * @param color 系统色值数组，背景取下标2，边框取下标11
     */
    @Override
    public void setSystemColorByDayModeRom14(int[] color) {
        int mCheckBackgroundColor = color[2];
        int mCheckFrameColor = color[11];
        logInfo("setSystemColorByDayModeRom14");
        if (mCurrentRadioBackgroundColor != mCheckBackgroundColor || mCurrentRadioFrameColor != mCheckFrameColor) {
            mCurrentRadioBackgroundColor = mCheckBackgroundColor;
            mCurrentRadioFrameColor = mCheckFrameColor;
            updateColor();
        }
    }

    /**
     * rom13及以下：背景使用系统主色，边框使用默认颜色
     *
     * @param romVersion:当前版本
     */
    @Override
    public void setSystemColorRom13AndLess(float romVersion) {
        // The background is taken from VThemeIconUtils.getPrimaryColor, while the frame goes back
        // to the default frame color. Only a real change triggers updateColor.
        int mCheckBackgroundColor = VThemeIconUtils.getPrimaryColor();
        int mCheckFrameColor = mDefaultRadioFrameColor;
        logInfo("setSystemColorRom13AndLess");
        if (mCurrentRadioBackgroundColor != mCheckBackgroundColor || mCurrentRadioFrameColor != mCheckFrameColor) {
            mCurrentRadioBackgroundColor = mCheckBackgroundColor;
            mCurrentRadioFrameColor = mCheckFrameColor;
            updateColor();
        }
    }

    /**
     * 仅在需要使用setBackgroundDrawable()时调用它。此处手动将mHasCustomBackground赋值，以便在setSystemColorNightModeRom14或setSystemColorByDayModeRom14中是否需要为button手动设置背景进行判断
     *
     * @param background 想要自定义的drawable
     */
    @Override
    public void setVBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        // Passing null clears the flag, so the next selector rebuild removes the background again.
        mHasCustomBackground = (background != null);
    }

    /**
     * 仅在需要使用setBackgroundDrawable()时调用它。此处手动将mHasCustomBackground赋值，以便在setSystemColorNightModeRom14或setSystemColorByDayModeRom14中是否需要为button手动设置背景进行判断
     *
     * @param background          想要自定义的drawable
     * @param hasCustomBackground 是否有自定义background;true表示有自定义background；false表示没有自定义background
     */
    @Override
    public void setVBackgroundDrawable(Drawable background, boolean hasCustomBackground) {
        super.setBackgroundDrawable(background);
        mHasCustomBackground = hasCustomBackground;
    }

    /**
     * 仅在需要使用setButtonDrawable()时调用它。此处手动将hasCustomBtnDrawable赋值，以便在色调发生变化时判断是否需要为button手动设置背景
     *
     * @param drawable 想要自定义的drawable
     */
    @Override
    public void setVButtonDrawable(Drawable drawable) {
        super.setButtonDrawable(drawable);
        // The flag only stops onVisibilityChanged from reapplying system colors. updateColor still
        // runs from the other color callbacks and can replace this drawable.
        mHasCustomBtnDrawable = (drawable != null);
    }

    /**
     * 仅在需要使用setButtonDrawable()时调用它。此处手动将hasCustomBtnDrawable赋值，以便在色调发生变化时判断是否需要为button手动设置背景
     *
     * @param drawable            想要自定义的drawable
     * @param hasCustomBtnDrawable 是否有自定义button drawable;true表示有自定义button drawable；false表示没有自定义button drawable
     */
    @Override
    public void setVButtonDrawable(Drawable drawable, boolean hasCustomBtnDrawable) {
        super.setButtonDrawable(drawable);
        mHasCustomBtnDrawable = hasCustomBtnDrawable;
    }

    /**
     * 是否随系统变色（系统或app的主色调变更）
     *
     * @param followSystemColor true表示随系统变色；false表示不随系统变色
     */
    @Override
    public void setFollowSystemColor(boolean followSystemColor) {
        if (!mShowSysRadioBtn) {
            // Both the flag and the immediate reapply are skipped for the system drawable, so the
            // field keeps its old value in that case.
            mFollowSystemColor = followSystemColor;
            VThemeIconUtils.setSystemColor(mContext, followSystemColor, this);
        }
    }

    /**
     * 设置背景颜色
     *
     * @param backgroundColor 背景色
     */
    @Override
    public void setRadioBackgroundColor(int backgroundColor) {
        logInfo("setRadioBackgroundColor");
        if (!mShowSysRadioBtn) {
            // Only the default changes. Passing the view back to the theme helper is what lets a
            // callback move the default into the current color and repaint.
            mDefaultRadioBackgroundColor = backgroundColor;
            VThemeIconUtils.setSystemColor(mContext, mFollowSystemColor, this);
        }
    }

    /**
     * 设置frame颜色
     *
     * @param frameColor frame色
     */
    @Override
    public void setRadioFrameColor(int frameColor) {
        if (!mShowSysRadioBtn) {
            mDefaultRadioFrameColor = frameColor;
            VThemeIconUtils.setSystemColor(mContext, mFollowSystemColor, this);
        }
    }

    /**
     * 设置背景和边框颜色
     *
     * @param backgroundColor 背景色
     * @param frameColor      边框色
     */
    @Override
    public void setRadioBackgroundAndFrameColor(int backgroundColor, int frameColor) {
        logInfo("setRadioBackgroundAndFrameColor");
        if (!mShowSysRadioBtn) {
            mDefaultRadioBackgroundColor = backgroundColor;
            mDefaultRadioFrameColor = frameColor;
            VThemeIconUtils.setSystemColor(mContext, mFollowSystemColor, this);
        }
    }

    @Override
    @Deprecated
    public void changeRadioButtonColor(Context context, int colorStyleId) {
        if (!mShowSysRadioBtn) {
            // Colors are read from the given style without the view's XML attributes. Any
            // attribute missing from the style keeps the current default.
            TypedArray typedArray = ResMapManager.obtainTypedArray(mContext, null, R.styleable.VRadioButton_Style, 0, colorStyleId);
            if (typedArray.hasValue(R.styleable.VRadioButton_Style_VRadioButton_Background)) {
                mDefaultRadioBackgroundColor = typedArray.getColor(R.styleable.VRadioButton_Style_VRadioButton_Background, mDefaultRadioBackgroundColor);
            }
            if (typedArray.hasValue(R.styleable.VRadioButton_Style_VRadioButton_Frame)) {
                mDefaultRadioFrameColor = typedArray.getColor(R.styleable.VRadioButton_Style_VRadioButton_Frame, mDefaultRadioFrameColor);
            }
            typedArray.recycle();
            VThemeIconUtils.setSystemColor(mContext, mFollowSystemColor, this);
        }
    }

    /**
     * 禁止在选中状态下修改无障碍节点信息
     *
     * @param disable 是否禁用无障碍
     */
    @Override
    public void disableAccessibilityNodeInfo(boolean disable) {
        mDisableAccessibility = disable;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Nodes are left unchanged while accessibility handling is turned off.
        if (mDisableAccessibility) {
            return;
        }
        // 已选中时不再作为可点击、可勾选项报告
        if (info.isEnabled() && info.isChecked()) {
            // Applies only to an enabled, checked button. Click and select actions are removed
            // too, so assistive services cannot offer to select it again.
            info.setClickable(false);
            info.setCheckable(false);
            info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SELECT);
            info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
        }
    }

    @Override
    public boolean hasWindowFocus() {
        // Overriding this affects every caller that asks this view about window focus, not just
        // setChecked.
        return super.hasWindowFocus() || mAllowLoadAnimWithoutFocus;
    }

    /**
     * 允许在没有window focus时加载点击动画
     *
     * @param allow 是否允许没有焦点的时候加载动画，默认为false
     */
    @Override
    public void allowLoadAnimWithoutFocus(boolean allow) {
        mAllowLoadAnimWithoutFocus = allow;
    }

    /**
     * 重置配置颜色
     *
     * @param context                  上下文
     * @param mIsResetBackgroundColor  是否重置背景颜色
     * @param mIsResetFrameColor       是否重置框颜色
     * @param mIsResetTextViewColor    是否重置文案颜色
     */
    @Override
    public void resetDefaultColor(Context context, boolean mIsResetBackgroundColor, boolean mIsResetFrameColor, boolean mIsResetTextViewColor) {

        if (RADIO_DEBUG) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                int mUiMode = context.getResources().getConfiguration().uiMode;
                VLogger.debug(TAG, "resetDefaultColor uiMode:" + mUiMode + " night: " + context.getResources().getConfiguration().isNightModeActive());
            }
        }
        // A remembered resource id is re-read through the mapped context, so a configuration
        // change such as night mode can resolve a different color. Without an id, the theme-mapped
        // color is computed again.
        if (mIsResetBackgroundColor) {
            if (mDefaultRadioBackgroundColorResId != 0) {
                mDefaultRadioBackgroundColor = ResourceUtils.getColor(mContext, mDefaultRadioBackgroundColorResId);
            } else {
                mDefaultRadioBackgroundColor = VThemeIconUtils.getMappedColor(mContext, TORVIRIA_RADIOBUTTON_BACKGROUND_COLOR, VThemeIconUtils.getAccentColor(mContext));
            }
        }
        if (mIsResetFrameColor) {
            if (mDefaultRadioFrameColorResId != 0) {
                mDefaultRadioFrameColor = ResourceUtils.getColor(mContext, mDefaultRadioFrameColorResId);
            } else {
                mDefaultRadioFrameColor = VThemeIconUtils.getMappedColor(mContext, TORVIRIA_RADIOBUTTON_FRAME_COLOR, ResourceUtils.getColor(mContext, R.color.torviria_selection_radio_frame_color_rom13_5));
            }
        }
        if (mIsResetTextViewColor) {
            setTextColor(ResourceUtils.getColor(mContext, R.color.torviria_selection_text_color_rom13_5));
        }

        // 改完颜色后进行重新渲染
        VThemeIconUtils.setSystemColor(mContext, mFollowSystemColor, this);
    }

    /**
     * 是否显示VRadioButton所使用的是系统Radio
     */
    @Override
    public boolean isShowSysRadioBtn() {
        return mShowSysRadioBtn;
    }

    @Deprecated
    @Override
    public void showDrawableSize() {
    }

    @Override
    public void setChecked(boolean checked) {
        // mCurrentStyleId is set in initView, so this holds for every constructed view. Animations
        // load before super.setChecked so that the state change it triggers can already play a
        // transition.
        if (mCurrentStyleId != 0) {
            if (mContext != null && isEnabled() && hasWindowFocus()) {
                loadAnimRes();
            }
        }
        if (RADIO_DEBUG) {
            VLogger.debug(TAG, "setChecked:" + checked + " text:" + getText() + " hasWindowFocus():" + hasWindowFocus() + " hash: " + hashCode() + " windowVisible:" + getWindowVisibility() + " visbile:" + getVisibility() + " mAllowLoadAnimWithoutFocus:" + mAllowLoadAnimWithoutFocus);
        }
        super.setChecked(checked);
    }
}
