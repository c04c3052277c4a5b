/*
 * Builds reveal animators for views that implement CircularReveal, and a listener that wraps an
 * animation with startReveal and endReveal calls. The animator and the listener are returned
 * separately, so callers must attach the listener themselves to get those calls.
 */
package circularreveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

import androidx.annotation.NonNull;

/**
 * Utility methods for animations that use {@link CircularReveal}'s.
 */

public final class CircularRevealAnimations {

  /**
   * The ObjectAnimator gets only the end RevealInfo, so it animates from whatever the REVEAL
   * property reads at start to a circle of maxRadius at the given center. Before Lollipop that
   * animator is returned alone.
   */
  @NonNull
  public static Animator createCircularRevealAnimator(
      @NonNull final CircularReveal revealView, float centerX, float centerY, float maxRadius) {
    ObjectAnimator circularRevealAnimator =
        ObjectAnimator.ofObject(
            revealView,
            CircularReveal.RevealProperty.REVEAL,
            CircularReveal.RevealEvaluator.INSTANCE,
            new CircularReveal.RevealInfo(centerX, centerY, maxRadius));

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // From Lollipop on, the platform clip reveal starts at the current RevealInfo radius, so a
      // null RevealInfo cannot be animated and throws instead.
      CircularReveal.RevealInfo view = revealView.getRevealInfo();
      if (view == null) {
        throw new IllegalStateException(
            "Caller must set a non-null RevealInfo before calling this.");
      }

      // The centers are truncated to int for the platform call, e.g. 10.7 becomes 10, and both
      // animators run together in one set.
      Animator framework =
          ViewAnimationUtils.createCircularReveal(
              (View) revealView, (int) centerX, (int) centerY, view.radius, maxRadius);

      AnimatorSet set = new AnimatorSet();
      set.playTogether(circularRevealAnimator, framework);
      return set;
    } else {
      return circularRevealAnimator;
    }
  }
  
  /**
   * Connects startReveal to animation start and endReveal to animation end; add it to the animator
   * returned above.
   */
  @NonNull
  public static Animator.AnimatorListener createRevealListener(
      @NonNull final CircularReveal revealView) {
    return new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
    	  revealView.endReveal();
      }

      @Override
      public void onAnimationStart(Animator animation) {
    	  revealView.startReveal();
      }
    };
  }
}
