/*
 * Abstract ImageView used as the hover highlight that follows the pointer and settles over hover
 * targets. It keeps the pointer position, the alpha ranges for normal and dark styles, the scale
 * coefficient and the follow and move tuning values, all of which subclasses read. Subclasses
 * supply the lifecycle (init, enter, exit, actionDown, actionUp), shape and background updates,
 * and animation control. Setters for the background colour and the dark or light mode flags call a
 * redraw hook right after storing the new value.
 */
package com.vivo.widget.hover.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vivo.widget.hover.HoverColors;

public abstract class HoverViewBase extends ImageView {

  protected int mCurrentX;

  protected int mCurrentY;

  /**
   * Scale factor taken from the current target; getDownAnimatorScaleCoefficient mirrors it around
   * 1.
   */
  protected float mScaleCoefficient = 1f;

  /**
   * Follow tuning values; this class only stores them and exposes them through the setters and
   * getters.
   */
  private float followParam1 = 3.0f;

  private float followParam2 = 1200.0f;

  protected int mBackgroundColor = HoverColors.DEFAULT_BACKGROUND_COLOR;

  /**
   * Default alpha bounds for normal and dark styles; setAlpha replaces each one only with a value
   * in (0, 1].
   */
  protected float mNormalAlphaStart = 0.08f;

  protected float mNormalAlphaEnd = 0.15f;

  protected float mDarkAlphaStart = 0.12f;

  protected float mDarkAlphaEnd = 0.08f;

  /**
   * Set to true by setDecor; nothing in this class sets it back to false.
   */
  protected boolean isDecorStyle = false;

  protected float moveCoefficientX = 0.1f;

  protected float moveCoefficientY = 0.1f;

  protected HoverAnimatorListener mAnimatorListener;

  protected boolean isFirst = false;

  protected boolean useDarkMode = false;

  protected boolean useLightMode = false;

  protected boolean isExit = false;

  protected ViewGroup mDecor;

  public HoverViewBase(Context context) {
    super(context);
  }

  public abstract void init(Rect hoverRegion, int radius, Bitmap snapshot);

  public abstract void enter(int x, int y, int radius, Rect hoverRegion, Rect target);

  public abstract void exit(
      int x,
      int y,
      Rect hoverRegion
  );

  public abstract void actionDown(int x, int y);

  public abstract void actionUp(int x, int y);

  public void setAxis(int x, int y) {
    mCurrentX = x;
    mCurrentY = y;
  }

  public void setPivot(int x, int y) {

  }

  /**
   * Reflects the scale coefficient across 1, so a target scale of 1.1 gives 0.9 and 0.95 gives
   * 1.05.
   */
  protected float getDownAnimatorScaleCoefficient() {


    return 1.0f - (mScaleCoefficient - 1);
  }

  public abstract void updateShape(int width, int height);

  public abstract void updateBackground();

  /**
   * Callbacks that subclasses fire as their animations progress; the hover helper uses
   * onTargetCleared to drop its active target.
   */
  public interface HoverAnimatorListener {

    public void onEnterDone();

    public void onExitDone();

    public void onTargetCleared();

    public void onRegionChanged();
  }

  /**
   * Each bound is checked on its own, so a value of 0, a negative value or one above 1 keeps the
   * previous value for that bound and leaves the other three unaffected.
   */
  public void setAlpha(float normalStart, float normalEnd, float darkStart, float darkEnd) {
    if (normalStart > 0.0f && normalStart <= 1.0f) {
      this.mNormalAlphaStart = normalStart;
    }

    if (normalEnd > 0.0f && normalEnd <= 1.0f) {
      this.mNormalAlphaEnd = normalEnd;
    }

    if (darkStart > 0.0f && darkStart <= 1.0f) {
      this.mDarkAlphaStart = darkStart;
    }

    if (darkEnd > 0.0f && darkEnd <= 1.0f) {
      this.mDarkAlphaEnd = darkEnd;
    }
  }

  public void setDecor(ViewGroup decor) {
    mDecor = decor;
    isDecorStyle = true;
  }

  public void setCurrentX(int currentX) {
    mCurrentX = currentX;
  }

  public void setCurrentY(int currentY) {
    this.mCurrentY = currentY;
  }

  /**
   * Does not call the ImageView implementation; it only records the colour and asks the subclass
   * to redraw, and it skips the redraw when the colour is unchanged.
   */
  @Override
  public void setBackgroundColor(int color) {
    if (mBackgroundColor != color) {
      mBackgroundColor = color;
      updateBackground();
    }
  }

  public abstract boolean isInAnimation();

  public abstract void endAnimator();

  public void endUpAnimator() {
  }

  public void setFollowParam1(float followParam1) {
    this.followParam1 = followParam1;
  }

  public void setMoveCoefficientX(float moveCoefficientX) {
    this.moveCoefficientX = moveCoefficientX;
  }

  public void setMoveCoefficientY(float moveCoefficientY) {
    this.moveCoefficientY = moveCoefficientY;
  }


  public float getMoveCoefficientY() {
    return this.moveCoefficientY;
  }

  public float getMoveCoefficientX() {
    return this.moveCoefficientX;
  }


  public void setFollowParam2(float followParam2) {
    this.followParam2 = followParam2;
  }

  public float getFollowParam1() {
    return followParam1;
  }

  public float getFollowParam2() {
    return this.followParam2;
  }

  public void setAnimatorListener(HoverAnimatorListener animatorListener) {
    this.mAnimatorListener = animatorListener;
  }

  public void setFirst(boolean first) {
    this.isFirst = first;
  }

  public void setScaleCoefficient(float scaleCoefficient) {
    this.mScaleCoefficient = scaleCoefficient;
  }


  public boolean isDecorStyle() {
    return isDecorStyle;
  }

  protected void updateDarkColor() {

  }

  /**
   * Stores the flag before calling the hook so that an overriding updateDarkColor sees the new
   * value; the base hook does nothing.
   */
  public void setUseDarkMode(boolean useDarkMode) {
    this.useDarkMode = useDarkMode;
    updateDarkColor();
  }

  protected void updateLightColor() {

  }

  /**
   * Same order as setUseDarkMode: the flag is stored first, then updateLightColor runs.
   */
  public void setUseLightMode(boolean useLightMode) {
    this.useLightMode = useLightMode;
    updateLightColor();
  }


  public void setExit(boolean myHoverExit) {
    isExit = myHoverExit;
  }


  public void removeCallback() {
  }

  public void hideSystemPointer() {

  }

  public void showSystemPointer() {

  }

  /**
   * Moves the view to the given bounds without asking the parent for a new layout pass.
   */
  public void updateLayout(int left, int top, int right, int bottom) {

    // setLeftTopRightBottom is public only from API 29, so older releases fall back to layout().
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

      setLeftTopRightBottom(left, top, right, bottom);

    } else {
      layout(left, top, right, bottom);

    }

  }
}
