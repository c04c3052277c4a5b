/*
 * Wraps a RelativeLayout and hands its press animations and stroke drawing to one
 * VBaseLayoutHelper made at construction. Touch events go to the helper first and then through
 * normal dispatch. Drawing calls the helper's stroke after the layout's own onDraw. The public
 * setters and the protected animator factories only forward to that helper.
 */
package com.torviria.widget.button;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

@Deprecated
public class VAnimRelativeLayout extends RelativeLayout {

  /**
   * The flags use separate bits, so types combine with OR; ANIM_ALL is 1|2|4|8 = 15.
   */
  public static final int ANIM_NONE = 0;

  public static final int ANIM_SCALE = 1;

  public static final int ANIM_SHADOW = 2;

  public static final int ANIM_ALPHA = 4;

  public static final int ANIM_STROKE = 8;

  public static final int ANIM_ALL = ANIM_SCALE | ANIM_SHADOW | ANIM_ALPHA | ANIM_STROKE;

  public VBaseLayoutHelper mVBaseLayoutHelper;

  public VAnimRelativeLayout(Context context) {
    this(context, null);
  }

  public VAnimRelativeLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public VAnimRelativeLayout(Context context, AttributeSet attrs,
      int defStyleAttr) {
    // This falls back to R.style.AnimLayout as the default style resource.
    this(context, attrs, defStyleAttr, R.style.AnimLayout);
  }

  public VAnimRelativeLayout(Context context, AttributeSet attrs,
      int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    // The helper is created once super is done, with this layout passed as its target view.
    mVBaseLayoutHelper = new VBaseLayoutHelper(context, attrs, defStyleAttr,
        defStyleRes, this);
  }

  protected AnimatorSet createDownAnimator() {
    return mVBaseLayoutHelper.createDownAnimator();
  }

  protected AnimatorSet createUpAnimator() {
    return mVBaseLayoutHelper.createUpAnimator();
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // The helper is called ahead of super, so it gets each event even when a child ends up
    // handling it.
    mVBaseLayoutHelper.doAnim(event);
    return super.dispatchTouchEvent(event);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The stroke is drawn after super.onDraw, so it paints over what the layout's own onDraw
    // produced.
    mVBaseLayoutHelper.drawStroke(canvas);
  }

  public void setAnimEnable(boolean enable) {
    mVBaseLayoutHelper.setAnimEnable(enable);
  }

  public void setAnimType(int animType) {
    mVBaseLayoutHelper.setAnimType(animType);
  }

  public void updateShadowTint(int tint) {
    mVBaseLayoutHelper.updateShadowTint(tint);
  }
}
