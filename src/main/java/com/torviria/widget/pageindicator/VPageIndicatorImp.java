/*
 * Draws a row or column of page dots for a ViewPager or ViewPager2 and animates the move of the
 * selected dot in one of four styles: none, fade, scale or worm. The view binds to a pager passed
 * in or found by id among its ancestors. Pager scroll, selection and adapter events pass through
 * pageChangeCallback into onPageScrolled and setPositionForViewPager, which update the position
 * and colour fields that onDraw reads. Animators write their in-between colours, radii or worm
 * edges into fields and call invalidate. A long press shows a fading background and lets finger
 * movement pick a page, which is pushed to the pager and to an outside listener.
 */
package com.torviria.widget.pageindicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.IntEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.SeekBar;

import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.torviria.core.utils.DeviceIdUtil;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.ReflectUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.SystemPropertyUtils;
import com.torviria.core.utils.ThumbnailCache;
import com.torviria.core.utils.VLogger;
import com.torviria.core.utils.VThemeIconUtils;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * 页面指示器
 */
public class VPageIndicatorImp extends View {
    /**
     * 白底颜色style
     */
    public static final int COLOR_TYPE_WHITE = 0;
    /**
     * 黑底颜色style
     */
    public static final int COLOR_TYPE_BLACK = 1;
    /**
     * Radius multiplier for the small dots of the scale style: dots that are neither current nor
     * last selected are drawn at mRadius times this, and scale animations grow or shrink between
     * the two sizes, e.g. radius 10 gives 7.
     */
    private static final float DEFAULT_SCALE_FACTOR = 0.7f;
    private static final int DEFAULT_STROKE_WIDTH = 1;
    /**
     * Milliseconds. The fade animator copies mAnimationDuration once, when it is first built. The
     * scale animator always uses this constant. The worm gives each of its two phases half of
     * mAnimationDuration.
     */
    private static final int DEFAULT_ANIMATION_TIME = 350;
    private static final int DEFAULT_TYPE = 1; // TYPE_FADE
    /**
     * Property keys for the PropertyValuesHolders. The update listeners read values back with
     * getAnimatedValue by these same names, so a holder and its reader must use the same constant.
     */
    private static final String PROPERTY_NAME_FADE = "FADE";

    private static final String PROPERTY_NAME_FADE_ALPHA = "FADE_ALPHA";
    private static final String PROPERTY_NAME_FADE_REVERSE = "FADE_REVERSE";

    private static final String PROPERTY_NAME_FADE_REVERSE_ALPHA = "FADE_REVERSE_ALPHA";
    private static final String PROPERTY_NAME_SCALE = "SCALE";
    private static final String PROPERTY_NAME_SCALE_REVERSE = "SCALE_REVERSE";
    /**
     * Bounds applied by setScaleFactor only; the value read from the layout attribute in
     * initAttributeSet is stored as given.
     */
    private static final float MAX_SCALE_FACTOR = 1.0f;
    private static final float MIN_SCALE_FACTOR = 0.3f;
    /**
     * Animation style codes; setAnimationType ignores any value outside TYPE_MIN to TYPE_MAX.
     */
    private static final int TYPE_NONE = 0;
    private static final int TYPE_FADE = 1;
    private static final int TYPE_SCALE = 2;
    private static final int TYPE_WORM = 3;
    private static final int ORIENTATION_HORIZONTAL = 0;
    private static final int ORIENTATION_VERTICAL = 1;
    private static final int TYPE_MIN = TYPE_NONE;
    private static final int TYPE_MAX = TYPE_WORM;
    private static final String TAG = "vpageindicator_5.0.0.3";
    private static final boolean DEBUG = VLogger.DEBUG;
    /**
     * Both interpolators are static, so they are shared by every instance. initAttributeSet resets
     * mInterpolator_alpha to the default on each construction, which replaces any value set
     * earlier through setInterpolator on any instance.
     */
    private static Interpolator DEFAULT_INTERPOLATOR = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
    private static Interpolator mInterpolator_alpha = DEFAULT_INTERPOLATOR;
    /**
     * Static and reassigned by updateTyleColor, so the instance that calls it last decides these
     * values for all instances. Each instance copies them into its own colour fields at the moment
     * it runs updateTyleColor.
     */
    private static int DEFAULT_SELECTED_COLOR = 0x99000000;
    private static int DEFAULT_UNSELECTED_COLOR = 0x4C000000;
    /**
     * Static: setFlingDistance on one instance changes the value that getFlingDistance returns on
     * all of them.
     */
    private static float FLING_DISTANCE = 50;
    /**
     * Used both as the length of the background fade-in and fade-out and as the delay of
     * CheckLongClickExit, so the long-press flag is cleared just as the fade-out finishes.
     */
    private static final int LONG_CLICK_BG_ALPHA_ANIMATION_TIME = 150;
    private static Interpolator LONG_CLICK_BG_ALPHA_INTERPOLATOR = new PathInterpolator(0.33f, 0.0f
            , 0.36f, 1.0f);
    private int mOrientation = ORIENTATION_HORIZONTAL;
    /**
     * -1 means no pager id. The id comes from the layout attributes or from the pager passed to
     * setViewPager, and getViewPager searches the ancestors for it.
     */
    private int mViewPagerId = -1;
    private int mViewPager2Id = -1;
    /**
     * Colour resource ids, -1 when unset. updateTyleColor applies the selected and unselected ids
     * only when both are set; the long-click background id is applied on its own.
     */
    private int mCustomSelectedColor = -1;
    private int mCustomUnselectedColor = -1;
    private int mCustomLongClickBgColor = -1;
    /**
     * Drawable resource ids for the global-theme bitmaps; they replace the built-in drawables only
     * when both are set.
     */
    private int mThemeSelectedIcon = -1;
    private int mThemeUnselectedIcon = -1;
    private ViewPager mViewPager = null;
    private ViewPager2 mViewPager2 = null;
    /**
     * The two positions a switch animates between. updateState makes them equal, and then onDraw
     * draws one dot through the style-specific path.
     */
    private int mSelectedPosition = 0;
    private int mLastSelectedPosition = 0;
    /**
     * With 0 dots onDraw paints nothing and onMeasure returns only the padding.
     */
    private int mCount = 0;
    private int mRadius;
    private int mStrokeWidth = DEFAULT_STROKE_WIDTH;
    private int mIndicatorSpacing;
    private float mScaleFactor = DEFAULT_SCALE_FACTOR;
    private int mSelectedColor = DEFAULT_SELECTED_COLOR;
    private int mUnselectedColor = DEFAULT_UNSELECTED_COLOR;
    private int mAnimationDuration = DEFAULT_ANIMATION_TIME;
    private int mAnimationType = DEFAULT_TYPE;
    private Paint mPaint = new Paint();
    //fade
    private ValueAnimator mFadeValueAnimator = null;
    /**
     * Current colours of the selected and the last selected dot during and after a switch
     * animation. updateColorParms and updateTyleColor reset them to the plain selected and
     * unselected colours.
     */
    private int mFadeColor = DEFAULT_SELECTED_COLOR;
    private int mFadeReverseColor = DEFAULT_UNSELECTED_COLOR;
    //scale
    private int mScaleRadius;
    private int mScaleReverseRadius;
    private ValueAnimator mScaleValueAnimator = null;
    //worm
    private AnimatorSet mWormAnimatorSet = null;
    /**
     * Start and end edges of the worm rectangle along the main axis, in view pixels with padding
     * already included, as returned by getPos.
     */
    private int mWormRectStart = 0;
    private int mWormRectEnd = 0;
    /**
     * True when the worm moves toward larger coordinates; it decides which edge each of the two
     * phases moves.
     */
    private boolean isWormRightSide = false;
    private RectF mWormRect = new RectF();
    /**
     * Display size in pixels at construction; the width is the upper limit accepted by
     * setFlingDistance.
     */
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;

    /**
     * Raw screen X values. mLastX is set only on ACTION_DOWN, so mDiffX is the whole horizontal
     * drag since the press and not the step since the last move event.
     */
    private float mCurrentX = 0;
    private float mLastX = 0;
    private float mDiffX = 0;
    /**
     * Selected alpha minus unselected alpha. Its sign picks which way onPageScrolled moves the two
     * alphas, and its size is the full alpha change at the end of a swipe.
     */
    private float mGapAlpha = 0;
    /**
     * The page the user is heading to: the neighbour during a pager drag, or the page picked by a
     * long-press move or an accessibility action.
     */
    private int mIntentPosition = mSelectedPosition;
    /**
     * In-between colours while dragging. They share the RGB of the selected colour, and their
     * alpha is set from the drag progress in onPageScrolled or by a selection fade animation.
     */
    private int mIntentFadeAlphaColor = DEFAULT_SELECTED_COLOR;
    private int mIntentFadeReverseAlphaColor = DEFAULT_UNSELECTED_COLOR;
    /**
     * True while the pager's scroll state is anything but idle, so it covers both dragging and
     * settling.
     */
    private boolean isMoving = false;
    private boolean mAllowNoDownMoving = false;
    /**
     * Set by setSelection. It picks the alpha holders in initFadeAnimation and drawTypeFadeAnim in
     * onDraw, and the fade animator clears it when it ends.
     */
    private boolean mSelectionAnim;
    /**
     * True after the selection has really changed. createFadeHolder then animates toward the new
     * colours; when false, it animates back toward the old ones.
     */
    private boolean mAnimForSwitch = false;
    /**
     * True when the pager reports the page that is already selected, for example after
     * doFingerMove or setSelection has already moved it. In fade mode onDraw then uses
     * drawTypeFadeRenderAnim.
     */
    private boolean renderAnim = false;
    private boolean followSystemColor = ReflectUtils.isNewRomVersion();
    /**
     * Layout attribute. Dot order is mirrored only when it is set and the device direction read
     * into isRtl is right-to-left.
     */
    private boolean followRtl = false;
    private boolean isRtl = false;

    /**
     * Target colour of the long-press background. mCurrentLongClickBgColor has the same RGB, with
     * an alpha that the fade animators move between 0 and the target's alpha.
     */
    private int mIndicatorLongClickBgColor;
    private int mCurrentLongClickBgColor;
    private int mIndicatorLongClickCorner;
    /**
     * Refreshed by updateVibrateState at the start of each long press.
     */
    private boolean isVibrate = false;
    private boolean mIsLongPressed;
    /**
     * Selected position at the moment the long press began. Finger offsets in doFollowFingerMove
     * are counted from it, not from the current selection.
     */
    private int mLongClickStartMovePosition;
    /**
     * Counts the page selections reported while the view is measured. Nothing in this class resets
     * it, and accessibilityAction stops announcing once it is above 1.
     */
    private int selectedTime;
    private Vibrator mVibrator;


    private int colorType = VPageIndicatorImp.COLOR_TYPE_WHITE;
    private Bitmap defaultSelectedBitmap;
    private Bitmap defaultUnselectedBitmap;
    /**
     * Computed once in initAttributeSet. When true, onDraw paints the theme bitmaps and
     * startAnimation only redraws.
     */
    private boolean isApplyGlobalTheme = false;
    // 不支持黑夜模式
    private boolean disableColorInverse = false;
    /**
     * The first two are applied as the view padding. The hot paddings are only stored and returned
     * by their getters.
     */
    private int indicatorPaddingStartEnd;
    private int indicatorPaddingTopBottom;
    private int indicatorHotPaddingStartEnd;
    private int indicatorHotPaddingTopBottom;
    /**
     * One runnable instance is reused, so removeCallbacks on it cancels a pending long-press
     * check. It also holds the enable flag and a copy of the last down event.
     */
    private final VPageIndicatorImp.CheckLongPressed mCheckLongPressed = new VPageIndicatorImp.CheckLongPressed();
    private CheckLongClickExit mCheckLongClickExit = new CheckLongClickExit();

    /**
     * Built lazily. Their start and end alphas are reset on every long press and release, because
     * the background colour can change between them.
     */
    private ValueAnimator mLongClickBgAlphaAnim;
    private ValueAnimator mLongClickBgAlphaAnimExit;
    /**
     * Created on first use by the init methods. The add and remove calls then get the same object,
     * which is what the pager needs to find it when removing.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = null;
    private ViewPager.OnAdapterChangeListener mOnAdapterChangeListener = null;
    private ViewPager2.OnPageChangeCallback mOnPage2ChangeListener = null;

    /**
     * Single entry point for page events from either pager type, or from outside code through
     * manualGetChangeListener; it forwards scroll, selection and the moving flag into this view.
     */
    private final VPageIndicator.PageChangeCallback pageChangeCallback = new VPageIndicator.PageChangeCallback() {

        @Override
        public void onPageScrolled(int position, float positionOffset) {
            VPageIndicatorImp.this.onPageScrolled(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            onPageSelect(position);
        }

        @Override
        public void setMoving(boolean moving) {
            isMoving = moving;
        }
    };

    /**
     * Told the new page on long-press moves, and from accessibility scrolls also when the
     * requested page is out of range.
     */
    private VPageIndicator.PageLongPressSelectListener longPressSelectListener =null;


    /**
     * Both constructors read the layout attributes through initAttributeSet; with no attribute set
     * the styleable defaults are used.
     */
    public VPageIndicatorImp(Context context) {
        super(context);
        initAttributeSet(context,null);
    }

    public VPageIndicatorImp(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributeSet(context,attrs);

    }

    /**
     * Announces "page n of count" (1-based) for an accessibility scroll. It is skipped once
     * selectedTime is above 1, and any failure is only logged.
     */
    private void accessibilityAction(int position) {
        if (selectedTime > 1) {
            return;
        }
        try {
            // Interrupting first stops feedback already being spoken, so the new announcement is
            // not queued behind it.
            AccessibilityManager accessi = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            accessi.interrupt();
            String announceText = ThumbnailCache.getString(getContext(), R.string.torviria_page_indicator_accessibility_click, position + 1, getCount());
            announceForAccessibility(announceText);
        } catch (Exception e) {
            VLogger.error(TAG, "accessibilityAction exception = " + e.getMessage());
        }
    }

    /**
     * 长按后跟随手指移动切换选中位置
     */
    private void doFollowFingerMove() {

        // The drag is measured from the ACTION_DOWN point. One dot pitch is the diameter plus the
        // spacing, and each whole pitch moves one page from the start position. Example: radius 6
        // and spacing 8 give a pitch of 20; a 45 px drag to the right from page 1 of 4 gives
        // offset 2, so page 3. A 75 px drag also ends at 3 after clamping. A drag of 6 px or less
        // does nothing.
        mDiffX = mCurrentX - mLastX;

        int totalStartPosition = mRadius * 2 + mIndicatorSpacing;

        if (Math.abs(mDiffX) > mRadius) {
            int offset = (int) Math.abs(mDiffX) / totalStartPosition;

            if (offset >= 0) {
                // In a mirrored RTL layout, dragging left moves to higher page numbers, matching
                // the mirrored dot order in getHorizontalPos.
                if ((mDiffX > 0 && !isFollowRtl()) || (mDiffX < 0 && isFollowRtl())) {
                    //位置增加
                    int newPosition = Math.min(mLongClickStartMovePosition + offset, mCount - 1);
                    doFingerMove(newPosition);
                } else {
                    //位置减少
                    int newPosition = Math.max(0, mLongClickStartMovePosition - offset);
                    doFingerMove(newPosition);
                }

            }
        }
    }

    /**
     * 转 px
     */
    private int dpToPx(int dp) {
        // Uses the system display metrics rather than the context's, e.g. 4 dp at density 2.75
        // becomes 11 px after truncation.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Scales the chosen bitmap into the 2·mRadius square around the dot centre. Nothing is drawn
     * unless both bitmaps exist, which updateTyleColor ensures only when the global theme applies.
     */
    private void drawTypeDrawable(Canvas canvas, int position) {
        if (defaultSelectedBitmap != null && defaultUnselectedBitmap != null) {
            int x = getXPos(position);
            int y = getYPos(position);
            Rect rect = new Rect(x - mRadius, y - mRadius, x + mRadius, y + mRadius);
            canvas.drawBitmap(position == mSelectedPosition ? defaultSelectedBitmap : defaultUnselectedBitmap, null, rect, null);
        }
    }

    /**
     * Used after a switch without a selection fade: the new dot takes mFadeColor and the previous
     * one mFadeReverseColor, which the scale animator or updateTyleColor keep up to date. Any
     * other dot that reaches here gets the selected colour.
     */
    private void drawTypeFade(Canvas canvas, int position) {
        int color = mSelectedColor;

        if (position == mSelectedPosition) {
            color = mFadeColor;
        } else if (position == mLastSelectedPosition) {
            color = mFadeReverseColor;
        }

        drawTypeFadeFinish(canvas, position, color);
    }

    /**
     * Selection fade drawing: the new dot uses the animated alpha that rises toward the selected
     * colour, and the old dot the one that falls. During a long press both get the plain selected
     * colour.
     */
    private void drawTypeFadeAnim(Canvas canvas, int position) {
        int color = mSelectedColor;
        if (!mIsLongPressed) {
            if (position == mSelectedPosition) {
                color = mIntentFadeAlphaColor;
            } else if (position == mLastSelectedPosition) {
                color = mIntentFadeReverseAlphaColor;
            }
        }
        drawTypeFadeFinish(canvas, position, color);
    }

    /**
     * Common painter for the fade paths. It draws a filled circle of full radius, because onDraw
     * sets the FILL style before any dot is drawn.
     */
    private void drawTypeFadeFinish(Canvas canvas, int position, int color) {
        mPaint.setColor(color);

        int x = getXPos(position);
        int y = getYPos(position);

        canvas.drawCircle(x, y, mRadius, mPaint);
        if (DEBUG) {
            VLogger.debug(TAG, "drawTypeFadeFinish, pos = " + position +
                    ", x = " + getXPos(position) + ", y = " + getYPos(position) +
                    ", mRadius = " + mRadius +
                    ", color = " + Integer.toHexString(mPaint.getColor()) +
                    ", mSelectedPosition = " + mSelectedPosition +
                    ", mLastSelectedPosition = " + mLastSelectedPosition +
                    new RuntimeException(" test : ").getStackTrace().toString());
        }
    }

    /**
     * 移动过程中的绘制
     */
    private void drawTypeFadeMoving(Canvas canvas, int position) {
        // While the pager is dragging, the still-selected dot fades out through the reverse colour
        // and the target dot fades in. For example, both end near alpha 110 halfway through a
        // swipe between alphas 150 and 70.
        int color = mSelectedColor;
        if (!mIsLongPressed) {
            if (position == mSelectedPosition) {
                color = mIntentFadeReverseAlphaColor;
            } else if (position == mIntentPosition) {
                color = mIntentFadeAlphaColor;
            }
        }

        drawTypeFadeFinish(canvas, position, color);
    }

    /**
     * 有动画执行时，渲染机制
     */
    private void drawTypeFadeRenderAnim(Canvas canvas, int position) {
        // After the pager confirms a page that the indicator already shows, the selected dot gets
        // the full selected colour and a different intent dot gets the unselected colour, so no
        // in-between alpha is left behind.
        int color = mSelectedColor;
        if (position != mSelectedPosition && position == mIntentPosition) {
            color = mUnselectedColor;
        }

        drawTypeFadeFinish(canvas, position, color);
    }

    /**
     * Plain painter for dots not under animation. In the scale style only dots other than the
     * current and last selected one shrink: radius 10 with factor 0.7 draws 7.
     */
    private void drawTypeNone(Canvas canvas, int position) {
        int radius = mRadius;

        if (mAnimationType == TYPE_SCALE && position != mSelectedPosition && position != mLastSelectedPosition) {
            radius = (int) (mRadius * mScaleFactor);
        }

        mPaint.setColor(position == mSelectedPosition ? mSelectedColor : mUnselectedColor);

        int x = getXPos(position);
        int y = getYPos(position);

        canvas.drawCircle(x, y, radius, mPaint);
        if (DEBUG) {
            VLogger.debug(TAG, "drawTypeNone, pos = " + position +
                    ", x = " + getXPos(position) + ", y = " + getYPos(position) +
                    ", radius = " + radius +
                    ", color = " + Integer.toHexString(mPaint.getColor()) +
                    ", mStrokeWidth = " + mStrokeWidth +
                    ", mSelectedPosition = " + mSelectedPosition);
        }
    }

    /**
     * Selected and last selected dots take the radii and colours written by the scale animator.
     * Before any scale animation both radii equal mRadius, as initParams sets them.
     */
    private void drawTypeScale(Canvas canvas, int position) {
        int radius = mRadius;
        int color = mSelectedColor;

        if (position == mSelectedPosition) {
            radius = mScaleRadius;
            color = mFadeColor;
        } else if (position == mLastSelectedPosition) {
            radius = mScaleReverseRadius;
            color = mFadeReverseColor;
        }

        mPaint.setColor(color);

        int x = getXPos(position);
        int y = getYPos(position);

        canvas.drawCircle(x, y, radius, mPaint);

        if (DEBUG) {
            VLogger.debug(TAG, "drawTypeScale, pos = " + position +
                    ", x = " + getXPos(position) + ", y = " + getYPos(position) +
                    ", radius = " + radius +
                    ", color = " + Integer.toHexString(mPaint.getColor()) +
                    ", mSelectedPosition = " + mSelectedPosition +
                    ", mLastSelectedPosition = " + mLastSelectedPosition);
        }
    }

    /**
     * Paints the dot as unselected first and then the worm rectangle in the selected colour. The
     * rectangle is drawn with corner radius mRadius, so at dot length it looks like a circle and
     * while stretched it looks like a pill.
     */
    private void drawTypeWorm(Canvas canvas, int position) {
        int x = getXPos(position);
        int y = getYPos(position);

        if (mOrientation == ORIENTATION_HORIZONTAL) {
            mWormRect.left = mWormRectStart;
            mWormRect.right = mWormRectEnd;
            mWormRect.top = y - mRadius;
            mWormRect.bottom = y + mRadius;
        } else {
            mWormRect.left = x - mRadius;
            mWormRect.right = x + mRadius;
            mWormRect.top = mWormRectStart;
            mWormRect.bottom = mWormRectEnd;
        }

        mPaint.setColor(mUnselectedColor);
        canvas.drawCircle(x, y, mRadius, mPaint);

        mPaint.setColor(mSelectedColor);
        canvas.drawRoundRect(mWormRect, mRadius, mRadius, mPaint);

        if (DEBUG) {
            VLogger.debug(TAG, "drawTypeWorm, pos = " + position +
                    ", xPos = " + x + ", yPos = " + y +
                    ", mRadius = " + mRadius +
                    ", mWormRect = " + mWormRect);
        }
    }

    /**
     * findViewById searches the whole subtree of the group, the group itself included, and the
     * view's type must match the requested pager type. Returns null for id -1, for an empty group
     * or for a type mismatch.
     */
    private <T extends View> T findViewPager(ViewGroup view, int id, boolean isViewPager2) {
        if (-1 == id) {
            return null;
        }

        if (view.getChildCount() > 0) {
            View vp = view.findViewById(id);
            if (vp != null) {
                if (isViewPager2 && vp instanceof ViewPager2) {  //view2
                    return (T) vp;
                } else {

                    if (!isViewPager2 && vp instanceof ViewPager) {  //view
                        return (T) vp;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the centre along the main axis. Each step adds radius + stroke/2 + spacing + radius
     * + stroke/2 (integer halves). Example: radius 6, stroke 2, spacing 8 give centres 7, 29, 51.
     * In a mirrored RTL layout, index i uses slot mCount−1−i. A position past the last dot returns
     * the start of the next unused slot.
     */
    private int getHorizontalPos(int position) {

        if (isFollowRtl()) {
            if (position <= mCount - 1) {
                position = mCount - 1 - position;
            }

        }
        int stPos = 0;
        int edPos;

        for (int i = 0; i < mCount; i++) {
            edPos = stPos + mStrokeWidth / 2 + mRadius;
            if (position == i) {
                return edPos;
            }
            stPos = edPos + mRadius + mIndicatorSpacing + mStrokeWidth / 2;
        }
        return stPos;
    }

    private int getPos(int position) {
        return (mOrientation == ORIENTATION_HORIZONTAL) ? getXPos(position) : getYPos(position);
    }

    /**
     * The cross-axis centre is one radius in, before padding.
     */
    private int getVerticalPos() {
        return mRadius;
    }

    /**
     * 向上逐级查找并绑定 ViewPager / ViewPager2
     */
    private void getViewPager(ViewParent parent) {
        if (parent instanceof ViewGroup) {
            ViewGroup view = (ViewGroup) parent;

            if (view.getChildCount() > 0) {
                View vp = findViewPager(view, mViewPagerId, false);
                View vp2 = findViewPager(view, mViewPager2Id, true);

                if (vp != null) {   // viewpage
                    setViewPager((ViewGroup) vp, false);
                }

                if (vp2 != null) {
                    setViewPager((ViewGroup) vp2, true);
                }

                // && binds tighter than ||, so the search continues while either configured id is
                // still unresolved.
                if (-1 != mViewPagerId && vp == null || -1 != mViewPager2Id && vp2 == null) {
                    getViewPager(parent.getParent());
                }
            }
        }
    }

    /**
     * Adds the left and top padding so all dot coordinates are in view pixels; the worm edges and
     * hit rectangles use the same space.
     */
    private int getXPos(int position) {
        return (mOrientation == ORIENTATION_HORIZONTAL ? getHorizontalPos(position) : getVerticalPos()) + getPaddingLeft();
    }

    private int getYPos(int position) {
        return (mOrientation == ORIENTATION_HORIZONTAL ? getVerticalPos() : getHorizontalPos(position)) + getPaddingTop();
    }

    private ViewPager.OnAdapterChangeListener initAdapterChangeListener() {
        if (mOnAdapterChangeListener == null) {
            // Only ViewPager has adapter change events; a new adapter re-reads the page count and
            // current item.
            mOnAdapterChangeListener = (viewPager, oldAdapter, newAdapter) -> updateState(false);
        }

        return mOnAdapterChangeListener;
    }

    private void initAttributeSet(Context context, AttributeSet attrs) {
        // Order matters: isApplyGlobalTheme must be known before updateTyleColor so the theme
        // bitmaps get built, and updateTyleColor must run before initParams so the alpha gap uses
        // the resolved colours. The TypedArray is recycled only after the last attribute read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VPageIndicator);
        mOrientation = ta.getInt(R.styleable.VPageIndicator_indicatorOrientation, ORIENTATION_HORIZONTAL);
        mViewPagerId = ta.getResourceId(R.styleable.VPageIndicator_indicatorViewPager, -1);
        mViewPager2Id = ta.getResourceId(R.styleable.VPageIndicator_indicatorViewPager2, -1);
        mSelectedPosition = ta.getInt(R.styleable.VPageIndicator_indicatorSelect, 0);
        mCount = ta.getInt(R.styleable.VPageIndicator_indicatorCount, 0);
        mRadius = (int) ta.getDimension(R.styleable.VPageIndicator_indicatorRadius, context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_radius_rom13_0));
        mIndicatorSpacing = (int) ta.getDimension(R.styleable.VPageIndicator_indicatorSpacing, context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_spacing_rom13_0));
        followRtl = ta.getBoolean(R.styleable.VPageIndicator_followRtl, false);
        mStrokeWidth = (int) ta.getDimension(R.styleable.VPageIndicator_indicatorStrokeWidth, context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_stroke_width_rom13_0));
        mScaleFactor = ta.getFloat(R.styleable.VPageIndicator_indicatorScaleFactor, DEFAULT_SCALE_FACTOR);
        indicatorPaddingStartEnd = (int) ta.getDimension(R.styleable.VPageIndicator_indicatorPaddingStartEnd, context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_padding_start_end_rom14_0));
        indicatorPaddingTopBottom = (int) ta.getDimension(R.styleable.VPageIndicator_indicatorPaddingTopBottom, context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_padding_top_bottom_rom14_0));
        // The hot paddings default to 0 unless ReflectUtils.isNewRomVersion is true.
        indicatorHotPaddingStartEnd = (int) ta.getDimension(R.styleable.VPageIndicator_indicatorHotPaddingStartEnd, ReflectUtils.isNewRomVersion() ? context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_hot_padding_start_end) : 0);
        indicatorHotPaddingTopBottom = (int) ta.getDimension(R.styleable.VPageIndicator_indicatorHotPaddingTopBottom, ReflectUtils.isNewRomVersion() ? context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_hot_padding_top_bottom) : 0);
        // setPadding takes left and right, so the same start/end value lands on both sides in
        // either layout direction.
        setPadding(indicatorPaddingStartEnd, indicatorPaddingTopBottom, indicatorPaddingStartEnd, indicatorPaddingTopBottom);

        isApplyGlobalTheme = GlobalThemeUtils.isApplyGlobalTheme(context) && RomVersionUtils.getRomVersion(context) >= 14.0f;

        mIndicatorLongClickCorner = (int) ta.getDimension(R.styleable.VPageIndicator_indicatorLongClickCorner, context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_corner_rom14_0));
        mScaleReverseRadius = mScaleRadius = mRadius;
        colorType = ta.getInt(R.styleable.VPageIndicator_indicatorSelectedColorType, COLOR_TYPE_WHITE);
        mCustomSelectedColor = ta.getResourceId(R.styleable.VPageIndicator_customSelectedColor, -1);
        mCustomUnselectedColor = ta.getResourceId(R.styleable.VPageIndicator_customUnselectedColor, -1);
        mCustomLongClickBgColor = ta.getResourceId(R.styleable.VPageIndicator_customLongClickBgColor, -1);
        mThemeSelectedIcon = ta.getResourceId(R.styleable.VPageIndicator_themeSelectedIcon, -1);
        mThemeUnselectedIcon = ta.getResourceId(R.styleable.VPageIndicator_themeUnselectedIcon, -1);

        // A first value for the long-press background; updateTyleColor may replace it right away
        // with a custom or system colour.
        mIndicatorLongClickBgColor = getResources().getColor(R.color.torviria_vpageindicator_BackgroundColor_rom14_0);
        updateTyleColor();

        ReflectUtils.setViewNightMode(this, 0);

        mAnimationDuration = ta.getInt(R.styleable.VPageIndicator_indicatorAnimationDuration, DEFAULT_ANIMATION_TIME);
        mAnimationType = ta.getInt(R.styleable.VPageIndicator_indicatorAnimationType, DEFAULT_TYPE);

        // The static interpolator is reset here for all instances; see its declaration.
        mInterpolator_alpha = DEFAULT_INTERPOLATOR;
        ta.recycle();
        initParams();

        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        supportVivoNightMode(false); // 当前不支持
        // A clickable view makes super.onTouchEvent consume the gesture, so this view keeps
        // receiving the MOVE and UP events that long-press tracking needs.
        setClickable(true);

        isRtl = DeviceIdUtil.isRtl();

        VLogger.debug(TAG, "initAttributeSet, mOrientation = " + mOrientation +
                ", mViewPagerId = " + mViewPagerId + ", mViewPagerId2 = " + mViewPager2Id +
                ", mSelectedPosition = " + mSelectedPosition + ", mCount = " + mCount + ", isFollowRtl = " + isFollowRtl() +
                ", mRadius = " + mRadius + ", mIndicatorSpacing = " + mIndicatorSpacing +
                ", mStrokeWidth = " + mStrokeWidth + ", mScaleFactor = " + mScaleFactor +
                ", mSelectedColor = " + Integer.toHexString(mSelectedColor) + ", mUnselectedColor = " + Integer.toHexString(mUnselectedColor) +
                ", mAnimationDuration = " + mAnimationDuration + ", mAnimationType = " + mAnimationType +
                ", mScreenWidth = " + mScreenWidth + ", mScreenHeight = " + mScreenHeight +
                ", mIndicatorLongClickCorner = " + mIndicatorLongClickCorner +
                ", indicatorPaddingStartEnd = " + indicatorPaddingStartEnd + ", indicatorPaddingTopBottom = " + indicatorPaddingTopBottom +
                ", isApplyGlobalTheme = " + isApplyGlobalTheme +
                ", defaultSelectedBitmap = " + defaultSelectedBitmap + ", defaultUnselectedBitmap = " + defaultUnselectedBitmap +
                ", mThemeSelectedIcon = " + mThemeSelectedIcon + ", mThemeUnselectedIcon = " + mThemeUnselectedIcon);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Context.getSystemService(Class) needs API 23. Below it mVibrator stays null, which
            // updateVibrateState turns into isVibrate false, so vibrate never uses the null
            // vibrator.
            mVibrator = getContext().getSystemService(Vibrator.class);
        }
    }

    /**
     * Fades the background in from alpha 0 to the alpha of mIndicatorLongClickBgColor, keeping its
     * RGB, and redraws on each frame. The range is set again on every call so a changed colour is
     * used.
     */
    private void initBackgroundAnimation() {
        if (mLongClickBgAlphaAnim == null) {
            mLongClickBgAlphaAnim = new ValueAnimator();
            mLongClickBgAlphaAnim.setDuration(LONG_CLICK_BG_ALPHA_ANIMATION_TIME);
            mLongClickBgAlphaAnim.setInterpolator(LONG_CLICK_BG_ALPHA_INTERPOLATOR);

            mLongClickBgAlphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mCurrentLongClickBgColor = setAlphaComponent(mIndicatorLongClickBgColor, (int) (valueAnimator.getAnimatedValue()));
                    invalidate();
                }
            });
        }
        mLongClickBgAlphaAnim.setIntValues(0, Color.alpha(mIndicatorLongClickBgColor));

    }

    /**
     * Fades out from the alpha the background has right now, so a release during the fade-in fades
     * down from where it stopped. For example, it goes from alpha 5 to 0 when the target was 12.
     */
    private void initBackgroundExitAnimation() {
        if (mLongClickBgAlphaAnimExit == null) {
            mLongClickBgAlphaAnimExit = new ValueAnimator();
            mLongClickBgAlphaAnimExit.setDuration(LONG_CLICK_BG_ALPHA_ANIMATION_TIME);
            mLongClickBgAlphaAnimExit.setInterpolator(LONG_CLICK_BG_ALPHA_INTERPOLATOR);

            mLongClickBgAlphaAnimExit.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mCurrentLongClickBgColor = setAlphaComponent(mIndicatorLongClickBgColor, (int) (valueAnimator.getAnimatedValue()));
                    invalidate();
                }
            });
        }
        mLongClickBgAlphaAnimExit.setIntValues(Color.alpha(mCurrentLongClickBgColor), 0);

    }


    /**
     * The duration and interpolator are taken only when the animator is first built. The holders
     * are replaced on every call: the alpha pair when a selection fade was requested, otherwise
     * the switch colour pair from createFadeHolder. The update listener writes whichever pair of
     * fields matches mSelectionAnim.
     */
    private void initFadeAnimation() {
        if (mFadeValueAnimator == null) {
            mFadeValueAnimator = new ValueAnimator();
            mFadeValueAnimator.setDuration(mAnimationDuration);

            mFadeValueAnimator.setInterpolator(mInterpolator_alpha);
            mFadeValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    try {
                        if (mSelectionAnim) {
                            mIntentFadeAlphaColor = (int) animator.getAnimatedValue(PROPERTY_NAME_FADE_ALPHA);
                            mIntentFadeReverseAlphaColor = (int) animator.getAnimatedValue(PROPERTY_NAME_FADE_REVERSE_ALPHA);
                        } else {
                            mFadeColor = (int) animator.getAnimatedValue(PROPERTY_NAME_FADE);
                            mFadeReverseColor = (int) animator.getAnimatedValue(PROPERTY_NAME_FADE_REVERSE);
                        }
                        invalidate();
                    } catch (Throwable t) {
                    }
                    if (DEBUG) {
                        VLogger.debug(TAG, "mFadeValueAnimator, onAnimationUpdate, mFadeColor = " + Integer.toHexString(mFadeColor) +
                                ", mFadeReverseColor = " + Integer.toHexString(mFadeReverseColor) + " mIntentFadeAlphaColor:" + Integer.toHexString(mIntentFadeAlphaColor) +
                                " mIntentFadeReverseAlphaColor:" + Integer.toHexString(mIntentFadeReverseAlphaColor) + " mSelectionAnim:" + mSelectionAnim);
                    }
                }
            });
            // Clearing the flag at the end sends later frames back to drawTypeFade in onDraw.
            mFadeValueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mSelectionAnim) {
                        mSelectionAnim = false;
                    }
                }
            });
        }
        PropertyValuesHolder holderFade;
        PropertyValuesHolder holderReverse;
        if (mSelectionAnim) {
            holderFade = createFadeAlphaHolder(false);
            holderReverse = createFadeAlphaHolder(true);
            mFadeValueAnimator.setValues(holderFade, holderReverse);
        } else {
            holderFade = createFadeHolder(false);
            holderReverse = createFadeHolder(true);
            mFadeValueAnimator.setValues(holderFade, holderReverse);
        }
    }

    /**
     * ViewPager2 events reach the same bridge as ViewPager events, so the drawing code does not
     * care which pager type is bound.
     */
    private ViewPager2.OnPageChangeCallback initPage2ChangeCallback() {

        if (mOnPage2ChangeListener == null) {
            mOnPage2ChangeListener = new ViewPager2.OnPageChangeCallback() {

                @Override
                public void onPageScrollStateChanged(int state) {
                    pageChangeCallback.setMoving(state != ViewPager2.SCROLL_STATE_IDLE);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    pageChangeCallback.onPageScrolled(position, positionOffset);
                }

                @Override
                public void onPageSelected(int position) {
                    pageChangeCallback.onPageSelected(position);
                }
            };
        }

        return mOnPage2ChangeListener;
    }

    private ViewPager.OnPageChangeListener initPageChangeListener() {

        if (mOnPageChangeListener == null) {
            mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    pageChangeCallback.setMoving(state != ViewPager.SCROLL_STATE_IDLE);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    pageChangeCallback.onPageScrolled(position, positionOffset);
                }

                @Override
                public void onPageSelected(int position) {
                    pageChangeCallback.onPageSelected(position);
                }
            };
        }

        return mOnPageChangeListener;
    }

    /**
     * Resets the animated colours to the plain ones, recomputes the alpha gap and puts both scale
     * radii back to full size; call it after any change to the selected or unselected colour.
     */
    private void initParams() {
        updateColorParms();
        mScaleReverseRadius = mScaleRadius = mRadius;
    }

    /**
     * The animator is built on the first call only. Its holders are rebuilt on every call from the
     * current colours, radius and scale factor. Duration is the fixed default rather
     * than mAnimationDuration.
     */
    private void initScaleAnimation() {
        if (mScaleValueAnimator == null) {
            mScaleValueAnimator = new ValueAnimator();
            mScaleValueAnimator.setDuration(DEFAULT_ANIMATION_TIME);
            mScaleValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

            mScaleValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mFadeColor = (int) animation.getAnimatedValue(PROPERTY_NAME_FADE);
                    mFadeReverseColor = (int) animation.getAnimatedValue(PROPERTY_NAME_FADE_REVERSE);

                    mScaleRadius = (int) animation.getAnimatedValue(PROPERTY_NAME_SCALE);
                    mScaleReverseRadius = (int) animation.getAnimatedValue(PROPERTY_NAME_SCALE_REVERSE);

                    invalidate();
                    if (DEBUG) {
                        VLogger.debug(TAG, "mScaleValueAnimator, onAnimationUpdate, mFadeColor = " + Integer.toHexString(mFadeColor) +
                                ", mFadeReverseColor = " + Integer.toHexString(mFadeReverseColor) +
                                ", mScaleRadius = " + mScaleRadius +
                                ", mScaleReverseRadius = " + mScaleReverseRadius);
                    }
                }
            });
        }
        PropertyValuesHolder holderFade = createFadeHolder(false);
        PropertyValuesHolder holderFadeReverse = createFadeHolder(true);
        PropertyValuesHolder holderScale = createScaleHolder(false);
        PropertyValuesHolder holderScaleReverse = createScaleHolder(true);
        mScaleValueAnimator.setValues(holderFade, holderFadeReverse, holderScale, holderScaleReverse);
    }

    /**
     * Two sequential phases, each half of mAnimationDuration. First the leading edge stretches to
     * the far side of the target dot, then the trailing edge follows. Example: radius 6, from
     * centre 7 to 29: rect [1,13], then the end moves 13→35, then the start moves 1→23, ending at
     * [23,35]. Going back from 29 to 7, the start moves 23→1, then the end moves 35→13.
     */
    private void initWormAnimation() {
        int radius = mRadius;
        int duration = mAnimationDuration >> 1;

        int fromX = getPos(mLastSelectedPosition);
        int toX = getPos(mSelectedPosition);
        isWormRightSide = toX > fromX;

        int rectLeft = fromX - radius;
        int rectRight = fromX + radius;
        mWormRectStart = rectLeft;
        mWormRectEnd = rectRight;

        int left;
        int right;
        // 先拉伸前沿
        if (isWormRightSide) {
            left = rectRight;
            right = toX + radius;
        } else {
            left = rectLeft;
            right = toX - radius;
        }
        ValueAnimator rightAnimator = createWormAnimator(left, right, duration, false);

        // 再收回后沿
        if (isWormRightSide) {
            left = rectLeft;
            right = toX - radius;
        } else {
            left = rectRight;
            right = toX + radius;
        }
        ValueAnimator leftAnimator = createWormAnimator(left, right, duration, true);

        // A running worm is cancelled so its listeners stop writing the edges before the new set
        // resets them.
        if (mWormAnimatorSet != null) {
            mWormAnimatorSet.cancel();
        }
        mWormAnimatorSet = new AnimatorSet();
        // AnimatorSet.setInterpolator applies to every child, replacing the interpolator set in
        // createWormAnimator.
        mWormAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        //worm
        if (mWormAnimatorSet != null && rightAnimator != null && leftAnimator != null) {
            mWormAnimatorSet.playSequentially(rightAnimator, leftAnimator);
        }

    }

    private boolean isFollowRtl() {
        return isRtl && followRtl;
    }

    /**
     * Counts as measured once either dimension is non-zero; page selections reported before that
     * are ignored by onPageSelect.
     */
    private boolean isViewMeasured() {
        return !(getMeasuredHeight() == 0 && getMeasuredWidth() == 0);
    }

    /**
     * 限制位置在 [0, mCount - 1] 范围内
     */
    private int limitPosition(int position) {
        // With mCount 0 the upper bound is −1, so any position of 0 or more becomes −1; for
        // example, with 5 dots, 9 becomes 4 and −2 becomes 0.
        if (position < 0) {
            position = 0;
        } else if (position > (mCount - 1)) {
            position = mCount - 1;
        }

        return position;
    }

    private void onPageScroll(int position, float positionOffset) {

    }

    /**
     * 从一个页面滚动到另外一个页面。该动作只在fade渐变时候适用
     */

    private void onPageScrolled(int position, float positionOffset) {
        // progress is 0 at the selected page and 1 at the neighbour for either direction. Forward
        // from page 2, the pager reports position 2 and offset 0.5, so the intent is 3. Backward,
        // it reports position 1 and offset 0.75, which is flipped to 0.25, so the intent is 1.
        // With alphas 150 and 70 (gap 80), the forward case gives addAlpha 40: dot 2 goes to alpha
        // 110 and dot 3 to alpha 110.
        positionOffset = mSelectedPosition != position ? 1 - positionOffset : positionOffset;
        int addAlpha = (int) (Math.abs(mGapAlpha) * positionOffset);
        mIntentPosition = mSelectedPosition == position ? (position + 1) : position;
        if (mGapAlpha > 0) {  //bigger to small
            mIntentFadeReverseAlphaColor = setAlphaComponent(mSelectedColor, Color.alpha(mSelectedColor) - addAlpha);
            mIntentFadeAlphaColor = setAlphaComponent(mSelectedColor, Color.alpha(mUnselectedColor) + addAlpha);
        } else {
            mIntentFadeReverseAlphaColor = setAlphaComponent(mSelectedColor, Color.alpha(mSelectedColor) + addAlpha);
            mIntentFadeAlphaColor = setAlphaComponent(mSelectedColor, Color.alpha(mUnselectedColor) - addAlpha);
        }
        invalidate();
    }

    /**
     * Runs for every selection the pager reports, including ones started by doFingerMove; the
     * count feeds the accessibility announcement rule.
     */
    private void onPageSelect(int position) {
        if (isViewMeasured()) {
            selectedTime = selectedTime + 1;
            VLogger.debug(TAG, "onPageSelect, position = " + position + " , selectedTime : " + selectedTime);
            setPositionForViewPager(position);
        }
    }


    /**
     * Keeps the alpha inside the 0–255 range that ColorUtils.setAlphaComponent accepts, e.g. 273
     * becomes 255 and −5 becomes 0.
     */
    private int setAlphaComponent(int color, int alpha) {
        if(alpha < 0){
            VLogger.log("setAlphaComponent alpha < 0 , : " + alpha);
            alpha = 0;
        }
        if(alpha > 255){
            VLogger.log("setAlphaComponent alpha > 255 , : " + alpha);
            alpha = 255;
        }
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    private void setCanvasNightMode(Canvas canvas) {
        if (disableColorInverse) {
            ReflectUtils.setCanvasNightMode(canvas, 0);
        }
    }

    /**
     * A real change records the previous page and starts the style's animation. A report of the
     * page already selected only sets renderAnim, so the fade drawing settles on the final
     * colours. mSelectionAnim is left as it is.
     */
    private void setPositionForViewPager(int position) {

        if (mSelectedPosition != position) {
            mLastSelectedPosition = mSelectedPosition;
            mSelectedPosition = position;
            mAnimForSwitch = true;
            renderAnim = false;
            startAnimation();
        } else {
            renderAnim = true;
            mAnimForSwitch = false;
        }
    }

    /**
     * When the global theme applies, bitmaps are drawn with no animation. Fade only redraws unless
     * a selection animation was requested; its in-between colours come from onPageScrolled during a drag.
     */
    private void startAnimation() {
        if (isApplyGlobalTheme) {
            invalidate();
            return;
        }

        switch (mAnimationType) {
            case TYPE_NONE:
                startNoneAnimation();
                break;

            case TYPE_FADE:
                if (mSelectionAnim) {
                    startFadeAnimation();
                } else {
                    startNoneAnimation();
                }
                break;

            case TYPE_SCALE:
                startScaleAnimation();
                break;

            case TYPE_WORM:
                startWormAnimation();
                break;

            default:
                break;
        }
    }

    private void startFadeAnimation() {
        // If a run is still going, it is ended first so it jumps to its end values before the new
        // run starts.
        initFadeAnimation();

        if (mFadeValueAnimator != null) {
            if (mFadeValueAnimator.isRunning()) {
                mFadeValueAnimator.end();
            }
            mFadeValueAnimator.start();
        }
    }

    private void startNoneAnimation() {
        invalidate();
    }

    private void startScaleAnimation() {
        initScaleAnimation();

        if (mScaleValueAnimator != null) {
            mScaleValueAnimator.start();
        }
    }

    private void startWormAnimation() {
        initWormAnimation();

        if (mWormAnimatorSet != null) {
            mWormAnimatorSet.start();
        }
    }

    /**
     * Ends the animation of the current style only, jumping it to its final values. Fade and none
     * have nothing to stop here.
     */
    private void stopAnimation() {
        switch (mAnimationType) {
            case TYPE_NONE:
            case TYPE_FADE:
                stopNoneAnimation();
                break;
            case TYPE_SCALE:
                stopScaleAnimation();
                break;
            case TYPE_WORM:
                stopWormAnimation();
                break;
            default:
                break;
        }
    }

    private void stopFadeAnimation() {
        if (mFadeValueAnimator != null) {
            mFadeValueAnimator.end();
        }
    }

    private void stopNoneAnimation() {
    }

    private void stopScaleAnimation() {
        if (mScaleValueAnimator != null) {
            mScaleValueAnimator.end();
        }
    }

    private void stopWormAnimation() {
        if (mWormAnimatorSet != null) {
            mWormAnimatorSet.end();
        }
    }

    /**
     * 只需验证 按压初始点必须是指示器范围内
     */
    private boolean touchInView(MotionEvent mMotionEvent) {
        View contentView;
        // When this view sits inside a VPageIndicator, the parent's visible area is used as the
        // hit area, so touches in the parent's margin also count.
        if (getParent() instanceof VPageIndicator) {
            contentView = (VPageIndicator) getParent();
        } else {
            contentView = this;
        }
        int[] local = new int[2];

        contentView.getLocationInWindow(local);
        Rect rect = new Rect();
        contentView.getGlobalVisibleRect(rect);
        VLogger.info(TAG, "touchInView loc:" + Arrays.toString(local) + " rect:" + rect
                + "  contain:" + rect.contains((int) mMotionEvent.getX(), (int) mMotionEvent.getY())
                + " clickX:" + ((int) mMotionEvent.getX()) + " clickY:" + ((int) mMotionEvent.getY()));
        int[] self = new int[2];
        getLocationInWindow(self);
        //判断按压点是否在越界
        if (rect.contains(self[0] + (int) mMotionEvent.getX(), self[1] + (int) mMotionEvent.getY())) {
            return true;
        } else {
            return false;
        }
    }

    private void updateColorParms() {
        // The animated colours start equal to the plain ones. The gap is the full alpha change of
        // one swipe, e.g. alphas 150 and 70 give 80.
        mFadeColor = mSelectedColor;
        mFadeReverseColor = mUnselectedColor;
        mIntentFadeAlphaColor = mSelectedColor;
        mIntentFadeReverseAlphaColor = mUnselectedColor;

        int selectAlpha = Color.alpha(mSelectedColor);
        int unselectAlpha = Color.alpha(mUnselectedColor);
        mGapAlpha = selectAlpha - unselectAlpha;
    }

    /**
     * 同步 ViewPager 的当前位置与页数
     */
    private void updateState(boolean isViewPager2) {
        // Without a bound pager or adapter, the selection resets to 0 and mCount keeps its old
        // value.
        int selectedPos = 0;

        if (isViewPager2) {
            if (mViewPager2 != null && mViewPager2.getAdapter() != null) {
                selectedPos = mViewPager2.getCurrentItem();
                mCount = mViewPager2.getAdapter().getItemCount();
            }
        } else {
            if (mViewPager != null && mViewPager.getAdapter() != null) {
                selectedPos = mViewPager.getCurrentItem();
                mCount = mViewPager.getAdapter().getCount();
            }
        }

        // Selected and last selected become equal, and running animations are ended, so the next
        // draw shows the pager's state with nothing in flight. requestLayout is needed because the
        // count sets the measured size.
        mSelectedPosition = selectedPos;
        mLastSelectedPosition = selectedPos;
        stopAnimation();
        VLogger.debug(TAG, "updateState, selectedPos = " + selectedPos + ", mCount = " + mCount);
        requestLayout();
    }

    /**
     * 更新震动状态
     */
    private void updateVibrateState() {
        // Vibration needs all of these: a Vibrator (only fetched on API 23+), this system property
        // equal to "1", and haptic feedback turned on in the system settings, which counts as on
        // when the setting is missing.
        String supportLRA = SystemPropertyUtils.get("persist.vivo.support.lra", "0");
        boolean isSupportVivoX = "1".equals(supportLRA);
        if (mVibrator != null && isSupportVivoX) {
            boolean enabled = Settings.System.getInt(getContext().
                    getContentResolver(), "haptic_feedback_enabled", 1) != 0;
            if (enabled) {
                isVibrate = true;
            } else {
                isVibrate = false;
            }
        } else {
            isVibrate = false;
        }
    }

    /**
     * vibrate
     */
    private void vibrate() {
        if (!isVibrate) return;
        Class c = mVibrator.getClass();
        try {
            // getDeclaredMethod sees only methods declared on the vibrator's own runtime class;
            // when this one is absent it throws, the exception is logged and nothing vibrates.
            Method method = c.getDeclaredMethod("vibratorPro", int.class, long.class, int.class);
            if (method != null) {
                method.invoke(mVibrator, 108, -1, -1);
            }
        } catch (Exception e) {
            VLogger.logError(e.getMessage());
        }
    }

    public void allowNoDownMoving(boolean allowNoDown) {
        VLogger.info(TAG, " allowNoDownMoving : " + this.mAllowNoDownMoving + " , to : " + allowNoDown);
        this.mAllowNoDownMoving = allowNoDown;
    }

    /**
     * The forward holder goes from unselected to selected under FADE_ALPHA, and the reverse one
     * the other way under FADE_REVERSE_ALPHA. ArgbEvaluator blends each channel on its own, which
     * a plain int holder would not do for packed colours.
     */
    PropertyValuesHolder createFadeAlphaHolder(boolean isReverse) {
        int colorFrom;
        int colorTo;
        String propertyName;
        if (isReverse) {
            colorFrom = mSelectedColor;
            colorTo = mUnselectedColor;
            propertyName = PROPERTY_NAME_FADE_REVERSE_ALPHA;
        } else {
            colorFrom = mUnselectedColor;
            colorTo = mSelectedColor;
            propertyName = PROPERTY_NAME_FADE_ALPHA;
        }
        PropertyValuesHolder holderFade = PropertyValuesHolder.ofInt(propertyName, colorFrom, colorTo);
        holderFade.setEvaluator(new ArgbEvaluator());
        return holderFade;
    }

    /**
     * Both holders start from the current in-between colours. After a real switch
     * (mAnimForSwitch), the new dot heads to the selected colour and the old one to the unselected
     * colour. Otherwise the targets are swapped, so the dots head back to how they looked before
     * the drag.
     */
    PropertyValuesHolder createFadeHolder(boolean isReverse) {

        int colorFrom;
        int colorTo;
        String propertyName;
        if (isReverse) {
            if (!mAnimForSwitch) {
                colorFrom = mIntentFadeReverseAlphaColor;
                colorTo = mSelectedColor;
            } else {
                colorFrom = mIntentFadeReverseAlphaColor;
                colorTo = mUnselectedColor;
            }
            propertyName = PROPERTY_NAME_FADE_REVERSE;
        } else {
            if (!mAnimForSwitch) {
                colorFrom = mIntentFadeAlphaColor;
                colorTo = mUnselectedColor;
            } else {
                colorFrom = mIntentFadeAlphaColor;
                colorTo = mSelectedColor;
            }
            propertyName = PROPERTY_NAME_FADE;
        }
        PropertyValuesHolder holderFade = PropertyValuesHolder.ofInt(propertyName, colorFrom, colorTo);
        holderFade.setEvaluator(new ArgbEvaluator());
        return holderFade;
    }

    /**
     * Selected dot grows from radius·factor to radius, and the reverse dot shrinks the other way;
     * radius 10 and factor 0.7 give 7→10 and 10→7, truncated to int.
     */
    protected PropertyValuesHolder createScaleHolder(boolean isReverse) {
        int from;
        int to;
        String propertyName;
        if (isReverse) {
            from = mRadius;
            to = (int) (from * mScaleFactor);
            propertyName = PROPERTY_NAME_SCALE_REVERSE;
        } else {
            to = mRadius;
            from = (int) (to * mScaleFactor);
            propertyName = PROPERTY_NAME_SCALE;
        }

        PropertyValuesHolder holderScale = PropertyValuesHolder.ofInt(propertyName, from, to);
        holderScale.setEvaluator(new IntEvaluator());
        return holderScale;
    }

    /**
     * Rightward worms move the end edge in the first phase and the start edge in the second;
     * leftward worms swap these, so the leading edge always moves first.
     */
    ValueAnimator createWormAnimator(int from, int to, long duration, final boolean isReverse) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(duration);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int rectValue = (int) animation.getAnimatedValue();
                if (isWormRightSide) {
                    if (isReverse) {
                        mWormRectStart = rectValue;
                    } else {
                        mWormRectEnd = rectValue;
                    }
                } else {
                    if (isReverse) {
                        mWormRectEnd = rectValue;
                    } else {
                        mWormRectStart = rectValue;
                    }
                }
                invalidate();
                if (DEBUG) {
                    VLogger.debug(TAG, "createWormAnimator, onAnimationUpdate, rectValue = " + rectValue +
                            ", isWormRightSide = " + isWormRightSide + ", isReverse = " + isReverse +
                            ", mWormRectStart = " + mWormRectStart + ", mWormRectEnd = " + mWormRectEnd);
                }
            }
        });

        return animator;
    }

    /**
     * 移动， viewpage为null,也需要渲染
     */
    public void doFingerMove(int newPosition) {
        if (newPosition != mSelectedPosition) {
            VLogger.debug(TAG, "doFollowFingerMove mDiffX:" + mDiffX + "  mIndicatorSpacing:" + mIndicatorSpacing + "   mSelectedPosition:" + mSelectedPosition + " mCount:" + mCount + " newPosition:" + newPosition);
            vibrate();
            mIntentPosition = newPosition;
            if (null != mViewPager) {
                mViewPager.setCurrentItem(newPosition, false);
            }
            if (null != mViewPager2) {
                mViewPager2.setCurrentItem(newPosition, false);
            }
            //通知外部监听
            if (longPressSelectListener != null) {
                longPressSelectListener.onPageSelected(newPosition);
            }
            invalidate();
        }
    }

    /**
     * 触摸事件
     */
    public boolean doTouchEvent(MotionEvent mMotionEvent) {

        // getRawX is a screen coordinate, so the drag distance is not affected by this view
        // moving. Only the horizontal movement is used, also in vertical orientation.
        mCurrentX = mMotionEvent.getRawX();
        switch (mMotionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                VLogger.debug(TAG, " ACTION_DOWN :  , event : " + mMotionEvent + " , isLongClickable : " + isLongClickable() + ",time:" + ViewConfiguration.getLongPressTimeout());
                mLastX = mCurrentX;

                // The check is posted at half the system long-press timeout, so long-press mode
                // starts sooner than the framework's own long click. A new down event cancels any
                // check still pending.
                if (mCheckLongPressed.isEnableLongPress()) {
                    removeCallbacks(mCheckLongPressed);
                    mCheckLongPressed.setEvent(mMotionEvent);
                    postDelayed(mCheckLongPressed, (ViewConfiguration.getLongPressTimeout() / 2));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                VLogger.debug(TAG, " ACTION_UP or ACTION_CANCEL :  , event : " + mMotionEvent + " , mCurrentLongClickBgColor : " + Integer.toHexString(mCurrentLongClickBgColor));
                // Releasing before the delay only cancels the pending check. After a long press,
                // the fade-in is stopped, the fade-out runs, and the flag stays set until
                // CheckLongClickExit runs, so the background stays visible while it fades.
                if (mCheckLongPressed.isEnableLongPress()) {
                    removeCallbacks(mCheckLongPressed);

                    if (mIsLongPressed) {

                        if (mLongClickBgAlphaAnim != null) {
                            mLongClickBgAlphaAnim.cancel();
                        }
                        initBackgroundExitAnimation();
                        if (mLongClickBgAlphaAnimExit != null) {
                            mLongClickBgAlphaAnimExit.cancel();
                            mLongClickBgAlphaAnimExit.start();
                        }

                        postDelayed(mCheckLongClickExit, LONG_CLICK_BG_ALPHA_ANIMATION_TIME);

                    }

                }
                break;
            case MotionEvent.ACTION_MOVE:

                if (mIsLongPressed) {
                    doFollowFingerMove();

                }
                break;
        }
        // The base handler still gets every event, so normal click and accessibility behaviour
        // stay in place, and because the view is clickable it reports the event as consumed.
        return super.onTouchEvent(mMotionEvent);
    }

    /**
     * Renders a drawable at its intrinsic size into a new bitmap, using RGB_565 only for fully
     * opaque drawables and ARGB_8888 otherwise. Bitmap.createBitmap rejects a width or height of 0
     * or less, so the drawable must have an intrinsic size.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ?
                Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;

        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        setCanvasNightMode(canvas);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return bitmap;
    }

    public void enableLongPress(boolean enable) {
        mCheckLongPressed.setEnableLongPress(enable);
    }

    public long getAnimationDuration() {
        return mAnimationDuration;
    }

    public int getAnimationType() {
        return mAnimationType;
    }

    public int getColorType() {
        return colorType;
    }

    public int getCount() {
        return mCount;
    }

    public float getFlingDistance() {
        return FLING_DISTANCE;
    }

    public int getIndicatorHotPaddingStartEnd() {
        return indicatorHotPaddingStartEnd;
    }

    public int getIndicatorHotPaddingTopBottom() {
        return indicatorHotPaddingTopBottom;
    }

    public int getIndicatorSpacing() {
        return mIndicatorSpacing;
    }

    public int getRadius() {
        return mRadius;
    }

    public float getScaleFactor() {
        return mScaleFactor;
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public int getStrokeWidth() {
        return mStrokeWidth;
    }

    public int getUnselectedColor() {
        return mUnselectedColor;
    }

    public boolean isEnableLongPress() {
        return mCheckLongPressed.isEnableLongPress();
    }

    /**
     * Lets outside code drive the indicator without binding a pager, by calling the same scroll,
     * select and moving methods the pager listeners use.
     */
    public VPageIndicator.PageChangeCallback manualGetChangeListener() {
        return pageChangeCallback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mViewPager != null) {
            setViewPager(mViewPager, false);
        }
        if (mViewPager2 != null) {
            setViewPager(mViewPager2, true);
        }
        getViewPager(getParent());
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The work is posted to run after the current message. It refreshes the colours only when
        // updateTyleColor reports a change, and also picks up a change of layout direction.
        post(new Runnable() {
            @Override
            public void run() {
                if (updateTyleColor()) {
                    initParams();
                    VLogger.log("onConfigurationChanged : " + Integer.toHexString(DEFAULT_SELECTED_COLOR) + " , " + Integer.toHexString(DEFAULT_UNSELECTED_COLOR));
                    invalidate();
                }
                boolean isRtlNow = DeviceIdUtil.isRtl();
                if (isRtl != isRtlNow) {
                    VLogger.log("onConfigurationChanged isRtl : " + isRtl + " to " + isRtlNow);
                    isRtl = isRtlNow;
                    invalidate();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(initPageChangeListener());
            mViewPager.removeOnAdapterChangeListener(initAdapterChangeListener());
        }
        if (mViewPager2 != null) {
            mViewPager2.unregisterOnPageChangeCallback(initPage2ChangeCallback());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (DEBUG) {
            VLogger.debug(TAG, "onDraw, mCount = " + mCount + " mSelectedColor: " + Integer.toHexString(mSelectedColor) +
                    " mUnselectedColor: " + Integer.toHexString(mUnselectedColor) +
                    " mSelectedPosition: " + mSelectedPosition +
                    " mLastSelectedPosition: " + mLastSelectedPosition +
                    " mIntentPosition: " + mIntentPosition + " isMoving: " + isMoving + " renderAnim: " + renderAnim +
                    " mFadeColor: " + Integer.toHexString(mFadeColor) +
                    " mFadeReverseColor: " + Integer.toHexString(mFadeReverseColor));

        }

        // The paint is reconfigured on every frame because the draw helpers share one Paint and
        // each sets its own colour.
        setCanvasNightMode(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mStrokeWidth);

        // The long-press background is painted only for the fade style, behind the dots, over the
        // whole view with rounded corners.
        if (mIsLongPressed && mAnimationType == TYPE_FADE) {
            mPaint.setColor(mCurrentLongClickBgColor);
            canvas.drawRoundRect(0, 0, getWidth(), getHeight(), mIndicatorLongClickCorner, mIndicatorLongClickCorner, mPaint);
        }

        // Theme bitmaps replace every style and animation path.
        if (isApplyGlobalTheme) {
            for (int i = 0; i < mCount; ++i) {
                drawTypeDrawable(canvas, i);
            }
            return;
        }

        for (int i = 0; i < mCount; ++i) {
            // While idle, the selected and last selected dots take the style's own path unless
            // renderAnim is set. In fade mode with renderAnim, the render path handles the
            // selected and intent dots. While moving in fade mode, those two use the drag colours.
            // Every other case, including all other dots, is drawn plain.
            if (!isMoving && (mSelectedPosition == i || mLastSelectedPosition == i) && !renderAnim) {
                switch (mAnimationType) {
                    case TYPE_NONE:
                        drawTypeNone(canvas, i);
                        break;

                    case TYPE_FADE:
                        if (mSelectionAnim) {
                            drawTypeFadeAnim(canvas, i);
                        } else {
                            drawTypeFade(canvas, i);
                        }
                        break;

                    case TYPE_SCALE:
                        drawTypeScale(canvas, i);
                        break;

                    case TYPE_WORM:
                        drawTypeWorm(canvas, i);
                        break;

                    default:
                        break;
                }
            } else if ( //有动效
                    !isMoving && (mAnimationType == TYPE_FADE) && ((i == mSelectedPosition || i == mIntentPosition) && renderAnim)
            ) {
                drawTypeFadeRenderAnim(canvas, i);
            } else {
                if (
                        isMoving && (mAnimationType == TYPE_FADE) && (mSelectedPosition == i || i == mIntentPosition)
                ) {
                    drawTypeFadeMoving(canvas, i);
                } else {
                    drawTypeNone(canvas, i);
                }
            }
        }
    }

    /**
     * 无障碍信息：SeekBar 角色，支持前后滚动动作
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        String talkbackTips = ThumbnailCache.getString(getContext(), R.string.torviria_page_indicator_accessibility_click, getSelectedPosition() + 1, getCount());
        info.setContentDescription(talkbackTips);
        String actionHeader = getResources().getString(R.string.torviria_page_indicator_accessibility_label);
        String roleDesc = getResources().getString(R.string.torviria_page_indicator_accessibility_name);
        String roleDescription = isEnableLongPress() ? getResources().getString(R.string.torviria_page_indicator_accessibility_name_long) : roleDesc;
        // The role description goes through the node's extras under this key, and the text depends
        // on whether long press is enabled.
        info.getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription", roleDescription);

        // Reporting the SeekBar class lets accessibility services treat the indicator as an
        // adjustable control; both scroll actions carry the same label.
        info.setClassName(SeekBar.class.getName());
        info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD, actionHeader));
        info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, actionHeader));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = 0;
        int heightSize = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthMeasure = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightMeasure = MeasureSpec.getSize(heightMeasureSpec);
        int itemSpace = 2 * mRadius;

        if (mCount > 0) {
            // Each dot counts its diameter plus a full stroke on both sides, with spacing only
            // between dots. Radius 6, stroke 2, spacing 8 and 3 dots give 36 + 12 + 16 = 64 px
            // before padding.
            widthSize = itemSpace * mCount + mStrokeWidth * 2 * mCount + mIndicatorSpacing * (mCount - 1);
            heightSize = itemSpace;

            if (mOrientation == ORIENTATION_VERTICAL) {
                widthSize = itemSpace;
                heightSize = itemSpace * mCount + mStrokeWidth * 2 * mCount + mIndicatorSpacing * (mCount - 1);
            }
        }

        int horizontalPaddings = getPaddingLeft() + getPaddingRight();
        int verticalPaddings = getPaddingTop() + getPaddingBottom();

        int width = widthSize + horizontalPaddings;
        int height = heightSize + verticalPaddings;

        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthMeasure;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthMeasure);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightMeasure;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightMeasure);
        }

        setMeasuredDimension(Math.max(width, 0), Math.max(height, 0));
    }

    @Override
    public boolean onTouchEvent(MotionEvent mMotionEvent) {
        return doTouchEvent(mMotionEvent);
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
            int newPosition = getSelectedPosition() + 1;
            VLogger.debug(TAG, "ACTION_SCROLL_BACKWARD mCount : " + mCount + " , new position : " + newPosition);
            if (newPosition <= mCount - 1 && newPosition >= 0) {

                accessibilityAction(newPosition);
                doFingerMove(newPosition);
            }else {
                if (longPressSelectListener != null) {
                    longPressSelectListener.onPageSelected(newPosition);
                }
            }
            return true;
        }
        if (action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) {
            int newPosition = getSelectedPosition() - 1;
            VLogger.debug(TAG, "ACTION_SCROLL_FORWARD mCount : " + mCount + " , new position : " + newPosition);
            if (newPosition <= mCount - 1 && newPosition >= 0) {

                accessibilityAction(newPosition);
                doFingerMove(newPosition);
            }else {
                if (longPressSelectListener != null) {
                    longPressSelectListener.onPageSelected(newPosition);
                }
            }

            return true;
        }
        return super.performAccessibilityAction(action, arguments);
    }

    /**
     * 解除与 ViewPager 的绑定
     */
    public void releaseViewPager(boolean isViewPager2) {
        if (isViewPager2) {
            if (mViewPager2 != null) {
                // Only the pager type named by the flag is released; the lazily built listener
                // objects are kept for a later bind.
                if (mOnPage2ChangeListener != null) {
                    mViewPager2.unregisterOnPageChangeCallback(mOnPage2ChangeListener);
                }
                mViewPager2 = null;
            }
        } else {
            if (mViewPager != null) {
                if (mOnPageChangeListener != null) {
                    mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
                }
                if (mOnAdapterChangeListener != null) {
                    mViewPager.removeOnAdapterChangeListener(mOnAdapterChangeListener);
                }
                mViewPager = null;
            }
        }
    }

    /**
     * Takes effect for worms at once, but a fade animator that is already built keeps its old
     * duration.
     */
    public void setAnimationDuration(int duration) {
        mAnimationDuration = duration;
    }

    /**
     * Out-of-range types are ignored; the redraw happens either way.
     */
    public void setAnimationType(int type) {
        if (type >= TYPE_MIN && type <= TYPE_MAX) {
            mAnimationType = type;
        }
        invalidate();
    }


    /**
     * 适配 ui, 设置白底、黑底颜色
     */
    public void setColorType(int type) {
        if (type != COLOR_TYPE_WHITE && type != COLOR_TYPE_BLACK) {
            return;
        }
        // Picking the same type again is a no-op. Otherwise the colours are reloaded and the
        // in-between colours and alpha gap are recomputed.
        if (colorType != type) {
            colorType = type;
            updateTyleColor();
            initParams();
            invalidate();
        }
    }

    /**
     * Counts of 0 or less are ignored; the layout pass picks up the new size.
     */
    public void setCount(int count) {
        if (count > 0) {
            mCount = count;
            requestLayout();
        }
    }

    /**
     * Any custom background id other than -1 makes updateTyleColor report a change, so initParams
     * and the redraw run each time.
     */
    public void setCustomLongClickBgColorId(int colorId) {
        mCustomLongClickBgColor = colorId;
        updateTyleColor();
        initParams();
        invalidate();
    }

    /**
     * Both ids must be set (not -1) for updateTyleColor to use them; setting only one leaves the
     * colour type's colours in place.
     */
    public void setCustomSelectedColorId(int selectedColor , int unselectedColor) {
        mCustomSelectedColor = selectedColor;
        mCustomUnselectedColor = unselectedColor;
        updateTyleColor();
        initParams();
        invalidate();
    }

    /**
     * Accepted only when above 0 and below the display width recorded at construction; the change
     * applies to all instances through the static field.
     */
    public void setFlingDistance(float distance) {
        if (distance > 0 && distance < mScreenWidth) {
            FLING_DISTANCE = distance;
        }
    }

    /**
     * Reloads the colours only when the flag really changes.
     */
    public void setFollowSystemColor(boolean follow) {
        if (followSystemColor != follow) {
            VLogger.log("setFollowSystemColor followSystemColor: "+followSystemColor+" , to : " + follow);
            followSystemColor = follow;
            updateTyleColor();
            invalidate();
        }
    }

    public void setIndicatorPadding(int indicatorPaddingStartEnd, int indicatorPaddingTopBottom) {
        this.indicatorPaddingStartEnd = indicatorPaddingStartEnd;
        this.indicatorPaddingTopBottom = indicatorPaddingTopBottom;
        setPadding(indicatorPaddingStartEnd, indicatorPaddingTopBottom, indicatorPaddingStartEnd, indicatorPaddingTopBottom);
    }

    /**
     * Only positive values are accepted, and both layout and drawing are refreshed.
     */
    public void setIndicatorSpacing(int indicatorSpacing) {
        if (indicatorSpacing > 0) {
            mIndicatorSpacing = indicatorSpacing;
            requestLayout();
            invalidate();
        }
    }

    /**
     * The value is static, so it affects fade animators built later by any instance; a fade
     * animator already built keeps its interpolator, and null is ignored.
     */
    public void setInterpolator(Interpolator interpolator) {
        if (interpolator != null) {
            mInterpolator_alpha = interpolator;
        }
    }

    public void setOnPageLongPressListener(VPageIndicator.PageLongPressSelectListener pageLongPressListener) {
        longPressSelectListener = pageLongPressListener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        super.setOnTouchListener(onTouchListener);
    }

    /**
     * Any value other than the two orientation constants is ignored.
     */
    public void setOrientation(int orientation) {
        if (orientation == ORIENTATION_HORIZONTAL || orientation == ORIENTATION_VERTICAL) {
            mOrientation = orientation;
            requestLayout();
        }
    }

    /**
     * Only positive radii are accepted.
     */
    public void setRadius(int radius) {
        if (radius > 0) {
            mRadius = radius;
            requestLayout();
            invalidate();
        }
    }

    /**
     * Clamps to the 0.3–1.0 range, e.g. 1.5 becomes 1.0. No redraw is requested; the next scale
     * animation or draw uses the new factor.
     */
    public void setScaleFactor(float scaleFactor) {
        if (scaleFactor > MAX_SCALE_FACTOR) {
            mScaleFactor = MAX_SCALE_FACTOR;
        } else if (scaleFactor < MIN_SCALE_FACTOR) {
            mScaleFactor = MIN_SCALE_FACTOR;
        } else {
            mScaleFactor = scaleFactor;
        }
    }

    /**
     * The next updateTyleColor run resets this colour to the shared default whenever they differ,
     * for example after a configuration or colour-type change.
     */
    @Deprecated
    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
        initParams();

        invalidate();
    }

    public void setSelection(int position) {
        setSelection(position, false);
    }

    /**
     * Clamps the position first; the current position does nothing. Passing true asks the fade
     * style to animate the alpha change; without it the fade style only redraws, and the other
     * styles animate the same either way.
     */
    public void setSelection(int position, boolean withSelectionAnim) {
        position = limitPosition(position);
        //相同值，不需要切换
        if (position != mSelectedPosition) {
            mSelectionAnim = withSelectionAnim;

            mLastSelectedPosition = mSelectedPosition;
            mSelectedPosition = position;
            mAnimForSwitch = true;  //动效中标识动画为切换，直接取selectColor
            renderAnim = false;
            startAnimation();
        }
    }

    /**
     * Only positive widths are accepted; it is used both as paint stroke width and in dot
     * positions, but no new layout is requested.
     */
    public void setStrokeWidth(int strokeWidth) {
        if (strokeWidth > 0) {
            mStrokeWidth = strokeWidth;
            invalidate();
        }
    }

    @Deprecated
    public void setUnselectedColor(int unselectedColor) {
        mUnselectedColor = unselectedColor;
        initParams();

        invalidate();
    }

    /**
     * Any previous pager of the same type is released first, so listeners are never registered
     * twice. Passing null still resets the selection to 0 through updateState. The pager's id is
     * stored for later ancestor searches, and long-click ability is synced to the enable flag.
     */
    public void setViewPager(ViewGroup viewPager, boolean isViewPager2) {
        releaseViewPager(isViewPager2);

        if (viewPager != null) {
            if (isViewPager2) {
                mViewPager2 = (ViewPager2) viewPager;
                mViewPager2.registerOnPageChangeCallback(initPage2ChangeCallback());
                mViewPager2Id = mViewPager2.getId();
            } else {
                mViewPager = (ViewPager) viewPager;
                mViewPager.addOnPageChangeListener(initPageChangeListener());
                mViewPager.addOnAdapterChangeListener(initAdapterChangeListener());
                mViewPagerId = mViewPager.getId();
            }
            mCheckLongPressed.initTalkback();
        }
        updateState(isViewPager2);
    }


    public void supportVivoNightMode(boolean isSupport) {
        // The flag is set before the reflective call, so it holds even when View.setNightMode(int)
        // does not exist; in that case the exception is logged.
        boolean disable = !isSupport;
        try {
            disableColorInverse = disable;
            Class cls = Class.forName("android.view.View");
            Method method = cls.getMethod("setNightMode", Integer.TYPE);
            method.invoke(this, isSupport ? 1 : 0);

            invalidate();
        } catch (Exception e) {
            VLogger.error(TAG, "VPageIndicator supportVivoNightMode Exception: msg = " + e.getMessage());
        }
    }

    /**
     * 根据颜色类型、自定义颜色与系统色更新颜色，返回颜色是否有变化
     */
    public boolean updateTyleColor() {
        // Resolution order: colour-type resources first, then custom selected/unselected ids when
        // both are set, then the custom background, then system colours when enabled. Each later
        // step overrides the earlier ones.
        if (colorType == COLOR_TYPE_BLACK) {
            DEFAULT_SELECTED_COLOR = getResources().getColor(R.color.torviria_indicatorSelectedColor_black_rom13_0);
            DEFAULT_UNSELECTED_COLOR = getResources().getColor(R.color.torviria_indicatorUnselectedColor_black_rom13_0);
            if (isApplyGlobalTheme) {
                if (mThemeSelectedIcon != -1 && mThemeUnselectedIcon != -1){
                    defaultSelectedBitmap = drawableToBitmap(getResources().getDrawable(mThemeSelectedIcon));
                    defaultUnselectedBitmap = drawableToBitmap(getResources().getDrawable(mThemeUnselectedIcon));
                }else {
                    defaultSelectedBitmap = drawableToBitmap(getResources().getDrawable(R.drawable.torviria_vpageindicator_black_indicator_selected));
                    defaultUnselectedBitmap = drawableToBitmap(getResources().getDrawable(R.drawable.torviria_vpageindicator_black_indicator_unselected));
                }
            }
            mIndicatorLongClickBgColor = getResources().getColor(R.color.torviria_vpageindicator_BackgroundColor_rom14_0);

        } else if (colorType == COLOR_TYPE_WHITE) {
            DEFAULT_SELECTED_COLOR = getResources().getColor(R.color.torviria_indicatorSelectedColor_white_rom13_0);
            DEFAULT_UNSELECTED_COLOR = getResources().getColor(R.color.torviria_indicatorUnselectedColor_white_rom13_0);
            if (isApplyGlobalTheme) {
                if (mThemeSelectedIcon != -1 && mThemeUnselectedIcon != -1){
                    defaultSelectedBitmap = drawableToBitmap(getResources().getDrawable(mThemeSelectedIcon));
                    defaultUnselectedBitmap = drawableToBitmap(getResources().getDrawable(mThemeUnselectedIcon));
                }else {
                    defaultSelectedBitmap = drawableToBitmap(getResources().getDrawable(R.drawable.torviria_vpageindicator_white_indicator_selected));
                    defaultUnselectedBitmap = drawableToBitmap(getResources().getDrawable(R.drawable.torviria_vpageindicator_white_indicator_unselected));
                }
            }
            mIndicatorLongClickBgColor = getResources().getColor(R.color.torviria_vpageindicator_BackgroundColor_rom14_0);
        }

        if (mCustomSelectedColor != -1 && mCustomUnselectedColor != -1){
            DEFAULT_SELECTED_COLOR = getResources().getColor(mCustomSelectedColor);
            DEFAULT_UNSELECTED_COLOR = getResources().getColor(mCustomUnselectedColor);
        }

        if (mCustomLongClickBgColor != -1){
            mIndicatorLongClickBgColor = getResources().getColor(mCustomLongClickBgColor);
        }

        // The system-colour callbacks keep the system RGB and scale its alpha. With alpha 255, day
        // gives selected 153, unselected 76 and background 12; night gives selected 255,
        // unselected 114 and background 51. setViewDefaultColor leaves the values from the earlier
        // steps.
        if (ReflectUtils.isNewRomVersion() && followSystemColor) {
            VThemeIconUtils.setSystemColor(getContext(), true, new VThemeIconUtils.ISystemColorRom14() {
                @Override
                public void setMyDynamicColor() {
                    int originColor = VThemeIconUtils.getSystemColor(getContext(), VThemeIconUtils.COLOR_GROUP, VThemeIconUtils.COLOR_DAY);
                    int color = 0x00FFFFFF & originColor;
                    DEFAULT_SELECTED_COLOR = (int) (Color.alpha(originColor) * 0.6f) << 24 | color;
                    DEFAULT_UNSELECTED_COLOR = (int) (Color.alpha(originColor) * 0.3f) << 24 | color;
                    mIndicatorLongClickBgColor = (int) (Color.alpha(originColor) * 0.05f) << 24 | color;
                }

                @Override
                public void setMyDynamicColorNightMode() {
                    int originColor = VThemeIconUtils.getSystemColor(getContext(), VThemeIconUtils.COLOR_GROUP, VThemeIconUtils.COLOR_NIGHT);
                    int color = 0x00FFFFFF & originColor;
                    DEFAULT_SELECTED_COLOR = originColor;
                    DEFAULT_UNSELECTED_COLOR = (int) (Color.alpha(originColor) * 0.45f) << 24 | color;
                    mIndicatorLongClickBgColor = (int) (Color.alpha(originColor) * 0.2f) << 24 | color;
                }

                @Override
                public void setViewDefaultColor() {
                }
            });
        }
        // Reports a change when any of this instance's colours differs from the resolved defaults,
        // or always when a custom background id is set. It then copies the defaults into all six
        // fields but leaves the alpha gap to initParams.
        if (mSelectedColor != DEFAULT_SELECTED_COLOR || mUnselectedColor != DEFAULT_UNSELECTED_COLOR || mFadeColor != DEFAULT_SELECTED_COLOR || mFadeReverseColor != DEFAULT_UNSELECTED_COLOR
                || mIntentFadeAlphaColor != DEFAULT_SELECTED_COLOR || mIntentFadeReverseAlphaColor != DEFAULT_UNSELECTED_COLOR || mCustomLongClickBgColor != -1) {
            mSelectedColor = DEFAULT_SELECTED_COLOR;
            mUnselectedColor = DEFAULT_UNSELECTED_COLOR;
            mFadeColor = DEFAULT_SELECTED_COLOR;
            mFadeReverseColor = DEFAULT_UNSELECTED_COLOR;
            mIntentFadeAlphaColor = DEFAULT_SELECTED_COLOR;
            mIntentFadeReverseAlphaColor = DEFAULT_UNSELECTED_COLOR;
            return true;
        }
        return false;
    }

    /**
     * Posted on release to run after the background fade-out. It ends long-press mode so onDraw
     * stops painting the background. A new long press removes it first, so it cannot cut that
     * press short.
     */
    private class CheckLongClickExit implements Runnable{

        @Override
        public void run() {
            VLogger.info(TAG, "CheckLongClickExit : " + mIsLongPressed);
            if (mIsLongPressed) {
                mIsLongPressed = false;
                invalidate();
            }
        }
    }

    private class CheckLongPressed implements Runnable {
        MotionEvent mMotionEvent;
        private boolean enableLongPress;

        /**
         * The default enable state depends on the platform checks in ReflectUtils and
         * RomVersionUtils, with a different version threshold for each branch; enableLongPress
         * overrides it.
         */
        private CheckLongPressed() {
            boolean isNewRomVersion = ReflectUtils.isNewRomVersion();
            float romVersion = RomVersionUtils.getRomVersion(getContext());
            enableLongPress = isNewRomVersion ? (romVersion >= 5.0f) : (romVersion >= 14.0f);
        }

        /**
         * Keeps the view's long-clickable state, which accessibility services see, equal to the
         * enable flag.
         */
        private void initTalkback() {
            setLongClickable(isEnableLongPress());
        }

        private boolean isEnableLongPress() {
            return enableLongPress;
        }

        private void setEnableLongPress(boolean enable) {
            this.enableLongPress = enable;
            initTalkback();
        }

        @Override
        public void run() {

            // Runs only if the stored down point lies inside the visible hit area. It stops a
            // running fade-out and any pending exit, records the start page for finger tracking,
            // fades the background in from alpha 0, and vibrates when the device and settings
            // allow it.
            if (touchInView(mMotionEvent)) {  //不越界，才会触发
                if (mLongClickBgAlphaAnimExit != null){
                    mLongClickBgAlphaAnimExit.cancel();
                }
                removeCallbacks(mCheckLongClickExit);
                mIsLongPressed = true;
                mLongClickStartMovePosition = mSelectedPosition;
                initBackgroundAnimation();
                //如果动效执行中，需要进行打断
                if (null != mLongClickBgAlphaAnim) {
                    if (mLongClickBgAlphaAnim.isRunning()) {
                        mLongClickBgAlphaAnim.cancel();
                    }
                    mLongClickBgAlphaAnim.start();
                }

                updateVibrateState();
                vibrate();
            }

        }
        /**
         * Keeps a private copy, since the system may reuse the original event object after
         * dispatch; the previous copy is recycled before being replaced.
         */
        public void setEvent(MotionEvent mMotionEvent) {
            if (this.mMotionEvent != null) {
                this.mMotionEvent.recycle();
            }
            this.mMotionEvent = MotionEvent.obtain(mMotionEvent);

        }
    }
}
