package overscroll;

import android.content.Context;
import android.view.animation.AnimationUtils;

/**
 * The scroller of a rebound layout: it flings like the framework's OverScroller, and springs a
 * pulled-out offset back to rest. springBack(start, end, velocity) runs a critically damped spring
 * from start towards end with the given starting velocity (px/s); getCurrY follows it frame by
 * frame after computeScrollOffset.
 */
public class OverScroller {
    /** Angular frequency of the spring, 1/s: settles within about half a second. */
    private static final float SPRING_OMEGA = 14f;
    /** The spring counts as at rest once it is this close (px) and this slow (px/s). */
    private static final float REST_DISTANCE = 0.5f;
    private static final float REST_VELOCITY = 5f;

    private final android.widget.OverScroller mFlinger;
    private boolean mSpringing;
    private long mSpringStart;
    private float mSpringFrom;
    private float mSpringTo;
    private float mSpringVelocity;
    private int mCurrY;
    private float mCurrVelocity;

    public OverScroller(Context context) {
        mFlinger = new android.widget.OverScroller(context);
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        mSpringing = false;
        mFlinger.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
        mCurrY = startY;
    }

    public void springBack(int start, int end, int velocity) {
        mFlinger.forceFinished(true);
        mSpringing = true;
        mSpringStart = AnimationUtils.currentAnimationTimeMillis();
        mSpringFrom = start;
        mSpringTo = end;
        mSpringVelocity = velocity;
        mCurrY = start;
        mCurrVelocity = velocity;
    }

    /** Moves to the current frame; false once nothing is running. */
    public boolean computeScrollOffset() {
        if (!mSpringing) {
            if (!mFlinger.computeScrollOffset()) {
                return false;
            }
            mCurrY = mFlinger.getCurrY();
            mCurrVelocity = mFlinger.getCurrVelocity();
            return true;
        }
        float t = (AnimationUtils.currentAnimationTimeMillis() - mSpringStart) / 1000f;
        // x(t) = (x0 + (v0 + w x0) t) e^(-w t) around the rest position.
        float x0 = mSpringFrom - mSpringTo;
        float b = mSpringVelocity + SPRING_OMEGA * x0;
        float decay = (float) Math.exp(-SPRING_OMEGA * t);
        float x = (x0 + b * t) * decay;
        float v = (b - SPRING_OMEGA * (x0 + b * t)) * decay;
        if (t > 0 && Math.abs(x) < REST_DISTANCE && Math.abs(v) < REST_VELOCITY) {
            mSpringing = false;
            mCurrY = Math.round(mSpringTo);
            mCurrVelocity = 0;
            return true;
        }
        mCurrY = Math.round(mSpringTo + x);
        mCurrVelocity = v;
        return true;
    }

    public int getCurrY() {
        return mCurrY;
    }

    public float getCurrVelocity() {
        return mCurrVelocity;
    }

    public boolean isFinished() {
        return !mSpringing && mFlinger.isFinished();
    }

    public void abortAnimation() {
        mSpringing = false;
        mFlinger.abortAnimation();
    }
}
