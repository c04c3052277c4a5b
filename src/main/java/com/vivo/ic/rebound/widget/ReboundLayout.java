/*
 * A FrameLayout that lets one chosen child, the rebound view, be pulled past its top or bottom
 * edge with growing resistance and then animates it back by changing its translationY.
 * dispatchTouchEvent sends each event first to handleTouch, which decides whether the drag belongs
 * to the children or to the rebound and fakes cancel and down events for the children. The event
 * then goes to trackVelocity, which tracks focus and velocity and starts flings or spring-backs on
 * release. The inner SpringController holds the drag direction and applies every translation.
 * computeScroll advances the OverScroller each frame and turns fling overshoot into over-scroll.
 * moveDistance is the shared current displacement: positive when the content is pulled down,
 * negative when it is pulled up.
 */
package com.vivo.ic.rebound.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.vivo.ic.multiwebview.WebLog;

import overscroll.OverScroller;
import scroll.ScrollHelper;

public class ReboundLayout extends FrameLayout {
    /**
     * Only the two low bits are read: bit 1 allows pulling down at the top, bit 2 allows pulling
     * up at the bottom, and 0 turns the rebound off.
     */
    private int reboundMode = 0;
    private View reboundView;
    private float downX;
    private float downY;
    private float lastDownX;
    private float lastDownY;
    private boolean touching = false;
    /**
     * Current translationY of the rebound view; 0 means at rest.
     */
    private float moveDistance;
    private float lastX;
    private float lastY;
    /**
     * Scroller y from the previous frame, so computeScroll can work out the movement per frame;
     * reset to 0 before each fling or spring-back.
     */
    private int lastScrollY;
    /**
     * Part of the drag, measured from lastY, that has already been applied, so each move applies
     * only the new increment.
     */
    private float lastDeltaY;
    private VelocityTracker velocityTracker;
    private boolean isOverScrolling = false;
    private boolean isSpringingBack = false;
    private boolean isMoving = false;
    /**
     * Set when a drag with displacement is released; onUp reads these flags to decide whether to
     * spring back and then clears them.
     */
    private boolean releasedFromBottom = false;
    private boolean releasedFromTop = false;
    /**
     * Guards the fake down event so it is sent at most once per gesture when the displacement
     * returns to zero.
     */
    private boolean springBackStarted = false;
    private OverScrollDistanceListener overScrollListener;
    private MotionEvent lastMotionEvent;
    private final int touchSlop;
    /**
     * Squared slop, compared with squared distances so no square root is needed.
     */
    private final int touchSlopSquare;
    /**
     * True from a down event until the focus leaves the slop circle.
     */
    private boolean pendingTap;
    private final int maxFlingVelocity;
    private final int minFlingVelocity;
    private OverScroller scroller;

    /**
     * Limits on the displacement; both start at the screen height and can be changed through the
     * setters.
     */
    private float maxOverScrollTopHeight;
    private float maxOverScrollBottomHeight;
    /**
     * Private copy of the last down event, compared with the up event to measure the fling
     * distance; recycled when the next down arrives.
     */
    private MotionEvent downEvent;
    private SpringController reboundHelper;

    public ReboundLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReboundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.touchSlopSquare = touchSlop * touchSlop;
        this.maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
        this.minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        // The screen height from ScrollHelper is the default cap in both directions.
        maxOverScrollBottomHeight = maxOverScrollTopHeight = ScrollHelper.getScreenHeight(getContext());
        this.reboundHelper = new SpringController();
        this.scroller = new OverScroller(getContext());
    }

    // Tracks the focus point of all pointers and the fling velocity
    private void trackVelocity(MotionEvent event) {
        // The raw action is masked below so pointer-index bits do not hide ACTION_POINTER_UP and
        // ACTION_POINTER_DOWN.
        int action = event.getAction();
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }

        this.velocityTracker.addMovement(event);
        // The lifting pointer is left out of the focus average.
        int actionMasked = action & MotionEvent.ACTION_MASK;
        boolean pointerUp = actionMasked == MotionEvent.ACTION_POINTER_UP;
        int skipIndex = pointerUp ? event.getActionIndex() : -1;
        int pointerCount = event.getPointerCount();
        float sumX = 0.0F;
        float sumY = 0.0F;

        int count;
        for(count = 0; count < pointerCount; ++count) {
            if (skipIndex != count) {
                sumX += event.getX(count);
                sumY += event.getY(count);
            }
        }

        // The divisor leaves out the lifting pointer. Example: pointers at y 100 and 300 with the
        // second lifting gives a sum of 100 over 1, so the focus is 100.
        count = pointerUp ? pointerCount - 1 : pointerCount;
        float focusX = sumX / (float)count;
        float focusY = sumY / (float)count;
        int index;
        switch(actionMasked) {
            // ACTION_DOWN starts a new gesture, keeps a copy of the down event for the
            // fling test, and records which edges the view rests at.
            case MotionEvent.ACTION_DOWN:
                this.downX = focusX;
                this.lastDownX = focusX;
                this.downY = focusY;
                this.lastDownY = focusY;
                if (this.downEvent != null) {
                    this.downEvent.recycle();
                }

                this.downEvent = MotionEvent.obtain(event);
                this.pendingTap = true;
                this.reboundHelper.updateEdgeFlags();
                break;
            // On ACTION_UP the velocity in pixels per second, capped at the maximum fling velocity,
            // decides whether a fling starts; then the tracker is released.
            case MotionEvent.ACTION_UP:
                index = event.getPointerId(0);
                // Assumes a tracker exists, which holds because this method creates one before the
                // switch.
                this.velocityTracker.computeCurrentVelocity(1000, (float)this.maxFlingVelocity);
                float velocityY = this.velocityTracker.getYVelocity(index);
                // The test is strictly greater, so a velocity equal to the minimum starts no fling
                // here.
                if (Math.abs(velocityY) > (float)this.minFlingVelocity) {
                    this.reboundHelper.onFingerFlingY(this.downEvent, event, velocityY);
                }

                // onUp runs on every release whether or not a fling started; it springs back only
                // when handleTouch flagged a release from an edge.
                this.reboundHelper.onUp();
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;
            // On ACTION_MOVE the gesture counts as a tap until the focus leaves the slop
            // circle. Example: slop 8 gives 64, so a move of 6,6 (72) ends the tap.
            case MotionEvent.ACTION_MOVE:
                float motionX = this.downX - focusX;
                float motionY = this.downY - focusY;
                if (this.pendingTap) {
                    // The deltas are cut to ints before squaring, so moves under one pixel on an
                    // axis count as zero.
                    int deltaR = (int)(focusX - this.lastDownX);
                    int deltaY = (int)(focusY - this.lastDownY);
                    int distance = deltaR * deltaR + deltaY * deltaY;
                    if (distance > this.touchSlopSquare) {
                        this.downX = focusX;
                        this.downY = focusY;
                        this.pendingTap = false;
                    }
                } else if (Math.abs(motionX) >= 1.0F || Math.abs(motionY) >= 1.0F) {
                    this.downX = focusX;
                    this.downY = focusY;
                }
                break;
            // A cancelled gesture releases like an up event, but no fling is started.
            case MotionEvent.ACTION_CANCEL:
                this.pendingTap = false;
                this.reboundHelper.onUp();
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_OUTSIDE:
            default:
                break;
            // On ACTION_POINTER_DOWN the focus shifts, so the reference points are reset to
            // avoid a jump.
            case MotionEvent.ACTION_POINTER_DOWN:
                this.downX = focusX;
                this.lastDownX = focusX;
                this.downY = focusY;
                this.lastDownY = focusY;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                this.downX = focusX;
                this.lastDownX = focusX;
                this.downY = focusY;
                this.lastDownY = focusY;
                // The velocities of the lifted pointer are compared with each remaining pointer.
                // Example: vX 100, vY 0 against -50, 0 gives -5000, below 0, so the tracker is
                // cleared.
                this.velocityTracker.computeCurrentVelocity(1000, (float)this.maxFlingVelocity);
                index = event.getActionIndex();
                int lastFocusIndex = event.getPointerId(index);
                float vX = this.velocityTracker.getXVelocity(lastFocusIndex);
                float vY = this.velocityTracker.getYVelocity(lastFocusIndex);

                // Reset the velocity if the remaining pointers move against the lifted one
                for(int i = 0; i < pointerCount; ++i) {
                    if (i != index) {
                        int nextFocusIndex = event.getPointerId(i);
                        if (vX * this.velocityTracker.getXVelocity(nextFocusIndex) + vY * this.velocityTracker.getYVelocity(nextFocusIndex) < 0.0F) {
                            this.velocityTracker.clear();
                            break;
                        }
                    }
                }
        }

    }

    /**
     * Returns whether the event was consumed. Down is always passed to the children and consumed.
     * Moves first try to reduce an existing displacement, then take over a vertical drag at an
     * allowed edge, and otherwise pass through. Up and cancel pass through only when no drag and
     * no displacement happened.
     */
    private boolean handleTouch(MotionEvent ev) {
        float deltaX = 0;
        float deltaY;
        boolean isCancel;
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touching = true;
                this.springBackStarted = false;
                this.isMoving = false;
                this.lastX = ev.getX();
                this.lastY = ev.getY();
                this.lastDeltaY = 0.0F;
                // Children see every down event so that taps and their own scrolling still start
                // normally.
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Without a drag or a displacement the release goes to the children, so a plain
                // tap completes.
                if (!this.isMoving && this.moveDistance == 0.0F) {
                    return super.dispatchTouchEvent(ev);
                } else {
                    // The flags are set here because dispatchTouchEvent calls trackVelocity after
                    // this method, and its onUp reads them.
                    if (this.reboundHelper.isDirectionDown()) {
                        this.releasedFromBottom = true;
                    } else if (this.reboundHelper.isDirectionUp()) {
                        this.releasedFromTop = true;
                    }

                    this.isMoving = false;
                    return true;
                }
            case MotionEvent.ACTION_MOVE:
                this.lastMotionEvent = ev;
                deltaX = ev.getX() - this.lastX;
                deltaY = ev.getY() - this.lastY;
                float ofsetY = deltaY - this.lastDeltaY;
                // Only the drag since the last applied step is offered to onPreScroll, which moves
                // an existing displacement back toward zero first.
                isCancel = this.reboundHelper.onPreScroll((int)ofsetY);
                // The first move after a down event stops any running scroller animation, so the
                // finger takes over from a fling or spring-back.
                if (this.touching) {
                    this.reboundHelper.cancelTouch();
                }

                if (isCancel) {
                    this.lastDeltaY = deltaY;
                    this.isMoving = true;
                    // Once the displacement is fully undone, the reference resets to this point
                    // and a fake down event restarts the gesture for the children.
                    if (this.moveDistance == 0.0F) {
                        this.lastX = ev.getX();
                        this.lastY = ev.getY();
                        this.isMoving = false;
                        this.springBackStarted = true;
                        this.sendDownEvent();
                    }

                    return true;
                } else if (deltaY > 0.0F && ScrollHelper.isViewAtTop(this.reboundView, this.reboundHelper.getTouchSlop()) && (this.getReboundMode() & 1) <= 0) {
                    return super.dispatchTouchEvent(ev);
                } else if (deltaY < 0.0F && ScrollHelper.isViewAtBottom(this.reboundView, this.reboundHelper.getTouchSlop()) && (2 & this.getReboundMode()) <= 0) {
                    return super.dispatchTouchEvent(ev);
                } else {
                    // A vertical drag past an edge takes over the gesture and cancels the child's touch
                    if (!this.isMoving && Math.abs(deltaX) <= Math.abs(deltaY) && Math.abs(deltaY) > (float)this.reboundHelper.getTouchSlop()) {
                        if (deltaY > 0.0F && ScrollHelper.isViewAtTop(this.reboundView, this.reboundHelper.getTouchSlop())) {
                            this.reboundHelper.setDirectionDown();
                            this.lastX = ev.getX();
                            this.lastY = ev.getY();
                            this.lastDeltaY = 0.0F;
                            // The children get a cancel event so they stop handling a gesture this
                            // layout now owns.
                            this.sendCancelEvent();
                            this.isMoving = true;
                            return true;
                        }

                        if (deltaY < 0.0F && ScrollHelper.isViewAtBottom(this.reboundView, this.reboundHelper.getTouchSlop())) {
                            this.reboundHelper.setDirectionUp();
                            this.lastX = ev.getX();
                            this.lastY = ev.getY();
                            this.lastDeltaY = 0.0F;
                            this.isMoving = true;
                            this.sendCancelEvent();
                            return true;
                        }
                    }

                    // While dragging, the children also get the move when the finger reverses
                    // beyond the slop or the view has left its edge; the damped increment is
                    // applied in any case.
                    if (this.isMoving) {
                        if (this.reboundHelper.isDirectionDown()) {
                            if (deltaY < (float)(-this.reboundHelper.getTouchSlop()) || !ScrollHelper.isViewAtTop(this.reboundView, this.reboundHelper.getTouchSlop())) {
                                super.dispatchTouchEvent(ev);
                            }

                            this.reboundHelper.onScroll(deltaY - this.lastDeltaY);
                            this.lastDeltaY = deltaY;
                        } else if (this.reboundHelper.isDirectionUp()) {
                            if (deltaY > (float)this.reboundHelper.getTouchSlop() || !ScrollHelper.isViewAtBottom(this.reboundView, this.reboundHelper.getTouchSlop())) {
                                super.dispatchTouchEvent(ev);
                            }

                            this.reboundHelper.onScroll(deltaY - this.lastDeltaY);
                            this.lastDeltaY = deltaY;
                        }

                        // A drag that brings the displacement back to zero restarts the gesture
                        // for the children once.
                        if (this.moveDistance == 0.0F && !this.springBackStarted) {
                            this.springBackStarted = true;
                            this.sendDownEvent();
                        }

                        return true;
                    }

                    return super.dispatchTouchEvent(ev);
                }
            default:
                // Pointer-down, pointer-up and other actions pass straight to the children.
                isCancel = super.dispatchTouchEvent(ev);
                return isCancel;
        }
    }

    /**
     * Builds the cancel event from the last move, with its time pushed ahead by the long-press
     * timeout; does nothing before any move has been seen.
     */
    private void sendCancelEvent() {
        if (this.lastMotionEvent != null) {
            MotionEvent lastEvent = this.lastMotionEvent;
            MotionEvent e = MotionEvent.obtain(lastEvent.getDownTime(), lastEvent.getEventTime() + (long)ViewConfiguration.getLongPressTimeout(), MotionEvent.ACTION_CANCEL, lastEvent.getX(), lastEvent.getY(), lastEvent.getMetaState());
            super.dispatchTouchEvent(e);
        }
    }

    /**
     * Reads lastMotionEvent without a null check; both callers run in the move branch after that
     * field has been set.
     */
    private void sendDownEvent() {
        MotionEvent lastEvent = this.lastMotionEvent;
        MotionEvent e = MotionEvent.obtain(lastEvent.getDownTime(), lastEvent.getEventTime(), MotionEvent.ACTION_DOWN, lastEvent.getX(), lastEvent.getY(), lastEvent.getMetaState());
        super.dispatchTouchEvent(e);
    }

    /**
     * With the rebound off, only the base behaviour runs. Otherwise each frame reads the scroller,
     * starts an over-scroll when a fling reaches an edge, or applies the current offset as the
     * displacement.
     */
    public void computeScroll() {
        if (this.getReboundMode() == 0) {
            super.computeScroll();
        } else {
            // A missing, finished or exhausted scroller ends both the over-scroll state and the
            // spring-back state.
            boolean isStop = this.scroller == null || this.scroller.isFinished() || !this.scroller.computeScrollOffset();
            if (isStop) {
                this.isOverScrolling = false;
                this.isSpringingBack = false;
            } else {
                int currY = this.scroller.getCurrY();
                int diff = currY - this.lastScrollY;
                this.lastScrollY = currY;
                // A negative step with the content not pulled up, when ScrollHelper reports the
                // view cannot scroll up, and with no spring-back running, starts an over-scroll.
                if (!this.isOverScrolling && diff < 0 && this.moveDistance >= 0.0F && !ScrollHelper.canScrollUp(this.reboundView) && !this.isSpringingBack) {
                    WebLog.debug("ReboundLayout", "ORIENTATION_DOWN overScroll");
                    this.reboundHelper.startOverScroll(diff);
                } else if (this.isOverScrolling || diff <= 0 || !(this.moveDistance <= 0.0F) || ScrollHelper.canScrollDown(this.reboundView) || this.isSpringingBack) {
                    if (this.isOverScrolling) {
                        // Clamp the over-scroll to the maximum heights and spring back from there
                        if (currY > 0 && (float)currY > this.maxOverScrollTopHeight) {
                            // Example: with a top cap of 500 and a currY of 620, the content is
                            // held at 500 and springs back from the current displacement.
                            this.reboundHelper.translateContent(this.maxOverScrollTopHeight, true);
                            this.scroller.springBack((int)this.moveDistance, 0, 0);
                        } else {
                            if (currY < 0) {
                                if ((float)Math.abs(currY) > this.maxOverScrollBottomHeight) {
                                    this.reboundHelper.translateContent(-this.maxOverScrollBottomHeight, true);
                                    this.scroller.springBack((int)this.moveDistance, 0, 0);
                                } else {
                                    this.reboundHelper.translateContent((float)currY, true);
                                }
                            } else {
                                this.reboundHelper.translateContent((float)currY, true);
                            }
                        }
                    } else if (this.isSpringingBack) {
                        // A spring-back follows the scroller's position with the over-scroll flag
                        // off for the listener.
                        this.reboundHelper.translateContent((float)currY, false);
                    }
                } else {
                    WebLog.debug("ReboundLayout", "ORIENTATION_UP overScroll");
                    this.reboundHelper.startOverScroll(diff);
                }

                // Requests another frame so the animation keeps running until the scroller stops.
                this.invalidate();
            }
        }

    }

    /**
     * The rebound handling runs only when the mode is non-zero and a rebound view is set.
     * handleTouch must run before trackVelocity, because trackVelocity's release handling reads
     * the flags that handleTouch sets.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.getReboundMode() != 0 && this.reboundView != null) {
            boolean handled = this.handleTouch(ev);
            this.trackVelocity(ev);
            return handled;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Example: a stored mode of 7 reads as 3, with both directions allowed.
     */
    public int getReboundMode() {
        return this.reboundMode & 3;
    }

    public View getReboundView() {
        return this.reboundView;
    }

    /**
     * Stops any fling or spring-back still running once the view leaves the window.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.reboundHelper.stopScroller();
    }

    public void setMaxOverScrollBottomHeight(float bottomHeight) {
        this.maxOverScrollBottomHeight = bottomHeight;
    }

    public void setMaxOverScrollTopHeight(float topHeight) {
        this.maxOverScrollTopHeight = topHeight;
    }

    public void setOverScrollDistanceListener(OverScrollDistanceListener overScrollListener) {
        this.overScrollListener = overScrollListener;
    }

    /**
     * Stored as given; only the two low bits take effect through getReboundMode.
     */
    public void setReboundMode(int mode) {
        this.reboundMode = mode;
    }

    public void setReboundView(View reboundView) {
        this.reboundView = reboundView;
    }

    /**
     * Holds the drag direction, edge snapshots and damping constants, and makes every change to
     * the displacement and the scroller.
     */
    private class SpringController {
        /**
         * Damping divisor is springFactor times proportion to the power springPower, plus
         * springBase; see onScroll.
         */
        private float springFactor = 4.0F;
        private float springPower = 2.0F;
        private float springBase = 2.0F;
        /**
         * 0 means pulling down at the top (the initial state), 1 means pulling up at the bottom.
         */
        private int direction = 0;
        /**
         * Snapshots taken at each down event: canScrollDown is whether the view was at the top,
         * canScrollUp is whether it was at the bottom. Only onFingerFlingY reads them.
         */
        private boolean canScrollDown = false;
        private boolean canScrollUp = false;

        /**
         * The offset is only logged; the spring-back is driven by the scroller's current velocity.
         */
        private void startOverScroll(int offset) {
            WebLog.debug("ReboundLayout", "overScroll = offset = " + offset);
            ReboundLayout.this.isOverScrolling = true;
            this.springBack((float)offset);
        }

        private void setDirectionUp() {
            this.direction = 1;
        }

        private void setDirectionDown() {
            this.direction = 0;
        }

        /**
         * Applies distance as the new displacement, or ignores the call when the direction is
         * disallowed by the mode or the distance exceeds its cap. Out-of-range values are dropped,
         * not clamped: with a top cap of 500, a distance of 520 changes nothing.
         */
        private void translateContent(float distance, boolean isOverScrolling) {
            WebLog.debug("ReboundLayout", "transContent : distance = " + distance);
            if (((ReboundLayout.this.getReboundMode() & 1) != 0 || !(distance > 0.0F)) && ((ReboundLayout.this.getReboundMode() & 2) != 0 || !(distance < 0.0F))) {
                if ((!(distance > 0.0F) || !(distance > ReboundLayout.this.maxOverScrollTopHeight)) && (!(distance < 0.0F) || !(Math.abs(distance) > ReboundLayout.this.maxOverScrollBottomHeight))) {
                    if (ReboundLayout.this.overScrollListener != null) {
                        // Called before moveDistance is updated, so the third argument describes
                        // the displacement before this change.
                        ReboundLayout.this.overScrollListener.onDistanceChanged(Math.abs(distance), isOverScrolling, ReboundLayout.this.moveDistance > 0.0F);
                    }

                    ReboundLayout.this.moveDistance = distance;
                    if (this.getReboundTarget() != null) {
                        this.getReboundTarget().setTranslationY(ReboundLayout.this.moveDistance);
                    }

                }
            }
        }

        private void stopScroller() {
            if (ReboundLayout.this.scroller != null && !ReboundLayout.this.scroller.isFinished()) {
                ReboundLayout.this.scroller.abortAnimation();
            }

        }

        /**
         * Hands the negated current velocity of the scroller to its springBack and asks for an
         * animation frame.
         */
        private void springBack(float offset){
            int velocity = (int) ReboundLayout.this.scroller.getCurrVelocity();
            WebLog.debug("ReboundLayout","doSpringBack , offset = " + offset + " velocity=" + velocity);
            ReboundLayout.this.scroller.springBack(0,0, -velocity);
            ReboundLayout.this.postInvalidateOnAnimation();
            // Advances the scroller once right away so its state is current before the next frame.
            ReboundLayout.this.scroller.computeScrollOffset();
        }

        private View getReboundTarget() {
            return ReboundLayout.this.reboundView;
        }

        private int getTouchSlop() {
            return ReboundLayout.this.touchSlop;
        }

        private boolean isDirectionUp() {
            return 1 == this.direction;
        }

        private boolean isDirectionDown() {
            return this.direction == 0;
        }

        /**
         * Edge states are sampled with the touch slop as tolerance.
         */
        private void updateEdgeFlags() {
            this.canScrollDown = ScrollHelper.isViewAtTop(this.getReboundTarget(), this.getTouchSlop());
            this.canScrollUp = ScrollHelper.isViewAtBottom(this.getReboundTarget(), this.getTouchSlop());
        }

        private void onPreFling(float velocityY) {
            WebLog.debug("ReboundLayout","onPreFling==" + velocityY);
            ReboundLayout.this.lastScrollY = 0;
            // The fling starts at 0 with an unbounded y range, in the direction opposite to the
            // finger velocity, and computeScroll reads the per-frame steps as diffs.
            ReboundLayout.this.scroller.fling(0,0,0, (int)(-velocityY),0,0,Integer.MIN_VALUE,Integer.MAX_VALUE);
            ReboundLayout.this.invalidate();
        }

        // Moves an already displaced content back toward its rest position; true if consumed
        private boolean onPreScroll(int dy) {
            WebLog.debug("ReboundLayout", "onPreScroll = " + dy + ", mMoveDistance = " + ReboundLayout.this.moveDistance);
            if (dy < 0 && ReboundLayout.this.moveDistance > 0.0F) {
                // Clamped so the content never crosses its rest position. Example: a displacement
                // of 40 with dy -15 gives 25, and dy -60 gives 0.
                float distance = Math.max(0.0F, (float)dy + ReboundLayout.this.moveDistance);
                this.translateContent((int)distance, false);
                return true;
            } else if (dy > 0 && ReboundLayout.this.moveDistance < 0.0F) {
                float distance = Math.min(0.0F, (float)dy + ReboundLayout.this.moveDistance);
                this.translateContent((int)distance, false);
                return true;
            } else {
                return false;
            }
        }

        /**
         * Adds a damped share of the drag step to the displacement. The step uses the top cap when
         * positive and the bottom cap when negative.
         */
        private void onScroll(float dy) {
            WebLog.debug("ReboundLayout", "onScroll = " + dy + ", mMoveDistance = " + ReboundLayout.this.moveDistance);
            if (dy != 0.0F) {
                float heightTotal = 0.0F;
                if (dy > 0.0F) {
                    heightTotal = ReboundLayout.this.maxOverScrollTopHeight;
                } else {
                    heightTotal = ReboundLayout.this.maxOverScrollBottomHeight;
                }

                // A cap of zero skips the step, which also avoids dividing by zero.
                if (heightTotal != 0.0F) {
                    // Damping grows with the share of the maximum height already pulled
                    float proportion = ReboundLayout.this.moveDistance / heightTotal;
                    // Example: cap 1000, displacement 500, proportion 0.5, divisor 4*0.25+2 = 3,
                    // so a step of 30 becomes 10. At rest the divisor is 2, so a step of 30
                    // becomes 15, but a step of 1 truncates to 0.
                    dy = (float)((int)(dy / (this.springFactor * (float)Math.pow((double)proportion, (double)this.springPower) + this.springBase)));

                    float distance = ReboundLayout.this.moveDistance + dy;
                    this.translateContent(distance, false);
                }
            }
        }

        /**
         * Called on each move: stops the scroller and marks the first move of the gesture as
         * handled.
         */
        private void cancelTouch() {
            this.stopScroller();
            ReboundLayout.this.touching = false;
        }

        /**
         * Springs back from the current displacement only when the content is displaced and the
         * release came from a drag past an edge. The release flags are cleared on every call.
         */
        private void onUp () {
            WebLog.debug("ReboundLayout", "onUp");
            if (ReboundLayout.this.moveDistance != 0.0F && (ReboundLayout.this.releasedFromBottom || ReboundLayout.this.releasedFromTop)) {
                WebLog.debug("ReboundLayout", "onUp" + "-moveDistance" + ReboundLayout.this.moveDistance);
                ReboundLayout.this.isSpringingBack = true;
                ReboundLayout.this.lastScrollY = 0;
                ReboundLayout.this.scroller.springBack((int) ReboundLayout.this.moveDistance,0,0);
                ReboundLayout.this.postInvalidateOnAnimation();
            }
            ReboundLayout.this.releasedFromBottom = false;
            ReboundLayout.this.releasedFromTop = false;
        }

        /**
         * Starts a fling unless the finger travelled past the slop toward an edge the view was
         * already at when touched.
         */
        public void onFingerFlingY(MotionEvent e1, MotionEvent e2, float velocityY) {
            WebLog.debug("ReboundLayout", "onFingerFlingY");
            int ddy = (int)(e2.getY() - e1.getY());
            // Empty branches: an upward drag from the bottom or a downward drag from the top
            // produces no fling here.
            if (ddy < -this.getTouchSlop() && this.canScrollUp) {
                ;
            } else if (ddy > this.getTouchSlop() && this.canScrollDown) {
                ;
            } else {
                // A fling is not started while an over-scroll is running.
                if (!ReboundLayout.this.isOverScrolling && Math.abs(velocityY) >= (float)ReboundLayout.this.minFlingVelocity ) {
                    this.onPreFling(velocityY);
                }
            }
        }
    }

    /**
     * Receives the absolute displacement, whether the change comes from an over-scroll animation,
     * and whether the displacement before the change was positive.
     */
    public interface OverScrollDistanceListener {
        void onDistanceChanged(float distance, boolean isOverScrolling, boolean isOverScrollBottom);
    }
}
