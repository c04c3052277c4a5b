/*
 * Drives hover feedback on a TargetView's view with scale, alpha and translation animations that
 * all last 217 ms and share one easing curve. enter grows the view from 1 to the scale
 * coefficient. actionDown shrinks it back to 1 and fades alpha to the alpha coefficient, and
 * actionUp reverses that. exit returns scale to 1 and undoes the translation built up by move, or
 * hands over to actionUpWithExit while the target is still marked down. The down flag and the
 * running down/up animator sets are kept on the TargetView, so the order of calls on one target
 * decides which transition runs.
 */
package hover.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.vivo.widget.hover.base.BaseHoverAnimator;
import com.vivo.widget.hover.view.TargetView;

import hover.util.DebugLogger;

public class HoverAnimator extends BaseHoverAnimator {
    /**
     * Cubic Bezier easing with control points (0.25, 0.45) and (0.3, 1), used by every set here so
     * all transitions ease the same way.
     */
    private final PathInterpolator interpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);

    /**
     * Press: scale runs from the hover size back to 1 while alpha goes from the original value to
     * the alpha coefficient, e.g. with a coefficient of 1.1 the view shrinks 1.1 to 1 over 217 ms.
     * The set is stored on the target before it starts.
     */
    @Override
    public void actionDown(final TargetView targetView) {
        if (targetView == null) {
            return;
        }
        if (DebugLogger.isLoggable()) {
            DebugLogger.log("actionDown target : " + targetView.getTargetView());
        }
        View view = targetView.getTargetView();
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "scaleX",
                new float[]{targetView.getScaleCoefficient(), 1f}),
                ObjectAnimator.ofFloat(view, "scaleY", new float[]{
                        targetView.getScaleCoefficient(), 1f}),
                ObjectAnimator.ofFloat(view, "alpha", new float[]{
                        targetView.getOriginAlpha(), targetView.getAlphaCoefficient()}));
        animatorSet.setDuration(217);
        animatorSet.setInterpolator(interpolator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing on end means the target holds the set only while it runs; Animator also
                // calls onAnimationEnd after a cancel, so a cancelled set is released too.
                targetView.setDownAnimatorSet(null);
            }
        });
        // This flag is what later makes exit choose actionUpWithExit instead of the plain exit
        // animation.
        targetView.setDown(true);
        targetView.setDownAnimatorSet(animatorSet);
        animatorSet.start();
    }

    /**
     * Release: the mirror of actionDown, growing from 1 back to the scale coefficient and
     * returning alpha to its original value, so the view ends in its hovered state.
     */
    @Override
    public void actionUp(final TargetView target) {
        if (target == null) {
            return;
        }
        if (DebugLogger.isLoggable()) {
            DebugLogger.log("actionUp target : " + target.getTargetView());
        }
        View animView = target.getTargetView();
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(animView, "scaleX",
                new float[]{1f, target.getScaleCoefficient()}),
                ObjectAnimator.ofFloat(animView, "scaleY",
                        new float[]{1f, target.getScaleCoefficient()}),
                ObjectAnimator.ofFloat(animView, "alpha",
                        new float[]{target.getAlphaCoefficient(), target.getOriginAlpha()}));
        animatorSet.setDuration(217);
        animatorSet.setInterpolator(interpolator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // animationListener comes from the base class and may be unset; it is told when
                // the release animation actually starts, not when actionUp is called.
                if (HoverAnimator.this.animationListener != null) {
                    HoverAnimator.this.animationListener.onActionUpStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                target.setUpAnimatorSet(null);
            }
        });
        // With the flag cleared, a later exit takes the normal path.
        target.setDown(false);
        target.setUpAnimatorSet(animatorSet);
        animatorSet.start();
    }

    /**
     * Release and leave in one step: scale returns to 1, alpha to its original value, and
     * translation slides to the stored origin. Unlike actionDown and actionUp, this set is not
     * stored on the target.
     */
    @Override
    public void actionUpWithExit(final TargetView targetView) {
        if (targetView == null) {
            return;
        }
        if (DebugLogger.isLoggable()) {
            DebugLogger.log("actionUpWithExit target : " + targetView.getTargetView());
        }
        targetView.setDown(false);
        View animView = targetView.getTargetView();
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(animView, "scaleX",
                new float[]{targetView.getScaleCoefficient(), 1f}),
                ObjectAnimator.ofFloat(animView, "scaleY", new float[]{
                        targetView.getScaleCoefficient(), 1f}),
                ObjectAnimator.ofFloat(animView, "translationX", new float[]{targetView.getTargetView().
                        getTranslationX(), targetView.getOriginTranslationX()}),
                ObjectAnimator.ofFloat(animView, "translationY", new float[]{targetView.getTargetView().
                        getTranslationY(), targetView.getOriginTranslationY()}),
                ObjectAnimator.ofFloat(animView, "alpha", new float[]{
                        targetView.getAlphaCoefficient(), targetView.getOriginAlpha()}));
        animatorSet.setDuration(217);
        animatorSet.setInterpolator(interpolator);
        animatorSet.start();
    }

    @Override
    public void enter(final TargetView targetView) {
        if (targetView == null) {
            return;
        }
        if (DebugLogger.isLoggable()) {
            DebugLogger.log("enter target : " + targetView.getTargetView());
        }
        View animView = targetView.getTargetView();
        AnimatorSet animatorSet = new AnimatorSet();
        // Only scale animates on entry; the int literal 1 widens to 1f, and alpha and translation
        // are left untouched.
        animatorSet.playTogether(ObjectAnimator.ofFloat(animView, "scaleX",
                new float[]{1, targetView.getScaleCoefficient()}),
                ObjectAnimator.ofFloat(animView, "scaleY",
                        new float[]{1, targetView.getScaleCoefficient()}));
        animatorSet.setDuration(217);
        animatorSet.setInterpolator(interpolator);
        animatorSet.start();
    }

    @Override
    public void exit(final TargetView targetView) {
        if (targetView == null) {
            return;
        }
        DebugLogger.log("exit target : " + targetView.getTargetView());
        // A hover that leaves while pressed also needs its alpha restored, which only
        // actionUpWithExit does.
        if (targetView.isDown()) {
            actionUpWithExit(targetView);
            return;
        }
        View animView = targetView.getTargetView();
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(animView, "scaleX",
                new float[]{targetView.getScaleCoefficient(), 1f});
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(animView, "scaleY",
                new float[]{targetView.getScaleCoefficient(), 1f});
        // When animations are forbidden, move never translated the view, so only scale is
        // restored; otherwise translation animates from its current value back to the origin.
        if (targetView.isForbidAnim()) {
            animatorSet.playTogether(scaleXAnim, scaleYAnim);
        } else {
            animatorSet.playTogether(scaleXAnim, scaleYAnim, ObjectAnimator.ofFloat(animView, "translationX",
                    new float[]{targetView.getTargetView().getTranslationX(), targetView.getOriginTranslationX()}),
                    ObjectAnimator.ofFloat(animView, "translationY", new float[]{targetView.getTargetView().
                            getTranslationY(), targetView.getOriginTranslationY()}));
        }

        animatorSet.setDuration(217);
        animatorSet.setInterpolator(interpolator);
        animatorSet.start();
    }

    /**
     * Each event adds the pointer delta times the scroll percentage to the current translation,
     * e.g. deltaX 10 with scrollPercentX 0.3 moves the view 3 px further. The drag force arguments
     * are not used.
     */
    @Override
    public void move(final TargetView targetView, int deltaX, int deltaY, int dragForceInX, int dragForceInY,
                  float scrollPercentX, float scrollPercentY) {
        if (targetView == null) {
            return;
        }
        View view = targetView.getTargetView();
        if (!targetView.isForbidAnim()) {
            view.setTranslationX(view.getTranslationX() + deltaX * scrollPercentX);
            view.setTranslationY(view.getTranslationY() + deltaY * scrollPercentY);
        }
    }
}
