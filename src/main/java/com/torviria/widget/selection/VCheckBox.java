/*
 * Extends the platform CheckBox so that its button image is built from vector drawables picked by
 * a type id and recoloured at runtime with a background, a frame and a tick colour. Construction
 * runs initView, which first decides whether to use a system-provided check drawable (global theme
 * or an older ROM); in that mode most colour and type methods return early. Otherwise readDrawable
 * loads the static on/off images for mCurrentTypeId, and updateColor paints them and installs an
 * AnimatedStateListDrawable. The animated transitions are loaded later by loadAnimRes, on a
 * focused setChecked or on getDrawable. Colour setters change the mDefault* values and pass this
 * view, as the ISystemColorRom14 callback, to VThemeIconUtils.setSystemColor. The callback methods
 * here copy the chosen colours into mCurrent* and repaint, while setCheckMultiStatus switches type
 * ids and checked state so one box can show more than two statuses.
 */
package com.torviria.widget.selection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;

import com.torviria.core.utils.DebugUtils;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.DrawableUtils;
import com.torviria.core.utils.ReflectUtils;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.ThemeUtils;
import com.torviria.core.utils.VLogger;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 定义：是一个经典的二态选择控件，可以单独用一个checkbox，也可以使用多个checkbox实现多选功能 <br>
 * 详述：setCheckMultiStatus可在不同typeId下切换多选框的多状态样式，状态变化通过OnCheckedMultiStatusChangeListener回调
 */
public class VCheckBox extends CheckBox implements VThemeIconUtils.ISystemColorRom14, BaseCheckBox {
    private static final String TAG = "VCheckBox";
    private static final boolean CHECKBOX_DEBUG = VLogger.DEBUG;
    /**
     * Values for mCompatToRom. COMPAT_LATEST forces the newer drawable tables and the custom
     * drawable, COMPAT_TO_ROM11 uses the system drawable only below ROM 13, and COMPAT_UNKNOWN
     * leaves the choice to the ROM version. These fields are not final, so reassigning one changes
     * the comparisons in showSysCheckBoxDrawable and initDrawableRes for every instance created
     * afterwards.
     */
    public static int COMPAT_UNKNOWN = -1;
    public static int COMPAT_LATEST = 10;
    public static int COMPAT_TO_ROM11 = 20;
    /**
     * Alpha passed to DrawableUtils.applyAlpha to derive the disabled on/off images from the
     * normal ones; 77 out of 255 is about 30% opacity.
     */
    public static final int DRAWABLE_DISABLE_ALPHA = 77;
    /**
     * Keys for VThemeIconUtils.getMappedColor, used when a style colour equals the built-in
     * default; the third argument of that call is the fallback colour.
     */
    public static final String TORVIRIA_CHECKBOX_BACKGROUND_COLOR = "torviria.checkbox.background_color";
    public static final String TORVIRIA_CHECKBOX_FRAME_COLOR = "torviria.checkbox.frame_color";
    public static final String TORVIRIA_CHECKBOX_TICK_COLOR = "torviria.checkbox.tick_color";
    /**
     * Context wrapped by ResMapManager.byRomVer; the resource and colour lookups in this class use
     * it rather than the context passed to the constructor.
     */
    private Context mContext;
    /**
     * Table object, CheckDrawableRes140 or CheckDrawableRes135, whose arrays are indexed by
     * mCurrentTypeId: drawable resource ids, plus boolean filters saying which named paths get
     * which colour. It stays null when the system drawable is shown, so each use here sits behind
     * a !mShowSysCheckBox check.
     */
    private DrawableRes mDrawableRes;
    /** 是否显示系统样式的checkbox drawable */
    private boolean mShowSysCheckBox = false;
    /** 资源图片索引-常规开启 */
    private static final int NORMAL_ON_RES_INDEX = 0;
    /** 资源图片索引-常规关闭 */
    private static final int NORMAL_OFF_RES_INDEX = 1;
    /** 资源图片索引-动画开启 */
    private static final int ANIMAL_ON_RES_INDEX = 2;
    /** 资源图片索引-动画关闭 */
    private static final int ANIMAL_OFF_RES_INDEX = 3;

    /** 全选与全不选 */
    public static final int TYPE_ALL_NONE = 0;
    /** 全选与部分选 */
    public static final int TYPE_ALL_PART = 1;
    /** 部分选与全不选 */
    public static final int TYPE_PART_NONE = 2;
    /** 全选与全不选，图片样式 */
    public static final int TYPE_ALL_NONE_PICTURE = 3;
    /** 全选与部分选，图片样式 */
    public static final int TYPE_ALL_PART_PICTURE = 4;
    /** 部分选与全不选，图片样式 */
    public static final int TYPE_PART_NONE_PICTURE = 5;
    /** 对话框样式 */
    public static final int TYPE_ALL_NONE_DIALOG = 6;
    private static final int TYPE_UNKNOWN = -1;

    /**
     * Colours asked for by the style or the caller; the mCurrent* fields below hold what is
     * actually painted and may be replaced by system palette colours. Each *ResId keeps the
     * style's colour resource so that resetDefaultColor can resolve it again after a configuration
     * change, and 0 means the colour came from the theme-mapped default.
     */
    private int mDefaultCheckFrameColor;
    private int mDefaultCheckFrameColorResId;
    private int mDefaultCheckTickColor;
    private int mDefaultCheckTickColorResId;
    private int mDefaultCheckBackgroundColor;
    private int mDefaultCheckBackgroundColorResId;

    /**
     * Colours last applied to the drawables; the colour callbacks compare against these to skip a
     * repaint when nothing changed.
     */
    private int mCurrentCheckFrameColor;
    private int mCurrentCheckTickColor;
    private int mCurrentCheckBackgroundColor;
    /**
     * Style resource passed to DrawableUtils when loading drawables; setChecked loads animations
     * only when it is non-zero.
     */
    private int mCurrentStyleId;
    /**
     * Used as an index into each mDrawableRes array, so it must be a valid index into those arrays
     * or the lookups throw.
     */
    private int mCurrentTypeId = TYPE_ALL_NONE;
    /**
     * Button drawable last installed by setCheckDrawable, or the system drawable; getDrawable
     * returns it.
     */
    private Drawable mCurrentDrawable;
    /**
     * When true, the theme pass may replace the default colours with colours from the system
     * palette.
     */
    private boolean mFollowSystemColor = VThemeIconUtils.isNightModeAdaptEnabled();
    /**
     * Set from the constructor argument, then overwritten by the checkbox_compat_type attribute
     * when the style defines it.
     */
    private int mCompatToRom = COMPAT_UNKNOWN;
    private boolean mDisableAccessibility = false;
    /**
     * Read once in initView; when true the system drawable is used whatever the ROM version.
     */
    private boolean mIsApplyGlobalTheme = false;
    /**
     * Path and animation-target names inside the vector drawables that receive colours; each
     * *_INDEX is the position of that name's flag in the boolean filter arrays from mDrawableRes.
     */
    private static final String BACKGROUND_PATH_TARGET_NAME = "CHECK_BOX_BACKGROUND";
    private static final int BACKGROUND_PATH_TARGET_NAME_INDEX = 0;
    private static final String FRAME_PATH_TARGET_NAME = "CHECK_BOX_FRAME";
    private static final int FRAME_PATH_TARGET_NAME_INDEX = 1;
    private static final String TICK_PATH_TARGET_NAME = "CHECK_BOX_TICK";
    private static final int TICK_PATH_TARGET_NAME_INDEX = 2;
    private static final String TICK_PATH_TARGET_NAME_1 = "CHECK_BOX_TICK_1";
    private static final int TICK_PATH_TARGET_NAME_1_INDEX = 3;


    /**
     * State images for the current type. The disabled images are alpha-reduced derivatives of the
     * normal ones, and the animation pair stays null until loadAnimRes runs and again after a type
     * change.
     */
    private Drawable mCheckOnNormal = null;//选中
    private Drawable mCheckOffNormal = null;//不选
    private Drawable mCheckOnDisable = null;//选中禁用
    private Drawable mCheckOffDisable = null;//不选禁用
    private Drawable mCheckOnAnim = null;//选中动画
    private Drawable mCheckOffAnim = null;//不选动画
    /**
     * Makes hasWindowFocus report true, so setChecked loads the animations even for a box in a
     * window without focus, such as one in a dialog.
     */
    private boolean mAllowLoadAnimWithoutFocus = false;//允许没焦点时也载入动画资源
    /**
     * 当前的多状态值，-1为未设置
     */
    private int mCurrentCheckMultiStatus = -1;

    /**
     * Set by setCheckMultiStatusChangeListener and setCheckMultiStatus and not cleared anywhere
     * here; while true, toggle() does nothing, so clicks no longer flip the checked state.
     */
    private boolean mSkipToggle;

    @Override
    public boolean isShowSysCheckBox() {
        return mShowSysCheckBox;
    }

    /**
     * @Description : 是否允许没有焦点的时候也加载图片和状态动画资源
     * @. 对于弹窗VCheckBox 如果没焦点则也需要加载资源显示
     */
    @Override
    public void allowLoadAnimWithoutFocus(boolean allow) {
        // Takes effect only through hasWindowFocus, which setChecked consults before loading
        // animations.
        mAllowLoadAnimWithoutFocus = allow;
    }

    public VCheckBox(Context context) {
        this(context, null);
    }

    /**
     * Builds without an attribute set, so the type comes from this argument rather than from the
     * type_id attribute.
     */
    public VCheckBox(Context context, int typeId) {
        this(context, typeId, COMPAT_UNKNOWN);
    }

    /**
     * @param context 上下文
     * @param typeId 具体的typeid
     * @param compatRomversion 具体的compatRomversion
     */
    public VCheckBox(Context context, int typeId, int compatRomversion) {
        // The default style goes to the platform constructor as defStyleRes, and the same style is
        // used to read the VCheckBox_Style attributes below.
        super(context, null, 0, R.style.VCheckBox_Default);
        // Must run before initView, since every resource read in initView goes through mContext.
        mContext = ResMapManager.byRomVer(context);
        // Set before initView, which may overwrite it from checkbox_compat_type and then uses it
        // to pick the drawable tables.
        mCompatToRom = compatRomversion;
        initView(mContext, typeId, R.style.VCheckBox_Default,
                ResMapManager.obtainTypedArray(mContext, null, R.styleable.VCheckBox_Style, 0, R.style.VCheckBox_Default));
    }

    public VCheckBox(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    public VCheckBox(Context context, AttributeSet set, int defStyleAttr) {
        this(context, set, defStyleAttr, R.style.VCheckBox_Default);
    }

    public VCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = ResMapManager.byRomVer(context);
        // type_id falls back to TYPE_ALL_NONE when absent; the TypedArray is handed to initView,
        // which recycles it on both of its branches.
        TypedArray tp = ResMapManager.obtainTypedArray(mContext, attrs, R.styleable.VCheckBox_Style, defStyleAttr, defStyleRes);
        initView(mContext, tp.getInt(R.styleable.VCheckBox_Style_type_id, TYPE_ALL_NONE), defStyleRes, tp);
    }

    @Override
    public Drawable getDrawable(boolean followSystemColor) {
        // Applies the requested follow-system-colour mode, which runs the theme pass, then loads
        // the animations if they are missing, so the returned drawable has its transitions. In
        // system-drawable mode the argument is ignored and the system drawable is returned.
        if(!mShowSysCheckBox){
            setFollowSystemColor(followSystemColor);
            //背景资源-动画
            if (mCheckOnAnim == null) {
                loadAnimRes();
            }
        }
        return mCurrentDrawable;
    }

    @Deprecated
    @SuppressLint("RestrictedApi")
    @Override
    public void changeCheckBoxColor(Context context, int style, int defStyleRes) {
        // Overwrites a default only for each colour attribute the given style defines; colours the
        // style lacks keep their values. The theme pass then decides the painted colours.
        if(!mShowSysCheckBox){
            TypedArray tp = ResMapManager.obtainTypedArray(mContext, null, R.styleable.VCheckBox_Style, 0, style);
            if (tp.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Background)) {
                int backgroundColor = tp.getColor(R.styleable.VCheckBox_Style_VCheckBox_Background, mDefaultCheckBackgroundColor);
                mDefaultCheckBackgroundColor = backgroundColor;
            }
            if (tp.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Frame)) {
                int frameColor = tp.getColor(R.styleable.VCheckBox_Style_VCheckBox_Frame, mDefaultCheckFrameColor);
                mDefaultCheckFrameColor = frameColor;
            }
            if (tp.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Tick)) {
                int tickColor = tp.getColor(R.styleable.VCheckBox_Style_VCheckBox_Tick, mDefaultCheckTickColor);
                mDefaultCheckTickColor = tickColor;
            }
            tp.recycle();
            VThemeIconUtils.setSystemColor(mContext, mFollowSystemColor, this);
        }
    }

    /**
     * 切换多选框的类型，并重新读取对应类型的drawable资源
     * @param type 具体某一个类型值
     */
    @Override
    public void changeCheckBoxType(int type) {
        // A type id equal to the current one is ignored. Otherwise the static images for the new
        // type are loaded and the animation pair is dropped, because it belongs to the old type;
        // updateColor then installs a drawable without transitions until loadAnimRes loads new
        // ones on the next focused setChecked.
        if(!mShowSysCheckBox) {
            if (mCurrentTypeId != type) {
                mCurrentTypeId = type;
                readDrawable();
                mCheckOnAnim = null;
                mCheckOffAnim = null;
                updateColor();
            }
        }
    }

    /**
     *
     * @Description : 设置选中的多状态改变监听
     *
     */
    @Override
    public void setCheckMultiStatusChangeListener(OnCheckedMultiStatusChangeListener listener) {
        // Switches the box to multi-status use: from here on toggle() does nothing, so the
        // listener fires only from setCheckMultiStatus.
        mSkipToggle = true;
        mOnCheckedMultiStatusChangeListener = listener;
    }
    /**
     * 在不同的typeId下设置checkstatus的展示样式，要结合setCheckMultiStatusChangeListener使用
     *
     * @param checkStatus 具体的checkstatus
     * @Description : 选中的多状态设置，
     */
    @Override
    public boolean setCheckMultiStatus(int checkStatus) {
        // Stored before any check, so getCurrentCheckMultiStatus reports the requested value even
        // when this call returns false and changes nothing.
        mCurrentCheckMultiStatus = checkStatus;
        boolean isStatusChange = true;
        mSkipToggle = true;
        if (CHECKBOX_DEBUG) {
            VLogger.d(TAG, "setCheckMultiStatus mCurrentTypeId:" + mCurrentTypeId + " ischeck:" + isChecked() + " checkStatus:" + checkStatus);
        }
        // The outcome depends on both the current type id and the checked state, and any
        // combination not handled below returns false with no change. For example, TYPE_ALL_NONE
        // unchecked with status 30 returns false, while TYPE_ALL_NONE unchecked with status 10
        // just checks the box.
        switch (mCurrentTypeId) {
            case TYPE_ALL_NONE:
            case TYPE_ALL_NONE_PICTURE:
                if (!isChecked()) {
                    if (checkStatus == 10) {
                        setChecked(true);
                    } else if (checkStatus == 20) {
                        // Trace: TYPE_ALL_NONE unchecked with status 20 becomes TYPE_PART_NONE
                        // checked. PICTURE types map only to PICTURE types, so the image style is
                        // kept. In system-drawable mode changeCheckBoxType does nothing, so only
                        // the checked state changes.
                        changeCheckBoxType(mCurrentTypeId == TYPE_ALL_NONE ? TYPE_PART_NONE : TYPE_PART_NONE_PICTURE);
                        setChecked(true);
                    } else {
                        isStatusChange = false;
                    }
                } else {
                    // Trace: TYPE_ALL_NONE checked with status 20 becomes TYPE_ALL_PART unchecked;
                    // with status 30 it only unchecks.
                    if (checkStatus == 20) {
                        changeCheckBoxType(mCurrentTypeId == TYPE_ALL_NONE ? TYPE_ALL_PART : TYPE_ALL_PART_PICTURE);
                        setChecked(false);
                    } else if (checkStatus == 30) {
                        setChecked(false);
                    } else {
                        isStatusChange = false;
                    }
                }
                break;
            case TYPE_PART_NONE:
            case TYPE_PART_NONE_PICTURE:
                if (!isChecked()) {
                    if (checkStatus == 10) {
                        // Trace: TYPE_PART_NONE unchecked with status 10 becomes TYPE_ALL_NONE
                        // checked; with status 20 it only checks.
                        changeCheckBoxType(mCurrentTypeId == TYPE_PART_NONE ? TYPE_ALL_NONE : TYPE_ALL_NONE_PICTURE);
                        setChecked(true);
                    } else if (checkStatus == 20) {
                        setChecked(true);
                    } else {
                        isStatusChange = false;
                    }
                } else {
                    if (checkStatus == 10) {
                        // Trace: TYPE_PART_NONE checked with status 10 ends as TYPE_ALL_PART
                        // checked, after passing through unchecked.
                        changeCheckBoxType(mCurrentTypeId == TYPE_PART_NONE ? TYPE_ALL_PART : TYPE_ALL_PART_PICTURE);
                        setChecked(false);
                        setChecked(true);//强制刷一次，避免typeId变化了但是checked不变，动效没发生切换
                    } else if (checkStatus == 30) {
                        setChecked(false);
                    } else {
                        isStatusChange = false;
                    }
                }
                break;
            case TYPE_ALL_PART:
            case TYPE_ALL_PART_PICTURE:
                if (!isChecked()) {
                    // Trace: TYPE_ALL_PART unchecked with status 10 just checks; with status 30 it
                    // becomes TYPE_PART_NONE and ends unchecked after a pass through checked.
                    if (checkStatus == 10) {
                        setChecked(true);
                    } else if (checkStatus == 30) {
                        changeCheckBoxType(mCurrentTypeId == TYPE_ALL_PART ? TYPE_PART_NONE : TYPE_PART_NONE_PICTURE);
                        setChecked(true);
                        setChecked(false);//强制刷一次，避免typeId变化了但是checked不变，动效没发生切换
                    } else {
                        isStatusChange = false;
                    }
                } else {
                    // Trace: TYPE_ALL_PART checked with status 20 unchecks; with status 30 it
                    // becomes TYPE_ALL_NONE unchecked.
                    if (checkStatus == 20) {
                        setChecked(false);
                    } else if (checkStatus == 30) {
                        changeCheckBoxType(mCurrentTypeId == TYPE_ALL_PART ? TYPE_ALL_NONE : TYPE_ALL_NONE_PICTURE);
                        setChecked(false);
                    } else {
                        isStatusChange = false;
                    }
                }
                break;
            // TYPE_ALL_NONE_DIALOG and any other type id reject every status.
            default:
                isStatusChange = false;
                break;
        }
        // The listener is told only when a case above applied, and it receives the requested
        // status as stored.
        if (mOnCheckedMultiStatusChangeListener != null && isStatusChange) {
            mOnCheckedMultiStatusChangeListener.onStatusChanged(this, mCurrentCheckMultiStatus);
        }
        return isStatusChange;
    }

    @Override
    public int getCurrentCheckMultiStatus() {
        return mCurrentCheckMultiStatus;
    }

    @Deprecated
    @Override
    public void showDrawableSize() {
        //emptyImpl
    }

    /**
     * Loads the on/off animations and adds them as transitions to the current button drawable.
     * This runs only on API 23 or higher, where getButtonDrawable exists, and only when the button
     * drawable is an AnimatedStateListDrawable such as the one setCheckDrawable installs. The
     * mCheckOnAnim null check turns repeat calls into no-ops until a type change clears it.
     */
    private void loadAnimRes() {
        if(!mShowSysCheckBox) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (getButtonDrawable() instanceof AnimatedStateListDrawable) {
                    AnimatedStateListDrawable asl = (AnimatedStateListDrawable) getButtonDrawable();
                    if (mCheckOnAnim == null) {
                        // The animations are recoloured with the current colours before they are
                        // attached, so they match the static images.
                        readAnimDrawableRes(mDrawableRes.getDrawableResArray()[mCurrentTypeId]);
                        updateAnimDrawableColorRes(mDrawableRes.getAnimOnPathColorArray()[mCurrentTypeId], mDrawableRes.getAnimOnTargetColorArray()[mCurrentTypeId],
                                mDrawableRes.getAnimOffPathColorArray()[mCurrentTypeId], mDrawableRes.getAnimOffTargetColorArray()[mCurrentTypeId]);
                        // Transition ids match the state ids given in CreateAnimatedSelector,
                        // where 1 is enabled+checked and 2 is enabled+unchecked; 2→1 therefore
                        // plays the on animation and 1→2 the off animation. The casts require the
                        // loaded drawables to be AnimatedVectorDrawable instances.
                        asl.addTransition(2, 1, (AnimatedVectorDrawable) mCheckOnAnim, false);
                        asl.addTransition(1, 2, (AnimatedVectorDrawable) mCheckOffAnim, false);
                    }
                }
                if (CHECKBOX_DEBUG) {
                    VLogger.d(TAG, "loadAnimRes end type id:" + mCurrentTypeId);
                }
            }
        }
    }

    /**
     * Debug-only dump of the current and default colours in hex, with the follow mode, text, hash
     * and type id.
     */
    private void logInfo(String method) {
        if (CHECKBOX_DEBUG) {
            VLogger.d(TAG, method + " mCurrentCheckBackgroundColor:" + Integer.toHexString(mCurrentCheckBackgroundColor) + " mDefaultCheckBackgroundColor:" + Integer.toHexString(mDefaultCheckBackgroundColor)
                    + " mCurrentCheckFrameColor:" + Integer.toHexString(mCurrentCheckFrameColor) + " mDefaultCheckFrameColor:" + Integer.toHexString(mDefaultCheckFrameColor)
                    + " mCurrentCheckTickColor:" + Integer.toHexString(mCurrentCheckTickColor) + " mDefaultCheckTickColor:" + Integer.toHexString(mDefaultCheckTickColor)
                    + " mFollowSystemColor:" + mFollowSystemColor + " text:" + getText() + " hash:" + hashCode() + " typeId:" + mCurrentTypeId);
        }
    }

    /**
     * Order matters here: the compat type and the global-theme flag must be read before
     * showSysCheckBoxDrawable, and initDrawableRes must run before readDrawable and updateColor
     * index its tables.
     */
    private void initView(Context context, int typeId, int defStyleRes, TypedArray tp) {
        mCurrentStyleId = defStyleRes;
        mCurrentTypeId = typeId;
        if (tp.hasValue(R.styleable.VCheckBox_Style_checkbox_compat_type)) {
            mCompatToRom = tp.getInt(R.styleable.VCheckBox_Style_checkbox_compat_type, COMPAT_UNKNOWN);
        }
        mIsApplyGlobalTheme = ThemeUtils.isGlobalThemeEnabled(mContext);
        mShowSysCheckBox = showSysCheckBoxDrawable();
         if(!mShowSysCheckBox){
            VLogger.i(TAG, "show VCheckBox_vcheckbox_5.0.2.1");
            initDrawableRes();

            if (tp.hasValue(R.styleable.VCheckBox_Style_checkbox_follow_sys_color)) {
                mFollowSystemColor = tp.getBoolean(R.styleable.VCheckBox_Style_checkbox_follow_sys_color, mFollowSystemColor);
            }
            int defaultValue = ResUtils.getColor(mContext, R.color.torviria_selection_checkbox_background_color_rom13_5);
            if (tp.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Background)) {
                int tempColor = tp.getColor(R.styleable.VCheckBox_Style_VCheckBox_Background, defaultValue);
                mDefaultCheckBackgroundColor = tempColor;
            }
            // When the background equals the built-in default, it is replaced by the theme-mapped
            // colour, with the accent colour as fallback, and no resource id is kept. Otherwise
            // the attribute's resource id is saved for resetDefaultColor.
            if (mDefaultCheckBackgroundColor == defaultValue) {
                mDefaultCheckBackgroundColor = VThemeIconUtils.getMappedColor(mContext, TORVIRIA_CHECKBOX_BACKGROUND_COLOR, VThemeIconUtils.getAccentColor(mContext));
            } else {
                mDefaultCheckBackgroundColorResId = tp.getResourceId(R.styleable.VCheckBox_Style_VCheckBox_Background, 0);
            }
            mCurrentCheckBackgroundColor = mDefaultCheckBackgroundColor;
            defaultValue = ResUtils.getColor(mContext, R.color.torviria_selection_checkbox_frame_color_rom13_5);
            if (tp.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Frame)) {
                int tempColor = tp.getColor(R.styleable.VCheckBox_Style_VCheckBox_Frame, defaultValue);
                mDefaultCheckFrameColor = tempColor;
            }
            // Same rule for the frame, with the built-in frame colour as the mapping fallback.
            if (mDefaultCheckFrameColor == defaultValue) {
                mDefaultCheckFrameColor = VThemeIconUtils.getMappedColor(mContext, TORVIRIA_CHECKBOX_FRAME_COLOR, defaultValue);
            } else {
                mDefaultCheckFrameColorResId = tp.getResourceId(R.styleable.VCheckBox_Style_VCheckBox_Frame, 0);
            }
            mCurrentCheckFrameColor = mDefaultCheckFrameColor;
            defaultValue = ResUtils.getColor(mContext, R.color.torviria_selection_checkbox_tick_color_rom13_5);
            if (tp.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Tick)) {
                int tempColor = tp.getColor(R.styleable.VCheckBox_Style_VCheckBox_Tick, defaultValue);
                mDefaultCheckTickColor = tempColor;
            }
            // Same rule for the tick, with the built-in tick colour as the mapping fallback.
            if (mDefaultCheckTickColor == defaultValue) {
                mDefaultCheckTickColor = VThemeIconUtils.getMappedColor(mContext, TORVIRIA_CHECKBOX_TICK_COLOR, defaultValue);
            } else {
                mDefaultCheckTickColorResId = tp.getResourceId(R.styleable.VCheckBox_Style_VCheckBox_Tick, 0);
            }
            mCurrentCheckTickColor = mDefaultCheckTickColor;
            // On tablets the start padding is widened only while it still equals the phone
            // default, so a padding set in the layout is kept.
            if (DeviceUtils.isPad()) {
                if (getPaddingStart() == ResUtils.getDimenPx(mContext, R.dimen.torviria_vcheckbox_text_padding_start_rom13_0)) {
                    setPaddingRelative(ResUtils.getDimenPx(mContext, R.dimen.torviria_vcheckbox_pad_text_padding_start_rom13_0), getPaddingTop(), getPaddingEnd(), getPaddingBottom());
                }
            }
            // Recycled before drawing starts; nothing below reads tp.
            tp.recycle();
            // readDrawable loads the static images, and updateColor paints them with the current
            // colours and installs the button drawable; animations are not loaded at this point.
            readDrawable();
            updateColor();

            //按是否跟随系统色刷新颜色
            VThemeIconUtils.setSystemColor(mContext, mFollowSystemColor, this);
            // Reference text for the StaticLayout cache in onDraw, which is rebuilt when getText()
            // no longer equals this value.
            mPrevText = getText();
            logInfo("after initOrFillCheckBoxDrawable");
        }else{
            VLogger.i(TAG, "ShowSysCheckBox_vcheckbox_5.0.2.1");
            tp.recycle();
            // System-drawable mode: the themed or system drawable is installed when one is found,
            // otherwise the button drawable from the style stays. Tint and background are cleared
            // in both cases.
            Drawable checkDrawable = getSysCheckDrawable();
            if(checkDrawable != null){
                setButtonDrawable(checkDrawable);
            }
            //清除按钮着色，直接使用drawable本身的颜色
            setButtonTintList(null);
            setBackground(null);
            mCurrentDrawable = checkDrawable;
        }
        ReflectUtils.setNightMode(this, 0);
        DebugUtils.showDebugBadge(this, "5.0.2.1");
    }

    private void initDrawableRes() {
        // A ROM version of 14.0 or above, or COMPAT_LATEST, picks the newer tables; for example
        // ROM 13.5 with COMPAT_UNKNOWN picks CheckDrawableRes135.
        if(RomVersionUtils.getRomVersion(mContext) >= 14.0f || mCompatToRom == COMPAT_LATEST){
            mDrawableRes = new CheckDrawableRes140();
        }else{
            mDrawableRes = new CheckDrawableRes135();
        }
    }

    /**
     * Decision order: a global theme means the system drawable; COMPAT_LATEST means the custom
     * drawable; COMPAT_TO_ROM11 or no compat value means the system drawable only below ROM 13.
     * For example, ROM 12.0 gives the custom drawable with COMPAT_LATEST and the system drawable
     * with COMPAT_UNKNOWN.
     */
    private boolean showSysCheckBoxDrawable() {
        if (mIsApplyGlobalTheme) {
            VLogger.i(TAG, "user has set GlobalTheme flag");
            return true;
        }else if(mCompatToRom == COMPAT_TO_ROM11 || mCompatToRom == COMPAT_LATEST){//指定兼容的rom版本时，按系统rom版本判断
            if(mCompatToRom == COMPAT_LATEST){
                VLogger.i(TAG, "user set COMPAT_LATEST");
                return false;
            }else if(RomVersionUtils.getRomVersion() < 13.0f){
                VLogger.i(TAG, "user set COMPAT_TO_ROM11");
                return true;
            }
        }else {
            if (RomVersionUtils.getRomVersion(mContext) < 13.0f) {
                VLogger.i(TAG, "compat to mergedRom");
                return true;
            }
        }
        return false;
    }

    /**
     * Only dialog-type boxes under a global theme try a selector built from theme images; a
     * failure there is logged and the method falls through to the lookup by name.
     */
    private Drawable getSysCheckDrawable() {
        Drawable checkDrawable = null;
        if(mIsApplyGlobalTheme && mCurrentTypeId == TYPE_ALL_NONE_DIALOG){
            try {
                checkDrawable = createGlobalThemeDrawable();
            }catch (Exception e){
                VLogger.e(TAG, "getSysCheckDrawable error = " + e.toString());
            }
        }
        if(checkDrawable == null){
            // getIdentifier returns 0 when a name is absent, so the second name is tried next; if
            // neither resolves, null is returned and initView keeps the style's drawable.
            int checkDrawableResId = mContext.getResources().getIdentifier("minelin_btn_check_light", "drawable", "vivo");
            if(checkDrawableResId == 0){
                checkDrawableResId = mContext.getResources().getIdentifier("btn_check", "drawable", "vivo");
            }
            if(checkDrawableResId > 0){
                checkDrawable = mContext.getDrawable(checkDrawableResId);
            }
        }
        return checkDrawable;
    }

    /**
     * Builds a static selector only when all four theme images are non-null; otherwise returns
     * null so getSysCheckDrawable falls back to the lookup by name.
     */
    private StateListDrawable createGlobalThemeDrawable() {
        Drawable checkOnNormal = getGlobalThemeScaleDrawable(ThemeUtils.getResId(mContext, "minelin_btn_check_on_normal_light", "drawable", "vivo"));//选中
        Drawable checkOffNormal = getGlobalThemeScaleDrawable(ThemeUtils.getResId(mContext, "minelin_btn_check_off_normal_light", "drawable", "vivo"));//不选
        Drawable checkOnDisable = getGlobalThemeScaleDrawable(ThemeUtils.getResId(mContext, "minelin_btn_check_on_disable_light", "drawable", "vivo"));//选中禁用
        Drawable checkOffDisable = getGlobalThemeScaleDrawable(ThemeUtils.getResId(mContext, "minelin_btn_check_off_disable_light", "drawable", "vivo"));//不选禁用
        // The list order matches the index constants that CreateAnimatedSelector reads: on, off,
        // disabled on, disabled off.
        if(checkOnNormal != null && checkOffNormal != null && checkOnDisable != null && checkOffDisable != null){
            ArrayList<Drawable> animStateLsitList = new ArrayList<Drawable>();
            animStateLsitList.add(checkOnNormal);//选中
            animStateLsitList.add(checkOffNormal);//不选
            animStateLsitList.add(checkOnDisable);//选中禁用
            animStateLsitList.add(checkOffDisable);//不选禁用
            return CreateAnimatedSelector(animStateLsitList, null);
        }else{
            return null;
        }
    }

    /**
     * Decodes the bitmap and scales it to a 24dp square. For example, if dp2px gives 72 px, a
     * 96×96 source gets factors of 0.75 both ways; a non-square source is stretched, because width
     * and height scale separately.
     */
    @Override
    public Drawable getGlobalThemeScaleDrawable(int bitmapId) {
        int scalePx = DensityUtils.dp2px(24f);
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), bitmapId);
        Matrix matrix = new Matrix();
        float scale = scalePx * 1.0f;
        float scaleWidth = scale / bitmap.getWidth();
        float scaleHeight = scale / bitmap.getHeight();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap afterScaleBitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
        return new BitmapDrawable(this.mContext.getResources(), afterScaleBitmap);
    }

    /**
     * Each per-type int[] follows the *_RES_INDEX slots: 0 and 1 hold the static on/off images, 2
     * and 3 the animated on/off images.
     */
    private void readDrawable() {
        readDrawableRes(mDrawableRes.getDrawableResArray()[mCurrentTypeId]);
    }

    private void readDrawableRes(int[] drawableResArray) {
        mCheckOnNormal = DrawableUtils.loadDrawable(mContext, mCurrentStyleId, drawableResArray[NORMAL_ON_RES_INDEX]);//选中
        // The disabled images are derived from the normal images just loaded, so each normal image
        // must be loaded first.
        mCheckOnDisable = DrawableUtils.applyAlpha(mCheckOnNormal, DRAWABLE_DISABLE_ALPHA);//选中禁用

        mCheckOffNormal = DrawableUtils.loadDrawable(mContext, mCurrentStyleId, drawableResArray[NORMAL_OFF_RES_INDEX]);//不选
        mCheckOffDisable = DrawableUtils.applyAlpha(mCheckOffNormal, DRAWABLE_DISABLE_ALPHA);//不选禁用
    }

    private void readAnimDrawableRes(int[] drawableResArray) {
        mCheckOnAnim = DrawableUtils.loadAnimDrawable(mContext, mCurrentStyleId, drawableResArray[ANIMAL_ON_RES_INDEX]);//选中动画
        mCheckOffAnim = DrawableUtils.loadAnimDrawable(mContext, mCurrentStyleId, drawableResArray[ANIMAL_OFF_RES_INDEX]);//不选动画
    }

    /**
     * 用当前的各状态drawable组装按钮drawable
     */
    private void assembleCheckDrawable(int typeId) {
        // Passes the current animation pair as it is, so before loadAnimRes runs the installed
        // drawable has no transitions.
        setCheckDrawable(mCheckOnNormal, mCheckOffNormal, mCheckOnDisable, mCheckOffDisable, mCheckOnAnim, mCheckOffAnim);
    }

    /**
     * Enabled checked and unchecked get state ids 1 and 2, the only ids that transitions can
     * reference. States are matched in order and the first match wins, so the last two disabled
     * entries catch disabled states not covered by the focus-specific ones. A non-empty list must
     * hold at least four items or get() throws.
     */
    @SuppressLint("RestrictedApi")
    public static AnimatedStateListDrawable CreateAnimatedSelector(
            ArrayList<Drawable> drawables, ArrayList<Drawable> drawableAnim) {
        AnimatedStateListDrawable animatedDra = new AnimatedStateListDrawable();
        if (drawables != null && !drawables.isEmpty()) {
            // Slots 2 and 3 hold the disabled on/off images in each caller in this class, so every
            // disabled state shows an alpha-reduced image.
            animatedDra.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, drawables.get(NORMAL_ON_RES_INDEX), 1);
            animatedDra.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, drawables.get(NORMAL_OFF_RES_INDEX), 2);
            animatedDra.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked, -android.R.attr.state_window_focused}, drawables.get(ANIMAL_ON_RES_INDEX));
            animatedDra.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked, -android.R.attr.state_window_focused}, drawables.get(ANIMAL_OFF_RES_INDEX));
            animatedDra.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked, android.R.attr.state_focused}, drawables.get(ANIMAL_ON_RES_INDEX));
            animatedDra.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked, android.R.attr.state_focused}, drawables.get(ANIMAL_OFF_RES_INDEX));
            animatedDra.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}, drawables.get(ANIMAL_OFF_RES_INDEX));
            animatedDra.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, drawables.get(ANIMAL_ON_RES_INDEX));
        }
        // drawableAnim[0] is used for 1→2, checked to unchecked, and [1] for 2→1; setCheckDrawable
        // passes the off animation first, so unchecking plays it.
        if (drawableAnim != null && !drawableAnim.isEmpty()) {
            animatedDra.addTransition(1, 2, (AnimatedVectorDrawable) drawableAnim.get(0), false);
            animatedDra.addTransition(2, 1, (AnimatedVectorDrawable) drawableAnim.get(1), false);
        }
        return animatedDra;
    }

    /**
     * On images take the on filter and off images the off filter, and each disabled image takes
     * the same colours as its normal one. A null filter, or a null normal image, leaves that side
     * untouched.
     */
    private void updateDrawableColorRes(boolean[] colorFilter, boolean[] colorOffFilter) {
        if (colorFilter != null) {
            if (mCheckOnNormal != null) {
                updateCheckDrawableColor(mCheckOnNormal, colorFilter);
                //禁用
                updateCheckDrawableColor(mCheckOnDisable, colorFilter);
            }
        }
        if (colorOffFilter != null) {
            if (mCheckOffNormal != null) {
                updateCheckDrawableColor(mCheckOffNormal, colorOffFilter);
                //禁用
                updateCheckDrawableColor(mCheckOffDisable, colorOffFilter);
            }
        }
    }

    /**
     * Path filters set fill colours on named paths, and target filters set colours on the
     * animators aimed at those names. Each filter is applied only when it and the matching
     * animation are non-null, so calling this before the animations load does nothing.
     */
    private void updateAnimDrawableColorRes(boolean[] pathONFilter, boolean[] targetONFilter
            , boolean[] pathOFFFilter, boolean[] targetOffFilter) {
        if (pathONFilter != null) {
            if (mCheckOnAnim != null) {
                updateCheckAnimatorColorByPathName(mCheckOnAnim, pathONFilter);
            }
        }
        if (targetONFilter != null) {
            if (mCheckOnAnim != null) {
                updateCheckAnimatorColorTargetName(mCheckOnAnim, targetONFilter);
            }
        }
        if (pathOFFFilter != null) {
            if (mCheckOffAnim != null) {
                updateCheckAnimatorColorByPathName(mCheckOffAnim, pathOFFFilter);
            }
        }
        if (targetOffFilter != null) {
            if (mCheckOffAnim != null) {
                updateCheckAnimatorColorTargetName(mCheckOffAnim, targetOffFilter);
            }
        }
    }

    /**
     * Builds a name-to-colour map from the first four flags of the filter; both tick names get the
     * tick colour, so the filter needs at least four entries.
     */
    private void updateCheckAnimatorColorByPathName(Drawable drawable, boolean[] colorFilter) {
        if (colorFilter == null) {
            return;
        }
        HashMap<String, Integer> pathNameColorMap = new HashMap<>();

        if(colorFilter[BACKGROUND_PATH_TARGET_NAME_INDEX]){
            pathNameColorMap.put(BACKGROUND_PATH_TARGET_NAME, mCurrentCheckBackgroundColor);
        }
        if(colorFilter[FRAME_PATH_TARGET_NAME_INDEX]){
            pathNameColorMap.put(FRAME_PATH_TARGET_NAME, mCurrentCheckFrameColor);
        }
        if(colorFilter[TICK_PATH_TARGET_NAME_INDEX]){
            pathNameColorMap.put(TICK_PATH_TARGET_NAME, mCurrentCheckTickColor);
        }
        if(colorFilter[TICK_PATH_TARGET_NAME_1_INDEX]){
            pathNameColorMap.put(TICK_PATH_TARGET_NAME_1, mCurrentCheckTickColor);
        }

        DrawableUtils.updatePathColors(drawable, pathNameColorMap);
        pathNameColorMap.clear();
    }

    /**
     * Each target gets a pair of colours: background pairs (background, frame), frame pairs
     * (frame, background), and the tick pairs its colour with itself. targetFilter must be
     * non-null, which the callers check first.
     */
    private void updateCheckAnimatorColorTargetName(Drawable drawable, boolean[] targetFilter) {
        HashMap<String, Pair<Integer, Integer>> targetNameColorMap = new HashMap<>();

        if(targetFilter[BACKGROUND_PATH_TARGET_NAME_INDEX]){
            targetNameColorMap.put(BACKGROUND_PATH_TARGET_NAME, new Pair<>(mCurrentCheckBackgroundColor, mCurrentCheckFrameColor));
        }
        if(targetFilter[FRAME_PATH_TARGET_NAME_INDEX]){
            targetNameColorMap.put(FRAME_PATH_TARGET_NAME, new Pair<>(mCurrentCheckFrameColor, mCurrentCheckBackgroundColor));
        }
        if(targetFilter[TICK_PATH_TARGET_NAME_INDEX]){
            targetNameColorMap.put(TICK_PATH_TARGET_NAME, new Pair<>(mCurrentCheckTickColor, mCurrentCheckTickColor));

        }
        if(targetFilter[TICK_PATH_TARGET_NAME_1_INDEX]){
            //CHECK_BOX_TICK_1没有对应的target动画颜色
        }
        DrawableUtils.updateTargetColors(drawable, targetNameColorMap);
        targetNameColorMap.clear();
    }

    /**
     * 按colorFilter中为true的路径名，把当前颜色应用到drawable上
     */
    private void updateCheckDrawableColor(Drawable drawable, boolean[] colorFilter) {
        // Same mapping as the path version, applied to the static images through
        // updateDrawableColors; colorFilter must be non-null and hold at least four flags.
        HashMap<String, Integer> pathNameColorMap = new HashMap<>();

        if(colorFilter[BACKGROUND_PATH_TARGET_NAME_INDEX]){
            pathNameColorMap.put(BACKGROUND_PATH_TARGET_NAME, mCurrentCheckBackgroundColor);
        }
        if(colorFilter[FRAME_PATH_TARGET_NAME_INDEX]){
            pathNameColorMap.put(FRAME_PATH_TARGET_NAME, mCurrentCheckFrameColor);
        }
        if(colorFilter[TICK_PATH_TARGET_NAME_INDEX]){
            pathNameColorMap.put(TICK_PATH_TARGET_NAME, mCurrentCheckTickColor);
        }
        if(colorFilter[TICK_PATH_TARGET_NAME_1_INDEX]){
            pathNameColorMap.put(TICK_PATH_TARGET_NAME_1, mCurrentCheckTickColor);
        }
        DrawableUtils.updateDrawableColors(drawable, pathNameColorMap);
        pathNameColorMap.clear();
    }

    /**
     * Single repaint point: recolours the static images and any loaded animations for the current
     * type with the mCurrent* colours, then rebuilds and installs the button drawable. Callers
     * must set mCurrent* first.
     */
    private void updateColor() {
        if(!mShowSysCheckBox) {
            updateDrawableColorRes(mDrawableRes.getOnColorArray()[mCurrentTypeId], mDrawableRes.getOffColorArray()[mCurrentTypeId]);
            updateAnimDrawableColorRes(mDrawableRes.getAnimOnPathColorArray()[mCurrentTypeId], mDrawableRes.getAnimOnTargetColorArray()[mCurrentTypeId]
                    , mDrawableRes.getAnimOffPathColorArray()[mCurrentTypeId], mDrawableRes.getAnimOffTargetColorArray()[mCurrentTypeId]);
            assembleCheckDrawable(mCurrentTypeId);
        }
    }


    /**
     * Day palette: the background comes from colors[2], the frame from colors[11] via
     * getCurrentCheckFrameColor, and the tick from the built-in tick colour, which is stored
     * before the comparison.
     */
    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        int primaryColor = colors[2];
        int backgroundColor = primaryColor;
        int frameColor = colors[11];//checkbox的frameColor对应亮色模式11
        logInfo("setSystemColorByDayModeRom14");
        int tickColor = ResUtils.getColor(mContext, R.color.torviria_selection_checkbox_tick_color_rom13_5);
        mCurrentCheckTickColor = tickColor;
        // Repaints when the background or frame differ from what is painted, or when the built-in
        // tick differs from the default tick; a custom default tick therefore forces a repaint on
        // each call.
        if(mCurrentCheckBackgroundColor != backgroundColor || mCurrentCheckFrameColor != frameColor || tickColor != mDefaultCheckTickColor){
            mCurrentCheckBackgroundColor = backgroundColor;
            mCurrentCheckFrameColor = getCurrentCheckFrameColor(frameColor);
            updateColor();
        }
    }

    /**
     * Night palette: the background comes from colors[1] and the frame from colors[7], and the
     * repaint test works as in the day version.
     */
    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        int primaryColor = colors[1];
        int backgroundColor = primaryColor;
        int frameColor = colors[7];//checkbox的frameColor对应夜间模式7
        logInfo("setSystemColorNightModeRom14");
        // A palette that isSingleColorList accepts gets the night tick colour; any other palette
        // gets the built-in tick colour.
        int tickColor = ResUtils.getColor(mContext, VThemeIconUtils.isSingleColorList(colors)
                ? R.color.torviria_selection_checkbox_tick_color_night_rom14_0
                : R.color.torviria_selection_checkbox_tick_color_rom13_5);
        mCurrentCheckTickColor = tickColor;
        if(mCurrentCheckBackgroundColor != backgroundColor || mCurrentCheckFrameColor != frameColor || tickColor != mDefaultCheckTickColor){
            mCurrentCheckBackgroundColor = backgroundColor;
            mCurrentCheckFrameColor = getCurrentCheckFrameColor(frameColor);
            updateColor();
        }
    }

    /**
     * The background follows VThemeIconUtils.getPrimaryColor, the frame keeps the default, and the
     * tick takes the built-in colour. A repaint happens only if one of these differs from the
     * painted or default value.
     */
    @Override
    public void setSystemColorRom13AndLess(float romVersion) {
        int color = VThemeIconUtils.getPrimaryColor();//使用主题色作为控件背景色
        int tickColor = ResUtils.getColor(mContext, R.color.torviria_selection_checkbox_tick_color_rom13_5);
        mCurrentCheckTickColor = tickColor;
        logInfo("setSystemColorRom13AndLess");
        if(mCurrentCheckBackgroundColor != color || mCurrentCheckFrameColor != mDefaultCheckFrameColor || mCurrentCheckTickColor != mDefaultCheckTickColor){
            mCurrentCheckBackgroundColor = color;
            mCurrentCheckFrameColor = getCurrentCheckFrameColor(mDefaultCheckFrameColor);
            updateColor();
        }
    }

    /**
     * Hook for subclasses to adjust the frame colour before painting; each colour callback in this
     * class sets mCurrentCheckFrameColor through it, while initView assigns the default directly.
     */
    protected int getCurrentCheckFrameColor(int frameColor) {
        return frameColor;
    }

    /**
     * Copies the defaults into the painted colours and repaints, but only when at least one of
     * them differs.
     */
    @Override
    public void setViewDefaultColor() {
        logInfo("setViewDefaultColor");
        if (mCurrentCheckBackgroundColor != mDefaultCheckBackgroundColor || mCurrentCheckFrameColor != mDefaultCheckFrameColor || mCurrentCheckTickColor != mDefaultCheckTickColor) {
            mCurrentCheckBackgroundColor = mDefaultCheckBackgroundColor;
            mCurrentCheckFrameColor = getCurrentCheckFrameColor(mDefaultCheckFrameColor);
            mCurrentCheckTickColor = mDefaultCheckTickColor;
            updateColor();
        }
    }

    /**
     * Resolves each selected default again, from its saved resource id or from the theme-mapped
     * colour when no id was saved, so values follow the current configuration, for example after a
     * night-mode switch. Colours whose flag is false keep their values; the theme pass then
     * repaints.
     */
    @Override
    public void resetDefaultColor(Context context, boolean resetBackground, boolean resetFrame, boolean resetTick, boolean resetText) {
        if (CHECKBOX_DEBUG && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            VLogger.d(TAG, "resetDefaultColor uiMode:" + context.getResources().getConfiguration().uiMode
                    + " night: " + context.getResources().getConfiguration().isNightModeActive());
        }
        // For a style colour that equalled the built-in default, initView saved no id, so this
        // takes the mapped branch again.
        if (resetBackground) {
            if (mDefaultCheckBackgroundColorResId != 0) {
                mDefaultCheckBackgroundColor = ResUtils.getColor(mContext, mDefaultCheckBackgroundColorResId);
            } else {
                mDefaultCheckBackgroundColor = VThemeIconUtils.getMappedColor(mContext, TORVIRIA_CHECKBOX_BACKGROUND_COLOR, VThemeIconUtils.getAccentColor(mContext));
            }
        }
        if (resetFrame) {
            if (mDefaultCheckFrameColorResId != 0) {
                mDefaultCheckFrameColor = ResUtils.getColor(mContext, mDefaultCheckFrameColorResId);
            } else {
                mDefaultCheckFrameColor = VThemeIconUtils.getMappedColor(mContext, TORVIRIA_CHECKBOX_FRAME_COLOR,
                        ResUtils.getColor(mContext, R.color.torviria_selection_checkbox_frame_color_rom13_5));
            }
        }
        if (resetTick) {
            if (mDefaultCheckTickColorResId != 0) {
                mDefaultCheckTickColor = ResUtils.getColor(mContext, mDefaultCheckTickColorResId);
            } else {
                mDefaultCheckTickColor = VThemeIconUtils.getMappedColor(mContext, TORVIRIA_CHECKBOX_TICK_COLOR,
                        ResUtils.getColor(mContext, R.color.torviria_selection_checkbox_tick_color_rom13_5));
            }
        }
        if (resetText) {
            setTextColor(ResUtils.getColor(mContext, R.color.torviria_selection_text_color_rom13_5));
        }
        VThemeIconUtils.setSystemColor(mContext, mFollowSystemColor, this);
    }

    /**
     * Each time the view becomes visible, the system palette is applied again while following
     * system colour, unless setVButtonDrawable marked a custom button drawable.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        logInfo("onVisibilityChanged visibility:" + visibility);
        if(!mShowSysCheckBox) {
            if (visibility == VISIBLE && mFollowSystemColor && !mHasCustomBtnDrawable) {
                VThemeIconUtils.setSystemColor(mContext, true, this);
            }
        }
    }

    /**
     * Like the other colour setters, this changes only the default; the painted colour is decided
     * by the theme pass, whose palette callbacks take the background from the palette rather than
     * from mDefaultCheckBackgroundColor.
     */
    @Override
    public void setCheckBackgroundColor(int color) {
        logInfo("setCheckBackgroundColor");
        if(!mShowSysCheckBox) {
            mDefaultCheckBackgroundColor = color;
            VThemeIconUtils.setSystemColor(mContext, mFollowSystemColor, this);
        }
    }

    @Override
    public void setCheckFrameColor(int color) {
        if(!mShowSysCheckBox) {
            mDefaultCheckFrameColor = color;
            VThemeIconUtils.setSystemColor(mContext, mFollowSystemColor, this);
        }
    }

    @Override
    public void setCheckTickColor(int color) {
        if(!mShowSysCheckBox) {
            mDefaultCheckTickColor = color;
            VThemeIconUtils.setSystemColor(mContext, mFollowSystemColor, this);
        }
    }

    @Override
    public void setCheckBackgroundAndFrameColor(int backgroundColor, int frameColor) {
        logInfo("setCheckBackgroundAndFrameColor");
        if(!mShowSysCheckBox) {
            mDefaultCheckBackgroundColor = backgroundColor;
            mDefaultCheckFrameColor = frameColor;
            VThemeIconUtils.setSystemColor(mContext, mFollowSystemColor, this);
        }
    }

    @Override
    public void setCheckBackgroundAndTickColor(int backgroundColor, int tickColor) {
        logInfo("setCheckBackgroundAndTickColor");
        if(!mShowSysCheckBox) {
            mDefaultCheckBackgroundColor = backgroundColor;
            mDefaultCheckTickColor = tickColor;
            VThemeIconUtils.setSystemColor(mContext, mFollowSystemColor, this);
        }
    }

    @Override
    public void setCheckBackgroundFrameTickColor(int backgroundColor, int frameColor, int tickColor) {
        logInfo("setCheckBackgroundFrameTickColor");
        if(!mShowSysCheckBox) {
            mDefaultCheckBackgroundColor = backgroundColor;
            mDefaultCheckFrameColor = frameColor;
            mDefaultCheckTickColor = tickColor;
            VThemeIconUtils.setSystemColor(mContext, mFollowSystemColor, this);
        }
    }

    /**
     * @Description : 用各状态drawable组装AnimatedStateListDrawable并设为按钮drawable，
     * 只有在安卓7.0及以上且两个anim drawable都非空时才有anim过渡效果，否则只有静态状态图
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void setCheckDrawable(Drawable checkOnNormal, Drawable checkOffNormal,
                                 Drawable checkOnDisable, Drawable checkOffDisable, Drawable checkOnAnim, Drawable checkOffAnim) {
        // Nothing is installed unless all four static images are non-null; in that case the
        // previous button drawable and mCurrentDrawable stay. Below API 24 the transitions are
        // left out even when both animations are given.
        AnimatedStateListDrawable asl = null;
        ArrayList<Drawable> animStateLsitList = new ArrayList<>();
        ArrayList<Drawable> animList = new ArrayList<>();
        // Off animation first, on animation second; CreateAnimatedSelector uses slot 0 for 1→2
        // (unchecking) and slot 1 for 2→1.
        if(checkOffAnim != null && checkOnAnim != null){
            animList.add(checkOffAnim);
            animList.add(checkOnAnim);
        }
        if(checkOnNormal != null && checkOffNormal != null && checkOnDisable != null && checkOffDisable != null){
            animStateLsitList.add(checkOnNormal);//选中
            animStateLsitList.add(checkOffNormal);//不选
            animStateLsitList.add(checkOnDisable);//选中禁用
            animStateLsitList.add(checkOffDisable);//不选禁用
            if(animList.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                asl = CreateAnimatedSelector(animStateLsitList, null);
            }else {
                asl = CreateAnimatedSelector(animStateLsitList, animList);
            }
        }
        if (asl != null) {
            setButtonDrawable(asl);
            //清除按钮着色，直接使用drawable本身的颜色
            setButtonTintList(null);
            if(!mHasCustomBackground){
                setBackground(null);
            }
            mCurrentDrawable = asl;
        }
        animStateLsitList.clear();
        animList.clear();
    }


    /**
     * A null button drawable means nothing is drawn, not even the text. With text, super.onDraw
     * draws both button and text except in the multi-line centred case; without text only the
     * button is drawn, at the y chosen by the vertical gravity.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        ReflectUtils.setCanvasNightMode(canvas, 0);
        Drawable buttonDrawable = null;
        // Below API 23 getButtonDrawable does not exist, so the private CompoundButton field is
        // read by reflection; any failure leaves the drawable null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            buttonDrawable = getButtonDrawable();
        } else {
            try {
                Field field = Class.forName("android.widget.CompoundButton").getDeclaredField("mButtonDrawable");
                field.setAccessible(true);
                buttonDrawable = (Drawable) field.get(this);
            } catch (Exception e) {
            }
        }
        if (buttonDrawable != null) {
            // TOP or unset gravity keeps y at 0. For example, a height of 100 with a 48 px
            // drawable gives y 52 for BOTTOM and 26 for CENTER_VERTICAL.
            int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            int drawableHeight = buttonDrawable.getIntrinsicHeight();
            int drawableWidth = buttonDrawable.getIntrinsicWidth();
            int y = 0;
            switch (verticalGravity) {
                case Gravity.BOTTOM:
                    y = getHeight() - drawableHeight;
                    break;
                case Gravity.CENTER_VERTICAL:
                    y = (getHeight() - drawableHeight) / 2;
                    // Multi-line centred text: the icon is pinned to the first line instead of the
                    // vertical middle, and the text is drawn from a cached StaticLayout; the
                    // return below skips super.onDraw so the text is not drawn twice.
                    if (!TextUtils.isEmpty(getText())
                            && getHeight() > drawableHeight && getLineCount() > 1) {
                        TextPaint textPaint = getPaint();
                        //初始化最佳y坐标
                        Paint.FontMetricsInt one = textPaint.getFontMetricsInt();
                        //获取文字内容上边距
                        int distance = one.ascent - one.top;
                        int bestY = distance + getPaddingTop();
                        bestY = Math.max(bestY, 0);
                        //先画单行状态下的状态icon
                        drawButtonDrawable(canvas, buttonDrawable, drawableHeight, drawableWidth, bestY);
                        //绘画文字
                        int textWidth = getWidth() - getPaddingStart() - getPaddingEnd() - drawableWidth;
                        // The layout is built on first use and rebuilt whenever the text differs
                        // from mPrevText.
                        if (mTextStaticLayout == null || !getText().equals(mPrevText)) {
                            mTextStaticLayout = new StaticLayout(getText().toString(), textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
                        }
                        if (mTextStaticLayout != null) {
                            // Colour and size are set on the paint before each draw, so the layout
                            // uses the current text colour.
                            textPaint.setColor(getCurrentTextColor());
                            textPaint.setTextSize(getTextSize());
                            int textX = 0;
                            // In RTL the icon sits at the right edge, as drawButtonDrawable places
                            // it, so the text starts after the end padding; in LTR it starts after
                            // the icon and the start padding.
                            if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                                textX = getPaddingEnd();
                            } else {//先将状态icon区域在正常方向下的长度考虑进来
                                textX = drawableWidth + getPaddingStart();
                            }
                            canvas.save();
                            canvas.translate(textX, 0);
                            mTextStaticLayout.draw(canvas);
                            canvas.restore();
                        }
                        return;
                    }
                    break;
            }
            if (!TextUtils.isEmpty(getText())) {
                super.onDraw(canvas);
            } else {
                drawButtonDrawable(canvas, buttonDrawable, drawableHeight, drawableWidth, y);
            }
        }
    }

    /**
     * Once multi-status mode is on, clicks leave the checked state alone, so only
     * setCheckMultiStatus changes it.
     */
    @Override
    public void toggle() {
        if (!mSkipToggle) {
            super.toggle();
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // The animations are loaded before super.setChecked so that the transition can play for
        // this very change; this needs a context, a style id, an enabled box and real or allowed
        // window focus.
        if (mContext != null && mCurrentStyleId != 0 && isEnabled() && hasWindowFocus()) {
            loadAnimRes();
        }
        if (CHECKBOX_DEBUG) {
            VLogger.d(TAG, "setChecked:" + checked + " type:" + mCurrentTypeId + " text:" + getText() + " hasWindowFocus():" + hasWindowFocus() + " hash: " + hashCode()
                    + " windowVisible:" + getWindowVisibility() + " visbile:" + getVisibility() + " mAllowLoadAnimWithoutFocus:" + mAllowLoadAnimWithoutFocus);
        }
        super.setChecked(checked);
    }

    /**
     * As an override, the allow flag also changes what platform code sees when it calls
     * hasWindowFocus on this view.
     */
    @Override
    public boolean hasWindowFocus() {
        return super.hasWindowFocus() || mAllowLoadAnimWithoutFocus;
    }

    /**
     * With CENTER gravity the icon and the text are centred as one block: width 400, icon 48 and
     * text 200 px wide give left 76. Otherwise the icon sits at the start edge, moved to the right
     * edge in RTL. The background gets the same bounds, so it follows the icon.
     */
    private void drawButtonDrawable(Canvas canvas,
                                    Drawable buttonDrawable,
                                    int drawableHeight,
                                    int drawableWidth,
                                    int top) {

        int bottom = top + drawableHeight;
        int left = 0;
        int right = drawableWidth;
        if (getGravity() == Gravity.CENTER) {
            left = (int) (getWidth() - buttonDrawable.getIntrinsicWidth() - getPaint().measureText(getText().toString())) / 2;
            right = left + buttonDrawable.getIntrinsicWidth();
        } else {
            int layoutDirection = getLayoutDirection();
            if (layoutDirection == LAYOUT_DIRECTION_RTL) {
                left = getWidth() - drawableWidth;
                right = getWidth();
            }
        }
        buttonDrawable.setBounds(left, top, right, bottom);
        Drawable background = getBackground();
        if (background != null) {
            background.setBounds(left, top, right, bottom);
        }
        buttonDrawable.draw(canvas);
    }

    /**
     * Returns -1 in system-drawable mode, since the type tables are not used there.
     */
    @Override
    public int getCurrentTypeId() {
        return mShowSysCheckBox ? -1 : mCurrentTypeId;
    }

    @Override
    public void setFollowSystemColor(boolean done){
        logInfo("setFollowSystemColor");
        if(!mShowSysCheckBox) {
            mFollowSystemColor = done;
            VThemeIconUtils.setSystemColor(mContext, mFollowSystemColor, this);
        }
    }

    /**
     * When true, setCheckDrawable keeps the current background instead of clearing it.
     */
    private boolean mHasCustomBackground;
    @Override
    public void setVBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
        mHasCustomBackground = drawable != null;
    }

    /**
     * @param drawable 传入Drawable
     * @param desc 是否视为自定义背景，为true时setCheckDrawable不会清除背景
     */
    public void setVBackgroundDrawable(Drawable drawable, boolean desc) {
        super.setBackgroundDrawable(drawable);
        mHasCustomBackground = desc;
    }

    /**
     * When true, onVisibilityChanged skips the system-colour pass; that pass can reach
     * updateColor, which would replace the button drawable with a rebuilt one.
     */
    private boolean mHasCustomBtnDrawable;
    @Override
    public void setVButtonDrawable(Drawable drawable) {
        super.setButtonDrawable(drawable);
        mHasCustomBtnDrawable = drawable != null;
    }

    /**
     * 设置按钮drawable，并指定是否视为自定义按钮drawable
     */
    @Override
    public void setVButtonDrawable(Drawable drawable, boolean desc) {
        super.setButtonDrawable(drawable);
        mHasCustomBtnDrawable = desc;
    }

    @Override
    public void disableAccessibilityNodeInfo(boolean disable) {
        mDisableAccessibility = disable;
    }

    /**
     * Told by setCheckMultiStatus only when a status change was applied.
     */
    private OnCheckedMultiStatusChangeListener mOnCheckedMultiStatusChangeListener;
    /**
     * Cached layout for multi-line centred text in onDraw; it is null until that case is first
     * drawn.
     */
    private StaticLayout mTextStaticLayout;
    private CharSequence mPrevText;
}
