/*
 * Builds a RelativeLayout that spans a VTabLayout across the full width and overlays up to two
 * ImageView icons at its end edge, plus a gradient mask view that fades the tabs into the icon
 * background. initView creates all the children, but the constructors call it only when an
 * AttributeSet is present, so the other methods need it to have run first. Showing or hiding an
 * icon recomputes the tab strip's end padding and the mask's anchor, then refreshes that icon's
 * hover target. The two kinds of accessibility delegate share timeIconLostFocus, which lets a
 * focus jump from an icon into the tabs be redirected. Orientation and top-padding changes
 * re-derive the heights through updateIconParams.
 */
package com.torviria.widget.tabs;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torviria.core.utils.CharsetConstants;
import com.torviria.core.utils.ThemeUtils;
import com.torviria.core.utils.VLogger;
import com.torviria.core.utils.HttpClientUtils;
import com.torviria.core.utils.ThumbnailCache;
import com.torviria.core.utils.ViewUtils;
import com.torviria.resmap.ResMapManager;
import com.vivo.widget.hover.HoverEffect;
import com.vivo.widget.hover.scene.SingleScene;

/**
 * 可带1个或2个icon的TabLayout
 */
public class VTabLayoutWithIcon extends RelativeLayout {
    private static final String TAG = "VTabLayoutWithIcon";
    private ImageView mFirstIcon;
    private ImageView mSecondIcon;
    private VTabLayout mVTabLayout;
    private View mMaskView;

    private Context mContext;

    private int mFirstIconPaddingStart;
    private int mSecondIconPaddingEnd;
    private int mFirstIconPaddingEnd;
    private int mFirstIconPaddingStartLandScape;
    private int mSecondIconPaddingEndLandScape;
    private int mFirstIconPaddingEndLandScape;
    private int mCurrentOrientation;
    private HoverEffect mHoverEffect;
    private boolean mIsGlobalTheme = false; //是否开启了同器件颜色

    public VTabLayoutWithIcon(Context context) {
        this(context, null);
    }

    public VTabLayoutWithIcon(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VTabLayoutWithIcon(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Every later resource lookup goes through this wrapped context, not the constructor's
        // context.
        mContext = ResMapManager.byRomVer(context);
        mIsGlobalTheme = ThemeUtils.isGlobalTheme(mContext);
        // The resource id of a plain "style" attribute picks the VTabLayout style, with the Title
        // style as the fallback; inflating from XML therefore builds the children right away.
        if (attributeSet != null) {
            initView(attributeSet.getAttributeResourceValue(null, "style", R.style.Minelin_Widget_VTabLayout_Title));
        }
    }

    /**
     * Stamps the elapsed time when the icon loses accessibility focus and resets it to 0 when the
     * icon gains focus; checkTabLayoutFocusGet reads this stamp.
     */
    private void checkButtonFocusLost(View view) {
        view.setAccessibilityDelegate(new AccessibilityDelegate() {

            @Override
            public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
                super.sendAccessibilityEventUnchecked(host, event);
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) {
                    timeIconLostFocus = SystemClock.elapsedRealtime();
                } else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    timeIconLostFocus = 0;
                }
            }
        });
    }

    /**
     * Holds the elapsed-realtime millis of the last icon focus loss, or 0 when no loss is pending.
     */
    private long timeIconLostFocus = 0;

    /**
     * Intercepts accessibility focus arriving on any child of the tab strip, to tell a jump from
     * an icon apart from ordinary navigation.
     */
    private void checkTabLayoutFocusGet(VTabLayout tabLayout) {
        tabLayout.setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
                boolean out=super.onRequestSendAccessibilityEvent(host,child,event);
                if(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED==event.getEventType()){
                    // If an icon lost focus at 1000 ms and a tab gains it at 1012 ms, the gap is
                    // 12 and focus is redirected; with a stamp of 0, the gap equals the full
                    // uptime, so nothing happens.
                    long time=SystemClock.elapsedRealtime()-timeIconLostFocus;
                    // Clearing the stamp means only the first focus event after a loss is tested.
                    timeIconLostFocus=0;
                    if(time<20){
                        tabLayout.requestEndFocus();
                    }
                    VLogger.info(TAG,"onRequestSendAccessibilityEvent(), time gap:"+time);
                }
                return out;
            }
        });
    }

    /**
     * Uses the system display density, not this view's context. With density 3.0, 144 px becomes
     * 48 dp through float division and rounding.
     */
    private int px2dp(int px) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return Math.round(px / dm.density);
    }

    /**
     * Must run after any icon visibility change. It anchors the mask to the start of the outermost
     * visible icon, and it sizes the tab strip's end padding so tabs are not hidden under the
     * icons.
     */
    private void setTabLayoutPaddingEnd() {
        boolean firstVisible = mFirstIcon.getVisibility() == VISIBLE;
        boolean secondVisible = mSecondIcon.getVisibility() == VISIBLE;
        RelativeLayout.LayoutParams layoutParams=(LayoutParams) mMaskView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.START_OF,secondVisible?R.id.minelin_second_icon:R.id.minelin_first_icon);
        mMaskView.setLayoutParams(layoutParams);
        mMaskView.setVisibility(VISIBLE);
        final int id;
        if (firstVisible && secondVisible) {
            id = R.dimen.torviria_vtablayout_padding_end_two_icon;
        } else if (firstVisible || secondVisible) {
            id = R.dimen.torviria_vtablayout_padding_one_icon;
        } else {
            id = R.dimen.torviria_vtablayout_padding_no_icon;
            // With no icon showing, nothing needs fading, so the mask is hidden.
            mMaskView.setVisibility(GONE);
        }
        // The mask width is added only once a hover effect has been set. The width is the
        // dimension assigned in initView.
        final  int maskwidth = mHoverEffect != null? layoutParams.width:0;
        mVTabLayout.setTabLayoutPaddingEnd(maskwidth+ThumbnailCache.getDimensionPixelSize(mContext, id));
    }

    /**
     * Registers a visible icon as a square hover target, or drops a hidden one from the hover
     * effect. It returns early when hover is unsupported, no effect is set, or the icon is null.
     */
    private void updateIconHoverEffect(View icon) {
        if(!CharsetConstants.isHoverSupported()||mHoverEffect==null||icon==null){
            return;
        }
        if(icon.getVisibility()==VISIBLE){
            ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
            int width = icon.getWidth();
            // Before layout the measured width is 0, so the explicit layout-param size is used
            // instead; MATCH_PARENT and WRAP_CONTENT are negative and never qualify.
            if(width<1&&layoutParams.width>0){
                width = layoutParams.width;
            }
            int height = icon.getHeight();
            if(height<1&&layoutParams.height>0){
                height = layoutParams.height;
            }
            int wX = px2dp(width);
            int hX = px2dp(height);
            // Example: a width of 144 and a height of 132 at density 3 give 48 and 44 dp, so the
            // target is a 44 dp square. A size still unknown makes a dimension 0, and the target
            // is skipped.
            if(wX<1||hX<1){
                return;
            }
            int sizeW = Math.min(wX, hX);
            mHoverEffect.addHoverTarget(icon, new SingleScene(), sizeW,sizeW, 8);
        }else {
            mHoverEffect.clearTargetsByParent(icon);
        }
        mHoverEffect.updateTargetsPosition(icon);
    }

    /**
     * 获取第一个icon
     */
    public ImageView getFirstIconView() {
        return mFirstIcon;
    }

    public View getMaskView() {
        return mMaskView;
    }

    /**
     * 获取第二个icon
     */
    public ImageView getSecondIconView() {
        return mSecondIcon;
    }

    public VTabLayout getVTabLayout() {
        return mVTabLayout;
    }

    /**
     * Adds the children in a fixed order. The tab strip comes first, since the icons copy its
     * vertical padding and height. The mask comes last, so it draws above the tabs.
     */
    public void initView(int defStyleRes) {


        // The orientation captured here chooses landscape or portrait paddings below, and
        // onConfigurationChanged compares against it.
        mCurrentOrientation = mContext.getResources().getConfiguration().orientation;

        //VTabLayout
        mVTabLayout = new VTabLayout(mContext, null, 0, defStyleRes);
        mVTabLayout.setId(R.id.minelin_tabLayout);
        LayoutParams tabLayoutLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tabLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        addView(mVTabLayout, tabLayoutLayoutParams);

        // Icon height equals the tab strip's content height plus its vertical padding, minus 0.66
        // dp. For a 156 px strip with 12 px top padding and 0 px bottom padding, that is 168 px
        // minus 0.66 dp in pixels.
        int iconHeight = ThumbnailCache.dpToPx(mVTabLayout.getTabLayoutHeight(mCurrentOrientation))
                + mVTabLayout.getPaddingTop()
                + mVTabLayout.getPaddingBottom()
                - ThumbnailCache.dp2px(0.66f);

        // The second icon's end padding mirrors the first icon's start padding, in both
        // orientations.
        mFirstIconPaddingStart = ThumbnailCache.getDimensionPixelSize(mContext, R.dimen.torviria_vtablayout_icon_padding);
        mSecondIconPaddingEnd = mFirstIconPaddingStart;
        mFirstIconPaddingStartLandScape = ThumbnailCache.getDimensionPixelSize(mContext, R.dimen.torviria_vtablayout_icon_padding_start_end_landscape);
        mSecondIconPaddingEndLandScape = mFirstIconPaddingStartLandScape;
        mFirstIconPaddingEnd = ThumbnailCache.getDimensionPixelSize(mContext, R.dimen.torviria_vtablayout_first_icon_padding_end);
        mFirstIconPaddingEndLandScape = ThumbnailCache.getDimensionPixelSize(mContext, R.dimen.torviria_vtablayout_first_icon_padding_end_landscape);

        int firstIconPaddingStart;
        int firstIconPaddingEnd;
        if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            firstIconPaddingStart = mFirstIconPaddingStartLandScape;
            firstIconPaddingEnd = mFirstIconPaddingEndLandScape;
        } else {
            firstIconPaddingStart = mFirstIconPaddingStart;
            firstIconPaddingEnd = mFirstIconPaddingEnd;
        }

        // The second icon's start padding always uses the portrait value, whatever the
        // orientation.
        int secondIconPaddingStart = mFirstIconPaddingStart;
        int secondIconPaddingEnd;
        if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            secondIconPaddingEnd = mSecondIconPaddingEndLandScape;
        } else {
            secondIconPaddingEnd = mSecondIconPaddingEnd;
        }
        //image1
        mFirstIcon = new ImageView(mContext);
        ViewUtils.applyDefaultStyle(mFirstIcon);
        mFirstIcon.setScaleType(ImageView.ScaleType.CENTER);
        mFirstIcon.setId(R.id.minelin_first_icon);

        // One color, resolved with the global-theme option, fills both icon backgrounds and the
        // opaque end of the mask gradient.
        int backgroundColor = ThemeUtils.getGlobalThemeColorRes(mContext, R.color.torviria_vtablayout_icon_bg_color_rom13_0, mIsGlobalTheme, "vivo_window_statusbar_bg_color");
        backgroundColor = ThumbnailCache.getColor(mContext, backgroundColor);
        mFirstIcon.setBackgroundColor(backgroundColor);

        // The vertical padding copies the tab strip's padding so the icon glyph lines up with the
        // tab text.
        mFirstIcon.setPaddingRelative(firstIconPaddingStart, mVTabLayout.getPaddingTop(), firstIconPaddingEnd, mVTabLayout.getPaddingBottom());
        mFirstIcon.setVisibility(GONE);
        LayoutParams firstIconLayoutParams = new LayoutParams(ThumbnailCache.getDimensionPixelSize(mContext, R.dimen.torviria_vtablayout_first_icon_width), iconHeight);
        // The first icon sits at the parent's end edge, and the second sits directly before it.
        // Both start out GONE until a setter shows them.
        firstIconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        firstIconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(mFirstIcon, firstIconLayoutParams);

        //image2
        mSecondIcon = new ImageView(mContext);
        ViewUtils.applyDefaultStyle(mSecondIcon);
        mSecondIcon.setId(R.id.minelin_second_icon);
        mSecondIcon.setScaleType(ImageView.ScaleType.CENTER);

        mSecondIcon.setBackgroundColor(backgroundColor);
        mSecondIcon.setPaddingRelative(secondIconPaddingStart, mVTabLayout.getPaddingTop(), secondIconPaddingEnd, mVTabLayout.getPaddingBottom());
        mSecondIcon.setVisibility(GONE);
        LayoutParams secondIconLayoutParams = new LayoutParams(ThumbnailCache.getDimensionPixelSize(mContext, R.dimen.torviria_vtablayout_second_icon_width), iconHeight);
        secondIconLayoutParams.addRule(RelativeLayout.START_OF, R.id.minelin_first_icon);
        secondIconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(mSecondIcon, secondIconLayoutParams);

        checkButtonFocusLost(mFirstIcon);
        checkButtonFocusLost(mSecondIcon);
        checkTabLayoutFocusGet(mVTabLayout);
        //mask
        mMaskView = new View(mContext);
        mMaskView.setId(R.id.minelin_icon_mask);
        // mutate() gives this view its own drawable state, so setColors does not alter other users
        // of the same resource.
        GradientDrawable drawable = (GradientDrawable) ThumbnailCache.getDrawable(mContext, R.drawable.torviria_vtablayout_icon_mask_bg_rom13_0).mutate();
        // The gradient runs from the opaque background to the same color at zero alpha, fading the
        // tabs under the mask.
        int[] colors = {backgroundColor, ThumbnailCache.withAlpha(backgroundColor, 0)};
        drawable.setColors(colors);
        mMaskView.setBackground(drawable);
        // The mask gets no horizontal rule here; setTabLayoutPaddingEnd adds it when an icon's
        // visibility changes.
        LayoutParams maskViewLayoutParams = new LayoutParams(ThumbnailCache.getDimensionPixelSize(mContext, R.dimen.torviria_vtablayout_mask_view_width), iconHeight);
        mMaskView.setVisibility(GONE);
        addView(mMaskView, maskViewLayoutParams);

        updateIconParams();

        // When called from the constructor, no hover effect exists yet, so this passes null until
        // setHoverEffect is called.
        mVTabLayout.setHoverEffect(mHoverEffect);
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Only an orientation change triggers a refresh, and only vertical padding and heights are
        // updated.
        if (mCurrentOrientation != configuration.orientation) {
            mCurrentOrientation = configuration.orientation;
            updateIconParams();
        }
    }

    /**
     * Assigning a drawable also shows the icon, which recomputes padding and hover.
     */
    public void setFirstIconDrawableAndContentDes(Drawable drawable, String contentDescription) {
        setFirstIconVisible(VISIBLE);
        mFirstIcon.setImageDrawable(drawable);
        mFirstIcon.setContentDescription(contentDescription);
    }

    public void setFirstIconListener(OnClickListener listener) {
        mFirstIcon.setOnClickListener(listener);
    }

    public void setFirstIconVisible(int visible) {
        // An unchanged visibility is ignored, so padding and hover targets are not recomputed
        // needlessly.
        if (mFirstIcon.getVisibility() != visible) {
            mFirstIcon.setVisibility(visible);
            setTabLayoutPaddingEnd();
            updateIconHoverEffect(mFirstIcon);
        }
    }


    /**
     * Tolerates being called before initView: it skips the tab strip when that strip is missing,
     * and updateIconHoverEffect ignores null icons.
     */
    public void setHoverEffect(HoverEffect hoverEffect) {
        mHoverEffect = hoverEffect;
        if (mVTabLayout != null) {
            mVTabLayout.setHoverEffect(mHoverEffect);
        }
        updateIconHoverEffect(mFirstIcon);
        updateIconHoverEffect(mSecondIcon);
    }


    public void setSecondIconDrawableAndContentDes(Drawable drawable, String contentDescription) {
        setSecondIconVisible(VISIBLE);
        mSecondIcon.setImageDrawable(drawable);
        mSecondIcon.setContentDescription(contentDescription);
    }

    public void setSecondIconListener(OnClickListener listener) {
        mSecondIcon.setOnClickListener(listener);
    }

    public void setSecondIconVisible(int visible) {
        if (mSecondIcon.getVisibility() != visible) {
            mSecondIcon.setVisibility(visible);
            setTabLayoutPaddingEnd();
            updateIconHoverEffect(mSecondIcon);
        }
    }

    public void setTabLayoutPaddingTop(int padding) {
        // Only the top padding changes. The icons and mask are then resized to the new strip
        // height.
        mVTabLayout.setPaddingRelative(mVTabLayout.getPaddingStart(), padding, mVTabLayout.getPaddingEnd(), mVTabLayout.getPaddingBottom());
        updateIconParams();
    }

    private void updateIconParams() {
        // Only tab layout type 10 resyncs heights; other types keep the heights set in initView.
        if (mVTabLayout.getTabLayoutType() == 10) {
            // The formula matches the one in initView, so the icons and mask keep covering the
            // strip after padding or orientation changes.
            int iconHeight = HttpClientUtils.dp2px(mVTabLayout.getTabLayoutHeight(mCurrentOrientation)) + mVTabLayout.getPaddingTop() + mVTabLayout.getPaddingBottom() - ThumbnailCache.dp2px(0.66f);
            if (mFirstIcon != null) {
                mFirstIcon.setPaddingRelative(mFirstIcon.getPaddingStart(), mVTabLayout.getPaddingTop(),
                        mFirstIcon.getPaddingEnd(), mVTabLayout.getPaddingBottom());
                ViewGroup.LayoutParams layoutParams = mFirstIcon.getLayoutParams();
                layoutParams.height = iconHeight;
                mFirstIcon.setLayoutParams(layoutParams);
            }
            if (mSecondIcon != null) {
                mSecondIcon.setPaddingRelative(mSecondIcon.getPaddingStart(), mVTabLayout.getPaddingTop(),
                        mSecondIcon.getPaddingEnd(), mVTabLayout.getPaddingBottom());
                ViewGroup.LayoutParams layoutParams = mSecondIcon.getLayoutParams();
                layoutParams.height = iconHeight;
                mSecondIcon.setLayoutParams(layoutParams);
            }
            if (mMaskView != null) {
                mMaskView.setPaddingRelative(mMaskView.getPaddingStart(), mVTabLayout.getPaddingTop(),
                        mMaskView.getPaddingEnd(), mVTabLayout.getPaddingBottom());
                ViewGroup.LayoutParams layoutParams = mMaskView.getLayoutParams();
                layoutParams.height = iconHeight;
                mMaskView.setLayoutParams(layoutParams);
            }
        }
    }
}
