/*
 * Lets a CoordinatorLayout child act as a bottom sheet that rests expanded (3), half-expanded (6),
 * collapsed (4) or hidden (5), with 1 meaning dragging and 2 settling. onMeasureChild sizes the
 * sheet from window insets, a content width and a height cap. onLayoutChild then derives
 * expandedTop, halfExpandedTop and collapsedTop and offsets the sheet to the current state. Direct
 * touches reach DragHelper through onInterceptTouchEvent and onTouchEvent, and dragCallback clamps
 * and releases the sheet. Nested scrolls from an inner scrolling view move the sheet in
 * onNestedPreScroll and settle in onStopNestedScroll. Settling runs through startSettlingAnimation
 * and SettleRunnable, and setStateInternal then notifies the callbacks.
 */
package com.torviria.widget.sheet;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.math.MathUtils;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.customview.view.AbsSavedState;

import com.torviria.core.utils.VThemeIconUtils;

import app.grid.ResponsiveState;

import utils.DeviceUtils;
import utils.DisplayUtils;
import utils.PixelUtils;
import utils.TraceLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Look up an instance on a view with from(View). The AttributeSet constructor pushes defaults
 * through the public setters, so the setters' side effects run before the first layout.
 */
public class VBottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior {
    /**
     * 10dp in pixels. The drag clamp lets the sheet go this far past its expanded or collapsed top
     * when useShadowMargin is set.
     */
    public static final int SHADOW_MARGIN = PixelUtils.dp2px(10);
    /**
     * Top edge of the sheet when collapsed, set by calculateCollapsedOffset. It is never smaller
     * than expandedTop.
     */
    int collapsedTop;
    boolean hideable;
    private boolean skipCollapsed;
    /**
     * Created on the first onLayoutChild and dropped on attach or detach of the layout params.
     * Every touch path checks it for null.
     */
    DragHelper viewDragHelper;
    private boolean ignoreEvents;
    /**
     * Last dy seen by onNestedPreScroll. A positive value means the finger last moved up, which
     * onStopNestedScroll reads as a request to expand.
     */
    private int nestedScrollDy;
    /**
     * Set only once onNestedPreScroll has handled a scroll step, so onStopNestedScroll settles
     * only gestures this behavior actually moved.
     */
    private boolean nestedScrollAccepted;
    /**
     * Sheet height after the parent's layout. onLayoutChild shrinks it when it would leave less
     * than insetTop free above the sheet.
     */
    private int childHeight;
    int parentWidth;
    int parentHeight;
    /**
     * Null until the first onLayoutChild. Several methods treat null as "not laid out yet" and
     * only record the requested state.
     */
    WeakReference<View> viewRef;
    /**
     * Holds the first nested-scrolling descendant found on the first layout. The referent may
     * itself be null when the sheet has none.
     */
    WeakReference<View> nestedScrollingChildRef;
    private VelocityTracker velocityTracker;
    /**
     * Pointer id of a touch that began on the scrolling child, or -1 when there is none.
     * tryCaptureView compares it with the capturing pointer.
     */
    int activePointerId;
    private int initialY;
    boolean touchingScrollingChild;
    /**
     * Snapshot of each sibling's accessibility importance, taken when the sheet expands. It is
     * null at any other time.
     */
    private Map importantForAccessibilityMap;
    private ResponsiveState responsiveState;
    private int peekHeight;
    private boolean peekHeightAuto;
    private int bottomSheetMargin;
    private boolean usesFloatingSheet;
    private int minPeekHeight;
    private boolean gestureInsets;
    private int minHeightOffset;
    private int insetTop;
    int topOffset;
    int expandedTop;
    int halfExpandedTop;
    /**
     * Bitmask consulted by restoreSavedState: 1 peek height, 2 fitToContents, 4 hideable, 8
     * skipCollapsed. -1 restores all of them and 0 restores none.
     */
    private int savedStateFlags = 0;
    private boolean fitToContents = true;
    private boolean updateAccessibility = false;
    /**
     * The -1 values in this group mean "not set". The measure helpers skip a cap of -1.
     */
    private int contentWidth = -1;
    private int customWidth = -1;
    private int maxHeight = -1;
    private int customMaxHeight = -1;
    private int customFixedHeight = -1;
    private SettleRunnable settleRunnable = null;
    float halfExpandedRatio = 0.5F;
    private boolean draggable = true;
    boolean childCanScrollUp = false;
    /**
     * Last value passed to setStateInternal, including 1 and 2. startSettlingAnimation checks it
     * for 1 to choose how a hide slides.
     */
    int lastStableState = 5;
    int state = 4;
    /**
     * Last resting state (3, 4, 6, or 5 when hideable). Fast-settle releases return here, and
     * settles toward it use the fling path.
     */
    int stableState = 5;
    private final ArrayList bottomSheetCallbacks = new ArrayList<>();
    private int accessibilityActionId = -1;
    /**
     * Shadow space kept below a floating sheet. It is larger on large devices and is subtracted
     * from the half-expanded top and outline height.
     */
    private int shadowOffset = PixelUtils.dp2px(DeviceUtils.isLargeDevice() ? 30 : 12);
    /**
     * Sheet height left visible when half-expanded: halfExpandedTop is parentHeight minus this. It
     * is also the distance that picks the longer hide duration.
     */
    private int halfExpandedMargin = PixelUtils.dp2px(DeviceUtils.isLargeDevice() ? 370 : 340);
    /**
     * Compared only with 0 and 2: nonzero changes the floating collapsed offset, and 2 selects its
     * own settle speeds.
     */
    private int sheetStateDelta = 0;
    private boolean useThemeInsets = true;
    private boolean pendingRecalc = false;
    private int extraBottomInset = 0;
    private int bottomInsetOffset = 0;
    private int statusBarInset = 0;
    private int navigationBarInset = 0;
    private boolean skipNextSettle = false;
    /**
     * When true, drags and nested scrolls return to stableState unless the sheet hides, and touch
     * and nested scrolling are refused while settling.
     */
    private boolean fastSettle = false;
    private boolean skipAnimation = false;
    private boolean pendingStateChange = false;
    private boolean useShadowMargin = true;
    private int maxHeightMode = -1;
    /**
     * Set when a settle toward hidden begins. It blocks touch and nested scrolling until
     * setStateInternal receives any state other than 2.
     */
    private boolean hiding = false;
    private boolean useNavigationInset = false;
    private boolean applyBottomInset = true;

    /**
     * Registered on the scrolling child's view tree by onLayoutChild. It reports on every scroll
     * change whether the content can still scroll up.
     */
    private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    View scroll = (nestedScrollingChildRef != null) ? nestedScrollingChildRef.get() : null;
                    if (scroll != null) {
                        for (int i = 0; i < bottomSheetCallbacks.size(); ++i) {
                            ((BottomSheetCallback) bottomSheetCallbacks.get(i))
                                    .onCanScrollUpChanged(scroll.canScrollVertically(-1));
                        }
                    }
                }
            };

    private final DragHelper.DragCallback dragCallback = new DragHelper.DragCallback() {
        // Time of the last successful capture. onViewReleased passes the elapsed milliseconds to
        // shouldExpandOnFling.
        private long lastTouchTime;

        // True when the top lies below the midpoint between the expanded offset and the parent
        // bottom. For example, with parentHeight 2000 and expanded offset 400 the midpoint is
        // 1200, so a top of 1300 returns true.
        private boolean isAboveHalfway(View releasedChild) {
            return releasedChild.getTop() > (parentHeight + getExpandedOffset()) / 2;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the sheet horizontally fixed whatever the finger does.
            return child.getLeft();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (fastSettle) {
                // Collapsed resting state under fast settle: the sheet resists only above
                // collapsedTop, and may move down only when hideable.
                if (stableState == 4) {
                    if (child.getTop() <= collapsedTop) {
                        return MathUtils.clamp(top - dy + dy / (Math.abs(collapsedTop - top) / 4 + 5),
                                collapsedTop - SHADOW_MARGIN, hideable ? parentHeight : collapsedTop);
                    }
                    return MathUtils.clamp(top, collapsedTop - SHADOW_MARGIN, hideable ? parentHeight : collapsedTop);
                }
                if (child.getTop() <= getExpandedOffset()) {
                    return MathUtils.clamp(top - dy + dy / (Math.abs(getExpandedOffset() - top) / 4 + 5),
                            getExpandedOffset() - (useShadowMargin ? SHADOW_MARGIN : 0),
                            hideable ? parentHeight : collapsedTop);
                }
                return MathUtils.clamp(top, getExpandedOffset() - (useShadowMargin ? SHADOW_MARGIN : 0),
                        hideable ? parentHeight : collapsedTop);
            }
            // In normal mode, any drag above the expanded offset is resisted in the same way, down
            // to SHADOW_MARGIN above it.
            if (child.getTop() <= getExpandedOffset()) {
                return MathUtils.clamp(top - dy + dy / (Math.abs(getExpandedOffset() - top) / 4 + 5),
                        getExpandedOffset() - (useShadowMargin ? SHADOW_MARGIN : 0),
                        hideable ? parentHeight : collapsedTop);
            }
            if (!hideable) {
                // Below collapsedTop on a non-hideable sheet, getSlideOffset scales the step from
                // 30% at the collapsed line to nothing at 350 px past it. The bounds allow up to
                // 350 px past it.
                if (child.getTop() >= collapsedTop) {
                    return MathUtils.clamp(top - dy + getSlideOffset(dy, child.getTop() - collapsedTop),
                            getExpandedOffset() - (useShadowMargin ? 350 : 0), collapsedTop + 350);
                }
                return MathUtils.clamp(top, getExpandedOffset() - (useShadowMargin ? SHADOW_MARGIN : 0),
                        collapsedTop + SHADOW_MARGIN);
            }
            // A hideable sheet may be dragged all the way to the parent bottom.
            return MathUtils.clamp(top, getExpandedOffset() - (useShadowMargin ? SHADOW_MARGIN : 0), parentHeight);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return hideable ? parentHeight : collapsedTop;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // DragHelper reports 1 when a drag starts. The sheet enters the dragging state only if
            // dragging is enabled.
            if (state == 1 && draggable) {
                setStateInternal(1);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            dispatchOnSlide(top);
            // Above the expanded offset, a non-floating sheet is stretched so its bottom stays at
            // parentHeight and no gap opens. A floating sheet reports the expanded offset to
            // onSlide instead.
            if (top < getExpandedOffset()) {
                if (usesFloatingSheet) {
                    onSlide(getExpandedOffset(), changedView);
                } else {
                    changedView.layout(changedView.getLeft(), changedView.getTop(), changedView.getRight(), parentHeight);
                }
            } else if (!hiding) {
                onSlide(top, changedView);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int top;
            int targetState;
            if (fastSettle) {
                if (hideable && shouldHide(releasedChild, yvel)) {
                    top = parentHeight;
                    targetState = 5;
                } else if (stableState == 4) {
                    top = collapsedTop;
                    targetState = 4;
                } else if (stableState == 6) {
                    top = halfExpandedTop;
                    targetState = 6;
                } else {
                    top = getExpandedOffset();
                    targetState = 3;
                }
            } else if (yvel < 0.0F) {
                if (fitToContents) {
                    top = expandedTop;
                    targetState = 3;
                } else {
                    int currentTop = releasedChild.getTop();
                    long time = System.currentTimeMillis() - lastTouchTime;
                    if (shouldSkipHalfExpanded()) {
                        float positionPercentage = currentTop * 100.0F / parentHeight;
                        if (shouldExpandOnFling(time, positionPercentage)) {
                            top = topOffset;
                            targetState = 3;
                        } else {
                            top = collapsedTop;
                            targetState = 4;
                        }
                    } else if (currentTop > halfExpandedTop) {
                        top = halfExpandedTop;
                        targetState = 6;
                    } else {
                        top = getExpandedOffset();
                        targetState = 3;
                    }
                }
            } else if (hideable && shouldHide(releasedChild, yvel)) {
                if (((Math.abs(xvel) < Math.abs(yvel)) && yvel > 500.0F)
                        || isAboveHalfway(releasedChild)) {
                    top = parentHeight;
                    targetState = 5;
                } else if (fitToContents) {
                    top = expandedTop;
                    targetState = 3;
                } else if (Math.abs(releasedChild.getTop() - getExpandedOffset())
                        >= Math.abs(releasedChild.getTop() - halfExpandedTop)) {
                    top = halfExpandedTop;
                    targetState = 6;
                } else {
                    top = getExpandedOffset();
                    targetState = 3;
                }
            } else if (yvel != 0.0F && !(Math.abs(xvel) > Math.abs(yvel))) {
                if (fitToContents) {
                    top = collapsedTop;
                    targetState = 4;
                } else {
                    int currentTop = releasedChild.getTop();
                    if (Math.abs(currentTop - halfExpandedTop) < Math.abs(currentTop - collapsedTop)
                            && !shouldSkipHalfExpanded()) {
                        top = halfExpandedTop;
                        targetState = 6;
                    } else {
                        top = collapsedTop;
                        targetState = 4;
                    }
                }
            } else {
                int currentTop = releasedChild.getTop();
                if (fitToContents) {
                    if (Math.abs(currentTop - expandedTop) < Math.abs(currentTop - collapsedTop)) {
                        top = expandedTop;
                        targetState = 3;
                    } else {
                        top = collapsedTop;
                        targetState = 4;
                    }
                } else if (currentTop >= halfExpandedTop) {
                    if (Math.abs(currentTop - halfExpandedTop) < Math.abs(currentTop - collapsedTop)
                            && !shouldSkipHalfExpanded()) {
                        top = halfExpandedTop;
                        targetState = 6;
                    } else {
                        top = collapsedTop;
                        targetState = 4;
                    }
                } else if (currentTop < Math.abs(currentTop - collapsedTop)) {
                    top = getExpandedOffset();
                    targetState = 3;
                } else if (!shouldSkipHalfExpanded()) {
                    top = halfExpandedTop;
                    targetState = 6;
                } else {
                    top = collapsedTop;
                    targetState = 4;
                }
            }

            // shouldAnimateSettle returns true here, so releases use the animated settle branches.
            startSettlingAnimation(releasedChild, targetState, top, shouldAnimateSettle());
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            if (state == 1) {
                return false;
            } else if (touchingScrollingChild) {
                return false;
            } else if (state == 3 && activePointerId == pointerId) {
                View scrollingChild = (nestedScrollingChildRef != null) ? nestedScrollingChildRef.get() : null;
                if (scrollingChild != null && scrollingChild.canScrollVertically(-1)) {
                    return false;
                }
            }
            lastTouchTime = System.currentTimeMillis();
            // Only the sheet itself is capturable, not other CoordinatorLayout children.
            return viewRef != null && viewRef.get() == child;
        }
    };
    private Context context;
    private int cornerRadius;
    private WindowManager windowManager;
    private int outlineRadius;
    private boolean hasPeekInsets;
    private boolean hasBottomInsets;
    private boolean hasRotationInsets;
    private boolean hasSystemInsets;
    private float maxFlingVelocity;

    public VBottomSheetBehavior() {}

    public VBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Added to minPeekHeight in getEffectivePeekHeight.
        this.cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.sheet_corner_offset);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setMaxHeight(-1);
        setPeekHeight(-1);
        setHideable(false);
        setGestureInsets(false);
        setFitToContents(true);
        setSkipCollapsed(false);
        setDraggable(true);
        setSaveFlags(0);
        setHalfExpandedRatio(0.5F);
        setOffset(0);
        // Default corner radius from the theme. onMeasureChild replaces it when the child is a
        // VCustomRoundRectLayout.
        this.outlineRadius = calculateDefaultPadding();
        hasPeekInsets = false;
        hasBottomInsets = false;
        hasRotationInsets = false;
        hasSystemInsets = true;
        // Caps the velocities computed in getYVelocity.
        this.maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
    }

    /**
     * Returns the new action id so updateAccessibilityActions can remove it on the next refresh.
     */
    private int addAccessibilityAction(View scrollView, int stringResId, int stateToSet) {
        return ViewCompat.addAccessibilityAction(
                scrollView,
                scrollView.getResources().getString(stringResId),
                createActionCallback(stateToSet));
    }

    /**
     * From Android Q on, each insets dispatch only triggers a new layout. The insets are returned
     * unconsumed, so children still receive them.
     */
    private void applyInsetsListener(View scrollView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ViewCompat.setOnApplyWindowInsetsListener(scrollView, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                    // Insets changes only need a new layout pass.
                    scrollView.requestLayout();
                    return insets;
                }
            });
        }
    }

    /**
     * Callers must have a non-null viewRef. If the parent has a layout pending, the settle is
     * posted so it uses offsets from the upcoming onLayoutChild rather than stale ones.
     */
    private void settleWhenLayoutReady(final int targetState) {
        final View sheet = viewRef.get();
        if (sheet == null) {
            return;
        }

        // Wait for a pending layout of the parent before settling.
        ViewParent parent = sheet.getParent();
        if (parent != null && parent.isLayoutRequested() && ViewCompat.isAttachedToWindow(sheet)) {
            sheet.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            settleToState(sheet, targetState);
                        }
                    });
        } else {
            settleToState(sheet, targetState);
        }
    }

    /**
     * The half-expanded top is the parent height minus halfExpandedMargin, and never above
     * expandedTop. For example, parent 2000 with a margin of 1020 px gives 980. A floating sheet
     * sits shadowOffset higher, and if 980 were not below expandedTop the sheet would use
     * expandedTop.
     */
    private void calculateHalfExpandedOffset() {
        halfExpandedTop = Math.max(Math.max(bottomInsetOffset, parentHeight - halfExpandedMargin), expandedTop);
        int offset = Math.max(bottomInsetOffset, parentHeight - halfExpandedMargin);
        if (offset > expandedTop) {
            halfExpandedTop = offset;
            if (usesFloatingSheet) {
                halfExpandedTop = offset - shadowOffset;
            }
        } else {
            halfExpandedTop = expandedTop;
        }
    }

    /**
     * With a ROM version of 6.0 or above (see isLowRomVersion), the caller's cap is used as is,
     * including -1 for none. Below it, the cap is 75% of a screen height chosen by
     * responsiveState's window status.
     */
    private void calculateMaxHeight() {
        if (!isLowRomVersion()) {
            maxHeight = customMaxHeight;
        } else {
            // 获取显示方面信息
            DisplayMetrics displayMetrics = new DisplayMetrics();
            int screenHeight;
            if (responsiveState != null) {
                if (responsiveState.getWindowStatus() == 256) {
                    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                    screenHeight = displayMetrics.heightPixels;
                } else if (!responsiveState.hasWindowStatus(8) && !responsiveState.hasWindowStatus(2)) {
                    windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
                    screenHeight = Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels);
                } else {
                    windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
                    screenHeight = displayMetrics.heightPixels;
                }
            } else {
                windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
                screenHeight = Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels);
            }
            final float MAX_HEIGHT_RATIO = 0.75f;
            final int maxWindowHeight = (int) (screenHeight * MAX_HEIGHT_RATIO);
            // For example, a screen height of 2400 gives 1800. A custom cap of 1500 then wins, and
            // with no custom cap the result is 1800.
            if (customMaxHeight == -1) {
                maxHeight = maxWindowHeight;
            } else {
                maxHeight = Math.min(maxWindowHeight, customMaxHeight);
            }
        }
    }

    private boolean canHandleDrag() {
        // A drag already in progress (state 1) keeps receiving events even if dragging was
        // disabled meanwhile.
        return viewDragHelper != null && (draggable || state == 1);
    }

    /**
     * Sets contentWidth from the custom width if one is set. Otherwise it uses a landscape
     * dimension when window status 8 is reported and the real screen's shorter side in other
     * cases, both only on older ROM versions. Newer ROM versions use a large-width dimension.
     */
    private void calculateWidth() {
        if (customWidth != -1) {
            contentWidth = customWidth;
        } else if (isLowRomVersion()) {
            if (responsiveState != null && responsiveState.hasWindowStatus(8)) {
                contentWidth = context.getResources().getDimensionPixelSize(R.dimen.sheet_width_landscape);
            } else {
                DisplayMetrics screenMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getRealMetrics(screenMetrics);
                contentWidth = Math.min(screenMetrics.heightPixels, screenMetrics.widthPixels);
            }
        } else {
            contentWidth = context.getResources().getDimensionPixelSize(R.dimen.sheet_width_large);
        }
    }

    /**
     * Damps a drag step by how far the sheet already is past the limit. At 0 px it passes 30% of
     * dy, at 175 px 15%, and from 350 px on nothing, because offset stays 0.
     */
    private int calculateFlingOffset(float dy, float overshoot) {
        // 越过折叠位置越远，阻尼越大
        float offset = 0f;
        if (overshoot == 0) {
            offset = dy * 0.3f;
        } else if (Math.abs(overshoot) < 350) {
            offset = (1 - Math.abs(overshoot) / 350) * dy * 0.3f;
        }
        return (int) offset;
    }

    /**
     * Auto peek shows the whole child. Without gesture or peek insets, a positive minPeekHeight
     * plus the corner radius acts as a floor under the configured peek.
     */
    private int getEffectivePeekHeight() {
        if (peekHeightAuto) {
            return childHeight + minHeightOffset;
        }
        if (!gestureInsets && !hasPeekInsets && minPeekHeight > 0) {
            return Math.max(peekHeight, minPeekHeight + cornerRadius);
        }
        return peekHeight + minHeightOffset;
    }

    /**
     * Rebuilds the sheet's accessibility actions for the current state. Actions with fixed ids and
     * the stored custom id are removed first, so none from a previous state survive.
     */
    private void updateAccessibilityActions() {
        if (viewRef == null) {
            return;
        }
        View scrollView = viewRef.get();
        if (scrollView == null) {
            return;
        }
        ViewCompat.removeAccessibilityAction(scrollView, 524288);
        ViewCompat.removeAccessibilityAction(scrollView, 262144);
        ViewCompat.removeAccessibilityAction(scrollView, 1048576);
        if (accessibilityActionId != -1) {
            ViewCompat.removeAccessibilityAction(scrollView, accessibilityActionId);
        }
        // The custom half-expand action is offered only when half-expanded is a valid position and
        // the sheet is not already there.
        if (!fitToContents && state != 6) {
            accessibilityActionId =
                    addAccessibilityAction(
                            scrollView, R.string.sheet_expand_halfway, 6);
        }
        if (hideable && state != 5) {
            addAction(scrollView, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_DISMISS, 5);
        }
        // Expanded collapses to the next lower position, half-expanded offers both directions, and
        // collapsed expands to the next higher position. Hidden, dragging and settling get no
        // extra action.
        switch (state) {
            case 3:
                {
                    int nextState = fitToContents ? 4 : 6;
                    addAction(scrollView, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_COLLAPSE, nextState);
                    break;
                }
            case 6:
                addAction(scrollView, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_COLLAPSE, 4);
                addAction(scrollView, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_EXPAND, 3);
                break;
            case 4:
                {
                    int nextState = fitToContents ? 3 : 6;
                    addAction(scrollView, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_EXPAND, nextState);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * On expand, saves every sibling's importance once; a non-null map means it was already saved.
     * If updateAccessibility is set, siblings are also given a fixed importance value. On leaving
     * expanded, siblings are restored only if updateAccessibility is set, and the map is dropped
     * either way.
     */
    private void updateImportantForAccessibility(boolean expanded) {
        if (viewRef == null) {
            return;
        }
        ViewParent viewParent = viewRef.get().getParent();
        if (!(viewParent instanceof CoordinatorLayout)) {
            return;
        }
        ViewGroup parent = (CoordinatorLayout) viewParent;
        int childCount = parent.getChildCount();
        if (expanded) {
            if (importantForAccessibilityMap != null) {
                return;
            }
            importantForAccessibilityMap = new HashMap<>(childCount);
        }
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child != viewRef.get()) {
                if (expanded) {
                    importantForAccessibilityMap.put(child, child.getImportantForAccessibility());
                    if (updateAccessibility) {
                        ViewCompat.setImportantForAccessibility(child, 4);
                    }
                } else if (updateAccessibility) {
                    Map map = importantForAccessibilityMap;
                    if (map != null && map.containsKey(child)) {
                        ViewCompat.setImportantForAccessibility(child, (Integer) importantForAccessibilityMap.get(child));
                    }
                }
            }
        }
        if (!expanded) {
            importantForAccessibilityMap = null;
        } else if (updateAccessibility) {
            // A view-focused event moves accessibility focus to the sheet.
            viewRef.get().sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }

    /**
     * Each action simply requests the state, through the same path as the public API, and reports
     * that it was handled.
     */
    private AccessibilityViewCommand createActionCallback(final int state) {
        return new AccessibilityViewCommand() {
            @Override
            public boolean perform(View child, AccessibilityViewCommand.CommandArguments arguments) {
                setState(state);
                return true;
            }
        };
    }

    /**
     * Recomputes collapsedTop at once, but moves the sheet only when it is collapsed. Other states
     * pick up the new value on their next layout.
     */
    private void refreshLayout(boolean animate) {
        if (viewRef != null) {
            calculateCollapsedOffset();
            if (state == 4) {
                View view = viewRef.get();
                if (view != null) {
                    if (animate) {
                        settleWhenLayoutReady(state);
                    } else {
                        view.requestLayout();
                    }
                }
            }
        }
    }

    /**
     * Throws IllegalArgumentException when the view is not a CoordinatorLayout child or carries
     * another behavior type.
     */
    public static VBottomSheetBehavior from(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof VBottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with VBottomSheetBehavior behavior=" + behavior);
        }
        return (VBottomSheetBehavior) behavior;
    }

    /**
     * A fixed height wins and is limited to the parent size. With maxHeightMode -1, a cap of -1
     * keeps the normal child spec. Otherwise the cap turns a non-exact spec into AT_MOST min(size,
     * cap), or AT_MOST cap when the size is 0.
     */
    private int measureChildHeight(int parentHeightMeasureSpec, int heightUsed, int maxSize, int childDimension) {
        int parentSize = View.MeasureSpec.getSize(parentHeightMeasureSpec);
        if (customFixedHeight != -1) {
            return View.MeasureSpec.makeMeasureSpec(Math.min(customFixedHeight, parentSize), View.MeasureSpec.EXACTLY);
        }
        if (maxHeightMode == -1) {
            int childMeasureSpec = ViewGroup.getChildMeasureSpec(parentHeightMeasureSpec, heightUsed, childDimension);
            if (maxSize == -1) {
                return childMeasureSpec;
            }
            int mode = View.MeasureSpec.getMode(childMeasureSpec);
            int screenMaxSize = View.MeasureSpec.getSize(childMeasureSpec);
            if (mode != View.MeasureSpec.EXACTLY) {
                // For example, parent AT_MOST 2000 with a cap of 1500 gives AT_MOST 1500, and an
                // exact 2000 gives EXACTLY 1500.
                return View.MeasureSpec.makeMeasureSpec(
                        screenMaxSize != 0
                                ? Math.min(screenMaxSize, maxSize)
                                : maxSize,
                        View.MeasureSpec.AT_MOST);
            } else {
                return View.MeasureSpec.makeMeasureSpec(
                        Math.min(screenMaxSize, maxSize), View.MeasureSpec.EXACTLY);
            }
        } else {
            // Any other maxHeightMode forces an exact height from getMeasureHeightLimit, limited
            // to the parent size.
            return View.MeasureSpec.makeMeasureSpec(Math.min(getMeasureHeightLimit(), parentSize), View.MeasureSpec.EXACTLY);
        }
    }

    /**
     * Same capping rules as the height path, but with no fixed-size or mode override.
     */
    private int measureChildWidth(int parentWidthMeasureSpec, int widthUsed, int maxSize, int childDimension) {
        int childMeasureSpec = ViewGroup.getChildMeasureSpec(parentWidthMeasureSpec, widthUsed, childDimension);
        if (maxSize == -1) {
            return childMeasureSpec;
        }
        int mode = View.MeasureSpec.getMode(childMeasureSpec);
        int screenMaxSize = View.MeasureSpec.getSize(childMeasureSpec);
        if (mode != View.MeasureSpec.EXACTLY) {
            return View.MeasureSpec.makeMeasureSpec(
                    screenMaxSize != 0
                            ? Math.min(screenMaxSize, maxSize)
                            : maxSize,
                    View.MeasureSpec.AT_MOST);
        } else {
            return View.MeasureSpec.makeMeasureSpec(
                    Math.min(screenMaxSize, maxSize), View.MeasureSpec.EXACTLY);
        }
    }

    /**
     * Mode 0 gives 150dp and mode 1 the half-expanded margin. Every other value falls back to the
     * computed maxHeight.
     */
    private int getMeasureHeightLimit() {
        switch (maxHeightMode) {
            case 0:
                return PixelUtils.dp2px(150);
            case 1:
                return halfExpandedMargin;
            default:
                return maxHeight;
        }
    }

    /**
     * On ROM version 14 and above with theme insets enabled, the radius follows the theme fillet
     * level: levels 0, 2 and 3 each have their own dimension, and any other level uses the
     * default. Older versions always get the default.
     */
    private int calculateDefaultPadding() {
        int defaultRadius = context.getResources().getDimensionPixelOffset(R.dimen.sheet_radius_default);
        if (useThemeInsets && DisplayUtils.getRomVersion(context) >= 14.0f) {
            int radiusLevel = VThemeIconUtils.getFilletLevel();
            if (radiusLevel != 0) {
                if (radiusLevel == 2) {
                    return context.getResources().getDimensionPixelOffset(R.dimen.sheet_radius_level2);
                } else if (radiusLevel == 3) {
                    return context.getResources().getDimensionPixelOffset(R.dimen.sheet_radius_level3);
                } else {
                    return context.getResources().getDimensionPixelOffset(R.dimen.sheet_radius_default);
                }
            } else {
                return context.getResources().getDimensionPixelOffset(R.dimen.sheet_radius_level0);
            }
        } else {
            return defaultRadius;
        }
    }

    /**
     * Computes pixels per second for the active pointer, capped at the system maximum fling
     * velocity. With no tracker it returns 0, which later reads as "no fling".
     */
    private float getYVelocity() {
        if (velocityTracker == null) {
            return 0;
        }
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        return velocityTracker.getYVelocity(activePointerId);
    }

    /**
     * A missing setting makes Float.parseFloat throw, as does a malformed one, so the catch treats
     * both as animations enabled.
     */
    private boolean isAnimationDisabled() {
        String scaleValue = Settings.Global.getString(context.getContentResolver(), "animator_duration_scale");
        boolean disabled = false;
        try {
            if (Float.parseFloat(scaleValue) == 0.0F) {
                disabled = true;
            }
        } catch (Exception e) {
            // A missing or malformed value leaves animations enabled.
        }
        return disabled;
    }

    private int getSlideOffset(int dy, int differentialValue) {
        return calculateFlingOffset(dy, differentialValue);
    }

    /**
     * The null label keeps the platform's default label for the standard action.
     */
    private void addAction(View scrollView, AccessibilityNodeInfoCompat.AccessibilityActionCompat action, int state) {
        ViewCompat.replaceAccessibilityAction(
                scrollView,
                action,
                null,
                createActionCallback(state));
    }

    /**
     * Clears the pointer and releases the tracker. A new tracker is obtained on the next event.
     */
    private void resetTouchState() {
        activePointerId = -1;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Copies only the fields selected by savedStateFlags. The state itself is restored by the
     * caller regardless of flags.
     */
    private void restoreSavedState(SavedState state) {
        if (savedStateFlags == 0) {
            return;
        }
        if (savedStateFlags == -1 || (savedStateFlags & 1) == 1) {
            peekHeight = state.peekHeight;
        }
        if (savedStateFlags == -1 || (savedStateFlags & 2) == 2) {
            fitToContents = state.fitToContents;
        }
        if (savedStateFlags == -1 || (savedStateFlags & 4) == 4) {
            hideable = state.hideable;
        }
        if (savedStateFlags == -1 || (savedStateFlags & 8) == 8) {
            skipCollapsed = state.skipCollapsed;
        }
    }

    /**
     * Resets the per-gesture counters. It accepts only vertical scrolls, and none while hiding or
     * while settling in fast-settle mode.
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild,
                                       View target, int axes, int type) {
        nestedScrollDy = 0;
        nestedScrollAccepted = false;
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0 && !hiding && (state != 2 || !fastSettle);
    }

    public void setUseNavigationInset(boolean useNavigationInset) {
        this.useNavigationInset = useNavigationInset;
    }

    /**
     * Becomes a lower bound for the expanded offset when the sheet does not fit its contents.
     */
    public void setOffset(int offset) {
        if (offset < 0) {
            throw new IllegalArgumentException("offset must be greater than or equal to 0");
        }
        this.topOffset = offset;
    }

    /**
     * Reports once more whether the content can scroll up. A sheet that ended exactly at the
     * expanded offset is just marked expanded.
     */
    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int type) {
        childCanScrollUp = target.canScrollVertically(-1);
        for (int i = 0; i < bottomSheetCallbacks.size(); i++) {
            ((BottomSheetCallback) bottomSheetCallbacks.get(i)).onCanScrollUpChanged(childCanScrollUp);
        }
        if (child.getTop() == getExpandedOffset()) {
            setStateInternal(3);
            return;
        }
        // Settles only a gesture from the tracked scrolling child that onNestedPreScroll actually
        // moved. canScrollNested returns true in this class.
        if (canScrollNested()) {
            if (nestedScrollingChildRef == null || target != nestedScrollingChildRef.get() || !nestedScrollAccepted) {
                return;
            }
        }
        int top;
        int targetState = 3;
        // In fast-settle mode the sheet hides if allowed and projected, otherwise it returns to
        // stableState.
        if (fastSettle) {
            if (!hideable || !shouldHide(child, getYVelocity())) {
                if (stableState == 4) {
                    top = collapsedTop;
                    targetState = 4;
                } else if (stableState == 6) {
                    top = halfExpandedTop;
                    targetState = 6;
                } else {
                    top = getExpandedOffset();
                }
            } else {
                top = parentHeight;
                targetState = 5;
            }
        } else if (nestedScrollDy > 0) {
            if (fitToContents) {
                top = expandedTop;
            } else {
                int currentTop = child.getTop();
                top = halfExpandedTop;
                if (currentTop > top) {
                    targetState = 6;
                } else {
                    top = getExpandedOffset();
                }
            }
        } else if (!hideable || !shouldHide(child, getYVelocity())) {
            // A scroll that ended with no last step picks the nearest position, using the same top
            // < collapsedTop / 2 expansion rule as a drag release.
            if (nestedScrollDy == 0) {
                int currentTop = child.getTop();
                if (fitToContents) {
                    if (Math.abs(currentTop - expandedTop) < Math.abs(currentTop - collapsedTop)) {
                        top = expandedTop;
                    } else {
                        top = collapsedTop;
                        targetState = 4;
                    }
                } else if (currentTop < halfExpandedTop) {
                    if (currentTop < Math.abs(currentTop - collapsedTop)) {
                        top = getExpandedOffset();
                    } else if (shouldSkipHalfExpanded()) {
                        top = collapsedTop;
                        targetState = 4;
                    } else {
                        top = halfExpandedTop;
                        targetState = 6;
                    }
                } else if (Math.abs(currentTop - halfExpandedTop) < Math.abs(currentTop - collapsedTop)) {
                    top = halfExpandedTop;
                    targetState = 6;
                } else {
                    top = collapsedTop;
                    targetState = 4;
                }
            } else if (fitToContents) {
                top = collapsedTop;
                targetState = 4;
            } else {
                int currentTop = child.getTop();
                if (Math.abs(currentTop - halfExpandedTop) < Math.abs(currentTop - collapsedTop)) {
                    top = halfExpandedTop;
                    targetState = 6;
                } else {
                    top = collapsedTop;
                    targetState = 4;
                }
            }
        } else {
            top = parentHeight;
            targetState = 5;
        }
        // Nested-scroll settles always use the non-animated branch of startSettlingAnimation.
        startSettlingAnimation(child, targetState, top, false);
        nestedScrollAccepted = false;
    }

    /**
     * Half-expanded is not kept while fitting contents, so it becomes expanded. collapsedTop is
     * recomputed only once the sheet has been laid out.
     */
    public void setFitToContents(boolean fitToContents) {
        if (this.fitToContents == fitToContents) {
            return;
        }
        this.fitToContents = fitToContents;

        if (viewRef != null) {
            calculateCollapsedOffset();
        }

        // Fix incorrect expanded settings depending on whether or not we are fitting sheet to contents.
        setStateInternal((this.fitToContents && this.state == 6) ? 3 : this.state);

        updateAccessibilityActions();
    }

    /**
     * Refuses touch while hidden from view, hiding, or fast-settling. An ACTION_DOWN during a drag
     * is consumed so the running drag keeps its stream.
     */
    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, View child, MotionEvent event) {
        if (!child.isShown() || hiding || (state == 2 && fastSettle)) {
            return false;
        }
        int action = event.getActionMasked();
        if (state == 1 && action == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (canHandleDrag()) {
            viewDragHelper.processTouchEvent(event);
        }
        // Record the velocity
        if (action == MotionEvent.ACTION_DOWN) {
            // Resets after the helper has seen ACTION_DOWN, so the fresh tracker starts with this
            // down event.
            resetTouchState();
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        // Captures the sheet once the finger has moved beyond the touch slop since the down
        // position recorded in onInterceptTouchEvent. This covers drags the helper did not capture
        // by itself.
        if (canHandleDrag() && action == MotionEvent.ACTION_MOVE && !ignoreEvents) {
            if (Math.abs(initialY - event.getY()) > viewDragHelper.getTouchSlop()) {
                viewDragHelper.captureViewAt(child, event.getPointerId(event.getActionIndex()));
            }
        }
        return !ignoreEvents;
    }

    public void setSkipAnimation(boolean skipAnimation) {
        this.skipAnimation = skipAnimation;
        pendingStateChange = true;
    }

    public void setGestureInsets(boolean gestureInsets) {
        this.gestureInsets = gestureInsets;
    }

    /**
     * Rejects 0, 1 and anything outside that open interval. The half-expanded top is recomputed
     * only after the first layout.
     */
    public void setHalfExpandedRatio(float ratio) {
        if (ratio <= 0.0F || ratio >= 1.0F) {
            throw new IllegalArgumentException("ratio must be a float value between 0 and 1");
        }
        this.halfExpandedRatio = ratio;
        if (viewRef != null) {
            calculateHalfExpandedOffset();
        }
    }

    /**
     * Turning hiding off while hidden lifts the sheet to collapsed. Accessibility actions are
     * rebuilt because the dismiss action depends on this flag.
     */
    public void setHideable(boolean hideable) {
        if (this.hideable != hideable) {
            this.hideable = hideable;
            if (!hideable && this.state == 5) {
                // Lift up to collapsed state
                setState(4);
            }
            updateAccessibilityActions();
        }
    }

    public void setMaxHeight(int maxHeight) {
        this.customMaxHeight = maxHeight;
    }

    public void setApplyBottomInset(boolean applyBottomInset) {
        this.applyBottomInset = applyBottomInset;
    }

    public void setPeekHeight(int peekHeight) {
        applyPeekHeight(peekHeight, false);
    }

    /**
     * A peek height of -1 switches to auto peek, and other negative values become 0. Layout
     * refreshes only when the setting actually changed.
     */
    public final void applyPeekHeight(int peekHeight, boolean animate) {
        boolean layout = false;
        if (peekHeight == -1) {
            if (!peekHeightAuto) {
                peekHeightAuto = true;
                layout = true;
            }
        } else if (peekHeightAuto || this.peekHeight != peekHeight) {
            peekHeightAuto = false;
            this.peekHeight = Math.max(0, peekHeight);
            layout = true;
        }
        // If sheet is already laid out, recalculate the collapsed offset based on new setting.
        // Otherwise, let onLayoutChild handle this later.
        if (layout) {
            refreshLayout(animate);
        }
    }

    public void setResponsiveState(ResponsiveState responsiveState) {
        this.responsiveState = responsiveState;
    }

    public void setSaveFlags(int flags) {
        this.savedStateFlags = flags;
    }

    public void setSkipCollapsed(boolean skipCollapsed) {
        this.skipCollapsed = skipCollapsed;
    }

    /**
     * A hide request is ignored while the sheet is settling. Before the first layout, only resting
     * states are kept (hidden only when hideable), and they apply in onLayoutChild.
     */
    public void setState(int state) {
        if (this.state == 2 && state == 5) {
            return;
        }
        if (viewRef == null) {
            // The view is not laid out yet; modify this.state so it gets handled on layout.
            if (state == 4
                    || state == 3
                    || state == 6
                    || (hideable && state == 5)) {
                this.state = state;
                stableState = state;
            }
            return;
        }
        settleWhenLayoutReady(state);
    }

    /**
     * Records the state even when unchanged and clears hiding for any state except settling.
     * Listeners and accessibility are updated only on a real change and only once the sheet view
     * exists.
     */
    void setStateInternal(int state) {
        if (state != 2) {
            hiding = false;
        }
        lastStableState = state;

        if (this.state == state) {
            return;
        }
        this.state = state;
        if (state == 4
                || state == 3
                || state == 6
                || (hideable && state == 5)) {
            stableState = state;
        }
        if (viewRef == null) {
            return;
        }
        View bottomSheet = viewRef.get();
        if (bottomSheet == null) {
            return;
        }
        // Expanded hides siblings from accessibility. Every other resting state restores them.
        if (state == 3) {
            updateImportantForAccessibility(true);
        } else if (state == 6
                || state == 5
                || state == 4) {
            updateImportantForAccessibility(false);
        }
        for (int i = 0; i < bottomSheetCallbacks.size(); i++) {
            ((BottomSheetCallback) bottomSheetCallbacks.get(i)).onStateChanged(bottomSheet, state);
        }
        updateAccessibilityActions();
    }

    public void addBottomSheetCallback(BottomSheetCallback callback) {
        // Duplicate registrations are ignored, so each callback is notified once per event.
        if (!bottomSheetCallbacks.contains(callback)) {
            bottomSheetCallbacks.add(callback);
        }
    }

    /**
     * Maps the requested state to a top. Half-expanded becomes expanded when fitting contents
     * leaves no room below expandedTop, and an invalid or disallowed state is only logged.
     */
    void settleToState(View child, int state) {
        int top;
        if (state == 4) {
            top = collapsedTop;
        } else if (state == 6) {
            top = halfExpandedTop;
            if (fitToContents && top <= expandedTop) {
                // Skip to the expanded state if we would scroll past the height of the contents.
                state = 3;
                top = expandedTop;
            }
        } else if (state == 3) {
            top = getExpandedOffset();
        } else {
            if (!hideable || state != 5) {
                TraceLog.w("BottomSheetBehavior",
                        "The bottom sheet may be in an invalid state. Ensure `hideable` is true when using `STATE_HIDDEN`.");
                return;
            }
            top = parentHeight;
        }
        // With animations disabled, the sheet jumps to the target. Only the state field and the
        // callbacks are updated here, not stableState or the accessibility actions.
        if (isAnimationDisabled()) {
            ViewCompat.offsetTopAndBottom(child, top - child.getTop());
            onSlide(top, child);
            this.state = state;
            for (int i = 0; i < bottomSheetCallbacks.size(); i++) {
                View bottomSheet = viewRef.get();
                if (bottomSheet == null) {
                    return;
                }
                ((BottomSheetCallback) bottomSheetCallbacks.get(i)).onStateChanged(bottomSheet, state);
            }
        } else {
            startSettlingAnimation(child, state, top, false);
        }
    }

    /**
     * For example, parent 2000, peek 600 and expandedTop 800 give max(1400, 800) = 1400. When
     * fitting contents with a configured peek of 0 or less, collapsed coincides with expanded.
     */
    public void calculateCollapsedOffset() {
        int peek = getEffectivePeekHeight();
        if (fitToContents) {
            if (peekHeight <= 0) {
                collapsedTop = expandedTop;
            } else {
                collapsedTop = Math.max(parentHeight - peek, expandedTop);
            }
        } else {
            collapsedTop = Math.max(parentHeight - peek, expandedTop);
        }
        // A floating sheet with a nonzero state delta also keeps extraBottomInset clear below the
        // peek.
        if (usesFloatingSheet && sheetStateDelta != 0) {
            collapsedTop = Math.max(parentHeight - peek - extraBottomInset, expandedTop);
        }
    }

    /**
     * Subclass hook used on upward flings when half-expanded is skipped. Here it always returns
     * false, so such flings collapse.
     */
    public boolean shouldExpandOnFling(long time, float positionPercentage) {
        return false;
    }

    /**
     * Projects the top 0.1 s ahead and hides when it lands more than half a peek below
     * collapsedTop. For example, collapsedTop 1400, peek 600, top 1500 and yvel 3000 give 1800,
     * and 400/600 > 0.5, so it hides. A yvel of 2000 gives 300/600 and does not hide.
     */
    boolean shouldHide(View child, float yvel) {
        // With skipCollapsed set, every qualifying release hides instead of collapsing.
        if (skipCollapsed) {
            return true;
        }
        if (child.getTop() < collapsedTop) {
            // It should not hide, but collapse.
            return false;
        }
        int peek = getEffectivePeekHeight();
        final float newTop = child.getTop() + yvel * 0.1f;
        return Math.abs(newTop - collapsedTop) / peek > 0.5f;
    }

    public boolean shouldSkipHalfExpanded() {
        return false;
    }

    public boolean shouldAnimateSettle() {
        return true;
    }

    /**
     * Sends the current state to every listener unconditionally. onLayoutChild uses it on the
     * first layout so listeners learn the initial state.
     */
    void dispatchStateChanged() {
        if (viewRef == null) {
            return;
        }
        View bottomSheet = viewRef.get();
        if (bottomSheet == null) {
            return;
        }
        TraceLog.d("TAGGG", state + "callbackStateChanged");
        for (int i = 0; i < bottomSheetCallbacks.size(); i++) {
            ((BottomSheetCallback) bottomSheetCallbacks.get(i)).onStateChanged(bottomSheet, state);
        }
    }

    /**
     * Starts moving the sheet toward top. If movement began, it enters settling and posts
     * SettleRunnable, which sets targetState when the helper finishes. Otherwise it sets
     * targetState immediately.
     */
    void startSettlingAnimation(View child, int targetState, int top, boolean animate) {
        DragHelper helper = viewDragHelper;
        boolean startedSettling = false;
        if (helper != null) {
            if (animate) {
                // An animated hide marks hiding at once and tells listeners the hide has started.
                if (targetState == 5) {
                    startedSettling = helper.settleCapturedViewAt(child.getLeft(), top, true);
                    hiding = true;
                    if (viewRef != null && viewRef.get() != null && !bottomSheetCallbacks.isEmpty()) {
                        for (int i = 0; i < bottomSheetCallbacks.size(); i++) {
                            ((BottomSheetCallback) bottomSheetCallbacks.get(i)).onHideStarted();
                        }
                    }
                } else if (targetState == stableState) {
                    startedSettling = helper.flingCapturedViewAt(child.getLeft(), top, 0);
                } else if (child.getTop() < getExpandedOffset()) {
                    viewDragHelper.setSlideMode(1);
                    startedSettling = viewDragHelper.smoothSlideViewTo(child, child.getLeft(), top);
                } else if (sheetStateDelta == 2) {
                    if (isLowRomVersion()) {
                        startedSettling = viewDragHelper.settleCapturedViewAt(child.getLeft(), top, true);
                    } else {
                        startedSettling = viewDragHelper.flingCapturedViewAt(child.getLeft(), top, 4000);
                    }
                } else if (isLowRomVersion()) {
                    startedSettling = viewDragHelper.settleCapturedViewAt(child.getLeft(), top, true);
                } else {
                    startedSettling = viewDragHelper.flingCapturedViewAt(child.getLeft(), top, 6500);
                }
            } else if (targetState == 5) {
                if (lastStableState == 1) {
                    startedSettling = helper.smoothSlideViewTo(child, child.getLeft(), top);
                } else {
                    helper.setSlideMode(5);
                    startedSettling = Math.abs(top - child.getTop()) > halfExpandedMargin
                            ? viewDragHelper.slideViewToWithDuration(child, child.getLeft(), top, 300)
                            : viewDragHelper.slideViewToWithDuration(child, child.getLeft(), top, 250);
                }
                hiding = true;
                if (viewRef != null && viewRef.get() != null && !bottomSheetCallbacks.isEmpty()) {
                    for (int i = 0; i < bottomSheetCallbacks.size(); i++) {
                        ((BottomSheetCallback) bottomSheetCallbacks.get(i)).onHideStarted();
                    }
                }
            } else if (targetState == stableState) {
                startedSettling = helper.settleViewTo(child, child.getLeft(), top);
            } else if (!skipNextSettle) {
                startedSettling = helper.settleViewTo(child, child.getLeft(), top);
            } else {
                startedSettling = helper.settleViewTo(child, child.getLeft(), top);
                skipNextSettle = false;
            }
        }
        // A single SettleRunnable is reused. If it is already posted, only its target is updated,
        // so a new settle redirects the running one instead of posting twice.
        if (startedSettling) {
            setStateInternal(2);
            if (this.settleRunnable == null) {
                this.settleRunnable = new SettleRunnable(child, targetState);
            }
            if (!this.settleRunnable.isPosted) {
                SettleRunnable runnable = this.settleRunnable;
                runnable.targetState = targetState;
                ViewCompat.postOnAnimation(child, runnable);
                this.settleRunnable.isPosted = true;
            } else {
                this.settleRunnable.targetState = targetState;
            }
        } else {
            setStateInternal(targetState);
        }
    }

    /**
     * Non-floating sheets get an outline extended by the radius below the view, so the bottom
     * corners lie beyond it and only the top corners show rounded. For example, a height of 1000
     * with radius 40 gives a rect to 1040.
     */
    void updateOutline(int top, View view) {
        if (view != null) {
            if (!usesFloatingSheet) {
                view.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        int width = view.getWidth();
                        int height = view.getHeight();
                        if (width > 0 && height > 0) {
                            outline.setRoundRect(0, 0, width, height + outlineRadius, outlineRadius);
                        } else {
                            outline.setRect(0, 0, width, height);
                        }
                    }
                });
            } else {
                // The floating outline height is measured from a top no lower than collapsedTop,
                // less the shadow space.
                final int sheetTop = top > collapsedTop ? collapsedTop : top;
                final int radius = outlineRadius;
                view.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View outlineView, Outline outline) {
                        int width = outlineView.getWidth();
                        outline.setRoundRect(0, 0, width, parentHeight - sheetTop - shadowOffset, radius);
                    }
                });
            }
        }
    }

    /**
     * Subclass hook called with the sheet's top during drags, nested scrolls and layouts. It does
     * nothing here.
     */
    void onSlide(int top, View child) {}

    /**
     * Positive offsets above collapsed are a share of the collapsed-to-expanded range, and
     * negative ones below it are a share of the collapsed-to-bottom range. For example, with
     * collapsed 1400, expanded 800 and parent 2000, a top of 1100 gives 0.5 and a top of 1700
     * gives -0.5.
     */
    void dispatchOnSlide(int top) {
        if (viewRef == null) {
            return;
        }
        View bottomSheet = viewRef.get();
        if (bottomSheet != null && !bottomSheetCallbacks.isEmpty()) {
            float slideDistance;
            float range;
            if (top <= collapsedTop && collapsedTop != getExpandedOffset()) {
                slideDistance = collapsedTop - top;
                range = collapsedTop - getExpandedOffset();
            } else {
                slideDistance = collapsedTop - top;
                range = parentHeight - collapsedTop;
            }
            float slideOffset = slideDistance / range;
            for (int i = 0; i < bottomSheetCallbacks.size(); i++) {
                ((BottomSheetCallback) bottomSheetCallbacks.get(i)).onSlide(bottomSheet, slideOffset, top, parentHeight - top);
            }
        }
    }

    public void setUseShadowMargin(boolean useShadowMargin) {
        this.useShadowMargin = useShadowMargin;
    }

    /**
     * Searches depth-first and returns the first view with nested scrolling enabled, checking a
     * parent before its children. It returns null when none is found.
     */
    View findScrollingChild(View view) {
        if (ViewCompat.isNestedScrollingEnabled(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                View scrollingChild = findScrollingChild(group.getChildAt(i));
                if (scrollingChild != null) {
                    return scrollingChild;
                }
            }
        }
        return null;
    }

    /**
     * Selects the measurement and settle paths meant for ROM versions below 6.0.
     */
    boolean isLowRomVersion() {
        return DisplayUtils.getRomVersion(context) < 6.0f;
    }

    /**
     * Forgets the view and helper so the next onLayoutChild initializes them again for the new
     * params.
     */
    @Override
    public void onAttachedToLayoutParams(CoordinatorLayout.LayoutParams params) {
        super.onAttachedToLayoutParams(params);
        viewRef = null;
        viewDragHelper = null;
    }

    /**
     * Unregisters the scroll listener before dropping references, so the old view tree stops
     * reporting scrolls.
     */
    @Override
    public void onDetachedFromLayoutParams() {
        super.onDetachedFromLayoutParams();
        View scroll = (nestedScrollingChildRef != null) ? nestedScrollingChildRef.get() : null;
        if (scroll != null) {
            scroll.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        }
        viewRef = null;
        viewDragHelper = null;
    }

    /**
     * When fitting contents, this is just expandedTop. Otherwise it is the largest of topOffset,
     * either the child's natural top (with system insets) or insetTop, and expandedTop. On older
     * ROM versions bottomInsetOffset and extraBottomInset also adjust it.
     */
    public int getExpandedOffset() {
        if (isLowRomVersion()) {
            int offset;
            if (fitToContents) {
                offset = expandedTop;
            } else {
                offset = Math.max(Math.max(topOffset + bottomInsetOffset,
                        hasSystemInsets
                                ? parentHeight - childHeight - extraBottomInset + bottomInsetOffset
                                : insetTop), expandedTop);
            }
            return offset;
        }
        // For example, with parent 2000, child 1200, topOffset 0 and expandedTop 800, the result
        // is max(0, 800, 800) = 800.
        return fitToContents
                ? expandedTop
                : Math.max(Math.max(topOffset, hasSystemInsets ? parentHeight - childHeight : insetTop), expandedTop);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent event) {
        // Ignoring the whole gesture here also makes onTouchEvent return false until the next up
        // or cancel clears the flag.
        if (!child.isShown() || !draggable || hiding || (state == 2 && fastSettle)) {
            ignoreEvents = true;
            return false;
        }
        int action = event.getActionMasked();
        // Record the velocity
        if (action == MotionEvent.ACTION_DOWN) {
            resetTouchState();
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchingScrollingChild = false;
                activePointerId = -1;
                // Reset the ignore flag
                if (ignoreEvents) {
                    ignoreEvents = false;
                    return false;
                }
                break;
            // A down on the scrolling child marks that the content, not the sheet, owns the touch.
            // A down outside both the sheet and the scrolling child makes the rest of the gesture
            // ignored.
            case MotionEvent.ACTION_DOWN:
                int initialX = (int) event.getX();
                initialY = (int) event.getY();
                // Only intercept nested scrolling events here if the view not being moved by the
                // drag helper.
                if (state != 2) {
                    View scroll = (nestedScrollingChildRef != null) ? nestedScrollingChildRef.get() : null;
                    if (scroll != null && parent.isPointInChildBounds(scroll, initialX, initialY)) {
                        activePointerId = event.getPointerId(event.getActionIndex());
                        touchingScrollingChild = true;
                    }
                }
                ignoreEvents =
                        activePointerId == -1
                                && !parent.isPointInChildBounds(child, initialX, initialY);
                break;

            default:
                break;
        }
        if (!ignoreEvents && viewDragHelper != null && viewDragHelper.shouldInterceptTouchEvent(event)) {
            return true;
        }
        // We have to handle cases that the drag helper does not capture the bottom sheet because
        // it is not the top most view of its parent. This is not necessary when the touch event is
        // happening over the scrolling content as nested scrolling logic handles that case.
        View scroll = (nestedScrollingChildRef != null) ? nestedScrollingChildRef.get() : null;
        // Intercepts a vertical move beyond the touch slop that is outside the scrolling content,
        // when the helper did not claim it itself.
        return action == MotionEvent.ACTION_MOVE
                && scroll != null
                && !ignoreEvents
                && state != 1
                && !parent.isPointInChildBounds(scroll, (int) event.getX(), (int) event.getY())
                && viewDragHelper != null
                && Math.abs(initialY - event.getY()) > viewDragHelper.getTouchSlop(); // 超过界限时才会将触摸事件拦截
    }

    /**
     * The first call initializes the view reference, insets listener, accessibility and state
     * notification. Every call recomputes offsets from the parent size and moves the child to the
     * current state.
     */
    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        if (ViewCompat.getFitsSystemWindows(parent) && !ViewCompat.getFitsSystemWindows(child)) {
            child.setFitsSystemWindows(true);
        }
        if (viewRef == null) {
            bottomSheetMargin = parent.getResources().getDimensionPixelSize(R.dimen.sheet_margin);
            applyInsetsListener(child);
            viewRef = new WeakReference<>(child);
            updateAccessibilityActions();
            dispatchStateChanged();
            if (ViewCompat.getImportantForAccessibility(child) == View.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
                ViewCompat.setImportantForAccessibility(child, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            }
        }
        if (viewDragHelper == null) {
            viewDragHelper = DragHelper.create(parent, dragCallback);
        }
        // The parent's layout resets the child's position, so the old top is kept to restore it
        // while dragging or settling.
        int savedTop = child.getTop();
        // First let the parent lay it out
        parent.onLayoutChild(child, layoutDirection);
        parentWidth = parent.getWidth();
        parentHeight = parent.getHeight();
        childHeight = child.getHeight();
        if (parentHeight - childHeight < insetTop) {
            if (hasSystemInsets) {
                childHeight = parentHeight;
            } else {
                childHeight = parentHeight - insetTop;
            }
        }
        // expandedTop is where the sheet's bottom meets the parent bottom, less the floating
        // inset, and at least bottomInsetOffset. For example, parent 2000 and child 1200 give 800.
        // Half-expanded and collapsed offsets depend on it, so it is computed first.
        expandedTop = Math.max(bottomInsetOffset, parentHeight - childHeight - extraBottomInset);
        calculateHalfExpandedOffset();
        calculateCollapsedOffset();
        // canExpand is true only when dragging is enabled and there is space between the expanded
        // and collapsed tops.
        for (int i = 0; i < bottomSheetCallbacks.size(); i++) {
            ((BottomSheetCallback) bottomSheetCallbacks.get(i))
                    .onLayoutChild(viewRef.get(), draggable && expandedTop < collapsedTop);
        }
        // Offset the bottom sheet
        if (state == 3) {
            ViewCompat.offsetTopAndBottom(child, getExpandedOffset());
            updateOutline(getExpandedOffset(), child);
        } else if (state == 6) {
            ViewCompat.offsetTopAndBottom(child, halfExpandedTop);
            updateOutline(halfExpandedTop, child);
        } else if (hideable && state == 5) {
            ViewCompat.offsetTopAndBottom(child, parentHeight);
        } else if (state == 4) {
            ViewCompat.offsetTopAndBottom(child, collapsedTop);
            // A sheet laid out collapsed makes collapsed its resting state.
            stableState = 4;
            updateOutline(collapsedTop, child);
        } else if (state == 1 || state == 2) {
            // A moving sheet returns to its pre-layout top. A non-floating sheet above the
            // expanded offset is stretched to the parent bottom.
            ViewCompat.offsetTopAndBottom(child, savedTop - child.getTop());
            if (child.getTop() < getExpandedOffset() && !usesFloatingSheet) {
                child.layout(child.getLeft(), child.getTop(), child.getRight(), parentHeight);
            }
        }
        if (child.getVisibility() == View.VISIBLE) {
            dispatchOnSlide(child.getTop() + (int) child.getTranslationY());
        }
        if (nestedScrollingChildRef == null) {
            nestedScrollingChildRef = new WeakReference<>(findScrollingChild(child));
        }
        View scroll = nestedScrollingChildRef.get();
        if (scroll != null) {
            // Removing before adding keeps a single registration across repeated layouts.
            scroll.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
            scroll.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        }
        return true;
    }

    public int getState() {
        return state;
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed,
                                  int parentHeightMeasureSpec, int heightUsed) {
        // On Android R and later, status bar and (optionally) navigation bar insets are read from
        // the root window insets. Otherwise the previous values stay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && child.getRootWindowInsets() != null) {
            statusBarInset = child.getRootWindowInsets().getInsets(WindowInsets.Type.statusBars()).top;
            navigationBarInset = 0;
            if (useNavigationInset) {
                navigationBarInset = child.getRootWindowInsets().getInsets(WindowInsets.Type.navigationBars()).bottom;
            }
        }
        usesFloatingSheet = isFloatingSheet();
        // A floating sheet reserves shadow plus navigation inset below itself. A docked sheet pads
        // its own bottom by the navigation inset when enabled.
        if (usesFloatingSheet) {
            this.extraBottomInset = shadowOffset + navigationBarInset;
            child.setPadding(0, 0, 0, 0);
        } else {
            this.extraBottomInset = 0;
            child.setPadding(0, 0, 0, applyBottomInset ? navigationBarInset : 0);
        }
        if (child instanceof VCustomRoundRectLayout) {
            this.outlineRadius = ((VCustomRoundRectLayout) child).getSystemRadius();
        }
        calculateWidth();
        calculateMaxHeight();
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        int childWidthMeasureSpec = measureChildWidth(parentWidthMeasureSpec,
                parent.getPaddingLeft() + parent.getPaddingRight() + lp.leftMargin + lp.rightMargin
                        + widthUsed, contentWidth, lp.width);
        int childHeightMeasureSpec = measureChildHeight(parentHeightMeasureSpec,
                parent.getPaddingTop() + parent.getPaddingBottom() + lp.topMargin + lp.bottomMargin
                        + heightUsed, maxHeight, lp.height);
        int childSize = View.MeasureSpec.getSize(childHeightMeasureSpec);
        int parentSize = View.MeasureSpec.getSize(parentHeightMeasureSpec);
        // Keeps at least 30dp free above the sheet without a status bar inset, or 10dp with one.
        // For example, at density 3, parent 2000 and child 1950 give 90 - 50 = 40.
        if (statusBarInset == 0) {
            if (PixelUtils.dp2px(30) + childSize < parentSize) {
                bottomInsetOffset = 0;
            } else {
                bottomInsetOffset = PixelUtils.dp2px(30) - (parentSize - childSize);
            }
        } else if (PixelUtils.dp2px(10) + childSize < parentSize) {
            bottomInsetOffset = 0;
        } else {
            bottomInsetOffset = PixelUtils.dp2px(10) - (parentSize - childSize);
        }
        // Subtracting from the spec lowers its size part by bottomInsetOffset and keeps the mode,
        // as long as the size is at least that large.
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec - bottomInsetOffset);
        return true;
    }

    /**
     * A fling from the tracked scrolling child is consumed unless the sheet is expanded. When
     * expanded, the base Behavior decides, so the content can fling.
     */
    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {
        boolean consumed = false;
        if (canScrollNested()) {
            if (nestedScrollingChildRef != null && target == nestedScrollingChildRef.get()
                    && (state != 3 || super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY))) {
                consumed = true;
            }
        }
        return consumed;
    }

    public boolean isFitToContents() {
        return fitToContents;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int type) {
        if (hiding) {
            return;
        }
        for (int i = 0; i < bottomSheetCallbacks.size(); ++i) {
            ((BottomSheetCallback) bottomSheetCallbacks.get(i)).onCanScrollUpChanged(target.canScrollVertically(-1));
        }
        // Non-touch (type 1) scrolls from a fling only update listeners and never move the sheet.
        if (type == 1) {
            return;
        }
        View scroll = (nestedScrollingChildRef != null) ? nestedScrollingChildRef.get() : null;
        if (canScrollNested() && target != scroll) {
            return;
        }
        int currentTop = child.getTop();
        int newTop = currentTop - dy;
        // A positive dy is the finger moving up. The sheet rises first, and on reaching the
        // expanded offset consumes only the distance needed. For example, top 850, expanded 800
        // and dy 100 consume 50, and the content scrolls the other 50.
        if (dy > 0) { // Upward
            if (fastSettle) {
                return;
            }
            if (newTop < getExpandedOffset()) {
                consumed[1] = currentTop - getExpandedOffset();
                ViewCompat.offsetTopAndBottom(child, -consumed[1]);
                setStateInternal(3);
                childCanScrollUp = target.canScrollVertically(-1);
            } else {
                if (!draggable) {
                    return;
                }
                consumed[1] = dy;
                ViewCompat.offsetTopAndBottom(child, -dy);
                setStateInternal(1);
            }
        } else if (dy < 0 && !target.canScrollVertically(-1)) { // Downward
            if (newTop > collapsedTop && !hideable) {
                if (fastSettle) {
                    return;
                }
                // Restrict based on collapse offset if our Behavior isn't hideable
                consumed[1] = currentTop - collapsedTop;
                ViewCompat.offsetTopAndBottom(child, -consumed[1]);
                setStateInternal(4);
            } else {
                if (!draggable) {
                    return;
                }
                // A resting expanded sheet whose content can scroll up leaves the step to the
                // content.
                if (currentTop == getExpandedOffset() && state == 3 && childCanScrollUp) {
                    return;
                }
                consumed[1] = dy;
                ViewCompat.offsetTopAndBottom(child, -dy);
                setStateInternal(1);
            }
        }
        int top = child.getTop();
        dispatchOnSlide(top);
        onSlide(top, child);
        // Recorded for onStopNestedScroll, which uses the last step's direction to pick the
        // target.
        nestedScrollDy = dy;
        nestedScrollAccepted = true;
    }

    public boolean isHiding() {
        return hiding;
    }

    /**
     * Subclass hook. When true, nested pre-scroll, stop and pre-fling handling are limited to the
     * tracked scrolling child.
     */
    public boolean canScrollNested() {
        return true;
    }

    /**
     * Read on every measure to switch between floating and docked sizing, padding and outlines.
     */
    public boolean isFloatingSheet() {
        return false;
    }

    /**
     * Scroll left unconsumed by the content is ignored, so the sheet moves only in the pre-scroll
     * phase.
     */
    @Override
    public void onNestedScroll(
            CoordinatorLayout coordinatorLayout,
            View child,
            View target,
            int dxConsumed,
            int dyConsumed,
            int dxUnconsumed,
            int dyUnconsumed,
            int type,
            int[] consumed) {}

    /**
     * Changes only the recorded state, with no movement or callbacks. It has no effect until the
     * next layout positions the sheet.
     */
    public void setStateDirectly(int state) {
        if (state == 4
                || state == 3
                || state == 6
                || (hideable && state == 5)) {
            this.state = state;
            stableState = state;
        }
    }

    public void clearPendingStateChange() {
        pendingStateChange = false;
    }

    @Override
    public void onRestoreInstanceState(CoordinatorLayout parent, View child, Parcelable state) {
        // The cast assumes the parcelable came from onSaveInstanceState. States 1 and 2 restore as
        // collapsed because positions are recomputed on layout.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(parent, child, ss.getSuperState());
        restoreSavedState(ss);
        // Intermediate states are restored as collapsed state
        if (ss.state == 1 || ss.state == 2) {
            this.state = 4;
            stableState = 4;
        } else {
            this.state = ss.state;
            stableState = ss.state;
        }
    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, View child) {
        return new SavedState(super.onSaveInstanceState(parent, child), this);
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /**
     * Posted on each animation frame while DragHelper keeps settling, then commits the latest
     * targetState. startSettlingAnimation posts it only when isPosted is false and otherwise just
     * retargets it.
     */
    private class SettleRunnable implements Runnable {
        private boolean isPosted;
        private final View view;
        int targetState;

        SettleRunnable(View view, int targetState) {
            this.view = view;
            this.targetState = targetState;
        }

        @Override
        public void run() {
            DragHelper helper = viewDragHelper;
            if (helper != null && helper.continueSettling(true)) {
                ViewCompat.postOnAnimation(view, this);
            } else {
                setStateInternal(targetState);
            }
            isPosted = false;
        }
    }

    /**
     * The fields are read in exactly the order writeToParcel writes them. Changing one side
     * without the other breaks restoring.
     */
    protected static class SavedState extends AbsSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.ClassLoaderCreator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in, null);
                    }

                    @Override
                    public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                        return new SavedState(in, loader);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
        // 3 EXPANDED, 4 COLLAPSED, 5 HIDDEN, 6 HALF_EXPANDED
        final int state;
        int peekHeight;
        boolean fitToContents;
        boolean hideable;
        boolean skipCollapsed;

        public SavedState(Parcel in, ClassLoader loader) {
            super(in, loader);
            state = in.readInt();
            peekHeight = in.readInt();
            fitToContents = in.readInt() == 1;
            hideable = in.readInt() == 1;
            skipCollapsed = in.readInt() == 1;
        }

        /**
         * Captures all four settings. savedStateFlags decides later which of them are restored.
         */
        public SavedState(Parcelable source, VBottomSheetBehavior<?> behavior) {
            super(source);
            this.state = behavior.state;
            this.peekHeight = behavior.peekHeight;
            this.fitToContents = behavior.fitToContents;
            this.hideable = behavior.hideable;
            this.skipCollapsed = behavior.skipCollapsed;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(state);
            out.writeInt(peekHeight);
            out.writeInt(fitToContents ? 1 : 0);
            out.writeInt(hideable ? 1 : 0);
            out.writeInt(skipCollapsed ? 1 : 0);
        }
    }

    /**
     * Listener registered through addBottomSheetCallback. Every method is called on the thread
     * that delivers layout, touch and scroll events to the behavior.
     */
    public abstract static class BottomSheetCallback {

        /**
         * 托盘的内容区域是否可以向上滚动
         *
         * @param canScrollUp 是否可以向上滚动
         */
        public abstract void onCanScrollUpChanged(boolean canScrollUp);

        /**
         * @param bottomSheet 托盘对象
         * @param canExpand   托盘可拖拽且展开位置高于折叠位置
         */
        public abstract void onLayoutChild(View bottomSheet, boolean canExpand);

        /**
         * 当底部托盘拖拽过程中的位置变化
         *
         * @param bottomSheet 托盘对象
         * @param slideOffset 相对折叠位置的滑动比例
         * @param slideTop 托盘当前的 top
         * @param slideDValue 托盘 top 到父容器底部的距离
         */
        public abstract void onSlide(View bottomSheet, float slideOffset,
                                     int slideTop, int slideDValue);

        /**
         * 托盘开始滑向隐藏位置时回调
         */
        public abstract void onHideStarted();

        /**
         * 当底部托盘状态发生变化时回调
         *
         * @param bottomSheet 托盘对象
         * @param newState 托盘状态：1 拖拽中，2 释放后滑动中，3 EXPANDED，4 COLLAPSED，5 HIDDEN，6 HALF_EXPANDED
         */
        public abstract void onStateChanged(View bottomSheet, int newState);
    }
}
