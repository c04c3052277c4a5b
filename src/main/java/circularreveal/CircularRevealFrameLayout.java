/*
 * Declares a FrameLayout that takes part in the CircularReveal contract, so
 * CircularRevealAnimations can animate it through the reveal property and call startReveal and
 * endReveal around the animation. Drawing and opacity are left entirely to FrameLayout.
 */
package circularreveal;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * {@link FrameLayout} that implements {@link CircularReveal}.
 */
public class CircularRevealFrameLayout extends FrameLayout implements CircularReveal {

  protected CircularRevealFrameLayout() {
    super(null);
  }

  @Override
  public void startReveal() {
    throw null;
  }

  @Override
  public void endReveal() {
    throw null;
  }

  /**
   * The lint suppression covers the override annotation check only; the body does call super.draw,
   * so the canvas is drawn exactly as FrameLayout draws it.
   */
  @Override
  @SuppressLint("MissingSuperCall")
  public void draw(@NonNull Canvas canvas) {
    super.draw(canvas);
  }

  @Nullable
  public Drawable getCircularRevealOverlayDrawable() {
    throw null;
  }

  @Override
  public int getCircularRevealScrimColor() {
    throw null;
  }

  @Nullable
  @Override
  public RevealInfo getRevealInfo() {
    throw null;
  }

  @Override
  public boolean isOpaque() {
    return super.isOpaque();
  }

  @Override
  public void setCircularRevealOverlayDrawable(@Nullable Drawable drawable) {
    throw null;
  }

  @Override
  public void setCircularRevealScrimColor(@ColorInt int color) {
    throw null;
  }

  @Override
  public void setRevealInfo(@Nullable RevealInfo revealInfo) {
    throw null;
  }
}
