/*
 * Wraps one implementation view in a LinearLayout and exposes its settings, state and pager
 * binding through a flat public API. Construction reads the attributes into a new
 * VPageIndicatorImp, sets the wrapper's padding from the long-press state, adds the implementation
 * as a child and shows a debug badge with the library version. Nearly every other method forwards
 * unchanged to that single shared object. Touches reach it through onTouchEvent. The wrapper's
 * padding is recomputed whenever long press is switched on or off, so the touchable area grows by
 * the hot padding.
 */
package com.torviria.widget.pageindicator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.torviria.core.utils.DebugUtils;

public class VPageIndicator extends LinearLayout {

    /**
     * Assigned in initView only after the LinearLayout super constructor has returned, so it is
     * still null while that constructor runs, which is why setOrientation checks it.
     */
    public VPageIndicatorImp vPageIndicatorImp;

    public VPageIndicator(Context context) {
        // Delegates with null attributes so both constructors end in the same initView call.
        this(context, null);
    }

    public VPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super, so any setOrientation call made by the superclass constructor happens
        // before this and is skipped by the null check.
        initView(context, attrs);
    }

    public void allowNoDownMoving(boolean isAllow) {
        vPageIndicatorImp.allowNoDownMoving(isAllow);
    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        return vPageIndicatorImp.drawableToBitmap(drawable);
    }

    public void enableLongPress(boolean bool) {
        vPageIndicatorImp.enableLongPress(bool);

        // The padding follows the state the implementation reports rather than the argument, so
        // whatever enableLongPress finally accepted decides it. For example, hot paddings of 8 and
        // 4 give padding 8, 4, 8, 4 as left, top, right, bottom, and disabling resets all four to
        // 0.
        if (!vPageIndicatorImp.isEnableLongPress()) {
            setPadding(0, 0, 0, 0);
        } else {
            setPadding(
                    vPageIndicatorImp.getIndicatorHotPaddingStartEnd(),
                    vPageIndicatorImp.getIndicatorHotPaddingTopBottom(),
                    vPageIndicatorImp.getIndicatorHotPaddingStartEnd(),
                    vPageIndicatorImp.getIndicatorHotPaddingTopBottom());
        }
    }

    public long getAnimationDuration() {
        return vPageIndicatorImp.getAnimationDuration();
    }

    public int getAnimationType() {
        return vPageIndicatorImp.getAnimationType();
    }

    public int getColorType() {
        return vPageIndicatorImp.getColorType();
    }

    public int getCount() {
        return vPageIndicatorImp.getCount();
    }

    public float getFlingDistance() {
        return vPageIndicatorImp.getFlingDistance();
    }

    public int getIndicatorSpacing() {
        return vPageIndicatorImp.getIndicatorSpacing();
    }

    public int getRadius() {
        return vPageIndicatorImp.getRadius();
    }

    public float getScaleFactor() {
        return vPageIndicatorImp.getScaleFactor();
    }

    public int getSelectedColor() {
        return vPageIndicatorImp.getSelectedColor();
    }

    public int getSelectedPosition() {
        return vPageIndicatorImp.getSelectedPosition();
    }

    public int getStrokeWidth() {
        return vPageIndicatorImp.getStrokeWidth();
    }

    public int getUnselectedColor() {
        return vPageIndicatorImp.getUnselectedColor();
    }

    public void initView(Context context, AttributeSet attrs) {
        // Attributes go straight to the implementation, which then supplies the long-press flag
        // and the hot paddings read just below.
        vPageIndicatorImp = new VPageIndicatorImp(context, attrs);

        // Same padding rule as enableLongPress, applied at creation so the initial attributes take
        // effect without a later call.
        if (!vPageIndicatorImp.isEnableLongPress()) {
            setPadding(0, 0, 0, 0);
        } else {
            setPadding(
                    vPageIndicatorImp.getIndicatorHotPaddingStartEnd(),
                    vPageIndicatorImp.getIndicatorHotPaddingTopBottom(),
                    vPageIndicatorImp.getIndicatorHotPaddingStartEnd(),
                    vPageIndicatorImp.getIndicatorHotPaddingTopBottom());
        }

        // Padding is set before the child is added and before the first layout, so the child is
        // measured inside the hot padding.
        addView(vPageIndicatorImp);

        // Passes the library version string from BuildConfig to the shared debug helper.
        DebugUtils.showDebugBadge(this, BuildConfig.AAR_VERSION);
    }

    public boolean isEnableLongPress() {
        return vPageIndicatorImp.isEnableLongPress();
    }

    public PageChangeCallback manualGetChangeListener() {
        return vPageIndicatorImp.manualGetChangeListener();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch handling comes from the implementation, including the return value that tells
        // the framework whether the gesture is consumed; the wrapper adds none.
        return vPageIndicatorImp.doTouchEvent(event);
    }

    public void releaseViewPager(boolean isInstall) {
        vPageIndicatorImp.releaseViewPager(isInstall);
    }

    public void setAnimationDuration(int duration) {
        vPageIndicatorImp.setAnimationDuration(duration);
    }

    public void setAnimationType(int type) {
        vPageIndicatorImp.setAnimationType(type);
    }

    public void setColorType(int type) {
        vPageIndicatorImp.setColorType(type);
    }

    public void setCount(int count) {
        vPageIndicatorImp.setCount(count);
    }

    public void setCustomLongClickBgColorId(int customLongClickBgColorId) {
        vPageIndicatorImp.setCustomLongClickBgColorId(customLongClickBgColorId);
    }

    public void setCustomSelectedColorId(int colorId, int nightColor) {
        vPageIndicatorImp.setCustomSelectedColorId(colorId, nightColor);
    }

    public void setFlingDistance(float flingDistance) {
        vPageIndicatorImp.setFlingDistance(flingDistance);
    }

    public void setFollowSystemColor(boolean followSystemColor) {
        vPageIndicatorImp.setFollowSystemColor(followSystemColor);
    }

    public void setIndicatorPadding(int topBottom, int startEnd) {
        vPageIndicatorImp.setIndicatorPadding(topBottom, startEnd);
    }

    public void setIndicatorSpacing(int spacing) {
        vPageIndicatorImp.setIndicatorSpacing(spacing);
    }

    public void setInterpolator(Interpolator interpolator) {
        vPageIndicatorImp.setInterpolator(interpolator);
    }

    @Override
    public void setLongClickable(boolean longClickable) {
        super.setLongClickable(longClickable);
        // Keeps the view flag and the implementation in step and recomputes the padding. Because
        // super runs first, the framework flag is set even if the implementation ends up with long
        // press off.
        enableLongPress(longClickable);
    }

    public void setOnPageLongPressListener(PageLongPressSelectListener listener) {
        vPageIndicatorImp.setOnPageLongPressListener(listener);
    }

    @Override
    public void setOrientation(int orientation) {
        // LinearLayout's constructor can call setOrientation from its attributes before initView
        // assigns the field, and returning here avoids a null dereference. The orientation is
        // handed to the implementation and never applied to this layout itself.
        if (vPageIndicatorImp == null) {
            return;
        }
        vPageIndicatorImp.setOrientation(orientation);
    }

    public void setRadius(int radius) {
        vPageIndicatorImp.setRadius(radius);
    }

    public void setScaleFactor(float scaleFactor) {
        vPageIndicatorImp.setScaleFactor(scaleFactor);
    }

    @Deprecated
    public void setSelectedColor(int selectedColor) {
        vPageIndicatorImp.setSelectedColor(selectedColor);
    }

    public void setSelection(int position) {
        vPageIndicatorImp.setSelection(position);
    }

    /**
     * The one-argument overload above leaves the animation choice to the implementation.
     */
    public void setSelection(int position, boolean isAnim) {
        vPageIndicatorImp.setSelection(position, isAnim);
    }

    public void setStrokeWidth(int strokeWidth) {
        vPageIndicatorImp.setStrokeWidth(strokeWidth);
    }

    @Deprecated
    public void setUnselectedColor(int unselectedColor) {
        vPageIndicatorImp.setUnselectedColor(unselectedColor);
    }

    /**
     * Both pager kinds arrive as a plain ViewGroup, so the flag is the only thing that tells the
     * implementation which one it was given.
     */
    public void setViewPager(ViewGroup viewPager, boolean isViewPager2) {
        vPageIndicatorImp.setViewPager(viewPager, isViewPager2);
    }

    public void supportVivoNightMode(boolean supportVivoNightMode) {
        vPageIndicatorImp.supportVivoNightMode(supportVivoNightMode);
    }

    public boolean updateTyleColor() {
        return vPageIndicatorImp.updateTyleColor();
    }

    /**
     * Callback the implementation hands out through manualGetChangeListener. It takes a page
     * position with a fractional offset while scrolling, a selected index, and a moving flag.
     */
    public interface PageChangeCallback {

        void onPageScrolled(int position, float positionOffset);

        void onPageSelected(int index);

        void setMoving(boolean isMoving);

    }

    /**
     * Listener stored by setOnPageLongPressListener; it receives a single page position.
     */
    public interface PageLongPressSelectListener {

        void onPageSelected(int position);
    }
}
