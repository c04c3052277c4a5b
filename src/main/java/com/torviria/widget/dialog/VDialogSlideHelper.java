/*
 * Lets a user drag a bottom-gravity dialog window with a finger and then either springs it back or
 * dismisses it with a downward spring animation. updateWindowSlide is the entry point for each
 * touch event. A down event inside the window starts a gesture; move events shift
 * WindowManager.LayoutParams.y with damping above the start point, or one to one below it once
 * drop-down is allowed; up or cancel decides between dismissing and springing back.
 * initWindowSlide must run first, because it captures the origin position, dim amount,
 * Choreographer and handler. refreshWindowParams captures the origin again and restarts the timers
 * that block early drop-down and early outside detection. The spring-back is driven frame by frame
 * by the Choreographer, and frame positions computed off the handler's thread are forwarded to it
 * through a message.
 */
package com.torviria.widget.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import spring.NotifyHandler;
import spring.SupportDynamicFragment;

import com.torviria.core.utils.VLogger;
import com.torviria.core.utils.HttpClientUtils;
import com.torviria.core.utils.RomVersionUtils;

import java.lang.ref.WeakReference;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

@TargetApi(30)
public class VDialogSlideHelper {
    private static final String TAG = "VDialog/VDialogSlideHelper";

    /**
     * touch down time delay to allow drop down, in milliseconds
     */
    private static final long mDropDownTimeThreshold = 600;
    /**
     * A release counts as a dismiss only when y is more than 200 px below the origin.
     */
    private static final int DROP_DOWN_THRESHOLD = -200;

    private static final int FRICTION = 120;
    private static final int TENSION = 300;

    private static final int VELOCITY = 0;
    private static final int MOVE_THRESHOLD = 10;

    private DialogInterface mDialogInterface;
    private Context mContext;
    private Window mWindow = null;
    private boolean mAttachedWindow = false;
    private boolean mCancelable = true;
    private boolean mMovable = false;
    private float oldX = 0.0f;
    private float oldY = 0.0f;
    private float lastX = 0.0f;
    private float lastY = 0.0f;
    private int orgX = 0, orgY = 0;
    private WindowManager.LayoutParams mLayoutParams = null;
    private int originY = 0;
    private float originDim = 0.0f;
    private long mStartTime = 0;
    private Choreographer mChoreographer = null;

    // 标识当前窗口是否正在移动（手动释放这个标志）
    private boolean mWindowSliding = false;
    private Handler mHandler = null;
    private NotifyHandler mBoundSpring;
    private long mShowTime = 0;
    // the flag for allowing drop down
    private boolean mDropDownEnable = false;
    // the flag for fast sliding dismiss dialog
    private boolean mCloseOnSlideDown = true;
    private boolean mCloseOnTouchOutside = false;
    private int mPhoneHeight = -1;
    private boolean mSlideUp = false;
    /**
     * The dismiss animation targets this many pixels past the window's own height, so the window
     * ends fully off screen.
     */
    private static final int HEIGHT_OFFSET = 400;
    /**
     * The damping in calculateOffset shrinks to zero once the window is this many pixels away from
     * where the gesture started.
     */
    private static final int HEIGHT_THRESHOLD = 350;
    private static final float K_FACTOR = 0.3f;

    private int mVelocityY = VELOCITY;
    /**
     * Release speeds of MIN_VELOCITY_Y or less count as 0 in the dismiss animation; MAX_VELOCITY_Y
     * caps what the tracker reports.
     */
    private static final int MIN_VELOCITY_Y = 150;
    private static final int MAX_VELOCITY_Y = 1500;

    private VelocityTracker mVelocityTracker;
    private boolean mResetWindow = true;

    /**
     * Holds the helper through a WeakReference, so a queued message does not keep it reachable.
     * Once the helper has been collected, the message is dropped.
     */
    private static class StaticHandler extends Handler {
        private WeakReference weakReference;

        public StaticHandler(VDialogSlideHelper dialog) {
            weakReference = new WeakReference(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            VDialogSlideHelper dialog = (VDialogSlideHelper) weakReference.get();
            if (dialog == null) {
                return;
            }
            dialog.handleFrameCallbackMessage(msg.arg1);
            super.handleMessage(msg);
        }
    }

    /**
     * Advances mBoundSpring by the seconds elapsed since mStartTime and applies its position as
     * the window y. It schedules itself again until the spring is at rest or has reached originY.
     */
    private Choreographer.FrameCallback mFrameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (mBoundSpring != null) {
                long timeDelta = System.currentTimeMillis() - mStartTime;
                mBoundSpring.step(timeDelta / 1000f);
                int curY = (int) mBoundSpring.getPosition();
                if (VLogger.enabled) {
                    VLogger.info(TAG, "doFrame curY:" + curY);
                }
                doFameCallback(curY);
                if (!mBoundSpring.isAtRest() && curY != originY) {
                    mChoreographer.postFrameCallback(this);
                }
            }
        }
    };

    public VDialogSlideHelper(DialogInterface dialog, Window window, Context context) {
        mDialogInterface = dialog;
        mContext = context;
        mWindow = window;
    }

    /**
     * Returns a damped move distance for the upward, rubber-band part of a drag. For example, with
     * deltaY 20 and the window still at orgY, the offset is 20 × 0.3 = 6. With the window 175 px
     * from orgY, it is (1 − 175/350) × 20 × 0.3 = 3. At 350 px or more it is 0, and the window
     * stops following.
     */
    private int calculateOffset(float deltaY, float y) {
        int offset = 0;
        float window_dy = mWindow.getAttributes().y - orgY;
        if (window_dy == 0) {
            offset = (int) (deltaY * K_FACTOR);
        } else if (Math.abs(window_dy) < HEIGHT_THRESHOLD) {
            offset = (int) ((1 - Math.abs(window_dy) / HEIGHT_THRESHOLD) * deltaY * K_FACTOR);
        }
        return offset;
    }

    /**
     * Animates y from windowFrom to a point below the screen and cancels the dialog when the
     * spring ends. Speeds of 150 or less become 0. Because the tracker is capped at 1500, tension
     * stays between 295 and 300 and damping stays between 0.935 and 0.95.
     */
    private void dismissAnimator(final int windowFrom) {
        mVelocityY = VELOCITY;
        if (mVelocityTracker != null) {
            mVelocityY = (int) Math.abs(mVelocityTracker.getYVelocity());
        }
        mVelocityY = mVelocityY > MIN_VELOCITY_Y ? mVelocityY : VELOCITY;

        float tension = TENSION - (Math.abs(mVelocityY) * 1f / 15000) * 50;
        float friction = 0.95f - (Math.abs(mVelocityY) * 1f / 15000) * 0.15f;
        if (tension < 160 && friction < 0.5) {
            tension = 163;
            friction = 0.54f;
        }
        final float fromDim = mWindow.getAttributes().dimAmount;
        // For example, a decor height of 1000 gives a target of −1400.
        final int to = -(HEIGHT_OFFSET + mWindow.getDecorView().getHeight());
        final int from = windowFrom;

        SpringAnimation springAnimation = new SpringAnimation(new FloatValueHolder(to));
        springAnimation.setStartValue(from);
        SpringForce springParams = new SpringForce(to);
        springParams.setDampingRatio(friction);
        springParams.setStiffness(tension);
        springAnimation.setSpring(springParams);
        // The start velocity is negative because y decreases as the bottom-gravity window moves
        // down.
        springAnimation.setStartVelocity(-mVelocityY);

        springAnimation.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {
            @Override
            public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                // The dim amount fades linearly from fromDim at the start to 0 at the target. For
                // example, with from −300 and to −1400, a value of −850 gives half of fromDim.
                float dim = fromDim - ((fromDim - 0) * (from - value)) / (from - to);
                if (mLayoutParams != null) {
                    mLayoutParams.y = (int) value;
                    mLayoutParams.dimAmount = dim;
                    mWindow.setAttributes(mLayoutParams);
                }
            }
        });
        springAnimation.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                // After cancelling, y and dim are put back when mResetWindow is set, so a reused
                // window shows in its original place.
                mDialogInterface.cancel();
                if (mLayoutParams != null && mResetWindow) {
                    mLayoutParams.y = originY;
                    mLayoutParams.dimAmount = originDim;
                    mWindow.setAttributes(mLayoutParams);
                }
            }
        });
        springAnimation.start();
        // Recorded after start; the spring animation itself does not read it, while the frame
        // callback's step timing does.
        mStartTime = System.currentTimeMillis();
    }

    /**
     * The Choreographer callback may run on a thread other than the one that owns mHandler. In
     * that case the y value travels in arg1 to handleFrameCallbackMessage. Window attributes are
     * only changed while the window is attached.
     */
    private void doFameCallback(int y) {
        if (Looper.myLooper() == mHandler.getLooper()) {
            if (mLayoutParams != null && mAttachedWindow) {
                mLayoutParams.y = y;
                mWindow.setAttributes(mLayoutParams);
            }
        } else {
            VLogger.info(TAG, "post doFrameCallback to UI thread");
            Message message = Message.obtain();
            message.arg1 = y;
            mHandler.sendMessage(message);
        }
    }

    protected void handleFrameCallbackMessage(int y) {
        if (mLayoutParams != null && mAttachedWindow) {
            mLayoutParams.y = y;
            mWindow.setAttributes(mLayoutParams);
        }
    }

    /**
     * The down must lie inside the decor bounds plus the touch slop. Within 550 ms of show time,
     * isOutOfBounds returns false, so every down event counts as inside.
     */
    private boolean isDownEventInDialog(MotionEvent event) {
        return mContext != null && mWindow != null && event.getAction() == MotionEvent.ACTION_DOWN && !isOutOfBounds(mContext, event);
    }

    /**
     * Detects multi-window mode from the configuration's string form. The marker text depends on
     * whether the platform is Android 13 or later. The secure setting defaults to 1 when missing
     * or unreadable, so this returns true only for multi-window with that setting explicitly 0.
     */
    private boolean isSpecialType() {
        String configuration = mContext.getResources().getConfiguration().toString();
        boolean isMultiWindowMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? configuration.contains("multi-window") : configuration.contains("split-screen-primary") || configuration.contains("split-screen-secondary");
        int gestureOn = 1;
        try {
            gestureOn = Settings.Secure.getInt(mContext.getContentResolver(), "navigation_gesture_on", 1);
        } catch (Exception error) {
            VLogger.error(TAG, "error = " + error.toString());
        }

        return isMultiWindowMode && gestureOn == 0;
    }

    /**
     * Sliding needs a bottom-gravity window, no visible keyboard, and not the special multi-window
     * case above.
     */
    private boolean isSupportWindowSlide() {
        if (mWindow == null || mContext == null) {
            return false;
        }
        if (mWindow.getAttributes().gravity != Gravity.BOTTOM) {
            return false;
        }
        if (mWindow.getDecorView().getRootWindowInsets() != null && mWindow.getDecorView().getRootWindowInsets().isVisible(WindowInsets.Type.ime())) {
            return false;
        }
        return !isSpecialType();
    }

    /**
     * Called on up or cancel. For example, with originY 0, a release at −250 dismisses when the
     * release is inside the window and all three close flags are set; a release at −150 springs
     * back to 0.
     */
    private void onBackDownAnimator(MotionEvent event) {
        int windowFrom = mWindow.getAttributes().y;
        if (VLogger.enabled) {
            VLogger.info(TAG, "onBackDownAnimator windowFrom: " + windowFrom + " windowTo:" + originY);
        }
        if (windowFrom == originY) {
            return;
        }
        int windowDy = windowFrom - originY;
        if ((windowDy < DROP_DOWN_THRESHOLD) && (!isOutOfBounds(mContext, event)) && mCloseOnSlideDown && mCloseOnTouchOutside && mCancelable) {
            dismissAnimator(windowFrom);
        } else {
            springBackAnimation(windowFrom, originY);
        }
    }

    /**
     * Moves the window for one move event. dy is the change since lastY, and y is the total change
     * since the down event. Above orgY the move is damped by calculateOffset. Below orgY the
     * window is pinned at orgY until drop-down is enabled; after that it follows the finger, or
     * stays damped when close-on-slide-down is off on ROM 14 or later.
     */
    private void pullDrop(MotionEvent event) {
        float dy = event.getRawY() - lastY;
        float y = event.getRawY() - oldY;
        if (y < 0) {
            // Upward drags are ignored when the window is already taller than the screen height
            // minus 50 dp.
            if (mPhoneHeight > 0 && (mWindow.getDecorView().getHeight() > mPhoneHeight)) {
                return;
            }
        }

        mWindowSliding = true;
        // Once the finger has gone more than 10 px above the down point, later downward moves are
        // applied as deltas from the current y instead of from orgY.
        if (y < -MOVE_THRESHOLD) {
            mSlideUp = true;
        }
        WindowManager.LayoutParams params = mWindow.getAttributes();
        final int offset =calculateOffset(dy, y);

        int newY = params.y + (offset * -1);
        if (newY > orgY) {
            params.y = newY;
        } else {
            if (mDropDownEnable) {
                if (!mCloseOnSlideDown&&RomVersionUtils.getRomVersion(mContext)>= 14.0f) {
                    params.y = newY;
                } else {
                    params.y = mSlideUp ? (int) (params.y - dy) : (int) (orgY - y);
                }
                lastY = event.getRawY();
                // Removes the layout limits so the window can move past the screen edge.
                mWindow.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                params.y = orgY;
            }
        }
        mWindow.setAttributes(params);
        // lastY advances only when the move produced an offset and was not a small upward step.
        // This lets small upward steps and truncated zero offsets add up until they move the
        // window.
        if (offset != 0 && (dy < -3.5 || dy > 0)) {
            lastY = event.getRawY();
        }
    }

    /**
     * Starts a new spring only when none exists or the current one is at rest, so a running
     * spring-back is not restarted.
     */
    private void springBackAnimation(float start, float end) {
        if (mBoundSpring == null || (mBoundSpring != null && mBoundSpring.isAtRest())) {
            mBoundSpring = new NotifyHandler();
            mBoundSpring.setSpringConfig(new SupportDynamicFragment(TENSION, FRICTION));
            mBoundSpring.setStart(start);
            mBoundSpring.setEnd(end);
            mBoundSpring.setVelocity(VELOCITY);
            mStartTime = System.currentTimeMillis();
            mChoreographer.postFrameCallback(mFrameCallback);
        }
    }

    private void updateWindowSlideInternal(MotionEvent event) {
        switch (event.getAction()) {
            // Records where the gesture started and stops any spring still running. Drop-down is
            // allowed only if more than 600 ms have passed since the last refreshWindowParams. It
            // stays allowed until the next refresh.
            case MotionEvent.ACTION_DOWN:
                oldX = event.getRawX();
                oldY = event.getRawY();
                orgX = mWindow.getAttributes().x;
                orgY = mWindow.getAttributes().y;
                lastX = event.getRawX();
                lastY = event.getRawY();
                mSlideUp = false;

                if (mBoundSpring != null && !mBoundSpring.isAtRest()) {
                    mBoundSpring.stop();
                }
                mVelocityTracker = VelocityTracker.obtain();
                //  touch down time delay to allow drop down, started point: last window params refresh
                if ((System.currentTimeMillis() - mShowTime) > mDropDownTimeThreshold) {
                    mDropDownEnable = true;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(event);
                    // Velocity is measured in pixels per second and capped at MAX_VELOCITY_Y.
                    mVelocityTracker.computeCurrentVelocity(1000, MAX_VELOCITY_Y);
                }
                pullDrop(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // check fast down first
                oldX = 0.0f;
                oldY = 0.0f;
                onBackDownAnimator(event);
                // Clears mMovable so the next gesture must begin with a new down event inside the
                // window.
                mMovable = false;
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                }
                break;
        }
    }

    /**
     * Sets mPhoneHeight to the display height minus 50 dp, which pullDrop uses as its height
     * limit.
     */
    public void initPhoneHeight() {
        if (mContext == null) {
            return;
        }
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dp = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dp);
        mPhoneHeight = dp.heightPixels - HttpClientUtils.dp2px(50.0f);
    }

    /**
     * Must run before any events are handled: it supplies the layout params, origin, dim amount
     * and handler that the animations use.
     */
    public void initWindowSlide() {
        WindowManager.LayoutParams attr = mWindow.getAttributes();
        mLayoutParams = attr;
        originY = attr.y;
        originDim = attr.dimAmount;
        if (mChoreographer == null) {
            mChoreographer = Choreographer.getInstance();
        }
        mHandler = new StaticHandler(this);
    }

    /**
     * Check if event occurred outside of window
     *
     * @return boolean return true if event occurred outside of window
     */
    public boolean isOutOfBounds(Context context, MotionEvent event) {
        long itemTouchDtime = (System.currentTimeMillis() - mShowTime);
        if (itemTouchDtime < 550) {
            return false;
        }

        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();

        final View decorView = mWindow.getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }

    /**
     * Indicates whether the window is sliding when listening to the Window dragging slide
     *
     * @return true if the window is sliding
     */
    public boolean isWindowSliding(MotionEvent event) {
        boolean windowSliding = mWindowSliding;
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mWindowSliding = false;
        }
        return windowSliding;
    }

    public void onAttachedToWindow() {
        mAttachedWindow = true;
    }

    public void onDetachedFromWindow() {
        mAttachedWindow = false;
    }

    /**
     * call when refresh window attr
     */
    public void refreshWindowParams() {
        if (mWindow != null) {
            WindowManager.LayoutParams attr = mWindow.getAttributes();
            mLayoutParams = attr;
            originY = attr.y;
            originDim = attr.dimAmount;
        }
        mShowTime = System.currentTimeMillis();
        mDropDownEnable = false;
    }

    public void setCancelOnSlideDown(boolean cancelOnSlideDown) {
        mCloseOnSlideDown = cancelOnSlideDown;
    }

    public void setCancelOnTouchOutside(boolean cancel) {
        mCloseOnTouchOutside = cancel;
    }

    public void setResetWindowOnDismiss(boolean reset) {
        mResetWindow = reset;
    }

    /**
     * Set the cancelable flag of window
     *
     * @param cancelable if set true, dialog can be cancelled, otherwise dialog cannot be cancelled
     */
    public void updateCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    /**
     * update the window sliding with motion event .
     */
    public void updateWindowSlide(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            initPhoneHeight();
        }
        if (mChoreographer == null) {
            mChoreographer = Choreographer.getInstance();
        }
        if (isDownEventInDialog(event) && isSupportWindowSlide()) {
            mMovable = true;
        }
        if (mMovable) {
            updateWindowSlideInternal(event);
        }
    }
}
