/*
 * A FrameLayout that paints a soft rounded-rectangle shadow as its background bitmap, fills a
 * rounded body inside that shadow, and shrinks while pressed. The constructors run initView, which
 * reads the XML attributes, sets up both paints and then calls setPading so the shadow has room
 * around the children. onSizeChanged builds the shadow bitmap through setBackgroundCompat and
 * createShadowBitmap. The corner-radius and shadow-colour setters rebuild it once the view has a
 * size, while the side, offset and limit setters only recompute padding. Touch events switch
 * mPaint between the normal and clicked colours, start the scale animators and report to the
 * nested listener.
 */
package com.torviria.widget.button;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.torviria.core.utils.HttpClientUtils;

public class VShadowLayout extends FrameLayout {
    private int mBackGroundColor;
    private float mCornerRadius;
    /**
     * Share of the width used as the corner radius while mCornerRadius is still 0. Both
     * setCornerRadius overloads clear it so an explicit radius wins.
     */
    private float mCornerRadiusFraction;
    /**
     * When true, onInterceptTouchEvent takes every event away from children and onTouchEvent
     * always returns true.
     */
    private boolean mIsIntercept;
    private float mOffsetX;
    private float mOffsetY;
    private int mShadowColor;
    /**
     * Blur radius in pixels. It also caps the offsets in setOffsetX/Y and is part of every shown
     * side's padding.
     */
    private float mShadowLimit;
    private Paint mPaint;
    private boolean leftShow, rightShow, bottomShow, topShow;
    /**
     * Filled in by setPading. dispatchDraw insets the body by the same amounts, so the body and
     * the children line up.
     */
    private int leftPading, rightPading, bottomPading, topPading;
    /**
     * Falls back to mBackGroundColor, so without the attribute a press changes only the scale.
     */
    private int mBackGroundColorClicked;
    private Paint shadowPaint;
    private RectF rectf = new RectF();
    /**
     * Target scale while pressed: 0.9 shrinks the view by 10% around its centre.
     */
    private float mScaleX = 0.9f;
    private float mScaleY = 0.9f;
    private ValueAnimator mDownAnimator;
    private ValueAnimator mUpAnimator;
    private OnClickListener mOnClickListener;

    public VShadowLayout(Context context) {
        this(context, null);
    }

    public VShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * The animator is built lazily once and gets new values on each call. If a release animation
     * is still running, it starts from that animation's current scale, for example 0.95, rather
     * than jumping back to 1.
     */
    private void animateDown() {
        if (mDownAnimator == null) {
            mDownAnimator = new ValueAnimator();
            mDownAnimator.setDuration(200L);
            mDownAnimator.setInterpolator(AbsButtonHelper.mDownInterpolator);
            mDownAnimator.addUpdateListener(valueAnimator -> {
                // The pivot is reset on every frame so it follows the current size. For example, a
                // width of 200 gives a pivot of 100.
                setPivotX(getWidth() >> 1);
                setPivotY(getHeight() >> 1);
                setScaleX((float) valueAnimator.getAnimatedValue("scaleX"));
                setScaleY((float) valueAnimator.getAnimatedValue("scaleY"));
                invalidate();
            });
        }
        float startScaleX = 1f;
        float startScaleY = 1f;
        if (null != mUpAnimator && mUpAnimator.isRunning()) {
            startScaleX = (float) mUpAnimator.getAnimatedValue("scaleX");
            startScaleY = (float) mUpAnimator.getAnimatedValue("scaleY");
            mUpAnimator.cancel();
        }
        PropertyValuesHolder pvh;
        PropertyValuesHolder pvh1;
        pvh = PropertyValuesHolder.ofFloat("scaleX", startScaleX, mScaleX);
        pvh1 = PropertyValuesHolder.ofFloat("scaleY", startScaleY, mScaleY);
        mDownAnimator.setValues(pvh, pvh1);
        mDownAnimator.start();
    }

    /**
     * Assumes the view is fully pressed at mScaleX unless the down animation is still mid-run, in
     * which case it reverses from that animation's current value.
     */
    private void animateUp() {
        if (mUpAnimator == null) {
            mUpAnimator = new ValueAnimator();
            mUpAnimator.setDuration(250L);
            mUpAnimator.setInterpolator(AbsButtonHelper.mUpInterpolator);
            mUpAnimator.addUpdateListener(valueAnimator -> {
                setPivotX(getWidth() >> 1);
                setPivotY(getHeight() >> 1);
                setScaleX((float) valueAnimator.getAnimatedValue("scaleX"));
                setScaleY((float) valueAnimator.getAnimatedValue("scaleY"));
                invalidate();
            });
        }
        float startScaleX = mScaleX;
        float startScaleY = mScaleY;
        if (null != mDownAnimator && mDownAnimator.isRunning()) {
            startScaleX = (float) mDownAnimator.getAnimatedValue("scaleX");
            startScaleY = (float) mDownAnimator.getAnimatedValue("scaleY");
            mDownAnimator.cancel();
        }
        PropertyValuesHolder pvh;
        PropertyValuesHolder pvh1;
        pvh = PropertyValuesHolder.ofFloat("scaleX", startScaleX, 1f);
        pvh1 = PropertyValuesHolder.ofFloat("scaleY", startScaleY, 1f);
        mUpAnimator.setValues(pvh, pvh1);
        mUpAnimator.start();
    }

    /**
     * Every input is divided by 4, so the bitmap is a quarter-size ARGB_4444 image that the
     * BitmapDrawable background stretches back over the view. For example, a 400x200 view with a
     * 40 px blur gives a 100x50 bitmap with a 10 px blur. The integer division truncates, so a
     * width of 401 also gives 100.
     */
    private Bitmap createShadowBitmap(int shadowWidth, int shadowHeight, float cornerRadius, float shadowRadius, float dx, float dy, int shadowColor, int fillColor) {
        dx = dx / 4;
        dy = dy / 4;
        shadowWidth = shadowWidth / 4;
        shadowHeight = shadowHeight / 4;
        cornerRadius = cornerRadius / 4;
        shadowRadius = shadowRadius / 4;
        Bitmap output;
        // Below 4 px in either dimension the scaled size is 0 and null is returned, and
        // setBackgroundCompat then leaves the background unchanged.
        if ((shadowWidth > 0) && (shadowHeight > 0)) {
            output = Bitmap.createBitmap(shadowWidth, shadowHeight, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(output);
            // Inset by the blur radius on every side so the blur stays inside the bitmap.
            RectF shadowRect = new RectF(
                    shadowRadius,
                    shadowRadius,
                    shadowWidth - shadowRadius,
                    shadowHeight - shadowRadius);
            // The offset's magnitude is taken off both opposite edges, so the rectangle shrinks
            // symmetrically and the shifted shadow still fits. For example, a 50-high bitmap with
            // blur 10 and dy 2.5 gives top 12.5 and bottom 37.5.
            if (dy > 0) {
                shadowRect.top += dy;
                shadowRect.bottom -= dy;
            } else if (dy < 0) {
                shadowRect.top += Math.abs(dy);
                shadowRect.bottom -= Math.abs(dy);
            }
            if (dx > 0) {
                shadowRect.left += dx;
                shadowRect.right -= dx;
            } else if (dx < 0) {
                shadowRect.left += Math.abs(dx);
                shadowRect.right -= Math.abs(dx);
            }
            // The fill is transparent so only the shadow layer shows; the visible body is painted
            // separately in dispatchDraw.
            shadowPaint.setColor(fillColor);
            // The shadow layer is skipped in the layout editor, so in previews the bitmap holds
            // only the transparent fill.
            if (!isInEditMode()) {
                shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
            }
            canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);
        } else {
            output = null;
        }
        return output;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The body inside the shadow's padding is filled with the background colour, or the
        // clicked colour while pressed, under the children.
        rectf.set(leftPading, topPading, getWidth() - rightPading, getHeight() - bottomPading);
        canvas.drawRoundRect(rectf, mCornerRadius, mCornerRadius, mPaint);
        super.dispatchDraw(canvas);
    }

    private void initAttributes(AttributeSet attrs) {
        // The corner radius attribute accepts either a dimension in pixels or a fraction of the
        // width.
        TypedArray attr = getContext().obtainStyledAttributes(attrs, R.styleable.ShadowLayout);
        if (attr == null) {
            return;
        }
        try {
            leftShow = attr.getBoolean(R.styleable.ShadowLayout_shadowLeftShow, true);
            rightShow = attr.getBoolean(R.styleable.ShadowLayout_shadowRightShow, true);
            bottomShow = attr.getBoolean(R.styleable.ShadowLayout_shadowBottomShow, true);
            topShow = attr.getBoolean(R.styleable.ShadowLayout_shadowTopShow, true);
            // 如果是 5 则表示是具体像素
            TypedValue mCornerRadiusTypedValue = attr.peekValue(R.styleable.ShadowLayout_shadowCornerRadius);
            if (mCornerRadiusTypedValue != null && mCornerRadiusTypedValue.type == TypedValue.TYPE_DIMENSION) {
                mCornerRadius = attr.getDimension(R.styleable.ShadowLayout_shadowCornerRadius, HttpClientUtils.dipToPx(60f));
                // 如果是 6 则表示是百分比
            } else if (mCornerRadiusTypedValue != null && mCornerRadiusTypedValue.type == TypedValue.TYPE_FRACTION) {
                // Base and parent base of 1 return the fraction itself, so "25%" gives 0.25,
                // clamped to 0..1 below.
                mCornerRadiusFraction = attr.getFraction(R.styleable.ShadowLayout_shadowCornerRadius, 1, 1, 0.5f);
                //范围限制
                if (mCornerRadiusFraction > 1) {
                    mCornerRadiusFraction = 1;
                }
                if (mCornerRadiusFraction < 0) {
                    mCornerRadiusFraction = 0;
                }
            } else {
                // When the attribute is absent, the default 0.5 applies, so a view 200 px wide
                // gets 100 px corners at its first size change.
                mCornerRadiusFraction = attr.getFraction(R.styleable.ShadowLayout_shadowCornerRadius, 1, 1, 0.5f);
            }
            mShadowLimit = attr.getDimension(R.styleable.ShadowLayout_shadowLimit, HttpClientUtils.dipToPx(10f));
            mOffsetX = attr.getDimension(R.styleable.ShadowLayout_shadowDx, 0);
            // The default 10 here is raw pixels, while the limit's default is 10 dp converted to
            // pixels.
            mOffsetY = attr.getDimension(R.styleable.ShadowLayout_shadowDy, 10);
            mShadowColor = attr.getColor(R.styleable.ShadowLayout_shadowColor, getResources().getColor(R.color.default_shadow_color));
            mBackGroundColor = attr.getColor(R.styleable.ShadowLayout_shadowBackColor, getResources().getColor(R.color.default_shadowback_color));
            mBackGroundColorClicked = attr.getColor(R.styleable.ShadowLayout_shadowBackColorClicked, mBackGroundColor);
            mIsIntercept = attr.getBoolean(R.styleable.ShadowLayout_shadowmIsIntercept, true);
            // Only a declared clicked colour makes the view clickable.
            if (attr.hasValue(R.styleable.ShadowLayout_shadowBackColorClicked)) {
                setClickable(true);
            }
        } finally {
            attr.recycle();
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        // Attributes are read first because the paint colour and the padding below depend on them.
        initAttributes(attrs);
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mBackGroundColor);
        setPading();
    }

    /**
     * The fraction is turned into pixels only while mCornerRadius is 0. After that the radius
     * stays fixed, so later width changes keep the first value.
     */
    private void setBackgroundCompat(int w, int h) {
        if (mCornerRadiusFraction != 0 && mCornerRadius == 0) {
            mCornerRadius = mCornerRadiusFraction * getWidth();
        }
        Bitmap bitmap = createShadowBitmap(w, h, mCornerRadius, mShadowLimit, mOffsetX, mOffsetY, mShadowColor, Color.TRANSPARENT);
        if (bitmap != null) {
            Drawable drawable = new BitmapDrawable(bitmap);
            // API levels up to JELLY_BEAN use setBackgroundDrawable; newer ones use setBackground.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                setBackgroundDrawable(drawable);
            } else {
                setBackground(drawable);
            }
        }
    }

    public float getCornerRadius() {
        return mCornerRadius;
    }

    public float getShadowLimit() {
        return mShadowLimit;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mIsIntercept) return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero-sized layout pass would give an empty bitmap, so no background is built.
        if (w > 0 && h > 0) {
            setBackgroundCompat(w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view gets no colour change, no animation and no callbacks, and passes the
        // event on by returning false.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPaint.setColor(mBackGroundColorClicked);
                animateDown();
                if (mOnClickListener != null) {
                    mOnClickListener.clickDown();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mPaint.setColor(mBackGroundColor);
                animateUp();
                if (mOnClickListener != null) {
                    mOnClickListener.clickCancel();
                }
                break;
            case MotionEvent.ACTION_UP:
                mPaint.setColor(mBackGroundColor);
                animateUp();
                if (mOnClickListener != null) {
                    mOnClickListener.clickUp();
                }
                break;
            // An outside touch only restores the scale and colour and reports no callback.
            case MotionEvent.ACTION_OUTSIDE:
                mPaint.setColor(mBackGroundColor);
                animateUp();
                break;
            default:
                break;
        }
        if (mIsIntercept) return true;
        // Returning true for ACTION_DOWN keeps the later UP or CANCEL coming to this view even
        // when the parent handling declines the gesture.
        return super.onTouchEvent(event) || event.getAction() == MotionEvent.ACTION_DOWN;
    }

    public void setBottomShow(boolean bottomShow) {
        this.bottomShow = bottomShow;
        setPading();
    }

    /**
     * The value is clamped to 0..1 and multiplied by the current width, for example 0.25 on a 300
     * px view gives 75 px. Before layout the width is 0, so the radius becomes 0 and, with the
     * fraction cleared, stays square.
     */
    public void setCornerRadius(float radius) {
        if (radius > 1) {
            radius = 1;
        }
        if (radius < 0) {
            radius = 0;
        }
        // 根据传入的比例，设置View 的 4个圆角 大小
        this.mCornerRadius = radius * getWidth();
        this.mCornerRadiusFraction = 0;
        if (getWidth() != 0 && getHeight() != 0) {
            setBackgroundCompat(getWidth(), getHeight());
        }
    }

    /**
     * Takes a radius in pixels. An int argument selects this overload, while a float such as 0.1f
     * selects the fractional one.
     */
    public void setCornerRadius(int radius) {
        this.mCornerRadius = radius;
        this.mCornerRadiusFraction = 0;
        if (getWidth() != 0 && getHeight() != 0) {
            setBackgroundCompat(getWidth(), getHeight());
        }
    }

    public void setInterceptTouchEvent(boolean intercept) {
        mIsIntercept = intercept;
    }

    public void setLeftShow(boolean leftShow) {
        this.leftShow = leftShow;
        setPading();
    }

    /**
     * Clamped to plus or minus the shadow limit; for example, with a limit of 20, dx -35 becomes
     * -20.
     */
    public void setOffsetX(float dx) {
        if (Math.abs(dx) > mShadowLimit) {
            if (dx > 0) {
                mOffsetX = mShadowLimit;
            } else {
                mOffsetX = -mShadowLimit;
            }
        } else {
            mOffsetX = dx;
        }
        setPading();
    }

    public void setOffsetY(float dy) {
        if (Math.abs(dy) > mShadowLimit) {
            if (dy > 0) {
                mOffsetY = mShadowLimit;
            } else {
                mOffsetY = -mShadowLimit;
            }
        } else {
            mOffsetY = dy;
        }
        setPading();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Each shown side gets the limit plus the offset's magnitude, truncated to int; for example, a
     * limit of 10.5 with dx 4 gives 14 on the left and right. Hidden sides get 0, so the body
     * reaches that edge. setPadding also places the children inside.
     */
    public void setPading() {
        int paddingX = (int) (mShadowLimit + Math.abs(mOffsetX));
        int paddingY = (int) (mShadowLimit + Math.abs(mOffsetY));
        if (leftShow) {
            leftPading = paddingX;
        } else {
            leftPading = 0;
        }
        if (topShow) {
            topPading = paddingY;
        } else {
            topPading = 0;
        }
        if (rightShow) {
            rightPading = paddingX;
        } else {
            rightPading = 0;
        }
        if (bottomShow) {
            bottomPading = paddingY;
        } else {
            bottomPading = 0;
        }
        setPadding(leftPading, topPading, rightPading, bottomPading);
    }

    public void setRightShow(boolean rightShow) {
        this.rightShow = rightShow;
        setPading();
    }

    public void setShadowColor(int color) {
        mShadowColor = color;
        if (getWidth() != 0 && getHeight() != 0) {
            setBackgroundCompat(getWidth(), getHeight());
        }
    }

    /**
     * Offsets already set are not clamped again against the new limit.
     */
    public void setShadowLimit(int shadowLimit) {
        mShadowLimit = shadowLimit;
        setPading();
    }

    public void setTopShow(boolean topShow) {
        this.topShow = topShow;
        setPading();
    }

    /**
     * Separate from View.OnClickListener; the setOnClickListener above only stores it for
     * onTouchEvent. The default bodies let implementers override just the callbacks they need.
     */
    public interface OnClickListener {
        default void clickDown() {
        }

        default void clickUp() {
        }

        default void clickCancel() {
        }
    }
}
