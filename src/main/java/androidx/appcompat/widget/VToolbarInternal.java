/*
 * Lays out a single toolbar row of navigation button, collapse button, action-menu layout, logo,
 * title, subtitle and any custom children, and paints a highlight line beside or under the title.
 * Construction reads the styled attributes, creates the title, subtitle and navigation views
 * without attaching them, and later setters attach or remove them through addSystemView, which
 * parks them in mHiddenViews while an expanded action view is present. onMeasure and onLayout walk
 * the children in the same fixed order and share the two-slot mTempMargins array, so that leftover
 * content inset can absorb the next child's margin. onLayout fills inward from both edges, then
 * places the title and subtitle block, then the custom views grouped by horizontal gravity. Title
 * changes, colors, visibility and alpha are also reported to the owning VToolbar through its title
 * callback.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.view.VMenuItemImpl;
import androidx.appcompat.widget.view.VToolbarNavigationView;

import com.torviria.core.utils.MediaUtils;
import com.torviria.core.utils.HttpClientUtils;
import com.torviria.core.utils.ReflectUtils;
import com.torviria.core.utils.ThumbnailCache;
import com.torviria.core.utils.ObjectUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarBaseUtils;
import com.torviria.widget.toolbar.VToolbarCheckBox;
import com.torviria.widget.toolbar.VToolbarUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class VToolbarInternal extends ViewGroup {
    private static final String TAG = "VToolbarInternal";
    /**
     * Cleared by setCustomTitleTextSize; once false, setTitleTextSize and therefore
     * refreshDefaultTextSize stop changing the title size, so a size the caller chose is kept.
     */
    public boolean isUseDefaultTitleTextSize = true;
    /**
     * Text color resource ids resolved in loadThemeColorFromAttrs; they stay 0 until then and are
     * resolved again by updateTitleViewUiModeDayNight so colors follow a day/night switch.
     */
    private int mTitleTextColorResId = 0;
    private int mSubTitleTextColorResId = 0;
    private final Context mContext;
    private int mGravity = Gravity.START | Gravity.CENTER_VERTICAL;
    /**
     * Only the vertical bits of this value are used, when default layout params are made for the
     * collapse button and the menu layout.
     */
    int mButtonGravity;
    /**
     * Created on demand by ensureContentInsets; holds the relative start and end insets and is
     * told the layout direction in onRtlPropertiesChanged.
     */
    private RtlSpacingHelper mContentInsets;
    /**
     * Integer.MIN_VALUE in this field and the next one means the attribute was not set, and the
     * getters then fall back to the plain inset.
     */
    private int mContentInsetStartWithNavigation;
    private int mContentInsetEndWithActions;
    private Drawable mCollapseIcon;
    private CharSequence mCollapseDescription;
    private CharSequence mTitleText;
    private CharSequence mSubtitleText;
    private int mTitleTextAppearance;
    private int mSubtitleTextAppearance;
    private TextView mSubtitleTextView;
    private TextView mTitleTextView;
    private ImageView mLogoView;
    private VToolbarNavigationView mNavButtonView;
    ImageButton mCollapseButtonView;
    /**
     * While this is non-null, addSystemView with allowHide stores new system views in mHiddenViews
     * instead of adding them as children.
     */
    View mExpandedActionView;
    private Context mPopupContext;
    private int mPopupTheme;
    private VActionMenuViewInternal mMenuViewLayout;
    private float titleViewAlpha = 1.0f;
    private float subtitleViewAlpha = 1.0f;
    private int mTitleMarginStart;
    private int mTitleMarginEnd;
    private int mTitleMarginTop;
    private int mTitleMarginBottom;
    /**
     * Scratch list filled by addCustomViewsWithGravity for each gravity group in onLayout and
     * cleared at the end, so no child references stay in it between passes.
     */
    private final ArrayList<View> mTempViews = new ArrayList<>();
    /**
     * System views that belong to this toolbar but are not attached; isChildOrHidden counts them
     * as present so setters neither add them twice nor leave them behind on removal.
     */
    private final ArrayList<View> mHiddenViews = new ArrayList<>();
    /**
     * Slot 0 holds leftover space on the left and slot 1 on the right that the next child's margin
     * may overlap; onMeasure and onLayout both write these slots before reading them.
     */
    private final int[] mTempMargins = new int[2];
    /**
     * -1 means no limit: measureChildConstrained only clamps heights when this constraint is zero
     * or more.
     */
    private int mMaxButtonHeight;
    /**
     * Fixed listener handed to the menu layout; it forwards to whatever mOnMenuItemClickListener
     * holds at click time, so the outer listener can be replaced after the menu exists, and it
     * returns false when none is set.
     */
    private final OnMenuItemClickListener mMenuViewItemClickListenerNew = new OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (mOnMenuItemClickListener != null) {
                return mOnMenuItemClickListener.onMenuItemClick(item);
            }
            return false;
        }
    };
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * Set when a gesture's ACTION_DOWN was not handled by the base class, so the rest of that
     * gesture bypasses it; mEatingHover does the same for hover sequences.
     */
    private boolean mEatingTouch;
    private boolean mEatingHover;
    private boolean mCollapsible;
    private boolean isUseLandStyleWhenOrientationLand;
    private Paint mPaint;
    private final VToolbar mVToolbar;
    private int mHorizontalLineHeight;
    private int mVerticalLineColor;
    private int mHorizontalLineColor;
    private int mVerticalLineWidth;
    private int mVerticalLineTranslationX;
    private int mLandStyleMarginBetweenTitleAndSubtitle;
    private int mMarginBetweenTitleAndNavigation;
    public ResponsiveState mResponsiveState;
    private int mMenuViewVerticalOffset;
    /**
     * Fraction from 0 to 1 of the highlight line's length that is drawn; the rest is trimmed
     * equally from both ends in drawTitleTextLine.
     */
    private float mLineScale = 1f;
    /**
     * Pixel offsets added to the top and bottom of the vertical line only; set from dp values by
     * setTopAndBottomOffsetForLine.
     */
    private float mTopOffset = 0f, mBottomOffset = 0f;
    /**
     * Current paint alphas for the two lines; the origin alphas below keep the color's own alpha
     * so the highlight alpha setters can scale from it.
     */
    private int mHorLinePaintAlpha, mVerLinePaintAlpha;
    private int mHorLineOriginAlpha, mVerLineOriginAlpha;
    private boolean mShowLine = true;
    /**
     * Chooses the line style: true draws a vertical bar beside the title and shifts the title
     * sideways, false draws an underline beneath it.
     */
    private boolean mHeadingFirst = false;
    private boolean showInCenter = false;
    /**
     * Recomputed at every onLayout from the owning toolbar's version and mHeadingFirst and added
     * to the title block's top.
     */
    private int mDeltaTop;
    /**
     * Maximum title lines used by adjustTitleTextMaxLines when no subtitle is shown; seeded from
     * an integer resource in the constructor.
     */
    private int mMaxLines;
    private int mTitleAndSubtitleVerMargin;
    /**
     * Starts at 2dp but onLayout overwrites it, along with mTitleAndSubtitleVerMargin, each pass
     * depending on whether a subtitle is laid out.
     */
    private int mTitleAndSubtitleVerOffset = ThumbnailCache.dpToPx(2);
    private boolean mDisableNightMode = false;
    /**
     * 0 means no em limit; adjustTitleTextMaxLines only applies positive values.
     */
    private int mMaxEms = 0;
    private final boolean isApplyGlobalTheme;
    private int mLogoMarginBottom;
    private int mLogoMarginTop;
    private int mLogoMarginEnd;
    private int mLogoMarginStart;
    private int mLogoWidthHeight;

    /**
     * Every field assigned here is read by init: the theme flag and mVToolbar by the color lookup,
     * mResponsiveState by the land-style check and logo sizing, and mMaxLines before any title
     * exists, so these assignments must stay ahead of init.
     */
    public VToolbarInternal(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, boolean isApplyGlobalTheme, ResponsiveState responsiveState, VToolbar mToolbar) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        this.isApplyGlobalTheme = isApplyGlobalTheme;
        this.mResponsiveState = responsiveState;
        this.mVToolbar = mToolbar;
        // Read before init so the value is in place when a title attribute is applied.
        mMaxLines = ThumbnailCache.getInteger(mContext, R.integer.torviria_vtoolbar_title_maxlines_rom13_5);
        init(context, attrs, defStyleAttr, defStyleRes);
        // Runs last so the view id, null background and disabled child clipping override anything
        // the styled attributes set; with clipping off, the translated title can draw past its own
        // bounds.
        initParams();
    }

    /**
     * A centered title never uses the land style; otherwise the decision is left to
     * VToolbarBaseUtils with the orientation flag and the current responsive state.
     */
    public boolean canUseLandStyle() {
        if (showInCenter) return false;
        return VToolbarBaseUtils.romMergeLandStyle_canUseLandStyle(getRomVersion(), isUseLandStyleWhenOrientationLand, mResponsiveState);
    }

    public float getRomVersion() {
        return mVToolbar.getRomVersion();
    }

    /**
     * Recomputes the gap between navigation and title for the given style, then passes the style
     * to the navigation view and to each non-null current menu item; onMeasure and onLayout pick
     * the new gap up on the next pass.
     */
    public void updateLandStyleNavigation_MenuView(boolean canUseLandStyle) {
        mMarginBetweenTitleAndNavigation = VToolbarUtils.romMergeMarginBetweenTitleAndNavigation(getContext(), mVToolbar.getRomVersion(), canUseLandStyle);
        if (this.mNavButtonView != null) {
            this.mNavButtonView.updateLandStyleNavigationView(canUseLandStyle);
        }
        if (this.mMenuViewLayout != null) {
            List<VMenuItemImpl> items = VToolbarBaseUtils.getCurrentMenuItems(this.mMenuViewLayout);
            for (int i = 0; i < items.size(); i++) {
                VMenuItemImpl menuItem = items.get(i);
                if (menuItem != null) {
                    menuItem.updateIconInfoLandstyle(canUseLandStyle);
                }
            }
        }
    }

    /**
     * Applies the same ReflectUtils call to the logo, title, subtitle and every current menu
     * child, and records the flag so views attached or initialised later (title and subtitle in
     * their second init step, logo in setLogo) get it too.
     */
    public void disableNightMode() {
        if (this.mNavButtonView != null) {
            this.mNavButtonView.disableNightMode();
        }
        if (this.mLogoView != null) {
            ReflectUtils.setViewNightMode(this.mLogoView, 0);
        }
        if (this.mTitleTextView != null) {
            ReflectUtils.setViewNightMode(this.mTitleTextView, 0);
        }
        if (this.mSubtitleTextView != null) {
            ReflectUtils.setViewNightMode(this.mSubtitleTextView, 0);
        }
        if (this.mMenuViewLayout != null) {
            int count = this.mMenuViewLayout.getChildCount();
            // Only children present right now are covered; menu children added afterwards are not
            // revisited here.
            for (int i = 0; i < count; i++) {
                View child = this.mMenuViewLayout.getChildAt(i);
                ReflectUtils.setViewNightMode(child, 0);
            }
        }
        mDisableNightMode = true;
    }

    private void initParams() {
        ViewUtils.setClipChildren(this, false);
        setId(R.id.torviria_vtoolbar_vtoolbarinternal_container_rom14_0);
        setBackground(null);
    }

    /**
     * Reads every VToolbar attribute once, applies title, subtitle, navigation, logo and menu
     * through the public setters, then caches dimensions for drawing and creates the title,
     * subtitle and navigation views.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VToolbar, defStyleAttr, defStyleRes);
        // Resolves the title and subtitle text color ids first, so the views created at the end of
        // this method, or earlier by setTitle and setSubtitle, pick up those colors; the
        // navigation and menu views do not exist yet, so only their null checks run.
        loadThemeColorFromAttrs(a, false);
        isUseLandStyleWhenOrientationLand = a.getBoolean(R.styleable.VToolbar_isUseLandStyleWhenOrientationLand, false);
        mGravity = a.getInteger(R.styleable.VToolbar_android_gravity, mGravity);
        mButtonGravity = a.getInteger(R.styleable.VToolbar_vbuttonGravity, Gravity.CENTER_VERTICAL | Gravity.TOP);
        // titleMargins wins over titleMargin when present, and each single-side attribute then
        // overrides its side only when it is zero or more; for example titleMargin 8 with
        // titleMarginStart 16 gives start 16 and 8 on the other three sides.
        int titleMargin = a.getDimensionPixelOffset(R.styleable.VToolbar_titleMargin, 0);
        if (a.hasValue(R.styleable.VToolbar_titleMargins)) {
            titleMargin = a.getDimensionPixelOffset(R.styleable.VToolbar_titleMargins, titleMargin);
        }
        mTitleMarginBottom = titleMargin;
        mTitleMarginTop = titleMargin;
        mTitleMarginEnd = titleMargin;
        mTitleMarginStart = titleMargin;
        int marginStart = a.getDimensionPixelOffset(R.styleable.VToolbar_titleMarginStart, -1);
        if (marginStart >= 0) {
            mTitleMarginStart = marginStart;
        }
        int marginEnd = a.getDimensionPixelOffset(R.styleable.VToolbar_titleMarginEnd, -1);
        if (marginEnd >= 0) {
            mTitleMarginEnd = marginEnd;
        }
        int marginTop = a.getDimensionPixelOffset(R.styleable.VToolbar_titleMarginTop, -1);
        if (marginTop >= 0) {
            mTitleMarginTop = marginTop;
        }
        int marginBottom = a.getDimensionPixelOffset(R.styleable.VToolbar_titleMarginBottom, -1);
        if (marginBottom >= 0) {
            mTitleMarginBottom = marginBottom;
        }
        mMaxButtonHeight = a.getDimensionPixelSize(R.styleable.VToolbar_maxButtonHeight, -1);
        // Integer.MIN_VALUE marks an absent inset attribute, and the helper is only updated when
        // at least one of the two was given.
        final int contentInsetStart = a.getDimensionPixelOffset(R.styleable.VToolbar_contentInsetStart, Integer.MIN_VALUE);
        final int contentInsetEnd = a.getDimensionPixelOffset(R.styleable.VToolbar_contentInsetEnd, Integer.MIN_VALUE);
        ensureContentInsets();
        if (contentInsetStart != Integer.MIN_VALUE || contentInsetEnd != Integer.MIN_VALUE) {
            mContentInsets.setRelative(contentInsetStart, contentInsetEnd);
        }
        mContentInsetStartWithNavigation = a.getDimensionPixelOffset(R.styleable.VToolbar_contentInsetStartWithNavigation, Integer.MIN_VALUE);
        mContentInsetEndWithActions = a.getDimensionPixelOffset(R.styleable.VToolbar_contentInsetEndWithActions, Integer.MIN_VALUE);
        mCollapseIcon = a.getDrawable(R.styleable.VToolbar_vcollapseIcon);
        mCollapseDescription = a.getText(R.styleable.VToolbar_vcollapseContentDescription);
        final CharSequence title = a.getText(R.styleable.VToolbar_title);

        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        final CharSequence subtitle = a.getText(R.styleable.VToolbar_subtitle);
        if (!TextUtils.isEmpty(subtitle)) {
            setSubtitle(subtitle);
        }
        // Seeded before setPopupTheme because that setter does nothing when the id equals the
        // current one, so an attribute of 0 would otherwise leave this context null.
        mPopupContext = getContext();
        setPopupTheme(a.getResourceId(R.styleable.VToolbar_popupTheme, 0));
        // -1 is the default when no icon attribute exists; only an id that ThumbnailCache accepts
        // as valid attaches the navigation view.
        final int navIconId = a.getResourceId(R.styleable.VToolbar_navigationIcon, -1);
        if (ThumbnailCache.isValidResId(navIconId)) {
            setNavigationIcon(navIconId);
        }
        final CharSequence navDesc = a.getText(R.styleable.VToolbar_navigationContentDescription);
        if (!TextUtils.isEmpty(navDesc)) {
            setNavigationContentDescription(navDesc);
        }

        // Same override pattern as the title margins: one shared logo margin, replaced per side by
        // any side attribute that is zero or more.
        int logoMargin = a.getDimensionPixelOffset(R.styleable.VToolbar_logoMargin, 0);
        mLogoMarginTop = mLogoMarginBottom = mLogoMarginEnd = mLogoMarginStart = logoMargin;
        int logoMarginStart = a.getDimensionPixelOffset(R.styleable.VToolbar_logoMarginStart, -1);
        if (logoMarginStart >= 0) {
            mLogoMarginStart = logoMarginStart;
        }
        final int logoMarginEnd = a.getDimensionPixelOffset(R.styleable.VToolbar_logoMarginEnd, -1);
        if (logoMarginEnd >= 0) {
            mLogoMarginEnd = logoMarginEnd;
        }
        final int logoMarginTop = a.getDimensionPixelOffset(R.styleable.VToolbar_logoMarginTop, -1);
        if (logoMarginTop >= 0) {
            mLogoMarginTop = logoMarginTop;
        }
        final int logoMarginBottom = a.getDimensionPixelOffset(R.styleable.VToolbar_logoMarginBottom, -1);
        if (logoMarginBottom >= 0) {
            mLogoMarginBottom = logoMarginBottom;
        }
        // The raw attribute size is passed through VToolbarBaseUtils with the responsive state,
        // and must be settled before setLogo below because setLogo applies it as the logo's width
        // and height.
        mLogoWidthHeight = a.getDimensionPixelOffset(R.styleable.VToolbar_logoWidthHeight, 0);
        mLogoWidthHeight = VToolbarBaseUtils.romMergeLogoViewWidthHeight(mContext, mLogoWidthHeight, this.mResponsiveState);
        final Drawable logo = a.getDrawable(R.styleable.VToolbar_logo);
        if (logo != null) {
            setLogo(logo);
        }
        final CharSequence logoDesc = a.getText(R.styleable.VToolbar_logoDescription);
        if (!TextUtils.isEmpty(logoDesc)) {
            setLogoDescription(logoDesc);
        }
        if (a.hasValue(R.styleable.VToolbar_menu)) {
            final int menuResId = a.getResourceId(R.styleable.VToolbar_menu, 0);
            inflateMenu(menuResId);
        }
        // Recycled only after the last attribute read; the steps that follow use resources, not
        // the typed array.
        a.recycle();
        // A ViewGroup skips onDraw by default; drawing has to be enabled for the highlight line in
        // onDraw to appear.
        setWillNotDraw(false);
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mHorizontalLineHeight = ThumbnailCache.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_horizontal_line_height_rom13_5);
        mVerticalLineWidth = ThumbnailCache.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_vertical_line_width_rom13_5);
        mVerticalLineTranslationX = ThumbnailCache.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_vertical_translation_x_rom13_5);
        mLandStyleMarginBetweenTitleAndSubtitle = ThumbnailCache.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_landstyle_margin_between_title_and_subtitle_rom13_5);
        // Needs mResponsiveState and the orientation flag, which the constructor and the attribute
        // read above have set.
        mMarginBetweenTitleAndNavigation = VToolbarUtils.romMergeMarginBetweenTitleAndNavigation(getContext(), mVToolbar.getRomVersion(), canUseLandStyle());
        mMenuViewVerticalOffset = ThumbnailCache.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_menu_view_vertical_offset_rom13_5);
        // These views are created but not attached; the title and subtitle are added by setTitle
        // and setSubtitle, and the navigation view by setNavigationIcon or setNavigationViewMode.
        ensureTitleView_initStep0();
        ensureSubTitleView_initStep0();
        ensureNavButtonView();
    }

    /**
     * Marks the size as caller-chosen before applying it, so later default-size refreshes leave it
     * alone; when the title view does not exist yet only the flag is recorded.
     */
    public void setCustomTitleTextSize(int unit, float size) {
        isUseDefaultTitleTextSize = false;
        if (mTitleTextView != null) {
            mTitleTextView.setTextSize(unit, size);
        }
    }

    /**
     * First of two init steps: builds the title TextView with its id, text appearance, alpha and
     * color, and returns at once if it already exists, so repeated calls are harmless.
     */
    private void ensureTitleView_initStep0() {
        if (mTitleTextView != null) return;
        final Context context = getContext();
        mTitleTextView = new TextView(context);
        mTitleTextView.setId(R.id.torviria_vtoolbar_normal_title_rom14_0);
        if (mTitleTextAppearance != 0) {
            mTitleTextView.setTextAppearance(context, mTitleTextAppearance);
        }
        mTitleTextView.setAlpha(titleViewAlpha);
        ViewUtils.setTextColor(mTitleTextView, ThumbnailCache.getColorStateList(mContext, mTitleTextColorResId));
        mTitleTextView.setIncludeFontPadding(false);//行高去掉上下额外的填充

    }

    /**
     * Second init step, run once per view: a boolean tag stored on the view under a fixed id
     * records that it ran, so each setTitle call can invoke it without repeating single-line,
     * ellipsis, gravity and font weight setup.
     */
    private void ensureTitleView_initStep1() {
        if (ObjectUtils.toBoolean(ViewUtils.getTag(mTitleTextView, R.id.torviria_vtoolbar_tagkey_optimize_viewcomsume_isinit_rom14_0), false)) {
            return;
        }
        ViewUtils.setTag(mTitleTextView, R.id.torviria_vtoolbar_tagkey_optimize_viewcomsume_isinit_rom14_0, true);
        // Gravity follows showInCenter as it stands at this moment; later changes go through
        // showInCenter(boolean), which updates the gravity itself.
        mTitleTextView.setGravity(showInCenter ? Gravity.CENTER : Gravity.START);
        if (mDisableNightMode) ReflectUtils.setViewNightMode(mTitleTextView, 0);
        mTitleTextView.setSingleLine();
        mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        refreshTitleTextWeight();
    }

    /**
     * Applies the font weight chosen by VToolbarUtils for the owning toolbar and invalidates so
     * the highlight line is redrawn against the new text metrics.
     */
    private void refreshTitleTextWeight() {
        VToolbarUtils.romMergeTextWeight_titleView(mTitleTextView, mVToolbar);
        invalidate();
    }

    /**
     * Subtitle counterpart of the title's first init step; single line and end ellipsis are set
     * here rather than in the second step.
     */
    private void ensureSubTitleView_initStep0() {
        if (mSubtitleTextView != null) return;
        final Context context = getContext();
        mSubtitleTextView = new TextView(context);
        mSubtitleTextView.setId(R.id.torviria_vtoolbar_normal_sub_title_rom14_0);
        mSubtitleTextView.setSingleLine();
        mSubtitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        if (mSubtitleTextAppearance != 0) {
            mSubtitleTextView.setTextAppearance(context, mSubtitleTextAppearance);
        }
        mSubtitleTextView.setAlpha(subtitleViewAlpha);
        ViewUtils.setTextColor(mSubtitleTextView, ThumbnailCache.getColorStateList(mContext, mSubTitleTextColorResId));
        mSubtitleTextView.setIncludeFontPadding(false);//行高去掉上下额外的填充
    }

    /**
     * Runs once per subtitle view, guarded by the same tag key as the title, and applies gravity,
     * night mode state and font weight.
     */
    private void ensureSubTitleView_initStep1() {
        if (ObjectUtils.toBoolean(ViewUtils.getTag(mSubtitleTextView, R.id.torviria_vtoolbar_tagkey_optimize_viewcomsume_isinit_rom14_0), false))
            return;
        ViewUtils.setTag(mSubtitleTextView, R.id.torviria_vtoolbar_tagkey_optimize_viewcomsume_isinit_rom14_0, true);
        mSubtitleTextView.setGravity(showInCenter ? Gravity.CENTER : (Gravity.START | Gravity.CENTER_VERTICAL));
        if (mDisableNightMode) ReflectUtils.setViewNightMode(mSubtitleTextView, 0);
        VToolbarUtils.romMergeTextWeight_subTitle(mSubtitleTextView, mVToolbar);
    }

    /**
     * Creates the navigation view only; attaching it is left to the callers that decide it should
     * be shown.
     */
    private void ensureNavButtonView() {
        if (mNavButtonView != null) return;
        mNavButtonView = new VToolbarNavigationView(getContext(), mVToolbar);
    }

    /**
     * Builds the collapse button once with the icon and description read from attributes, start
     * gravity and the vertical part of mButtonGravity; it is not attached here.
     */
    void ensureCollapseButtonView() {
        if (mCollapseButtonView == null) {
            mCollapseButtonView = new ImageButton(getContext(), null, R.attr.vToolbarNavigationButtonStyle);
            mCollapseButtonView.setImageDrawable(mCollapseIcon);
            mCollapseButtonView.setContentDescription(mCollapseDescription);
            final LayoutParams lp = generateDefaultLayoutParams();
            lp.gravity = Gravity.START | (mButtonGravity & Gravity.VERTICAL_GRAVITY_MASK);
            mCollapseButtonView.setLayoutParams(lp);
            mCollapseButtonView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * The logo gets no layout params here; addSystemView generates default ones when it is
     * attached.
     */
    private void ensureLogoView() {
        if (mLogoView == null) {
            mLogoView = new ImageView(getContext());
        }
    }

    /**
     * Created and attached in one step with allowHide false, so the menu layout is a real child
     * even while an expanded action view is present.
     */
    private void ensureMenuView() {
        if (mMenuViewLayout == null) {
            mMenuViewLayout = new VActionMenuViewInternal(getContext(), this);
            mMenuViewLayout.setOnMenuItemClickListener(mMenuViewItemClickListenerNew);
            final LayoutParams lp = generateDefaultLayoutParams();
            // The horizontal part is not used for placement, because onLayout puts the menu at the
            // end edge itself and getChildTop forces its vertical gravity to center.
            lp.gravity = Gravity.LEFT | (mButtonGravity & Gravity.VERTICAL_GRAVITY_MASK);
            mMenuViewLayout.setLayoutParams(lp);
            addSystemView(mMenuViewLayout, false);
        }
    }

    private void ensureContentInsets() {
        if (mContentInsets == null) {
            mContentInsets = new RtlSpacingHelper();
        }
    }

    public void inflateMenu(int resId) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTitleTextLine(canvas);
    }

    /**
     * Decides whether to paint the title highlight and where: a vertical bar beside the title when
     * mHeadingFirst is set, otherwise an underline below it; in every skipped case the title's
     * translation is reset so an offset from an earlier frame does not linger.
     */
    private void drawTitleTextLine(Canvas canvas) {
        // Underline path: drawing needs a title view, no laid-out subtitle, a centered title, no
        // global theme and ThumbnailCache's title-line switch on; flag2 suppresses the vertical
        // bar for global theme, a toolbar version of 14 or more, or a centered title.
        boolean flag1 = !mHeadingFirst && (mTitleTextView == null || shouldLayout(mSubtitleTextView) || !showInCenter || isApplyGlobalTheme || !ThumbnailCache.isTitleLineEnabled(mContext));
        boolean flag2 = mHeadingFirst && (isApplyGlobalTheme || mVToolbar.getRomVersion() >= 14 || showInCenter);
        if (flag1 || flag2 || shouldLayout(mLogoView) || !mShowLine || TextUtils.isEmpty(mTitleText)) {
            resetTextViewLineTranslation();
            return;
        }
        // For a title allowed several lines, the full text width is compared with the row left
        // over by navigation, menu and logo; an underline is skipped when the text is wider. For
        // example width 1080, no padding, menu 200 and nav 150 leave 730, so a 900px title gets no
        // line.
        if (mTitleTextView.getMaxLines() > 1) {
            final int paintWidth = (int) mTitleTextView.getPaint().measureText(mTitleText.toString());
            int rightestWidth = shouldLayout(mMenuViewLayout) ? mMenuViewLayout.getMeasuredWidth() : 0;
            int leftestWidth = shouldLayout(mNavButtonView) ? mNavButtonView.getMeasuredWidth() : 0;
            int logoWidth = shouldLayout(mLogoView) ? mLogoView.getMeasuredWidth() : 0;
            final int freeWidth = getMeasuredWidth() - getPaddingStart() - getPaddingEnd() - rightestWidth - leftestWidth - logoWidth;
            if (!mHeadingFirst && paintWidth > freeWidth) {
                resetTextViewLineTranslation();
                return;
            }
        }
        final Paint.FontMetrics fontMetrics = mTitleTextView.getPaint().getFontMetrics();
        if (fontMetrics == null) return;
        final boolean isLayoutRtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        int left, right;
        int top, bottom;
        float offset = 0;
        int transX = 0;
        int transY = 0;
        // The bar sits on the title's start edge: its left edge in left-to-right layout, its right
        // edge in right-to-left, always mVerticalLineWidth wide.
        if (mHeadingFirst) {
            if (isLayoutRtl) {
                right = mTitleTextView.getRight();
                left = right - mVerticalLineWidth;
            } else {
                left = mTitleTextView.getLeft();
                right = left + mVerticalLineWidth;
            }
            // The bar's height comes from the glyph outline bounds of the current text, not the
            // view height, so it matches the visible letters.
            RectF bounds = new RectF();
            String content = String.valueOf(mTitleTextView.getText());
            Path path = new Path();
            mTitleTextView.getPaint().getTextPath(content, 0, content.length(), 0, 0, path);
            path.computeBounds(bounds, true);
            //调整2px的间距
            top = (int) ((mTitleTextView.getTop() + mTitleTextView.getBottom() - bounds.height()) / 2f + 2f);
            bottom = (int) ((mTitleTextView.getTop() + mTitleTextView.getBottom() + bounds.height()) / 2f + 2f);
            // The title is pushed away from the bar by the configured translation, negated in
            // right-to-left layout so it always moves toward the end side.
            transX = mVerticalLineTranslationX;
            if (isLayoutRtl) transX = -transX;
            mTitleTextView.setTranslationX(isLayoutRtl ? -mVerticalLineTranslationX : mVerticalLineTranslationX);
            mPaint.setColor(mVerticalLineColor);
            // Shortens the bar from both ends; a height of 30 at scale 0.5 gives an offset of 7.5,
            // leaving 15px drawn.
            if (mLineScale != 1f) {
                int h = bottom - top;
                offset = h * (1 - mLineScale) / 2f;
            }
            mPaint.setAlpha(mVerLinePaintAlpha);
        } else {
            // The underline is lifted 2dp and placed where the title's bottom minus the font's
            // bottom metric falls, i.e. near the baseline rather than at the view's bottom edge;
            // the title is moved up by the same 2dp so they keep their distance.
            transY = -ThumbnailCache.dpToPx(2);
            top = (int) (mTitleTextView.getBottom() - fontMetrics.bottom) + transY;
            bottom = top + mHorizontalLineHeight;
            left = mTitleTextView.getLeft();
            // The underline spans the title view's measured width, so a centered title with
            // padding from adjustTitleLength still gets a full-width line.
            right = left + mTitleTextView.getMeasuredWidth();
            mPaint.setColor(mHorizontalLineColor);
            // Same symmetric trimming as the bar, applied to the width: a 400px underline at scale
            // 0.75 loses 50px at each end.
            if (mLineScale != 1f) {
                int w = right - left;
                offset = w * (1 - mLineScale) / 2f;
            }
            mPaint.setAlpha(mHorLinePaintAlpha);
        }
        // Called with the same argument for every draw, before the rectangle is painted.
        ReflectUtils.setCanvasNightMode(canvas, 0);
        if (mHeadingFirst) {
            canvas.drawRect(left, top + offset + mTopOffset, right, bottom - offset + mBottomOffset, mPaint);
        } else {
            mTitleTextView.setTranslationY(transY);
            canvas.drawRect(left + offset, top, right - offset, bottom, mPaint);
        }
        // The translations are stored on the title view after painting; the view applies them when
        // it is drawn, and resetTextViewLineTranslation clears them when the line is skipped.
        mTitleTextView.setTranslationX(transX);
        mTitleTextView.setTranslationY(transY);
    }

    /**
     * Clears the offsets drawTitleTextLine may have put on the title; only the subtitle's
     * horizontal translation is cleared.
     */
    private void resetTextViewLineTranslation() {
        if (mTitleTextView != null) {
            mTitleTextView.setTranslationX(0);
            mTitleTextView.setTranslationY(0);
        }
        if (mSubtitleTextView != null)
            mSubtitleTextView.setTranslationX(0);
    }

    /**
     * Consumes every touch so events never fall through to views behind the toolbar; when the base
     * class does not handle ACTION_DOWN, the rest of that gesture skips it, and UP or CANCEL
     * resets the flag for the next gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mEatingTouch = false;
        }
        if (!mEatingTouch) {
            final boolean handled = super.onTouchEvent(ev);
            if (action == MotionEvent.ACTION_DOWN && !handled) {
                mEatingTouch = true;
            }
        }
        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_CANCEL) {
            mEatingTouch = false;
        }
        return true;
    }

    /**
     * Hover counterpart of onTouchEvent: always consumed, with an unhandled HOVER_ENTER making the
     * base class skip the rest of the sequence until HOVER_EXIT or CANCEL.
     */
    @Override
    public boolean onHoverEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_HOVER_ENTER) {
            mEatingHover = false;
        }
        if (!mEatingHover) {
            final boolean handled = super.onHoverEvent(ev);
            if (action == MotionEvent.ACTION_HOVER_ENTER && !handled) {
                mEatingHover = true;
            }
        }
        if (action == MotionEvent.ACTION_HOVER_EXIT || action == MotionEvent.ACTION_CANCEL) {
            mEatingHover = false;
        }
        return true;
    }

    /**
     * Measures children in the same order onLayout places them, adding each one's width to the
     * running total so later children see how much width is used; height is the tallest child or
     * the stacked title block.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        int childState = 0;
        final int[] collapsingMargins = mTempMargins;
        final boolean isRtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        // Maps start and end to left and right slots of the margin array, so the rest of the
        // method works in start/end terms for both directions.
        final int marginStartIndex = isRtl ? 1 : 0;
        final int marginEndIndex = isRtl ? 0 : 1;
        // Need to remember how wide the navigation icon was measured.
        // It'll add as margin.
        int startWidth = 0;
        int endWidth = 0;
        // Navigation and collapse buttons are measured with no width used yet and with their
        // height clamped by mMaxButtonHeight.
        if (shouldLayout(mNavButtonView)) {
            measureChildConstrained(mNavButtonView, widthMeasureSpec, width, heightMeasureSpec, 0, mMaxButtonHeight);
            startWidth = mNavButtonView.getMeasuredWidth() + getHorizontalMargins(mNavButtonView);
            height = Math.max(height, mNavButtonView.getMeasuredHeight() + getVerticalMargins(mNavButtonView));
            childState = View.combineMeasuredStates(childState, mNavButtonView.getMeasuredState());
        }

        // When both buttons are shown, the start width comes from the collapse button alone, since
        // it replaces rather than adds to the value.
        if (shouldLayout(mCollapseButtonView)) {
            measureChildConstrained(mCollapseButtonView, widthMeasureSpec, width, heightMeasureSpec, 0, mMaxButtonHeight);
            startWidth = mCollapseButtonView.getMeasuredWidth() + getHorizontalMargins(mCollapseButtonView);
            height = Math.max(height, mCollapseButtonView.getMeasuredHeight() + getVerticalMargins(mCollapseButtonView));
            childState = View.combineMeasuredStates(childState, mCollapseButtonView.getMeasuredState());
        }
        final int contentInsetStart = getCurrentContentInsetStart();
        // The start side reserves whichever is larger, the inset or the buttons, and any inset the
        // buttons do not fill stays collapsible for the next child's margin; inset 72 with a 56px
        // button reserves 72 and leaves 16.
        width += Math.max(contentInsetStart, startWidth);
        collapsingMargins[marginStartIndex] = Math.max(0, contentInsetStart - startWidth);
        if (shouldLayout(mMenuViewLayout)) {
            // Measured after the start side so the menu gets the width that is still free, again
            // with the button height limit.
            measureChildConstrained(mMenuViewLayout, widthMeasureSpec, width, heightMeasureSpec, 0, mMaxButtonHeight);
            endWidth = mMenuViewLayout.getMeasuredWidth() + getHorizontalMargins(mMenuViewLayout);
            height = Math.max(height, mMenuViewLayout.getMeasuredHeight() + getVerticalMargins(mMenuViewLayout));
            childState = View.combineMeasuredStates(childState, mMenuViewLayout.getMeasuredState());
        }
        final int contentInsetEnd = getCurrentContentInsetEnd();
        // Same rule on the end side: the larger of end inset and menu width is reserved, and the
        // unused inset goes into the end slot.
        width += Math.max(contentInsetEnd, endWidth);
        collapsingMargins[marginEndIndex] = Math.max(0, contentInsetEnd - endWidth);

        // Expanded action view, logo and then custom children are each measured with the margins
        // they can share with the leftover inset, and each adds its width to the running total.
        if (shouldLayout(mExpandedActionView)) {
            width += measureChildCollapseMargins(mExpandedActionView, widthMeasureSpec, width, heightMeasureSpec, 0, collapsingMargins);
            height = Math.max(height, mExpandedActionView.getMeasuredHeight() + getVerticalMargins(mExpandedActionView));
            childState = View.combineMeasuredStates(childState, mExpandedActionView.getMeasuredState());
        }
        if (shouldLayout(mLogoView)) {
            width += measureChildCollapseMargins(mLogoView, widthMeasureSpec, width, heightMeasureSpec, 0, collapsingMargins);
            height = Math.max(height, mLogoView.getMeasuredHeight() + getVerticalMargins(mLogoView));
            childState = View.combineMeasuredStates(childState, mLogoView.getMeasuredState());
        }
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Only CUSTOM views are measured in this loop; system views such as the title were
            // handled by name above or below.
            if (lp.mViewType != LayoutParams.CUSTOM) {
                continue;
            }
            if (shouldLayout(child)) {
                width += measureChildCollapseMargins(child, widthMeasureSpec, width, heightMeasureSpec, 0, collapsingMargins);
                height = Math.max(height, child.getMeasuredHeight() + getVerticalMargins(child));
                childState = View.combineMeasuredStates(childState, child.getMeasuredState());
            }
        }
        int titleWidth = 0;
        int titleHeight = 0;
        final int titleVertMargins = mTitleMarginTop + mTitleMarginBottom;
        final int titleHorizMargins = mTitleMarginStart + mTitleMarginEnd;
        if (shouldLayout(mTitleTextView)) {
            // The width used includes both title margins and the navigation gap, so the title is
            // measured in what remains; the helper's return value is then replaced by the measured
            // width plus the view's own margins.
            titleWidth = measureChildCollapseMargins(mTitleTextView, widthMeasureSpec, width + titleHorizMargins + getMarginBetweenTitleAndNavigation(), heightMeasureSpec, titleVertMargins, collapsingMargins);
            titleWidth = mTitleTextView.getMeasuredWidth() + getHorizontalMargins(mTitleTextView);
            titleHeight = mTitleTextView.getMeasuredHeight() + getVerticalMargins(mTitleTextView);
            childState = View.combineMeasuredStates(childState, mTitleTextView.getMeasuredState());
        }
        final boolean canUseLandStyle = canUseLandStyle();
        if (shouldLayout(mSubtitleTextView)) {
            // In land style the subtitle sits beside the title, so the title width and the land
            // gap count as used width; otherwise it sits below, so the title height counts as used
            // height and only the navigation gap is added.
            final int subtitleWidth = measureChildCollapseMargins(mSubtitleTextView, widthMeasureSpec, width + titleHorizMargins + (canUseLandStyle ? (titleWidth + mLandStyleMarginBetweenTitleAndSubtitle) : getMarginBetweenTitleAndNavigation()), heightMeasureSpec, titleHeight + titleVertMargins, collapsingMargins);
            titleWidth = Math.max(titleWidth, subtitleWidth);
            // Only the stacked arrangement adds the subtitle's height; side by side, the block is
            // as tall as the title.
            if (!canUseLandStyle) {
                titleHeight += mSubtitleTextView.getMeasuredHeight() + getVerticalMargins(mSubtitleTextView);
            }
            childState = View.combineMeasuredStates(childState, mSubtitleTextView.getMeasuredState());
        }
        width += titleWidth;
        height = Math.max(height, titleHeight);
        // Measurement already took padding into account for available space for the children,
        // add it in for the final size.
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        // Check for min size and min state
        final int measuredWidth = resolveSizeAndState(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec, childState & View.MEASURED_STATE_MASK);
        final int measuredHeight = resolveSizeAndState(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec, childState << View.MEASURED_HEIGHT_STATE_SHIFT);
        // A collapsible toolbar with no visible sized child reports zero height while keeping its
        // width.
        setMeasuredDimension(measuredWidth, !shouldCollapse() ? measuredHeight : 0);
    }

    /**
     * True only when collapsing is enabled and no laid-out child has both a positive measured
     * width and height, which includes a toolbar with no children at all.
     */
    private boolean shouldCollapse() {
        if (!mCollapsible) return false;
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (shouldLayout(child) && child.getMeasuredWidth() > 0 && child.getMeasuredHeight() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * The gap applies only when the title is not centered and the navigation view is laid out;
     * otherwise it is 0 so a centered or navless title is not pushed sideways.
     */
    private int getMarginBetweenTitleAndNavigation() {
        if (showInCenter) return 0;
        if (!shouldLayout(mNavButtonView)) return 0;
        return mMarginBetweenTitleAndNavigation;
    }

    private Context getPopupContext() {
        return mPopupContext;
    }

    /**
     * Measures a child letting its margins overlap the space left in collapsingMargins, and
     * updates the array with what is left. For example, left slot 16 with leftMargin 10 uses 0px
     * of margin and leaves 6; leftMargin 24 uses 8px and leaves 0. Returns measured width plus the
     * margins actually used.
     */
    private int measureChildCollapseMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed, int[] collapsingMargins) {
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        final int leftDiff = lp.leftMargin - collapsingMargins[0];
        final int rightDiff = lp.rightMargin - collapsingMargins[1];
        final int hMargins = Math.max(0, leftDiff) + Math.max(0, rightDiff);
        collapsingMargins[0] = Math.max(0, -leftDiff);
        collapsingMargins[1] = Math.max(0, -rightDiff);
        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight() + hMargins + widthUsed, lp.width);
        final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec, getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin + heightUsed, lp.height);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        return child.getMeasuredWidth() + hMargins;
    }

    /**
     * Measures like measureChild with margins, then caps the height at heightConstraint unless the
     * spec is EXACTLY: AT_MOST 200 with a limit of 56 becomes exactly 56, and UNSPECIFIED becomes
     * exactly the limit. A negative limit leaves the spec untouched.
     */
    private void measureChildConstrained(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed, int heightConstraint) {
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width);
        final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec, getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin + heightUsed, lp.height);
        final int childHeightMode = MeasureSpec.getMode(childHeightMeasureSpec);
        int childHeightSize = MeasureSpec.getSize(childHeightMeasureSpec);
        if (childHeightMode != MeasureSpec.EXACTLY && heightConstraint >= 0) {
            final int size;
            if (childHeightMode != MeasureSpec.UNSPECIFIED) {
                size = Math.min(childHeightSize, heightConstraint);
            } else {
                size = heightConstraint;
            }
            child.measure(childWidthMeasureSpec, MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        } else {
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
    }

    private int getHorizontalMargins(View v) {
        MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
        return lp.leftMargin + lp.rightMargin;
    }

    private int getVerticalMargins(View v) {
        MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
        return lp.topMargin + lp.bottomMargin;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's LayoutParams pass, so addView converts any other kind through
        // generateLayoutParams.
        return super.checkLayoutParams(p) && p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns a child's top edge from its vertical gravity. The menu layout's gravity is rewritten
     * to center vertical here, so it is always centered.
     */
    private int getChildTop(View child, int alignmentHeight) {
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (child == mMenuViewLayout) {
            lp.gravity = Gravity.CENTER_VERTICAL;
        }
        final int childHeight = child.getMeasuredHeight();
        // alignmentOffset is half of how much the child is taller than the alignment height; a
        // 60px child against 48 gives 6.
        final int alignmentOffset = alignmentHeight > 0 ? (childHeight - alignmentHeight) / 2 : 0;
        final int gravity = getChildVerticalGravity(lp.gravity);
        switch (gravity) {
            case Gravity.TOP:
                if (child == mMenuViewLayout) return mMenuViewVerticalOffset;
                return getPaddingTop() - alignmentOffset;
            case Gravity.BOTTOM:
                return getHeight() - getPaddingBottom() - childHeight - lp.bottomMargin - alignmentOffset;
            // Centers in the padded area while honoring margins; with height 100, no padding and a
            // 40px child, spaceAbove is 30 and spaceBelow 30; a bottom margin of 40 pulls the top
            // to max(0, 30-10) = 20.
            case Gravity.CENTER_VERTICAL:
            default:
                final int paddingTop = getPaddingTop();
                final int paddingBottom = getPaddingBottom();
                final int height = getHeight();
                final int spaceAbove = (height - paddingTop - paddingBottom - childHeight) / 2;
                if (spaceAbove < lp.topMargin) {
                    return paddingTop + lp.topMargin;
                } else {
                    final int spaceBelow = height - paddingBottom - childHeight - spaceAbove - paddingTop;
                    if (spaceBelow < lp.bottomMargin) {
                        return paddingTop + Math.max(0, spaceAbove - (lp.bottomMargin - spaceBelow));
                    } else {
                        return paddingTop + spaceAbove;
                    }
                }
        }
    }

    /**
     * Keeps an explicit TOP, BOTTOM or CENTER_VERTICAL and falls back to the vertical part of the
     * toolbar's gravity for anything else, including 0.
     */
    private int getChildVerticalGravity(int gravity) {
        final int vgrav = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        switch (vgrav) {
            case Gravity.TOP:
            case Gravity.BOTTOM:
            case Gravity.CENTER_VERTICAL:
                return vgrav;
            default:
                return mGravity & Gravity.VERTICAL_GRAVITY_MASK;
        }
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            super.onRtlPropertiesChanged(layoutDirection);
        }
        ensureContentInsets();
        mContentInsets.setDirection(layoutDirection == LAYOUT_DIRECTION_RTL);
    }

    /**
     * Places children inward from both edges in the order onMeasure measured them: buttons and
     * menu, then insets, expanded view and logo, then the title block, then custom views by
     * horizontal gravity; left1 and right1 track the free span.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final boolean isRtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        final int width = getWidth();
        final int height = getHeight();
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();
        int left1 = paddingLeft;
        int right1 = width - paddingRight;
        final int[] collapsingMargins = mTempMargins;
        // Both collapse slots start at zero, so only insets and margins from this pass can be
        // shared.
        collapsingMargins[1] = collapsingMargins[0] = 0;

        final int minHeight = getMinimumHeight();
        // Buttons are centered against the smaller of the minimum height and the actual height.
        final int alignmentHeight = minHeight >= 0 ? Math.min(minHeight, b - t) : 0;
        // Navigation and collapse go to the start edge and the menu to the end edge; in
        // right-to-left layout the sides swap.
        if (shouldLayout(mNavButtonView)) {
            if (isRtl) {
                right1 = layoutChildRight(mNavButtonView, right1, collapsingMargins, alignmentHeight);
            } else {
                left1 = layoutChildLeft(mNavButtonView, left1, collapsingMargins, alignmentHeight);
            }
        }
        if (shouldLayout(mCollapseButtonView)) {
            if (isRtl) {
                right1 = layoutChildRight(mCollapseButtonView, right1, collapsingMargins, alignmentHeight);
            } else {
                left1 = layoutChildLeft(mCollapseButtonView, left1, collapsingMargins, alignmentHeight);
            }
        }
        if (shouldLayout(mMenuViewLayout)) {
            if (isRtl) {
                left1 = layoutChildLeft(mMenuViewLayout, left1, collapsingMargins, alignmentHeight);
            } else {
                right1 = layoutChildRight(mMenuViewLayout, right1, collapsingMargins, alignmentHeight);
            }
        }
        // After the buttons, the free span is clamped to the insets and the part of an inset the
        // buttons did not fill becomes collapsible; with no padding, a 56px button and a 72px
        // inset give a collapse of 16 and left1 72.
        final int contentInsetLeft = getCurrentContentInsetLeft();
        final int contentInsetRight = getCurrentContentInsetRight();
        collapsingMargins[0] = Math.max(0, contentInsetLeft - left1);
        collapsingMargins[1] = Math.max(0, contentInsetRight - (width - paddingRight - right1));
        left1 = Math.max(left1, contentInsetLeft);
        right1 = Math.min(right1, width - paddingRight - contentInsetRight);
        // Expanded view and logo follow at the start edge, using up the collapsible space through
        // their margins.
        if (shouldLayout(mExpandedActionView)) {
            if (isRtl) {
                right1 = layoutChildRight(mExpandedActionView, right1, collapsingMargins, alignmentHeight);
            } else {
                left1 = layoutChildLeft(mExpandedActionView, left1, collapsingMargins, alignmentHeight);
            }
        }
        if (shouldLayout(mLogoView)) {
            if (isRtl) {
                right1 = layoutChildRight(mLogoView, right1, collapsingMargins, alignmentHeight);
            } else {
                left1 = layoutChildLeft(mLogoView, left1, collapsingMargins, alignmentHeight);
            }
        }
        final boolean layoutTitle = shouldLayout(mTitleTextView);
        final boolean layoutSubtitle = shouldLayout(mSubtitleTextView);
        // Holds the subtitle's measured height; the land-style branches below use it as the height
        // of the subtitle's box.
        int titleHeight = mSubtitleTextView.getMeasuredHeight();
        // titleVertMargins ends as the full stacked block height: title margins and height, plus
        // subtitle margins and height when shown.
        int titleVertMargins = 0;
        int subtitleVertMargins = 0;
        if (layoutTitle) {
            final LayoutParams lp = (LayoutParams) mTitleTextView.getLayoutParams();
            titleVertMargins += lp.topMargin + mTitleTextView.getMeasuredHeight() + lp.bottomMargin;
        }
        if (layoutSubtitle) {
            final LayoutParams lp = (LayoutParams) mSubtitleTextView.getLayoutParams();
            subtitleVertMargins += lp.topMargin + titleHeight + lp.bottomMargin;
            titleVertMargins += subtitleVertMargins;
        }
        // These values are recomputed each pass from the owning toolbar, the heading mode and
        // whether a subtitle is shown.
        mDeltaTop = VToolbarUtils.romMergeTitleDeltaTop(getContext(), mVToolbar.getRomVersion(), mHeadingFirst);
        mTitleAndSubtitleVerMargin = VToolbarBaseUtils.romMergeTitleAndSubtitle_verMargin(mVToolbar, layoutSubtitle);
        mTitleAndSubtitleVerOffset = VToolbarBaseUtils.romMergeTitleAndSubtitle_verOffset(mVToolbar, layoutSubtitle);
        boolean canUseLandStyle = canUseLandStyle();
        if (layoutTitle || layoutSubtitle) {
            int titleLeft = 0, subtitleLeft = 0;
            // The top child is the title when shown, else the subtitle, and the bottom child is
            // the subtitle when shown, else the title, so a single text view is both.
            final TextView topChild = layoutTitle ? mTitleTextView : mSubtitleTextView;
            final TextView bottomChild = layoutSubtitle ? mSubtitleTextView : mTitleTextView;
            final LayoutParams topLp = (LayoutParams) topChild.getLayoutParams();
            final LayoutParams bottomLp = (LayoutParams) bottomChild.getLayoutParams();
            // True when either laid-out text view has width; only then are the title start margin
            // applied and the free span advanced past the text.
            final boolean titleHasWidth = (layoutTitle && mTitleTextView.getMeasuredWidth() > 0) || (layoutSubtitle && mSubtitleTextView.getMeasuredWidth() > 0);
            final int vgrav = mGravity & Gravity.VERTICAL_GRAVITY_MASK;
            // b is reused here as the top of the title block, chosen by the toolbar's vertical
            // gravity.
            switch (vgrav) {
                case Gravity.TOP:
                    b = getPaddingTop() + topLp.topMargin + mTitleMarginTop;
                    break;
                default:
                case Gravity.CENTER_VERTICAL:
                    // Centers the block with the title-subtitle gap included; height 168, no
                    // padding, block 80 and gap 8 give spaceAbove 40. In heading mode with a
                    // subtitle and device type other than 2, the block is moved down by half the
                    // subtitle part and half the gap.
                    final int space = height - paddingTop - paddingBottom;
                    int spaceAbove = (space - titleVertMargins - mTitleAndSubtitleVerMargin) / 2;
                    if (mHeadingFirst && layoutSubtitle && mResponsiveState.mDeviceType != 2) {
                        spaceAbove += subtitleVertMargins / 2 + mTitleAndSubtitleVerMargin / 2;
                    }
                    // Keeps at least the top margins above the block, or pulls the block up when
                    // the space below would fall under the bottom margins.
                    if (spaceAbove < topLp.topMargin + mTitleMarginTop) {
                        spaceAbove = topLp.topMargin + mTitleMarginTop;
                    } else {
                        final int spaceBelow = height - paddingBottom - titleVertMargins - spaceAbove - paddingTop;
                        if (spaceBelow < topLp.bottomMargin + mTitleMarginBottom) {
                            spaceAbove = Math.max(0, spaceAbove - (bottomLp.bottomMargin + mTitleMarginBottom - spaceBelow));
                        }
                    }
                    // Adds the offset, removes the gap and adds mDeltaTop to the top; the
                    // heading-mode case with a subtitle then takes the offset and gap change back
                    // out.
                    b = paddingTop + spaceAbove + mTitleAndSubtitleVerOffset - mTitleAndSubtitleVerMargin + mDeltaTop;
                    if (mHeadingFirst && layoutSubtitle && mResponsiveState.mDeviceType != 2) {
                        b -= mTitleAndSubtitleVerOffset - mTitleAndSubtitleVerMargin;
                    }
                    break;
                case Gravity.BOTTOM:
                    b = height - paddingBottom - bottomLp.bottomMargin - mTitleMarginBottom - titleVertMargins;
                    break;
            }
            if (!isRtl) {
                // Title start margin shares space with any leftover start collapse, the same way
                // child margins do.
                final int startMarginDiff = (titleHasWidth ? mTitleMarginStart : 0) - collapsingMargins[0];
                left1 += Math.max(0, startMarginDiff);
                collapsingMargins[0] = Math.max(0, -startMarginDiff);
                titleLeft = left1;
                subtitleLeft = left1;
                // Centered mode: when both texts are shown, the wider one decides whether the
                // centered block reaches past the menu's left edge. With width 1080 and a 600px
                // title, its right edge is 240+600 = 840, compared with the menu's left.
                if (showInCenter) {
                    boolean overlapWithMenu = false;
                    boolean isTitleLayoutFirst = true;
                    if (layoutTitle && layoutSubtitle) {
                        isTitleLayoutFirst = mTitleTextView.getMeasuredWidth() >= mSubtitleTextView.getMeasuredWidth();
                        overlapWithMenu = shouldLayout(mMenuViewLayout) && ((width - (isTitleLayoutFirst ? mTitleTextView : mSubtitleTextView).getMeasuredWidth()) / 2 + (isTitleLayoutFirst ? mTitleTextView : mSubtitleTextView).getMeasuredWidth()) > mMenuViewLayout.getLeft();
                    }
                    // When overlapping, the wider text is placed by getLayoutLeft and the narrower
                    // one centered under or over it; otherwise each text is centered on its own.
                    if (overlapWithMenu) {
                        if (isTitleLayoutFirst) {
                            titleLeft = getLayoutLeft(true, width, left1);
                            subtitleLeft = titleLeft + mTitleTextView.getMeasuredWidth() / 2 - mSubtitleTextView.getMeasuredWidth() / 2;
                        } else {
                            subtitleLeft = getLayoutLeft(false, width, left1);
                            titleLeft = subtitleLeft + mSubtitleTextView.getMeasuredWidth() / 2 - mTitleTextView.getMeasuredWidth() / 2;
                        }
                    } else {
                        titleLeft = layoutTitle ? getLayoutLeft(true, width, left1) : left1;
                        subtitleLeft = layoutSubtitle ? getLayoutLeft(false, width, left1) : left1;
                    }
                }
                if (layoutTitle) {
                    final LayoutParams llp = (LayoutParams) mTitleTextView.getLayoutParams();
                    final int titleRight = titleLeft + mTitleTextView.getMeasuredWidth();
                    int titleBottom = b + mTitleTextView.getMeasuredHeight();
                    int tmpTop = b;
                    // In land style the title is centered vertically in the padded area and
                    // ignores the block top computed above.
                    if (canUseLandStyle) {
                        final LayoutParams tlp = (LayoutParams) mTitleTextView.getLayoutParams();
                        tmpTop = paddingTop + ((height - paddingTop - paddingBottom) - (tlp.topMargin + mTitleTextView.getMeasuredHeight() + tlp.bottomMargin)) / 2;
                        titleBottom = tmpTop + mTitleTextView.getMeasuredHeight();
                    }
                    // The navigation gap is added to both edges of the title, so its laid-out
                    // width stays the measured width while it moves away from the navigation view.
                    titleLeft += getMarginBetweenTitleAndNavigation();
                    mTitleTextView.layout(titleLeft, tmpTop, titleRight + getMarginBetweenTitleAndNavigation(), titleBottom);
                    titleLeft = titleRight + getMarginBetweenTitleAndNavigation() + mTitleMarginEnd;
                    // Stacked layout moves the block top below the title, its bottom margin and
                    // twice the title-subtitle gap.
                    if (!canUseLandStyle) {
                        b = titleBottom + llp.bottomMargin + mTitleAndSubtitleVerMargin * 2;
                    }
                }
                if (layoutSubtitle) {
                    final LayoutParams llp = (LayoutParams) mSubtitleTextView.getLayoutParams();
                    b += llp.topMargin;
                    final int subTitleBottom, subTitleTop, subTitleRight;
                    // In land style the subtitle is centered on the title's vertical middle and
                    // starts after the title width plus the land gap.
                    if (canUseLandStyle) {
                        subTitleTop = (mTitleTextView.getTop() + mTitleTextView.getBottom() - titleHeight) / 2;
                        subtitleLeft += (mTitleTextView.getMeasuredWidth() + mLandStyleMarginBetweenTitleAndSubtitle);
                        subTitleRight = subtitleLeft + mSubtitleTextView.getMeasuredWidth();
                        subTitleBottom = subTitleTop + titleHeight;
                    } else {
                        subTitleRight = subtitleLeft + mSubtitleTextView.getMeasuredWidth() + getMarginBetweenTitleAndNavigation();
                        subTitleBottom = b + mSubtitleTextView.getMeasuredHeight();
                        subTitleTop = b;
                        subtitleLeft += getMarginBetweenTitleAndNavigation();
                    }
                    mSubtitleTextView.layout(subtitleLeft, subTitleTop, subTitleRight, subTitleBottom);
                    subtitleLeft = subTitleRight + mTitleMarginEnd;
                }
                // The free span starts after whichever text ends further right, so custom views
                // never overlap the title block.
                if (titleHasWidth) {
                    left1 = Math.max(titleLeft, subtitleLeft);
                }
            } else {
                // In RTL, titleLeft and subtitleLeft hold the right edges of the text views
                final int startMarginDiff = (titleHasWidth ? mTitleMarginStart : 0) - collapsingMargins[1];
                right1 -= Math.max(0, startMarginDiff);
                collapsingMargins[1] = Math.max(0, -startMarginDiff);
                titleLeft = right1;
                subtitleLeft = right1;
                if (showInCenter) {
                    boolean overlapWithNavigation = false;
                    boolean isTitleLayoutFirst = true;
                    if (layoutTitle && layoutSubtitle) {
                        isTitleLayoutFirst = mTitleTextView.getMeasuredWidth() >= mSubtitleTextView.getMeasuredWidth();
                        // In this direction, overlap means the left edge of the centered wider
                        // text falls before the menu's right edge.
                        overlapWithNavigation = shouldLayout(mMenuViewLayout) && ((width - (isTitleLayoutFirst ? mTitleTextView : mSubtitleTextView).getMeasuredWidth()) / 2) < mMenuViewLayout.getRight();
                    }
                    if (overlapWithNavigation) {
                        if (isTitleLayoutFirst) {
                            titleLeft = getLayoutRight(true, width, right1);
                            subtitleLeft = titleLeft - mTitleTextView.getMeasuredWidth() / 2 + mSubtitleTextView.getMeasuredWidth() / 2;
                        } else {
                            subtitleLeft = getLayoutRight(false, width, right1);
                            titleLeft = subtitleLeft - mSubtitleTextView.getMeasuredWidth() / 2 + mTitleTextView.getMeasuredWidth() / 2;
                        }
                    } else {
                        titleLeft = layoutTitle ? getLayoutRight(true, width, right1) : right1;
                        subtitleLeft = layoutSubtitle ? getLayoutRight(false, width, right1) : right1;
                    }
                }
                if (layoutTitle) {
                    final LayoutParams llp = (LayoutParams) mTitleTextView.getLayoutParams();
                    final int titleRight = titleLeft - mTitleTextView.getMeasuredWidth();
                    int titleBottom = b + mTitleTextView.getMeasuredHeight();
                    int tmpTop = b;
                    if (canUseLandStyle) {
                        final LayoutParams tlp = (LayoutParams) mTitleTextView.getLayoutParams();
                        tmpTop = paddingTop + ((height - paddingTop - paddingBottom) - (tlp.topMargin + mTitleTextView.getMeasuredHeight() + tlp.bottomMargin)) / 2;
                        titleBottom = tmpTop + mTitleTextView.getMeasuredHeight();
                    }
                    titleLeft -= getMarginBetweenTitleAndNavigation();
                    // The navigation gap is taken from both edges here, so the title moves left by
                    // the gap and keeps its measured width.
                    mTitleTextView.layout(titleRight - getMarginBetweenTitleAndNavigation(), tmpTop, titleLeft, titleBottom);
                    titleLeft = titleRight - getMarginBetweenTitleAndNavigation() - mTitleMarginEnd;
                    if (!canUseLandStyle) {
                        b = titleBottom + llp.bottomMargin + mTitleAndSubtitleVerMargin * 2;
                    }
                }
                if (layoutSubtitle) {
                    final LayoutParams llp = (LayoutParams) mSubtitleTextView.getLayoutParams();
                    b += llp.topMargin;
                    final int subTitleBottom, subTitleTop, subTitleRight, subTitleLeft1;
                    if (canUseLandStyle) {
                        // Land style again centers the subtitle on the title's middle, placing it
                        // to the left of the title by the title width plus the land gap.
                        subTitleTop = (mTitleTextView.getTop() + mTitleTextView.getBottom() - titleHeight) / 2;
                        subTitleRight = subtitleLeft - (mTitleTextView.getMeasuredWidth() + mLandStyleMarginBetweenTitleAndSubtitle);
                        subTitleLeft1 = subTitleRight - mSubtitleTextView.getMeasuredWidth();
                        subTitleBottom = subTitleTop + titleHeight;
                    } else {
                        subTitleLeft1 = subtitleLeft - mSubtitleTextView.getMeasuredWidth() - getMarginBetweenTitleAndNavigation();
                        subTitleBottom = b + mSubtitleTextView.getMeasuredHeight();
                        subTitleTop = b;
                        subTitleRight = subtitleLeft - getMarginBetweenTitleAndNavigation();
                    }
                    mSubtitleTextView.layout(subTitleLeft1, subTitleTop, subTitleRight, subTitleBottom);
                    subtitleLeft = subTitleRight - mTitleMarginEnd;
                }
                // Shrinks the free span to the leftmost edge reached by either text.
                if (titleHasWidth) {
                    right1 = Math.min(titleLeft, subtitleLeft);
                }
            }
        }
        // Custom views with left gravity pack from left1 rightward and those with right gravity
        // from right1 leftward, each using the shared collapse slots.
        addCustomViewsWithGravity(mTempViews, Gravity.LEFT);
        final int leftViewsCount = mTempViews.size();
        for (int i = 0; i < leftViewsCount; i++) {
            left1 = layoutChildLeft(mTempViews.get(i), left1, collapsingMargins, alignmentHeight);
        }
        addCustomViewsWithGravity(mTempViews, Gravity.RIGHT);
        final int rightViewsCount = mTempViews.size();
        for (int i = 0; i < rightViewsCount; i++) {
            right1 = layoutChildRight(mTempViews.get(i), right1, collapsingMargins, alignmentHeight);
        }
        // Centered custom views are treated as one block centered in the padded width and kept
        // inside the free span. Width 1080 and a 200px block give 440 to 640; left1 500 moves it
        // to 500, or right1 600 moves it to 400.
        addCustomViewsWithGravity(mTempViews, Gravity.CENTER_HORIZONTAL);
        final int centerViewsWidth = getViewListMeasuredWidth(mTempViews, collapsingMargins);
        final int parentCenter = paddingLeft + (width - paddingLeft - paddingRight) / 2;
        final int halfCenterViewsWidth = centerViewsWidth / 2;
        int centerLeft = parentCenter - halfCenterViewsWidth;
        final int centerRight = centerLeft + centerViewsWidth;
        if (centerLeft < left1) {
            centerLeft = left1;
        } else if (centerRight > right1) {
            centerLeft -= centerRight - right1;
        }
        final int centerViewsCount = mTempViews.size();
        for (int i = 0; i < centerViewsCount; i++) {
            centerLeft = layoutChildLeft(mTempViews.get(i), centerLeft, collapsingMargins, alignmentHeight);
        }
        // Cleared so the scratch list holds no child references between passes.
        mTempViews.clear();
    }

    /**
     * Returns the left edge for a centered title or subtitle. If centering would run under the
     * menu, the text is centered in the space between left and the menu when it fits there,
     * otherwise it stays at left; for width 1080, a 700px text, left 150 and menu left 800, the
     * 650px gap is too small so it stays at 150.
     */
    private int getLayoutLeft(boolean title, int totalWidth, int left) {
        TextView v = title ? mTitleTextView : mSubtitleTextView;
        int centerLeft = (totalWidth - v.getMeasuredWidth()) / 2;
        int centerRight = centerLeft + v.getMeasuredWidth();
        if (shouldLayout(mMenuViewLayout) && centerRight > mMenuViewLayout.getLeft()) {
            final int remainWidth = mMenuViewLayout.getLeft() - left;//导航栏与右侧icon之间的剩余空间
            if (v.getMeasuredWidth() <= remainWidth) {//如果能在剩余空间内放得下，orientation改成居中
                left = left + (remainWidth - v.getMeasuredWidth()) / 2;
            }
        } else if (!shouldLayout(mNavButtonView) || (shouldLayout(mMenuViewLayout) && mMenuViewLayout.getWidth() != 0) || centerLeft >= left) {
            left = centerLeft;
        }
        adjustTitleLength(v);
        return left;
    }

    /**
     * Right-to-left mirror of getLayoutLeft: returns a right edge, checking the centered text
     * against the menu's right edge and centering in the space from the menu to right when it
     * fits.
     */
    private int getLayoutRight(boolean title, int totalWidth, int right) {
        TextView v = title ? mTitleTextView : mSubtitleTextView;
        int centerRight = (totalWidth - v.getMeasuredWidth()) / 2 + v.getMeasuredWidth();
        int centerLeft = centerRight - v.getMeasuredWidth();
        if (shouldLayout(mMenuViewLayout) && centerLeft < mMenuViewLayout.getRight()) {
            final int remainWidth = right - mMenuViewLayout.getRight();//导航栏与右侧icon之间的剩余空间
            if (v.getMeasuredWidth() <= remainWidth) {//如果能在剩余空间内放得下，orientation改成居中
                right = right - (remainWidth - v.getMeasuredWidth()) / 2;
            }
        } else if (!shouldLayout(mNavButtonView) || (shouldLayout(mMenuViewLayout) && mMenuViewLayout.getWidth() != 0) || centerRight <= right) {
            right = centerRight;
        }
        adjustTitleLength(v);
        return right;
    }

    /**
     * For a centered title that wraps to exactly two lines, splits the unused room of the two
     * lines over their four ends and pads both sides by it less 2px; a 400px view with 600px of
     * text gives (800-600)/4-2 = 48px on each side.
     */
    private void adjustTitleLength(TextView v) {
        if (showInCenter && v.getLineCount() == 2) {
            float textWidth = v.getPaint().measureText(v.getText().toString());
            float temp = v.getMeasuredWidth() * 2f - textWidth;
            if (temp > 0) {
                int margin = (int) (temp / 4 - 2);
                v.setPaddingRelative(margin, 0, margin, 0);
            }
        }
    }

    /**
     * Total width of a row of views with the same margin-collapsing rule as layout, working on
     * local copies so the caller's array is left unchanged.
     */
    private int getViewListMeasuredWidth(List<View> views, int[] collapsingMargins) {
        int collapseLeft = collapsingMargins[0];
        int collapseRight = collapsingMargins[1];
        int width = 0;
        final int count = views.size();
        for (int i = 0; i < count; i++) {
            final View v = views.get(i);
            final LayoutParams lp = (LayoutParams) v.getLayoutParams();
            final int l = lp.leftMargin - collapseLeft;
            final int r = lp.rightMargin - collapseRight;
            final int leftMargin = Math.max(0, l);
            final int rightMargin = Math.max(0, r);
            collapseLeft = Math.max(0, -l);
            collapseRight = Math.max(0, -r);
            width += leftMargin + v.getMeasuredWidth() + rightMargin;
        }
        return width;
    }

    /**
     * Places a child at left after letting its left margin use the left collapse slot, and returns
     * the next free left edge including its full right margin. Left 72, slot 16 and leftMargin 24
     * place the child at 80.
     */
    private int layoutChildLeft(View child, int left, int[] collapsingMargins, int alignmentHeight) {
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        final int l = lp.leftMargin - collapsingMargins[0];
        left += Math.max(0, l);
        collapsingMargins[0] = Math.max(0, -l);
        final int top = getChildTop(child, alignmentHeight);
        final int childWidth = child.getMeasuredWidth();
        child.layout(left, top, left + childWidth, top + child.getMeasuredHeight());
        left += childWidth + lp.rightMargin;
        return left;
    }

    /**
     * Right-edge mirror of layoutChildLeft using the right collapse slot and returning the next
     * free right edge.
     */
    private int layoutChildRight(View child, int right, int[] collapsingMargins, int alignmentHeight) {
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        final int r = lp.rightMargin - collapsingMargins[1];
        right -= Math.max(0, r);
        collapsingMargins[1] = Math.max(0, -r);
        final int top = getChildTop(child, alignmentHeight);
        final int childWidth = child.getMeasuredWidth();
        child.layout(right - childWidth, top, right, top + child.getMeasuredHeight());
        right -= childWidth + lp.leftMargin;
        return right;
    }

    /**
     * True for views attached to this toolbar and for system views parked in mHiddenViews.
     */
    private boolean isChildOrHidden(View child) {
        return child.getParent() == this || mHiddenViews.contains(child);
    }

    /**
     * Only direct children that are not GONE take part in measuring, layout and drawing decisions;
     * INVISIBLE views still take space, and parked views never pass.
     */
    public boolean shouldLayout(View view) {
        return view != null && view.getParent() == this && view.getVisibility() != GONE;
    }

    /**
     * Resolves START and END to LEFT or RIGHT for the current direction and sends any other value
     * to the start side.
     */
    private int getChildHorizontalGravity(int gravity) {
        final int layoutDirection = getLayoutDirection();
        final int absGrav = Gravity.getAbsoluteGravity(gravity, layoutDirection);
        final int hGrav = absGrav & Gravity.HORIZONTAL_GRAVITY_MASK;
        switch (hGrav) {
            case Gravity.LEFT:
            case Gravity.RIGHT:
            case Gravity.CENTER_HORIZONTAL:
                return hGrav;
            default:
                return layoutDirection == LAYOUT_DIRECTION_RTL ? Gravity.RIGHT : Gravity.LEFT;
        }
    }

    /**
     * Collects the laid-out CUSTOM children whose resolved gravity equals the one requested; in
     * right-to-left layout children are visited from last to first so the packing order mirrors.
     */
    private void addCustomViewsWithGravity(List<View> views, int gravity) {
        final boolean isRtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        final int childCount = getChildCount();
        final int absGrav = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
        views.clear();
        if (isRtl) {
            for (int i = childCount - 1; i >= 0; i--) {
                final View child = getChildAt(i);
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (lp.mViewType != LayoutParams.CUSTOM) {
                    continue;
                }
                if (shouldLayout(child)) {
                    if (getChildHorizontalGravity(lp.gravity) == absGrav) {
                        views.add(child);
                    }
                }
            }
        } else {
            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (lp.mViewType != LayoutParams.CUSTOM) {
                    continue;
                }
                if (shouldLayout(child)) {
                    if (getChildHorizontalGravity(lp.gravity) == absGrav) {
                        views.add(child);
                    }
                }
            }
        }
    }

    /**
     * Reads the title and subtitle appearances, looks up the text color id inside each, lets
     * VToolbarBaseUtils adjust the id for version and theme, applies both colors, then passes
     * isUpdate to the navigation and menu views when they exist.
     */
    public void loadThemeColorFromAttrs(TypedArray a, boolean isUpdate) {
        mTitleTextAppearance = a.getResourceId(R.styleable.VToolbar_titleTextAppearance, 0);
        mSubtitleTextAppearance = a.getResourceId(R.styleable.VToolbar_subtitleTextAppearance, 0);
        TypedArray a1 = mContext.obtainStyledAttributes(mTitleTextAppearance, R.styleable.VToolbarTitleView);
        mTitleTextColorResId = a1.getResourceId(R.styleable.VToolbarTitleView_android_textColor, 0);
        mTitleTextColorResId = VToolbarBaseUtils.romMergeTitle_textcolorResId(mContext, getRomVersion(), isApplyGlobalTheme, mTitleTextColorResId);
        a1.recycle();
        TypedArray a2 = mContext.obtainStyledAttributes(mSubtitleTextAppearance, R.styleable.VToolbarTitleView);
        mSubTitleTextColorResId = a2.getResourceId(R.styleable.VToolbarTitleView_android_textColor, 0);
        mSubTitleTextColorResId = VToolbarBaseUtils.romMergeSubTitle_textcolorResId(mContext, getRomVersion(), isApplyGlobalTheme, mSubTitleTextColorResId);
        a2.recycle();
        setTitleTextColor(ThumbnailCache.getColorStateList(mContext, mTitleTextColorResId));
        setSubtitleTextColor(ThumbnailCache.getColorStateList(mContext, mSubTitleTextColorResId));
        if (mNavButtonView != null) {
            mNavButtonView.loadVToolbarColorFromAttrs(null, isUpdate);
        }
        if (mMenuViewLayout != null) {
            mMenuViewLayout.loadVToolbarColorFromAttrs(null, isUpdate);
        }
    }

    /**
     * A non-empty title completes both init steps and attaches the view unless it is already a
     * child or parked; an empty one detaches it and drops it from the parked list. The text,
     * stored title, accessibility setup and owner callback are updated in either case.
     */
    public void setTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            ensureTitleView_initStep0();
            ensureTitleView_initStep1();
            if (!isChildOrHidden(mTitleTextView)) {
                addSystemView(mTitleTextView, true);
            } else if (ObjectUtils.isEmpty(String.valueOf(mTitleText))) {
                invalidate();
            }
        } else if (mTitleTextView != null && isChildOrHidden(mTitleTextView)) {
            removeView(mTitleTextView);
            mHiddenViews.remove(mTitleTextView);
        }
        ViewUtils.setText(mTitleTextView, title);
        mTitleText = title;
        refreshTalkback();
        mVToolbar.getTitleCallBack().callbackUpdateTitle(mTitleText);
    }

    public void setTitle(int resId) {
        setTitle(getContext().getText(resId));
    }

    public CharSequence getTitle() {
        return mTitleText;
    }

    public void setTitleContentDescription(CharSequence description) {
        if (getTitleTextView() == null) return;
        getTitleTextView().setContentDescription(description);
        refreshTalkback();
    }

    /**
     * Same attach and remove rules as setTitle, plus land-style subtitle sizing when that style
     * applies at the moment of the call.
     */
    public void setSubtitle(CharSequence subtitle) {
        if (!TextUtils.isEmpty(subtitle)) {
            ensureSubTitleView_initStep0();
            ensureSubTitleView_initStep1();
            if (!isChildOrHidden(mSubtitleTextView)) {
                addSystemView(mSubtitleTextView, true);
            }
            if (canUseLandStyle()) updateSubtitleLandStyle(true);
        } else if (mSubtitleTextView != null && isChildOrHidden(mSubtitleTextView)) {
            removeView(mSubtitleTextView);
            mHiddenViews.remove(mSubtitleTextView);
        }
        ViewUtils.setText(mSubtitleTextView, subtitle);
        mSubtitleText = subtitle;
        refreshTalkback();
        mVToolbar.getTitleCallBack().callbackUpdateSubTitle(mSubtitleText);
    }

    public void setSubtitleContentDescription(CharSequence description) {
        if (getSubtitleTextView() == null) return;
        getSubtitleTextView().setContentDescription(description);
        refreshTalkback();
    }

    /**
     * Marks the container as not important for accessibility and the two text views as important,
     * so they are visited as separate items, and clears the container's accessibility delegate.
     */
    private void refreshTalkback() {
        ViewUtils.setImportantForAccessibility(this, false);
        ViewUtils.setImportantForAccessibility(mTitleTextView, true);
        ViewUtils.setImportantForAccessibility(mSubtitleTextView, true);
        ViewUtils.setAccessibilityLiveRegion(mTitleTextView, 0);
        ViewUtils.setAccessibilityLiveRegion(mTitleTextView, 0);
        if (ViewUtils.isVisible(mTitleTextView)) {
            CharSequence titleText = ViewUtils.getTalkbackText(mTitleTextView);
            CharSequence subtitleText = ViewUtils.getTalkbackText(mSubtitleTextView);
            if (!ObjectUtils.isEmpty(String.valueOf(subtitleText)) && ViewUtils.isVisible(mSubtitleTextView)) {
                Objects.toString(titleText);
                Objects.toString(subtitleText);
            }
        }
        ViewUtils.setAccessibilityDelegate(this, null);
    }

    /**
     * After 200ms, sends a hover-enter accessibility event to one view: the title, or the
     * navigation view when the title is not laid out; without isFocusTitle, the navigation view
     * first, then the logo, then the title. A null choice sends nothing.
     */
    public void setTalkbackAutoFoucusDefaultView(boolean isFocusTitle) {
        if (mTitleTextView == null) return;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                View view;
                if (isFocusTitle) {
                    view = shouldLayout(mTitleTextView) ? mTitleTextView : mNavButtonView;
                } else if (shouldLayout(mNavButtonView)) {
                    view = mNavButtonView;
                } else {
                    view = shouldLayout(mLogoView) ? mLogoView : mTitleTextView;
                }
                if (view == null) return;
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            }
        }, 200);
    }

    /**
     * Looks up the default title size for one- or two-line headers and applies it in pixels (unit
     * 0); it goes through setTitleTextSize, so a caller-chosen size blocks it.
     */
    public void refreshDefaultTextSize(boolean isRefresh) {
        if (!isRefresh) return;
        boolean isLayoutSecondTitle = shouldLayout(getSubtitleTextView());
        final int subTitleResId = VToolbarUtils.romMergeTextSizeResId_titleView(mVToolbar, isLayoutSecondTitle);
        setTitleTextSize(0, ThumbnailCache.getDimensionPixelSize(mContext, subTitleResId));
    }

    public void setSubtitle(int resId) {
        setSubtitle(getContext().getText(resId));
    }

    public CharSequence getSubtitle() {
        return mSubtitleText;
    }

    /**
     * Margins are only stored; the next onMeasure and onLayout read them, which requestLayout
     * triggers.
     */
    public void setTitleMargin(int start, int top, int end, int bottom) {
        mTitleMarginStart = start;
        mTitleMarginTop = top;
        mTitleMarginEnd = end;
        mTitleMarginBottom = bottom;
        requestLayout();
    }

    public void setTitleMarginStart(int margin) {
        mTitleMarginStart = margin;
        requestLayout();
    }

    public void setTitleMarginTop(int margin) {
        mTitleMarginTop = margin;
        requestLayout();
    }

    public void setTitleMarginEnd(int margin) {
        mTitleMarginEnd = margin;
        requestLayout();
    }

    public void setTitleMarginBottom(int margin) {
        mTitleMarginBottom = margin;
        requestLayout();
    }

    public int getTitleMarginStart() {
        return mTitleMarginStart;
    }

    public int getTitleMarginTop() {
        return mTitleMarginTop;
    }

    public int getTitleMarginEnd() {
        return mTitleMarginEnd;
    }

    public int getTitleMarginBottom() {
        return mTitleMarginBottom;
    }

    public void setSubtitleTextSize(int unit, float size) {
        if (mSubtitleTextView != null) {
            mSubtitleTextView.setTextSize(unit, size);
        }
    }

    /**
     * Ignored once setCustomTitleTextSize has run.
     */
    public void setTitleTextSize(int unit, float size) {
        if (!isUseDefaultTitleTextSize) return;
        if (mTitleTextView != null) {
            mTitleTextView.setTextSize(unit, size);
        }
    }

    /**
     * Reads the relative start inset from the helper and returns 0 while the helper does not
     * exist.
     */
    public int getContentInsetStart() {
        return mContentInsets != null ? mContentInsets.getStart() : 0;
    }

    public int getContentInsetEnd() {
        return mContentInsets != null ? mContentInsets.getEnd() : 0;
    }

    /**
     * Converts relative insets to left and right for the current layout direction, as onLayout
     * needs physical sides.
     */
    public int getCurrentContentInsetLeft() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL ? getCurrentContentInsetEnd() : getCurrentContentInsetStart();
    }

    public int getCurrentContentInsetRight() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL ? getCurrentContentInsetStart() : getCurrentContentInsetEnd();
    }

    /**
     * With a navigation icon, the start inset is the larger of the base inset and the
     * with-navigation inset, an unset value counting as 0; base 16 with 72 gives 72.
     */
    public int getCurrentContentInsetStart() {
        return getNavigationIcon() != null ? Math.max(getContentInsetStart(), Math.max(mContentInsetStartWithNavigation, 0)) : getContentInsetStart();
    }

    public int getCurrentContentInsetEnd() {
        return getContentInsetEnd();
    }

    /**
     * A valid id attaches the navigation view; otherwise it is removed only while its navigation
     * mode is 0, so other modes stay visible without an icon. The id is passed on to the
     * navigation view either way.
     */
    public void setNavigationIcon(int resId) {
        if (ThumbnailCache.isValidResId(resId)) {
            ensureNavButtonView();
            if (!isChildOrHidden(mNavButtonView)) {
                addSystemView(mNavButtonView, true);
            }
        } else if (mNavButtonView != null && isChildOrHidden(mNavButtonView) && mNavButtonView.getNavigationViewMode() == 0) {
            removeView(mNavButtonView);
            mHiddenViews.remove(mNavButtonView);
        }
        if (mNavButtonView != null) {
            mNavButtonView.setNavigationIcon(resId);
        }
    }

    public Drawable getNavigationIcon() {
        return mNavButtonView != null ? mNavButtonView.getNavigationIcon() : null;
    }

    public void setNavigationIconScaleType(ImageView.ScaleType scaleType) {
        ensureNavButtonView();
        mNavButtonView.setNavigationIconScaleType(scaleType);
    }

    public void setNavigationIconTint(ColorStateList tintList, PorterDuff.Mode tintMode) {
        if (mNavButtonView != null) {
            mNavButtonView.setNavigationIconTint(tintList, tintMode);
        }
    }

    public void setNavigationOnClickListener(OnClickListener listener) {
        ensureNavButtonView();
        mNavButtonView.setOnClickListener(listener);
    }

    /**
     * Creates the navigation view if needed but does not attach it.
     */
    public View getNavButtonView() {
        ensureNavButtonView();
        return mNavButtonView;
    }

    public void setNavigationContentDescription(CharSequence description) {
        if (!TextUtils.isEmpty(description)) {
            ensureNavButtonView();
        }
        if (mNavButtonView != null) {
            mNavButtonView.setContentDescription(description);
        }
    }

    public void setNavigationContentDescription(int resId) {
        setNavigationContentDescription(resId != 0 ? getContext().getText(resId) : null);
    }

    public CharSequence getNavigationContentDescription() {
        return mNavButtonView != null ? mNavButtonView.getContentDescription() : null;
    }

    public void setNavigationAccessibilityDelegate(View.AccessibilityDelegate delegate) {
        if (mNavButtonView != null) {
            mNavButtonView.setAccessibilityDelegate(delegate);
        }
    }

    /**
     * Uses the platform call on API 28 and later and a reflective call to ViewCompat before that.
     */
    public void setNavigationAccessibilityHeading(boolean isHeading) {
        if (mNavButtonView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mNavButtonView.setAccessibilityHeading(isHeading);
            } else {
                ReflectUtils.invokeStaticMethod("androidx.core.view.ViewCompat", "setAccessibilityHeading",
                        new Class[]{View.class, boolean.class}, new Object[]{mNavButtonView, isHeading});
            }
        }
    }

    /**
     * A null icon restores the icon read from attributes, and only on an existing collapse button.
     */
    public void setCollapseIcon(Drawable icon) {
        if (icon != null) {
            ensureCollapseButtonView();
            mCollapseButtonView.setImageDrawable(icon);
        } else if (mCollapseButtonView != null) {
            mCollapseButtonView.setImageDrawable(mCollapseIcon);
        }
    }

    public void setCollapseIcon(int resId) {
        setCollapseIcon(getContext().getDrawable(resId));
    }

    public Drawable getCollapseIcon() {
        return mCollapseButtonView != null ? mCollapseButtonView.getDrawable() : null;
    }

    public void setCollapseContentDescription(CharSequence description) {
        if (!TextUtils.isEmpty(description)) {
            ensureCollapseButtonView();
        }
        if (mCollapseButtonView != null) {
            mCollapseButtonView.setContentDescription(description);
        }
    }

    public void setCollapseContentDescription(int resId) {
        setCollapseContentDescription(resId != 0 ? getContext().getText(resId) : null);
    }

    public CharSequence getCollapseContentDescription() {
        return mCollapseButtonView != null ? mCollapseButtonView.getContentDescription() : null;
    }

    public void setCollapsible(boolean collapsible) {
        mCollapsible = collapsible;
        requestLayout();
    }

    /**
     * Creates and attaches the menu layout on first use.
     */
    public VActionMenuViewInternal getMenuLayout() {
        ensureMenuView();
        return mMenuViewLayout;
    }

    public OnMenuItemClickListener getOnMenuItemClickListener() {
        return mOnMenuItemClickListener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setContentInsetsRelative(int contentInsetStart, int contentInsetEnd) {
        ensureContentInsets();
        mContentInsets.setRelative(contentInsetStart, contentInsetEnd);
    }

    /**
     * Falls back to the plain start inset while the with-navigation value is unset.
     */
    public int getContentInsetStartWithNavigation() {
        return mContentInsetStartWithNavigation != Integer.MIN_VALUE ? mContentInsetStartWithNavigation : getContentInsetStart();
    }

    /**
     * Negative input clears the value to the unset marker; a relayout is requested only when it
     * changed and a navigation icon is present.
     */
    public void setContentInsetStartWithNavigation(int insetStartWithNavigation) {
        if (insetStartWithNavigation < 0) {
            insetStartWithNavigation = Integer.MIN_VALUE;
        }
        if (insetStartWithNavigation != mContentInsetStartWithNavigation) {
            mContentInsetStartWithNavigation = insetStartWithNavigation;
            if (getNavigationIcon() != null) {
                requestLayout();
            }
        }
    }

    public int getContentInsetEndWithActions() {
        return mContentInsetEndWithActions != Integer.MIN_VALUE ? mContentInsetEndWithActions : getContentInsetEnd();
    }

    /**
     * Negative input clears the stored value to the unset marker; a change requests relayout only
     * while a navigation icon is present.
     */
    public void setContentInsetEndWithActions(int insetEndWithActions) {
        if (insetEndWithActions < 0) {
            insetEndWithActions = Integer.MIN_VALUE;
        }
        if (insetEndWithActions != mContentInsetEndWithActions) {
            mContentInsetEndWithActions = insetEndWithActions;
            if (getNavigationIcon() != null) {
                requestLayout();
            }
        }
    }

    public int getPopupTheme() {
        return mPopupTheme;
    }

    /**
     * Id 0 uses this view's own context for popups; any other id wraps it in a ContextThemeWrapper
     * with that theme.
     */
    public void setPopupTheme(int resId) {
        if (mPopupTheme != resId) {
            mPopupTheme = resId;
            if (resId == 0) {
                mPopupContext = getContext();
            } else {
                mPopupContext = new ContextThemeWrapper(getContext(), resId);
            }
        }
    }

    /**
     * The id is stored even when the title view is missing, so ensureTitleView_initStep0 applies
     * it when the view is created.
     */
    public void setTitleTextAppearance(Context context, int resId) {
        mTitleTextAppearance = resId;
        if (mTitleTextView != null) {
            mTitleTextView.setTextAppearance(context, resId);
        }
    }

    public void setSubtitleTextAppearance(Context context, int resId) {
        mSubtitleTextAppearance = resId;
        if (mSubtitleTextView != null) {
            mSubtitleTextView.setTextAppearance(context, resId);
        }
    }

    public void setTitleTextColor(int color) {
        setTitleTextColor(ColorStateList.valueOf(color));
    }

    public void setTitleTextColor(ColorStateList color) {
        setTitleTextColorFinal(color);
    }

    /**
     * Colors the title view and reports the color to the owning toolbar's title callback.
     */
    private void setTitleTextColorFinal(ColorStateList color) {
        ViewUtils.setTextColor(mTitleTextView, color);
        mVToolbar.getTitleCallBack().callbackUpdateTitleColor(color);
    }

    public void setSubtitleTextColor(int color) {
        setSubtitleTextColor(ColorStateList.valueOf(color));
    }

    public void setSubtitleTextColor(ColorStateList color) {
        setSubTitleTextColorFinal(color);
    }

    /**
     * Only the subtitle view changes; no callback is made for subtitle colors.
     */
    private void setSubTitleTextColorFinal(ColorStateList color) {
        ViewUtils.setTextColor(mSubtitleTextView, color);
    }

    /**
     * Resolves the stored color ids again from the current resources, skipping ids ThumbnailCache
     * does not treat as valid.
     */
    public void updateTitleViewUiModeDayNight() {
        if (ThumbnailCache.isValidResId(mTitleTextColorResId)) {
            setTitleTextColorFinal(ThumbnailCache.getColorStateList(mContext, mTitleTextColorResId));
        }
        if (ThumbnailCache.isValidResId(mSubTitleTextColorResId)) {
            ViewUtils.setTextColor(mSubtitleTextView, ThumbnailCache.getColorStateList(mContext, mSubTitleTextColorResId));
        }
    }

    /**
     * Does nothing when the mode is unchanged; leaving centered mode also clears the side padding
     * adjustTitleLength may have set, and the relayout moves the texts.
     */
    public void showInCenter(boolean showInCenter) {
        if (this.showInCenter == showInCenter) return;
        this.showInCenter = showInCenter;
        if (mTitleTextView != null) {
            mTitleTextView.setGravity(showInCenter ? Gravity.CENTER : Gravity.START);
            if (!this.showInCenter) mTitleTextView.setPaddingRelative(0, 0, 0, 0);
        }
        if (mSubtitleTextView != null) {
            mSubtitleTextView.setGravity(!this.showInCenter ? Gravity.START : Gravity.CENTER);
            if (!this.showInCenter) mSubtitleTextView.setPaddingRelative(0, 0, 0, 0);
        }
        requestLayout();
    }

    public void setUseLandStyleWhenOrientationLand(boolean useLandStyleWhenOrientationLand) {
        isUseLandStyleWhenOrientationLand = useLandStyleWhenOrientationLand;
    }

    public boolean isUseLandStyleWhenOrientationLand() {
        return isUseLandStyleWhenOrientationLand;
    }

    /**
     * Gives the view this class's LayoutParams, converting or creating them as needed, and marks
     * it SYSTEM so custom-view loops skip it; while an expanded action view exists and hiding is
     * allowed, it is parked in mHiddenViews instead of being attached.
     */
    private void addSystemView(View v, boolean allowHide) {
        final ViewGroup.LayoutParams vlp = v.getLayoutParams();
        final LayoutParams lp;
        if (vlp == null) {
            lp = generateDefaultLayoutParams();
        } else if (!checkLayoutParams(vlp)) {
            lp = generateLayoutParams(vlp);
        } else {
            lp = (LayoutParams) vlp;
        }
        lp.mViewType = LayoutParams.SYSTEM;
        if (allowHide && mExpandedActionView != null) {
            v.setLayoutParams(lp);
            mHiddenViews.add(v);
        } else {
            addView(v, lp);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Picks the most specific copy constructor, so a source of this class keeps its view type
        // and a MarginLayoutParams keeps its margins.
        return p instanceof LayoutParams ? new LayoutParams((LayoutParams) p) : p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    public void setNavigationViewCheckBoxCustomCheckFrameColor(int customCheckFrameColor) {
        ensureNavButtonView();
        mNavButtonView.setCustomCheckFrameColor(customCheckFrameColor);
    }

    public void setNavigationViewCheckBoxCustomCheckBackgroundColor(int backgroundColor) {
        ensureNavButtonView();
        mNavButtonView.setCustomCheckBackgroundColor(backgroundColor);
    }

    /**
     * Attaches the navigation view when needed before setting the mode, so the mode alone can make
     * it appear.
     */
    public void setNavigationViewMode(int navigationViewMode) {
        ensureNavButtonView();
        if (!isChildOrHidden(mNavButtonView)) {
            addSystemView(mNavButtonView, true);
        }
        mNavButtonView.setNavigationViewMode(navigationViewMode);
    }

    /**
     * Reads from mNavButtonView directly; init always creates that view, so it exists after
     * construction.
     */
    public int getNavigationViewMode() {
        return mNavButtonView.getNavigationViewMode();
    }

    public int getNavigationViewVisibility() {
        if (mNavButtonView == null) return GONE;
        return mNavButtonView.getVisibility();
    }

    /**
     * True when any line of the title's current text layout has ellipsized characters; false with
     * no title view or before the text has a layout.
     */
    public boolean isTitleTruncated() {
        if (mTitleTextView == null) {
            return false;
        }

        final Layout l = mTitleTextView.getLayout();
        if (l == null) {
            return false;
        }

        final int lineCount = l.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            if (l.getEllipsisCount(i) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Also refreshes the accessibility setup and reports the new visibility to the owning toolbar.
     */
    public void setTitleTextViewVisibility(int visibility) {
        ViewUtils.setVisibility(mTitleTextView, visibility);
        refreshTalkback();
        mVToolbar.getTitleCallBack().callbackUpdateTitleTextViewVisibility(visibility);
    }

    /**
     * The alpha is stored as well, so a title view created later starts with it.
     */
    public void setTitleTextViewAplha(float titleViewAlpha) {
        this.titleViewAlpha = titleViewAlpha;
        ViewUtils.setAlpha(mTitleTextView, this.titleViewAlpha);
        mVToolbar.getTitleCallBack().callbackUpdateTitleTextViewAplha(this.titleViewAlpha);
    }

    public void setSubtitleTextViewAplha(float subTitleViewAlpha) {
        subtitleViewAlpha = subTitleViewAlpha;
        ViewUtils.setAlpha(mSubtitleTextView, subtitleViewAlpha);
    }

    /**
     * Shifts the start-side views horizontally; a centered title and subtitle move half as far.
     */
    public void translateXForLeftSide(float translationX) {
        if (shouldLayout(mNavButtonView)) {
            mNavButtonView.setTranslationX(translationX);
        }
        if (shouldLayout(mLogoView)) {
            mLogoView.setTranslationX(translationX);
        }
        if (shouldLayout(mTitleTextView)) {
            mTitleTextView.setTranslationX(showInCenter ? translationX / 2f : translationX);
        }
        if (shouldLayout(mSubtitleTextView)) {
            mSubtitleTextView.setTranslationX(showInCenter ? translationX / 2f : translationX);
        }
    }

    /**
     * Layout params carrying gravity and whether a child is a system view placed by name or a
     * CUSTOM view placed by gravity; gravity 0, which the attribute and plain-params constructors
     * leave, falls back to the toolbar's defaults.
     */
    public static class LayoutParams extends MarginLayoutParams {
        private int gravity;
        static final int CUSTOM = 0;

        static final int SYSTEM = 1;

        static final int EXPANDED = 2;
        /**
         * New params default to CUSTOM; addSystemView switches them to SYSTEM.
         */
        int mViewType = CUSTOM;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
            this.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        }

        public LayoutParams(int width, int height, int gravity) {
            super(width, height);
            this.gravity = gravity;
        }

        public LayoutParams(int gravity) {
            // Width wraps content and height matches the parent.
            this(WRAP_CONTENT, MATCH_PARENT, gravity);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            super(source);
            this.mViewType = source.mViewType;
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
            copyMarginsFromCompat(source);
        }

        /**
         * Copies the four physical margins from the source params.
         */
        void copyMarginsFromCompat(MarginLayoutParams source) {
            this.leftMargin = source.leftMargin;
            this.topMargin = source.topMargin;
            this.rightMargin = source.rightMargin;
            this.bottomMargin = source.bottomMargin;
        }
    }

    /**
     * Lets outside callers pass a listener without referring to the menu layout's nested type.
     */
    public interface OnMenuItemClickListener extends VActionMenuViewInternal.OnMenuItemClickListener {
    }

    public void setSubtitleTypeface(Typeface tf) {
        if (mSubtitleTextView != null)
            mSubtitleTextView.setTypeface(tf);
    }


    public void setTitleTypeface(Typeface tf) {
        if (mTitleTextView != null)
            mTitleTextView.setTypeface(tf);
    }

    /**
     * Scales the title around its start-left edge and vertical middle and applies the same factor
     * to the highlight line, which ignores values outside 0 to 1.
     */
    public void scaleTitle(float v) {
        if (shouldLayout(mTitleTextView)) {
            mTitleTextView.setPivotX(0);
            mTitleTextView.setPivotY(mTitleTextView.getHeight() >> 1);
            mTitleTextView.setScaleX(v);
            mTitleTextView.setScaleY(v);
            setHighlightScale(v);
        }
    }

    /**
     * A drawable attaches the logo if needed (clearing night mode when it was disabled) and null
     * removes it; margins and the square size are applied again on every call.
     */
    public void setLogo(Drawable drawable) {
        if (drawable != null) {
            ensureLogoView();
            if (!isChildOrHidden(mLogoView)) {
                addSystemView(mLogoView, true);
                if (mDisableNightMode) {
                    ReflectUtils.setViewNightMode(mLogoView, 0);
                }
            }
        } else if (mLogoView != null && isChildOrHidden(mLogoView)) {
            removeView(mLogoView);
            mHiddenViews.remove(mLogoView);
        }
        if (mLogoView != null) {
            mLogoView.setImageDrawable(drawable);
        }
        setLogoMargin(mLogoMarginStart, mLogoMarginTop, mLogoMarginEnd, mLogoMarginBottom);
        ViewUtils.setWidthHeight(mLogoView, mLogoWidthHeight, mLogoWidthHeight);
    }

    public void setLogo(int resId) {
        setLogo(getContext().getDrawable(resId));
    }

    public CharSequence getLogoDescription() {
        return mLogoView != null ? mLogoView.getContentDescription() : null;
    }

    public void setLogoDescription(CharSequence description) {
        if (!TextUtils.isEmpty(description)) {
            ensureLogoView();
        }
        if (mLogoView != null) {
            mLogoView.setContentDescription(description);
        }
    }

    public void setLogoDescription(int resId) {
        setLogoDescription(getContext().getText(resId));
    }

    public Drawable getLogo() {
        return mLogoView != null ? mLogoView.getDrawable() : null;
    }

    public ImageView getLogoView() {
        return mLogoView;
    }

    /**
     * Sizes the current logo and keeps the value for later setLogo calls.
     */
    public void setLogoViewWidthHeight(int sizeDp) {
        ViewUtils.setWidthHeight(mLogoView, sizeDp, sizeDp);
        mLogoWidthHeight = sizeDp;
    }

    public void setLogoViewOnClickListener(View.OnClickListener listener) {
        ensureLogoView();
        mLogoView.setOnClickListener(listener);
    }

    public void setNavigationViewVisiable(int visible) {
        ViewUtils.setVisibility(mNavButtonView, visible);
    }

    public void setResponsiveState(ResponsiveState responsiveState) {
        this.mResponsiveState = responsiveState;
    }

    public final TextView getTitleTextView() {
        return mTitleTextView;
    }

    public final TextView getSubtitleTextView() {
        return mSubtitleTextView;
    }

    /**
     * A shown subtitle forces a single-line title; otherwise mMaxLines applies, so 2 allows two
     * lines. A positive em limit is applied as well.
     */
    public void adjustTitleTextMaxLines() {
        if (!shouldLayout(mTitleTextView)) return;
        if (shouldLayout(mSubtitleTextView)) {
            mTitleTextView.setSingleLine(true);
            mTitleTextView.setMaxLines(1);
        } else {
            mTitleTextView.setSingleLine(mMaxLines == 1);
            mTitleTextView.setMaxLines(mMaxLines);
        }
        if (mMaxEms > 0) mTitleTextView.setMaxEms(mMaxEms);
    }

    /**
     * Start and end are set as relative margins, and only when the logo has margin-capable params.
     */
    public void setLogoMargin(int start, int top, int end, int bottom) {
        if (mLogoView != null && mLogoView.getLayoutParams() instanceof MarginLayoutParams) {
            final MarginLayoutParams mlp = (MarginLayoutParams) mLogoView.getLayoutParams();
            mlp.setMarginStart(start);
            mlp.topMargin = top;
            mlp.setMarginEnd(end);
            mlp.bottomMargin = bottom;
            mLogoView.requestLayout();
        }
    }

    /**
     * Stored only; it takes effect on the next adjustTitleTextMaxLines call.
     */
    public void setMaxEms(int maxEms) {
        this.mMaxEms = maxEms;
    }

    public void setMaxLines(int maxLines) {
        this.mMaxLines = maxLines;
    }

    /**
     * Sets start margins on existing menu children: the first child only when includeFirst is
     * true, every later child to marginStart.
     */
    public void setMenuItemMarginStart(int firstMarginStart, int marginStart, boolean includeFirst) {
        if (mMenuViewLayout == null) return;
        int count = mMenuViewLayout.getChildCount();
        if (includeFirst) {
            ViewUtils.setMarginStart(mMenuViewLayout.getChildAt(0), firstMarginStart);
        }
        for (int i = 1; i < count; i++) {
            ViewUtils.setMarginStart(mMenuViewLayout.getChildAt(i), marginStart);
        }
    }

    /**
     * Invalidates only on change, since the flag is read in drawTitleTextLine.
     */
    public void setHighlightVisibility(boolean visible) {
        if (mShowLine == visible) return;
        this.mShowLine = visible;
        invalidate();
    }

    /**
     * Refreshes title font weight, which may depend on the heading mode; line placement changes on
     * the next draw and layout.
     */
    public void setHeadingFirst(boolean isFirst) {
        this.mHeadingFirst = isFirst;
        if (mTitleTextView == null) return;
        refreshTitleTextWeight();
    }

    /**
     * A new color resets both the current and origin alpha to the color's own alpha, so earlier
     * highlight alpha changes are discarded.
     */
    public void updateFirstTitleVerLineColor(int color) {
        this.mVerticalLineColor = color;
        mVerLineOriginAlpha = mVerLinePaintAlpha = Color.alpha(this.mVerticalLineColor);
    }

    public void updateSecondTitleHorLineColor(int color) {
        this.mHorizontalLineColor = color;
        mHorLineOriginAlpha = mHorLinePaintAlpha = Color.alpha(this.mHorizontalLineColor);
    }

    public void setFontScaleLevel_TitleView(int fontScaleLevelNew) {
        MediaUtils.setFontScaleLevel(mContext, getTitleTextView(), fontScaleLevelNew);
    }


    public void setFontScaleLevel_SubTitleView(int fontScaleLevelNew) {
        MediaUtils.setFontScaleLevel(mContext, getSubtitleTextView(), fontScaleLevelNew);
    }

    /**
     * Sets the subtitle size for the given orientation and refreshes its weight; skipped in
     * heading mode or when the subtitle is not laid out.
     */
    public void updateSubtitleLandStyle(boolean isLand) {
        if (mHeadingFirst) return;
        if (!shouldLayout(mSubtitleTextView)) return;
        final int textSizeResID = VToolbarBaseUtils.romMergeTextSizeResId_SecondSubTitle(mVToolbar.getRomVersion(), isLand);
        int fontSize = ThumbnailCache.getDimensionPixelSize(mContext, textSizeResID);
        ViewUtils.setTextSize(mSubtitleTextView, 0, fontSize);
        VToolbarUtils.romMergeTextWeight_subTitle(mSubtitleTextView, mVToolbar);
    }

    /**
     * Values outside 0 to 1 and repeats are ignored, so scaleTitle can pass any factor without
     * invalidating needlessly.
     */
    public void setHighlightScale(float scale) {
        if (scale < 0) return;
        if (scale > 1) return;
        if (this.mLineScale == scale) return;
        this.mLineScale = scale;
        invalidate();
    }

    /**
     * Values are given in dp and stored in pixels for the vertical line's ends.
     */
    public void setTopAndBottomOffsetForLine(float top, float bottom) {
        this.mTopOffset = HttpClientUtils.dpToPx(top);
        this.mBottomOffset = HttpClientUtils.dpToPx(bottom);
    }

    /**
     * Scales the color's own alpha by the ratio; origin 200 at 0.5 gives 100. Ratios outside 0 to
     * 1 and unchanged results are ignored.
     */
    public void setVerLineHighlightAlpha(float ratio) {
        if (ratio < 0) return;
        if (ratio > 1) return;
        int targetAlpha = Math.round(ratio * mVerLineOriginAlpha);
        if (this.mVerLinePaintAlpha == targetAlpha) return;
        this.mVerLinePaintAlpha = targetAlpha;
        invalidate();
    }

    public void setHorLineHighlightAlpha(float ratio) {
        if (ratio < 0) return;
        if (ratio > 1) return;
        int targetAlpha = Math.round(ratio * mHorLineOriginAlpha);
        if (this.mHorLinePaintAlpha == targetAlpha) return;
        this.mHorLinePaintAlpha = targetAlpha;
        invalidate();
    }

    /**
     * Updates either line's color and resets its alphas, invalidating only when the color actually
     * changed.
     */
    public void setHighlightLineColor(boolean isVertical, int color) {
        if (isVertical) {
            if (mVerticalLineColor == color) return;
            mVerticalLineColor = color;
            mVerLineOriginAlpha = mVerLinePaintAlpha = Color.alpha(mVerticalLineColor);
        } else {
            if (mHorizontalLineColor == color) return;
            mHorizontalLineColor = color;
            mHorLineOriginAlpha = mHorLinePaintAlpha = Color.alpha(mHorizontalLineColor);
        }
        invalidate();
    }

    public void setNavigationViewVCheckBoxSelectType(@VToolbar.VCheckboxSelectType int selectType) {
        setNavigationViewVCheckBoxSelectType(selectType, null);
    }

    /**
     * Delegates to the navigation view, which init creates, together with the optional listener.
     */
    public void setNavigationViewVCheckBoxSelectType(@VToolbar.VCheckboxSelectType int selectType, VToolbarCheckBox.OnCheckTypeChangedListener onSelectedListener) {
        mNavButtonView.setNavigationViewVCheckBoxSelectType(selectType, onSelectedListener);
    }

    public int getNavigationViewVCheckBoxSelectType() {
        return mNavButtonView.getNavigationViewVCheckBoxSelectType();
    }

    public void setNavigationViewCheckTypeChangedListener(VToolbarCheckBox.OnCheckTypeChangedListener onSelectedListener) {
        mNavButtonView.setNavigationViewCheckTypeChangedListener(onSelectedListener);
    }
}
