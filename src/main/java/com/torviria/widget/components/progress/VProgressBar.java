/*
 * Provides a progress bar with two looks: a horizontal bar whose background, secondary and primary
 * tints come from theme-mapped colors or the system palette, and an indeterminate spinner built
 * from an animated vector drawable whose two stroke colors are rewritten before it loops.
 * initProgressbar picks the context, ROM version, spinner drawable and default colors once. Window
 * attach, visibility and the public color setters then call openRepeat to recolor and start the
 * spinner, and closeRepeat to stop it. setColorFromSystem recomputes the horizontal tints unless a
 * caller has installed its own progress drawable.
 */
package com.torviria.widget.components.progress;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.torviria.core.utils.CharsetConstants;
import com.torviria.core.utils.DebugUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.ReflectUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.ThumbnailCache;
import com.torviria.core.utils.VLogger;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.components.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 水平及环的进度条
 * TORVIRIA_PROGRESSBAR_HORIZONTAL_COLOR: 水平进度条主题色取色域
 * TORVIRIA_PROGRESSBAR_HORIZONTAL_SECOND_COLOR: 水平进度条缓冲色取色域
 * TORVIRIA_PROGRESSBAR_HORIZONTAL_BG_COLOR: 水平进度条背景色取色域
 * TORVIRIA_PROGRESSBAR_LOADING_CIRCLE_COLOR: 环形进度条线颜色取色域
 * TORVIRIA_PROGRESSBAR_LOADING_POINT_COLOR: 环形进度条点颜色取色域
 */
public class VProgressBar extends ProgressBar implements VBaseProgressBar {

    private static final String TAG = "vcomponents_5.0.2.2_VProgressBar";
    /**
     * Holds mContext (not the constructor's context) weakly; every color lookup, openRepeat and
     * closeRepeat go through get(), and openRepeat returns early if it yields null.
     */
    private WeakReference<Context> contextRef;
    /**
     * Read once in initProgressbar; below 13 with the ROM 12 style enabled the spinner takes the
     * adapterOrigin1_2 path, and 15 or above selects the other horizontal drawable shape.
     */
    private float mRomVersion;
    /**
     * The context passed to the constructor, used for every drawable load, while colors are read
     * from mContext.
     */
    private Context mOriginContext;
    /**
     * The context from ResMapManager.byRomVer unless a global theme is active, in which case it is
     * the constructor's context.
     */
    private Context mContext;
    /**
     * The indeterminate drawable that openRepeat last installed; closeRepeat stops and clears this
     * one, and getDrawable returns it.
     */
    private Drawable mLoadingDrawable = null;
    /**
     * Style resource last passed to openRepeat, where 0 means no style; the window-attach listener
     * and onVisibilityChanged restart the spinner with it.
     */
    private int mStyle = 0;
    /**
     * Spinner colors taken from the mapped color or a resource at init, which a style in
     * openRepeat or setLoaingColor can override.
     */
    private int mDefaultLoadingCircleColor;
    private int mDefaultLoadingPointColor;
    /**
     * Restart callback registered only on API 23+ platform drawables; closeRepeat treats a
     * non-null value as proof that the platform path is running.
     */
    private Animatable2.AnimationCallback mAnimcallback = null;
    /**
     * Effective spinner colors chosen by setLoadingSystemColor and passed into setAnimColor.
     */
    private int mLoadingCircleColor;
    private int mLoadingPointColor;
    //背景色缓存
    private Drawable backgroundDrawable;
    /**
     * 是否为全局主题
     */
    private boolean mIsGlobalTheme;
    /**
     * Created only when reflective recoloring fails; openRepeat and closeRepeat then drive the
     * loop through it instead of a platform callback.
     */
    private CustomAnimatedVectorDrawableCompat mCustomAnimatedVectorDrawableCompat;
    /**
     * Last recolored drawable with the two colors it was built for, so a repeat call with the same
     * colors reuses it.
     */
    private VLoadingDrawableCache mDrawableData;

    /**
     * Caller-supplied horizontal colors; 0 means unset, so the default is used instead.
     */
    private int mCusPrimaryColor;
    private int mCusBackgroundColor;
    private int mCusSecondaryColor;

    /**
     * Resource defaults, reloaded in onConfigurationChanged when the UI mode changes.
     */
    private int mDefPrimaryColor;
    private int mDefBackgroundColor;
    private int mDefSecondaryColor;

    /**
     * Tints actually applied, resolved by setColorFromSystem or setProgressDrawableAlternative.
     */
    private int mBackgroundColor;
    private int mSecondaryColor;
    private int mPrimaryColor;

    /**
     * Last seen uiMode, so onConfigurationChanged only reacts to a real day/night or other mode
     * change.
     */
    private int mCurrentUiMode;
    private boolean isFollowSystemColor = VThemeIconUtils.isNightModeAdaptEnabled();
    /**
     * True once any drawable passes through setProgressDrawable; internal callers reset it to
     * false right after, so only external drawables keep it true and block setColorFromSystem.
     */
    private boolean isCusProgressDrawable = false;
    private boolean mIsAdaptNightMode = true;

    //水平进度条主题色取色域
    public static final String TORVIRIA_PROGRESSBAR_HORIZONTAL_COLOR = "torviria.progressbar.horizontal_color";
    //水平进度条缓冲色取色域
    public static final String TORVIRIA_PROGRESSBAR_HORIZONTAL_SECOND_COLOR = "torviria.progressbar.horizontal_second_color";
    //水平进度条背景色取色域
    public static final String TORVIRIA_PROGRESSBAR_HORIZONTAL_BG_COLOR = "torviria.progressbar.horizontal_bg_color";
    //环形进度条线颜色取色域
    public static final String TORVIRIA_PROGRESSBAR_LOADING_CIRCLE_COLOR = "torviria.progressbar.loading_circle_color";
    //环形进度条点颜色取色域
    public static final String TORVIRIA_PROGRESSBAR_LOADING_POINT_COLOR = "torviria.progressbar.loading_point_color";
    /**
     * Attach starts the spinner with the stored style; detach stops it and unregisters the
     * listener so it fires once per attach.
     */
    private ViewTreeObserver.OnWindowAttachListener mOnWindowAttachListener = new ViewTreeObserver.OnWindowAttachListener() {
        @Override
        public void onWindowAttached() {
            VLogger.debug(TAG, "onWindowAttached");
            openRepeat(contextRef.get(), mStyle);
        }

        @Override
        public void onWindowDetached() {
            VLogger.debug(TAG, "onWindowDetached");
            getViewTreeObserver().removeOnWindowAttachListener(mOnWindowAttachListener);
            closeRepeat();
        }
    };

    /**
     * Every constructor lets ProgressBar apply attributes first and then runs initProgressbar.
     */
    public VProgressBar(Context context) {
        super(context);
        initProgressbar(context);
    }

    public VProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProgressbar(context);
    }

    public VProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initProgressbar(context);
    }

    public VProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initProgressbar(context);
    }

    /**
     * On the older style only, installs the ROM 12 spinner if none is set; the drawable comes from
     * mOriginContext and the argument is only null-checked.
     */
    private void adapterOrigin1_2(Context context) {
        if (context == null) {
            VLogger.debug(TAG, "adapterOrigin1_2 context is null");
            return;
        }
        if (mRomVersion < 13.0f && CharsetConstants.isRom12StyleEnabled()) {
            if (getIndeterminateDrawable() == null) {
                setIndeterminateDrawable(AppCompatResources.getDrawable(mOriginContext, R.drawable.torviria_vprogress_light_rom12_0));
            }
        }
    }

    /**
     * On the older style, replaces the current spinner with a style-themed recolored copy and
     * starts it once; no restart callback is registered.
     */
    private void adapterOrigin1_2(Context context, int style) {
        if (context == null) {
            VLogger.debug(TAG, "adapterOrigin1_2 context is null");
            return;
        }
        if (mRomVersion < 13.0f && CharsetConstants.isRom12StyleEnabled() && getIndeterminateDrawable() != null) {
            // A freshly loaded drawable has empty bounds, so the old ones are copied over to keep
            // the spinner's size and position.
            Rect mLoadingDrawableBounds = getIndeterminateDrawable().getBounds();
            if (mLoadingDrawableBounds != null) {
                AnimatedVectorDrawable mCopyLoadingDrawable = setAnimColor(mOriginContext, style, R.drawable.torviria_vprogress_light_change_color_rom12_0);
                mCopyLoadingDrawable.setBounds(mLoadingDrawableBounds);
                setIndeterminateDrawable(mCopyLoadingDrawable);
                mCopyLoadingDrawable.start();
            }
        }
    }

    /**
     * 可见时返回1，不可见时返回-1
     */
    private int checkRealVisibility(View parent) {
        // Walks from this view up through every View ancestor; it returns 1 only if all are
        // VISIBLE, e.g. a visible bar inside a GONE parent inside a visible root gives -1.
        if (parent != null && parent.getVisibility() == View.VISIBLE) {
            if (parent.getParent() instanceof View) {
                return checkRealVisibility((View) (parent.getParent()));
            }
            return 1;
        }
        return -1;
    }

    private void initProgressbar(Context context) {
        ReflectUtils.setNightMode(this, 0);
        mIsGlobalTheme = GlobalThemeUtils.isGlobalTheme(context);
        mOriginContext = context;
        // Unless a global theme is active, resources are read through the remapped context.
        this.mContext = (!mIsGlobalTheme) ? ResMapManager.byRomVer(context) : context;
        contextRef = new WeakReference<Context>(mContext);
        mRomVersion = RomVersionUtils.getRomVersion(contextRef.get());
        // Stored for comparison in onConfigurationChanged.
        mCurrentUiMode = contextRef.get().getResources().getConfiguration().uiMode;
        // The spinner drawable is chosen once here by ROM version; openRepeat later swaps in
        // recolored copies.
        if (mRomVersion < 13.0f && CharsetConstants.isRom12StyleEnabled()) {
            setIndeterminateDrawable(AppCompatResources.getDrawable(mOriginContext, R.drawable.torviria_vprogress_light_rom12_0));
        } else {
            setIndeterminateDrawable(AppCompatResources.getDrawable(mOriginContext, R.drawable.torviria_vprogress_light_rom13_5));
        }
        // Uses the color mapped to the field key, falling back to the resource color when nothing
        // is mapped.
        mDefaultLoadingCircleColor = VThemeIconUtils.getMappedColor(contextRef.get(), TORVIRIA_PROGRESSBAR_LOADING_CIRCLE_COLOR, ThumbnailCache.getColor(contextRef.get(), R.color.torviria_progressbar_circle_color_rom14_0));
        mDefaultLoadingPointColor = VThemeIconUtils.getMappedColor(contextRef.get(), TORVIRIA_PROGRESSBAR_LOADING_POINT_COLOR, ThumbnailCache.getColor(contextRef.get(), R.color.torviria_progressbar_point_color_rom14_0));
        mDefBackgroundColor = contextRef.get().getResources().getColor(R.color.torviria_progressbar_horizontal_background_rom13_5);
        mDefSecondaryColor = contextRef.get().getResources().getColor(R.color.torviria_progressbar_horizontal_second_color_rom13_5);
        mDefPrimaryColor = contextRef.get().getResources().getColor(R.color.torviria_progressbar_horizontal_progress_rom13_5);
        // On API 22 and below the horizontal drawable is built and tinted at once; on newer levels
        // this waits until setColorFromSystem runs from a visibility, follow-color, config or
        // color-setter call.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            backgroundDrawable = ProgressBarUtil.createCustomHorizontalDrawable(contextRef.get(), mDefBackgroundColor, mDefPrimaryColor, mDefSecondaryColor, 0, mRomVersion >= 15.0f);
            setProgressDrawable(backgroundDrawable);
            // The setProgressDrawable override has just set the flag to true, so it is reset to
            // mark this drawable as the built-in one.
            isCusProgressDrawable = false;
            setColorFromSystem();
        }

        //设置角标
        DebugUtils.showDebugBadge(this, "5.0.2.2");
    }

    /**
     * Loads drawable d themed by the style resource and mutates it, so recoloring does not change
     * other drawables that share its state; below API 21 it returns null.
     */
    private AnimatedVectorDrawable setAnimColor(Context context, int mStyle, int d) {
        //先找做好的日夜色资源
        ContextThemeWrapper mContextThemeWrapper = new ContextThemeWrapper(context, mStyle);
        AnimatedVectorDrawable mCopyLoadingDrawable = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mCopyLoadingDrawable = (AnimatedVectorDrawable) context.getResources().getDrawable(d, mContextThemeWrapper.getTheme());
            mCopyLoadingDrawable = (AnimatedVectorDrawable) mCopyLoadingDrawable.mutate();
        }
        return mCopyLoadingDrawable;
    }

    /**
     * 单独修改颜色,如果有提供资源就用已有资源
     */
    private VLoadingDrawableCache setAnimColor(Context context, String[] name, int mStyle, int mSrcLoadingColor, int mDstLoadingColor, VLoadingDrawableCache mCacheDrawableData) {

        // Cache hit: the same circle and point colors return the earlier drawable unchanged, so
        // openRepeat reinstalls the same instance.
        if (mCacheDrawableData != null && mCacheDrawableData.getLoadingCircleColor() == mSrcLoadingColor && mCacheDrawableData.getLoadingPointColor() == mDstLoadingColor) {
            return mCacheDrawableData;
        }

        VLoadingDrawableCache mDrawableData = new VLoadingDrawableCache();


        //先找做好的日夜色资源
        AnimatedVectorDrawable mCopyLoadingDrawable = setAnimColor(mOriginContext, mStyle, mStyle == 0 ? R.drawable.torviria_vprogress_light_rom13_5 : R.drawable.torviria_vprogress_light_change_color_rom13_5);

        //只改颜色
        try {
            // Reaches the VectorDrawable inside the AnimatedVectorDrawable through private fields,
            // then looks up each named path and sets its stroke color through a private method.
            Field mString = AnimatedVectorDrawable.class.getDeclaredField("mAnimatedVectorState");
            mString.setAccessible(true);
            //调用私有方法getTargetByName
            Object mAnimatedVectorState = mString.get(mCopyLoadingDrawable);
            Field mVectorDrawable = mAnimatedVectorState.getClass().getDeclaredField("mVectorDrawable");
            mVectorDrawable.setAccessible(true);
            VectorDrawable mDrawable = (VectorDrawable) mVectorDrawable.get(mAnimatedVectorState);
            Method getTargetByName = VectorDrawable.class.getDeclaredMethod("getTargetByName", new Class[]{String.class});
            getTargetByName.setAccessible(true);
            //调用私有方法setStrokeColor
            for (String n : name) {
                Object pVpG = getTargetByName.invoke(mDrawable, n);
                Method setStrokeColor = pVpG.getClass().getDeclaredMethod("setStrokeColor", new Class[]{int.class});
                setStrokeColor.setAccessible(true);
                if (TextUtils.equals(n, "_R_G_L_1_G_D_0_P_0")) {
                    setStrokeColor.invoke(pVpG, mSrcLoadingColor);
                } else if (TextUtils.equals(n, "_R_G_L_0_G_L_0_G_D_0_P_0")) {
                    setStrokeColor.invoke(pVpG, mDstLoadingColor);
                }

            }
        } catch (Exception e) {
            // When reflection fails, a compat drawable is built from the same resource and
            // recolored through its own API; if that fails too, execution falls through to the
            // unrecolored platform copy.
            VLogger.debug(TAG, "setAnimColor error:" + e);
            try {
                mCustomAnimatedVectorDrawableCompat = (mStyle == 0) ? CustomAnimatedVectorDrawableCompat.createCustomAnimatedVectorDrawableCompat(mOriginContext, mStyle, R.drawable.torviria_vprogress_light_rom13_5) :
                        CustomAnimatedVectorDrawableCompat.createCustomAnimatedVectorDrawableCompat(mOriginContext, mStyle, R.drawable.torviria_vprogress_light_change_color_rom13_5);
                mCustomAnimatedVectorDrawableCompat.setAnimatorStrokeColorByPathName("_R_G_L_1_G_D_0_P_0", mSrcLoadingColor);
                mCustomAnimatedVectorDrawableCompat.setAnimatorStrokeColorByPathName("_R_G_L_0_G_L_0_G_D_0_P_0", mDstLoadingColor);
                // The compat drawable replaces the platform copy in the cache, and
                // mCustomAnimatedVectorDrawableCompat stays set, which later sends openRepeat and
                // closeRepeat down the compat branches.
                mDrawableData.setDrawable(mCustomAnimatedVectorDrawableCompat.mutate());
                mDrawableData.setLoadingCircleColor(mSrcLoadingColor);
                mDrawableData.setLoadingPointColor(mDstLoadingColor);
                return mDrawableData;
            } catch (Exception e2) {
                VLogger.debug(TAG, "setAnimColor CustomAnimatedVectorDrawableCompat error:" + e2);
            }
        }
        // Reached after reflection succeeds, or after both recolor attempts fail; both colors are
        // still stored, so the next call with them is a cache hit.
        mDrawableData.setDrawable(mCopyLoadingDrawable);
        mDrawableData.setLoadingCircleColor(mSrcLoadingColor);
        mDrawableData.setLoadingPointColor(mDstLoadingColor);
        return mDrawableData;
    }

    /**
     * 设置背景色，主题色，缓冲色，每个资源拆分出来
     */
    private void setColorFromSystem() {
        VLogger.debug(TAG, "setColorFromSystem() -> isFollowSystemColor=" + isFollowSystemColor + " isCusProgressDrawable=" + isCusProgressDrawable);
        // An externally set progress drawable keeps its own colors; the tints were cleared in
        // setProgressDrawable.
        if (isCusProgressDrawable) {
            return;
        }

        // Built lazily, and rebuilt after onConfigurationChanged nulls it, so new default colors
        // reach the shape.
        if (backgroundDrawable == null) {
            backgroundDrawable = ProgressBarUtil.createCustomHorizontalDrawable(contextRef.get(), mDefBackgroundColor, mDefPrimaryColor, mDefSecondaryColor, 0, mRomVersion >= 15.0f);
            setProgressDrawable(backgroundDrawable);
            isCusProgressDrawable = false;
        }

        // Global theme uses the plain defaults; otherwise the mapped color wins, then a nonzero
        // custom color, then the default, so a custom value of 0 cannot be chosen.
        mBackgroundColor = mIsGlobalTheme ? mDefBackgroundColor : VThemeIconUtils.getMappedColor(contextRef.get(), TORVIRIA_PROGRESSBAR_HORIZONTAL_BG_COLOR, mCusBackgroundColor == 0 ? mDefBackgroundColor : mCusBackgroundColor);
        mSecondaryColor = mIsGlobalTheme ? mDefSecondaryColor : VThemeIconUtils.getMappedColor(contextRef.get(), TORVIRIA_PROGRESSBAR_HORIZONTAL_SECOND_COLOR, mCusSecondaryColor == 0 ? mDefSecondaryColor : mCusSecondaryColor);
        mPrimaryColor = mIsGlobalTheme ? mDefPrimaryColor : VThemeIconUtils.getMappedColor(contextRef.get(), TORVIRIA_PROGRESSBAR_HORIZONTAL_COLOR, mCusPrimaryColor == 0 ? mDefPrimaryColor : mCusPrimaryColor);
        // The callback methods run by VThemeIconUtils can overwrite the colors above with system
        // palette entries.
        VThemeIconUtils.setSystemColor(contextRef.get(), isFollowSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setSystemColorRom13AndLess(float romVersion) {
                // The system primary and secondary replace the colors only from version 13 on,
                // with system color mode enabled and neither value equal to -1.
                if (romVersion >= 13.0f) {
                    boolean systemColorMode = VThemeIconUtils.isSystemColorModeEnabled();
                    int dPrimaryColor = VThemeIconUtils.getPrimaryColor();
                    int dSecondaryColor = VThemeIconUtils.getSecondaryColor();
                    if (systemColorMode && dPrimaryColor != -1 && dSecondaryColor != -1) {
                        mPrimaryColor = dPrimaryColor;
                        mSecondaryColor = dSecondaryColor;
                    }
                }
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] color) {
                // The secondary keeps the primary's RGB at 44% of its alpha: for primary
                // 0xFF3366CC, 255 × 0.44 = 112.2, which truncates to 0x70, giving 0x703366CC.
                mPrimaryColor = color[2];
                mSecondaryColor = (int) (Color.alpha(mPrimaryColor) * 0.44f) << 24 | (mPrimaryColor & 0x00ffffff);
                mBackgroundColor = color[11];
            }

            @Override
            public void setSystemColorNightModeRom14(int[] color) {
                // Night mode uses other palette indices but the same 44% alpha rule for the
                // secondary.
                mPrimaryColor = color[1];
                mSecondaryColor = (int) (Color.alpha(mPrimaryColor) * 0.44f) << 24 | (mPrimaryColor & 0x00ffffff);
                mBackgroundColor = color[7];
            }

            // Leaves the colors resolved above in place.
            @Override
            public void setViewDefaultColor() {
            }
        });

        VLogger.debug(TAG, "setColorFromSystem() -> mBackgroundColor=" + Integer.toHexString(mBackgroundColor) + "mSecondaryColor=" + Integer.toHexString(mSecondaryColor) + "mPrimaryColor=" + Integer.toHexString(mPrimaryColor));

        // Tints only exist from API 21, so on older levels the drawable keeps the colors it was
        // built with.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setProgressBackgroundTintList(ColorStateList.valueOf(mBackgroundColor));
            setProgressTintList(ColorStateList.valueOf(mPrimaryColor));
            setSecondaryProgressTintList(ColorStateList.valueOf(mSecondaryColor));
        }
    }

    /**
     * Chooses the spinner's circle and point colors: the stored defaults for older versions or the
     * default case, else palette entries that differ between day and night.
     */
    private void setLoadingSystemColor() {
        VThemeIconUtils.setSystemColor(contextRef.get(), isFollowSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setSystemColorRom13AndLess(float romVersion) {
                VLogger.debug(TAG, "setSystemColorRom13AndLess");
                mLoadingCircleColor = mDefaultLoadingCircleColor;
                mLoadingPointColor = mDefaultLoadingPointColor;
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] color) {
                VLogger.debug(TAG, "setSystemColorByDayModeRom14");
                mLoadingCircleColor = color[0];
                mLoadingPointColor = color[2];
            }

            @Override
            public void setSystemColorNightModeRom14(int[] color) {
                VLogger.debug(TAG, "setSystemColorNightModeRom14");
                mLoadingCircleColor = color[3];
                mLoadingPointColor = color[1];
            }

            @Override
            public void setViewDefaultColor() {
                VLogger.debug(TAG, "setViewDefaultColor");
                mLoadingCircleColor = mDefaultLoadingCircleColor;
                mLoadingPointColor = mDefaultLoadingPointColor;
            }
        });
    }

    @Override
    public void closeRepeat() {
        VLogger.debug(TAG, "closeRepeat -> mLoadingDrawable=" + mLoadingDrawable);
        // A dead context stops here; the older ROM 12 style also returns, since its spinner was
        // started without a callback.
        if (contextRef != null) {
            Context context1 = contextRef.get();
            if (context1 == null) {
                VLogger.debug(TAG, "closeRepeat context is null");
                return;
            }

            if (mRomVersion < 13.0f && CharsetConstants.isRom12StyleEnabled()) {
                return;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Platform path: stop the loop, drop the restart callback and clear all callbacks so
            // onAnimationEnd cannot start it again.
            if (mAnimcallback != null && mLoadingDrawable != null && mLoadingDrawable instanceof AnimatedVectorDrawable) {
                ((AnimatedVectorDrawable) mLoadingDrawable).stop();

                ((AnimatedVectorDrawable) mLoadingDrawable).unregisterAnimationCallback(mAnimcallback);
                ((AnimatedVectorDrawable) mLoadingDrawable).clearAnimationCallbacks();
            } else {
                // Compat path: the compat object clears its own animation, and returning skips
                // clearAnimation.
                if (mCustomAnimatedVectorDrawableCompat != null && mLoadingDrawable != null) {
                    VLogger.debug(TAG, "closeRepeat -> mCustomAnimatedVectorDrawableCompat mLoadingDrawable=" + mLoadingDrawable);
                    mCustomAnimatedVectorDrawableCompat.clearAnimated(mLoadingDrawable);
                }
                return;
            }
        } else {
            // Below API 23 only compat drawables are stopped; anything else returns without
            // changes.
            if (mLoadingDrawable != null && mLoadingDrawable instanceof AnimatedVectorDrawableCompat) {
                ((AnimatedVectorDrawableCompat) mLoadingDrawable).stop();
                ((AnimatedVectorDrawableCompat) mLoadingDrawable).clearAnimationCallbacks();

            } else {
                return;
            }
        }
        // Reached only after a platform or compat drawable was stopped; it also clears any view
        // animation.
        clearAnimation();
    }

    /**
     * 使用 {@link #setFollowSystemColor(boolean)}
     *
     * @param follow 是否跟随系统主题色
     */
    @Override
    @Deprecated
    public void enableFollowSystemColor(boolean follow) {
        // Repeated calls with the same value do not recompute the colors.
        if (isFollowSystemColor == follow) {
            return;
        }
        isFollowSystemColor = follow;
        setColorFromSystem();
    }

    /**
     * Null until openRepeat has installed a drawable.
     */
    public Drawable getDrawable() {
        return mLoadingDrawable;
    }

    @Override
    public int getmLoadingCircleColor() {
        return mLoadingCircleColor;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        VLogger.debug(TAG, "onAttachedToWindow addOnWindowAttachListener");
        // Only registers the listener; its onWindowAttached callback then starts the spinner.
        getViewTreeObserver().addOnWindowAttachListener(mOnWindowAttachListener);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VLogger.debug(TAG, "onConfigurationChanged -> mIsAdaptNightMode=" + mIsAdaptNightMode + " mCurrentUiMode" + mCurrentUiMode + " newConfig.uiMode=" + newConfig.uiMode);
        // Other configuration changes, such as rotation, leave uiMode equal and are ignored.
        if (mCurrentUiMode == newConfig.uiMode) {
            return;
        }
        mCurrentUiMode = newConfig.uiMode;
        // The new mode is recorded even when adaptation is off, so turning it on later does not
        // replay this change.
        if (!mIsAdaptNightMode) {
            return;
        }
        // Cleared so setColorFromSystem rebuilds the horizontal drawable with the reloaded
        // defaults; this only happens when no external drawable is installed.
        backgroundDrawable = null;
        mDefBackgroundColor = contextRef.get().getResources().getColor(R.color.torviria_progressbar_horizontal_background_rom13_5);
        mDefSecondaryColor = contextRef.get().getResources().getColor(R.color.torviria_progressbar_horizontal_second_color_rom13_5);
        mDefPrimaryColor = contextRef.get().getResources().getColor(R.color.torviria_progressbar_horizontal_progress_rom13_5);
        setColorFromSystem();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        VLogger.debug(TAG, "onDetachedFromWindow removeOnWindowAttachListener");
        // Unregistering here keeps a detached bar from being restarted by a later window attach.
        getViewTreeObserver().removeOnWindowAttachListener(mOnWindowAttachListener);
        closeRepeat();
    }

    //0为未检测，1为可见，-1为不可见
    private int mRealVisibility = 0;

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only a change in whether every ancestor is visible matters; a change that leaves it the
        // same is ignored.
        if (mRealVisibility == checkRealVisibility(this)) {
            return;
        }
        mRealVisibility = checkRealVisibility(this);
        // Colors are refreshed only when becoming visible with system-color following on.
        if (mRealVisibility == 1 && isFollowSystemColor) {
            setColorFromSystem();
        }
        VLogger.debug(TAG, "onVisibilityChanged visibility=" + visibility + " progressbar=" + getVisibility() + " mRealVisibility=" + mRealVisibility);
        if (mRealVisibility == 1) {
            openRepeat(contextRef.get(), mStyle);
        } else {
            closeRepeat();
        }
    }

    /**
     * Resolves the spinner colors, installs a recolored copy at the old bounds and loops it by
     * restarting on each animation end; a repeat call with the same colors reuses the cached
     * drawable.
     */
    @Override
    public void openRepeat(Context context, int style) {
        Context context1 = contextRef.get();
        if (context1 == null) {
            VLogger.debug(TAG, "openRepeat context1 is null");
            return;
        }
        if (mRomVersion < 13.0f && CharsetConstants.isRom12StyleEnabled()) {
            if (style != 0) {
                adapterOrigin1_2(context1, style);
            } else {
                adapterOrigin1_2(context1);
            }
            return;
        }
        // The style's point and circle attributes override the stored defaults and stay in effect
        // for later calls, even with style 0.
        if (style != 0) {
            TypedArray mTypeArray = context1.obtainStyledAttributes(style, R.styleable.VProgressBar_SvgColor);
            mDefaultLoadingPointColor = mTypeArray.getColor(R.styleable.VProgressBar_SvgColor_VProgressBar_Point, mDefaultLoadingPointColor);
            mDefaultLoadingCircleColor = mTypeArray.getColor(R.styleable.VProgressBar_SvgColor_VProgressBar_Circle, mDefaultLoadingCircleColor);
            mTypeArray.recycle();
        }

        setLoadingSystemColor();
        // Stored so window attach and visibility changes restart with the same style.
        this.mStyle = style;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getIndeterminateDrawable() != null) {
                Rect mLoadingDrawableBounds = getIndeterminateDrawable().getBounds();
                // Recolors with the two known path names; matching colors return the cached
                // drawable instead of building a new one.
                mDrawableData = setAnimColor(context1, new String[]{"_R_G_L_1_G_D_0_P_0", "_R_G_L_0_G_L_0_G_D_0_P_0"}, style, mLoadingCircleColor, mLoadingPointColor, mDrawableData);
                setIndeterminateDrawable(mDrawableData.getDrawableCache());
                // The previous compat animation is cleared before mLoadingDrawable is replaced, or
                // its loop would keep running.
                if (mCustomAnimatedVectorDrawableCompat != null && mLoadingDrawable != null) {
                    mCustomAnimatedVectorDrawableCompat.clearAnimated(mLoadingDrawable);
                }
                mLoadingDrawable = getIndeterminateDrawable();
                VLogger.debug(TAG, "openRepeat mLoadingDrawable=" + mLoadingDrawable + ",mCustomAnimatedVectorDrawableCompat=" + mCustomAnimatedVectorDrawableCompat);
                // Bounds from the old indeterminate drawable keep the new one's size and position.
                mLoadingDrawable.setBounds(mLoadingDrawableBounds);
                if (mLoadingDrawable instanceof AnimatedVectorDrawable) {
                    // Each end posts a restart for the next animation frame, making the one-shot
                    // animation loop until closeRepeat unregisters the callback.
                    mAnimcallback = new Animatable2.AnimationCallback() {
                        @Override
                        public void onAnimationEnd(Drawable drawable) {
                            super.onAnimationEnd(drawable);
                            //在下一帧重新启动动画
                            postOnAnimation(new Runnable() {
                                @Override
                                public void run() {
                                    ((AnimatedVectorDrawable) mLoadingDrawable).start();
                                }
                            });
                        }
                    };
                    if (mLoadingDrawable != null) {
                        ((AnimatedVectorDrawable) mLoadingDrawable).registerAnimationCallback(mAnimcallback);
                    }
                    // The first start is also posted, so the drawable starts on the next animation
                    // frame.
                    postOnAnimation(new Runnable() {
                        @Override
                        public void run() {
                            ((AnimatedVectorDrawable) mLoadingDrawable).start();
                        }
                    });
                } else if (mCustomAnimatedVectorDrawableCompat != null) {
                    VLogger.debug(TAG, "mCustomAnimatedVectorDrawableCompat mLoadingDrawable=" + mLoadingDrawable);
                    mCustomAnimatedVectorDrawableCompat.setAnimatedCallBack(mLoadingDrawable);
                }
            } else {
                VLogger.debug(TAG, "25 getIndeterminateDrawable is null");
            }
        } else {
            // Below API 23 only the restart callback is registered; this branch does not start the
            // drawable.
            if (getIndeterminateDrawable() != null) {
                mLoadingDrawable = getIndeterminateDrawable();
                if (mLoadingDrawable instanceof AnimatedVectorDrawableCompat) {
                    Animatable2Compat.AnimationCallback mCallback = new Animatable2Compat.AnimationCallback() {
                        @Override
                        public void onAnimationEnd(Drawable drawable) {
                            super.onAnimationEnd(drawable);
                            //在下一帧重新启动动画
                            postOnAnimation(new Runnable() {
                                @Override
                                public void run() {
                                    ((AnimatedVectorDrawableCompat) mLoadingDrawable).start();
                                }
                            });
                        }
                    };
                    if (mLoadingDrawable != null) {
                        ((AnimatedVectorDrawableCompat) mLoadingDrawable).registerAnimationCallback(mCallback);
                    }
                }
            } else {
                VLogger.debug(TAG, "getIndeterminateDrawable is null");
            }
        }
    }

    /**
     * Lets callers drop the attach listener without detaching the view.
     */
    public void removeOnWindowAttachListener() {
        getViewTreeObserver().removeOnWindowAttachListener(mOnWindowAttachListener);
    }

    /**
     * 设置是否适配夜间模式
     * @param enable true适配夜间模式, false不适配夜间模式
     */
    @Override
    public void setAdaptNightMode(boolean enable) {
        // Only read by onConfigurationChanged; false keeps the horizontal colors across uiMode
        // changes.
        mIsAdaptNightMode = enable;
    }

    /**
     * 设置是否跟随系统主题色
     * @param followSystemColor true跟随系统主题色，false不跟随系统主题色
     */
    @Override
    public void setFollowSystemColor(boolean followSystemColor) {
        enableFollowSystemColor(followSystemColor);
    }

    /**
     * 外部设置代替原drawable的动画
     * @param d 替代的动画drawable
     */
    @Override
    public void setIndeterminateDrawableAlternative(Drawable d) {
        // Null is ignored; the replacement takes the current bounds and is cast to
        // AnimatedVectorDrawable to start it.
        if (d != null) {
            Rect mLoadingDrawableBounds = getIndeterminateDrawable().getBounds();
            if (mLoadingDrawableBounds != null) {
                d.setBounds(mLoadingDrawableBounds);
                setIndeterminateDrawable(d);
                ((AnimatedVectorDrawable) d).start();
            }
        }
    }

    /**
     * 设置控件的大小 未实现请勿使用
     * @param size W&H，仅支持WRAP_CONTENT及其大小
     */
    @Override
    public void setIndicatorSize(int size) {
        //预留对外接口
    }

    /**
     * Sets both the defaults and the effective spinner colors, then restarts only if this view's
     * own visibility is VISIBLE; the restart passes style 0, which also resets the stored style.
     */
    @Override
    public void setLoaingColor(int circleColor, int pointColor) {
        mDefaultLoadingCircleColor = circleColor;
        mLoadingCircleColor = mDefaultLoadingCircleColor;
        mDefaultLoadingPointColor = pointColor;
        mLoadingPointColor = mDefaultLoadingPointColor;
        if (getVisibility() == View.VISIBLE) {
            openRepeat(contextRef.get(), 0);
        }
    }

    /**
     * 使用 {@link #setProgressDrawable(Drawable)}
     * @param d 进度条drawable
     */
    @Override
    @Deprecated
    public void setProgressBarDrawable(Drawable d) {
        //预留对外接口
        setProgressDrawable(d);
    }

    /**
     * 设置进度条drawable
     * "注意:在设置完e4化组件的drawabler后，再调用此接口设置背景，因背景还原接口不恢复至e4设置的背景"
     *
     * @param d 进度条drawable
     */
    @Override
    public void setProgressDrawable(Drawable d) {
        // Tints are cleared so the given drawable shows its own colors, and the flag stops
        // setColorFromSystem from tinting it again.
        super.setProgressDrawable(d);
        //解决自定义设置ProgressDrawable不生效的问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setProgressBackgroundTintList(null);
            setProgressTintList(null);
            setSecondaryProgressTintList(null);
        }
        isCusProgressDrawable = true;
    }

    /**
     * 由e4设置回原生默认色的drawable
     * "注意:在设置完drawable后，再调用此接口设置进度条恢复至未设置e4化前的背景以及背景色"
     */
    @Override
    @Deprecated
    public void setProgressDrawableAlternative() {
        // Builds and installs the built-in drawable only if none was cached; when one exists the
        // current drawable is kept and only retinted below.
        if (backgroundDrawable == null) {
            backgroundDrawable = ProgressBarUtil.createCustomHorizontalDrawable(contextRef.get(), mDefBackgroundColor, mDefPrimaryColor, mDefSecondaryColor, 0, mRomVersion >= 15.0f);
            setProgressDrawable(backgroundDrawable);
            isCusProgressDrawable = false;
        }

        // The same order as setColorFromSystem applies (global theme, then mapped color, then
        // nonzero custom, then default), but no system palette step runs here.
        if (getProgressDrawable() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBackgroundColor = mIsGlobalTheme ? mDefBackgroundColor : VThemeIconUtils.getMappedColor(contextRef.get(), TORVIRIA_PROGRESSBAR_HORIZONTAL_BG_COLOR, mCusBackgroundColor == 0 ? mDefBackgroundColor : mCusBackgroundColor);
                setProgressBackgroundTintList(ColorStateList.valueOf(mBackgroundColor));
                mSecondaryColor = mIsGlobalTheme ? mDefSecondaryColor : VThemeIconUtils.getMappedColor(contextRef.get(), TORVIRIA_PROGRESSBAR_HORIZONTAL_SECOND_COLOR, mCusSecondaryColor == 0 ? mDefSecondaryColor : mCusSecondaryColor);
                setSecondaryProgressTintList(ColorStateList.valueOf(mSecondaryColor));
                mPrimaryColor = mIsGlobalTheme ? mDefPrimaryColor : VThemeIconUtils.getMappedColor(contextRef.get(), TORVIRIA_PROGRESSBAR_HORIZONTAL_COLOR, mCusPrimaryColor == 0 ? mDefPrimaryColor : mCusPrimaryColor);
                setProgressTintList(ColorStateList.valueOf(mPrimaryColor));
            }
        }
        VLogger.debug(TAG, "setProgressDrawableAlternative() -> mBackgroundColor=" + Integer.toHexString(mBackgroundColor) + "mSecondaryColor=" + Integer.toHexString(mSecondaryColor) + "mPrimaryColor=" + Integer.toHexString(mPrimaryColor));
    }

    /**
     * 外部设置水平进度条背景色（系统背景，主题色，缓冲色）恢复控件默认drawable
     * @param bgColor 背景色
     * @param secondaryColor 缓冲色
     * @param progressColor 主题色
     */
    @Override
    public void setProgressDrawableAlternative(int bgColor, int secondaryColor, int progressColor) {
        //适配外部自定义颜色--但设置完颜色后，后续都显示自定义设置的颜色。
        mCusBackgroundColor = bgColor;
        mCusPrimaryColor = progressColor;
        mCusSecondaryColor = secondaryColor;
        // Recomputes at once unless an external drawable is installed; a value of 0 falls back to
        // the default color.
        setColorFromSystem();
    }

    /**
     * e3 水平进度条用，当前版本无实现
     */
    @Override
    public void setTrackCornerRadius(int radius) {
        //预留对外接口
    }

    /**
     * 水平进度条用,当前无实现
     * @param trackThickness 单位为像素。
     */
    @Override
    public void setTrackThickness(int trackThickness) {
        //预留对外接口
    }
}
