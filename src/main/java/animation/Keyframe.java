/*
 * Describes one animated segment: a start and end value, an optional interpolator and the frame
 * range it covers, and converts those frames into 0–1 progress through the composition.
 * getStartProgress and getEndProgress compute the progress bounds once and cache them, and
 * containsProgress tests a half-open range between them; the end bound is built on the start
 * bound. The typed getters unbox the start and end values on first call and cache them. A keyframe
 * built from a single value has no composition and spans the whole 0–1 range.
 */
package animation;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;

public class Keyframe<T> {
    @Nullable private final LottieComposition composition;
    @Nullable public final T startValue;
    @Nullable public T endValue;
    @Nullable public final Interpolator interpolator;
    public final float startFrame;
    // Null means the keyframe lasts until the end of the composition.
    @Nullable public Float endFrame;
    /**
     * Marker values meaning the float has not been unboxed yet; the getters replace them on first
     * call.
     */
    private float startValueFloat = -3987645.8f;
    private float endValueFloat = -3987645.8f;

    /**
     * Same marker role for the int getters.
     */
    private int startValueInt = 784923401;
    private int endValueInt = 784923401;

    /**
     * Float.MIN_VALUE marks the progress as not yet computed, so each bound is computed once per
     * keyframe and reused.
     */
    private float startProgress = Float.MIN_VALUE;
    private float endProgress = Float.MIN_VALUE;

    public PointF pathCp1 = null;
    public PointF pathCp2 = null;

    public Keyframe(LottieComposition composition, @Nullable T startValue, @Nullable T endValue, @Nullable Interpolator interpolator, float startFrame, @Nullable Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe(T value) {
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        this.startFrame = Float.MIN_VALUE;
        // These frames never feed into progress, because both progress getters return 0 and 1
        // early when composition is null.
        this.endFrame = Float.MAX_VALUE;
    }

    public boolean containsProgress(@FloatRange(from = 0f, to = 1f) float progress) {
        // Half-open range: with start 0.5 and end 0.75, progress 0.75 falls outside this keyframe.
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    /**
     * @return The progress into the animation that this Keyframe ends at from 0 to 1.
     */
    public float getEndProgress() {
        if (this.composition == null) {
            return 1f;
        }
        if (this.endProgress == Float.MIN_VALUE) {
            if (this.endFrame == null) {
                this.endProgress = 1f;
            } else {
                // Example: a composition starting at frame 0 and lasting 60 frames, with
                // startFrame 30 and endFrame 45, gives 0.5 + 15/60 = 0.75.
                this.endProgress = getStartProgress() + ((this.endFrame - this.startFrame) / this.composition.getDurationFrames());
            }
        }
        return this.endProgress;
    }

    public float getEndValueFloat() {
        if (this.endValueFloat == -3987645.8f) {
            // The end value must be a non-null Float, otherwise the cast or the unboxing throws;
            // the same holds for the other typed getters.
            this.endValueFloat = (Float) this.endValue;
        }
        return this.endValueFloat;
    }

    public int getEndValueInt() {
        if (this.endValueInt == 784923401) {
            this.endValueInt = (Integer) this.endValue;
        }
        return this.endValueInt;
    }

    /**
     * @return The progress into the animation that this Keyframe begins at from 0 to 1.
     */
    public float getStartProgress() {
        if (this.composition == null) {
            return 0f;
        }
        if (this.startProgress == Float.MIN_VALUE) {
            this.startProgress = (this.startFrame - this.composition.getStartFrame()) / this.composition.getDurationFrames();
        }
        return this.startProgress;
    }

    public float getStartValueFloat() {
        if (this.startValueFloat == -3987645.8f) {
            this.startValueFloat = (Float) this.startValue;
        }
        return this.startValueFloat;
    }

    public int getStartValueInt() {
        if (this.startValueInt == 784923401) {
            this.startValueInt = (Integer) this.startValue;
        }
        return this.startValueInt;
    }

    public boolean isHold() {
        // Having no interpolator is what marks a hold keyframe, so the single-value constructor
        // always produces one.
        return this.interpolator == null;
    }

    @Override
    public String toString() {
        return "Keyframe{" + "startValue=" + this.startValue + ", endValue=" + this.endValue + ", startFrame=" + this.startFrame + ", endFrame=" + this.endFrame + ", interpolator=" + this.interpolator + '}';
    }
}
