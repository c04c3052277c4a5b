/*
 * Animation interpolator with three modes. Mode 0 samples a SpringSimulation, mode 1 follows a
 * fixed viscous-fluid decay curve, and any other mode returns the input unchanged. initSpring sets
 * up the simulation from tension, friction and bounds, and stores its duration plus 20 ms.
 * interpolateSpring uses that duration to turn the animation fraction into elapsed seconds. A
 * ScrollListener, if set, gets endScroll when the fraction reaches exactly 1 or the spring reaches
 * equilibrium, so it can be called more than once.
 */
package interpolator;

import android.view.animation.Interpolator;

import debug.DebugLog;

import physics.SpringSimulation;

import spring.SpringConfig;

public class SpringInterpolator implements Interpolator {
  private static float defaultMinValue = 1.0f;
  private static float defaultMaxValue = 10.0f;
  private float startValue = 0.0f;
  /**
   * One config object for the whole instance: setSpringConfig copies values into it and initSpring
   * overwrites them, so a later startSpring uses the latest tension and friction.
   */
  private final SpringConfig springConfig = new SpringConfig(90.0, 20.0);
  private int mode = 0;
  private float lastValue;
  protected float duration;
  private final SpringSimulation physics = new SpringSimulation(null);

  public interface ScrollListener {
    void endScroll();
  }

  public SpringInterpolator() {
    this(1000.0f);
  }

  public SpringInterpolator(float duration) {
    this(duration, 0, 90, 20);
  }

  public SpringInterpolator(float duration, int mode, double tension, double friction) {
    this(duration, mode, tension, friction, defaultMinValue, defaultMaxValue);
  }

  public SpringInterpolator(
          float duration, int mode, double tension, double friction, float min, float max) {
    this.mode = mode;
    // initSpring then replaces the duration field with the simulation's duration plus 20, so the
    // argument's value is not kept as is.
    initSpring(duration, (int) duration, tension, friction, min, max);
  }

  /**
   * Scales the curve so input 1 maps to 1. curve(1) is about 0.99942, which makes the scale about
   * 1.00058 and leaves the offset at nearly 0.
   */
  private static final float normalizeScale = 1.0f / computeSpringCurve(1.0f);
  private static final float normalizeOffset =
      1.0f - normalizeScale * computeSpringCurve(1.0f);

  // Viscous-fluid style curve: linear-exponential before time 1, exponential approach after it.
  private static float computeSpringCurve(float partialTime) {
    // The input is stretched by 8, so the branch switches at input 0.125. 0.36787945 is e^-1 and
    // 0.63212055 is 1 - e^-1, so both branches give 0.3679 at time 1. Example: input 0.0625 gives
    // time 0.5 and 0.5 - (1 - e^-0.5) ≈ 0.1065.
    final float time = partialTime * 8.0f;
    float collected;
    if (time < 1.0f) {
      collected = time - (1.0f - (float) Math.exp(-time));
    } else {
      final float diff = 1.0f - (float) Math.exp(1.0f - time);
      collected = diff * 0.63212055f + 0.36787945f;
    }
    return collected;
  }

  public float getDuration() {
    return duration;
  }

  public float getVelocity() {
    // Velocity is reported only in spring mode; the decay and linear modes have none.
    return mode == 0 ? physics.getVelocity() : 0.0f;
  }

  public float interpolateSpring(float v) {
    // At exactly 1 it returns 1 without sampling the simulation.
    if (Float.compare(v, 1.0f) == 0) {
      if (scrollListener != null) scrollListener.endScroll();
      return 1.0f;
    }
    // duration is in milliseconds; for example, duration 520 and v 0.5 give 0.26 s.
    final float mElapsedTime = (duration * v) / 1000.0f;
    final float currentPos = physics.getPosition((float) mElapsedTime);
    if (physics.isAtEquilibrium((float) mElapsedTime)) {
      DebugLog.log("VPInterpolator2", "equilibrium at" + mElapsedTime);
      if (scrollListener != null) scrollListener.endScroll();
    }
    float mChange = Math.abs(physics.getStartVelocity()) + (physics.getEndValue() - physics.getStartValue());
    // When start and end are the same, it normalises by start speed instead: (position + |v0|) /
    // |v0|. If both are zero, it returns 1 so there is no division by zero.
    if (Math.abs(physics.getEndValue() - physics.getStartValue()) < 1.0E-5f) {
      if (mChange == 0.0f) return 1.0f;
      return (currentPos + mChange) / mChange;
    }
    // Otherwise the result is position divided by the span; for example, end 200, start 0 and
    // position 150 give 0.75.
    lastValue = currentPos / (physics.getEndValue() - physics.getStartValue());
    DebugLog.log("VPInterpolator2", "getInterpolation mValue=" + lastValue);
    return lastValue;
  }

  public float interpolateDecay(float input) {
    if (Float.compare(input, 1.0f) == 0) {
      if (scrollListener != null) scrollListener.endScroll();
    }
    final float result = normalizeScale * computeSpringCurve(input);
    // The offset is added only to positive results, so input 0 still maps to 0.
    return result > 0.0f ? result + normalizeOffset : result;
  }

  @Override
  public float getInterpolation(float v) {
    if (mode == 0) {
      return interpolateSpring(v);
    } else if (mode == 1) {
      return interpolateDecay(v);
    } else {
      return v;
    }
  }

  public void setMode(int m) {
    this.mode = m;
  }

  /**
   * Uses the stored tension and friction together with the default min and max bounds.
   */
  public void startSpring(float distance, int duration) {
    DebugLog.log(
        "VPInterpolator2",
        "setValue distance="
            + distance
            + " , tension="
            + springConfig.tension
            + ", friction="
            + springConfig.friction);
    startSpringWithConfig(distance, duration, springConfig.tension, springConfig.friction);
  }

  private ScrollListener scrollListener;

  public void setScrollListener(ScrollListener scrollListener) {
    this.scrollListener = scrollListener;
  }

  public void setSpringConfig(SpringConfig springConfig) {
    this.springConfig.tension = springConfig.tension;
    this.springConfig.friction = springConfig.friction;
  }

  public void startSpringWithConfig(float distance, int duration, double tension, double friction) {
    initSpring(distance, duration, tension, friction, defaultMinValue, defaultMaxValue);
  }

  public void initSpring(
      float distance, int duration, double tension, double friction, float min, float max) {
    springConfig.tension = tension;
    springConfig.friction = friction;
    DebugLog.log("VPInterpolator2", "tension=" + tension + " , friction=" + friction);
    physics.setup(
        startValue, distance, duration, springConfig, min, max);
    // This value is what interpolateSpring multiplies the fraction by, so it includes the extra 20
    // ms.
    this.duration = physics.getDuration() + 20.0f;
  }
}
