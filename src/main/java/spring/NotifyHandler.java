package spring;

/**
 * A damped spring pulling a position from its start to its end, stepped by the caller's frame
 * clock: acceleration = tension * (end - position) - friction * velocity, for a unit mass,
 * integrated in steps of at most 1 ms. It is at rest once both its speed and its distance from
 * the end fall under half a unit, and then sits exactly at the end.
 */
public class NotifyHandler {
    private static final double MAX_STEP = 0.001;
    private static final double MAX_DELTA = 0.064;
    private static final double REST_THRESHOLD = 0.5;

    private SpringConfig mConfig = new SpringConfig(40, 7);
    private double mPosition;
    private double mVelocity;
    private double mEnd;
    private boolean mStopped;

    public void setSpringConfig(SpringConfig config) {
        mConfig = config;
    }

    public void setStart(float start) {
        mPosition = start;
        mStopped = false;
    }

    public void setEnd(float end) {
        mEnd = end;
        mStopped = false;
    }

    public void setVelocity(int velocity) {
        mVelocity = velocity;
    }

    public float getPosition() {
        return (float) mPosition;
    }

    /** Advances the spring by deltaSeconds (a long frame counts as 64 ms). */
    public void step(float deltaSeconds) {
        if (isAtRest()) {
            return;
        }
        double remaining = Math.min(deltaSeconds, MAX_DELTA);
        while (remaining > 0) {
            double dt = Math.min(MAX_STEP, remaining);
            double acceleration = mConfig.tension * (mEnd - mPosition) - mConfig.friction * mVelocity;
            mVelocity += acceleration * dt;
            mPosition += mVelocity * dt;
            remaining -= dt;
        }
        if (Math.abs(mVelocity) < REST_THRESHOLD && Math.abs(mEnd - mPosition) < REST_THRESHOLD) {
            mPosition = mEnd;
            mVelocity = 0;
        }
    }

    public boolean isAtRest() {
        return mStopped || (mVelocity == 0 && mPosition == mEnd);
    }

    /** Leaves the spring where it is, at rest. */
    public void stop() {
        mStopped = true;
        mVelocity = 0;
    }
}
