/*
 * Holds the state and drawing and animation logic behind a custom button. It builds an icon, a
 * title and a lazily created subtitle inside a horizontal LinearLayout host, or uses a plain
 * Button as the title. It reads styled attributes and paints flat, stroked, filled or
 * download-progress backgrounds with per-corner radii. It also runs press, appear/disappear and
 * two-state color animations. The order of calls matters: initButtonView must run before
 * initButtonAttr, because attribute parsing writes into mView and the title view, and onDrawHelper
 * paints with whatever canvas and size it is handed. Colors and radii are kept as current/default
 * pairs: setters write both, while updateColorAndFillet and refreshNightModeColor derive the
 * current values from the defaults through VThemeIconUtils callbacks and fillet levels. Several
 * protected hooks, such as clickAnimAlphaUpdate, clickAnimValueInit and
 * updateColorAndFilletDefaultColor, are empty here and can be overridden by subclasses.
 */
package com.torviria.widget.button;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;

import com.torviria.core.utils.DeviceIdUtil;
import com.torviria.core.utils.FileUtils;
import com.torviria.core.utils.G2CornerPathUtils;
import com.torviria.core.utils.HttpClientUtils;
import com.torviria.core.utils.RomAdaptUtils;
import com.torviria.core.utils.ReflectUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.ThumbnailCache;
import com.torviria.core.utils.VLogger;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;

public class AbsButtonHelper {
    protected static final String TAG = "vbutton_5.0.2.1";

    /**
     * Values for mDrawType. onDrawHelper tests each one with its own equality check, so any of
     * these four values selects exactly one painting branch, and any other value paints nothing.
     */
    public final static int DRAW_NONE = 1; //默认的扁平风格
    public final static int DRAW_STROKE = 2; //空心按钮
    public final static int DRAW_FILL = 3; //实心按钮
    public final static int DRAW_DOWN = 4; //下载按钮
    /**
     * In the click animators mAnimType is tested as bit flags: ANIM_SCALE is bit 1 and ANIM_ALPHA
     * is bit 2. ANIM_SHADOW (4) therefore enables neither bit. ANIM_STATE (5) contains the scale
     * bit, but animateDown and animateUp return before it is read. With AUTO (0) the animators
     * still run, notify the listener and invalidate the view, but they change no view property.
     */
    public final static int AUTO = 0; //非动画风格按钮
    public final static int ANIM_SCALE = 1; //缩放
    public final static int ANIM_ALPHA = 2; //透明度
    public final static int ANIM_SHADOW = 4; //阴影
    public final static int ANIM_STATE = 5; //状态枚举按钮
    /**
     * Filled from the vButtonAnimType attribute in initButtonAttr. On a ROM version strictly
     * between 13.5 and 14 that is not Rom14Plus, and with a draw type other than DRAW_NONE,
     * neither branch assigns it, so it keeps its previous value (0 on a fresh helper).
     */
    protected int mAnimType;
    protected boolean mIsDefaultSelected;
    protected boolean mIsInterceptFastClick; //点击是否需要拦截快速点击
    protected boolean mIsInterceptStateColorComp;//状态按钮是否拦截状态颜色问题
    protected boolean mIsNeedAlpha;//需要系统颜色透明度
    protected int mStateButtonUnSelectedColor;//状态按钮未选中的按钮颜色
    protected int mStateButtonSelectedColor;//状态按钮选中的按钮颜色
    protected int mStateButtonUnSelectedTextColor;//状态按钮未选中的按钮的文字颜色
    protected int mStateButtonSelectedTextColor;//状态按钮选中的按钮的文字颜色

    protected int mStateButtonUnSelectedColorDef;//状态按钮未选中的按钮颜色
    protected int mStateButtonSelectedColorDef;//状态按钮选中的按钮颜色
    protected int mStateButtonUnSelectedTextColorDef;//状态按钮未选中的按钮的文字颜色
    protected int mStateButtonSelectedTextColorDef;//状态按钮选中的按钮的文字颜色

    protected boolean isDialogButton;//是否是窗口按钮，特殊场景
    @IntDef(value = {ANIM_SCALE, ANIM_ALPHA, ANIM_SHADOW, ANIM_STATE, AUTO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimType {
    }
    /**
     * Treated as a fraction of mViewWidth by onDrawDownLoadButton: 1 fills the whole download
     * shape and 0.25 fills a quarter. setProgress is empty here, so this class never changes it.
     */
    protected float mProgress = 1;//进度

    @IntDef(value = {DRAW_NONE, DRAW_STROKE, DRAW_FILL, DRAW_DOWN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DrawType {
    }
    private boolean mIsCoverCN;
    private LinearLayout mTitleLayout;//标题布局
    private int mSubTitleColor;//副标题颜色
    private TextView mVSubTitleView;//副标题控制器
    protected CharSequence mSubText;//副标题文字
    private int mVButtonIconViewIndex;//按钮图片位置
    /**
     * Uniform radius. It is used for the pre-Lollipop and pre-O_MR1 shapes, for a GradientDrawable
     * background, and as the radius given to G2CornerPathUtils. That helper receives the four
     * corner fields only as zero/non-zero flags.
     */
    protected int mFillet; //圆角
    protected int mLeftTopRadius; //圆角
    protected int mLeftBottomRadius; //圆角
    protected int mRightTopRadius; //圆角
    protected int mRightBottomRadius; //圆角

    /**
     * Baseline radii. setSingleFillet compares these, not the current values, against each level
     * table, and the default level copies them back. Switching fillet levels back and forth
     * therefore never compounds one mapping on top of another.
     */
    protected int mDefaultFillet; //圆角
    protected int mDefaultLeftTopRadius; //圆角
    protected int mDefaultLeftBottomRadius; //圆角
    protected int mDefaultRightTopRadius; //圆角
    protected int mDefaultRightBottomRadius; //圆角

    /**
     * Corner selectors for setFillet(int, int); any other value there sets all four corners at
     * once.
     */
    public static final int LEFT_TOP_CORNER = 1;//左上角
    public static final int LEFT_BOTTOM_CORNER = 2;//左下角
    public static final int RIGHT_TOP_CORNER = 3;//右上角
    public static final int RIGHT_BOTTOM_CORNER = 4;//右下角


    protected int mStrokeColor; //边框颜色
    /**
     * Baseline stroke color. refreshNightModeColor only re-maps the stroke when this equals the
     * previous main color, so a stroke set by the user survives a theme refresh.
     */
    protected int mDefaultStrokeColor; //系统颜色默认的颜色

    protected int mFillColor;
    protected int mDefaultFillColor;

    protected int mTextColor;
    /**
     * When non-null, the draw branches push this list to the title instead of mTextColor.
     */
    protected ColorStateList mTextColorStateList;

    protected int mDefaultTextColor;
    protected ColorStateList mDefaultTextColorStateList;

    protected float mStrokeWidth;
    /**
     * The width actually painted for DRAW_STROKE. The press animators move it between mStrokeWidth
     * and mStrokeScaleWidth, and both setStrokeWidth and initButtonAttr reset it to mStrokeWidth.
     */
    protected float mCurrentStrokeWidth;
    protected float mStrokeScaleWidth;

    /**
     * Scale targets for the press-down animation, 0.9 by default. animateUp returns the view to 1.
     */
    protected float mScaleX;
    protected float mScaleY;

    /**
     * android:maxWidth in pixels, or -1 when the attribute is absent. This class only stores and
     * returns it.
     */
    protected float mMaxWidth;

    protected int mIconResourceId;
    protected boolean mEnableAnim;
    protected int mGravity;

    /**
     * Resource ids of the XML colors, or 0 when the attribute was a literal color or missing.
     * refreshNightModeColor re-resolves non-zero ids so that night resources take effect.
     */
    protected int mDefaultTextColorResourceId;
    protected int mDefaultStrokeColorResourceId;
    protected int mDefaultFillColorResourceId;
    /**
     * Set by setEnableColor; while true, initButtonEnableAlpha no longer replaces mEnableAlpha
     * with the day/night default.
     */
    protected boolean mHasCustomEnableAlpha;

    public static final int NIGHT = 0x01;
    public static final int LIGHT = 0x02;

    /**
     * Pressed alpha target of animateDown, and the day value of the disabled alpha in
     * initButtonEnableAlpha.
     */
    protected final float mAlpha = 0.3f;

    protected float mDefaultAlpha = 1.0f; //自定义透明度
    /**
     * Alpha applied by setEnabled(false); it is recomputed in every onDrawHelper call unless
     * mHasCustomEnableAlpha is set.
     */
    protected float mEnableAlpha = 0.3f; //自定义透明度

    /**
     * End value of the "shadow" channel in animateDown, interpolated with ArgbEvaluator from
     * 0xFFFFFF. Both values carry no alpha byte.
     */
    protected final int mShadowColor = 0xB2B2B2;

    /**
     * One dp, subtracted from each corner radius of the O_MR1+ stroke path. It is converted with
     * HttpClientUtils.dpToPx when the helper is constructed, not with mContext.
     */
    protected final int stroke_fillet_offset = HttpClientUtils.dpToPx(1);

    /**
     * One paint shared by every draw branch. Each branch sets style, stroke width and color before
     * drawing, so no branch depends on what an earlier branch left behind.
     */
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    protected Context mContext;
    protected Resources mDefaultResources;
    protected View mView;
    protected TextView mVButtonTitleView;
    protected ImageView mVButtonIconView;
    protected View mVCustomIconView;

    /**
     * Initial value only; initButtonAttr overwrites it from the followColor attribute, with the
     * same call as the fallback.
     */
    protected boolean mFollowColor = VThemeIconUtils.isNightModeAdaptEnabled(); //自动跟随系统色
    protected boolean mFollowFillet; //自动跟随系统圆角
    protected boolean mIsRightIcon;//按钮图标是否在右侧
    private boolean mFollowNightSystemColor;//是否支持夜间模式下也支持系统色
    /**
     * Read once when the helper is constructed; the radii arrays and download progress use it to
     * mirror left and right.
     */
    private boolean mIsRTL = DeviceIdUtil.isRtlLayout();//是否是阿拉伯适配
    /**
     * Width used by onDrawDownLoadButton for the progress geometry. It comes only from
     * setViewWidth, so it stays 0 until that is called.
     */
    private int mViewWidth;

    /**
     * Static and shared by every instance; down and up use the same curve, and mAppearInterpolator
     * drives both fades.
     */
    static final Interpolator mDownInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1);
    static final Interpolator mUpInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1);
    static final Interpolator mAppearInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1);
    protected ValueAnimator mDownAnimator;
    protected ValueAnimator mUpAnimator;
    protected ValueAnimator mAppearAnimator;
    protected ValueAnimator mDisAppearAnimator;
    protected ValueAnimator mStateFillAnimator;
    protected ValueAnimator mStateTextAnimator;
    /**
     * Two accepted clicks must be more than this many milliseconds apart; see isFastClick.
     */
    protected static final long MIN_CLICK_DELAY = 250;
    protected long lastClickTime = 0;
    /**
     * True while a press or state animation is updating; cleared in their end and cancel
     * listeners.
     */
    protected boolean isAniming = false;

    /**
     * Reset and refilled for each shape, but replaced by a new Path whenever the G2 helper is
     * used, which is why it is not final.
     */
    protected Path mPath = new Path();
    protected Path mDownloadPathBg = new Path();
    protected Path mDownloadPathProgress = new Path();
    /**
     * Reused result of the background/progress intersection; Path.op overwrites its previous
     * contents.
     */
    protected final Path mPathOpResult = new Path();
    protected final RectF mRectF = new RectF();


    protected VButtonAnimationListener mVButtonAnimationListener;

    /**
     * Theme main color resolved in initButtonAttr. refreshNightModeColor keeps the old value and
     * compares it with the text, stroke and fill defaults to decide which of them followed the
     * theme.
     */
    protected int mButtonMainColor;

    protected int mSubFontWeight;

    /**
     * Stays at 1.0 until setTextFont runs with a font size limit, so before that only the
     * display-density test can trigger the enlarged fillet in setTextFont.
     */
    protected float mSystemFontScale = 1.0f;;

    /**
     * -1 means no limit. Any other value is handed to FontSizeLimitUtils.getLimitFontScale in
     * setTextFont.
     */
    protected int mLimitFontSize;

    /**
     * Levels returned by VThemeIconUtils.getFilletLevel and switched on in updateFillet. Any value
     * other than 0, 2 or 3 takes the default branch.
     */
    protected static final int CORNER_RADIUS_SMALL_LEVEL = 0;
    protected static final int CORNER_RADIUS_DEFAULT_LEVEL = 1;
    protected static final int CORNER_RADIUS_MEDIUM_LEVEL = 2;
    protected static final int CORNER_RADIUS_LARGE_LEVEL = 3;

    /**
     * -1 leaves the icon at the drawable's own size; any other value makes updatePosition set both
     * width and height to it.
     */
    protected int mButtonIconSize;
    protected int mButtonIconMargin;//按钮图标的margin值
    /**
     * Title text size in pixels as read from android:textSize. setTextFont rescales from this
     * value so that repeated calls do not shrink the text further.
     */
    protected float mDefaultSize;//按钮文字的原始字体大小

    /**
     * 按钮动画监听
     */
    public interface VButtonAnimationListener {
        /**
         * Called on every frame of the down animator with the animator itself, so an
         * implementation can read "scaleX", "scaleY", "strokeWidth", "alpha" or "shadow" from it.
         */
        void setAnimationDownListener(ValueAnimator valueAnimator);

        void setAnimationUpListener(ValueAnimator valueAnimator);
    }

    /**
     * Multiplies the fill alpha in the filled and download branches when mView is a Button whose
     * text color is exactly opaque #ffffff. At 1 the fill is drawn unchanged.
     */
    protected float mButtonAnimColorAlpha = 1f;
    protected String mCustomContentDescription;
    protected String mDownLoadAccessName;
    protected long mAccessAnnounceInterval = 2000;
    protected boolean hasAccessFocused = false;


    /**
     * Rounds density times dp: at density 2.75, 8 dp gives 22 px and 30 dp gives 82.5, which
     * rounds to 83 px.
     */
    public int dp2Px(Context mContext, float dp) {
        return Math.round(mContext.getResources().getDisplayMetrics().density * dp);
    }

    /**
     * When interception is enabled every call returns false, so no click is treated as fast.
     * Otherwise a click is accepted only after a gap of more than MIN_CLICK_DELAY, and only
     * accepted clicks move lastClickTime.
     */
    public boolean isFastClick() {
        if (mIsInterceptFastClick) {
            return false;
        }
        long currentTimeMs = System.currentTimeMillis();
        // With the last accepted click at 1000 ms, a click at 1200 gives a 200 ms gap, is reported
        // as fast and keeps 1000; a click at 1300 gives 300 ms and is accepted. abs covers a clock
        // that moved backwards.
        if (Math.abs(currentTimeMs - lastClickTime) > MIN_CLICK_DELAY) {
            lastClickTime = currentTimeMs;
            return false;
        }
        return true;
    }


    /**
     * 设置拦截快速点击
     *
     * @param isIntercept
     */
    public void interceptFastClick(boolean isIntercept) {
        mIsInterceptFastClick = isIntercept;
    }

    /**
     * Reads every VButton attribute into the fields and configures the title, icon, subtitle and
     * host view. mView and mVButtonTitleView must already exist, which initButtonView provides.
     * Text and fill colors are set before the state-button colors, because those fall back to
     * them.
     */
    public void initButtonAttr(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (VLogger.debugEnabled) {
            VLogger.debugTagD(TAG, "initButtonAttr");
        }
        // On adaptable ROMs the given context and standard styled attributes are used; otherwise
        // ResMapManager supplies both the context and the typed array, and mContext keeps that
        // mapped context for all later resource lookups.
        boolean isAdaptable = RomAdaptUtils.isAdaptable(context);
        TypedArray typedArray;
        if (isAdaptable) {
            mContext = context;
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.VButton, defStyleAttr, defStyleRes);
        } else {
            mContext = ResMapManager.byRomVer(context);
            typedArray = ResMapManager.obtainTypedArray(mContext, attrs, R.styleable.VButton, defStyleAttr, defStyleRes);
        }
        // Recomputed with mContext so that it matches dp2Px results; updateFillet and setTextFont
        // later compare radii against this exact value.
        mDefaultFilletRom13 = dp2Px(mContext, 30);
        // Uses the non-short-circuit &, so both operands are evaluated; the result is true only
        // when the attribute (default true) and ROM adaptability are both true.
        boolean adapted = typedArray.getBoolean(R.styleable.VButton_vAutoApplyTheme, true) & isAdaptable;
        mIsRightIcon = typedArray.getBoolean(R.styleable.VButton_vIsRightIcon, false);
        mFollowNightSystemColor = typedArray.getBoolean(R.styleable.VButton_vFollowNightSystemColor, false);
        mLimitFontSize = typedArray.getInt(R.styleable.VButton_vlimitFontSize, -1);
        mScaleX = typedArray.getFloat(R.styleable.VButton_scaleX, 0.9f);
        mScaleY = typedArray.getFloat(R.styleable.VButton_scaleY, 0.9f);
        mMaxWidth = typedArray.getDimension(R.styleable.VButton_android_maxWidth, -1f);
        mDefaultAlpha = typedArray.getFloat(R.styleable.VButton_android_alpha, 1f);
        // Resting and painted stroke widths start equal, 3 dp by default; the press animation
        // later shrinks the painted one toward strokeScaleWidth (2 dp by default).
        mCurrentStrokeWidth = mStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.VButton_strokeWidth, dp2Px(mContext, 3));
        mStrokeScaleWidth = typedArray.getDimensionPixelSize(R.styleable.VButton_strokeScaleWidth, dp2Px(mContext, 2));
        // The 30 dp default doubles as a marker: a fillet equal to it counts as untouched in the
        // old-ROM check below and in the level tables.
        mDefaultFillet = mFillet = typedArray.getDimensionPixelSize(R.styleable.VButton_fillet, mDefaultFilletRom13);
        mMaxLine = typedArray.getInt(R.styleable.VButton_android_maxLines, 2);
        mSubTitleColor = typedArray.getColor(R.styleable.VButton_vSubTextColor, mContext.getResources().getColor(VButtonResUtils.getSubTitleColor()));
        // Stored only when the attribute is present, so that a null here means no custom
        // description was given.
        if (typedArray.hasValue(R.styleable.VButton_android_contentDescription)) {
            mCustomContentDescription = typedArray.getString(R.styleable.VButton_android_contentDescription);
        }
        // Title text options are applied only when a title view exists; each one is changed only
        // when its attribute is present, leaving the TextView's own defaults otherwise.
        if (mVButtonTitleView != null) {
            mVButtonTitleView.setMaxLines(mMaxLine);
            if (typedArray.hasValue(R.styleable.VButton_android_singleLine)) {
                mVButtonTitleView.setSingleLine(typedArray.getBoolean(R.styleable.VButton_android_singleLine, false));
            }
            if (typedArray.hasValue(R.styleable.VButton_android_marqueeRepeatLimit)) {
                mVButtonTitleView.setMarqueeRepeatLimit(typedArray.getInt(R.styleable.VButton_android_marqueeRepeatLimit, -1));
            }
            if (typedArray.hasValue(R.styleable.VButton_android_focusable)) {
                mVButtonTitleView.setFocusable(typedArray.getBoolean(R.styleable.VButton_android_focusable, false));
            }
            if (typedArray.hasValue(R.styleable.VButton_android_focusableInTouchMode)) {
                mVButtonTitleView.setFocusableInTouchMode(typedArray.getBoolean(R.styleable.VButton_android_focusableInTouchMode, false));
            }
            if (typedArray.hasValue(R.styleable.VButton_android_ellipsize)) {
                // Maps the android:ellipsize enum: 1 start, 2 middle, 3 end, 4 marquee. 0 or any
                // other value leaves the ellipsize unchanged.
                switch (typedArray.getInt(R.styleable.VButton_android_ellipsize, 0)) {
                    case 1:
                        mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.START);
                        break;
                    case 2:
                        mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                        break;
                    case 3:
                        mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.END);
                        break;
                    case 4:
                        mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        // A marquee only scrolls on a selected or focused TextView, so the title
                        // is selected here.
                        mVButtonTitleView.setSelected(true);
                        break;
                }
            }
        }
        // Below ROM 13 (and not Rom14Plus) a fillet left at the 30 dp default becomes 12 dp, and a
        // minimum height above 40 dp is lowered to 40 dp.
        if (!ReflectUtils.isRom14Plus() && RomVersionUtils.getRomVersion(mContext) < 13 && mDefaultFillet == mDefaultFilletRom13) {
            mDefaultFillet = mFillet = dp2Px(mContext, 12);
            if (mView.getMinimumHeight() > dp2Px(mContext, 40)) {
                setMinHeight(dp2Px(mContext, 40));
            }
        }
        // Each corner falls back to the uniform fillet, so all four follow it unless set
        // individually. Current and default values start out equal.
        mDefaultLeftTopRadius = mLeftTopRadius = typedArray.getDimensionPixelSize(R.styleable.VButton_vLeftTopRadius, mDefaultFillet);
        mDefaultLeftBottomRadius = mLeftBottomRadius = typedArray.getDimensionPixelSize(R.styleable.VButton_vLeftBottomRadius, mDefaultFillet);
        mDefaultRightTopRadius = mRightTopRadius = typedArray.getDimensionPixelSize(R.styleable.VButton_vRightTopRadius, mDefaultFillet);
        mDefaultRightBottomRadius = mRightBottomRadius = typedArray.getDimensionPixelSize(R.styleable.VButton_vRightBottomRadius, mDefaultFillet);
        VLogger.debugTagD(TAG,getButtonTextView().getText()+"======"+"mDefaultLeftTopRadius+"+mDefaultLeftTopRadius+",mDefaultLeftBottomRadius="+mDefaultLeftBottomRadius+",mDefaultRightTopRadius="+mDefaultRightTopRadius+",mDefaultRightBottomRadius="+mDefaultRightBottomRadius);
        mDefaultStrokeColorResourceId = typedArray.getResourceId(R.styleable.VButton_strokeColor, 0);
        // Falls back to the field's initial value, 2 (DRAW_STROKE), when the attribute is absent.
        mDrawType = typedArray.getInt(R.styleable.VButton_drawType, mDrawType);
        // On Rom14Plus the accent comes from resources and depends on whether the button is a flat
        // text button; otherwise VThemeIconUtils supplies it.
        int accentColor = ReflectUtils.isRom14Plus() ? mContext.getResources().getColor(mDrawType == DRAW_NONE ? VButtonResUtils.getTextButtonMainColor() : VButtonResUtils.getButtonMainColor()) : VThemeIconUtils.getAccentColor(mContext);
        mButtonMainColor = adapted ? mContext.getResources().getColor(VButtonResUtils.getButtonMainColor()) : VThemeIconUtils.getMappedColor(mContext, "torviria.button.main_color", accentColor);
        // Adapted buttons ignore a custom strokeColor attribute and always use the main color;
        // non-adapted ones honor it.
        mStrokeColor = adapted ? mButtonMainColor : typedArray.getColor(R.styleable.VButton_strokeColor, mButtonMainColor);
        mDefaultStrokeColor = mStrokeColor;
        mFillColor = typedArray.getColor(R.styleable.VButton_fillColor, mButtonMainColor);
        mDefaultFillColor = mFillColor;

        // On adapted buttons any fill that is not one of the three fixed resource fills (gray,
        // fill-alpha, default) is replaced by the main color, so a custom literal fill is dropped.
        if ((adapted && mFillColor != mContext.getResources().getColor(VButtonResUtils.getGrayFillColor()) && mDefaultFillColor != mContext.getResources().getColor(VButtonResUtils.getFillAlphaColor())) && (mDefaultFillColor != mContext.getResources().getColor(VButtonResUtils.getDefaultFillColor()))) {
            mDefaultFillColor = mFillColor = mButtonMainColor;
        }
        mDefaultFillColorResourceId = typedArray.getResourceId(R.styleable.VButton_fillColor, 0);
        mEnableAnim = typedArray.getBoolean(R.styleable.VButton_enableAnim, true);
        int fontWeightValue = ThumbnailCache.getWeightValue(mContext, VButtonResUtils.getFontWeightResId());
        int subFontWeightValue = ThumbnailCache.getWeightValue(mContext, VButtonResUtils.getSubFontWeightResId());
        setFontWeight(typedArray.getInteger(R.styleable.VButton_fontWeight, fontWeightValue));
        mSubFontWeight = typedArray.getInteger(R.styleable.VButton_subFontWeight, subFontWeightValue);

        mButtonIconMargin = typedArray.getDimensionPixelSize(R.styleable.VButton_vbuttonIconMargin, dp2Px(mContext, 8));
        mButtonIconSize = typedArray.getDimensionPixelSize(R.styleable.VButton_iconSize, -1);//默认以图片的原始宽高显示

        // getDimensionPixelSize returns pixels with any sp font scaling already applied. The
        // fallback 16 is raw pixels, not sp.
        mDefaultSize = (float) typedArray.getDimensionPixelSize(R.styleable.VButton_android_textSize, 16);
        // Set in pixels so that the value already scaled for fonts is not scaled again;
        // setTextFont below may replace it with a limited size.
        mVButtonTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) typedArray.getDimensionPixelSize(R.styleable.VButton_android_textSize, 16));
        setTextFont();
        mVButtonTitleView.setIncludeFontPadding(typedArray.getBoolean(R.styleable.VButton_android_includeFontPadding, true));
        // In a Chinese locale the font padding is turned off, whatever the includeFontPadding
        // attribute said.
        if (TextUtils.equals(mContext.getResources().getConfiguration().locale.getLanguage(), "zh")) {
            mVButtonTitleView.setIncludeFontPadding(false);
        }
        // Default press style: alpha on ROM 14 and above, on Rom14Plus, or for flat buttons; scale
        // on ROM 13.5 and below for the other draw types.
        if (RomVersionUtils.getRomVersion(mContext) >= 14 || mDrawType == DRAW_NONE || ReflectUtils.isRom14Plus()) {
            mAnimType = typedArray.getInt(R.styleable.VButton_vButtonAnimType, ANIM_ALPHA);
        } else if (RomVersionUtils.getRomVersion(mContext) <= 13.5f && mDrawType != DRAW_NONE) {
            mAnimType = typedArray.getInt(R.styleable.VButton_vButtonAnimType, ANIM_SCALE);
        }

        // A layout resource is inflated into a custom icon view; any other resource is loaded as a
        // drawable. If inflation throws, the drawable path is tried instead.
        mIconResourceId = typedArray.getResourceId(R.styleable.VButton_icon, 0);
        if (mIconResourceId != 0) {
            try {
                if ("layout".equals(mContext.getResources().getResourceTypeName(mIconResourceId))) {
                    setCustomIconView(LayoutInflater.from(mContext).inflate(mIconResourceId, null, false));
                } else {
                    setIcon(typedArray.getDrawable(R.styleable.VButton_icon));
                }
            } catch (Exception e) {
                if (VLogger.debugEnabled) {
                    VLogger.debugTagE(TAG, "setCustomIconView error " + mContext.getResources().getResourceName(mIconResourceId), e);
                }
                setIcon(typedArray.getDrawable(R.styleable.VButton_icon));
            }
        }


        setText(typedArray.getString(R.styleable.VButton_android_text));
        setSubText(typedArray.getString(R.styleable.VButton_vSubText));
        // Dialog buttons get 1 dp of extra bottom padding on the title and, further down, fall
        // back to the main color for text.
        isDialogButton = typedArray.getBoolean(R.styleable.VButton_isDialogButton, false);
        if (isDialogButton) {
            mVButtonTitleView.setPadding(mVButtonTitleView.getPaddingLeft(), mVButtonTitleView.getPaddingTop(), mVButtonTitleView.getPaddingRight(), mVButtonTitleView.getPaddingBottom() + dp2Px(mContext, 1));
        }
        mDefaultTextColorResourceId = typedArray.getResourceId(R.styleable.VButton_android_textColor, 0);

        // Fallback chain for the text color: the android:textColor attribute, then the mapped
        // "torviria.button.text_color", whose default is the main color for dialog buttons, the
        // text-button color for flat buttons and the default button text color otherwise.
        mDefaultTextColor = typedArray.getColor(R.styleable.VButton_android_textColor, VThemeIconUtils.getMappedColor(mContext, "torviria.button.text_color", isDialogButton ? mButtonMainColor : mContext.getResources().getColor(mDrawType == DRAW_NONE ? VButtonResUtils.getTextButtonMainColor() : VButtonResUtils.getButtonDefaultTextColor())));
        mTextColor = mDefaultTextColor;
        // As with fill, an adapted button whose text color is none of the three fixed resource
        // colors gets the draw-type default instead.
        if (adapted && mTextColor != mContext.getResources().getColor(VButtonResUtils.getDefaultFillTextColor()) && (mDefaultTextColor != mContext.getResources().getColor(VButtonResUtils.getFillAlphaTextColor())) && (mDefaultTextColor != mContext.getResources().getColor(VButtonResUtils.getButtonDefaultTextColor()))) {
            mDefaultTextColor = mContext.getResources().getColor(mDrawType == DRAW_NONE ? VButtonResUtils.getTextButtonMainColor() : VButtonResUtils.getButtonDefaultTextColor());
            mTextColor = mDefaultTextColor;
        }
        setTextColor(mDefaultTextColor);

        mFollowColor = typedArray.getBoolean(R.styleable.VButton_followColor, VThemeIconUtils.isNightModeAdaptEnabled());
        mFollowFillet = typedArray.getBoolean(R.styleable.VButton_followFillet, VThemeIconUtils.isDayModeAdaptEnabled());
        mIsNeedAlpha = typedArray.getBoolean(R.styleable.VButton_vfollowColorAlpha, true);
        // The host's enabled state comes from android:enabled, defaulting to true.
        mView.setEnabled(typedArray.getBoolean(R.styleable.VButton_android_enabled, true));

        // State-button colors fall back to the normal fill and text colors for the unselected
        // state and to the main color for selected text. The selected fill has no fallback and
        // defaults to 0 (transparent).
        mStateButtonUnSelectedColor = typedArray.getColor(R.styleable.VButton_stateButtonDefaultColor, mDefaultFillColor);
        mStateButtonUnSelectedColorDef = mStateButtonUnSelectedColor;
        mStateButtonSelectedColor = typedArray.getColor(R.styleable.VButton_stateButtonSelectedColor, 0);
        mStateButtonSelectedColorDef = mStateButtonSelectedColor;
        mStateButtonUnSelectedTextColor = typedArray.getColor(R.styleable.VButton_stateButtonDefaultTextColor, mDefaultTextColor);
        mStateButtonUnSelectedTextColorDef = mStateButtonUnSelectedTextColor;
        mStateButtonSelectedTextColor = typedArray.getColor(R.styleable.VButton_stateButtonSelectedTextColor, mButtonMainColor);
        mStateButtonSelectedTextColorDef = mStateButtonSelectedTextColor;
        // A state button starts out in its unselected colors; initStateButton below switches it to
        // the selected ones if stateButtonDefaultSelected is set.
        if (mAnimType == ANIM_STATE) {
            mFillColor = mStateButtonUnSelectedColorDef;
            mDefaultFillColor = mFillColor;
            mTextColor = mStateButtonUnSelectedTextColorDef;
            mDefaultTextColor = mTextColor;
            setTextColor(mStateButtonUnSelectedTextColorDef);
            setFillColor(mFillColor);
        }
        mIsDefaultSelected = typedArray.getBoolean(R.styleable.VButton_stateButtonDefaultSelected, false);
        mIsInterceptFastClick = typedArray.getBoolean(R.styleable.VButton_isInterceptFastClick, false);
        mIsInterceptStateColorComp = typedArray.getBoolean(R.styleable.VButton_isInterceptStateColorComp, false);

        mIsCoverCN = typedArray.getBoolean(R.styleable.VButton_vIsCoverCN, false);
        mGravity = typedArray.getInt(R.styleable.VButton_android_gravity, -1);
        // Every attribute read comes before this call, so the array is released once.
        typedArray.recycle();

        // A LinearLayout host otherwise skips its own drawing; this keeps the draw pass running so
        // the background shapes can be painted.
        mView.setWillNotDraw(false);
        initStateButton();

        initStateButtonTextMarquee(mIsCoverCN);
        clickAnimValueInit();
        // Moves the icon after the title: children [icon, titleLayout] are removed from index 0
        // twice, then re-added as [titleLayout, icon].
        if (mIsRightIcon && mView instanceof LinearLayout) {
            View view1 = ((LinearLayout) mView).getChildAt(0);
            View view2 = ((LinearLayout) mView).getChildAt(1);
            ((LinearLayout) mView).removeViewAt(0);
            ((LinearLayout) mView).removeViewAt(0);
            ((LinearLayout) mView).addView(view2, 0);
            ((LinearLayout) mView).addView(view1, 1);
        }
        if (mGravity != -1 && mView instanceof LinearLayout) {
            ((LinearLayout) mView).setGravity(mGravity);
        }
    }

    /**
     * Night mode uses 0.4 and day mode 0.3 for disabled buttons, unless setEnableColor fixed a
     * custom value.
     */
    protected void initButtonEnableAlpha() {
        if (!mHasCustomEnableAlpha) {
            mEnableAlpha = VThemeIconUtils.isNightMode(mContext) ? 0.4f : mAlpha;
        }
    }

    protected int mMaxLine;

    /**
     * Only ever switches into the selected colors; when not selected it changes nothing, so the
     * unselected colors must already be in mFillColor and mTextColor.
     */
    protected void initStateButton() {
        if (VLogger.debugEnabled) {
            VLogger.debugTagD(TAG, "initStateButton mIsDefaultSelected=" + mIsDefaultSelected + ",text=" + getButtonTextView().getText());
        }
        if (mIsDefaultSelected && mAnimType == ANIM_STATE) {
            mFillColor = mStateButtonSelectedColor;
            mTextColor = mStateButtonSelectedTextColor;
            adapterButtonColor(mVButtonTitleView, mStateButtonSelectedTextColor);
        }
    }

    /**
     * 初始化状态按钮的跑马灯
     *
     * @param isCoverCN 是否完全覆盖中文环境
     */
    public void initStateButtonTextMarquee(boolean isCoverCN) {
        // State buttons are one line with an end ellipsis; a touch listener switches the title to
        // marquee on each press.
        if (mAnimType == ANIM_STATE) {
            if (mVButtonTitleView != null) {
                mVButtonTitleView.setMaxLines(1);
                mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.END);

                // The listener is installed outside the CN country setting when the host is a
                // LinearLayout, or whenever isCoverCN is true. setOnTouchListener replaces any
                // earlier listener on the view.
                if ((!TextUtils.equals(mContext.getResources().getConfiguration().locale.getCountry(), "CN") && mView instanceof LinearLayout) || isCoverCN) {
                    mView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                setMarquee();
                                mView.requestFocus();
                            }
                            // Returning false leaves the touch unconsumed, so normal click
                            // handling still runs after the marquee is set.
                            return false;
                        }
                    });
                }
            }
        }
    }

    /**
     * Must be called before initButtonAttr. For a LinearLayout host it adds the hidden icon view
     * and a vertical title layout holding the hidden title, each only if not yet created. For a
     * Button host the Button itself becomes the title view and no icon or subtitle is created.
     */
    public void initButtonView(View button) {
        this.mView = button;
        if (button instanceof LinearLayout) {
            ((LinearLayout) button).setOrientation(LinearLayout.HORIZONTAL);
            ((LinearLayout) mView).setGravity(Gravity.CENTER);
            if (mVButtonIconView == null) {
                /**
                 * Icon
                 */
                mVButtonIconView = new ImageView(((LinearLayout) button).getContext());
                mVButtonIconView.setId(R.id.vbutton_icon);
                mVButtonIconView.setVisibility(View.GONE);
                LinearLayout.LayoutParams imageParams
                        = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // Failures while adding the icon view are only logged; the icon field stays set
                // either way.
                try {
                    if (mVButtonIconView != null) {
                        ((LinearLayout) mView).addView(mVButtonIconView, imageParams);
                    }
                } catch (Exception e) {
                    VLogger.debugTagD(TAG, "mIconView init error:" + e.toString());
                }
            }
            if (mTitleLayout == null) {
                mTitleLayout = new LinearLayout(((LinearLayout) button).getContext());
                mTitleLayout.setOrientation(LinearLayout.VERTICAL);
                mTitleLayout.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams imageParams
                        = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );
                ((LinearLayout) mView).addView(mTitleLayout, imageParams);
            }
            /**
             * TextView
             */
            if (mVButtonTitleView == null) {
                mVButtonTitleView = new TextView(((LinearLayout) button).getContext());
                mVButtonTitleView.setMaxLines(2);
                mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.END);
                mVButtonTitleView.setId(R.id.vbutton_title);
                mVButtonTitleView.setVisibility(View.GONE);
                mVButtonTitleView.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams imageParams
                        = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );
                mTitleLayout.addView(mVButtonTitleView, imageParams);
            }
        } else if (button instanceof Button) {
            mVButtonTitleView = (Button) button;
        }
        // Empty here; subclasses can override it.
        initAccessibilityDelegate();
    }

    protected void initAccessibilityDelegate() {

    }

    /**
     * Screen-reader speech counts as on only when accessibility and touch exploration are both
     * enabled; a missing manager returns false.
     */
    public boolean readAccessibilityServicesStatus(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (am != null) {
            boolean isAccessibilityEnabled = am.isEnabled(); // 是否有触摸浏览、读屏类插件开启
            boolean isExploreByTouchEnabled = am.isTouchExplorationEnabled(); // 系统屏幕阅读开关是否开启
            return isAccessibilityEnabled && isExploreByTouchEnabled; // 读屏插件开启且系统读屏开关打开才为开启状态
        }

        return false;
    }

    protected void onProgressAccessiblityAnnounce() {
    }

    /**
     * Recomputes colors and radii, lets subclasses reset click values, then shows mDefaultAlpha
     * when enabled or mEnableAlpha when disabled. The view's own enabled flag is not changed here.
     */
    public void setEnabled(boolean enabled) {
        updateColorAndFillet();
        clickAnimValueInit();
        mView.setAlpha(enabled ? mDefaultAlpha : mEnableAlpha);
        mView.invalidate();
    }

    protected void clickAnimValueInit() {

    }

    @DrawType
    protected int mDrawType = 2;

    /**
     * Paints the background for the current draw type and pushes the current text color to the
     * title on every pass. The enabled alpha is refreshed first, so a day/night switch is picked
     * up at the next draw.
     */
    public void onDrawHelper(Canvas canvas, int viewWidth, int viewHeight, boolean returnToDefault) {
        initButtonEnableAlpha();
        float offset = mStrokeWidth / 2f;
        boolean isG2PathEnabled;
        // Smooth G2 corners are used only when the fillet is small next to the view. For a 300×120
        // view the limit is 120/2.6 ≈ 46.2, so a 36 px fillet uses G2 and a 90 px fillet uses a
        // plain rounded rectangle.
        if (mFillet < Math.min(viewWidth, viewHeight) / 2.6) {
            isG2PathEnabled = true;
        } else {
            isG2PathEnabled = false;
        }
        if (mDrawType == DRAW_FILL) {
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setStrokeWidth(0);
            int canvasColor = mFillColor;
            // Color.parseColor("#ffffff") is opaque white, so the text color must match including
            // its alpha before the fill alpha factor applies.
            if (mView instanceof Button && mTextColor == Color.parseColor("#ffffff")) {
                canvasColor = getDisableColor(mFillColor, mButtonAnimColorAlpha);
            }
            if (mTextColorStateList != null) {
                adapterButtonColor(mVButtonTitleView, mTextColorStateList);
            } else {
                adapterButtonColor(mVButtonTitleView, mTextColor);
            }
            mPaint.setColor(canvasColor);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mPath.reset();
                // addRoundRect takes x/y pairs for top-left, top-right, bottom-right and
                // bottom-left. In RTL each left radius trades places with the matching right
                // radius, so the shape is mirrored.
                float[] radii = new float[]{
                        mIsRTL ? mRightTopRadius : mLeftTopRadius,
                        mIsRTL ? mRightTopRadius : mLeftTopRadius,
                        mIsRTL ? mLeftTopRadius : mRightTopRadius,
                        mIsRTL ? mLeftTopRadius : mRightTopRadius,
                        mIsRTL ? mLeftBottomRadius : mRightBottomRadius,
                        mIsRTL ? mLeftBottomRadius : mRightBottomRadius,
                        mIsRTL ? mRightBottomRadius : mLeftBottomRadius,
                        mIsRTL ? mRightBottomRadius : mLeftBottomRadius
                };
                // The plain path honors every radius value, while the G2 path uses mFillet for all
                // corners and only turns individual corners on or off.
                if (!isG2PathEnabled) {
                    mPath.addRoundRect(new RectF(0, 0, viewWidth, viewHeight), radii, Path.Direction.CW);
                } else {
                    if (mIsRTL) {
                        mPath = G2CornerPathUtils.getG2RoundCornerPath(0, 0, viewWidth, viewHeight, mFillet, mRightTopRadius != 0, mLeftTopRadius != 0, mDefaultLeftBottomRadius != 0, mRightBottomRadius != 0);
                    } else {
                        mPath = G2CornerPathUtils.getG2RoundCornerPath(0, 0, viewWidth, viewHeight, mFillet, mLeftTopRadius != 0, mRightTopRadius != 0, mRightBottomRadius != 0, mLeftBottomRadius != 0);
                    }
                }

            } else {
                mPath.reset();
                mRectF.set(0, 0, viewWidth, viewHeight);
                mPath.addRoundRect(mRectF, mFillet, mFillet, Path.Direction.CW);
            }
            canvas.drawPath(mPath, mPaint);
        }

        // The text takes the stroke color, so an outlined button's border and label always match.
        if (mDrawType == DRAW_STROKE) {
            int canvasColor = mStrokeColor;
            if (VLogger.debugEnabled) {
                VLogger.debugTagD(TAG, getButtonTextView().getText() + ",color=" + Integer.toHexString(canvasColor));
            }
            adapterButtonColor(mVButtonTitleView, canvasColor);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mCurrentStrokeWidth);
            mPaint.setColor(canvasColor);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Before O_MR1 the stroke is a round rect with a uniform radius of mFillet minus 3
                // px; per-corner radii are not drawn on those versions.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                    canvas.drawRoundRect(offset, offset, viewWidth - offset, viewHeight - offset,
                            mFillet - 3, mFillet - 3,
                            mPaint);
                } else {
                    mPath.reset();
                    // The stroke is centered on the inset rectangle (offset = half the width, so
                    // 1.5 px for a 3 px stroke). Each radius is reduced by 1 dp so that the curve
                    // follows the smaller outline.
                    float[] radii = new float[]{
                            mLeftTopRadius - stroke_fillet_offset,
                            mLeftTopRadius - stroke_fillet_offset,
                            mRightTopRadius - stroke_fillet_offset,
                            mRightTopRadius - stroke_fillet_offset,
                            mRightBottomRadius - stroke_fillet_offset,
                            mRightBottomRadius - stroke_fillet_offset,
                            mLeftBottomRadius - stroke_fillet_offset,
                            mLeftBottomRadius - stroke_fillet_offset
                    };
                    if (!isG2PathEnabled) {
                        mPath.addRoundRect(new RectF(offset, offset, viewWidth - offset, viewHeight - offset), radii, Path.Direction.CW);
                    } else {
                        mPath = G2CornerPathUtils.getG2RoundCornerPath(offset, offset, viewWidth - offset, viewHeight - offset, mFillet, mLeftTopRadius != 0, mRightTopRadius != 0, mRightBottomRadius != 0, mLeftBottomRadius != 0);
                    }
                    canvas.drawPath(mPath, mPaint);
                }

            } else {
                mPath.reset();
                mRectF.set(offset, offset, viewWidth - offset, viewHeight - offset);
                mPath.addRoundRect(mRectF, mFillet, mFillet, Path.Direction.CW);
                canvas.drawPath(mPath, mPaint);
            }
        }

        if (mDrawType == DRAW_NONE) {
            if (mTextColorStateList != null) {
                adapterButtonColor(mVButtonTitleView, mTextColorStateList);
            } else {
                adapterButtonColor(mVButtonTitleView, mTextColor);
            }
        }
        if (mDrawType == DRAW_DOWN) {
            onDrawDownLoadButton(canvas, viewWidth, viewHeight, isG2PathEnabled);
        }
    }

    /**
     * Draws the gray track over the full size, then the filled part in the fill color (scaled by
     * mButtonAnimColorAlpha as in DRAW_FILL) clipped to the same shape.
     */
    protected void onDrawDownLoadButton(Canvas canvas, int viewWidth, int viewHeight, boolean isG2PathEnabled) {

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0);
        int canvasColor = mFillColor;
        if (mView instanceof Button && mTextColor == Color.parseColor("#ffffff")) {
            canvasColor = getDisableColor(mFillColor, mButtonAnimColorAlpha);
        }
        if (mTextColorStateList != null) {
            adapterButtonColor(mVButtonTitleView, mTextColorStateList);
        } else {
            adapterButtonColor(mVButtonTitleView, mTextColor);
        }
        // The track always uses the gray fill resource, whatever fill color is set.
        mPaint.setColor(mContext.getResources().getColor(VButtonResUtils.getGrayFillColor()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPath.reset();
            float[] radii = new float[]{
                    mLeftTopRadius,
                    mLeftTopRadius,
                    mRightTopRadius,
                    mRightTopRadius,
                    mRightBottomRadius,
                    mRightBottomRadius,
                    mLeftBottomRadius,
                    mLeftBottomRadius
            };
            if (!isG2PathEnabled) {
                mPath.addRoundRect(new RectF(0, 0, viewWidth, viewHeight), radii, Path.Direction.CW);
            } else {
                mPath = G2CornerPathUtils.getG2RoundCornerPath(0, 0, viewWidth, viewHeight, mFillet, mLeftTopRadius != 0, mRightTopRadius != 0, mRightBottomRadius != 0, mLeftBottomRadius != 0);
            }

        } else {
            mPath.reset();
            mRectF.set(0, 0, (float) (viewWidth), (float) (viewHeight));
            mPath.addRoundRect(mRectF, mFillet, mFillet, Path.Direction.CW);
        }
        canvas.drawPath(mPath, mPaint);
        mPaint.setColor(canvasColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The progress shape is a full-width copy of the background shifted by the unfilled
            // part. With mViewWidth 200 and progress 0.25, left is -150 and right is 50, so only
            // its rounded right end shows after the intersection.
            mPath.reset();
            // 进度区域与背景区域取交集，得到已完成部分
            float progressLeft = -(mViewWidth - mViewWidth * mProgress);
            float progressRight = mViewWidth * mProgress;
            mDownloadPathBg = G2CornerPathUtils.getG2RoundCornerPath(0, 0, mViewWidth, viewHeight, mFillet, mLeftTopRadius != 0, mRightTopRadius != 0, mRightBottomRadius != 0, mLeftBottomRadius != 0);
            // RTL shifts the copy to the right instead: left 150, right 350 for the same numbers,
            // leaving the filled part at the right edge.
            if (mIsRTL) {
                progressLeft = (mViewWidth- mViewWidth * mProgress);
                progressRight = mViewWidth * 2 - mViewWidth * mProgress;
            }
            mDownloadPathProgress = G2CornerPathUtils.getG2RoundCornerPath(progressLeft, 0, progressRight, viewHeight, mFillet, mLeftTopRadius != 0, mRightTopRadius != 0, mRightBottomRadius != 0, mLeftBottomRadius != 0);
            // Intersecting keeps the filled part inside the background's rounded outline, so its
            // outer corners match the track exactly.
            mPathOpResult.op(mDownloadPathBg, mDownloadPathProgress, Path.Op.INTERSECT);
            canvas.drawPath(mPathOpResult, mPaint);
            if (VLogger.debugEnabled) {
                VLogger.debugTagD(TAG, "mDownloadPathBg bgLeft:" + 0 + ",bgRight:" + mViewWidth + ",mDownloadPathProgress progressLeft:" + progressLeft + ",progressRight:" + progressRight + " progress:" + mProgress);
            }
        } else {
            mPath.reset();
            mRectF.set(0, 0, (float) (viewWidth), (float) (viewHeight));
            mPath.addRoundRect(mRectF, mFillet, mFillet, Path.Direction.CW);
            canvas.drawPath(mPath, mPaint);
        }
    }

    /**
     * The percent is applied to the existing alpha. For opaque colors, 10 gives round(25.5)=26, so
     * alpha 255×26/255 = 26; 20 gives 51. A half-transparent alpha of 128 at 10 gives 13.
     */
    public int changeOpacity(int color, int percent) {
        int alphaValue = (int) (Math.round(percent * 2.55));
        double alpha = Color.alpha(color) * (alphaValue / 255.0);
        return Color.argb((int) (Math.round(alpha)), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Keeps the RGB and scales only the alpha byte. Alpha 255 at factor 0.5 gives (int)127.5 =
     * 127; the shift into the top byte may make the int negative, which is still a valid ARGB
     * value.
     */
    protected int getDisableColor(int color, float alpha) {
        int rgb = 0x00ffffff & color;
        int alphaBits = (int) (Color.alpha(color) * alpha) << 24;
        return rgb | alphaBits;
    }

    /**
     * 设置拖动标题文字
     */
    public void setMarquee() {
        // Only state buttons switch to marquee. Repeats are limited to 3, and focus plus single
        // line are required for TextView to scroll.
        if (mAnimType == ANIM_STATE) {
            if (mVButtonTitleView != null) {
                mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                mVButtonTitleView.setMarqueeRepeatLimit(3);
                mVButtonTitleView.setFocusable(true);
                mVButtonTitleView.setSingleLine(true);
                mVButtonTitleView.setFocusableInTouchMode(true);
            }
        }
    }

    /**
     * 设置是否覆盖中文环境（默认不覆盖）
     *
     * @param isCoverCN
     */
    public void setMarqueeIsCoverCN(boolean isCoverCN) {
        // Re-runs the marquee setup, so changing the flag can install the touch listener where it
        // was skipped before.
        mIsCoverCN = isCoverCN;
        initStateButtonTextMarquee(isCoverCN);
    }

    /**
     * 获取状态按钮选中是返回值为true
     *
     * @return
     */
    public boolean getStateDefaultSelected() {
        // Selection is inferred from the current fill: if the selected and unselected fills are
        // equal, this always reports true.
        return mFillColor == mStateButtonSelectedColor;
    }

    /**
     * 状态按钮点击声明动画
     *
     * @param startFillColor
     * @param endFillColor
     * @param startTextColor
     * @param endTextColor
     */
    public void stateButtonClickAnim(int startFillColor, int endFillColor, int startTextColor, int endTextColor) {
        // A second state toggle within the fast-click window is dropped entirely, leaving colors
        // and selection unchanged.
        if (isFastClick()) {
            VLogger.debugTagD(TAG, "stateButtonClickAnim isFastClick");
            return;
        }
        // Each channel animates only when its current color equals the expected start, unless
        // mIsInterceptStateColorComp forces it. This stops a reset from animating a button that is
        // already reset.
        if (mFillColor == startFillColor || mIsInterceptStateColorComp) {
            // ObjectAnimator resolves the property "FillColor" to this helper's setFillColor(int),
            // so every frame also rewrites mDefaultFillColor and invalidates the view.
            mStateFillAnimator = ObjectAnimator.ofInt(this, "FillColor", new int[]{startFillColor, endFillColor});
            mStateFillAnimator.setDuration(200);
            mStateFillAnimator.setInterpolator(mDownInterpolator);
            mStateFillAnimator.setEvaluator(new ArgbEvaluator());
            // On finish the exact end color is stored. When a screen reader is on and the end fill
            // is the selected color, the selected-state text is announced.
            mStateFillAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mFillColor = endFillColor;
                    isAniming = false;
                    if (readAccessibilityServicesStatus(mContext)) {
                        if (mFillColor == mStateButtonSelectedColor) {
                            mView.announceForAccessibility(ThumbnailCache.getAccessibilityText(mContext, VButtonResUtils.getSelectStateStr()));
                        }
                    }
                }
            });
            mStateFillAnimator.start();
            isAniming = true;
        }

        if (mTextColor == startTextColor || mIsInterceptStateColorComp) {
            // "TextColor" resolves to setTextColor(int), which pushes each interpolated color to
            // the title view.
            mStateTextAnimator = ObjectAnimator.ofInt(this, "TextColor", new int[]{startTextColor, endTextColor});
            mStateTextAnimator.setDuration(200);
            mStateTextAnimator.setInterpolator(mDownInterpolator);
            mStateTextAnimator.setEvaluator(new ArgbEvaluator());
            mStateTextAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mTextColor = endTextColor;
                    adapterButtonColor(mVButtonTitleView, mTextColor);
                    isAniming = false;
                }
            });
            mStateTextAnimator.start();
            isAniming = true;
        }
    }

    /**
     * 状态按钮点击声明动画
     */
    public void stateButtonClickAnim() {
        VLogger.debugTagD(TAG, "stateButtonClickAnim");
        // Animates from unselected to selected, then marks the state as selected. initStateButton
        // then writes the selected colors into the fields right away, while the animators keep
        // updating through the setters.
        stateButtonClickAnim(mStateButtonUnSelectedColor, mStateButtonSelectedColor, mStateButtonUnSelectedTextColor, mStateButtonSelectedTextColor);
        setStateDefaultSelected(true);
    }

    /**
     * 状态按钮选中动画复原
     */
    public void stateButtonResetAnim() {
        VLogger.debugTagD(TAG, "stateButtonResetAnim");
        stateButtonClickAnim(mStateButtonSelectedColor, mStateButtonUnSelectedColor, mStateButtonSelectedTextColor, mStateButtonUnSelectedTextColor);
        // Undoes the marquee that a touch may have enabled, returning the title to one line with
        // an end ellipsis.
        mVButtonTitleView.setMaxLines(1);
        mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.END);
        setStateDefaultSelected(false);
    }

    /**
     * 状态按钮选中的状态
     *
     * @param mIsDefaultSelected
     */
    public void setStateDefaultSelected(boolean mIsDefaultSelected) {
        // Selecting applies the selected colors immediately; deselecting only changes the flag,
        // because initStateButton never writes unselected colors.
        this.mIsDefaultSelected = mIsDefaultSelected;
        initStateButton();
    }

    /**
     * 状态按钮设置背景颜色和文字颜色
     *
     * @param mStateButtonUnSelectedColor     状态按钮未选中的按钮颜色
     * @param mStateButtonSelectedColor       状态按钮选中的按钮颜色
     * @param mStateButtonUnSelectedTextColor 状态按钮未选中的按钮的文字颜色
     * @param mStateButtonSelectedTextColor   状态按钮选中的按钮的文字颜色
     */
    public void setStateButtonColor(int mStateButtonUnSelectedColor, int mStateButtonSelectedColor, int mStateButtonUnSelectedTextColor, int mStateButtonSelectedTextColor) {
        // Passing 0 for any color keeps that color's current value, so callers can change a single
        // state color.
        this.mStateButtonUnSelectedColor = mStateButtonUnSelectedColor == 0 ? this.mStateButtonUnSelectedColor : mStateButtonUnSelectedColor;
        mStateButtonUnSelectedColorDef = this.mStateButtonUnSelectedColor;
        this.mStateButtonSelectedColor = mStateButtonSelectedColor == 0 ? this.mStateButtonSelectedColor : mStateButtonSelectedColor;
        mStateButtonSelectedColorDef = this.mStateButtonSelectedColor;
        this.mStateButtonUnSelectedTextColor = mStateButtonUnSelectedTextColor == 0 ? this.mStateButtonUnSelectedTextColor : mStateButtonUnSelectedTextColor;
        mStateButtonUnSelectedTextColorDef = this.mStateButtonUnSelectedTextColor;
        this.mStateButtonSelectedTextColor = mStateButtonSelectedTextColor == 0 ? this.mStateButtonSelectedTextColor : mStateButtonSelectedTextColor;
        mStateButtonSelectedTextColorDef = this.mStateButtonSelectedTextColor;
        // Running state animators are ended rather than cancelled, so their end listeners first
        // store their own end colors; the new colors are applied just after.
        if (mStateFillAnimator != null) {
            if (mStateFillAnimator.isStarted()) {
                mStateFillAnimator.end();
            }
        }
        if (mStateTextAnimator != null) {
            if (mStateTextAnimator.isStarted()) {
                mStateTextAnimator.end();
            }
        }
        // setFillColor also stores the color as the default fill and skips invalidation when
        // nothing changed.
        setFillColor(mIsDefaultSelected ? mStateButtonSelectedColorDef : mStateButtonUnSelectedColorDef);
        setTextColor(mIsDefaultSelected ? mStateButtonSelectedTextColorDef : mStateButtonUnSelectedTextColorDef);
    }

    public int getStateButtonSelectedColor() {
        return mStateButtonSelectedColor;
    }

    public void disAppearAnim() {
        // The fade-out animator is built once and reused; its listeners hide the view and release
        // download resources when the fade completes.
        if (mDisAppearAnimator == null) {
            mDisAppearAnimator = new ValueAnimator();
            mDisAppearAnimator.setDuration(250);
            mDisAppearAnimator.setInterpolator(mAppearInterpolator);
            mDisAppearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mView.setAlpha((Float) animation.getAnimatedValue("alpha"));
                }
            });
            mDisAppearAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Clickability is recomputed from isLoadingAnimRunning at both start and end,
                    // so taps are blocked while either fade is running.
                    mView.setClickable(!isLoadingAnimRunning());
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mView.setClickable(!isLoadingAnimRunning());
                    mView.setVisibility(View.GONE);
                    destroyDownLoadHandler();
                }
            });
        }
        // Starts from the current view alpha, or from the fade-in's current value if it is
        // running, so reversing mid-fade does not jump.
        float startValue = mView.getAlpha();
        if (mAppearAnimator != null) {
            if (mAppearAnimator.isRunning()) {
                startValue = (float) mAppearAnimator.getAnimatedValue("alpha");
                mAppearAnimator.cancel();
            }
        }
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", startValue, 0.0f);
        mDisAppearAnimator.setValues(alpha);
        mDisAppearAnimator.start();
    }

    public void destroyDownLoadHandler() {

    }

    public void appearAnim() {
        if (mAppearAnimator == null) {
            mAppearAnimator = new ValueAnimator();
            mAppearAnimator.setDuration(250);
            mAppearAnimator.setInterpolator(mAppearInterpolator);
            mAppearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mView.setAlpha((Float) animation.getAnimatedValue("alpha"));
                }
            });
            mAppearAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mView.setVisibility(View.VISIBLE);
                    mView.setClickable(!isLoadingAnimRunning());
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mView.setClickable(!isLoadingAnimRunning());
                    // A hover-enter event is sent after the fade-in so that accessibility services
                    // notice the button has reappeared.
                    mView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                }
            });
        }
        // A fade-in normally starts from fully transparent, and picks up from the fade-out's
        // current value if that is still running.
        float startValue = 0f;
        if (mDisAppearAnimator != null) {

            if (mDisAppearAnimator.isRunning()) {
                startValue = (float) mDisAppearAnimator.getAnimatedValue("alpha");
                mDisAppearAnimator.cancel();
            }
        }
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", startValue, 1.0f);
        mAppearAnimator.setValues(alpha);
        mAppearAnimator.start();

    }

    public void animateDown() {
        // State buttons have no press animation; their feedback comes from stateButtonClickAnim.
        if (mAnimType == ANIM_STATE) {
            return;
        }
        if (mDownAnimator == null) {
            mDownAnimator = new ValueAnimator();
            mDownAnimator.setDuration(200);
            mDownAnimator.setInterpolator(mDownInterpolator);
            mDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Scaling pivots on the view center (width >> 1, so 241 for a 483 px width)
                    // and animates the painted stroke width together with the scale.
                    if ((ANIM_SCALE & mAnimType) != 0) {
                        mView.setPivotX(mView.getWidth() >> 1);
                        mView.setPivotY(mView.getHeight() >> 1);
                        mView.setScaleX((Float) animation.getAnimatedValue("scaleX"));
                        mView.setScaleY((Float) animation.getAnimatedValue("scaleY"));
                        mCurrentStrokeWidth = (float) animation.getAnimatedValue("strokeWidth");
                    }
                    // The alpha channel is forwarded to clickAnimAlphaUpdate only while the view
                    // is enabled, so disabled buttons keep their disabled alpha.
                    if ((ANIM_ALPHA & mAnimType) != 0) {
                        if (mView.isEnabled()) {
                            clickAnimAlphaUpdate(animation);
                        }
                    }

                    if (mVButtonAnimationListener != null) {
                        mVButtonAnimationListener.setAnimationDownListener(animation);
                    }
                    isAniming = true;
                    mView.invalidate();
                }
            });
            mDownAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    isAniming = false;
                }

                public void onAnimationEnd(Animator animation) {
                    isAniming = false;
                }
            });
        }
        // Default start values are the resting state: scale 1, the full stroke, the resting alpha
        // and a shadow of 0xFFFFFF.
        float startValueX = 1;
        float startValueY = 1;
        float stokeValue = mStrokeWidth;
        float alphaValue = clickAnimDownAlpha();
        int shadowValue = 0xFFFFFF;
        // If the release animation is still running, the press starts from its current frame and
        // cancels it, so fast taps reverse smoothly instead of snapping back to rest.
        if (mUpAnimator != null) {
            if (mUpAnimator.isRunning()) {
                startValueX = (float) mUpAnimator.getAnimatedValue("scaleX");
                startValueY = (float) mUpAnimator.getAnimatedValue("scaleY");
                stokeValue = (float) mUpAnimator.getAnimatedValue("strokeWidth");
                alphaValue = (float) mUpAnimator.getAnimatedValue("alpha");
                shadowValue = (int) mUpAnimator.getAnimatedValue("shadow");
                mUpAnimator.cancel();
            }
        }
        // Targets: mScaleX/mScaleY (0.9 by default), mStrokeScaleWidth, mAlpha (0.3) and
        // mShadowColor. The shadow uses ArgbEvaluator so each color byte is interpolated
        // separately.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", startValueX, mScaleX);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", startValueY, mScaleY);
        PropertyValuesHolder stoke = PropertyValuesHolder.ofFloat("strokeWidth", stokeValue, mStrokeScaleWidth);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", alphaValue, mAlpha);
        PropertyValuesHolder shadow = PropertyValuesHolder.ofInt("shadow", shadowValue, mShadowColor);
        shadow.setEvaluator(new ArgbEvaluator());
        mDownAnimator.setValues(scaleX, scaleY, stoke, alpha, shadow);
        mDownAnimator.start();
    }

    /**
     * Resting alpha used as the press start and release end; subclasses can override it.
     */
    protected float clickAnimDownAlpha() {
        return mDefaultAlpha;
    }

    protected void clickAnimAlphaUpdate(ValueAnimator animation) {

    }

    /**
     * Every corner whose baseline equals oldFillet takes newFillet; other corners keep their
     * current value. At density 3, mapping 12 dp (36 px) to 4 dp turns a 36 px default corner into
     * 12 px and leaves a 90 px one alone.
     */
    protected void setSingleFillet(int oldFillet, int newFillet) {
        if (mDefaultFillet == oldFillet) {
            mFillet = newFillet;
        }
        if (mDefaultLeftTopRadius == oldFillet) {
            mLeftTopRadius = newFillet;
        }
        if (mDefaultLeftBottomRadius == oldFillet) {
            mLeftBottomRadius = newFillet;
        }
        if (mDefaultRightTopRadius == oldFillet) {
            mRightTopRadius = newFillet;
        }
        if (mDefaultRightBottomRadius == oldFillet) {
            mRightBottomRadius = newFillet;
        }
        VLogger.debugTagD(TAG, getButtonTextView().getText() + " mLeftTopRadius=" + mLeftTopRadius + ",mLeftBottomRadius=" + mLeftBottomRadius + ",mRightTopRadius=" + mRightTopRadius + ",mRightBottomRadius=" + mRightBottomRadius);
    }

    public void updateFillet() {


        // Corner radii follow the system fillet level only when mFollowFillet is set; otherwise
        // only the invalidate at the end runs.
        int mRadiusLevel = VThemeIconUtils.getFilletLevel();
        if (VLogger.debugEnabled) {
            VLogger.debugTagD(TAG, getButtonTextView().getText() + " mDefaultFillet=" + mDefaultFillet + ",dp2Px(mContext,30)=" + mDefaultFilletRom13 + ",level=" + mRadiusLevel + ",mFollowFillet=" + mFollowFillet);
        }
        if (mFollowFillet) {
            switch (mRadiusLevel) {
                case CORNER_RADIUS_SMALL_LEVEL: {
                    if (mAnimType == ANIM_STATE) {
                        // State buttons use their own table with 18 dp and 8 dp baselines; other
                        // buttons map 30 dp, 23 dp and 12 dp baselines. Baselines not in the table
                        // keep their radius.
                        setSingleFillet(dp2Px(mContext, 18), dp2Px(mContext, 6));
                        setSingleFillet(dp2Px(mContext, 8), dp2Px(mContext, 4));
                    } else {
                        setSingleFillet(mDefaultFilletRom13, dp2Px(mContext, 10));
                        setSingleFillet(dp2Px(mContext, 23), dp2Px(mContext, 7));
                        setSingleFillet(dp2Px(mContext, 12), dp2Px(mContext, 4));
                    }
                }
                break;
                case CORNER_RADIUS_MEDIUM_LEVEL: {
                    if (mAnimType == ANIM_STATE) {
                        setSingleFillet(dp2Px(mContext, 18), dp2Px(mContext, 25));
                        setSingleFillet(dp2Px(mContext, 8), dp2Px(mContext, 11));
                    } else {
                        setSingleFillet(mDefaultFilletRom13, dp2Px(mContext, 42));
                        setSingleFillet(dp2Px(mContext, 23), dp2Px(mContext, 32));
                        setSingleFillet(dp2Px(mContext, 12), dp2Px(mContext, 17));
                    }
                }
                break;
                case CORNER_RADIUS_LARGE_LEVEL:{
                    if (mAnimType == ANIM_STATE) {
                        setSingleFillet(dp2Px(mContext, 18), dp2Px(mContext, 35));
                        setSingleFillet(dp2Px(mContext, 8), dp2Px(mContext, 16));
                    } else {
                        setSingleFillet(mDefaultFilletRom13, dp2Px(mContext, 59));
                        setSingleFillet(dp2Px(mContext, 23), dp2Px(mContext, 45));
                        setSingleFillet(dp2Px(mContext, 12), dp2Px(mContext, 24));
                    }
                }
                break;
                case CORNER_RADIUS_DEFAULT_LEVEL:
                // The default level, and any unknown level, restores all five baseline radii.
                default: {
                    mLeftTopRadius = mDefaultLeftTopRadius;
                    mLeftBottomRadius = mDefaultLeftBottomRadius;
                    mRightTopRadius = mDefaultRightTopRadius;
                    mRightBottomRadius = mDefaultRightBottomRadius;
                    mFillet = mDefaultFillet;
                    VLogger.debugTagD(TAG, getButtonTextView().getText() + " mLeftTopRadius=" + mLeftTopRadius + ",mLeftBottomRadius=" + mLeftBottomRadius + ",mRightTopRadius=" + mRightTopRadius + ",mRightBottomRadius=" + mRightBottomRadius);
                }
                break;
            }

            // A GradientDrawable background gets mFillet as its radius. mutate() stops the change
            // from reaching other views that share the drawable's state.
            if (mView != null && mView.getBackground() instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = ((GradientDrawable) mView.getBackground().mutate());
                if (gradientDrawable != null) {
                    gradientDrawable.setCornerRadius(mFillet);
                    mView.setBackground(gradientDrawable);
                }
            } else {
                if (mVButtonTitleView != null && mVButtonTitleView.getBackground() instanceof GradientDrawable) {
                    GradientDrawable gradientDrawable = ((GradientDrawable) mVButtonTitleView.getBackground().mutate());
                    if (gradientDrawable != null) {
                        gradientDrawable.setCornerRadius(mFillet);
                        mView.setBackground(gradientDrawable);
                    }
                }
            }
        }
        // Invalidates even when radii are not followed, so color changes made just before in
        // updateColorAndFillet are redrawn.
        mView.invalidate();
    }

    public int getViewWidth() {
        return mViewWidth;
    }

    public void setViewWidth(int mViewWidth) {
        this.mViewWidth = mViewWidth;
    }

    /**
     * Lets VThemeIconUtils.setSystemColor pick one callback for the current ROM and mode (pre-14
     * colors, day or night system palette, dynamic color, or default), then always applies fillet
     * levels.
     */
    public void updateColorAndFillet() {
        if (VLogger.debugEnabled) {
            VLogger.debugTagD(TAG, "mFollowColor=" + mFollowColor + ",getFollowSystemColor=" + VThemeIconUtils.isNightModeAdaptEnabled() + ",mFollowNightSystemColor=" + mFollowNightSystemColor);
        }
        // Read before the callbacks run and handed to updateColorRom13 from the pre-14 callback.
        int colorMode = VThemeIconUtils.getSystemColorMode();
        VThemeIconUtils.getFilletLevel();
        VThemeIconUtils.setSystemColor(mContext, mFollowColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setSystemColorRom13AndLess(float colorDepth) {
                if (VLogger.debugEnabled) {
                    VLogger.debugTagD(TAG, "setSystemColorRom13AndLess");
                }
                updateColorRom13(colorMode);
                initStateButton();
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] colors) {
                if (VLogger.debugEnabled) {
                    VLogger.debugTagD(TAG, "setSystemColorByDayModeRom14");
                }

                // For state buttons each of the four state colors is recomputed from its baseline.
                // The current fill and text are then picked by the current selection, inferred
                // from whether the fill equals the old selected color.
                if (mAnimType == ANIM_STATE) {
                    mStateButtonSelectedColor = fillColorSys4_0(colors, mStateButtonSelectedColorDef, mStateButtonSelectedColor);
                    mStateButtonUnSelectedColor = fillColorSys4_0(colors, mStateButtonUnSelectedColorDef, mStateButtonUnSelectedColor);
                    mStateButtonSelectedTextColor = textColorSys4_0(colors, mStateButtonSelectedTextColorDef, mStateButtonSelectedTextColor);
                    mStateButtonUnSelectedTextColor = textColorSys4_0(colors, mStateButtonUnSelectedTextColorDef, mStateButtonUnSelectedTextColor);
                    if (getStateDefaultSelected()) {
                        mFillColor = mStateButtonSelectedColor;
                        mTextColor = mStateButtonSelectedTextColor;
                    } else {
                        mFillColor = mStateButtonUnSelectedColor;
                        mTextColor = mStateButtonUnSelectedTextColor;
                    }
                    initStateButton();
                } else {
                    // Day palette: the stroke takes colors[2]. The fill takes it too unless the
                    // current fill's RGB is exactly #ffffff; the checks below can then override
                    // that choice.
                    mStrokeColor = colors[2];
                    if (Color.rgb(
                            Color.red(mFillColor),
                            Color.green(mFillColor),
                            Color.blue(mFillColor)) != Color.parseColor("#ffffff")) {
                        mFillColor = colors[2];
                    }
                    // Override order: a fully transparent default fill stays transparent; the gray
                    // resource fill takes colors[12]; a translucent custom fill (not the main
                    // color) takes colors[2] at 10 % opacity when mIsNeedAlpha is set.
                    if (Color.alpha(mDefaultFillColor) == 0) {
                        mFillColor = mDefaultFillColor;
                    } else if (mDefaultFillColor == mContext.getResources().getColor(VButtonResUtils.getGrayFillColor())) {
                        mFillColor = colors[12];
                    } else if (mDefaultFillColor != mContext.getResources().getColor(VButtonResUtils.getButtonMainColor()) && Color.alpha(mDefaultFillColor) != 255 && mIsNeedAlpha) {
                        mFillColor = colors[2];
                        mFillColor = changeOpacity(mFillColor, 10);
                    }
                    // The text follows the stroke only when the default text RGB is not #ffffff,
                    // #333333 or #000000; alpha is ignored in these comparisons.
                    if (Color.rgb(
                            Color.red(mDefaultTextColor),
                            Color.green(mDefaultTextColor),
                            Color.blue(mDefaultTextColor)) != Color.parseColor("#ffffff") && Color.rgb(
                            Color.red(mDefaultTextColor),
                            Color.green(mDefaultTextColor),
                            Color.blue(mDefaultTextColor)) != Color.parseColor("#333333") && Color.rgb(
                            Color.red(mDefaultTextColor),
                            Color.green(mDefaultTextColor),
                            Color.blue(mDefaultTextColor)) != Color.parseColor("#000000")) {
                        adapterButtonColor(mVButtonTitleView, mStrokeColor);
                        mTextColor = mStrokeColor;
                    }
                }
            }

            @Override
            public void setSystemColorNightModeRom14(int[] colors) {
                if (VLogger.debugEnabled) {
                    VLogger.debugTagD(TAG, "setSystemColorNightModeRom14");
                }

                if (mAnimType == ANIM_STATE) {
                    mStateButtonSelectedColor = fillColorSysNight4_0(colors, mStateButtonSelectedColorDef, mStateButtonSelectedColor);
                    mStateButtonUnSelectedColor = fillColorSysNight4_0(colors, mStateButtonUnSelectedColorDef, mStateButtonUnSelectedColor);

                    mStateButtonSelectedTextColor = textColorSysNight4_0(colors, mStateButtonSelectedTextColorDef, mStateButtonSelectedTextColor, mStateButtonSelectedColor);
                    mStateButtonUnSelectedTextColor = textColorSysNight4_0(colors, mStateButtonUnSelectedTextColorDef, mStateButtonUnSelectedTextColor, mStateButtonUnSelectedColor);
                    if (getStateDefaultSelected()) {
                        mFillColor = mStateButtonSelectedColor;
                        mTextColor = mStateButtonSelectedTextColor;
                    } else {
                        mFillColor = mStateButtonUnSelectedColor;
                        mTextColor = mStateButtonUnSelectedTextColor;
                    }
                    initStateButton();
                } else {
                    // Night palette: the stroke takes colors[1]. Unlike the day branch, the
                    // #ffffff test here looks at the default fill, not the current fill.
                    mStrokeColor = colors[1];
                    if (Color.rgb(
                            Color.red(mDefaultFillColor),
                            Color.green(mDefaultFillColor),
                            Color.blue(mDefaultFillColor)) != Color.parseColor("#ffffff")) {
                        mFillColor = colors[1];
                    }
                    if (Color.alpha(mDefaultFillColor) == 0) {
                        mFillColor = mDefaultFillColor;
                    } else if (mDefaultFillColor == mContext.getResources().getColor(VButtonResUtils.getGrayFillColor())) {
                        // The gray fill takes colors[12] at 12 % opacity; for an opaque palette
                        // color, round(30.6)=31 gives alpha 31.
                        mFillColor = changeOpacity(mFillColor = colors[12], 12);
                    } else if (mDefaultFillColor != mContext.getResources().getColor(VButtonResUtils.getButtonMainColor()) && mDefaultFillColor != VThemeIconUtils.darkenColor(mContext.getResources().getColor(VButtonResUtils.getButtonMainColor())) && mDefaultFillColor != VThemeIconUtils.darkenColor(Color.parseColor("#579CF8")) && Color.alpha(mDefaultFillColor) != 255 && mIsNeedAlpha) {
                        mFillColor = VThemeIconUtils.isSingleColorList(colors) ? colors[1] : colors[2];
                        mFillColor = changeOpacity(mFillColor, 20);
                    }
                    if (Color.rgb(
                            Color.red(mDefaultTextColor),
                            Color.green(mDefaultTextColor),
                            Color.blue(mDefaultTextColor)) != Color.parseColor("#ffffff") && Color.rgb(
                            Color.red(mDefaultTextColor),
                            Color.green(mDefaultTextColor),
                            Color.blue(mDefaultTextColor)) != Color.parseColor("#333333") && Color.rgb(
                            Color.red(mDefaultTextColor),
                            Color.green(mDefaultTextColor),
                            Color.blue(mDefaultTextColor)) != Color.parseColor("#000000")) {
                        adapterButtonColor(mVButtonTitleView, mStrokeColor);
                        mTextColor = mStrokeColor;
                    } else if (Color.rgb(
                            Color.red(mDefaultTextColor),
                            Color.green(mDefaultTextColor),
                            Color.blue(mDefaultTextColor)) == Color.parseColor("#ffffff") && Color.rgb(
                            Color.red(mFillColor),
                            Color.green(mFillColor),
                            Color.blue(mFillColor)) == Color.parseColor("#ffffff") && Color.rgb(
                            Color.red(mDefaultTextColor),
                            Color.green(mDefaultTextColor),
                            Color.blue(mDefaultTextColor)) != Color.parseColor("#000000") && VThemeIconUtils.isSingleColorList(colors)) {
                        // White text on a white fill with a single-color palette would be
                        // invisible, so the text switches to #000000.
                        mTextColor = Color.parseColor("#000000");
                        adapterButtonColor(mVButtonTitleView, mTextColor);
                    } else {
                        // Any other case restores the default text color, undoing an earlier
                        // palette color.
                        mTextColor = mDefaultTextColor;
                    }
                }

            }

            @Override
            public void setMyDynamicColorNightMode() {
                if (VLogger.debugEnabled) {
                    VLogger.debugTagD(TAG, "setMyDynamicColorNightMode");
                }

                updateColorAndFilletMyDynamicColorNightMode();
            }

            @Override
            public void setMyDynamicColor() {
                if (VLogger.debugEnabled) {
                    VLogger.debugTagD(TAG, "setMyDynamicColor");
                }

                updateColorAndFilletMyDynamicColor();
            }

            @Override
            public void setViewDefaultColor() {
                if (VLogger.debugEnabled) {
                    VLogger.debugTagD(TAG, "setViewDefaultColor");
                }

                updateColorAndFilletDefaultColor();
            }
        }, mFollowNightSystemColor ? 1 : 0);

        // Runs after every color path, so radii are refreshed even when the color callback changes
        // nothing.
        updateFillet();
    }


    /**
     * Empty here; it is called from the default-color callback and can be overridden by
     * subclasses.
     */
    protected void updateColorAndFilletDefaultColor() {

    }

    // 状态按钮在系统色下的文字颜色（日间模式）
    protected int textColorSys4_0(int[] colors, int defColor, int textColor) {
        // A state text color is adapted when the default fill is not transparent on a non-flat
        // button, or when the text differs from the unselected text color. It becomes colors[2]
        // unless its baseline RGB is #ffffff, #333333 or #000000.
        if ((Color.alpha(mDefaultFillColor) != 0 && getDrawType() != DRAW_NONE) || textColor != mStateButtonUnSelectedTextColor) {
            return Color.rgb(
                    Color.red(defColor),
                    Color.green(defColor),
                    Color.blue(defColor)) != Color.parseColor("#ffffff") && Color.rgb(
                    Color.red(defColor),
                    Color.green(defColor),
                    Color.blue(defColor)) != Color.parseColor("#333333") && Color.rgb(
                    Color.red(defColor),
                    Color.green(defColor),
                    Color.blue(defColor)) != Color.parseColor("#000000") ? colors[2] : textColor;
        }
        return textColor;
    }

    // 状态按钮在系统色下的文字颜色（夜间模式）
    protected int textColorSysNight4_0(int[] colors, int defColor, int textColor, int bgColor) {
        // Same test as the day version. A colored baseline becomes colors[1] and is pushed to the
        // title at once. White text on a white background with a single-color palette also becomes
        // colors[1]. Otherwise the text is unchanged.
        if ((Color.alpha(mDefaultFillColor) != 0 && getDrawType() != DRAW_NONE) || textColor != mStateButtonUnSelectedTextColor) {
            if (Color.rgb(
                    Color.red(defColor),
                    Color.green(defColor),
                    Color.blue(defColor)) != Color.parseColor("#ffffff") && Color.rgb(
                    Color.red(defColor),
                    Color.green(defColor),
                    Color.blue(defColor)) != Color.parseColor("#333333") && Color.rgb(
                    Color.red(defColor),
                    Color.green(defColor),
                    Color.blue(defColor)) != Color.parseColor("#000000")) {
                adapterButtonColor(mVButtonTitleView, colors[1]);
                textColor = colors[1];
            } else if (Color.rgb(
                    Color.red(defColor),
                    Color.green(defColor),
                    Color.blue(defColor)) == Color.parseColor("#ffffff") && Color.rgb(
                    Color.red(bgColor),
                    Color.green(bgColor),
                    Color.blue(bgColor)) == Color.parseColor("#ffffff") && Color.rgb(
                    Color.red(defColor),
                    Color.green(defColor),
                    Color.blue(defColor)) != Color.parseColor("#000000") && VThemeIconUtils.isSingleColorList(colors)) {
                textColor = colors[1];
                adapterButtonColor(mVButtonTitleView, textColor);
            }
            return textColor;
        }
        return textColor;
    }


    protected void updateColorAndFilletMyDynamicColor() {
    }

    protected void updateColorAndFilletMyDynamicColorNightMode() {
    }


    /**
     * Initialized when the helper is constructed with HttpClientUtils.dpToPx(30) and recomputed
     * with dp2Px in initButtonAttr; radii equal to it count as the untouched 30 dp default.
     */
    private int mDefaultFilletRom13 = HttpClientUtils.dpToPx(30);

    // 状态按钮在系统色下的填充色（rom13及以下）
    protected int fillColorSys3_0(int defColor, int bgColor, int fillColor) {
        // Side effect: the stroke takes the primary color even though this method only returns a
        // fill.
        mStrokeColor = defColor;
        // Transparent, gray and state-fill baselines keep the given fill. A translucent custom
        // baseline takes the primary color at 10 % when alpha is wanted. Anything else takes the
        // primary color outright.
        if (Color.alpha(bgColor) == 0 || bgColor == mContext.getResources().getColor(VButtonResUtils.getGrayFillColor()) || bgColor == mContext.getResources().getColor(VButtonResUtils.getStateFillColor())) {
            return fillColor;
        } else if (bgColor != mContext.getResources().getColor(VButtonResUtils.getButtonMainColor()) && Color.alpha(bgColor) != 255 && mIsNeedAlpha) {
            fillColor = changeOpacity(defColor, 10);
        } else {
            fillColor = defColor;
        }
        return fillColor;
    }

    // 状态按钮在系统色下的填充色（日间模式）
    protected int fillColorSys4_0(int[] colors, int bgColor, int fillColor) {
        // Returns a fully transparent baseline unchanged. Neutral baselines (gray, state fill or
        // #1FFFFFFF) take colors[5] at 4 % for state buttons, which gives alpha 10 for an opaque
        // color, and colors[12] otherwise.
        int systemColor = colors[2];
        if (Color.alpha(bgColor) != 0) {
            if (bgColor == mContext.getResources().getColor(VButtonResUtils.getGrayFillColor()) || bgColor == mContext.getResources().getColor(VButtonResUtils.getStateFillColor()) || bgColor == Color.parseColor("#1FFFFFFF")) {
                if (mAnimType == ANIM_STATE) {
                    fillColor = changeOpacity(colors[5], 4);
                } else {
                    fillColor = colors[12];
                }
            } else if (bgColor != mContext.getResources().getColor(VButtonResUtils.getButtonMainColor()) && Color.alpha(bgColor) != 255 && mIsNeedAlpha) {
                // When colors[2] equals this one fixed value, state buttons use 30 % opacity
                // instead of 10 %, both for translucent baselines and, below, for opaque ones.
                if (mAnimType == ANIM_STATE && colors[2] == 0xFF443E3E) {
                    fillColor = colors[2];
                    fillColor = changeOpacity(fillColor, 30);
                } else {
                    fillColor = colors[2];
                    fillColor = changeOpacity(fillColor, 10);
                }
            } else if (mAnimType == ANIM_STATE && colors[2] == 0xFF443E3E) {
                fillColor = colors[2];
                fillColor = changeOpacity(fillColor, 30);
            } else {
                fillColor = systemColor;
            }
        } else {
            fillColor = bgColor;
        }
        return fillColor;
    }


    // 状态按钮在系统色下的填充色（夜间模式）
    protected int fillColorSysNight4_0(int[] colors, int bgColor, int fillColor) {
        // Night counterpart: transparent baselines are returned unchanged, neutral ones take
        // colors[12] at 12 %, and opaque main-color fills take colors[1], or 30 % of it for
        // single-color state buttons.
        int systemColor = colors[1];
        if (Color.alpha(bgColor) != 0) {
            if (bgColor == mContext.getResources().getColor(VButtonResUtils.getGrayFillColor()) || bgColor == mContext.getResources().getColor(VButtonResUtils.getStateFillColor()) || bgColor == Color.parseColor("#1FFFFFFF")) {
                fillColor = changeOpacity(colors[12], 12);
            } else if (bgColor != mContext.getResources().getColor(VButtonResUtils.getButtonMainColor()) && bgColor != VThemeIconUtils.darkenColor(mContext.getResources().getColor(VButtonResUtils.getButtonMainColor())) && bgColor != VThemeIconUtils.darkenColor(Color.parseColor("#579CF8")) && Color.alpha(bgColor) != 255 && mIsNeedAlpha) {
                // For translucent custom baselines a multi-color palette uses colors[2] at 10 %; a
                // single-color palette uses colors[1], at 30 % for state buttons and 20 %
                // otherwise.
                if (!VThemeIconUtils.isSingleColorList(colors)) {
                    fillColor = changeOpacity(colors[2], 10);
                } else if (mAnimType == ANIM_STATE) {
                    fillColor = changeOpacity(colors[1], 30);
                } else {
                    fillColor = changeOpacity(colors[1], 20);
                }
            } else if (mAnimType == ANIM_STATE && VThemeIconUtils.isSingleColorList(colors)) {
                fillColor = colors[1];
                fillColor = changeOpacity(fillColor, 30);
            } else {
                fillColor = systemColor;
            }
        } else {
            fillColor = bgColor;
        }
        return fillColor;
    }

    // 状态按钮在系统色下的文字颜色（rom13及以下）
    protected int textColorSys3_0(int color, int defColor, int textColor) {
        // Pre-14 text rule with the same gate as textColorSys4_0: a colored baseline takes the
        // primary color, which is also pushed to the title, while a neutral one keeps its text
        // color.
        if ((Color.alpha(mDefaultFillColor) != 0 && getDrawType() != DRAW_NONE) || textColor != mStateButtonUnSelectedTextColor) {
            if (Color.rgb(
                    Color.red(defColor),
                    Color.green(defColor),
                    Color.blue(defColor)) != Color.parseColor("#ffffff") && Color.rgb(
                    Color.red(defColor),
                    Color.green(defColor),
                    Color.blue(defColor)) != Color.parseColor("#333333") && Color.rgb(
                    Color.red(defColor),
                    Color.green(defColor),
                    Color.blue(defColor)) != Color.parseColor("#000000")) {
                adapterButtonColor(mVButtonTitleView, color);
                return color;
            }
            return textColor;
        }
        return textColor;
    }

    protected void updateColorRom13(int colorMode) {
        // -1 is treated as no primary color, in which case nothing is updated.
        int color = VThemeIconUtils.getPrimaryColor();
        if (VLogger.debugEnabled) {
            VLogger.debugTagD(TAG, "updateColorRom13 color=" + Integer.toHexString(color));
        }
        if (color != -1) {
            if (mAnimType == ANIM_STATE) {
                mStateButtonSelectedColor = fillColorSys3_0(color, mStateButtonSelectedColorDef, mStateButtonSelectedColor);
                mStateButtonUnSelectedColor = fillColorSys3_0(color, mStateButtonUnSelectedColorDef, mStateButtonUnSelectedColor);
                mStateButtonSelectedTextColor = textColorSys3_0(color, mStateButtonSelectedTextColorDef, mStateButtonSelectedTextColor);
                mStateButtonUnSelectedTextColor = textColorSys3_0(color, mStateButtonUnSelectedTextColorDef, mStateButtonUnSelectedTextColor);
                if (getStateDefaultSelected()) {
                    mFillColor = mStateButtonSelectedColor;
                    mTextColor = mStateButtonSelectedTextColor;
                } else {
                    mFillColor = mStateButtonUnSelectedColor;
                    mTextColor = mStateButtonUnSelectedTextColor;
                }
                initStateButton();
            } else {
                mStrokeColor = color;
                // Transparent and gray default fills are never recolored. Translucent custom fills
                // become the primary color at 10 % when alpha is wanted; other fills become the
                // primary color unless their current RGB is #ffffff.
                if (Color.alpha(mDefaultFillColor) != 0 && mDefaultFillColor != mContext.getResources().getColor(VButtonResUtils.getGrayFillColor())) {
                    if (mDefaultFillColor != mContext.getResources().getColor(VButtonResUtils.getButtonMainColor()) && Color.alpha(mDefaultFillColor) != 255 && mIsNeedAlpha) {
                        mFillColor = changeOpacity(color, 10);
                    } else if (Color.rgb(
                            Color.red(mFillColor),
                            Color.green(mFillColor),
                            Color.blue(mFillColor)) != Color.parseColor("#ffffff")) {
                        mFillColor = color;
                    }
                }
                if (Color.rgb(
                        Color.red(mDefaultTextColor),
                        Color.green(mDefaultTextColor),
                        Color.blue(mDefaultTextColor)) != Color.parseColor("#ffffff") && Color.rgb(
                        Color.red(mDefaultTextColor),
                        Color.green(mDefaultTextColor),
                        Color.blue(mDefaultTextColor)) != Color.parseColor("#333333") && Color.rgb(
                        Color.red(mDefaultTextColor),
                        Color.green(mDefaultTextColor),
                        Color.blue(mDefaultTextColor)) != Color.parseColor("#000000")) {
                    // State buttons never reach this branch, because the outer if handles them
                    // first.
                    if (mAnimType == ANIM_STATE) {
                        return;
                    }
                    adapterButtonColor(mVButtonTitleView, mStrokeColor);
                    mTextColor = mStrokeColor;
                }
            }
        }
    }

    /**
     * 更新图标在按钮中的位置
     */
    protected void updatePosition() {
        // Sets the gap between icon and text on the side facing the text, and the icon size. The
        // custom icon view, when present, decides icon visibility and receives the same
        // LayoutParams object.
        if (mView instanceof LinearLayout) {
            boolean isShowIcon = mVButtonIconView.getVisibility() == View.VISIBLE;
            boolean isShowText = mVButtonTitleView.getVisibility() == View.VISIBLE;
            LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) mVButtonIconView.getLayoutParams();
            if (mVCustomIconView != null) {
                isShowIcon = mVCustomIconView.getVisibility() == View.VISIBLE;
            }
            // Icon on the right gets a start margin; icon on the left gets an end margin. With
            // only the icon visible the end margin is cleared, but a start margin set earlier
            // stays.
            if (isShowIcon && isShowText) {
                if (mIsRightIcon) {
                    imageParams.setMarginStart(mButtonIconMargin);
                } else {
                    imageParams.setMarginEnd(mButtonIconMargin);
                }
            } else{
                if (isShowIcon){
                    imageParams.setMarginEnd(0);
                }
            }
            // Size -1 leaves the current layout width and height unchanged.
            if (mButtonIconSize != -1) {
                imageParams.height = mButtonIconSize;
                imageParams.width = mButtonIconSize;
            }
            mVButtonIconView.setLayoutParams(imageParams);
            if (mVCustomIconView != null) {
                mVCustomIconView.setLayoutParams(imageParams);
            }
        }
    }


    public void setDrawType(@DrawType int type) {
        // Changing the draw type only triggers a redraw; the new branch is chosen at the next
        // onDrawHelper call.
        if (mDrawType != type) {
            mDrawType = type;
            mView.invalidate();
        }
    }

    public void setFillColor(int color) {
        // Also becomes the default fill, so later theme recomputation starts from it. When the
        // color already matches, neither field nor the view is touched.
        if (mFillColor != color) {
            mFillColor = color;
            mDefaultFillColor = color;
            mView.invalidate();
        }
    }

    public void setStrokeColor(int color) {
        if (mStrokeColor != color) {
            mStrokeColor = color;
            mDefaultStrokeColor = color;
            mView.invalidate();
        }
    }

    /**
     * Sets the displayed and default text color and pushes it to the title; mTextColorStateList is
     * not cleared, so a list set earlier still takes precedence during drawing.
     */
    public void setTextColor(int color) {
        mDefaultTextColor = color;
        mTextColor = color;
        adapterButtonColor(mVButtonTitleView, color);
    }

    public void setTextColor(ColorStateList colorStateList) {
        mDefaultTextColorStateList = colorStateList;
        mTextColorStateList = colorStateList;
        adapterButtonColor(mVButtonTitleView, colorStateList);
    }

    public int getCurrentTextColor() {
        return mTextColor;
    }

    /**
     * Same as setTextColor but without touching the view; the next draw pass applies it.
     */
    public void setBaseTextColor(int color) {
        mDefaultTextColor = color;
        mTextColor = color;
    }

    public void setBaseTextColor(ColorStateList  colorStateList) {
        mDefaultTextColorStateList = colorStateList;
        mTextColorStateList = colorStateList;
    }

    public int getDefaultTextColor() {
        return mDefaultTextColor;
    }

    public ColorStateList getDefaultTextColorList() {
        return mDefaultTextColorStateList;
    }


    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    /**
     * Resets the painted width too, so a stroke narrowed by an in-progress press returns to the
     * new width.
     */
    public void setStrokeWidth(int strokeWidth) {
        if (mStrokeWidth != strokeWidth) {
            mStrokeWidth = strokeWidth;
            mCurrentStrokeWidth = strokeWidth;
            mView.invalidate();
        }
    }

    /**
     * 设置文字限制字体大小
     *
     * @param limitFontSize -1:不限制
     */
    public void setLimitFontSize(int limitFontSize) {
        // Only a real limit on API 23+ re-runs setTextFont. Setting -1 again leaves the previously
        // limited size in place.
        mLimitFontSize = limitFontSize;
        if (mLimitFontSize != -1 && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            setTextFont();
        }
    }

    public boolean isVos6() {
        return false;
    }

    /**
     * Sets all four corners and their baselines, so fillet levels map from the new value
     * afterwards.
     */
    public void setFillet(int fillet) {
        if (mFillet != fillet) {
            mFillet = fillet;
            mLeftTopRadius = fillet;
            mLeftBottomRadius = fillet;
            mRightTopRadius = fillet;
            mRightBottomRadius = fillet;

            mDefaultFillet = fillet;
            mDefaultLeftTopRadius = fillet;
            mDefaultLeftBottomRadius = fillet;
            mDefaultRightTopRadius = fillet;
            mDefaultRightBottomRadius = fillet;
            mView.invalidate();
        }

    }

    /**
     * @param corner 角的枚举值
     * @param fillet
     */
    public void setFillet(int corner, int fillet) {
        // Only the chosen corner and its baseline change; the uniform mFillet is kept, and an
        // unknown corner value sets all corners.
        switch (corner) {
            case LEFT_TOP_CORNER:
                mLeftTopRadius = fillet;
                mDefaultLeftTopRadius = fillet;
                break;
            case LEFT_BOTTOM_CORNER:
                mLeftBottomRadius = fillet;
                mDefaultLeftBottomRadius = fillet;
                break;
            case RIGHT_TOP_CORNER:
                mRightTopRadius = fillet;
                mDefaultRightTopRadius = fillet;
                break;
            case RIGHT_BOTTOM_CORNER:
                mRightBottomRadius = fillet;
                mDefaultRightBottomRadius = fillet;
                break;
            default:
                setFillet(fillet);
                break;
        }
    }

    @Deprecated
    public void setMaxWidth(int maxWidth) {
        mMaxWidth = maxWidth;
    }

    public float getMaxWidth() {
        return mMaxWidth;
    }

    public void setMaxWidth(float maxWidth) {
        this.mMaxWidth = maxWidth;
    }

    public void setClickNightMode(int type) {
    }

    public int getDrawType() {
        return mDrawType;
    }

    public void setEnableAnim(boolean enableAnim) {
        this.mEnableAnim = enableAnim;
    }

    public boolean getEnableAnim() {
        return mEnableAnim;
    }

    public boolean getFollowColor() {
        return mFollowColor;
    }

    public void setDefaultAlpha(float defaultAlpha) {
        this.mDefaultAlpha = defaultAlpha;
    }

    /**
     * 设置不可点击的透明度，区分与系统的透明度
     *
     * @param enabledAlpha
     */
    public void setEnableColor(float enabledAlpha) {
        // Marks the alpha as custom so that initButtonEnableAlpha stops resetting it on each draw.
        this.mEnableAlpha = enabledAlpha;
        mHasCustomEnableAlpha = true;
    }

    public void setIcon(int iconResourceId) {
        // Re-setting the same id is a no-op, which also stops a layout id from being inflated
        // twice.
        if (iconResourceId == mIconResourceId) {
            return;
        }
        if (mVButtonIconView != null) {
            // -1 hides the icon but keeps the previous id, so setting that previous id again later
            // is ignored by the check above.
            if (iconResourceId == -1) {
                mVButtonIconView.setVisibility(View.GONE);
            } else {
                mIconResourceId = iconResourceId;
                mVButtonIconView.setVisibility(View.VISIBLE);
                mVButtonIconView.setImageResource(iconResourceId);
                // A layout id is also inflated into a custom icon view that takes the icon view's
                // place in the host.
                if ("layout".equals(mContext.getResources().getResourceTypeName(mIconResourceId))) {
                    setCustomIconView(LayoutInflater.from(mContext).inflate(mIconResourceId, null, false));
                }
            }
            updatePosition();
        }
    }

    public void setIcon(Drawable icon) {
        if (mVButtonIconView != null) {
            if (icon == null) {
                mVButtonIconView.setVisibility(View.GONE);
            } else {
                mVButtonIconView.setVisibility(View.VISIBLE);
                mVButtonIconView.setImageDrawable(icon);
            }
            updatePosition();
        }
    }

    /****************************************** 自定义图标 *********************************************/
    public void setCustomIconView(View view) {
        // Swaps the view shown in the icon slot of a LinearLayout host, remembering the slot index
        // so that the built-in icon can return to the same position. Setting the view that is
        // already shown does nothing.
        if (mVCustomIconView != view) {
            if (mVButtonIconView != null) {
                if (mView instanceof LinearLayout) {
                    int index = ((LinearLayout) mView).indexOfChild(mVButtonIconView);
                    if (index >= 0) {
                        mVButtonIconViewIndex = index;
                    }
                    ((LinearLayout) mView).removeView(mVButtonIconView);
                    // A new view replaces both the built-in icon and any earlier custom view.
                    // Passing null removes the custom view and puts the built-in icon back.
                    if (view != null) {
                        if (mVCustomIconView != null) {
                            ((LinearLayout) mView).removeView(mVCustomIconView);
                        }
                        mVCustomIconView = view;
                        ((LinearLayout) mView).addView(view, mVButtonIconViewIndex);
                    } else if (mVCustomIconView != null) {
                        ((LinearLayout) mView).removeView(mVCustomIconView);
                        mVCustomIconView = null;
                        ((LinearLayout) mView).addView(mVButtonIconView, mVButtonIconViewIndex);
                    } else {
                        mVCustomIconView = view;
                        ((LinearLayout) mView).addView(view, mVButtonIconViewIndex);
                    }
                }
            }

            updatePosition();
        }
    }
    /****************************************** 自定义图标 end*********************************************/

    /****************************************** 按钮图标属性 begin*********************************************/
    /**
     * 设置按钮图标和文字的间距
     *
     * @param margin
     */
    public void setButtonIconMargin(int margin) {
        // Takes effect immediately through updatePosition when both icon and text are visible.
        mButtonIconMargin = margin;
        updatePosition();
    }

    public int getButtonIconMargin() {
        return mButtonIconMargin;
    }

    /**
     * 设置按钮图标大小
     *
     * @param iconSize
     */
    public void setIconSize(int iconSize) {
        mButtonIconSize = iconSize;
        updatePosition();
    }
    /****************************************** 按钮图标属性 end*********************************************/

    public void setFontWeight(int weight) {
        // Font weight is applied through FileUtils.setFontWeight; in initButtonAttr this runs
        // before the title text is set.
        FileUtils.setFontWeight(mVButtonTitleView, weight);
    }

    public void setSubFontWeight(int weight) {
        // The subtitle view may not exist yet; initSubTitle creates it only when subtitle text is
        // present.
        initSubTitle();
        if (mVSubTitleView != null) {
            FileUtils.setFontWeight(mVSubTitleView, weight);
        }
    }

    public ImageView getButtonIconView() {
        return mVButtonIconView;
    }

    public TextView getButtonTextView() {
        return mVButtonTitleView;
    }

    public void adapterButtonColor(TextView view, ColorStateList color) {
        // VBaseButton titles go through their two-argument setTextColor; other TextViews get the
        // plain setter.
        if (view instanceof VBaseButton) {
            ((VBaseButton) view).setTextColor(color, false);
        } else {
            view.setTextColor(color);
        }
    }

    public void adapterButtonColor(TextView view, int color) {
        if (view instanceof VBaseButton) {
            ((VBaseButton) view).setTextColor(color, false);
        } else {
            view.setTextColor(color);
        }
    }

    /**
     * 获取按钮的副标题
     */
    public TextView getButtonSubTextView() {
        return mVSubTitleView;
    }

    /**
     * 设置按钮的副标题文字
     *
     * @param subText 文字
     */
    public void setSubText(CharSequence subText) {
        // In a LinearLayout host, null hides the subtitle and returns before setting text. An
        // empty string creates no view, but an existing one is shown with empty text.
        mSubText = subText;
        initSubTitle();
        if (mView instanceof LinearLayout) {
            if (mVSubTitleView != null) {
                mVSubTitleView.setVisibility(subText == null ? View.GONE : View.VISIBLE);
                if (subText == null) {
                    return;
                }
            }
        }
        if (mVSubTitleView != null) {
            mVSubTitleView.setText(subText);
            // Color and weight are reapplied on every text change, so a color set earlier through
            // setSubTextColor is kept.
            mVSubTitleView.setTextColor(mSubTitleColor);
            setSubFontWeight(mSubFontWeight);
        }
    }


    public void setSubTextColor(int subTitleColor) {
        initSubTitle();
        mSubTitleColor = subTitleColor;
        if (mVSubTitleView != null) {
            mVSubTitleView.setTextColor(subTitleColor);
        }
    }

    public void setMinWidth(int minWidth) {
        if (mView != null) {
            mView.setMinimumWidth(minWidth);
        }
    }

    public void setMinHeight(int minHeight) {
        if (mView != null) {
            mView.setMinimumHeight(minHeight);
        }
    }

    public void setMaxLines(int maxLines) {
        if (mVButtonTitleView != null) {
            mVButtonTitleView.setMaxLines(maxLines);
        }
    }

    @Deprecated
    public void setMaxHeight(int maxHeight) {
        if (mVButtonTitleView != null) {
            mVButtonTitleView.setMaxHeight(maxHeight);
        }
    }

    public void setTextMaxWidth(int maxWidth) {
        if (mVButtonTitleView != null) {
            mVButtonTitleView.setMaxWidth(maxWidth);
        }
    }

    public void setTextMaxHeight(int maxHeight) {
        if (mVButtonTitleView != null) {
            mVButtonTitleView.setMaxHeight(maxHeight);
        }
    }

    public void setProgress(float progress) {
    }

    /**
     * 初始化副标题
     */
    public void initSubTitle() {
        if (mView instanceof LinearLayout) {
            // Built lazily on first non-empty subtitle text, below the title in mTitleLayout: one
            // line, 12 sp, 2 dp top margin, not focusable and hidden from accessibility.
            if (mVSubTitleView == null && !TextUtils.isEmpty(mSubText)) {
                mVSubTitleView = new TextView(((LinearLayout) mView).getContext());
                mVSubTitleView.setMaxLines(1);
                mVSubTitleView.setEllipsize(TextUtils.TruncateAt.END);
                mVSubTitleView.setId(R.id.vbutton_sub_title);
                mVSubTitleView.setVisibility(View.GONE);
                mVSubTitleView.setGravity(Gravity.CENTER);
                mVSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                mVSubTitleView.setFocusableInTouchMode(false);
                mVSubTitleView.setFocusable(false);
                mVSubTitleView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                LinearLayout.LayoutParams imageParams
                        = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );
                imageParams.topMargin = HttpClientUtils.dpToPx(2);
                mTitleLayout.addView(mVSubTitleView, imageParams);
                // An android:gravity attribute also realigns the title column once the subtitle is
                // added.
                if (mGravity != -1) {
                    mTitleLayout.setGravity(mGravity);
                }
            }
        }
    }

    /**
     * 设置文本
     *
     * @param text 文字
     */
    public void setText(CharSequence text) {
        if (mView instanceof LinearLayout) {
            // In a LinearLayout host null hides the title; text is pushed only when non-null, and
            // the icon margins are then updated.
            mVButtonTitleView.setVisibility(text == null ? View.GONE : View.VISIBLE);
            if (text == null) {
                return;
            }
        }
        mVButtonTitleView.setText(text);
        updatePosition();
    }


    public void setFollowColor(boolean followColor) {
        // Colors and radii are recomputed only on an actual change.
        if (mFollowColor != followColor) {
            mFollowColor = followColor;
            updateColorAndFillet();
        }
    }


    public void setFollowFillet(boolean followFillet) {
        if (mFollowFillet != followFillet) {
            mFollowFillet = followFillet;
            updateColorAndFillet();
        }
    }

    /**
     * 设置是否需要系统颜色的透明度，默认true
     *
     * @param isNeedAlpha
     */
    public void needSysColorAlpha(boolean isNeedAlpha) {
        mIsNeedAlpha = isNeedAlpha;
    }

    public void setTextFont() {
        // Applies the font size limit on API 23+. The scale from FontSizeLimitUtils is swapped
        // temporarily into the shared configuration, the title size is set, and the system scale
        // is restored.
        if (mLimitFontSize != -1 && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // 临时修改字体缩放以计算受限字号，随后恢复系统缩放
            Configuration config = mContext.getResources().getConfiguration();
            mDefaultResources = mContext.getResources();
            mSystemFontScale = config.fontScale;
            float fontScale = FontSizeLimitUtils.getLimitFontScale(mContext, mLimitFontSize);
            // Removes the system scale from the stored pixel size and applies the limited one: 48
            // px at system scale 1.5 with a limit scale of 1.2 gives 48 / 1.5 × 1.2 = 38.4 px.
            float defaultSize = mDefaultSize / config.fontScale * fontScale;
            config.fontScale = fontScale;
            mDefaultResources.updateConfiguration(config, mDefaultResources.getDisplayMetrics());
            mVButtonTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
            Configuration config2 = mContext.getResources().getConfiguration();
            config2.fontScale = mSystemFontScale;
            mDefaultResources.updateConfiguration(config2, mDefaultResources.getDisplayMetrics());
        }
        // With an enlarged font scale or display size, a button still using the 30 dp default
        // bottom-left corner, and with matching top-left and bottom-right corners, becomes fully
        // rounded at 100 dp on every corner.
        if ((mSystemFontScale != 1f || getDefaultDisplayDensity())) {
            if (mLeftTopRadius == mRightBottomRadius && mLeftBottomRadius == mDefaultFilletRom13) {
                mFillet = HttpClientUtils.dpToPx(100);
                mLeftTopRadius = mFillet;
                mLeftBottomRadius = mFillet;
                mRightTopRadius = mFillet;
                mRightBottomRadius = mFillet;
            }
        }
    }

    public void animateUp() {
        // Release animation, the mirror of animateDown: state buttons are skipped, and the view
        // returns to scale 1, the full stroke width and the resting alpha.
        if (mAnimType == ANIM_STATE) {
            return;
        }
        if (mUpAnimator == null) {
            mUpAnimator = new ValueAnimator();
            mUpAnimator.setDuration(250);
            mUpAnimator.setInterpolator(mUpInterpolator);
            mUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if ((ANIM_SCALE & mAnimType) != 0) {
                        mView.setPivotX(mView.getWidth() >> 1);
                        mView.setPivotY(mView.getHeight() >> 1);
                        mView.setScaleX((Float) animation.getAnimatedValue("scaleX"));
                        mView.setScaleY((Float) animation.getAnimatedValue("scaleY"));
                        mCurrentStrokeWidth = (float) animation.getAnimatedValue("strokeWidth");
                    }
                    if ((ANIM_ALPHA & mAnimType) != 0) {
                        if (mView.isEnabled()) {
                            clickAnimAlphaUpdate(animation);
                        }
                    }
                    if (mVButtonAnimationListener != null) {
                        mVButtonAnimationListener.setAnimationUpListener(animation);
                    }
                    isAniming = true;
                    mView.invalidate();
                }
            });
            mUpAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    isAniming = false;
                }

                public void onAnimationEnd(Animator animation) {
                    isAniming = false;
                }
            });
        }
        // Without a running press the release starts from the pressed targets; the literal 0.3f
        // and 0xB2B2B2 equal mAlpha and mShadowColor.
        float startValueX = mScaleX;
        float startValueY = mScaleY;
        float stokeValue = mStrokeScaleWidth;
        float alphaValue = 0.3f;
        int shadowValue = 0xB2B2B2;
        // A running press is sampled and cancelled, so a quick tap releases from wherever the
        // press had reached.
        if (mDownAnimator != null) {
            if (mDownAnimator.isRunning()) {
                startValueX = (float) mDownAnimator.getAnimatedValue("scaleX");
                startValueY = (float) mDownAnimator.getAnimatedValue("scaleY");
                stokeValue = (float) mDownAnimator.getAnimatedValue("strokeWidth");
                alphaValue = (float) mDownAnimator.getAnimatedValue("alpha");
                shadowValue = (int) mDownAnimator.getAnimatedValue("shadow");
                mDownAnimator.cancel();
            }
        }
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", startValueX, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", startValueY, 1f);
        PropertyValuesHolder stoke = PropertyValuesHolder.ofFloat("strokeWidth", stokeValue, mStrokeWidth);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", alphaValue, clickAnimDownAlpha());
        PropertyValuesHolder shadow = PropertyValuesHolder.ofInt("shadow", shadowValue, 0xFFFFFF);
        shadow.setEvaluator(new ArgbEvaluator());
        mUpAnimator.setValues(scaleX, scaleY, stoke, alpha, shadow);
        mUpAnimator.start();
    }

    public void cancelAllAnim() {
        // Only running animators are cancelled, stripped of listeners and dropped; idle ones are
        // kept for reuse. Dropped ones are rebuilt on the next press or state change.
        if (mUpAnimator != null) {
            if (mUpAnimator.isRunning()) {
                mUpAnimator.cancel();
                mUpAnimator.removeAllUpdateListeners();
                mUpAnimator.removeAllListeners();
                mUpAnimator = null;
            }
        }

        if (mDownAnimator != null) {
            if (mDownAnimator.isRunning()) {
                mDownAnimator.cancel();
                mDownAnimator.removeAllUpdateListeners();
                mDownAnimator.removeAllListeners();
                mDownAnimator = null;
            }
        }
        if (mStateFillAnimator != null) {
            if (mStateFillAnimator.isRunning()) {
                mStateFillAnimator.cancel();
                mStateFillAnimator.removeAllUpdateListeners();
                mStateFillAnimator.removeAllListeners();
                mStateFillAnimator = null;
            }
        }
        if (mStateTextAnimator != null) {
            if (mStateTextAnimator.isRunning()) {
                mStateTextAnimator.cancel();
                mStateTextAnimator.removeAllUpdateListeners();
                mStateTextAnimator.removeAllListeners();
                mStateTextAnimator = null;
            }
        }
    }

    public boolean isLoadingAnimRunning() {
        // True while either fade is running; the fade listeners use it to block clicks during a
        // fade.
        return (mAppearAnimator != null && mAppearAnimator.isRunning()) || (mDisAppearAnimator != null && mDisAppearAnimator.isRunning());
    }

    /**
     * 设置按钮动画监听
     *
     * @param vbuttonAnimationListener
     */
    public void setButtonAnimationListener(VButtonAnimationListener vbuttonAnimationListener) {
        mVButtonAnimationListener = vbuttonAnimationListener;
    }

    public void setDownLoadAccessName(String accessName) {
        mDownLoadAccessName = accessName;
    }

    public void setAnimType(int animType) {
        mAnimType = animType;
    }

    public void setIsInterceptStateColorComp(boolean isInterceptStateColorComp) {
        mIsInterceptStateColorComp = isInterceptStateColorComp;
    }

    public void setAccessAnnInterval(long interval) {
        mAccessAnnounceInterval = interval;
    }

    public int getLimitFontSize() {
        return mLimitFontSize;
    }

    public int getAnimType() {
        return mAnimType;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void refreshNightModeColor() {
        VLogger.debugTagD(TAG, getButtonTextView().getText() + "refreshNightModeColor");
        // Reloads theme-dependent colors after a night-mode change. The old main color is kept so
        // each of text, stroke and fill is re-mapped only if it had been following it; XML
        // resource colors are simply re-resolved.
        int lastMainColor = mButtonMainColor;
        int color;
        // The same source as initButtonAttr: resources on Rom14Plus, the VThemeIconUtils accent
        // otherwise.
        if (ReflectUtils.isRom14Plus()) {
            color = mContext.getResources().getColor(VButtonResUtils.getButtonMainColor());
        } else {
            color = VThemeIconUtils.getAccentColor(mContext);
        }
        if (mDefaultTextColorResourceId != 0) {
            mDefaultTextColor = mContext.getResources().getColor(mDefaultTextColorResourceId);
            mTextColor = mDefaultTextColor;
            if (VLogger.debugEnabled) {
                VLogger.debugTagD(TAG, getButtonTextView().getText() + " mDefaultTextColorResourceId=" + Integer.toHexString(mDefaultTextColor) + ",=" + mContext.getResources().getResourceName(mDefaultTextColorResourceId));
            }
            setTextColor(mDefaultTextColor);
        } else {
            // Text that differs from the old main color was customized and is left alone.
            if (lastMainColor == mTextColor) {
                mButtonMainColor = VThemeIconUtils.getMappedColor(mContext, "torviria.button.main_color", color);
                mTextColor = VThemeIconUtils.getMappedColor(mContext, "torviria.button.text_color", isDialogButton ? mButtonMainColor : mContext.getResources().getColor(VButtonResUtils.getButtonDefaultTextColor()));
                mDefaultTextColor = mTextColor;
                if (VLogger.debugEnabled) {
                    VLogger.debugTagD(TAG, getButtonTextView().getText() + " mTextColor=" + Integer.toHexString(mTextColor) + ",mButtonMainColor=" + Integer.toHexString(mButtonMainColor) + ",isDialogButton=" + isDialogButton);
                }
                setTextColor(mDefaultTextColor);
            }
        }
        if (mDefaultStrokeColorResourceId != 0) {
            mStrokeColor = mContext.getResources().getColor(mDefaultStrokeColorResourceId);
            mDefaultStrokeColor = mStrokeColor;
            setStrokeColor(mStrokeColor);
        } else {
            if (lastMainColor == mDefaultStrokeColor) {
                mButtonMainColor = VThemeIconUtils.getMappedColor(mContext, "torviria.button.main_color", color);
                mStrokeColor = mButtonMainColor;
                mDefaultStrokeColor = mStrokeColor;
                setStrokeColor(mStrokeColor);
            }
        }
        // Drawable icons are reloaded so night resources apply; layout icons are not reinflated.
        if (mIconResourceId != 0 && mVButtonIconView != null && !"layout".equals(mContext.getResources().getResourceTypeName(mIconResourceId))) {
            mVButtonIconView.setImageResource(mIconResourceId);
        }
        if (mDefaultFillColorResourceId != 0) {
            setFillColor(mContext.getResources().getColor(mDefaultFillColorResourceId));
        } else {
            if (lastMainColor == mDefaultFillColor) {
                mButtonMainColor = VThemeIconUtils.getMappedColor(mContext, "torviria.button.main_color", color);
                setFillColor(mButtonMainColor);
            }
        }
        // Reapplies the selected state colors when a state button is selected, since the fill may
        // just have been reset.
        initStateButton();
    }

    public void setFollowNightSystemColor(boolean FollowNightSystemColor) {
        mFollowNightSystemColor = FollowNightSystemColor;
    }

    // 当前显示密度是否大于系统初始显示密度（即是否调大了显示大小）
    private boolean getDefaultDisplayDensity() {
        // Reports whether the display size was raised by the user. The initial density of display
        // 0 comes from the non-public WindowManagerGlobal service through reflection and is
        // compared with the current real density.
        int currentDensity = 0;
        int defaultDensityDpi = 0;
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                final Class clz = Class.forName("android.view.WindowManagerGlobal");
                final Method method = clz.getMethod("getWindowManagerService");
                method.setAccessible(true);
                final Object iwm = method.invoke(clz);
                final Method getInitialDisplayDensity = iwm.getClass().getMethod("getInitialDisplayDensity",
                        int.class);
                getInitialDisplayDensity.setAccessible(true);
                // Any reflection or lookup failure returns false. Before API 23 both densities
                // stay 0, which also gives false.
                defaultDensityDpi = (Integer) getInitialDisplayDensity.invoke(iwm, 0);
                WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                windowManager.getDefaultDisplay().getRealMetrics(dm);
                currentDensity = dm.densityDpi;
                if(VLogger.debugEnabled) {
                    VLogger.debugTagD(TAG, "currentDensity=" + currentDensity + ",defaultDensityDpi=" + defaultDensityDpi);
                }
            }
        } catch (Exception e) {
            VLogger.logTag(TAG, "getDefaultDisplayDensity," + e);
            return false;
        }
        // Only a larger current density counts: initial 480 with current 520 gives true, while
        // equal or smaller values give false.
        if (currentDensity > defaultDensityDpi) {
            return true;
        }
        return false;
    }
}
