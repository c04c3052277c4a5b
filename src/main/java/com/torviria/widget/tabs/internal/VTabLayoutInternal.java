/*
 * Implements a horizontally scrolling tab strip. It hosts one SlidingTabIndicator, a LinearLayout
 * of TabView children, and each TabView is bound to a pooled Tab model whose position equals its
 * index in the tabs list. A click runs TabView.performClick, then Tab.select, then selectTab,
 * which scrolls the strip, animates the shared indicator drawable, updates selected state on the
 * views and notifies listeners. When a ViewPager is attached, TabLayoutOnPageChangeListener feeds
 * page offsets into setScrollPosition, which tweens indicator bounds and interpolates title scale,
 * color and vertical offset between two neighbouring tabs. The ViewPager scroll state recorded by
 * updateViewPageScrollState decides which tweens and which TabView.setSelected animations run.
 * Layout passes record tabBottom for indicator placement and, for subtitle strips, may switch
 * between fixed and scrollable mode when titles do not fit.
 */
package com.torviria.widget.tabs.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.util.Pools;
import androidx.core.view.PointerIconCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.core.widget.TextViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.ripple.RippleUtils;
import com.google.android.material.tabs.TabItem;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.CharsetConstants;
import com.torviria.core.utils.ThemeResourceUtils;
import com.torviria.core.utils.VLogger;
import com.torviria.core.utils.HttpClientUtils;
import com.torviria.core.utils.ReflectUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.ThumbnailCache;
import com.torviria.core.utils.ViewDirectionUtils;
import com.torviria.widget.tabs.R;
import com.torviria.widget.tabs.VTabItem;
import com.torviria.widget.tabs.VTabItemStartOverImpl;
import com.torviria.widget.tabs.VTabLayoutButtonStyleUtils;
import com.vivo.widget.hover.HoverEffect;
import com.vivo.widget.hover.scene.SegmentScene;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.scroll.SpringEffectHelper;
import vivo.util.VLog;

/**
 * ViewPager.DecorView makes a ViewPager treat this view as decoration rather than as a page. That
 * matters because onAttachedToWindow sets up the pager implicitly when this view is its direct
 * child.
 */
@ViewPager.DecorView
public class VTabLayoutInternal extends HorizontalScrollView {

	private static final String TAG = "VTabLayoutInternal";
	private static final String LOG_TAG = TAG;
	private static final int DEF_STYLE_RES = R.style.Minelin_Widget_VTabLayout;
	/**
	 * The only reader is updateOrRecreateIndicatorAnimation. It adds an 80 ms start delay to the
	 * next newly created indicator animation and then sets the flag back to false. Because the
	 * field is static, one instance setting it affects whichever instance animates next.
	 */
	public static boolean isCustomStyle = false;

	/**
	 * Used by getDefaultHeight when no tab combines an icon with text, or when labels are inline.
	 * onMeasure passes the value through ThumbnailCache.dp2Px, and setDefaultHeight overwrites it
	 * at runtime.
	 */
	private int DEFAULT_HEIGHT = 48;

	@Retention(RetentionPolicy.SOURCE)
	@IntDef(value = {INDICATOR_ANIMATION_MODE_LINEAR, INDICATOR_ANIMATION_MODE_ELASTIC})
	public @interface TabIndicatorAnimationMode {
	}

	/**
	 * Default indicator animation mode. In this mode, the right and left edges of the Indicator
	 * move at a constant rate.
	 */
	public static final int INDICATOR_ANIMATION_MODE_LINEAR = 0;

	/**
	 * Elastic indicator animation mode. In this mode, the right and left edges of the Indicator
	 * do NOT move at a constant rate.
	 */
	public static final int INDICATOR_ANIMATION_MODE_ELASTIC = 1;

	/**
	 * Tab Indicator gravities
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef(
			value = {
					INDICATOR_GRAVITY_BOTTOM,
					INDICATOR_GRAVITY_CENTER,
					INDICATOR_GRAVITY_TOP,
					INDICATOR_GRAVITY_STRETCH
			})
	public @interface TabIndicatorGravity {
	}

	/**
	 * Place the indicator at the bottom of the view.
	 */
	public static final int INDICATOR_GRAVITY_BOTTOM = 0;

	/**
	 * Place the indicator in the center of the view.
	 */
	public static final int INDICATOR_GRAVITY_CENTER = 1;

	/**
	 * Place the indicator at the top of the view.
	 */
	public static final int INDICATOR_GRAVITY_TOP = 2;

	/**
	 * Stretch the indicator's height to match the height of the tab.
	 */
	public static final int INDICATOR_GRAVITY_STRETCH = 3;

	/**
	 * Tab Gravity Modes
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef(
			value = {GRAVITY_FILL, GRAVITY_CENTER, GRAVITY_START}
	)
	public @interface TabGravity {
	}

	/**
	 * Tab Label Visibilities
	 */
	@IntDef(
			value = {TAB_LABEL_VISIBILITY_LABELED, TAB_LABEL_VISIBILITY_UNLABELED}
	)
	public @interface LabelVisibility {
	}

	/**
	 * Show the text and icon of each tab.
	 */
	public static final int TAB_LABEL_VISIBILITY_LABELED = 1;

	/**
	 * Hide the text of each tab.
	 */
	public static final int TAB_LABEL_VISIBILITY_UNLABELED = 0;

	/**
	 * applyModeAndGravity honours these gravities with two fallbacks. GRAVITY_FILL becomes START
	 * in scrollable mode, and GRAVITY_START becomes centered in fixed and auto modes.
	 */
	public static final int GRAVITY_CENTER = 1;

	public static final int GRAVITY_START = 2;

	public static final int GRAVITY_FILL = 0;

	/**
	 * In SCROLLABLE and AUTO, getTabMinWidth returns scrollableTabMinWidth and
	 * calculateScrollXForTab computes a nonzero scroll. In FIXED, the scroll target is always 0.
	 */
	public static final int MODE_SCROLLABLE = 0;

	public static final int MODE_FIXED = 1;

	/**
	 * TabLayout Modes
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef(
			value = {MODE_SCROLLABLE, MODE_FIXED, MODE_AUTO}
	)
	public @interface Mode {
	}

	/**
	 * AUTO follows the scrollable rules for strip padding, tab minimum width and scrolling, but it
	 * is centered like FIXED. SlidingTabIndicator.onMeasure also equalizes tab widths in this
	 * mode.
	 */
	public static final int MODE_AUTO = 2;

	/**
	 * 一些常量
	 */
	static final int DEFAULT_GAP_TEXT_ICON = 8;
	/**
	 * Matches the -1 default used when vtabMinWidth is read, so getTabMinWidth can tell whether a
	 * minimum width was set.
	 */
	private static final int INVALID_WIDTH = -1;
	/**
	 * Duration in milliseconds for the one-shot title color animator and the subtitle offset
	 * animator.
	 */
	private static final int ANIMATION_DURATION = 300;
	/**
	 * getDefaultHeight picks this when at least one tab has an icon and non-empty text and
	 * inlineLabel is false.
	 */
	private static final int DEFAULT_HEIGHT_WITH_TEXT_ICON = 72;
	/**
	 * Converted with ThumbnailCache.dp2Px and doubled as a side margin. Equal-width tabs must fit
	 * inside the strip width minus that margin.
	 */
	static final int FIXED_WRAP_GUTTER_MIN = 16;
	/**
	 * When no maximum tab width was requested, onMeasure sets tabMaxWidth to the width spec minus
	 * this value after conversion.
	 */
	private static final int TAB_MIN_WIDTH_MARGIN = 56;
	/**
	 * animateToTab caps its distance-based duration at this many milliseconds.
	 */
	private static final int TAB_SCROLL_ANIMATION_DURATION_MAX = 1000;
	/**
	 * mTabLayoutArea holds one of these. Title scaling, subtitle translation and the
	 * tabBottom-based indicator placement run only for DEMESTIC, and animateChildTextPosition
	 * returns early for OVERSEAS.
	 */
	protected static final int AREA_TABLAYOUT_DEMESTIC = 100;
	protected static final int AREA_TABLAYOUT_OVERSEAS = 200;
	/**
	 * With TITLE, calculateMaxScrollX includes the scale offset and setHoverEffect accepts a hover
	 * effect. With SUBTITLE, initTabTransYParams sets offsets and TabView.onLayout runs the fit
	 * check that may switch modes.
	 */
	public static final int TYPE_TABLAYOUT_TITLE = 10;
	public static final int TYPE_TABLAYOUT_SUBTITLE = 11;

	/**
	 * The invariant is tabs.get(i).getPosition() == i. configureTab and removeTabAt renumber every
	 * later tab after an insert or removal.
	 */
	private final ArrayList<Tab> tabs = new ArrayList<>();
	/**
	 * Null when nothing is selected, in which case getSelectedTabPosition reports -1.
	 * removeAllTabs clears it without dispatching onTabUnselected.
	 */
	private Tab selectedTab;
	/**
	 * One drawable is shared by the whole strip. The indicator interpolator writes its left and
	 * right bounds, while draw() rewrites top and bottom from the gravity. Setting left and right
	 * to -1 gives it zero width, so draw() skips it.
	 */
	Drawable tabSelectedIndicator = new GradientDrawable();
	/**
	 * Zero means untinted, and SlidingTabIndicator.draw then clears any tint. Any other value is
	 * applied as a tint on each draw.
	 */
	protected int tabSelectedIndicatorColor = 0;
	protected int mDefaultIndicatorColor;
	int tabIndicatorAnimationMode;
	@TabIndicatorGravity
	int tabIndicatorGravity;
	/**
	 * -1 means the height comes from the drawable's intrinsic height. A negative bounds height is
	 * replaced the same way in draw().
	 */
	protected int tabIndicatorHeight;
	@Mode
	int mode;
	@TabGravity
	int tabGravity;
	protected int mTabLayoutArea;
	protected int mSelectColor;
	protected int mNormalColor;
	protected int mTabLayoutType;
	boolean inlineLabel;
	boolean tabIndicatorFullWidth;
	int tabPaddingStart;
	int tabPaddingTop;
	int tabPaddingEnd;
	int tabPaddingBottom;
	@StyleRes
	int tabTextAppearance;
	float tabTextSize;
	float tabTextMultiLineSize;
	/**
	 * Read as a pair. mSelectSize / mNormalSize is the scale that a selected title reaches in the
	 * tweens, in getScaleOffsetWidth and in the indicator's measure pass. A ratio of 1 disables
	 * the width adjustments.
	 */
	public float mNormalSize;
	public float mSelectSize;
	ColorStateList tabTextColors;
	ColorStateList tabIconTint;
	PorterDuff.Mode tabIconTintMode;
	ColorStateList tabRippleColorStateList;
	protected int tabIndicatorAnimationDuration;
	/**
	 * Starts unbounded. Every onMeasure whose width mode is not UNSPECIFIED recomputes it, and
	 * TabView.onMeasure uses it as an AT_MOST cap.
	 */
	int tabMaxWidth = Integer.MAX_VALUE;
	/**
	 * Zero means TabView gets no base background. When non-zero, the drawable is drawn by this
	 * view's onDraw rather than by the TabView.
	 */
	final int tabBackgroundResId;
	boolean unboundedRipple;

	/**
	 * The same listener object is reused across setupWithViewPager calls and is reset each time,
	 * so scroll state from an earlier pager does not carry over.
	 */
	private TabLayoutOnPageChangeListener pageChangeListener;
	private AdapterChangeListener adapterChangeListener;
	private BaseOnTabSelectedListener currentVpSelectedListener;
	ViewPager viewPager;
	private PagerAdapter pagerAdapter;
	private DataSetObserver pagerAdapterObserver;
	private final ArrayList<BaseOnTabSelectedListener> selectedListeners = new ArrayList<>();
	private ValueAnimator scrollAnimator;
	private BaseOnTabSelectedListener selectedListener;
	/**
	 * True only when onAttachedToWindow found a ViewPager parent. onDetachedFromWindow undoes the
	 * setup in that case alone, so pagers attached explicitly stay wired.
	 */
	private boolean setupViewPagerImplicitly;
	@Nullable
	private TabIndicatorBounds tabIndicatorInterpolator;
	/**
	 * Holds up to 12 recycled TabViews for this instance. removeTabViewAt resets each view before
	 * releasing it, and createTabView takes from the pool first.
	 */
	@NonNull
	private final Pools.Pool<TabView> tabViewPool;
	/**
	 * A synchronized pool of up to 16 Tab objects. Being static, it is shared by every instance,
	 * and tabs are reset before release so no parent or view link survives.
	 */
	private static final Pools.Pool<Tab> tabPool = new Pools.SynchronizedPool<>(16);
	protected int tabTextOffsetY;
	protected int tabOffsetY;
	/**
	 * When true, a layout pass leaves a running indicator animation alone instead of re-targeting
	 * it at the re-laid-out views.
	 */
	protected boolean skipInLayout;
	/**
	 * A one-shot flag. TabView.update consumes it when it adds the next custom view with explicit
	 * layout params (full width in button style, otherwise wrap content) and clears it right
	 * after.
	 */
	protected boolean isUseVivoCustom;
	/**
	 * Changed only through updateViewPageScrollState. The pair of current and previous state
	 * decides whether page-driven tweens or one-shot selection animations run.
	 */
	private int mViewPagerScrollState;
	private int mViewPagerPreviousScrollState;
	/**
	 * Eases the title color animator and the subtitle offset animator. Its control points are
	 * (0.68, 0.6) and (0.2, 1.0).
	 */
	private final Interpolator mTextInterpolator;
	/**
	 * Drives the scroll and indicator animators when RomVersionUtils reports 14 or higher.
	 * Otherwise those animators use FAST_OUT_SLOW_IN_INTERPOLATOR.
	 */
	private final Interpolator mTabSrollInterpolator;
	protected int mCurrentOrientation;
	/**
	 * Stays -1 until a TabView layout records the bottom of its title, or of its icon. Each
	 * TabView layout overwrites it, so the last tab laid out wins. Bottom-gravity drawing uses it
	 * only in the domestic area.
	 */
	private int tabBottom;
	/**
	 * Read once in the constructor. It gates the verbose logs written by the page change listener.
	 */
	private final boolean mLoggable;
	/**
	 * When set, populateFromPagerAdapter asks it to configure each new tab instead of using the
	 * adapter's page title.
	 */
	private TabConfigurationStrategy mTabConfigurationStrategy;
	protected boolean mIsGlobalTheme;
	/**
	 * Lower bound for the strip's end padding in scrollable and auto modes, so trailing content is
	 * never covered by less than this amount.
	 */
	private int mTabLayoutPaddingEndWithIcon;
	/**
	 * TabView.performClick sets it back to true. When false, animateToTab jumps instead of
	 * animating and TabView.setSelected skips its one-shot animations.
	 */
	private boolean mEnableTabAnim;

	/**
	 * 应用指针悬停效果
	 */
	private final ViewTreeObserver.OnScrollChangedListener mScrollChangeListener;
	/**
	 * Posted with a 1000 ms delay by rebuildHoverEffect. Repeated size changes and detaches
	 * therefore collapse into one buildHoverEffect call.
	 */
	private final Runnable buildHoverRun;
	/**
	 * Set only through setHoverEffect for title-type strips. While it is null, every hover method
	 * returns without doing anything.
	 */
	private HoverEffect mHoverEffect;

	/**
	 * 按钮效果相关代码
	 */
	protected boolean mShowButtonStyle;

	/**
	 * 动态处理滚动模式
	 */
	private boolean mCanScroll;
	/**
	 * When true, spring overscroll stays off. Otherwise onLayout enables it only while the strip
	 * is wider than this view.
	 */
	private boolean mDisableSpringkit;
	/**
	 * Main-looper handler. The scroll listener uses it to coalesce hover target updates into one
	 * doScrollChanged run after scrolling pauses for 17 ms.
	 */
	private Handler mainHandler;
	private Runnable doScrollChanged;
	/**
	 * Tri-state: null means never requested. Only disableColorInverse sets it to TRUE, after which
	 * every draw path clears the canvas night mode.
	 */
	private Boolean disableColorInverse;
	/**
	 * Translations for subtitle titles in the selected and unselected states. They stay 0 unless
	 * initTabTransYParams runs for a subtitle strip.
	 */
	private int mSubTitleSelectTabTransY;
	private int mSubTitleUnSelectTabTransY;
	/**
	 * Records that dynamicSetTabModeAndScroll switched FIXED to SCROLLABLE. Only then will it
	 * switch back to FIXED.
	 */
	private boolean mHasModifyTabMode;
	protected final TabPaddingHelper attrHelper;
	private ArgbEvaluator mArgbEvaluator;

	/**
	 * Requested start and end insets for the strip content. applyModeAndGravity and the
	 * setContentInset methods turn them into strip padding that depends on the mode.
	 */
	private int contentInsetStart;
	private int contentInsetEnd;
	protected int defaultContentInsetStart;
	protected int defaultContentInsetEnd;
	/**
	 * Stays -1 unless vtabMinWidth was set, in which case it overrides the mode-based minimum in
	 * getTabMinWidth.
	 */
	private final int requestedTabMinWidth;
	private int requestedTabMaxWidth;
	private final int scrollableTabMinWidth;
	/**
	 * Written after each setScrollPosition through the protected five-argument overload, so
	 * callers can tell page-driven scrolling from other scrolling.
	 */
	protected boolean isPageScroll;
	/**
	 * Kept for TabView.onInitializeAccessibilityNodeInfo, which swaps in this action on unselected
	 * tabs when a label or command was supplied.
	 */
	private AccessibilityViewCommand mAccessibilityCommand;
	private AccessibilityNodeInfoCompat.AccessibilityActionCompat mReplacedAccessibilityAction;
	private CharSequence mAccessibilityLabel;
	/**
	 * The single direct child of this scroll view. onMeasure relies on there being exactly one
	 * child when it sets a minimum height and re-measures to fill.
	 */
	final SlidingTabIndicator slidingTabIndicator;

	public VTabLayoutInternal(Context context) {
		this(context, (AttributeSet) null);
	}

	public VTabLayoutInternal(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VTabLayoutInternal(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}

	public VTabLayoutInternal(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.DEFAULT_HEIGHT = 48;
		this.tabSelectedIndicatorColor = 0;
		this.tabIndicatorHeight = -1;
		// Keeps up to 12 detached TabViews for reuse by createTabView.
		this.tabViewPool = new Pools.SimplePool<>(12);
		this.tabBottom = -1;
		// tabOffsetY shifts both the recorded tabBottom and the center-gravity indicator
		// vertically.
		this.tabOffsetY = HttpClientUtils.dp2Px(0.0F);
		this.tabTextOffsetY = HttpClientUtils.dp2Px(-1.5F);
		this.skipInLayout = false;
		this.isUseVivoCustom = false;
		this.mViewPagerScrollState = 0;
		this.mViewPagerPreviousScrollState = 0;
		// Both are cubic paths ending at (1, 1). The text curve eases color and offset changes,
		// and the scroll curve is used on RomVersionUtils 14 and higher.
		this.mTextInterpolator = PathInterpolatorCompat.create(0.68F, 0.6F, 0.2F, 1.0F);
		this.mTabSrollInterpolator = PathInterpolatorCompat.create(0.28F, 0.4F, 0.2F, 1.0F);
		this.mLoggable = VLog.isLoggable(TAG, 3);
		this.mEnableTabAnim = true;
		this.mCanScroll = false;
		this.mDisableSpringkit = false;
		this.mTabLayoutType = TYPE_TABLAYOUT_TITLE;
		this.mSubTitleSelectTabTransY = 0;
		this.mSubTitleUnSelectTabTransY = 0;
		this.mTabLayoutPaddingEndWithIcon = 0;
		this.mIsGlobalTheme = false;
		this.disableColorInverse = null;
		this.attrHelper = new TabPaddingHelper(this);
		this.mTabLayoutArea = 100;
		this.mShowButtonStyle = false;
		// The Runnable is kept in a field so removeCallbacks can cancel a pending rebuild before
		// posting a new one.
		this.buildHoverRun = new Runnable() {
			@Override
			public void run() {
				VTabLayoutInternal.this.buildHoverEffect();
			}
		};
		this.mainHandler = new Handler(Looper.getMainLooper());
		this.doScrollChanged = new Runnable() {
			@Override
			public void run() {
				VTabLayoutInternal.this.onScrollChanged();
			}
		};
		// Each scroll event resets the hover pointer and replaces any pending doScrollChanged
		// post. Target positions are therefore refreshed once, 17 ms after the last scroll event.
		this.mScrollChangeListener = new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				if (CharsetConstants.isHoverSupported() && mHoverEffect != null) {
					mHoverEffect.resetPointer(false);
					mainHandler.removeCallbacks(doScrollChanged);
					mainHandler.postDelayed(doScrollChanged, 17);
				}
			}
		};
		Context viewContext = this.getContext();
		mIsGlobalTheme = ThemeResourceUtils.isGlobalTheme(viewContext);
		mArgbEvaluator = new ArgbEvaluator();
		// Tab strips show no scrollbar. Overscroll feedback comes from setSpringEffect instead.
		this.setHorizontalScrollBarEnabled(false);
		this.slidingTabIndicator = new VTabLayoutInternal.SlidingTabIndicator(viewContext);
		// super.addView bypasses the overridden addView methods, which accept only TabItem. Index
		// 0 makes the strip the only child that onMeasure expects.
		super.addView(this.slidingTabIndicator, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Falls back to DEF_STYLE_RES when no positive defStyleRes is given, so the vtab*
		// attributes always have style defaults.
		TypedArray a = viewContext.obtainStyledAttributes(attrs, R.styleable.VDesignTabLayout, defStyleAttr,
				defStyleRes > 0 ? defStyleRes : DEF_STYLE_RES);
		this.setSelectedTabIndicator(a.getDrawable(R.styleable.VDesignTabLayout_vtabIndicator));
		int titleTextColor = a.getColor(R.styleable.VDesignTabLayout_vtabIndicatorColor, Color.TRANSPARENT);
		// 使用默认颜色时，改用主题色
		int color = ThumbnailCache.getColor(viewContext, R.color.torviria_vtablayout_item_indicator_color_rom13_0);
		// If the attribute color equals the library's default indicator color, the app's accent
		// color is used instead. A global theme then overrides both with the theme's title button
		// color.
		if (color == titleTextColor) {
			titleTextColor = VThemeIconUtils.getAccentColor(viewContext);
		}
		if (mIsGlobalTheme) {
			titleTextColor = ThumbnailCache.getColor(viewContext,
					ThemeResourceUtils.getIdentifier(viewContext, "title_btn_text_defualt_normal_light", "color", "vivo"));
		}
		this.mDefaultIndicatorColor = titleTextColor;
		this.setSelectedTabIndicatorColor(titleTextColor);
		this.tabIndicatorHeight = a.getDimensionPixelSize(R.styleable.VDesignTabLayout_vtabIndicatorHeight, -1);
		// A positive configured height becomes the RomVersionUtils 14 dimension. -1 is left alone,
		// and setSelectedIndicatorHeight then gives the bounds a negative height that draw()
		// replaces with the intrinsic height.
		if (this.tabIndicatorHeight > 0 && RomVersionUtils.getRomVersion(viewContext) >= 14.0f) {
			this.tabIndicatorHeight = ThumbnailCache.getDimensionPixelSize(viewContext, R.dimen.torviria_vtablayout_item_indicator_height_rom14_0);
		}
		this.slidingTabIndicator.setSelectedIndicatorHeight(this.tabIndicatorHeight);
		// Gravity and animation mode must be set before setTabIndicatorFullWidth, because that
		// call positions the indicator through the interpolator that the animation mode creates.
		this.setSelectedTabIndicatorGravity(a.getInt(R.styleable.VDesignTabLayout_vtabIndicatorGravity, 0));
		this.setTabIndicatorAnimationMode(a.getInt(R.styleable.VDesignTabLayout_vtabIndicatorAnimationMode, 0));
		this.setTabIndicatorFullWidth(a.getBoolean(R.styleable.VDesignTabLayout_vtabIndicatorFullWidth, true));
		// Each side falls back to vtabPadding when its own attribute is missing. For example,
		// vtabPadding 12 with vtabPaddingStart 20 gives start 20 and the other sides 12.
		int tabPadding = a.getDimensionPixelSize(R.styleable.VDesignTabLayout_vtabPadding, 0);
		this.tabPaddingStart = a.getDimensionPixelSize(R.styleable.VDesignTabLayout_vtabPaddingStart, tabPadding);
		this.tabPaddingTop = a.getDimensionPixelSize(R.styleable.VDesignTabLayout_vtabPaddingTop, tabPadding);
		this.tabPaddingEnd = a.getDimensionPixelSize(R.styleable.VDesignTabLayout_vtabPaddingEnd, tabPadding);
		this.tabPaddingBottom = a.getDimensionPixelSize(R.styleable.VDesignTabLayout_vtabPaddingBottom, tabPadding);
		this.tabTextAppearance = a.getResourceId(R.styleable.VDesignTabLayout_vtabTextAppearance, -1);
		int selectedTabTextAppearance;
		// mSelectColor and mNormalColor feed every page-driven color tween, so they are derived
		// here alongside the list. They stay 0 when vtabTextColor is absent.
		if (a.hasValue(R.styleable.VDesignTabLayout_vtabTextColor)) {
			selectedTabTextAppearance = R.styleable.VDesignTabLayout_vtabTextColor;
			if (mIsGlobalTheme) {
				mSelectColor = ThumbnailCache.getColor(viewContext,
						ThemeResourceUtils.getIdentifier(viewContext, "text_menu_color", "color", "vivo"));
				mNormalColor = ThumbnailCache.getColor(viewContext,
						ThemeResourceUtils.getIdentifier(viewContext, "minelin_tmbsel_text_color_light", "color", "vivo"));
				this.tabTextColors = createColorStateList(mNormalColor, mSelectColor);
			} else {
				// Reads the selected and default colors from the list. A normal color equal to the
				// 13.0 default is replaced by the 15.0 normal color, and the list is rebuilt to
				// match.
				mSelectColor = (this.tabTextColors = a.getColorStateList(selectedTabTextAppearance)).getColorForState(SELECTED_STATE_SET, ThumbnailCache.getColor(viewContext, R.color.torviria_vtablayout_item_select_color_rom13_0));
				mNormalColor = this.tabTextColors.getColorForState(EMPTY_STATE_SET, ThumbnailCache.getColor(viewContext, R.color.torviria_vtablayout_item_normal_color_rom13_0));
				if (mNormalColor == ThumbnailCache.getColor(viewContext, R.color.torviria_vtablayout_item_normal_color_rom13_0)) {
					mNormalColor = ThumbnailCache.getColor(viewContext, R.color.torviria_vtablayout_item_normal_color_rom15_0);
					this.tabTextColors = createColorStateList(mNormalColor, mSelectColor);
				}
			}
		}

		// The list is rebuilt from its current default color and the explicit selected color. It
		// reads tabTextColors as set by the branch above.
		if (a.hasValue(R.styleable.VDesignTabLayout_vtabSelectedTextColor)) {
			selectedTabTextAppearance = a.getColor(R.styleable.VDesignTabLayout_vtabSelectedTextColor, 0);
			this.tabTextColors = createColorStateList(this.tabTextColors.getDefaultColor(), selectedTabTextAppearance);
		}

		this.tabIconTint = a.getColorStateList(R.styleable.VDesignTabLayout_vtabIconTint);
		// Unknown or missing values, including the -1 default, map to null. updateTextAndIcon then
		// leaves the icon's tint mode unchanged.
		this.tabIconTintMode = parseTintMode(a.getInt(R.styleable.VDesignTabLayout_vtabIconTintMode, -1), (PorterDuff.Mode) null);
		this.tabRippleColorStateList = a.getColorStateList(R.styleable.VDesignTabLayout_vtabRippleColor);
		this.tabIndicatorAnimationDuration = a.getInt(R.styleable.VDesignTabLayout_vtabIndicatorAnimationDuration, 300);
		this.requestedTabMinWidth = a.getDimensionPixelSize(R.styleable.VDesignTabLayout_vtabMinWidth, -1);
		this.requestedTabMaxWidth = a.getDimensionPixelSize(R.styleable.VDesignTabLayout_vtabMaxWidth, -1);
		this.tabBackgroundResId = a.getResourceId(R.styleable.VDesignTabLayout_vtabBackground, 0);
		this.defaultContentInsetStart = a.getDimensionPixelSize(R.styleable.VDesignTabLayout_vtabContentStart, 0);
		this.contentInsetStart = this.defaultContentInsetStart;
		// Defaults to 1, MODE_FIXED. tabGravity defaults to GRAVITY_FILL, and that pair gives
		// every tab equal weight.
		this.mode = a.getInt(R.styleable.VDesignTabLayout_vtabMode, 1);
		this.tabGravity = a.getInt(R.styleable.VDesignTabLayout_vtabGravity, GRAVITY_FILL);
		this.inlineLabel = a.getBoolean(R.styleable.VDesignTabLayout_vtabInlineLabel, false);
		this.unboundedRipple = a.getBoolean(R.styleable.VDesignTabLayout_vtabUnboundedRipple, false);
		// The TypedArray must be recycled after its last read. Every value used below it has
		// already been copied into fields.
		a.recycle();
		this.scrollableTabMinWidth = ThumbnailCache.getDimensionPixelSize(viewContext, R.dimen.torviria_vtablayout_tab_scrollable_min_width);
		// Applies the strip padding and gravity derived from the mode. attrHelper then processes
		// its own attributes from the same attribute set.
		this.applyModeAndGravity();
		this.attrHelper.applyAttributes(viewContext, attrs, defStyleAttr, defStyleRes);
		// Spring overscroll starts on. Each onLayout re-evaluates it against the width overflow
		// and mDisableSpringkit.
		this.setSpringEffect(true);
	}

	/**
	 * Debounces hover rebuilds. Each call cancels any pending buildHoverRun and schedules a new
	 * one 1000 ms later.
	 */
	private void rebuildHoverEffect() {
		if (CharsetConstants.isHoverSupported() && mHoverEffect != null) {
			removeCallbacks(buildHoverRun);
			postDelayed(buildHoverRun, 1000);
		}
	}

	/**
	 * Registers every tab child whose size is at least 1 dp in both dimensions as a segment hover
	 * target, with sizes passed in dp. Earlier targets under the strip are cleared first, so
	 * repeated builds do not pile up. For example, a 1 px wide child at density 3.0 rounds to 0 dp
	 * and is skipped.
	 */
	private void buildHoverEffect() {
		if (CharsetConstants.isHoverSupported() && mHoverEffect != null) {
			int childCount = slidingTabIndicator.getChildCount();
			List<View> views = new ArrayList<View>();
			List<Integer> widthList = new ArrayList<Integer>();
			List<Integer> heightList = new ArrayList<Integer>();
			for (int i = 0; i < childCount; i++) {
				View view = slidingTabIndicator.getChildAt(i);
				int widthDp = px2dp(view.getWidth());
				int heightDp = px2dp(view.getHeight());
				if (widthDp < 1 || heightDp < 1) {
					continue;
				}
				views.add(view);
				widthList.add(widthDp);
				heightList.add(heightDp);
				//适配 2.0 系统指针样式
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					view.setPointerIcon(PointerIcon.getSystemIcon(getContext(), PointerIcon.TYPE_ARROW));
				}
			}
			VLogger.info(TAG, "buildHoverEffect(), childCount:" + childCount);
			mHoverEffect.clearTargetsByParent(slidingTabIndicator);
			mHoverEffect.addHoverTargets(views, slidingTabIndicator, new SegmentScene(), widthList, heightList, 8);
			mHoverEffect.updateTargetsPosition(slidingTabIndicator);
			mHoverEffect.forbidTargetAnim(slidingTabIndicator, true);
		}
	}

	/**
	 * Uses the system display density, not this view's context. For example, 300 px at density 3.0
	 * gives 100, and 1 px gives 0 because of rounding.
	 */
	private int px2dp(int value) {
		return Math.round(value / Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * Copies text, icon, custom layout and content description from a TabItem placeholder into a
	 * new Tab. It then appends the Tab through addTab, which selects it if it is the first.
	 */
	private void addTabFromItemView(TabItem item) {
		VTabLayoutInternal.Tab tab = this.newTab();
		if (item.text != null) {
			tab.setText(item.text);
		}

		if (item.icon != null) {
			tab.setIcon(item.icon);
		}

		if (item.customLayout != 0) {
			tab.setCustomView(item.customLayout);
		}

		if (!TextUtils.isEmpty(item.getContentDescription())) {
			tab.setContentDescription(item.getContentDescription());
		}

		this.addTab(tab);
	}

	/**
	 * Pooled views may still be selected or activated from earlier use, so both flags are cleared.
	 * The insert index is the position that configureTab just assigned.
	 */
	private void addTabView(VTabLayoutInternal.Tab tab) {
		VTabLayoutInternal.TabView tabView = tab.view;
		tabView.setSelected(false);
		tabView.setActivated(false);
		this.slidingTabIndicator.addView(tabView, tab.getPosition(), this.createLayoutParamsForTabs());
	}

	/**
	 * Every addView override funnels here. Anything other than a TabItem throws, and a TabItem
	 * itself is never attached; it only becomes a Tab.
	 */
	private void addViewInternal(View child) {
		if (child instanceof TabItem) {
			this.addTabFromItemView((TabItem) child);
		} else {
			throw new IllegalArgumentException("Only TabItem instances can be added to TabLayout");
		}
	}

	/**
	 * 选中项的字体颜色动画，通过颜色渐变来实现的
	 */
	private void animateChildTextColor(final TextView child, final boolean selected) {
		// Empty titles are not animated, and their selected flag is left unchanged.
		if (TextUtils.isEmpty(child.getText())) {
			return;
		}
		// Selecting runs from the normal color to the selected color, and deselecting runs the
		// reverse. Both endpoints are captured for the check in the update listener.
		final int begin = selected ? mNormalColor : mSelectColor;
		final int end = selected ? mSelectColor : mNormalColor;
		final ValueAnimator animator = ValueAnimator.ofInt(begin, end);
		animator.setDuration(ANIMATION_DURATION);
		animator.setEvaluator(new ArgbEvaluator());
		animator.setInterpolator(mTextInterpolator);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// If mNormalColor or mSelectColor changed while the animation ran, it cancels and
				// restarts from the new endpoints. The title therefore never settles on a stale
				// color.
				if (begin != (selected ? mNormalColor : mSelectColor) || end != (selected ? mSelectColor : mNormalColor)) {
					animator.cancel();
					animateChildTextColor(child, selected);
					return;
				}
				int value = (int) animation.getAnimatedValue();
				child.setTextColor(value);
			}
		});
		// The TextView's own selected flag is set only once the color animation ends.
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				child.setSelected(selected);
			}
		});
		animator.start();
	}

	/**
	 * 选中与不选中时，副标题的Y坐标变换
	 */
	private void animateChildTextPosition(final View child, final boolean selected) {
		// Overseas strips keep subtitle titles at their layout position.
		if (mTabLayoutArea == AREA_TABLAYOUT_OVERSEAS) {
			//海外不做此处理
			return;
		}
		// For example, in a fixed subtitle strip the selected offset is minus the value
		// HttpClientUtils.dp2Px gives for 1.0 and the unselected offset is 0. Selecting animates
		// from 0 to that negative value.
		float begin = selected ? mSubTitleUnSelectTabTransY : mSubTitleSelectTabTransY;
		float end = selected ? mSubTitleSelectTabTransY : mSubTitleUnSelectTabTransY;
		final ValueAnimator animator = ValueAnimator.ofFloat(begin, end);
		animator.setDuration(ANIMATION_DURATION);
		animator.setInterpolator(mTextInterpolator);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float transY = (float) animation.getAnimatedValue();
				child.setTranslationY(transY);
			}
		});
		animator.start();
	}

	/**
	 * Interpolates a tab's title color and, in the domestic area, its vertical offset. A fraction
	 * of 0 means unselected and 1 means selected. For example, with a selected offset of -3 px and
	 * an unselected offset of 0, fraction 0.5 gives -1.5 px. The default title is moved when
	 * present; otherwise the custom view moves while its title is recolored.
	 */
	private void animateTabViewPosition(View child, float fraction, final int startColor, final int endColor) {
		if (!(child instanceof VTabLayoutInternal.TabView)) {
			return;
		}
		VTabLayoutInternal.TabView tabView = (VTabLayoutInternal.TabView) child;
		float transY = mSubTitleSelectTabTransY - mSubTitleUnSelectTabTransY;
		int color = (int) mArgbEvaluator.evaluate(fraction, startColor, endColor);
		float positionY = transY * fraction + mSubTitleUnSelectTabTransY;
		if (null != tabView.textView) {
			if (mTabLayoutArea == AREA_TABLAYOUT_DEMESTIC) {
				tabView.textView.setTranslationY(positionY);
			}
			tabView.textView.setTextColor(color);
		} else if (null != tabView.customView && null != tabView.customTextView) {
			if (mTabLayoutArea == AREA_TABLAYOUT_DEMESTIC) {
				tabView.customView.setTranslationY(positionY);
			}
			tabView.customTextView.setTextColor(color);
		}
	}

	/**
	 * 文字大小变换
	 */
	private void animateTextSizeAndColor(final TextView child, float fraction, final int startColor, final int endColor, float textSize, float selectSize) {
		// Scaling applies only to domestic strips. The color below is interpolated in every area.
		if (mTabLayoutArea == AREA_TABLAYOUT_DEMESTIC) {
			// For example, normal 16 and selected 20 give startScale 0.25, so fraction 0.5 scales
			// to 1.125.
			float startScale = (selectSize - textSize) / textSize;
			float scale = 1.0f + startScale * fraction;
			//当textSize为 0时，scale会为NaN
			if (!Float.isNaN(scale)) {
				float[] textWidthArray = getTextWidth(child, textSize, selectSize);
				// The pivot is at the text's start edge (the right edge for RTL) and on the
				// baseline, so the title grows away from its start without moving the baseline.
				child.setPivotX(isTextRtl(child) ? child.getWidth() : 0);
				child.setPivotY(child.getBaseline());
				child.setScaleX(scale);
				child.setScaleY(scale);
				// The TextView's width is interpolated between the measured text widths at the two
				// sizes, so the laid-out width follows the visual scale. Index 0 holds the width
				// at selectSize and index 1 the width at textSize.
				child.setWidth((int) (textWidthArray[1] + (textWidthArray[0] - textWidthArray[1]) * fraction));
			}
		}
		int color = (int) mArgbEvaluator.evaluate(fraction, startColor, endColor);
		child.setTextColor(color);
	}

	/**
	 * Only called for MODE_SCROLLABLE. FILL cannot stretch content that is allowed to scroll, so
	 * it falls back to START with a warning.
	 */
	private void applyGravityForModeScrollable(@TabGravity int tabGravity) {
		switch (tabGravity) {
		case GRAVITY_FILL:
			VLog.w(LOG_TAG, "MODE_SCROLLABLE + GRAVITY_FILL is not supported, GRAVITY_START will be used instead");
			this.slidingTabIndicator.setGravity(Gravity.START);
			break;
		case GRAVITY_CENTER:
			this.slidingTabIndicator.setGravity(Gravity.CENTER_HORIZONTAL);
			break;
		case GRAVITY_START:
			this.slidingTabIndicator.setGravity(Gravity.START);
			break;
		default:
			break;
		}
	}

	/**
	 * Derives strip padding, strip gravity, tab widths and tab padding from mode, tabGravity and
	 * the content insets. For example, contentInsetStart 24 with a tab start padding of 12 gives a
	 * strip start padding of 12. In fixed mode the padding is 0, except for the hover-enabled
	 * subtitle case, which uses the raw insets.
	 */
	private void applyModeAndGravity() {
		int paddingStart = 0;
		int paddingEnd = 0;
		if (mode == MODE_SCROLLABLE || mode == MODE_AUTO || mShowButtonStyle) {
			paddingStart = Math.max(0, contentInsetStart - this.getTabPaddingStart());
			paddingEnd = Math.max(mTabLayoutPaddingEndWithIcon, contentInsetEnd - this.getTabPaddingEnd());
		} else if (CharsetConstants.isHoverSupported() && mTabLayoutType == TYPE_TABLAYOUT_SUBTITLE && getTabMode() == MODE_FIXED) {
			//副标题应用contentInset量值
			paddingStart = contentInsetStart;
			paddingEnd = contentInsetEnd;
		}
		ViewCompat.setPaddingRelative(this.slidingTabIndicator, paddingStart, 0, paddingEnd, 0);
		switch (mode) {
		case MODE_SCROLLABLE:
			this.applyGravityForModeScrollable(this.tabGravity);
			break;
		case MODE_FIXED:
		case MODE_AUTO:
			if (this.tabGravity == GRAVITY_START) {
				VLog.w(LOG_TAG, "GRAVITY_START is not supported with the current tab mode, GRAVITY_CENTER will be used instead");
			}
			//默认两种模式居中
			this.slidingTabIndicator.setGravity(Gravity.CENTER_HORIZONTAL);
		}
		// Tab minimum width and layout params depend on the mode. Tab padding is refreshed
		// afterwards because getTabPadding* also takes the mode into account.
		this.updateTabViews(true);
		Iterator<Tab> tabIndex = this.tabs.iterator();
		while (tabIndex.hasNext()) {
			VTabLayoutInternal.Tab tab = tabIndex.next();
			this.updateTabPadding(tab);
		}
	}

	/**
	 * The largest useful scroll offset: how far the strip overflows this view, plus, for title
	 * strips, the extra width the target tab gains at the selected scale. For example, a 1200 px
	 * strip in a 1000 px view with a 20 px scale gain gives 220. With no children it returns 0.
	 */
	private int calculateMaxScrollX(int position) {
		int scrollableWidth = this.getWidth();
		ViewGroup vg = this.slidingTabIndicator;
		int tabCount = vg.getChildCount();
		if (tabCount < 1) {
			return 0;
		} else {
			int itemWidth = vg.getWidth() - scrollableWidth;
			if (mTabLayoutType == TYPE_TABLAYOUT_TITLE) {
				int selectOffsetWidth = getScaleOffsetWidth((tabCount > position) ? vg.getChildAt(position) : null);
				itemWidth += selectOffsetWidth;
			}
			return itemWidth;
		}
	}

	/**
	 * Computes the scroll that centers tab position, shifted toward the next tab by
	 * positionOffset. Example: left 400, width 200 and a 1000 px view give a base of 400 + 100 -
	 * 500 = 0. A next tab 100 px wide at offset 0.5 adds (200 + 100) * 0.5 * 0.5 = 75, subtracted
	 * instead in RTL. Fixed mode always returns 0.
	 */
	private int calculateScrollXForTab(int position, float positionOffset) {
		if (this.mode != MODE_SCROLLABLE && this.mode != MODE_AUTO) {
			return 0;
		} else {
			int selectedChildWidth = 0;
			View selectedChild = this.slidingTabIndicator.getChildAt(position);
			if (selectedChild == null) {
				return 0;
			}
			View nextChild = position + 1 < this.slidingTabIndicator.getChildCount() ? this.slidingTabIndicator.getChildAt(position + 1) : null;
			int selectedWidth = selectedChild.getWidth();
			if (nextChild != null) {
				selectedChildWidth = nextChild.getWidth();
			}

			int scrollBase = selectedChild.getLeft() + selectedWidth / 2 - this.getWidth() / 2;
			int scrollOffset = (int) ((float) (selectedWidth + selectedChildWidth) * 0.5F * positionOffset);
			return ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_LTR ? scrollBase + scrollOffset : scrollBase - scrollOffset;
		}
	}

	/**
	 * Inserting at position shifts every later tab by one, so their stored positions are rewritten
	 * to keep position equal to the list index.
	 */
	private void configureTab(VTabLayoutInternal.Tab tab, int position) {
		tab.setPosition(position);
		this.tabs.add(position, tab);
		int count = this.tabs.size();

		for (int i = position + 1; i < count; ++i) {
			this.tabs.get(i).setPosition(i);
		}

	}

	/**
	 * 创建选中、未选中的颜色列表
	 */
	public static ColorStateList createColorStateList(int defaultColor, int selectedColor) {
		// ColorStateList picks the first matching state spec. The selected entry must come first,
		// because EMPTY_STATE_SET matches every state.
		int[][] states = new int[2][];
		int[] colors = new int[2];
		states[0] = SELECTED_STATE_SET;
		colors[0] = selectedColor;
		states[1] = EMPTY_STATE_SET;
		colors[1] = defaultColor;
		return new ColorStateList(states, colors);
	}

	/**
	 * Width and weight come from updateTabViewLayoutParams, so a new tab matches the current mode
	 * and gravity.
	 */
	private LinearLayout.LayoutParams createLayoutParamsForTabs() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		this.updateTabViewLayoutParams(lp);
		return lp;
	}

	/**
	 * A pooled TabView is reused when one is available. The content description falls back to the
	 * tab text when no explicit description was set.
	 */
	private VTabLayoutInternal.TabView createTabView(@NonNull VTabLayoutInternal.Tab tab) {
		VTabLayoutInternal.TabView tabView = this.tabViewPool != null ? this.tabViewPool.acquire() : null;
		if (tabView == null) {
			tabView = new VTabLayoutInternal.TabView(getContext());
		}

		tabView.setTab(tab);
		tabView.setFocusable(true);
		tabView.setMinimumWidth(this.getTabMinWidth());
		tabView.setLayoutDirection(this.getLayoutDirection());
		tabView.setContentDescription(TextUtils.isEmpty(tab.contentDesc) ? tab.text : tab.contentDesc);
		return tabView;
	}

	/**
	 * Iterates from the end, so a listener that removes itself during the callback does not make
	 * the loop skip another listener.
	 */
	private void dispatchTabReselected(@NonNull VTabLayoutInternal.Tab tab) {
		for (int i = this.selectedListeners.size() - 1; i >= 0; --i) {
			this.selectedListeners.get(i).onTabReselected(tab);
		}
	}

	private void dispatchTabSelected(@NonNull VTabLayoutInternal.Tab tab) {
		for (int i = this.selectedListeners.size() - 1; i >= 0; --i) {
			this.selectedListeners.get(i).onTabSelected(tab);
		}
	}

	private void dispatchTabUnselected(@NonNull VTabLayoutInternal.Tab tab) {
		for (int i = this.selectedListeners.size() - 1; i >= 0; --i) {
			this.selectedListeners.get(i).onTabUnselected(tab);
		}
	}

	/**
	 * 动态设置TabLayout的滑动模式和滚动
	 */
	private void dynamicSetTabModeAndScroll(boolean canScroll) {
		// Acts only when the fit result changes. It switches FIXED to SCROLLABLE when titles do
		// not fit, and it returns to FIXED only when this method made the switch, leaving a
		// scrollable mode chosen by the caller untouched.
		if (mCanScroll != canScroll) {
			mCanScroll = !mCanScroll;
			if (VLogger.isDebug) {
				VLogger.debug(TAG, "getTabMode:" + getTabMode() + " HasModifyTabMode:" + mHasModifyTabMode
						+ " CanScroll:" + mCanScroll + " DisableSpringkit:" + mDisableSpringkit);
			}
			if (mCanScroll && getTabMode() == MODE_FIXED) {
				setTabMode(MODE_SCROLLABLE);
				mHasModifyTabMode = true;
				// Re-applies each tab's selected state so that initTabTransYParams recomputes
				// subtitle offsets, which differ between fixed and scrollable modes.
				updateChildTextPosition();
			} else if (!mCanScroll && mHasModifyTabMode) {
				setTabMode(MODE_FIXED);
				mHasModifyTabMode = false;
			}
		}
	}

	/**
	 * Created lazily and then reused. Its duration is the indicator duration plus 60 ms, and each
	 * frame scrolls this view horizontally to the animated value.
	 */
	private void ensureScrollAnimator() {
		if (this.scrollAnimator == null) {
			this.scrollAnimator = new ValueAnimator();
			if (RomVersionUtils.getRomVersion(getContext()) >= 14.0f) {
				this.scrollAnimator.setInterpolator(mTabSrollInterpolator);
			} else {
				this.scrollAnimator.setInterpolator(AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR);
			}
			this.scrollAnimator.setDuration((long) (this.tabIndicatorAnimationDuration + 60));
			this.dispatchScrollDurationChange();
			this.scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					VTabLayoutInternal.this.scrollTo(((Integer) animator.getAnimatedValue()).intValue(), 0);
				}
			});
		}

	}

	/**
	 * 根据实际项（icon+text）做默认高度
	 */
	private int getDefaultHeight() {
		// A single tab with both an icon and non-empty text picks the taller default, unless
		// labels are inline.
		int count = this.tabs.size();

		boolean hasIconAndText = false;
		for (int i = 0; i < count; i++) {
			VTabLayoutInternal.Tab tab = this.tabs.get(i);
			if (tab != null && tab.getIcon() != null && !TextUtils.isEmpty(tab.getText())) {
				hasIconAndText = true;
				break;
			}
		}
		if (hasIconAndText && !inlineLabel) {
			return DEFAULT_HEIGHT_WITH_TEXT_ICON;
		} else {
			return DEFAULT_HEIGHT;
		}
	}

	/**
	 * Extra width a tab's content needs at the selected scale. For example, 100 px of content at
	 * scale 1.25 with an unscaled custom view gives 125 - 100 = 25. Non-TabView children give 0.
	 */
	private int getScaleOffsetWidth(View view) {
		if (view instanceof VTabLayoutInternal.TabView) {
			float scale = mSelectSize / mNormalSize;
			VTabLayoutInternal.TabView tabView = (VTabLayoutInternal.TabView) view;
			int scaleWidth = tabView.getScaledWidth(scale);
			int contentWidth = tabView.getContentWidth();
			return scaleWidth - contentWidth;
		}
		return 0;
	}

	/**
	 * An explicit vtabMinWidth wins in any mode. Otherwise scrollable and auto use
	 * scrollableTabMinWidth, and fixed uses 0.
	 */
	private int getTabMinWidth() {
		if (this.requestedTabMinWidth != INVALID_WIDTH) {
			return this.requestedTabMinWidth;
		} else {
			return mode == MODE_SCROLLABLE || mode == MODE_AUTO ? this.scrollableTabMinWidth : 0;
		}
	}

	/**
	 * 方向改变，也需要同步修改padding值
	 */
	private int getTabPaddingBottom() {
		// The index 3 matches clearInset(3) in setTabPaddingBottom. The helper takes the side
		// index, the current mode and the stored padding and returns the padding to use, so tab
		// padding follows mode changes.
		return attrHelper.getInsetForMode(3, this.mode, this.tabPaddingBottom);
	}

	private int getTabPaddingEnd() {
		return attrHelper.getInsetForMode(2, this.mode, this.tabPaddingEnd);
	}

	private int getTabPaddingStart() {
		return attrHelper.getInsetForMode(0, this.mode, this.tabPaddingStart);
	}

	private int getTabPaddingTop() {
		return attrHelper.getInsetForMode(1, this.mode, this.tabPaddingTop);
	}

	/**
	 * How far the strip can scroll, never negative. For example, a 1200 px strip in a 1000 px view
	 * with 20 px of horizontal padding gives 180.
	 */
	private int getTabScrollRange() {
		return Math.max(0, this.slidingTabIndicator.getWidth() - this.getWidth() - this.getPaddingLeft() - this.getPaddingRight());
	}

	/**
	 * Only subtitle strips get offsets. Fixed mode uses minus the dp2Px value of 1.0 and 0, while
	 * other modes use minus dp2Px(1.5) and dp2Px(1.6).
	 */
	private void initTabTransYParams() {
		if (mTabLayoutType == TYPE_TABLAYOUT_SUBTITLE) {
			if (mode == MODE_FIXED) {
				mSubTitleSelectTabTransY = -HttpClientUtils.dp2Px(1.0f);
				mSubTitleUnSelectTabTransY = HttpClientUtils.dp2Px(0.0f);
			} else {
				mSubTitleSelectTabTransY = -HttpClientUtils.dp2Px(1.5f);
				mSubTitleUnSelectTabTransY = HttpClientUtils.dp2Px(1.6f);
			}
			if (VLogger.isDebug) {
				VLogger.debug(LOG_TAG, "initTabTransYParams mSubTitleSelectTabTransY:" + mSubTitleSelectTabTransY
						+ " mSubTitleUnSelectTabTransY:" + mSubTitleUnSelectTabTransY + " mode:" + mode);
			}
		}
	}

	/**
	 * A null field, meaning never requested, counts as false.
	 */
	private boolean isDisableColorInverse() {
		return disableColorInverse != null && disableColorInverse;
	}

	/**
	 * Catches ClassNotFoundException, so the check returns false when the ViewPager class cannot
	 * be loaded.
	 */
	private boolean isViewPager(Object object) {
		try {
			Class.forName("androidx.viewpager.widget.ViewPager");
			return object instanceof ViewPager;
		} catch (ClassNotFoundException e) {
		}

		return false;
	}

	/**
	 * Invoked through the debounced doScrollChanged, so hover targets move to the strip's new
	 * scrolled positions.
	 */
	private void onScrollChanged() {
		if (CharsetConstants.isHoverSupported() && mHoverEffect != null) {
			mHoverEffect.updateTargetsPosition(slidingTabIndicator);
		}
	}

	/**
	 * Maps the vtabIconTintMode integer values listed in the switch to PorterDuff modes. Any other
	 * value returns defaultMode.
	 */
	private static PorterDuff.Mode parseTintMode(int value, PorterDuff.Mode defaultMode) {
		switch (value) {
		case 3:
			return PorterDuff.Mode.SRC_OVER;
		case 5:
			return PorterDuff.Mode.SRC_IN;
		case 9:
			return PorterDuff.Mode.SRC_ATOP;
		case 14:
			return PorterDuff.Mode.MULTIPLY;
		case 15:
			return PorterDuff.Mode.SCREEN;
		case 16:
			return PorterDuff.Mode.ADD;
		default:
			return defaultMode;
		}
	}

	/**
	 * The child is removed before it is reset and pooled. reset() clears its Tab link and selected
	 * state, so a reused view starts blank.
	 */
	private void removeTabViewAt(int position) {
		VTabLayoutInternal.TabView view = (VTabLayoutInternal.TabView) this.slidingTabIndicator.getChildAt(position);
		slidingTabIndicator.removeViewAt(position);
		if (view != null) {
			view.reset();
			this.tabViewPool.release(view);
		}

		this.requestLayout();
	}

	/**
	 * 解决原生夜间模式导致的颜色反转问题
	 */
	private void setCanvasNightMode(Canvas canvas) {
		// Acts only after disableColorInverse() was called. Until then the canvas is left
		// unchanged.
		if (isDisableColorInverse()) {
			ReflectUtils.setCanvasNightMode(canvas, 0);
		}
	}

	/**
	 * 选中与未选中的View更新
	 */
	private void setSelectedTabView(int position) {
		// A position at or beyond the child count is ignored. -1 passes the check and deselects
		// every child, because no index equals it.
		int tabCount = this.slidingTabIndicator.getChildCount();
		if (position < tabCount) {
			for (int i = 0; i < tabCount; ++i) {
				View child = this.slidingTabIndicator.getChildAt(i);
				child.setSelected(i == position);
				child.setActivated(i == position);
			}
		}

	}

	/**
	 * SpringEffectHelper decides how the spring effect is applied. This wrapper only supplies the
	 * context and this view.
	 */
	private void setSpringEffect(boolean open) {
		SpringEffectHelper.setSpringEffect(getContext(), this, open);
	}

	/**
	 * Detaches the previous pager's listeners and this layout's pager-driven tab listener before
	 * wiring the new pager. Passing null clears the adapter, which removes every tab.
	 * implicitSetup is recorded so that only an implicit attach is undone on detach.
	 */
	private void setupWithViewPager(@Nullable ViewPager viewPager, boolean autoRefresh, boolean implicitSetup) {
		if (this.viewPager != null) {
			if (this.pageChangeListener != null) {
				this.viewPager.removeOnPageChangeListener(this.pageChangeListener);
			}

			if (this.adapterChangeListener != null) {
				this.viewPager.removeOnAdapterChangeListener(this.adapterChangeListener);
			}
		}

		if (this.currentVpSelectedListener != null) {
			this.removeOnTabSelectedListener(this.currentVpSelectedListener);
			this.currentVpSelectedListener = null;
		}

		if (viewPager != null) {
			this.viewPager = viewPager;
			if (this.pageChangeListener == null) {
				this.pageChangeListener = new TabLayoutOnPageChangeListener(this);
			}

			// Clears the listener's remembered scroll states, so flags from a previous pager
			// cannot change how the first callbacks are handled.
			this.pageChangeListener.reset();
			viewPager.addOnPageChangeListener(this.pageChangeListener);
			this.currentVpSelectedListener = new VTabLayoutInternal.ViewPagerOnTabSelectedListener(viewPager);
			this.addOnTabSelectedListener(this.currentVpSelectedListener);
			PagerAdapter adapter = viewPager.getAdapter();
			if (adapter != null) {
				this.setPagerAdapter(adapter, autoRefresh);
			}

			if (this.adapterChangeListener == null) {
				this.adapterChangeListener = new VTabLayoutInternal.AdapterChangeListener();
			}

			this.adapterChangeListener.setAutoRefresh(autoRefresh);
			viewPager.addOnAdapterChangeListener(this.adapterChangeListener);
			// Runs after the adapter has populated the tabs, so the current item has a tab view to
			// scroll to.
			this.setScrollPosition(viewPager.getCurrentItem(), 0.0F, true);
		} else {
			this.viewPager = null;
			this.setPagerAdapter((PagerAdapter) null, false);
		}

		this.setupViewPagerImplicitly = implicitSetup;
	}

	/**
	 * 滑动过程中，左右两项的位置与颜色渐变
	 */
	private void tweenTabItemPosition(View viewLeft, View viewRight, float positionOffset) {
		// Negative offsets are ignored. Tweens run only while the user drags from idle, while the
		// pager settles after a drag, or when a drag interrupts settling. The right tab gets
		// positionOffset and the left tab gets 1 - positionOffset, so at 0.3 the right tab is 30%
		// toward selected and the left tab is 70%.
		if (positionOffset < 0) {
			return;
		}
		if ((mViewPagerScrollState == ViewPager.SCROLL_STATE_DRAGGING && mViewPagerPreviousScrollState == ViewPager.SCROLL_STATE_IDLE)
				|| (mViewPagerScrollState == ViewPager.SCROLL_STATE_SETTLING && mViewPagerPreviousScrollState == ViewPager.SCROLL_STATE_DRAGGING)
				|| (mViewPagerScrollState == ViewPager.SCROLL_STATE_DRAGGING && mViewPagerPreviousScrollState == ViewPager.SCROLL_STATE_SETTLING)) {
			// 右侧的项
			animateTabViewPosition(viewRight, positionOffset, mNormalColor, mSelectColor);
			// 左侧的项
			animateTabViewPosition(viewLeft, 1 - positionOffset, mNormalColor, mSelectColor);
		}
	}

	/**
	 * 滑动过程中，左右两项的字体大小与颜色渐变
	 */
	private void tweenTabItemSizeAndColor(View viewLeft, View viewRight, float positionOffset) {
		// Both neighbours must be laid out and their custom views must be TextViews. Default
		// titles and compound custom views are not scaled here, only recolored and shifted through
		// tweenTabItemPosition.
		VTabLayoutInternal.TabView leftTabView = (VTabLayoutInternal.TabView) viewLeft;
		VTabLayoutInternal.TabView rightTabView = (VTabLayoutInternal.TabView) viewRight;
		if (rightTabView == null || leftTabView == null || rightTabView.getWidth() <= 0) {
			//异常情况，不需要设置缩放
			return;
		}
		if (!(leftTabView.customView instanceof TextView) || !(rightTabView.customView instanceof TextView)) {
			//异常情况，不需要设置缩放
			return;
		}
		if (positionOffset < 0) {
			return;
		}
		final TextView textViewLeft = (TextView) leftTabView.customView;
		final TextView textViewRight = (TextView) rightTabView.customView;
		if ((mViewPagerScrollState == ViewPager.SCROLL_STATE_DRAGGING && mViewPagerPreviousScrollState == ViewPager.SCROLL_STATE_IDLE)
				|| (mViewPagerScrollState == ViewPager.SCROLL_STATE_SETTLING && mViewPagerPreviousScrollState == ViewPager.SCROLL_STATE_DRAGGING)
				|| (mViewPagerScrollState == ViewPager.SCROLL_STATE_DRAGGING && mViewPagerPreviousScrollState == ViewPager.SCROLL_STATE_SETTLING)) {
			// 右侧的项
			animateTextSizeAndColor(textViewRight, positionOffset, mNormalColor, mSelectColor, mNormalSize, mSelectSize);
			// 左侧的项
			animateTextSizeAndColor(textViewLeft, 1 - positionOffset, mNormalColor, mSelectColor, mNormalSize, mSelectSize);
		}
	}

	/**
	 * Rebinds every tab's view from its Tab, so shared styling changes such as colors, tint or
	 * size are picked up.
	 */
	private void updateAllTabs() {
		int count = this.tabs.size();

		for (int i = 0; i < count; ++i) {
			this.tabs.get(i).updateView();
		}

	}

	/**
	 * Calls setSelected with each view's current state, so no animation starts. The non-animated
	 * branch then recomputes subtitle offsets for the current mode.
	 */
	private void updateChildTextPosition() {
		for (int i = 0; i < tabs.size(); i++) {
			VTabLayoutInternal.Tab tab = tabs.get(i);
			if (tab != null) {
				TabView tabView = tab.view;
				boolean isSelected = tabView.isSelected();
				tabView.setSelected(isSelected);
			}
		}
	}

	/**
	 * Only FIXED with FILL shares the width equally by weight. Every other combination wraps
	 * content, so tabs keep their natural widths.
	 */
	private void updateTabViewLayoutParams(LinearLayout.LayoutParams lp) {
		if (this.mode == MODE_FIXED && this.tabGravity == GRAVITY_FILL) {
			lp.width = 0;
			lp.weight = 1.0F;
		} else {
			lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			lp.weight = 0.0F;
		}

	}

	/**
	 * A listener that is already registered is not added again, so it cannot be notified twice.
	 */
	@Deprecated
	public void addOnTabSelectedListener(@NonNull VTabLayoutInternal.BaseOnTabSelectedListener listener) {
		if (!this.selectedListeners.contains(listener)) {
			this.selectedListeners.add(listener);
		}

	}

	public void addOnTabSelectedListener(@NonNull VTabLayoutInternal.OnTabSelectedListener listener) {
		this.addOnTabSelectedListener((VTabLayoutInternal.BaseOnTabSelectedListener) listener);
	}

	/**
	 * Appends the tab and selects it when it is the first one added to an empty layout.
	 */
	public void addTab(@NonNull VTabLayoutInternal.Tab tab) {
		this.addTab(tab, this.tabs.isEmpty());
	}

	public void addTab(@NonNull VTabLayoutInternal.Tab tab, int position) {
		this.addTab(tab, position, this.tabs.isEmpty());
	}

	/**
	 * Rejects tabs created by another layout's newTab. The order matters: the position is assigned
	 * first, the view is inserted at that index, and only then may selection run.
	 */
	public void addTab(@NonNull VTabLayoutInternal.Tab tab, int position, boolean setSelected) {
		if (tab.parent != this) {
			throw new IllegalArgumentException("Tab belongs to a different TabLayout.");
		} else {
			this.configureTab(tab, position);
			this.addTabView(tab);
			if (setSelected) {
				tab.select();
			}

		}
	}

	public void addTab(@NonNull VTabLayoutInternal.Tab tab, boolean setSelected) {
		this.addTab(tab, this.tabs.size(), setSelected);
	}

	/**
	 * Every addView variant ignores the index and layout params given. Children must be TabItem
	 * placeholders that become Tabs.
	 */
	@Override
	public void addView(View child) {
		this.addViewInternal(child);
	}

	@Override
	public void addView(View child, int index) {
		this.addViewInternal(child);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		this.addViewInternal(child);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		this.addViewInternal(child);
	}

	/**
	 * A position of -1 is ignored. The indicator jumps instead of animating when the view is not
	 * attached, has not been laid out, has a child of zero width, or has tab animation disabled.
	 */
	public void animateToTab(int newPosition) {
		if (newPosition == -1) {
			return;
		}
		if (this.getWindowToken() == null || !ViewCompat.isLaidOut(this) || this.slidingTabIndicator.childrenNeedLayout() || !isEnableTabAnim()) {
			this.setScrollPosition(newPosition, 0.0F, true);
		} else {
			int startScrollX = this.getScrollX();
			int targetScrollX = this.calculateMaxScrollX(newPosition);
			// Centers the target tab but never goes past calculateMaxScrollX. For example, a
			// centered target of 400 with a maximum of 220 scrolls to 220.
			int endScrollX = Math.min(this.calculateScrollXForTab(newPosition, 0.0F), targetScrollX);

			int duration = this.tabIndicatorAnimationDuration;
			if (RomVersionUtils.getRomVersion(getContext()) >= 14.0f) {
				// Adds 50 ms for each tab beyond an adjacent move and caps the result at 1000 ms.
				// For example, going from selected 0 to 5 gives |5 - 0 - 1| = 4, so 300 + 200 =
				// 500 ms.
				int tabCount = Math.abs(newPosition - getSelectedTabPosition() - 1);
				duration += tabCount * 50;
				duration = Math.min(duration, TAB_SCROLL_ANIMATION_DURATION_MAX);
			}
			// The scroll animator runs only when the scroll actually changes. The indicator below
			// animates either way.
			if (startScrollX != endScrollX) {
				this.ensureScrollAnimator();
				if (RomVersionUtils.getRomVersion(getContext()) >= 14.0f) {
					this.scrollAnimator.setDuration(duration);
				}
				this.dispatchScrollDurationChange();
				this.scrollAnimator.setIntValues(new int[]{startScrollX, endScrollX});
				this.scrollAnimator.start();
			}
			this.slidingTabIndicator.animateIndicatorToPosition(newPosition, duration);
		}
	}

	public void clearOnTabSelectedListeners() {
		this.selectedListeners.clear();
	}

	/**
	 * Reuses a pooled Tab when one is available. The result still needs newTab to set its parent
	 * and view.
	 */
	@NonNull
	protected VTabLayoutInternal.Tab createTabFromPool() {
		VTabLayoutInternal.Tab tab = tabPool.acquire();
		return tab == null ? new VTabLayoutInternal.Tab() : tab;
	}

	/**
	 * Sets the flag that every draw path checks through setCanvasNightMode. This view's own night
	 * mode is turned off through ReflectUtils.
	 */
	public void disableColorInverse() {
		disableColorInverse = Boolean.TRUE;
		ReflectUtils.setNightMode(this, 0);
	}

	/**
	 * Ignores repeated values. Re-enabling turns the spring effect on only while the strip
	 * overflows this view.
	 */
	public void disableSpringKit(boolean isDisable) {
		if (mDisableSpringkit != isDisable) {
			mDisableSpringkit = isDisable;
			setSpringEffect(!isDisable && slidingTabIndicator.getWidth() > getWidth());
		}
	}

	/**
	 * Hook called whenever the scroll animator's duration may have changed. It does nothing here.
	 */
	protected void dispatchScrollDurationChange() {
	}

	protected void enableTabAnim(boolean enable) {
		mEnableTabAnim = enable;
	}

	/**
	 * XML attributes are ignored. Children always get default frame layout params.
	 */
	@Override
	public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return this.generateDefaultLayoutParams();
	}

	/**
	 * Zero until ensureScrollAnimator has created the animator.
	 */
	protected long getScrollDuration() {
		if (scrollAnimator != null) {
			return scrollAnimator.getDuration();
		} else {
			return 0;
		}
	}

	/**
	 * Returns -1 when nothing is selected.
	 */
	public int getSelectedTabPosition() {
		return this.selectedTab != null ? this.selectedTab.getPosition() : -1;
	}

	/**
	 * Out-of-range indices return null instead of throwing.
	 */
	@Nullable
	public VTabLayoutInternal.Tab getTabAt(int index) {
		return index >= 0 && index < this.getTabCount() ? this.tabs.get(index) : null;
	}

	public int getTabCount() {
		return this.tabs.size();
	}

	public int getTabGravity() {
		return this.tabGravity;
	}

	@Nullable
	public ColorStateList getTabIconTint() {
		return this.tabIconTint;
	}

	@TabIndicatorAnimationMode
	public int getTabIndicatorAnimationMode() {
		return this.tabIndicatorAnimationMode;
	}

	@TabIndicatorGravity
	public int getTabIndicatorGravity() {
		return this.tabIndicatorGravity;
	}

	int getTabMaxWidth() {
		return this.tabMaxWidth;
	}

	@Mode
	public int getTabMode() {
		return this.mode;
	}

	@Nullable
	public ColorStateList getTabRippleColor() {
		return this.tabRippleColorStateList;
	}

	@Nullable
	public Drawable getTabSelectedIndicator() {
		return this.tabSelectedIndicator;
	}

	@Nullable
	public ColorStateList getTabTextColors() {
		return this.tabTextColors;
	}

	/**
	 * 获取文字分别在toSize和fromSize下的宽度
	 */
	protected float[] getTextWidth(TextView textView, float fromSize, float toSize) {
		// Side effect: the TextView's paint is left at fromSize, because that size is measured
		// last.
		float[] textWidthArray = new float[2];
		textView.getPaint().setTextSize(toSize);
		textWidthArray[0] = textView.getPaint().measureText(textView.getText().toString());
		textView.getPaint().setTextSize(fromSize);
		textWidthArray[1] = textView.getPaint().measureText(textView.getText().toString());
		return textWidthArray;
	}

	public boolean hasUnboundedRipple() {
		return this.unboundedRipple;
	}

	protected boolean isEnableTabAnim() {
		return mEnableTabAnim;
	}

	public boolean isInlineLabel() {
		return this.inlineLabel;
	}

	public boolean isTabIndicatorFullWidth() {
		return this.tabIndicatorFullWidth;
	}

	protected boolean isTextRtl(TextView textView) {
		return ViewDirectionUtils.isRtl(textView);
	}

	/**
	 * The parent must be set before createTabView, which reads the Tab. A Tab id other than -1 is
	 * copied to the view.
	 */
	@NonNull
	public VTabLayoutInternal.Tab newTab() {
		VTabLayoutInternal.Tab tab = this.createTabFromPool();
		tab.parent = this;
		tab.view = this.createTabView(tab);
		if (tab.id != -1) {
			tab.view.setId(tab.id);
		}

		this.updateTabPadding(tab);
		return tab;
	}

	/**
	 * Hooks up a ViewPager parent automatically, marking the setup as implicit. The hover scroll
	 * listener is registered only where hover is supported, matching its removal on detach.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (this.viewPager == null) {
			ViewParent vp = this.getParent();
			if (this.isViewPager(vp)) {
				this.setupWithViewPager((ViewPager) vp, true, true);
			}
		}
		// 滚动监听动态添加
		if (CharsetConstants.isHoverSupported()) {
			getViewTreeObserver().addOnScrollChangedListener(mScrollChangeListener);
		}
	}

	/**
	 * An implicit pager setup is undone so the pager does not hold listeners on a detached view.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (this.setupViewPagerImplicitly) {
			this.setupWithViewPager((ViewPager) null);
			this.setupViewPagerImplicitly = false;
		}
		if (CharsetConstants.isHoverSupported()) {
			getViewTreeObserver().removeOnScrollChangedListener(mScrollChangeListener);
		}
	}

	/**
	 * Tab base backgrounds are painted onto this view's canvas before the strip draws. Each one
	 * uses its TabView's left, top, right and bottom, and the TabViews themselves never paint
	 * them.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		setCanvasNightMode(canvas);
		for (int i = 0; i < slidingTabIndicator.getChildCount(); i++){
			View v = slidingTabIndicator.getChildAt(i);
			if (v instanceof TabView) {
				((TabView) v).drawBackground(canvas);
			}
		}
		super.onDraw(canvas);
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		AccessibilityNodeInfoCompat.wrap(info);
	}

	/**
	 * When updateTabViews marked the strip dirty, the strip is asked to lay out again. Spring
	 * overscroll is enabled only while the strip is wider than this view.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (this.slidingTabIndicator.isLayoutDirty()) {
			this.slidingTabIndicator.requestLayout();
		}
		setSpringEffect(!mDisableSpringkit && slidingTabIndicator.getWidth() > getWidth());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The target height is 48, or 72 when a tab has an icon and text and labels are not
		// inline, converted with ThumbnailCache.dp2Px.
		int idealHeight = Math.round(ThumbnailCache.dp2Px(getDefaultHeight()));

		switch (MeasureSpec.getMode(heightMeasureSpec)) {
		case MeasureSpec.AT_MOST:
			// Under AT_MOST, the strip gets a minimum height only when the ideal height fits the
			// limit. Under UNSPECIFIED, the ideal height plus vertical padding is forced exactly.
			if (this.getChildCount() == 1 && MeasureSpec.getSize(heightMeasureSpec) >= idealHeight) {
				this.getChildAt(0).setMinimumHeight(idealHeight);
			}
			break;
		case MeasureSpec.UNSPECIFIED:
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(idealHeight + this.getPaddingTop() + this.getPaddingBottom(), MeasureSpec.EXACTLY);
			break;
		default:
			break;
		}

		int specWidth = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			if (this.requestedTabMaxWidth > 0) {
				this.tabMaxWidth = this.requestedTabMaxWidth;
			} else {
				// Without an explicit maximum, a tab may be as wide as the spec width minus the
				// converted 56.
				this.tabMaxWidth = specWidth - ThumbnailCache.dp2Px(TAB_MIN_WIDTH_MARGIN);
			}
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The strip is re-measured to exactly this view's width when it is narrower in scrollable
		// or auto mode, or differs at all in fixed mode.
		if (this.getChildCount() == 1) {
			boolean remeasure = false;
			View child = this.getChildAt(0);
			int childSize = child.getMeasuredWidth();
			int measureWidth = this.getMeasuredWidth();
			switch (this.mode) {
			case MODE_SCROLLABLE:
			case MODE_AUTO:
				if (childSize < measureWidth) {
					remeasure = true;
				}
				break;
			case MODE_FIXED:
				if (childSize != measureWidth) {
					remeasure = true;
				}
			}

			if (remeasure) {
				int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, this.getPaddingTop() + this.getPaddingBottom(), child.getLayoutParams().height);
				child.measure(MeasureSpec.makeMeasureSpec(this.getMeasuredWidth(), MeasureSpec.EXACTLY), childHeightMeasureSpec);
			}
		}
	}

	/**
	 * Rebuilds every tab from the adapter, using the configuration strategy when one is set. It
	 * then selects the pager's current item, animating only if tab animation is enabled.
	 */
	void populateFromPagerAdapter() {
		this.removeAllTabs();
		if (this.pagerAdapter != null) {
			int adapterCount = this.pagerAdapter.getCount();

			for (int i = 0; i < adapterCount; ++i) {
				VTabLayoutInternal.Tab tab;
				if (mTabConfigurationStrategy == null) {
					tab = this.newTab().setText(this.pagerAdapter.getPageTitle(i));
				} else {
					tab = newTab();
					mTabConfigurationStrategy.onConfigureTab(tab, i);
				}
				this.addTab(tab, false);
			}

			if (this.viewPager != null && adapterCount > 0) {
				int curItem = this.viewPager.getCurrentItem();
				if (curItem != this.getSelectedTabPosition() && curItem < this.getTabCount()) {
					this.selectTab(this.getTabAt(curItem), mEnableTabAnim);
				}
			}

		}
	}

	protected boolean releaseFromTabPool(VTabLayoutInternal.Tab tab) {
		return tabPool.release(tab);
	}

	/**
	 * Views are removed from the end so indices stay valid. Tabs are then reset and pooled, and
	 * the selection is cleared without notifying listeners.
	 */
	public void removeAllTabs() {
		for (int i = this.slidingTabIndicator.getChildCount() - 1; i >= 0; --i) {
			this.removeTabViewAt(i);
		}

		Iterator<Tab> i = this.tabs.iterator();

		while (i.hasNext()) {
			VTabLayoutInternal.Tab tab = i.next();
			i.remove();
			tab.reset();
			releaseFromTabPool(tab);
		}

		this.selectedTab = null;
	}

	@Deprecated
	public void removeOnTabSelectedListener(VTabLayoutInternal.BaseOnTabSelectedListener listener) {
		this.selectedListeners.remove(listener);
	}

	public void removeOnTabSelectedListener(@NonNull VTabLayoutInternal.OnTabSelectedListener listener) {
		this.removeOnTabSelectedListener((VTabLayoutInternal.BaseOnTabSelectedListener) listener);
	}

	/**
	 * Throws for a tab that belongs to another layout. Otherwise it removes by the tab's stored
	 * position.
	 */
	public void removeTab(VTabLayoutInternal.Tab tab) {
		if (tab.parent != this) {
			throw new IllegalArgumentException("Tab does not belong to this TabLayout.");
		} else {
			this.removeTabAt(tab.getPosition());
		}
	}

	/**
	 * The selected position defaults to 0 when nothing is selected. Removing the selected tab
	 * selects the one before it, or the new first tab when it was at 0, or null when the layout is
	 * empty. For example, removing selected tab 2 selects tab 1.
	 */
	public void removeTabAt(int position) {
		int selectedTabPosition = this.selectedTab != null ? this.selectedTab.getPosition() : 0;
		removeTabViewAt(position);
		VTabLayoutInternal.Tab removedTab = this.tabs.remove(position);
		if (removedTab != null) {
			removedTab.reset();
			releaseFromTabPool(removedTab);
		}

		int newTabCount = this.tabs.size();

		for (int i = position; i < newTabCount; ++i) {
			this.tabs.get(i).setPosition(i);
		}

		if (selectedTabPosition == position) {
			this.selectTab(this.tabs.isEmpty() ? null : this.tabs.get(Math.max(0, position - 1)));
		}

	}

	/**
	 * TabView applies these to unselected tabs only when a label or a command is non-null.
	 */
	public void replaceVTabLayoutAccessibilityAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat replacedAction, CharSequence label, AccessibilityViewCommand command) {
		this.mReplacedAccessibilityAction = replacedAction;
		this.mAccessibilityLabel = label;
		this.mAccessibilityCommand = command;
	}

	/**
	 * Jumps without animation to the centered scroll for position. The indicator is not touched.
	 */
	protected void scrollToPosition(int position) {
		int selectPositionScrollX = calculateScrollXForTab(position, 0F);
		scrollTo(selectPositionScrollX, 0);
	}

	public void selectTab(VTabLayoutInternal.Tab tab) {
		this.selectTab(tab, true);
	}

	/**
	 * Reselecting dispatches onTabReselected and re-centers the tab. Otherwise the indicator jumps
	 * if nothing was selected before and animates if something was, and the views are marked only
	 * when updateIndicator is true. selectedTab changes before dispatch, and unselect fires before
	 * select.
	 */
	public void selectTab(VTabLayoutInternal.Tab tab, boolean updateIndicator) {
		VTabLayoutInternal.Tab currentTab = this.selectedTab;
		if (currentTab == tab) {
			if (currentTab != null) {
				this.dispatchTabReselected(tab);
				this.animateToTab(tab.getPosition());
			}
		} else {
			int newPosition = tab != null ? tab.getPosition() : -1;
			if (updateIndicator) {
				if ((currentTab == null || currentTab.getPosition() == -1) && newPosition != -1) {
					this.setScrollPosition(newPosition, 0.0F, true);
				} else {
					this.animateToTab(newPosition);
				}

				if (newPosition != -1) {
					this.setSelectedTabView(newPosition);
				}
			}

			this.selectedTab = tab;
			if (currentTab != null) {
				this.dispatchTabUnselected(currentTab);
			}

			if (tab != null) {
				this.dispatchTabSelected(tab);
			}

		}
	}

	/**
	 * Applies the end inset only in scrollable and auto modes, never below
	 * mTabLayoutPaddingEndWithIcon. Fixed mode resets the end padding to 0, and the start padding
	 * is kept.
	 */
	protected void setContentInsetEnd(int inset) {
		contentInsetEnd = inset;
		int paddingEnd = 0;
		if (mode == MODE_SCROLLABLE || mode == MODE_AUTO) {
			paddingEnd = Math.max(mTabLayoutPaddingEndWithIcon, contentInsetEnd - this.getTabPaddingEnd());
		}

		ViewCompat.setPaddingRelative(slidingTabIndicator, slidingTabIndicator.getPaddingStart(), 0, paddingEnd, 0);
	}

	/**
	 * In scrollable and auto modes the start padding is the inset minus the tab start padding,
	 * floored at 0. Fixed mode resets it to 0, and the end padding is kept.
	 */
	protected void setContentInsetStart(int inset) {
		contentInsetStart = inset;
		int paddingStart = 0;
		if (mode == MODE_SCROLLABLE || mode == MODE_AUTO) {
			paddingStart = Math.max(0, contentInsetStart - this.getTabPaddingStart());
		}

		ViewCompat.setPaddingRelative(slidingTabIndicator, paddingStart, 0, slidingTabIndicator.getPaddingEnd(), 0);
	}

	/**
	 * Applies both insets with the same rules as applyModeAndGravity, including raw insets for
	 * hover-enabled fixed subtitle strips.
	 */
	protected void setContentInsetStartEnd(int inset1, int inset2) {
		contentInsetStart = inset1;
		contentInsetEnd = inset2;
		int paddingStart = 0;
		int paddingEnd = 0;
		if (mode == MODE_SCROLLABLE || mode == MODE_AUTO) {
			paddingStart = Math.max(0, contentInsetStart - this.getTabPaddingStart());
			paddingEnd = Math.max(mTabLayoutPaddingEndWithIcon, contentInsetEnd - this.getTabPaddingEnd());
		} else if (CharsetConstants.isHoverSupported() && mTabLayoutType == TYPE_TABLAYOUT_SUBTITLE && getTabMode() == MODE_FIXED) {
			//副标题应用contentInset量值
			paddingStart = contentInsetStart;
			paddingEnd = contentInsetEnd;
		}
		ViewCompat.setPaddingRelative(slidingTabIndicator, paddingStart, 0, paddingEnd, 0);
	}

	/**
	 * Affects only strips without icon-and-text tabs, and only from the next measure pass.
	 */
	public void setDefaultHeight(int height) {
		this.DEFAULT_HEIGHT = height;
	}

	@Override
	public void setElevation(float elevation) {
		super.setElevation(elevation);
	}

	/**
	 * Non-title strips ignore the call, so mHoverEffect stays null and every hover method does
	 * nothing.
	 */
	public void setHoverEffect(HoverEffect hoverEffect) {
		if (TYPE_TABLAYOUT_TITLE == mTabLayoutType) {
			mHoverEffect = hoverEffect;
			buildHoverEffect();
		}
	}

	/**
	 * Switches every tab between horizontal and vertical icon/text layout, then reapplies mode and
	 * gravity so widths and padding are refreshed.
	 */
	public void setInlineLabel(boolean inline) {
		if (this.inlineLabel != inline) {
			this.inlineLabel = inline;

			for (int i = 0; i < this.slidingTabIndicator.getChildCount(); ++i) {
				View child = this.slidingTabIndicator.getChildAt(i);
				if (child instanceof VTabLayoutInternal.TabView) {
					((VTabLayoutInternal.TabView) child).updateOrientation();
				}
			}

			this.applyModeAndGravity();
		}

	}

	public void setInlineLabelResource(int resId) {
		this.setInlineLabel(this.getResources().getBoolean(resId));
	}

	/**
	 * Replaces only the listener that was set through this method. Listeners added with
	 * addOnTabSelectedListener stay registered.
	 */
	@Deprecated
	public void setOnTabSelectedListener(@Nullable VTabLayoutInternal.BaseOnTabSelectedListener listener) {
		if (this.selectedListener != null) {
			this.removeOnTabSelectedListener(this.selectedListener);
		}

		this.selectedListener = listener;
		if (listener != null) {
			this.addOnTabSelectedListener(listener);
		}

	}

	@Deprecated
	public void setOnTabSelectedListener(@Nullable VTabLayoutInternal.OnTabSelectedListener listener) {
		this.setOnTabSelectedListener((VTabLayoutInternal.BaseOnTabSelectedListener) listener);
	}

	/**
	 * Unregisters from the old adapter first, registers the observer only when autoRefresh is
	 * true, and always repopulates the tabs once.
	 */
	void setPagerAdapter(@Nullable PagerAdapter adapter, boolean autoRefresh) {
		if (this.pagerAdapter != null && this.pagerAdapterObserver != null) {
			this.pagerAdapter.unregisterDataSetObserver(this.pagerAdapterObserver);
		}

		this.pagerAdapter = adapter;
		if (autoRefresh && adapter != null) {
			if (this.pagerAdapterObserver == null) {
				this.pagerAdapterObserver = new VTabLayoutInternal.PagerAdapterObserver();
			}

			adapter.registerDataSetObserver(this.pagerAdapterObserver);
		}

		this.populateFromPagerAdapter();
	}

	/**
	 * Creates the scroll animator if needed, so the listener survives later animateToTab runs that
	 * reuse it.
	 */
	void setScrollAnimatorListener(Animator.AnimatorListener listener) {
		this.ensureScrollAnimator();
		this.scrollAnimator.addListener(listener);
	}

	public void setScrollPosition(int position, float positionOffset, boolean updateSelectedText) {
		this.setScrollPosition(position, positionOffset, updateSelectedText, true);
	}

	/**
	 * Works only when the rounded position is a valid child index. For example, position 2 with
	 * offset 0.6 rounds to 3. A running scroll animation is cancelled so that page dragging takes
	 * over the scroll position.
	 */
	public void setScrollPosition(int position, float positionOffset, boolean updateSelectedText, boolean updateIndicatorPosition) {
		int roundedPosition = Math.round((float) position + positionOffset);
		if (roundedPosition >= 0 && roundedPosition < this.slidingTabIndicator.getChildCount()) {
			if (updateIndicatorPosition) {
				this.slidingTabIndicator.setIndicatorPositionFromTabPosition(position, positionOffset);
			}

			if (this.scrollAnimator != null && this.scrollAnimator.isRunning()) {
				this.scrollAnimator.cancel();
			}

			int stopX = position < 0 ? 0 : this.calculateScrollXForTab(position, positionOffset);
			this.scrollTo(stopX, 0);
			if (updateSelectedText) {
				this.setSelectedTabView(roundedPosition);
			}
		}

	}

	/**
	 * isPageScroll is recorded after the scroll update, so during that call it still holds the
	 * previous value.
	 */
	protected void setScrollPosition(boolean isPageScroll, int position, float positionOffset, boolean updateSelectedText, boolean updateIndicatorPosition) {
		setScrollPosition(position, positionOffset, updateSelectedText, updateIndicatorPosition);
		this.isPageScroll = isPageScroll;
	}

	public void setSelectedTabIndicator(int tabSelectedIndicatorResourceId) {
		this.setSelectedTabIndicator(tabSelectedIndicatorResourceId != 0 ? ThumbnailCache.getDrawable(this.getContext(), tabSelectedIndicatorResourceId) : null);
	}

	/**
	 * Null becomes an empty GradientDrawable. When no explicit height was set, the new drawable's
	 * intrinsic height is used.
	 */
	public void setSelectedTabIndicator(Drawable tabSelectedIndicator) {
		if (this.tabSelectedIndicator != tabSelectedIndicator) {
			if (tabSelectedIndicator == null) {
				tabSelectedIndicator = new GradientDrawable();
			}

			this.tabSelectedIndicator = tabSelectedIndicator;
			int tabIndicatorHeight = this.tabIndicatorHeight;
			if (tabIndicatorHeight == -1) {
				tabIndicatorHeight = tabSelectedIndicator.getIntrinsicHeight();
			}

			this.slidingTabIndicator.setSelectedIndicatorHeight(tabIndicatorHeight);
		}

	}

	/**
	 * updateTabViews(false) marks the strip dirty, so the next layout pass re-lays it out and
	 * draw() picks up the new tint.
	 */
	public void setSelectedTabIndicatorColor(int color) {
		this.tabSelectedIndicatorColor = color;
		this.updateTabViews(false);
	}

	/**
	 * Schedules a redraw only when the gravity actually changes.
	 */
	public void setSelectedTabIndicatorGravity(@TabIndicatorGravity int indicatorGravity) {
		if (this.tabIndicatorGravity != indicatorGravity) {
			this.tabIndicatorGravity = indicatorGravity;
			ViewCompat.postInvalidateOnAnimation(this.slidingTabIndicator);
		}

	}

	/**
	 * The explicit height replaces tabIndicatorHeight, so a later setSelectedTabIndicator no
	 * longer falls back to the intrinsic height.
	 */
	@Deprecated
	public void setSelectedTabIndicatorHeight(int height) {
		this.tabIndicatorHeight = height;
		this.slidingTabIndicator.setSelectedIndicatorHeight(height);
	}

	public void setTabConfigurationStrategy(TabConfigurationStrategy tabConfigurationStrategy) {
		mTabConfigurationStrategy = tabConfigurationStrategy;
	}

	public void setTabGravity(@TabGravity int gravity) {
		if (this.tabGravity != gravity) {
			this.tabGravity = gravity;
			this.applyModeAndGravity();
		}

	}

	public void setTabIconTint(@Nullable ColorStateList iconTint) {
		if (this.tabIconTint != iconTint) {
			this.tabIconTint = iconTint;
			this.updateAllTabs();
		}

	}

	public void setTabIconTintResource(@ColorRes int iconTintResourceId) {
		this.setTabIconTint(ThumbnailCache.getColorStateList(this.getContext(), iconTintResourceId));
	}

	/**
	 * A new interpolator is created even when the mode is unchanged. Values other than LINEAR or
	 * ELASTIC throw.
	 */
	public void setTabIndicatorAnimationMode(@TabIndicatorAnimationMode int mode) {
		this.tabIndicatorAnimationMode = mode;
		switch (mode) {
		case INDICATOR_ANIMATION_MODE_LINEAR:
			this.tabIndicatorInterpolator = new TabIndicatorBounds();
			break;
		case INDICATOR_ANIMATION_MODE_ELASTIC:
			this.tabIndicatorInterpolator = new VElasticTabIndicatorInterpolatorInternal();
			break;
		default:
			throw new IllegalArgumentException(mode + " is not a valid TabIndicatorAnimationMode");
		}

	}

	/**
	 * Re-places the indicator on the selected tab right away, then schedules a redraw.
	 */
	public void setTabIndicatorFullWidth(boolean tabIndicatorFullWidth) {
		this.tabIndicatorFullWidth = tabIndicatorFullWidth;
		this.slidingTabIndicator.jumpIndicatorToSelectedPosition();
		ViewCompat.postInvalidateOnAnimation(this.slidingTabIndicator);
	}

	/**
	 * Applied directly as the strip's end padding. Later mode or inset updates treat it as the
	 * minimum end padding.
	 */
	protected void setTabLayoutPaddingEnd(int tabLayoutPaddingEnd) {
		mTabLayoutPaddingEndWithIcon = tabLayoutPaddingEnd;
		ViewCompat.setPaddingRelative(slidingTabIndicator, slidingTabIndicator.getPaddingStart(), 0, mTabLayoutPaddingEndWithIcon, 0);
	}

	/**
	 * Stored only. It is used from the next onMeasure, and nothing here requests that layout.
	 */
	public void setTabMaxWidth(int maxWidth) {
		this.requestedTabMaxWidth = maxWidth;
	}

	/**
	 * Changing to FIXED clears the automatic-switch flags, so dynamicSetTabModeAndScroll starts
	 * fresh from the new mode.
	 */
	public void setTabMode(@Mode int mode) {
		if (mode != this.mode) {
			if (mode == MODE_FIXED) {
				mHasModifyTabMode = false;
				mCanScroll = false;
			}
			this.mode = mode;
			this.applyModeAndGravity();
		}

	}

	/**
	 * Equal values do nothing. Otherwise the helper's inset for side index 3 is cleared before the
	 * new value is applied to every tab.
	 */
	public void setTabPaddingBottom(int gap) {
		if (gap != this.tabPaddingBottom) {
			attrHelper.clearInset(3);
			this.tabPaddingBottom = gap;
			for (int i = 0; i < this.tabs.size(); ++i) {
				this.updateTabPadding(this.tabs.get(i));
			}
		}

	}

	public void setTabPaddingEnd(int gap) {
		if (gap != this.tabPaddingEnd) {
			attrHelper.clearInset(2);
			this.tabPaddingEnd = gap;
			for (int i = 0; i < this.tabs.size(); ++i) {
				this.updateTabPadding(this.tabs.get(i));
			}
		}

	}

	public void setTabPaddingStart(int gap) {
		if (gap != this.tabPaddingStart) {
			attrHelper.clearInset(0);
			this.tabPaddingStart = gap;
			for (int i = 0; i < this.tabs.size(); ++i) {
				this.updateTabPadding(this.tabs.get(i));
			}
		}

	}

	public void setTabPaddingTop(int gap) {
		if (gap != this.tabPaddingTop) {
			attrHelper.clearInset(1);
			this.tabPaddingTop = gap;
			for (int i = 0; i < this.tabs.size(); ++i) {
				this.updateTabPadding(this.tabs.get(i));
			}
		}
	}

	/**
	 * Every TabView rebuilds its ripple background against the new color list. An identical
	 * reference is ignored.
	 */
	public void setTabRippleColor(@Nullable ColorStateList color) {
		if (this.tabRippleColorStateList != color) {
			this.tabRippleColorStateList = color;

			for (int i = 0; i < this.slidingTabIndicator.getChildCount(); ++i) {
				View child = this.slidingTabIndicator.getChildAt(i);
				if (child instanceof VTabLayoutInternal.TabView) {
					((VTabLayoutInternal.TabView) child).updateBackgroundDrawable(getContext());
				}
			}

		}
	}

	public void setTabRippleColorResource(@ColorRes int tabRippleColorResourceId) {
		this.setTabRippleColor(ThumbnailCache.getColorStateList(this.getContext(), tabRippleColorResourceId));
	}

	public void setTabTextColors(int normalColor, int selectedColor) {
		this.setTabTextColors(createColorStateList(normalColor, selectedColor));
	}

	/**
	 * Compares by reference, so a new list with the same colors still refreshes every tab.
	 */
	public void setTabTextColors(@Nullable ColorStateList textColor) {
		if (this.tabTextColors != textColor) {
			this.tabTextColors = textColor;
			this.updateAllTabs();
		}

	}

	public void setTabTextSize(float textSize) {
		if (this.tabTextSize != textSize) {
			this.tabTextSize = textSize;
			this.updateAllTabs();
		}
	}

	public void setTabViewAlpha(float alpha) {
		slidingTabIndicator.setAlpha(alpha);
	}

	@Deprecated
	public void setTabsFromPagerAdapter(@Nullable PagerAdapter adapter) {
		this.setPagerAdapter(adapter, false);
	}

	public void setUnboundedRipple(boolean unboundedRipple) {
		if (this.unboundedRipple != unboundedRipple) {
			this.unboundedRipple = unboundedRipple;

			for (int i = 0; i < this.slidingTabIndicator.getChildCount(); ++i) {
				View child = this.slidingTabIndicator.getChildAt(i);
				if (child instanceof VTabLayoutInternal.TabView) {
					((VTabLayoutInternal.TabView) child).updateBackgroundDrawable(getContext());
				}
			}

		}
	}

	public void setUnboundedRippleResource(int unboundedRippleResourceId) {
		this.setUnboundedRipple(this.getResources().getBoolean(unboundedRippleResourceId));
	}

	public void setupWithViewPager(@Nullable ViewPager viewPager) {
		this.setupWithViewPager(viewPager, true);
	}

	public void setupWithViewPager(@Nullable ViewPager viewPager, boolean autoRefresh) {
		this.setupWithViewPager(viewPager, autoRefresh, false);
	}

	/**
	 * Pressed-state feedback is delayed only while the strip can scroll, so a drag is not shown as
	 * a tap.
	 */
	@Override
	public boolean shouldDelayChildPressedState() {
		return this.getTabScrollRange() > 0;
	}

	/**
	 * 更新tab的padding
	 */
	protected void updateTabPadding(VTabLayoutInternal.Tab tab) {
		// Each side is resolved through attrHelper for the current mode, not read raw from the
		// tabPadding* fields.
		ViewCompat.setPaddingRelative(tab.view, this.getTabPaddingStart(), this.getTabPaddingTop(), this.getTabPaddingEnd(),
				this.getTabPaddingBottom());
	}

	/**
	 * tab 项属性更新
	 */
	public void updateTabViews(boolean requestLayout) {
		// Minimum width and layout params are reapplied to every child. The strip is then marked
		// dirty so this view's onLayout requests another strip layout.
		for (int i = 0; i < this.slidingTabIndicator.getChildCount(); ++i) {
			View child = this.slidingTabIndicator.getChildAt(i);
			child.setMinimumWidth(this.getTabMinWidth());
			this.updateTabViewLayoutParams((LinearLayout.LayoutParams) child.getLayoutParams());
			if (requestLayout) {
				child.requestLayout();
			}
		}
		this.slidingTabIndicator.setLayoutDirty(true);
	}

	/**
	 * Ignores repeats, so the previous state is always the last different state. The pairs of
	 * states gate tweens and selection animations.
	 */
	public void updateViewPageScrollState(int state) {
		if (this.mViewPagerScrollState == state) {
			return;
		}
		mViewPagerPreviousScrollState = this.mViewPagerScrollState;
		this.mViewPagerScrollState = state;
	}

	/**
	 * Non-generic alias of BaseOnTabSelectedListener. The add and remove overloads cast through to
	 * the same list.
	 */
	public interface OnTabSelectedListener extends VTabLayoutInternal.BaseOnTabSelectedListener<VTabLayoutInternal.Tab> {
	}

	@Deprecated
	public interface BaseOnTabSelectedListener<T extends VTabLayoutInternal.Tab> {
		void onTabSelected(T t);

		void onTabUnselected(T t);

		void onTabReselected(T t);
	}

	/**
	 * Holds the layout weakly, so a ViewPager that outlives it does not keep it alive.
	 */
	public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
		private final WeakReference<VTabLayoutInternal> tabLayoutRef;
		private int previousScrollState;
		private int scrollState;

		public TabLayoutOnPageChangeListener(VTabLayoutInternal tabLayout) {
			this.tabLayoutRef = new WeakReference<>(tabLayout);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			//页面还在滚动的过程中，我们通过positionOffset调整指针的位置
			final VTabLayoutInternal tabLayout = this.tabLayoutRef.get();
			if (tabLayout != null) {
				// States: 0 idle, 1 dragging, 2 settling. Text is skipped only while settling
				// without a preceding drag. The indicator is skipped only while settling straight
				// from idle, a programmatic page change, where selectTab's own animation moves it.
				boolean updateText = this.scrollState != 2 || this.previousScrollState == 1;
				boolean updateIndicator = this.scrollState != 2 || this.previousScrollState != 0;
				if (tabLayout.mLoggable) {
					VLogger.debug(LOG_TAG, "onPageScrolled(): scrollState:" + scrollState + ", prevState:"
							+ previousScrollState + ", position:" + position + ", positionOffset:" + positionOffset
							+ ", updateText:" + updateText + ", updateIndicator:" + updateIndicator);
				}
				if (updateIndicator) {
					tabLayout.setScrollPosition(position, positionOffset, updateText, updateIndicator);
				}
			}

		}

		@Override
		public void onPageScrollStateChanged(int state) {
			VTabLayoutInternal vTabLayout = this.tabLayoutRef.get();
			if (vTabLayout != null) {
				if (vTabLayout.mLoggable) {
					VLogger.debug(LOG_TAG, "onPageScrollStateChanged(), scrollState:" + scrollState
							+ ", prevState:" + previousScrollState);
				}
				// The layout's state pair is updated before this listener's own fields, and both
				// track the same sequence of states.
				vTabLayout.updateViewPageScrollState(state);
			}
			this.previousScrollState = this.scrollState;
			this.scrollState = state;
		}

		@Override
		public void onPageSelected(int position) {
			VTabLayoutInternal tabLayout = this.tabLayoutRef.get();
			if (tabLayout != null && tabLayout.getSelectedTabPosition() != position && position < tabLayout.getTabCount()) {
				// The indicator is updated from selectTab when idle, or when settling straight
				// from idle. Ignored when the tab is already selected or the position has no tab.
				boolean updateIndicator = this.scrollState == 0 || this.scrollState == 2 && this.previousScrollState == 0;
				VTabLayoutInternal.Tab tab = tabLayout.getTabAt(position);

				VTabLayoutInternal.Tab tabPre = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
				// A settle after a drag marks both the new and the old tab to skip their
				// animators, since page tweens have already moved them.
				if (this.scrollState == 2 && this.previousScrollState == 1) {
					if (null != tab) {
						tab.setSkipAnimator(true);
					}
					if (null != tabPre) {
						tabPre.setSkipAnimator(true);
					}
				}
				if (tabLayout.mLoggable) {
					VLogger.debug(LOG_TAG, "onPageSelected(): scrollState:" + scrollState
							+ ", prevState:" + previousScrollState + ", position:" + position
							+ ", skipAni:" + (tab != null ? Boolean.valueOf(tab.getSkipAnimator()) : null));
				}
				tabLayout.selectTab(tab, updateIndicator);
			}

		}

		void reset() {
			this.previousScrollState = this.scrollState = 0;
		}
	}

	/**
	 * Both a change and an invalidation rebuild every tab from the adapter.
	 */
	private class PagerAdapterObserver extends DataSetObserver {
		PagerAdapterObserver() {
		}

		@Override
		public void onChanged() {
			VTabLayoutInternal.this.populateFromPagerAdapter();
		}

		@Override
		public void onInvalidated() {
			VTabLayoutInternal.this.populateFromPagerAdapter();
		}
	}

	/**
	 * Reacts only while the pager is still the one this layout is attached to, passing on the
	 * autoRefresh chosen at setup.
	 */
	private class AdapterChangeListener implements ViewPager.OnAdapterChangeListener {
		private boolean autoRefresh;

		AdapterChangeListener() {
		}

		@Override
		public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
			if (VTabLayoutInternal.this.viewPager == viewPager) {
				VTabLayoutInternal.this.setPagerAdapter(newAdapter, this.autoRefresh);
			}

		}

		void setAutoRefresh(boolean autoRefresh) {
			this.autoRefresh = autoRefresh;
		}
	}

	/**
	 * Drives the pager from tab selection, skipping setCurrentItem when the pager already shows
	 * that page.
	 */
	public static class ViewPagerOnTabSelectedListener implements VTabLayoutInternal.OnTabSelectedListener {
		private final ViewPager viewPager;

		public ViewPagerOnTabSelectedListener(ViewPager viewPager) {
			this.viewPager = viewPager;
		}

		@Override
		public void onTabSelected(@NonNull VTabLayoutInternal.Tab tab) {
			if (this.viewPager.getCurrentItem() != tab.getPosition()) {
				this.viewPager.setCurrentItem(tab.getPosition());
			}
		}

		@Override
		public void onTabUnselected(VTabLayoutInternal.Tab tab) {
		}

		@Override
		public void onTabReselected(VTabLayoutInternal.Tab tab) {
		}
	}

	/**
	 * tabLayout选中项指针由tabSelectedIndicator绘制
	 */
	class SlidingTabIndicator extends LinearLayout {
		/**
		 * Created again for each animated move. On a layout pass it is only re-targeted, so that
		 * pass does not restart its timing.
		 */
		ValueAnimator indicatorAnimator;
		/**
		 * -1 until the first indicator positioning. The animator sets it to the target at both
		 * start and end.
		 */
		int selectedPosition = -1;
		/**
		 * Fraction of the way toward the next tab, from setIndicatorPositionFromTabPosition.
		 */
		float selectionOffset;
		private int layoutDirection = -1;
		/**
		 * Set by updateTabViews and cleared at the start of this strip's onLayout.
		 */
		private boolean layoutDirty = false;
		//指针动画是否正在进行
		boolean indicatorAnimation = false;
		/**
		 * Snapshot of the indicator's left and right at the moment an animation starts or is
		 * cancelled. The next animation then begins from where the indicator actually is.
		 */
		int currentIndicatorLeft = 0;
		int currentIndicatorRight = 0;


		SlidingTabIndicator(Context context) {
			super(context);
			// LinearLayout skips draw() when it has nothing of its own to paint. Turning that off
			// makes the overridden draw() run and paint the indicator.
			this.setWillNotDraw(false);
		}

		private void jumpIndicatorToSelectedPosition() {
			View currentView = this.getChildAt(selectedPosition);
			tabIndicatorInterpolator.setIndicatorBoundsToView(VTabLayoutInternal.this, currentView, tabSelectedIndicator);
		}

		/**
		 * Used during page scrolling. The indicator is placed between two tabs, and the same
		 * fraction drives title scale, color and offset. If the start tab is missing or has zero
		 * width, the indicator bounds become -1, so draw() skips it.
		 */
		private void tweenIndicatorPosition(View startTitle, View endTitle, float fraction) {
			boolean hasTwoTabs = startTitle != null && startTitle.getWidth() > 0;
			if (hasTwoTabs) {
				tabIndicatorInterpolator.setIndicatorBoundsBetween(VTabLayoutInternal.this, startTitle, endTitle, fraction, tabSelectedIndicator,
						mSelectSize / mNormalSize);
				//更新指针过程中，也要同步的进行字体的切换
				tweenTabItemSizeAndColor(startTitle, endTitle, fraction);
				tweenTabItemPosition(startTitle, endTitle, fraction);
			} else {
				tabSelectedIndicator.setBounds(-1, tabSelectedIndicator.getBounds().top, -1,
						tabSelectedIndicator.getBounds().bottom);
			}
			ViewCompat.postInvalidateOnAnimation(this);
		}

		/**
		 * 从指针当前所在的位置（currentIndicatorLeft/currentIndicatorRight）移动到endTitle
		 */
		private void tweenIndicatorPositionFromCurrent(View startTitle, View endTitle, float fraction) {
			// Unlike tweenIndicatorPosition, the start edges come from the snapshot rather than
			// from the start tab, so an interrupted move continues smoothly.
			boolean hasTwoTabs = startTitle != null && startTitle.getWidth() > 0;
			if (hasTwoTabs) {
				tabIndicatorInterpolator.setIndicatorBounds(VTabLayoutInternal.this, currentIndicatorLeft, currentIndicatorRight, endTitle, fraction, tabSelectedIndicator);
				//更新指针过程中，也要同步的进行字体的切换
				tweenTabItemSizeAndColor(startTitle, endTitle, fraction);
				tweenTabItemPosition(startTitle, endTitle, fraction);
			} else {
				tabSelectedIndicator.setBounds(-1, tabSelectedIndicator.getBounds().top, -1,
						tabSelectedIndicator.getBounds().bottom);
			}
			ViewCompat.postInvalidateOnAnimation(this);
		}

		/**
		 * Called with false from onLayout, it swaps only the update listener so a running
		 * animation targets views re-captured after layout, and duration is unused. Called with
		 * true, it builds a fresh animator from fraction 0 to 1, snapshots the current bounds
		 * first and starts it. A missing target view makes the indicator jump instead.
		 */
		private void updateOrRecreateIndicatorAnimation(final boolean updateIndicator, final int position, int duration) {
			final View currentView = this.getChildAt(selectedPosition);
			final View targetView = this.getChildAt(position);
			if (targetView == null) {
				// If we don't have a view, just update the position now and return
				jumpIndicatorToSelectedPosition();
				return;
			}
			ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					tweenIndicatorPositionFromCurrent(currentView, targetView, animator.getAnimatedFraction());
				}
			};
			if (!updateIndicator) {
				this.indicatorAnimator.removeAllUpdateListeners();
				this.indicatorAnimator.addUpdateListener(updateListener);
			} else {
				this.indicatorAnimator = new ValueAnimator();
				ValueAnimator animator = this.indicatorAnimator;
				if (RomVersionUtils.getRomVersion(getContext()) >= 14.0f) {
					animator.setInterpolator(mTabSrollInterpolator);
				} else {
					animator.setInterpolator(AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR);
				}
				animator.setDuration((long) duration);
				animator.setFloatValues(new float[]{0.0F, 1.0F});
				animator.addUpdateListener(updateListener);
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationCancel(Animator animator) {
						// A cancelled animation records where the indicator stopped, so the next
						// move starts from there.
						updateCurrentIndicator();
						indicatorAnimation = false;
					}

					@Override
					public void onAnimationEnd(Animator animator) {
						selectedPosition = position;
						updateCurrentIndicator();
						indicatorAnimation = false;
					}

					@Override
					public void onAnimationStart(Animator animator) {
						selectedPosition = position;
					}
				});
				// The delay is one-shot. The static flag is cleared as soon as it is consumed.
				if (isCustomStyle) {
					animator.setStartDelay(80);
					isCustomStyle = false;
				}
				indicatorAnimation = true;
				updateCurrentIndicator();
				animator.start();
			}
		}

		/**
		 * Cancelling first fires onAnimationCancel, which snapshots the indicator's current edges
		 * before the new animation is built.
		 */
		void animateIndicatorToPosition(int position, int duration) {
			if (this.indicatorAnimator != null) {
				this.indicatorAnimator.cancel();
			}
			updateOrRecreateIndicatorAnimation(true, position, duration);
		}

		/**
		 * True while any child still has zero width, meaning it has not been laid out.
		 * animateToTab then jumps instead of animating.
		 */
		boolean childrenNeedLayout() {
			int count = this.getChildCount();
			for (int i = 0; i < count; ++i) {
				if (this.getChildAt(i).getWidth() <= 0) {
					return true;
				}
			}
			return false;
		}

		@Override
		public void draw(Canvas canvas) {
			setCanvasNightMode(canvas);
			// setSelectedIndicatorHeight stores the height in the bounds. A negative height, from
			// a -1 setting, means the intrinsic height is used.
			int tabSelectedIndicatorHeight = tabSelectedIndicator.getBounds().height();
			if (tabSelectedIndicatorHeight < 0) {
				tabSelectedIndicatorHeight = tabSelectedIndicator.getIntrinsicHeight();
			}
			int indicatorTop = 0;
			int indicatorBottom = 0;
			switch (tabIndicatorGravity) {
			case INDICATOR_GRAVITY_BOTTOM:
				// For example, a domestic strip with tabBottom 100 and height 6 draws from 100 to
				// 106. Without a recorded tabBottom it sits flush with the strip's bottom edge.
				if (tabBottom != -1 && mTabLayoutArea == AREA_TABLAYOUT_DEMESTIC) {
					indicatorTop = tabBottom;
					indicatorBottom = tabBottom + tabSelectedIndicatorHeight;
				} else {
					indicatorTop = this.getHeight() - tabSelectedIndicatorHeight;
					indicatorBottom = this.getHeight();
				}
				break;
			case INDICATOR_GRAVITY_CENTER:
				// For example, a strip height of 144 and an indicator height of 6 with tabOffsetY
				// 0 give 69 to 75.
				indicatorTop = (this.getHeight() - tabSelectedIndicatorHeight) / 2 + tabOffsetY;
				indicatorBottom = (this.getHeight() + tabSelectedIndicatorHeight) / 2 + tabOffsetY;
				break;
			case INDICATOR_GRAVITY_TOP:
				indicatorTop = 0;
				indicatorBottom = tabSelectedIndicatorHeight;
				break;
			case INDICATOR_GRAVITY_STRETCH:
				indicatorTop = 0;
				indicatorBottom = this.getHeight();
				break;
			}

			// A zero or negative width means hidden. The tint is reapplied on every draw: API 21
			// uses a color filter, and later versions use DrawableCompat tinting.
			if (tabSelectedIndicator.getBounds().width() > 0) {
				Rect indicatorBounds = tabSelectedIndicator.getBounds();
				tabSelectedIndicator.setBounds(indicatorBounds.left, indicatorTop, indicatorBounds.right, indicatorBottom);
				Drawable indicatorDrawable = tabSelectedIndicator;
				if (tabSelectedIndicatorColor != 0) {
					indicatorDrawable = DrawableCompat.wrap(indicatorDrawable);
					if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
						indicatorDrawable.setColorFilter(tabSelectedIndicatorColor, PorterDuff.Mode.SRC_IN);
					} else {
						DrawableCompat.setTint(indicatorDrawable, tabSelectedIndicatorColor);
					}
				} else {
					if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
						indicatorDrawable.setColorFilter(null);
					} else {
						DrawableCompat.setTintList(indicatorDrawable, null);
					}
				}
				indicatorDrawable.draw(canvas);
			}
			// The indicator is drawn before super.draw, so the tab children paint over it.
			super.draw(canvas);
		}

		float getIndicatorPosition() {
			return (float) this.selectedPosition + this.selectionOffset;
		}

		boolean isLayoutDirty() {
			return this.layoutDirty;
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			// The dirty flag is cleared first, so this pass satisfies the request from
			// updateTabViews. A running animation is re-targeted unless skipInLayout is set. When
			// idle with no animation pending, the indicator snaps to the selected tab.
			this.setLayoutDirty(false);
			super.onLayout(changed, l, t, r, b);
			if (this.indicatorAnimator != null && this.indicatorAnimator.isRunning()) {
				if (!skipInLayout) {
					this.updateOrRecreateIndicatorAnimation(false, this.selectedPosition, -1);
				}
			} else if (mViewPagerScrollState == ViewPager.SCROLL_STATE_IDLE && !this.indicatorAnimation) {
				this.jumpIndicatorToSelectedPosition();
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
				// Runs only under an exact width, and only for CENTER gravity or AUTO mode. All
				// visible tabs are given the widest tab's width when they fit.
				if (tabGravity == GRAVITY_CENTER || mode == MODE_AUTO) {
					int count = this.getChildCount();
					float tabScale = mSelectSize / mNormalSize;
					// When the selected scale differs from 1, each tab reports a width that
					// already includes its scaled title, so equal widths leave room for the
					// selection.
					boolean remeasure = Math.abs(tabScale - 1) > 0.000001;
					int maxWidth = 0;

					//取各项宽度的最大值
					for (int i = 0; i < count; ++i) {
						View child = this.getChildAt(i);
						if (child.getVisibility() == VISIBLE) {
							int measureWidth;
							if (child instanceof VTabLayoutInternal.TabView && remeasure) {
								measureWidth = ((VTabLayoutInternal.TabView) child).getSuggestMaxWidth(tabScale);
							} else {
								measureWidth = child.getMeasuredWidth();
							}
							maxWidth = Math.max(maxWidth, measureWidth);
						}
					}

					if (maxWidth <= 0) {
						return;
					}

					int gutter = ThumbnailCache.dp2Px(VTabLayoutInternal.FIXED_WRAP_GUTTER_MIN);
					boolean remeasured = true;
					// For example, 3 tabs of at most 200 px in a 1000 px strip need 600 ≤ 1000
					// minus twice the gutter. Then every tab becomes 200 px with no weight. If
					// they do not fit, tabGravity itself becomes FILL, and that change persists.
					if (maxWidth * count <= this.getMeasuredWidth() - gutter * 2) {
						remeasured = false;

						for (int i = 0; i < count; ++i) {
							LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.getChildAt(i).getLayoutParams();
							if (lp.width != maxWidth || lp.weight != 0.0F) {
								lp.width = maxWidth;
								lp.weight = 0.0F;
								remeasured = true;
							}
						}
					} else {
						tabGravity = GRAVITY_FILL;
						updateTabViews(false);
					}

					// The second measure runs only if params changed or the gravity fell back to
					// FILL.
					if (remeasured) {
						super.onMeasure(widthMeasureSpec, heightMeasureSpec);
					}
				}
			}
		}

		@Override
		public void onRtlPropertiesChanged(int layoutDirection) {
			super.onRtlPropertiesChanged(layoutDirection);
			// Before API 23 a direction change does not re-lay out children by itself, so one
			// layout is requested for each direction change.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && this.layoutDirection != layoutDirection) {
				this.requestLayout();
				this.layoutDirection = layoutDirection;
			}

		}

		/**
		 * Page scrolling takes over from any running animation. Position and offset are stored,
		 * then the indicator is placed between the tab and its right neighbour.
		 */
		void setIndicatorPositionFromTabPosition(int position, float positionOffset) {
			if (this.indicatorAnimator != null && this.indicatorAnimator.isRunning()) {
				this.indicatorAnimator.cancel();
			}
			this.selectedPosition = position;
			this.selectionOffset = positionOffset;
			tweenIndicatorPosition(this.getChildAt(this.selectedPosition), this.getChildAt(this.selectedPosition + 1), this.selectionOffset);
		}

		void setLayoutDirty(boolean isLayoutDirty) {
			this.layoutDirty = isLayoutDirty;
		}

		/**
		 * Only the bounds' height carries meaning here. draw() reads it as the indicator height
		 * and then rewrites top and bottom for the gravity.
		 */
		void setSelectedIndicatorHeight(int height) {
			Rect indicatorBounds = tabSelectedIndicator.getBounds();
			tabSelectedIndicator.setBounds(indicatorBounds.left, 0, indicatorBounds.right, height);
			this.requestLayout();
		}

		/**
		 * Copies the drawable's current left and right into the snapshot used by
		 * tweenIndicatorPositionFromCurrent.
		 */
		void updateCurrentIndicator() {
			if (tabSelectedIndicator != null && (currentIndicatorLeft != tabSelectedIndicator.getBounds().left
					|| currentIndicatorRight != tabSelectedIndicator.getBounds().right)) {
				currentIndicatorLeft = tabSelectedIndicator.getBounds().left;
				currentIndicatorRight = tabSelectedIndicator.getBounds().right;
			}
		}
	}

	/**
	 * Tab model. Position is -1 until configureTab inserts it. Instances come from the shared
	 * static pool and return there after reset.
	 */
	public static class Tab {
		public static final int INVALID_POSITION = -1;
		private Drawable icon;
		private CharSequence text;
		private CharSequence contentDesc;
		private View customView;
		private int position;
		public VTabLayoutInternal parent;
		public VTabLayoutInternal.TabView view;
		@LabelVisibility
		private int labelVisibilityMode;
		private Object tag;
		private int id;
		private boolean skipAnimator;

		public Tab() {
			this.position = INVALID_POSITION;
			this.labelVisibilityMode = TAB_LABEL_VISIBILITY_LABELED;
			this.id = -1;
		}

		/**
		 * Reads the description from the bound view, not from contentDesc, so it returns whatever
		 * text fallback the view received.
		 */
		public CharSequence getContentDescription() {
			return view == null ? null : view.getContentDescription();
		}

		public View getCustomView() {
			return this.customView;
		}

		public Drawable getIcon() {
			return this.icon;
		}

		public int getId() {
			return this.id;
		}

		public int getPosition() {
			return this.position;
		}

		public boolean getSkipAnimator() {
			return this.skipAnimator;
		}

		@LabelVisibility
		public int getTabLabelVisibility() {
			return this.labelVisibilityMode;
		}

		@Nullable
		public Object getTag() {
			return this.tag;
		}

		@Nullable
		public CharSequence getText() {
			return this.text;
		}

		/**
		 * Throws when the tab has no parent layout. Otherwise it compares this tab's position with
		 * the parent's selected position.
		 */
		public boolean isSelected() {
			if (this.parent == null) {
				throw new IllegalArgumentException("Tab not attached to a TabLayout");
			} else {
				int selectedPosition = this.parent.getSelectedTabPosition();
				return selectedPosition != INVALID_POSITION && selectedPosition == this.position;
			}
		}

		/**
		 * Clears parent, view, content and position before the Tab goes back to the shared pool.
		 */
		void reset() {
			this.parent = null;
			this.view = null;
			this.tag = null;
			this.icon = null;
			this.id = -1;
			this.text = null;
			this.contentDesc = null;
			this.position = INVALID_POSITION;
			this.customView = null;
		}

		/**
		 * Throws when detached. Otherwise selection goes through the parent's selectTab, with
		 * animation.
		 */
		public void select() {
			if (this.parent == null) {
				throw new IllegalArgumentException("Tab not attached to a TabLayout");
			} else {
				this.parent.selectTab(this);
			}
		}

		@NonNull
		public VTabLayoutInternal.Tab setContentDescription(@StringRes int resId) {
			if (this.parent == null) {
				throw new IllegalArgumentException("Tab not attached to a TabLayout");
			} else {
				return this.setContentDescription(this.parent.getResources().getText(resId));
			}
		}

		@NonNull
		public VTabLayoutInternal.Tab setContentDescription(@Nullable CharSequence contentDesc) {
			this.contentDesc = contentDesc;
			this.updateView();
			return this;
		}

		@NonNull
		public VTabLayoutInternal.Tab setCustomView(@LayoutRes int resId) {
			// The layout is inflated against the bound TabView without being attached to it.
			// TabView.update adds it, so the tab must already have a view.
			return this.setCustomView(LayoutInflater.from(this.view.getContext()).inflate(resId, this.view, false));
		}

		@NonNull
		public VTabLayoutInternal.Tab setCustomView(@Nullable View view) {
			this.customView = view;
			this.updateView();
			return this;
		}

		@NonNull
		public VTabLayoutInternal.Tab setIcon(@DrawableRes int resId) {
			if (this.parent == null) {
				throw new IllegalArgumentException("Tab not attached to a TabLayout");
			} else {
				return this.setIcon(ThumbnailCache.getDrawable(this.parent.getContext(), resId));
			}
		}

		/**
		 * Dereferences parent, so the tab must come from newTab. In CENTER or AUTO layouts all
		 * tabs are re-laid out, because icon changes alter the equalized widths.
		 */
		@NonNull
		public VTabLayoutInternal.Tab setIcon(@Nullable Drawable icon) {
			this.icon = icon;
			if (this.parent.tabGravity == GRAVITY_CENTER || this.parent.mode == MODE_AUTO) {
				this.parent.updateTabViews(true);
			}

			this.updateView();
			return this;
		}

		/**
		 * Also applied to the bound view when one exists, so ids set after newTab reach the view
		 * too.
		 */
		public VTabLayoutInternal.Tab setId(int id) {
			this.id = id;
			if (view != null) {
				view.setId(id);
			}
			return this;
		}

		public void setLayoutDirection(int value) {
			if (customView != null) {
				customView.setLayoutDirection(value);
			}
		}

		void setPosition(int position) {
			this.position = position;
		}

		public void setSkipAnimator(boolean skipAni) {
			skipAnimator = skipAni;
		}

		@NonNull
		public VTabLayoutInternal.Tab setTabLabelVisibility(@LabelVisibility int mode) {
			labelVisibilityMode = mode;
			if (parent.tabGravity == GRAVITY_CENTER || parent.mode == MODE_AUTO) {
				parent.updateTabViews(true);
			}

			this.updateView();
			return this;
		}

		@NonNull
		public VTabLayoutInternal.Tab setTag(@Nullable Object tag) {
			this.tag = tag;
			return this;
		}

		@NonNull
		public VTabLayoutInternal.Tab setText(@StringRes int resId) {
			if (this.parent == null) {
				throw new IllegalArgumentException("Tab not attached to a TabLayout");
			} else {
				return this.setText(this.parent.getResources().getText(resId));
			}
		}

		@NonNull
		public VTabLayoutInternal.Tab setText(@Nullable CharSequence text) {
			// When no explicit description exists, non-empty text becomes the view's content
			// description right away.
			if (TextUtils.isEmpty(this.contentDesc) && !TextUtils.isEmpty(text)) {
				this.view.setContentDescription(text);
			}
			this.text = text;
			this.updateView();
			return this;
		}

		/**
		 * A tab without a bound view ignores the call. Otherwise the view rebuilds its children
		 * from this Tab.
		 */
		void updateView() {
			if (this.view != null) {
				this.view.update();
			}
		}
	}

	/**
	 * Lays out one tab's icon and title, or a custom view. It drives the selected-state color,
	 * scale and offset changes and records the title bottom used for indicator placement.
	 */
	public final class TabView extends LinearLayout {
		private Tab tab;
		/**
		 * Appended to the content description for accessibility when it is not empty.
		 */
		private CharSequence badgeDescription;
		private TextView textView;
		private ImageView iconView;
		private View customView;
		/**
		 * Title TextView inside a custom view: the VTabItem title, or the view found by the text1
		 * id. Tweens and selection animations use it when there is no default title.
		 */
		private TextView customTextView;
		private ImageView customIconView;
		/**
		 * Starts at 2. A VTabItem title sets it to 1, and other layouts take it from the title's
		 * max lines.
		 */
		private int defaultMaxLines = 2;
		/**
		 * Owned by this view but drawn by the parent's onDraw through drawBackground. Its state
		 * still follows this view's drawable state.
		 */
		private Drawable baseBackgroundDrawable;

		/**
		 * The background is built before padding and orientation are applied, and inline labels
		 * make the layout horizontal. A hand pointer icon is set when an application context is
		 * available.
		 */
		public TabView(Context context) {
			super(context);
			this.updateBackgroundDrawable(context);
			ViewCompat.setPaddingRelative(this,
					getTabPaddingStart(),
					getTabPaddingTop(),
					getTabPaddingEnd(),
					getTabPaddingBottom());
			this.setGravity(Gravity.CENTER);
			this.setOrientation(inlineLabel ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
			this.setClickable(true);
			if (context.getApplicationContext() != null) {
				ViewCompat.setPointerIcon(this, PointerIconCompat.getSystemIcon(context.getApplicationContext(), PointerIconCompat.TYPE_HAND));
			}
		}

		/**
		 * Scales a measured line width to another text size. For example, a 100 px line at size 14
		 * becomes about 114.3 px at size 16.
		 */
		private float approximateLineWidth(@NonNull Layout layout, int line, float textSize) {
			return layout.getLineWidth(line) * (textSize / layout.getPaint().getTextSize());
		}

		/**
		 * Uses this view's left, top, right and bottom, which are in the strip's coordinates, as
		 * the bounds on the canvas the parent passes in.
		 */
		private void drawBackground(Canvas canvas) {
			setCanvasNightMode(canvas);
			if (baseBackgroundDrawable != null) {
				baseBackgroundDrawable.setBounds(getLeft(), getTop(), getRight(), getBottom());
				baseBackgroundDrawable.draw(canvas);
			}
		}

		/**
		 * Returns the first visible TextView among the arguments, in the order given, or null.
		 */
		private TextView findTextView(@Nullable View... targetView) {
			if (null == targetView) {
				return null;
			}

			for (View view : targetView) {
				if (view instanceof TextView) {
					if (view.getVisibility() == View.VISIBLE) {
						return (TextView) view;
					}
				}
			}
			return null;
		}

		private void inflateAndAddDefaultIconView() {
			TabView parent = this;
			// Inserted at index 0 so the icon comes before any text in the layout order.
			iconView = (ImageView) LayoutInflater.from(this.getContext()).inflate(R.layout.torviria_vtablayout_layout_tab_icon, this, false);
			parent.addView(iconView, 0);
		}

		private void inflateAndAddDefaultTextView() {
			TabView parent = this;
			textView = (TextView) LayoutInflater.from(this.getContext()).inflate(R.layout.torviria_vtablayout_layout_tab_text, this, false);
			// The default title is forced to one unellipsized line, so long titles never wrap or
			// end in an ellipsis.
			textView.setMaxLines(1);
			textView.setSingleLine(true);
			textView.setEllipsize(null);
			if (ThumbnailCache.isFontPaddingDisabled(mContext)) {
				textView.setIncludeFontPadding(false);
			}

			parent.addView(textView);
		}

		/**
		 * 检测是否有Tab字符串是否被截断
		 */
		private void measureTextViewEllipsize() {
			// Works only when the layout has its single strip child. Titles count as not fitting
			// if the strip overflows the available width, or if any title is wider than the
			// per-tab budget: available width divided by the tab count, minus the fixed-mode start
			// and end insets. For example, 1000 px across 4 tabs with 12 px insets gives 226, so a
			// 240 px title does not fit.
			boolean ellipsize = false;
			int childCount = VTabLayoutInternal.this.getChildCount();
			int tabCount;
			if (childCount == 1) {
				View child = VTabLayoutInternal.this.getChildAt(0);
				final int childWidth = child.getMeasuredWidth();
				final int endPadding = Math.max(VTabLayoutInternal.this.getPaddingEnd(), mTabLayoutPaddingEndWithIcon);
				int availableWidth = VTabLayoutInternal.this.getMeasuredWidth() - VTabLayoutInternal.this.getPaddingStart() - endPadding;
				ellipsize = childWidth > availableWidth;
				tabCount = getTabCount();
				int paddingStart = (availableWidth / getTabCount()) - attrHelper.getInsetForMode(0, 1, tabPaddingStart) - attrHelper.getInsetForMode(2, 1, tabPaddingEnd);
				for (int i = 0; i < tabCount; i++) {
					VTabLayoutInternal.Tab tab = getTabAt(i);
					final TabView view = tab.view;
					if (view.textView != null || view.customTextView != null) {
						TextView textView = view.textView != null ? view.textView : view.customTextView;
						int mTabNameWidth = (int) textView.getPaint().measureText(textView.getText().toString());
						if (mTabNameWidth > paddingStart) {
							ellipsize = true;
							break;
						}
					}
				}
				// The result is passed on as-is. dynamicSetTabModeAndScroll acts only when it
				// differs from the last result.
				dynamicSetTabModeAndScroll((!ellipsize) ? false : ellipsize);
			}
		}

		/**
		 * The base background comes from tabBackgroundResId and is synced to the current drawable
		 * state. The view's own background is transparent, wrapped in a ripple when a ripple color
		 * exists. An unbounded ripple gets no content or mask, so it is not clipped to the tab.
		 */
		private void updateBackgroundDrawable(Context context) {
			if (tabBackgroundResId != 0) {
				baseBackgroundDrawable = ThumbnailCache.getDrawable(context, tabBackgroundResId);
				if (baseBackgroundDrawable != null && baseBackgroundDrawable.isStateful()) {
					baseBackgroundDrawable.setState(getDrawableState());
				}
			} else {
				baseBackgroundDrawable = null;
			}
			Drawable contentBackground = new GradientDrawable();
			((GradientDrawable) contentBackground).setColor(Color.TRANSPARENT);
			if (tabRippleColorStateList != null) {
				GradientDrawable mask = new GradientDrawable();
				mask.setCornerRadius(0.00001F);
				mask.setColor(Color.WHITE);
				ColorStateList rippleColor = RippleUtils.convertToRippleDrawableColor(tabRippleColorStateList);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					contentBackground = new RippleDrawable(rippleColor, unboundedRipple ? null : contentBackground, unboundedRipple ? null : mask);
				} else {
					Drawable rippleDrawable = DrawableCompat.wrap(mask);
					DrawableCompat.setTintList(rippleDrawable, rippleColor);
					contentBackground = new LayerDrawable(new Drawable[]{contentBackground, rippleDrawable});
				}
			}
			ViewCompat.setBackground(this, contentBackground);
			VTabLayoutInternal.this.invalidate();
		}

		private void updateTextAndIcon(@Nullable TextView textView, @Nullable ImageView iconView) {
			Drawable icon = tab == null ? null : tab.getIcon();
			if (icon != null) {
				// Wrapping and mutating gives this tab its own drawable instance, so applying tint
				// does not change other users of the same icon.
				icon = DrawableCompat.wrap(icon).mutate();
			}

			if (icon != null) {
				DrawableCompat.setTintList(icon, tabIconTint);
				if (tabIconTintMode != null) {
					DrawableCompat.setTintMode(icon, tabIconTintMode);
				}
			}

			CharSequence text = tab != null ? tab.getText() : null;
			if (iconView != null) {
				if (icon != null) {
					iconView.setImageDrawable(icon);
					iconView.setVisibility(VISIBLE);
					setVisibility(VISIBLE);
				} else {
					iconView.setVisibility(GONE);
					iconView.setImageDrawable(null);
				}
			}

			boolean hasText = !TextUtils.isEmpty(text);
			if (textView != null) {
				if (hasText) {
					textView.setText(text);
					// tab is non-null here, because non-empty text can only come from a tab. An
					// unlabeled tab keeps its text but hides the TextView.
					if (tab.labelVisibilityMode == TAB_LABEL_VISIBILITY_LABELED) {
						textView.setVisibility(VISIBLE);
					} else {
						textView.setVisibility(GONE);
					}

					setVisibility(VISIBLE);
				} else {
					textView.setVisibility(GONE);
					textView.setText(null);
				}
			}

		}

		/**
		 * The parent is invalidated too, because the base background is painted by the parent, not
		 * by this view.
		 */
		@Override
		protected void drawableStateChanged() {
			super.drawableStateChanged();
			int[] state = this.getDrawableState();
			boolean changed = false;
			if (baseBackgroundDrawable != null && baseBackgroundDrawable.isStateful()) {
				changed |= baseBackgroundDrawable.setState(state);
			}


			if (changed) {
				this.invalidate();
				VTabLayoutInternal.this.invalidate();
			}

		}

		/**
		 * Vertical span from the top of the highest to the bottom of the lowest visible text, icon
		 * or custom view, in this view's coordinates. It is 0 when none is visible.
		 */
		int getContentHeight() {
			View[] views = new View[]{textView, iconView, customView};
			int top = 0;
			int bottom = 0;
			boolean initialized = false;

			for (View view : views) {
				if (view != null && view.getVisibility() == VISIBLE) {
					top = initialized ? Math.min(top, view.getTop()) : view.getTop();
					bottom = initialized ? Math.max(bottom, view.getBottom()) : view.getBottom();
					initialized = true;
				}
			}

			return bottom - top;
		}

		/**
		 * Horizontal span from the left of the leftmost to the right of the rightmost visible
		 * text, icon or custom view. It is 0 when none is visible.
		 */
		int getContentWidth() {
			View[] views = new View[]{textView, iconView, customView};
			int left = 0;
			int right = 0;
			boolean initialized = false;

			for (View view : views) {
				if (view != null && view.getVisibility() == VISIBLE) {
					left = initialized ? Math.min(left, view.getLeft()) : view.getLeft();
					right = initialized ? Math.max(right, view.getRight()) : view.getRight();
					initialized = true;
				}
			}

			return right - left;
		}

		/**
		 * Scales the content width, divided by the custom view's current scaleX, so a title that
		 * is already scaled is not counted twice. For example, 125 px shown at 1.25 with scale
		 * 1.25 gives 156.25 / 1.25 = 125. A negative scale returns the unscaled width.
		 */
		int getScaledWidth(float scale) {
			int width = getContentWidth();
			if (scale < 0) {
				return width;
			}
			float customViewNormalScale = customView != null ? customView.getScaleX() : 1.0f;
			float selectedViewScale = width * scale;
			return (int) (selectedViewScale / customViewNormalScale);
		}

		/**
		 * Adds the growth of a visible custom view from its current scale up to scale. For
		 * example, a custom view 80 px wide at 1.0 with scale 1.25 adds 20 to the measured width,
		 * and no growth is added when it is already at or above scale.
		 */
		int getSuggestMaxWidth(float scale) {
			if (customView != null && customView.getVisibility() == VISIBLE) {
				float customViewNormalScale = customView.getScaleX();
				int offSetWidth = 0;
				if (scale > customViewNormalScale) {
					offSetWidth = (int) ((scale - customViewNormalScale) / customViewNormalScale * customView.getMeasuredWidth());
				} else {
					offSetWidth = 0;
				}
				int measureWidth = getMeasuredWidth();
				return measureWidth + offSetWidth;
			}
			return getMeasuredWidth();
		}

		@Nullable
		public Tab getTab() {
			return this.tab;
		}

		/**
		 * Lookup order: the custom view, the default title, then the custom title. A VTabItem's
		 * inner title is used when none of these is a visible TextView.
		 */
		public TextView getTextView() {
			TextView textView = findTextView(customView, this.textView, customTextView);
			if (null == textView && customView instanceof VTabItem) {
				textView = ((VTabItem) customView).getTextView();
			}
			return textView;
		}

		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
			// Detaching or resizing a tab changes hover targets, so a debounced rebuild is
			// scheduled.
			rebuildHoverEffect();
		}

		@Override
		public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
			super.onInitializeAccessibilityNodeInfo(info);
			// On API 29 and later an installed accessibility delegate handles the node, so nothing
			// is added. Selected tabs are reported as not clickable, and unselected tabs get an
			// "unselected" state description and the optional replaced action.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && this.getAccessibilityDelegate() != null) {
				return;
			}

			CharSequence contentDesc = this.getContentDescription();
			if (!TextUtils.isEmpty(badgeDescription)) {
				contentDesc = contentDesc + ", " + badgeDescription;
			}

			AccessibilityNodeInfoCompat compat = AccessibilityNodeInfoCompat.wrap(info);
			if (isSelected()) {
				compat.setClickable(false);
				compat.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
			} else {
				//添加"未选中"的StateDescription
				compat.setStateDescription(ThumbnailCache.getString(getContext(), R.string.torviria_vtablayout_item_unselect));
				//Accessibility behavior
				if (!TextUtils.isEmpty(mAccessibilityLabel) || mAccessibilityCommand != null) {
					ViewCompat.replaceAccessibilityAction(this, mReplacedAccessibilityAction, mAccessibilityLabel, mAccessibilityCommand);
				}
			}
			compat.setContentDescription(contentDesc);
		}

		/**
		 * 记录文字（或图标）底部的位置，供指针绘制使用
		 */
		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			// Records the title's bottom for bottom-gravity drawing: the title's parent top plus
			// its own top and height plus tabOffsetY. For example, 0 + 40 + 50 + 0 gives 90. A
			// VTabItem falls back to its icon when the title is hidden, and button style updates
			// corners instead.
			super.onLayout(changed, left, top, right, bottom);
			if (textView != null && customView == null) {
				int offsetY = 0;
				ViewGroup parent = (ViewGroup) textView.getParent();
				offsetY += parent.getTop() + textView.getTop();
				VTabLayoutInternal.this.tabBottom = offsetY + textView.getHeight() + tabOffsetY;
			} else if (customView != null && customView instanceof TextView) {
				TextView textView = (TextView) customView;
				int offsetY = 0;
				ViewGroup parent = (ViewGroup) textView.getParent();
				offsetY += parent.getTop() + textView.getTop();
				VTabLayoutInternal.this.tabBottom = offsetY + textView.getHeight() + tabOffsetY;
			} else if (customView != null && customView instanceof VTabItem) {
				if (mShowButtonStyle) {
					VTabLayoutButtonStyleUtils.updateTabItemCorner(tab, (VTabItem) customView);
				} else {
					TextView textView = ((VTabItem) customView).getTextView();
					ImageView iconView = ((VTabItem) customView).getIconView();

					int offsetY = 0;
					ViewGroup parent = (ViewGroup) customView.getParent();
					if (textView != null && textView.getVisibility() == View.VISIBLE) {
						offsetY += parent.getTop() + customView.getTop() + textView.getTop();
						VTabLayoutInternal.this.tabBottom = offsetY + textView.getHeight() + tabOffsetY;
					} else if (iconView != null && iconView.getVisibility() == View.VISIBLE) {
						offsetY += parent.getTop() + customView.getTop() + iconView.getTop();
						VTabLayoutInternal.this.tabBottom = offsetY + iconView.getHeight() + tabOffsetY;
					}
				}
			}
			// Subtitle strips re-check after every tab layout whether titles still fit, which may
			// switch the mode.
			if (mTabLayoutType == TYPE_TABLAYOUT_SUBTITLE && !mShowButtonStyle) {
				measureTextViewEllipsize();
			}
		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
			int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);
			int maxWidth = VTabLayoutInternal.this.getTabMaxWidth();
			int widthMeasureSpec_final = widthMeasureSpec;
			// Width is capped at tabMaxWidth when the spec is UNSPECIFIED or larger. For example,
			// maxWidth 500 turns EXACTLY 600 into AT_MOST 500.
			if (maxWidth > 0 && (specWidthMode == 0 || specWidthSize > maxWidth)) {
				widthMeasureSpec_final = MeasureSpec.makeMeasureSpec(VTabLayoutInternal.this.tabMaxWidth, MeasureSpec.AT_MOST);
			}

			super.onMeasure(widthMeasureSpec_final, heightMeasureSpec);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			rebuildHoverEffect();
		}

		@Override
		public boolean performClick() {
			// Tab animation is re-enabled on click. A disabled tab returns without selecting. The
			// click sound plays only when no click listener handled the click, and an attached tab
			// always reports the click as handled.
			boolean handled = super.performClick();
			enableTabAnim(true);
			if (this.tab != null) {
				if (!this.tab.view.isEnabled()) {
					VLogger.info(TAG, "tab view disabled");
					return handled;
				}
				if (!handled) {
					this.playSoundEffect(0);
				}
				this.tab.select();
				return true;
			} else {
				return handled;
			}
		}

		/**
		 * Drops the Tab binding through setTab, so the next binding rebuilds the view, then clears
		 * the selected state before pooling.
		 */
		void reset() {
			this.setTab((Tab) null);
			this.setSelected(false);
		}

		public void setBadgeContentDescription(@Nullable CharSequence badgeContentDesc) {
			badgeDescription = badgeContentDesc;
		}

		@Override
		public void setSelected(boolean selected) {
			boolean changed = this.isSelected() != selected;
			// Animates only on a real state change, while some tab is selected and tab animation
			// is enabled. Rebinding or restoring state therefore applies instantly.
			boolean enableAni = changed && null != selectedTab && isEnableTabAnim();
			if (customView instanceof VTabItem) {
				((VTabItem) customView).enableSelectAni(enableAni);
			}

			super.setSelected(selected);
			if (changed && selected && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				this.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
			}
			// In button style a VTabItem handles its own selected look. Only the selected flags
			// are forwarded.
			if (customView instanceof VTabItem && mShowButtonStyle) {
				if (iconView != null) {
					iconView.setSelected(selected);
				}
				if (customView != null) {
					customView.setSelected(selected);
				}
				return;
			}

			TextView tv = null;
			if (textView != null && textView.getVisibility() == VISIBLE) {
				tv = textView;
			} else if (customTextView != null && customTextView.getVisibility() == VISIBLE) {
				tv = customTextView;
			}
			if (tv != null) {
				if (!enableAni) {
					tv.setSelected(selected);
					// Once idle, the full color list is restored, because tweens and animators
					// replaced it with a single color that selection can no longer change.
					if (mViewPagerScrollState == ViewPager.SCROLL_STATE_IDLE && null != tabTextColors) {
						ColorStateList textColor = tv.getTextColors();
						if (textColor != tabTextColors) {
							tv.setTextColor(tabTextColors);
						}
					}
				} else {
					// One-shot animations run only when neither the current nor the previous pager
					// state is dragging, or when idle right after a drag. Otherwise page tweens
					// have already moved the title.
					if ((mViewPagerScrollState != ViewPager.SCROLL_STATE_DRAGGING && mViewPagerPreviousScrollState != ViewPager.SCROLL_STATE_DRAGGING)
							|| (mViewPagerScrollState == ViewPager.SCROLL_STATE_IDLE && mViewPagerPreviousScrollState == ViewPager.SCROLL_STATE_DRAGGING)) {
						if (!(customView instanceof VTabItemStartOverImpl)) {
							animateChildTextColor(tv, selected);
						}
					}
				}

				if (enableAni) {
					if ((mViewPagerScrollState != ViewPager.SCROLL_STATE_DRAGGING && mViewPagerPreviousScrollState != ViewPager.SCROLL_STATE_DRAGGING)
							|| (mViewPagerScrollState == ViewPager.SCROLL_STATE_IDLE && mViewPagerPreviousScrollState == ViewPager.SCROLL_STATE_DRAGGING)) {
						if (customView != null && customTextView != null && customTextView.getVisibility() == VISIBLE) {
							VTabLayoutInternal.this.animateChildTextPosition(customView, selected);
						} else {
							VTabLayoutInternal.this.animateChildTextPosition(tv, selected);
						}
					}
				} else {
					// Without animation, domestic strips at idle snap the subtitle offset,
					// recomputing it first for the current mode.
					if (mViewPagerScrollState == ViewPager.SCROLL_STATE_IDLE && mTabLayoutArea == AREA_TABLAYOUT_DEMESTIC) {
						initTabTransYParams();
						if (VLogger.isDebug) {
							VLogger.debug(TAG, "selected:" + selected +
									" mSelectTabTransY:" + mSubTitleSelectTabTransY
									+ " mUnSelectTabTransY:" + mSubTitleUnSelectTabTransY
									+ " mode:" + mode + tv.getText());
						}
						if (customView != null && customTextView != null && customTextView.getVisibility() == VISIBLE) {
							customView.setTranslationY(selected ? mSubTitleSelectTabTransY : mSubTitleUnSelectTabTransY);
						} else {
							tv.setTranslationY(selected ? mSubTitleSelectTabTransY : mSubTitleUnSelectTabTransY);
						}
					}
				}
			}
			if (iconView != null) {
				iconView.setSelected(selected);
			}
			if (customView != null) {
				customView.setSelected(selected);
			}
		}

		/**
		 * Binding the same tab again does nothing. A new binding rebuilds the children through
		 * update().
		 */
		void setTab(@Nullable Tab tab) {
			if (tab != this.tab) {
				this.tab = tab;
				this.update();
			}

		}

		void update() {
			Tab tab = this.tab;
			ImageView customIcon = null;
			View custom = tab != null ? tab.getCustomView() : null;
			if (custom != null) {
				// A custom view still inside another parent is detached first, because a view can
				// have only one parent.
				ViewParent customParent = custom.getParent();
				if (customParent != this) {
					if (customParent != null) {
						((ViewGroup) customParent).removeView(custom);
					}
					if (isUseVivoCustom) {
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((mShowButtonStyle ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT), LayoutParams.WRAP_CONTENT);
						this.addView(custom, layoutParams);
						isUseVivoCustom = false;
					} else {
						this.addView(custom);
					}

				}

				this.customView = custom;
				if (this.textView != null) {
					this.textView = null;
				}

				if (this.iconView != null) {
					this.iconView = null;
				}

				// A TextView custom view supplies the tab's text and description. When the tab is
				// not selected its scale is reset to 1, so a reused view does not stay enlarged.
				if (custom instanceof TextView) {
					TextView customTextField = (TextView) custom;
					if (tabTextColors != null) {
						customTextField.setTextColor(tabTextColors);
					}
					tab.text = customTextField.getText();
					tab.contentDesc = tab.text;
					if (!tab.isSelected()) {
						customTextField.setScaleX(1.0f);
						customTextField.setScaleY(1.0f);
					}
				}

				if (custom instanceof VTabItem) {
					VTabItem vTabItem = (VTabItem) custom;
					TextView mTitle = vTabItem.getTextView();
					this.customTextView = mTitle;
					if (mTitle != null) {
						tab.text = mTitle.getText();
						tab.contentDesc = tab.text;
						this.defaultMaxLines = 1;
						//预先设置标题颜色为tabTextColors
						if (null != tabTextColors) {
							mTitle.setTextColor(tabTextColors);
						}
					}
					customIcon = vTabItem.getIconView();
				} else {
					// Generic custom layouts expose their title and icon through the platform
					// text1 and icon ids.
					TextView titleView = custom.findViewById(android.R.id.text1);
					this.customTextView = titleView;
					if (titleView != null) {
						this.defaultMaxLines = TextViewCompat.getMaxLines(titleView);
					}
					customIcon = custom.findViewById(android.R.id.icon);
				}
			} else {
				if (this.customView != null) {
					this.removeView(this.customView);
					this.customView = null;
				}
				this.customTextView = null;
			}
			this.customIconView = customIcon;

			// Without a custom view, the default icon and title are created if needed, styled with
			// the text appearance and colors, then filled from the Tab.
			if (this.customView == null) {
				if (this.iconView == null) {
					this.inflateAndAddDefaultIconView();
				}

				if (this.textView == null) {
					this.inflateAndAddDefaultTextView();
					this.defaultMaxLines = TextViewCompat.getMaxLines(this.textView);
				}

				TextViewCompat.setTextAppearance(this.textView, tabTextAppearance);
				if (tabTextColors != null) {
					this.textView.setTextColor(tabTextColors);
				}

				this.updateTextAndIcon(this.textView, this.iconView);
			}

			if (null != tab && !TextUtils.isEmpty(tab.contentDesc)) {
				this.setContentDescription(tab.contentDesc);
			}

			// Reapplying the selected state after a rebind brings colors, offsets and child flags
			// in line with the parent's current selection.
			this.setSelected(tab != null && tab.isSelected());
		}

		/**
		 * Orientation follows inlineLabel. Default children are refreshed only when no custom
		 * title or icon exists.
		 */
		void updateOrientation() {
			this.setOrientation(inlineLabel ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
			if (this.customTextView == null && this.customIconView == null) {
				this.updateTextAndIcon(this.textView, this.iconView);
			}

		}

	}

	/**
	 * Used by populateFromPagerAdapter to configure each new tab from its page position, instead
	 * of taking the adapter's page title.
	 */
	public interface TabConfigurationStrategy {
		void onConfigureTab(Tab tab, int position);
	}
}
