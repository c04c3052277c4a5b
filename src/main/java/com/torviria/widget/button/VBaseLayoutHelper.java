/*
 * Drives press feedback for a ViewGroup. On touch down it builds and starts an AnimatorSet that
 * scales, fades, tints the background or thins the stroke, depending on the bit flags in
 * mAnimType. On release it builds a reverse set that starts from the values the down animation
 * last reached. Settings are read once from AnimLayout attributes in the constructor and can later
 * be changed through setters. The owning view forwards touch events to doAnim and calls drawStroke
 * while drawing, because the stroke animation only invalidates the view and relies on that call to
 * paint the new width.
 */
package com.torviria.widget.button;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.torviria.core.utils.DisplayUtils;

/**
 * @Desc: 1. 已废弃
 */
@Deprecated
public class VBaseLayoutHelper {

    // 阴影默认颜色
    private static final int SHADOW_START = Color.parseColor("#B2B2B2");
    /**
     * Scale and alpha both start from 1, the view's untouched state, at each press.
     */
    private static final float SACLE_START = 1f;
    private static final float ALPHA_START = 1f;
    // 缩放
    private float mScaleEndY = 0.95f;
    private float mScaleEndX = 0.95f;
    // 透明度
    private float mAlphaEnd = 0.3f;
    // 阴影
    private int mShadowColor;
    /**
     * Tint color the shadow animation reaches at the end of a press, taken from the shadowColorEnd
     * attribute.
     */
    private int mShadowEnd;

    // 描边
    private boolean mStrokeEnable = false;
    /**
     * The stroke width animates only when this flag, mStrokeEnable and the ANIM_STROKE bit are all
     * set.
     */
    private boolean mStrokeAnimEnalbe = false;
    private int mStrokeColor = 0xff579cf8;
    private int mStrokeWidth = DisplayUtils.dp2Px(3f);
    /**
     * Default widths of 3dp and 2dp, converted to pixels per instance. A press thins the stroke
     * from mStrokeWidth down to mStrokeEndWidth.
     */
    private int mStrokeEndWidth = DisplayUtils.dp2Px(2f);
    // 圆角
    private int mCornerRadius = 0;

    private boolean mFilletEnable = false;
    private int mCornerFillet = 0;

    // 动效类型
    public static final int ANIM_NONE = 0;
    public static final int ANIM_SCALE = 1;
    public static final int ANIM_SHADOW = 2;
    public static final int ANIM_ALPHA = 4;
    public static final int ANIM_STROKE = 8;
    /**
     * Single-bit flags meant to be combined with |. ANIM_ALL is 4|8|2|1 = 15.
     */
    public static final int ANIM_ALL = ANIM_ALPHA | ANIM_STROKE | ANIM_SHADOW | ANIM_SCALE;

    // 动效类型
    private int mAnimType = ANIM_NONE;

    /**
     * Last alpha, scale and shadow values the down animation reached. createUpAnimator starts from
     * these, so a release continues from wherever the press stopped.
     */
    private float mCurrentAlpha;
    private float mSaleX;
    private float mSaleY;
    /**
     * Milliseconds the down set had played when the release came in. It becomes the up duration
     * when positive.
     */
    private long mCurrentProcess;
    private boolean mAnimEnable;
    private AnimatorSet mAnimatorUp;
    private AnimatorSet mAnimatorDown;
    private int mDurationDown;
    private int mDurationUp;
    private Paint mPaint;
    private float mCurrentStrokeWidth;

    private Interpolator mInterpolatorDown;
    private Interpolator mInterpolatorUp;
    ViewGroup mViewGroup;

    /**
     * 动画参数可通过AnimLayout属性自定义
     *
     * @param viewGroup 执行动画的布局
     */
    public VBaseLayoutHelper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, ViewGroup viewGroup) {
        // Every attribute is read before the recycle call at the end of the constructor, and
        // recycle must stay last.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AnimLayout, defStyleAttr, defStyleRes);
        mDurationDown = a.getInteger(R.styleable.AnimLayout_durationDown, 200);
        mDurationUp = a.getInteger(R.styleable.AnimLayout_durationUp, 200);
        mViewGroup = viewGroup;

        // Below LOLLIPOP a linear interpolator is used in both directions instead of the
        // resource-defined ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The loaded interpolator resource may be any interpolator type.
            mInterpolatorDown = AnimationUtils.loadInterpolator(context, a.getResourceId(R.styleable.AnimLayout_interpolatorDown, R.anim.torviria_anim_touch_down_interpolator_rom13_0));
            mInterpolatorUp = AnimationUtils.loadInterpolator(context, a.getResourceId(R.styleable.AnimLayout_interpolatorUp, R.anim.torviria_anim_touch_up_interpolator_rom13_0));
        } else {
            mInterpolatorDown = new LinearInterpolator();
            mInterpolatorUp = new LinearInterpolator();
        }
        // An attribute that is absent keeps the default given here or the field initializer. For
        // example, no scaleX attribute leaves 0.95.
        mScaleEndX = a.getFloat(R.styleable.AnimLayout_scaleX, 0.95f);
        mScaleEndY = a.getFloat(R.styleable.AnimLayout_scaleY, 0.95f);
        mAnimEnable = a.getBoolean(R.styleable.AnimLayout_enableAnim, false);
        mAlphaEnd = a.getFloat(R.styleable.AnimLayout_alpahEnd, mAlphaEnd);
        mShadowEnd = a.getColor(R.styleable.AnimLayout_shadowColorEnd, Color.parseColor("#b2b2b2"));
        mAnimType = a.getInt(R.styleable.AnimLayout_animType, mAnimType);
        mStrokeWidth = a.getDimensionPixelSize(R.styleable.AnimLayout_strokeWidth, mStrokeWidth);
        mStrokeEndWidth = a.getDimensionPixelSize(R.styleable.AnimLayout_strokeEndWidth, mStrokeEndWidth);
        mStrokeEnable = a.getBoolean(R.styleable.AnimLayout_strokeEnable, mStrokeEnable);
        mStrokeAnimEnalbe = a.getBoolean(R.styleable.AnimLayout_strokeAnimEnable, mStrokeAnimEnalbe);
        // Starts at the full width, so drawStroke paints mStrokeWidth until a press animates it.
        mCurrentStrokeWidth = mStrokeWidth;
        mFilletEnable = a.getBoolean(R.styleable.AnimLayout_filletEnable, mFilletEnable);
        mCornerFillet = a.getDimensionPixelSize(R.styleable.AnimLayout_cornerFillet, mCornerFillet);
        mStrokeColor = a.getColor(R.styleable.AnimLayout_strokeColor, mStrokeColor);

        a.recycle();
    }

    private void doDownAnim() {
        // Cancels any running set first, so a new down does not fight a still-running up set over
        // the same properties.
        resetAnim();
        mAnimatorDown = createDownAnimator();
        if (null != mAnimatorDown) {
            mAnimatorDown.start();
        }
    }

    private void doUpAnim() {
        // The play time is read before resetAnim cancels the down set. Below O, 0 is used, which
        // makes the up set fall back to mDurationUp.
        if (null != mAnimatorDown && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mCurrentProcess = mAnimatorDown.getCurrentPlayTime();
        } else {
            mCurrentProcess = 0;
        }
        resetAnim();
        mAnimatorUp = createUpAnimator();
        if (null != mAnimatorUp) {
            mAnimatorUp.start();
        }
    }

    private int getDisableColor(int color, float alphaPercent) {
        // Scales only the alpha byte and keeps RGB. For example, 0xff579cf8 at 0.3 gives (int)
        // 76.5 = 76 = 0x4c, so the result is 0x4c579cf8.
        int alpha = (int) (Color.alpha(color) * alphaPercent);
        return alpha << 24 | 0xffffff & color;
    }

    private void resetAnim() {
        // Only a set that is still running is cancelled. Finished or never-built sets are left as
        // they are.
        if (mAnimatorDown != null && mAnimatorDown.isRunning()) {
            mAnimatorDown.cancel();
        }

        if (mAnimatorUp != null && mAnimatorUp.isRunning()) {
            mAnimatorUp.cancel();
        }
    }

    protected AnimatorSet createDownAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        int sdkVersion = Build.VERSION.SDK_INT;

        ValueAnimator shadowAnim = null;
        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            // ofArgb needs LOLLIPOP, so shadowAnim stays null below it, and both the flag check
            // and the listener guard test for that.
            shadowAnim = ValueAnimator.ofArgb(SHADOW_START, mShadowEnd);
        }
        // Every animator is built, but only those whose flag is set are added to the set and will
        // run.
        ValueAnimator strokeDowmAnim = ValueAnimator.ofFloat(mStrokeWidth, mStrokeEndWidth);
        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(mViewGroup, "scaleX",
                SACLE_START, mScaleEndX);
        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(mViewGroup, "scaleY",
                SACLE_START, mScaleEndY);
        ObjectAnimator alphaDownAnim = ObjectAnimator.ofFloat(mViewGroup, "alpha",
                ALPHA_START, mAlphaEnd);
        if ((mAnimType & ANIM_SCALE) != 0) {
            // Separate playTogether calls still start every added animator at the same moment,
            // because none of them depend on another.
            animatorSet.playTogether(scaleXAnimation);
            animatorSet.playTogether(scaleYAnimation);
        }
        if ((mAnimType & ANIM_ALPHA) != 0) {
            animatorSet.playTogether(alphaDownAnim);
        }
        if ((mAnimType & ANIM_SHADOW) != 0 && sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            animatorSet.playTogether(shadowAnim);
        }
        // If mAnimType holds only ANIM_STROKE but the stroke is disabled, the set ends up empty
        // and finishes at once.
        if ((mAnimType & ANIM_STROKE) != 0 && mStrokeEnable && mStrokeAnimEnalbe) {
            animatorSet.playTogether(strokeDowmAnim);
        }
        // Duration and interpolator set on the AnimatorSet apply to every child animator,
        // replacing their own values.
        animatorSet.setDuration(mDurationDown);
        animatorSet.setInterpolator(mInterpolatorDown);
        if (null != shadowAnim) shadowAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mShadowColor = (int) animation.getAnimatedValue();
                // Each frame pushes the interpolated color into the background tint.
                updateShadowTint(mShadowColor);
            }
        });
        strokeDowmAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentStrokeWidth = (float) animation.getAnimatedValue();
                // Invalidation makes the view redraw, and that redraw paints the new width through
                // drawStroke.
                mViewGroup.invalidate();
            }
        });
        scaleXAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The scale and alpha listeners only record values, and the ObjectAnimators
                // themselves apply scaleX, scaleY and alpha to the view.
                mSaleX = (float) animation.getAnimatedValue();
            }
        });
        scaleYAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSaleY = (float) animation.getAnimatedValue();

            }
        });
        alphaDownAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentAlpha = (float) animation.getAnimatedValue();
            }
        });

        return animatorSet;
    }

    protected AnimatorSet createUpAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        int sdkVersion = Build.VERSION.SDK_INT;
        ValueAnimator shadowAnim = null;
        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            // Runs back from the last recorded tint to SHADOW_START, which is why the down
            // listener keeps mShadowColor updated.
            shadowAnim = ValueAnimator.ofArgb(mShadowColor, SHADOW_START);
        }
        ValueAnimator strokeUpAnim = ValueAnimator.ofFloat(mCurrentStrokeWidth, mStrokeWidth);
        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(mViewGroup, "scaleX",
                mSaleX, SACLE_START);
        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(mViewGroup, "scaleY",
                mSaleY, SACLE_START);
        ObjectAnimator alphaUpAnim = ObjectAnimator.ofFloat(mViewGroup, "alpha",
                mCurrentAlpha, ALPHA_START);
        if ((mAnimType & ANIM_SCALE) != 0) {
            animatorSet.playTogether(scaleXAnimation);
            animatorSet.playTogether(scaleYAnimation);
        }
        if ((mAnimType & ANIM_ALPHA) != 0) {
            animatorSet.playTogether(alphaUpAnim);
        }
        if ((mAnimType & ANIM_SHADOW) != 0 && sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            animatorSet.playTogether(shadowAnim);
        }
        if ((mAnimType & ANIM_STROKE) != 0 && mStrokeEnable && mStrokeAnimEnalbe) {
            animatorSet.playTogether(strokeUpAnim);
        }
        // A press released after 120 ms of a 200 ms down animation springs back in 120 ms. A zero
        // play time uses mDurationUp.
        animatorSet.setDuration(mCurrentProcess > 0 ? mCurrentProcess : mDurationUp);
        animatorSet.setInterpolator(mInterpolatorUp);
        if (null != shadowAnim) shadowAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mShadowColor = (int) animation.getAnimatedValue();
                updateShadowTint(mShadowColor);
            }
        });
        strokeUpAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentStrokeWidth = (float) animation.getAnimatedValue();
                mViewGroup.invalidate();
            }
        });
        return animatorSet;
    }

    public void doAnim(MotionEvent event) {
        // Disabled views, a cleared animation switch and a type with none of the four bits all
        // skip animation. For example, mAnimType 0 or 16 does nothing.
        if (!mViewGroup.isEnabled()) {
            return;
        }
        if (!mAnimEnable) {
            return;
        }
        if ((mAnimType & ANIM_ALL) == 0) {
            return;
        }
        switch (event.getAction()) {
            // Only the whole action value is compared, and actions other than down, cancel,
            // outside and up are ignored.
            case MotionEvent.ACTION_DOWN:
                doDownAnim();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                doUpAnim();
                break;
        }
    }

    public void drawStroke(Canvas canvas) {
        if (mStrokeEnable) {
            if (mPaint == null) {
                mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            // 禁用时描边透明度为30%
            mPaint.setColor(mViewGroup.isEnabled() ? mStrokeColor : getDisableColor(mStrokeColor, 0.3f));
            // The painted width follows the animation through mCurrentStrokeWidth.
            mPaint.setStrokeWidth(mCurrentStrokeWidth);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The rectangle is inset by half the full stroke width, because a stroke is
                // centered on its path. mStrokeWidth is an int, so the half is rounded down: 9 px
                // insets by 4.
                canvas.drawRoundRect(mStrokeWidth / 2, mStrokeWidth / 2, mViewGroup.getWidth() - mStrokeWidth / 2, mViewGroup.getHeight() - mStrokeWidth / 2, mCornerRadius, mCornerRadius, mPaint);
            } else {
                canvas.drawRect(mStrokeWidth / 2, mStrokeWidth / 2, mViewGroup.getWidth() - mStrokeWidth / 2, mViewGroup.getHeight() - mStrokeWidth / 2, mPaint);
            }
        }
    }

    /**
     * @param isEnable 是否触发动画
     */
    public void setAnimEnable(boolean isEnable) {
        this.mAnimEnable = isEnable;
    }

    /**
     * 刷新颜色
     *
     * @param color 颜色
     */
    public void updateShadowTint(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mViewGroup.setBackgroundTintList(ColorStateList.valueOf(color));
            // MULTIPLY blends the tint with the existing background rather than replacing it.
            mViewGroup.setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * 设置动效类型
     *
     * @param type ANIM_SCALE、ANIM_SHADOW、ANIM_ALPHA、ANIM_STROKE的组合，或ANIM_NONE、ANIM_ALL
     */
    public void setAnimType(int type) {
        // Animators are built anew on each press, so a new type applies from the next touch down.
        this.mAnimType = type;
    }

    /**
     * 设置描边动画是否启动
     */
    public void setStrokeAnimEnable(boolean enable) {
        this.mStrokeAnimEnalbe = enable;
    }

    /**
     * 设置描边颜色
     *
     * @param color 颜色
     */
    public void setStrokeColor(int color) {
        // Read on each drawStroke call. Nothing here invalidates the view, so the new color shows
        // at the next redraw.
        this.mStrokeColor = color;
    }

    /**
     * 是否开启描边
     *
     * @param enable true开启，false禁用
     */
    public void setStrokeEnable(boolean enable) {
        // Like setStrokeColor, this takes effect at the next redraw, and it also gates the stroke
        // animation on the next press.
        this.mStrokeEnable = enable;
    }

}
