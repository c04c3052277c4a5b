/*
 * Builds a list-row preference on top of the AndroidX Preference. The constructor reads styled
 * attributes and manifest meta-data into flags and sets the row layout. onBindViewHolder then
 * copies the title, subtitle, summary, icon, arrow, click handling and enabled state onto the
 * bound VListContent. Card presentation (padding, divider, radius, margins) lives in fields that
 * mostly change only while the static isCardStyle switch is on; the card group flag also needs an
 * OS version of at least OS5, a non-overseas ROM and VListBase allowing cards. The colour helpers
 * apply theme colours and disabled alpha to text views passed in by the caller.
 */
package androidx.preference;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.ReflectUtils;
import com.torviria.core.utils.SystemPropertyUtils;
import com.torviria.core.utils.VLogger;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.listitem.VListBase;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.listitem.VListHeading;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * V{@link Preference} 公共基类，适用于需要在公共层实现的功能与接口，具体业务选项可进一步扩展。
 *
 */
public class VPreference extends Preference {

    private static final String TAG = "vandroidxpreference_5.0.2.1_VPreference";

    /**
     * OS version threshold compared with RomVersionUtils.getOsVersion in loadVivoStyleRes; a lower
     * version never gets the card group flag.
     */
    public static final float OS5 = 15.0f;

    /**
     * 默认大小
     */
    public static final int ICON_SIZE_24 = 24;
    /**
     * Sizes callers can pass to setIconSize; mAppIconSize stays -1 when no size is chosen.
     */
    public static final int ICON_SIZE_28 = 28;
    public static final int ICON_SIZE_30 = 30;
    public static final int ICON_SIZE_36 = 36;
    public static final int ICON_SIZE_48 = 48;
    public static final int ICON_SIZE_64 = 64;

    /**
     * Converted to pixels once at class load: 8dp is the default for mTitleCardSpacing and 16dp
     * for mCardSpacing when the vCardSpacing attribute is absent.
     */
    private static final int DEFAULT_TITLE_CARD_PADDING = VPixelUtils.dp2Px(8.0f);
    private static final int DEFAULT_NO_TITLE_CARD_PADDING = VPixelUtils.dp2Px(16.0f);

    /**
     * Extra top or bottom padding that setCardType gives the edges of a card; types 1, 2 and 3 use
     * it.
     */
    protected static final int DEFAULT_CARD_PADDING = VPixelUtils.dp2Px(4.0f);

    /**
     * Starting card radius; updateRadius only rescales the radius while mDefaultCardRadius still
     * equals this value.
     */
    protected static final int DEFAULT_CARD_RADIUS = VPixelUtils.dp2Px(12.0f);

    /**
     * Levels for updateRadius: small gives 4dp, medium 17dp and large 24dp, while any other level,
     * 1 included, gives 12dp.
     */
    protected static final int CORNER_RADIUS_SMALL_LEVEL = 0;
    protected static final int CORNER_RADIUS_MEDIUM_LEVEL = 2;
    protected static final int CORNER_RADIUS_LARGE_LEVEL = 3;

    /**
     * Styleable array and two indices read by reflection in the static block; if that lookup fails
     * the array stays null and the indices 0, and setUpVivoAttrs then skips its attribute read.
     */
    private static int[] sAttrPreferenceID;
    private static int sAttrPreferenceSummaryExID;
    private static int sAttrPreferenceShowDividerID;

    static {
        try {
            // At class load the array is still null, so the lookup runs once per loaded class.
            if (sAttrPreferenceID == null || (sAttrPreferenceID != null && sAttrPreferenceID.length == 0)) {
                // Each step reads a static field from a framework class that may not exist; a
                // missing class or field jumps to the catch and leaves the later fields unset.
                Class mClass = Class.forName("com.vivo.internal.R$styleable");
                Field mFiledID = mClass.getDeclaredField("Preference");
                mFiledID.setAccessible(true);
                sAttrPreferenceID = (int[]) mFiledID.get(null);

                mFiledID = mClass.getDeclaredField("Preference_summaryEx");
                mFiledID.setAccessible(true);
                sAttrPreferenceSummaryExID = (int) mFiledID.get(null);

                mFiledID = mClass.getDeclaredField("Preference_showDivider");
                mFiledID.setAccessible(true);
                sAttrPreferenceShowDividerID = (int) mFiledID.get(null);
            }
        } catch (Exception e) {
            // The failure is only logged; the preference still works without these attributes.
            VLogger.d(TAG, "setUpVivoAttrs Exception:" + e);
        }
    }

    /**
     * Callback that receives the bound row after onBindViewHolder has filled it, so it can adjust
     * the finished view.
     */
    public interface ViewListener {
        /**
         * View初始化
         * @param view
         */
        void viewInit(View view);
    }

    /**
     * preference被点击的颜色
     */
    protected int mItemClickBackground = 0;
    /**
     * 卡片间距
     */
    protected int mCardSpacing;

    /**
     * Read from the same vCardSpacing attribute as mCardSpacing but with an 8dp default instead of
     * 16dp; setCardSpacing makes the two equal.
     */
    protected int mTitleCardSpacing;
    /** 卡片类型
     * 0默认
     * 1独立卡片
     * 2卡片首块
     * 3卡片末块 */
    private int mCardType;
    /**
     * 卡片圆角
     */
    protected int mCardRadius;
    /**
     * preference背景
     */
    protected int mCardBackground;

    /**
     * Row start and end margin: the vCardPadding attribute, else 14dp on card groups and -1
     * otherwise. setMarginStartAndEnd overwrites it while no row is bound. -1 means no margin.
     */
    protected int mListContentSAEMargin = -1;

    protected int mListContentEndMargin = -1;

    /**
     * Heading margin, stored by setMarginStartAndEnd only while neither view is bound.
     */
    protected int mListHeadingSAEMargin = -1;
    /**
     * 分隔线颜色
     */
    protected int mCardDividerColor;

    /**
     * Set per card type by setCardType and also by the divider setters.
     */
    protected boolean mShowDividerLine = true;

    protected boolean mHalfDividerLine = true;

    /**
     * Baseline that updateRadius compares with DEFAULT_CARD_RADIUS; setCardRadius and the
     * vCardRadius attribute move it together with mCardRadius.
     */
    protected int mDefaultCardRadius;

    /**
     * When false, initListContentLayout passes no icon even if the preference has one.
     */
    protected boolean mShowIcon;

    /**
     * Chooses between a right arrow and no widget in initListContentLayout.
     */
    protected boolean mShowArrow;

    protected ViewListener mViewListener;

    /**
     * First taken from the hidden attribute set, then overridden by vshowDivider only when that
     * attribute is present.
     */
    protected boolean mShowDivider = true;
    /**
     * vivo preference公共属性
     */
    protected boolean vIsAlertDialog;

    /**
     * The card type in force before the latest setCardType call; starts at -1.
     */
    protected int mLastCardType;

    /**
     * Extra padding chosen by setCardType, either DEFAULT_CARD_PADDING or 0.
     */
    protected int mItemIncreasePaddingTop;

    protected int mItemIncreasePaddingBottom;

    protected boolean mHasCustomWidget;

    protected View mWidgetView;

    protected int mCustomWidgetLayout;

    /**
     * True only when the vIsCardGroup attribute (default isCardStyle) is on, the OS is at least
     * OS5, the ROM is not overseas and VListBase allows card style. setCardGroup can change it
     * only while isCardStyle is set.
     */
    private boolean mIsCardGroup;

    protected boolean mIsEditTextCache;

    /**
     * -1 when no card margin was given.
     */
    protected int mCardMargin = -1;

    protected boolean mIsNeedSelectedBackground;
    /** 只在点击时响应 */
    protected boolean mIsItemClick;
    /** 是否响应辅助功能点击 */
    protected boolean mAccessClickable = true;
    /** 是否支持震动马达 */
    protected boolean isSupportAmplitudeMotor;

    protected boolean mDisableReuse;

    protected boolean mFollowSystemColor;

    protected CharSequence mSubtitle;

    /** 是否显示角标（app item） */
    protected boolean mShowBadge;

    /** 是否显示控件 */
    protected boolean mShowWidget;

    /**
     * Icon size from vAppIconSize or setIconSize; -1 when none is set.
     */
    protected int mAppIconSize = -1;

    protected Object mMoveButtonWaitListener;

    protected TextView mTitleView;

    protected TextView mSubtitleView;
    /** 是否海外版本，海外版本默认不显示箭头 */
    protected boolean isOverSeas;

    /**
     * Row last filled by initListContentLayout. It is null before the first bind, which is why the
     * methods that use it check for null.
     */
    protected VListContent mListContent;

    protected VListHeading mListHeading;

    /**
     * True when the OS version is above 5.0 and the ROM name check matches; it picks the summary
     * colour in prefrenceFollowSystemColor.
     */
    protected boolean mIsVos60;

    protected boolean mIsOverOS5;

    protected boolean vDisFocusDivider;

    protected boolean mShowLoading;

    /**
     * Text from the hidden summaryEx attribute; loadVivoStyleRes uses it as the subtitle when
     * vsubtitle is absent.
     */
    protected CharSequence mSummaryEx;

    protected boolean isLoadFragment;

    /**
     * Language of the context locale, read once at construction; a later locale change does not
     * update it.
     */
    protected String vLocaleLanguage;

    protected boolean vIsGearSeekbar;

    protected Drawable mCustomDrawable;

    protected boolean mIsCollapsed;

    /** 标题颜色资源id，0时使用默认颜色 */
    protected int mDefaultTitleResId;

    /**
     * Returns at once when the flag is already true, so the meta-data decides only when the flag
     * is false. Otherwise it reads the app's manifest meta-data, and a non-empty value goes
     * through Boolean.parseBoolean, so anything but "true" (any case) gives false. A failed lookup
     * keeps the current value and is logged only in debug builds.
     */
    private boolean getAccessClickable(Context context){
        if(mAccessClickable){
            return mAccessClickable;
        }
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                Object obj = bundle.get("torviria.checkboxPreference.accessClickable");
                if (obj != null) {
                    String strAccessClickable = obj.toString();
                    if (!TextUtils.isEmpty(strAccessClickable)) {
                        mAccessClickable = Boolean.parseBoolean(strAccessClickable);
                        VLogger.info("getAccessClickable mAccessClickable : " + mAccessClickable);
                    }
                }
            }

        } catch (Exception e) {
            if (VLogger.debug) {
                VLogger.e(TAG, "getAccessClickable error = ", e);
            }
        }

        return mAccessClickable;
    }

    /**
     * Same pattern for mIsItemClick with its own meta-data key: an existing true returns at once,
     * a non-empty meta-data value decides, and a missing value leaves false.
     */
    private boolean getIsItemClick(Context context){
        if(mIsItemClick){
            return mIsItemClick;
        }
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                Object obj = bundle.get("torviria.checkboxPreference.itemClick");
                if (obj != null) {
                    String strAccessClickable = obj.toString();
                    if (!TextUtils.isEmpty(strAccessClickable)) {
                        mIsItemClick = Boolean.parseBoolean(strAccessClickable);
                        VLogger.info("getIsItemClick mIsItemClick : " + mIsItemClick);
                    }
                }
            }

        } catch (Exception e) {
            if (VLogger.debug) {
                VLogger.e(TAG, "getIsItemClick error = ", e);
            }
        }

        return mIsItemClick;
    }

    /**
     * Whether the list shows its rows as cards, for every row at once. The library's adapter
     * draws no cards, so it stays off unless set.
     */
    public static boolean isCardStyle;

    /**
     * Context passed to the constructor, held for the preference's lifetime.
     */
    protected Context mContext;

    /** Hands a click on the row's view to the preference. */
    protected final View.OnClickListener mClickListener = v -> performClick(v);

    /** The row when it is the library's own item layout rather than a VListContent (none here). */
    protected View mGoogleItemView;

    /**
     * Sets defaults first, then the device flags, then the styled attributes. The order matters:
     * loadVivoStyleRes reads isOverSeas for the arrow default and the card group flag, and
     * mCardType must be -1 before setCardType records it as the last type.
     */
    public VPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        mShowDividerLine = true;
        mHalfDividerLine = true;
        mCardType = -1;
        mLastCardType = -1;
        mCardMargin = -1;
        mShowDivider = true;
        mListContentSAEMargin = -1;
        mListContentEndMargin = -1;
        mListHeadingSAEMargin = -1;
        mItemClickBackground = 0;
        mCardBackground = 0;
        mCardDividerColor = 0;
        mAccessClickable = true;
        mAppIconSize = -1;
        // Both start at 12dp, so updateRadius can rescale the radius until a custom one is set.
        mDefaultCardRadius = mCardRadius = DEFAULT_CARD_RADIUS;
        // True only when the system property reads exactly "1"; a missing property falls back to
        // "0".
        isSupportAmplitudeMotor = "1".equals(SystemPropertyUtils.getProperty("persist.vivo.support.lra", "0"));
        isOverSeas = ReflectUtils.isOverseasRom();
        loadVivoStyleRes(context, attrs, defStyleAttr, defStyleRes);
        // The row is the library's list item, which lays out title, subtitle, icon and widget.
        setLayoutResource(com.torviria.widget.listitem.R.layout.torviria_preference_list_content);
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        // The library's own binding runs first, then the row is filled, and the listener runs last
        // so it sees the finished row.
        super.onBindViewHolder(holder);
        // Only a VListContent row is filled; any other layout keeps only what super did.
        if (holder.itemView instanceof VListContent) {
            initListContentLayout(holder.itemView);
        }
        if (mViewListener != null) {
            mViewListener.viewInit(holder.itemView);
        }
    }

    /**
     * Fills the bound row: title, subtitle, summary, icon, the arrow, the click and the enabled
     * state.
     */
    protected void initListContentLayout(View view) {
        // Kept in mListContent so later calls such as showCardListItemSelector and
        // setMarginStartAndEnd can reach the bound row.
        mListContent = (VListContent) view;
        // The listener is set again on each bind, so a recycled row clicks this preference and not
        // the one bound before it.
        mListContent.setOnClickListener(mClickListener);
        mListContent.setTitle(getTitle());
        mListContent.setSubtitle(mSubtitle);
        mListContent.setSummary(getSummary());
        mListContent.setIcon(mShowIcon ? getIcon() : null);
        mListContent.setWidgetType(mShowArrow ? VListBase.WIDGET_ARROW_RIGHT : VListBase.WIDGET_NONE);
        // The enabled state goes to every descendant, so child views such as the widget change
        // along with the row.
        setEnabledStateOnViews(view, isEnabled());
    }

    /** The line under the title. */
    public void setSubtitle(CharSequence subtitle) {
        mSubtitle = subtitle;
        // notifyChanged makes the list rebind, and that rebind is when the new subtitle reaches
        // the view.
        notifyChanged();
    }

    /** Enables or disables the view and, for a group, everything in it. */
    protected void setEnabledStateOnViews(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Recursion reaches each nested group; a view that is not a group stops after its own
            // setEnabled.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                setEnabledStateOnViews(group.getChildAt(i), enabled);
            }
        }
    }

    public void setBadgeVisibility(boolean visibility) {
        // Only a real change calls notifyChanged, so setting the same value causes no rebind.
        if (mShowBadge != visibility) {
            mShowBadge = visibility;
            notifyChanged();
        }
    }

    /**
     * Gives the row its click background (the card one on a card, else the plain one in the set
     * click colour), or takes it away.
     */
    protected void setListBackground(VListContent listContent, boolean clickable) {
        // The order decides the background. A non-clickable row has it cleared. A card group uses
        // the card selector whatever the colour. Otherwise a non-zero mItemClickBackground colour
        // is used, and 0 keeps the selector's default.
        if (!clickable) {
            listContent.setBackground(null);
        } else if (isCardGroup()) {
            listContent.showCardListItemSelector();
        } else if (mItemClickBackground != 0) {
            listContent.showListItemSelector(mItemClickBackground);
        } else {
            listContent.showListItemSelector();
        }
    }

    /** Lets go of what the row held, when the row is recycled for another preference. */
    public void clearRecycledDate() {
    }

    public void setViewListener(ViewListener viewListener) {
        mViewListener = viewListener;
    }
    /**
     *
     * 设置被点击响应的颜色
     *
     *
     * @param color 颜色
     */
    public void setItemClickBackground(int color) {
        // Read by setListBackground; 0 keeps the default selector colour.
        mItemClickBackground = color;
    }

    /**
     *
     * 更新圆角
     *
     * @param cardRadiusLevel level
     */
    public void updateRadius(int cardRadiusLevel) {
        if (VLogger.debug) {
            VLogger.d(TAG, "updateRadius level=" + cardRadiusLevel + ",VPixelUtils.dp2Px(12)=" + VPixelUtils.dp2Px(12.0f));
        }
        // Acts only while the radius was never customised. For example, after setCardRadius with
        // any value other than DEFAULT_CARD_RADIUS, every level is ignored. Otherwise level 2 sets
        // dp2Px(17) and level 7 falls to dp2Px(12).
        if (mDefaultCardRadius == DEFAULT_CARD_RADIUS) {
            switch (cardRadiusLevel) {
                case CORNER_RADIUS_SMALL_LEVEL:
                    mCardRadius = VPixelUtils.dp2Px(4.0f);
                    break;
                case CORNER_RADIUS_MEDIUM_LEVEL:
                    mCardRadius = VPixelUtils.dp2Px(17.0f);
                    break;
                case CORNER_RADIUS_LARGE_LEVEL:
                    mCardRadius = VPixelUtils.dp2Px(24.0f);
                    break;
                default:
                    mCardRadius = VPixelUtils.dp2Px(12.0f);
                    break;
            }
        }
    }

    /**
     * Returns true in this class.
     */
    protected boolean isAllowNotify() {
        return true;
    }

    protected void setUpVivoAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        try {
            // Runs only when the static lookup found a non-empty array. Errors are swallowed, so
            // each field keeps whatever it held when the failure happened.
            if (sAttrPreferenceID != null && sAttrPreferenceID.length > 0) {
                final TypedArray preferenceAttrs = context.obtainStyledAttributes(attrs, sAttrPreferenceID, defStyleAttr, defStyleRes);
                mSummaryEx = preferenceAttrs.getText(sAttrPreferenceSummaryExID);
                // Defaults to true when the attribute is not set.
                mShowDivider = preferenceAttrs.getBoolean(sAttrPreferenceShowDividerID, true);
                preferenceAttrs.recycle();
            }
        } catch (Exception e) {
        }
    }

    /**
     *
     * 加载公共属性
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     * @param defStyleRes
     */
    protected void loadVivoStyleRes(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Must run first, because the subtitle fallback and the vshowDivider override below read
        // the mSummaryEx and mShowDivider it sets.
        setUpVivoAttrs(context, attrs, defStyleAttr, defStyleRes);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VPreference, defStyleAttr, defStyleRes);
        // vsubtitle wins whenever it is present, even as empty text; otherwise a non-empty
        // summaryEx is used; otherwise mSubtitle stays null.
        if (a.hasValue(R.styleable.VPreference_vsubtitle)) {
            mSubtitle = a.getText(R.styleable.VPreference_vsubtitle);
        } else if (!TextUtils.isEmpty(mSummaryEx)) {
            mSubtitle = mSummaryEx;
        }
        mShowWidget = a.getBoolean(R.styleable.VPreference_vshowWidget, true);
        mShowBadge = a.getBoolean(R.styleable.VPreference_vshowBadge, false);
        if(a.hasValue(R.styleable.VPreference_vshowDivider)){
            mShowDivider = a.getBoolean(R.styleable.VPreference_vshowDivider, true);
        }
        mAppIconSize = a.getInt(R.styleable.VPreference_vAppIconSize, -1);
        mShowLoading = a.getBoolean(R.styleable.VPreference_vshowLoading, false);
        isLoadFragment = a.getBoolean(R.styleable.VPreference_vloadFragment, false);
        mShowIcon = a.getBoolean(R.styleable.VPreference_vshowIcon, true);
        mShowArrow = a.getBoolean(R.styleable.VPreference_vshowArrow, !isOverSeas);
        mIsItemClick = a.getBoolean(R.styleable.VPreference_vIsItemClick, false);
        // The OR lets manifest meta-data switch item click on but never off; getIsItemClick
        // returns at once when the attribute already gave true.
        mIsItemClick = mIsItemClick | getIsItemClick(context);
        mAccessClickable = a.getBoolean(R.styleable.VPreference_vAccessClickable, true);
        // vAccessClickable defaults to true, so getAccessClickable usually returns at once; the
        // meta-data decides only when the attribute is explicitly false.
        mAccessClickable = mAccessClickable | getAccessClickable(context);
        VLogger.d(TAG, "mIsItemClick="+mIsItemClick+",mAccessClickable="+mAccessClickable);
        mIsEditTextCache = a.getBoolean(R.styleable.VPreference_vIsEditTextCache, true);
        mIsNeedSelectedBackground = a.getBoolean(R.styleable.VPreference_vIsNeedSelectedBackground, true);
        mDisableReuse = a.getBoolean(R.styleable.VPreference_vDisableReuse, false);
        vDisFocusDivider = a.getBoolean(R.styleable.VPreference_vDisFocusDivider, false);
        vIsAlertDialog = a.getBoolean(R.styleable.VPreference_vIsAlertDialog, false);
        vIsGearSeekbar = a.getBoolean(R.styleable.VPreference_vIsGearSeekbar, false);
        mFrequentRefresh = a.getBoolean(R.styleable.VPreference_vFrequentRefresh, false);
        // os5以上版本才支持卡片化
        mIsOverOS5 = RomVersionUtils.getOsVersion(context) >= OS5;
        // For example, with the attribute unset and isCardStyle false the result is false at once;
        // with the attribute true, OS version 15.0, a non-overseas ROM and VListBase allowing it,
        // the row becomes a card.
        mIsCardGroup = a.getBoolean(R.styleable.VPreference_vIsCardGroup, isCardStyle)
                && mIsOverOS5 && !isOverSeas && VListBase.enableShowCardStyle(context);
        //vListContent navi
        mListContentSAEMargin = a.getDimensionPixelOffset(R.styleable.VPreference_vCardPadding, mIsCardGroup ? VPixelUtils.dp2Px(14.0f) : -1);
        if (mIsCardGroup) {
            // Card fields are read only for card groups; other rows keep mCardMargin and mCardType
            // at -1 and the 12dp radius.
            mCardMargin = a.getDimensionPixelOffset(R.styleable.VPreference_vCardMargin, -1);
            mCardType = a.getInt(R.styleable.VPreference_vCardType, -1);
            // Both spacings read vCardSpacing. With the attribute set they are equal; without it
            // the plain spacing is 16dp and the title spacing 8dp.
            mCardSpacing = a.getDimensionPixelOffset(R.styleable.VPreference_vCardSpacing, DEFAULT_NO_TITLE_CARD_PADDING);
            mTitleCardSpacing = a.getDimensionPixelOffset(R.styleable.VPreference_vCardSpacing, DEFAULT_TITLE_CARD_PADDING);
            // A vCardRadius value also moves mDefaultCardRadius, which turns off updateRadius
            // unless the value equals 12dp.
            mDefaultCardRadius = mCardRadius = a.getDimensionPixelOffset(R.styleable.VPreference_vCardRadius, mCardRadius);
            // Applies padding and divider for the type read above, but setCardType does nothing
            // unless isCardStyle is on.
            setCardType(mCardType);
        }
        a.recycle();
        vLocaleLanguage = context.getResources().getConfiguration().locale.getLanguage();
        mIsVos60 = RomVersionUtils.getOsVersion(context) > 5.0f && "vos".equalsIgnoreCase(RomVersionUtils.getRomName());
    }

    /**
     * Set from the vFrequentRefresh attribute, false by default.
     */
    protected boolean mFrequentRefresh;

    /**
     *
     * 卡片化圆角
     *
     * @return
     */
    public boolean isCardGroup() {
        return mIsCardGroup;
    }

    /**
     * 设置卡片化接口
     * @param isCardGroup 是否卡片化
     */
    public void setCardGroup(boolean isCardGroup) {
        // Takes effect only while the static isCardStyle is on; otherwise the call is ignored and
        // the constructor's result stands.
        if (isCardStyle) {
            mIsCardGroup = isCardGroup;
        }
    }

    /**
     *
     * @param cardSpacing 卡片间距
     */
    public void setCardSpacing(int cardSpacing) {
        // Sets both spacings to one value, dropping the 16dp and 8dp split.
        mCardSpacing = cardSpacing;
        mTitleCardSpacing = mCardSpacing;
    }

    public void setCardMargin(int margin) {
        // Same isCardStyle gate as setCardGroup.
        if (isCardStyle) {
            mCardMargin = margin;
        }
    }
    /**
     *
     * 设置是否选中背景
     *
     * @param isNeedSelectedBackground boolean
     */
    public void setNeedSelectedBackground(boolean isNeedSelectedBackground) {
        mIsNeedSelectedBackground = isNeedSelectedBackground;
    }

    /**
     * 卡片化text
     *
     */
    public void refreshText() {

    }

    /**
     *
     * 卡片的背景色方块 动态的调整背景颜色
     *
     * @param color
     */
    public void setCardBackground(int color) {
        mCardBackground = color;
    }

    /**
     *
     * 设置分隔线颜色
     *
     * @param color
     */
    public void setDividerLineColor(int color) {
        mCardDividerColor = color;
    }

    /**
     * 判断是否卡片分隔线显示
     *
     * @return
     */
    public boolean isCardDividerShow() {
        return mShowDividerLine;
    }

    /**
     *  =====   卡片分隔线显示/隐藏接口    =====
     * @param show
     */
    public void setCardCardDividerShow(boolean show) {
        mShowDividerLine = show;
    }


    /**
     *
     * 设置半分隔线显示接口
     *
     * @param show1 分隔线
     * @param show2 半分隔线
     */
    public void showDividerLine(boolean show1, boolean show2) {
        // show1 goes to the full divider flag and show2 to the half one; a later setCardType
        // overwrites the full one.
        mShowDividerLine = show1;
        mHalfDividerLine = show2;
    }

    /**
     * 设置卡片margin
     *
     */
    public void setMarginStartAndEnd(int margin) {
        VLogger.d(TAG, "setMarginStartAndEnd margin=" + margin);
        // Before any row is bound the margin, -1 included, is only stored for the row and the
        // heading.
        if(mListContent == null && mListHeading == null){
            mListContentSAEMargin = margin;
            mListHeadingSAEMargin = margin;
            return;
        }
        try {
            // Calls VListBase.setMarginStartAndEnd by reflection on whichever views are bound,
            // skipping -1; a failure is logged only in debug builds.
            Class mClass = Class.forName("com.torviria.widget.listitem.VListBase");
            Method method = mClass.getDeclaredMethod("setMarginStartAndEnd", int.class);
            method.setAccessible(true);
            if (mListContent != null && margin != -1) {
                method.invoke(mListContent, margin);
            }
            if (mListHeading != null && margin != -1) {
                method.invoke(mListHeading, margin);
            }
        } catch (Exception e) {
            if (VLogger.debug) {
                VLogger.e(TAG, "setMarginStartAndEnd :", e);
            }
        }
    }

    public void setMarginEndDiff(int marginEndDiff) {
    }
    /**
     *
     * 设置卡片类型
     *
     * @param cardType 卡片类型
     */
    public void setCardType(int cardType) {
        // The whole method is ignored unless isCardStyle is on. It records the previous type, then
        // sets padding and divider: type 2 gives DEFAULT_CARD_PADDING (4dp) above, 0 below and a
        // divider, while type 3 gives 4dp below and no divider.
        if (isCardStyle) {
            mLastCardType = mCardType;
            mCardType = cardType;
            switch (cardType) {
                case 1:
                    increasePaddingTop(DEFAULT_CARD_PADDING);
                    increasePaddingBottom(DEFAULT_CARD_PADDING);
                    setCardCardDividerShow(false);
                    break;

                case 2:
                    increasePaddingTop(DEFAULT_CARD_PADDING);
                    increasePaddingBottom(0);
                    setCardCardDividerShow(true);
                    break;

                case 3:
                    increasePaddingTop(0);
                    increasePaddingBottom(DEFAULT_CARD_PADDING);
                    setCardCardDividerShow(false);
                    break;

                // Type 4 adds no padding but keeps the divider; unknown types, -1 and 0 included,
                // get neither padding nor divider.
                case 4:
                    increasePaddingTop(0);
                    increasePaddingBottom(0);
                    setCardCardDividerShow(true);
                    break;

                default:
                    increasePaddingTop(0);
                    increasePaddingBottom(0);
                    setCardCardDividerShow(false);
                    break;
            }
        }
    }

    /**
     *
     * 获取当前卡片类型
     *
     * @return
     */
    public int getCardType() {
        return mCardType;
    }

    /**
     *
     * 获取之前的卡片类型
     *
     * @return
     */
    public int getLastCardType() {
        return mLastCardType;
    }
    /**
     *
     * 是否为弹框
     *
     * @return
     */
    public boolean isAlertDialog() {
        return vIsAlertDialog;
    }
    /**
     *
     * 填充顶部
     *
     * @param paddingTop
     */
    public void increasePaddingTop(int paddingTop) {
        mItemIncreasePaddingTop = paddingTop;
    }
    /**
     *
     * 填充底部
     *
     * @param paddingBottom
     */
    public void increasePaddingBottom(int paddingBottom) {
        mItemIncreasePaddingBottom = paddingBottom;
    }
    /**
     *
     * 选择器
     *
     *
     */
    public void showCardListItemSelector() {
        // Does nothing before the first bind, while mListContent is still null.
        if (mListContent != null) {
            mListContent.showCardListItemSelector();
        }
    }

    /**
     * =====  对外公共API开放    =====
     */

    public void setCardRadius(int radius) {
        // Because both fields move, later updateRadius calls are ignored unless the radius equals
        // DEFAULT_CARD_RADIUS.
        mCardRadius = radius;
        mDefaultCardRadius = mCardRadius;
    }

    public void setCustomWidget(boolean hasCustomWidget) {
        mHasCustomWidget = hasCustomWidget;
    }

    public View getCustomWidgetView() {
        return mWidgetView;
    }

    public boolean getCustomWidget() {
        return mHasCustomWidget;
    }

    public boolean isDisableReuse() {
        return mDisableReuse;
    }

    public void setDisableReuse(boolean disableReuse) {
        mDisableReuse = disableReuse;
    }

    public void setItemClick(boolean isItemClick) {
        this.mIsItemClick = isItemClick;
    }

    public Object getWaitListener() {
        return mMoveButtonWaitListener;
    }

    /**
     * Read by the default branch of prefrenceFollowSystemColor.
     */
    public void setTitleColorResId(int titleResId) {
        mDefaultTitleResId = titleResId;
    }

    /** 跟随系统色 */
    public void categoryFollowSystemColor(Context context, TextView title) {
        // A null title does nothing. VThemeIconUtils.setSystemColor runs one of three callbacks:
        // tone300 for day dynamic colour, tone500 for night, or the default category title colour,
        // whose errors are logged, not thrown.
        if (title != null) {
            VThemeIconUtils.setSystemColor(context, VThemeIconUtils.isNightModeAdaptEnabled(), new VThemeIconUtils.ISystemColorRom14() {
                @Override
                public void setMyDynamicColor() {
                    title.setTextColor(VThemeIconUtils.getThemeColor(context, VThemeIconUtils.neutral1Prefix, VThemeIconUtils.tone300));
                }

                @Override
                public void setMyDynamicColorNightMode() {
                    title.setTextColor(VThemeIconUtils.getThemeColor(context, VThemeIconUtils.neutral1Prefix, VThemeIconUtils.tone500));
                }

                @Override
                public void setViewDefaultColor() {
                    try {
                        title.setTextColor(context.getResources().getColor(PreferenceResUtils.getCategoryTitleColorResID()));
                    } catch (Exception e) {
                        VLogger.e(TAG, title.getText() + " categoryFollowSystemColor title error:", e);
                    }
                }
            });
        }
    }

    /**
     *
     * 设置跟随偏好
     *
     * @param context
     * @param title
     * @param summary
     * @param enabled
     */
    public void prefrenceFollowSystemColor(Context context, TextView title, TextView summary, boolean enabled) {
        // Runs only on an overseas ROM; on any other ROM the views keep their colour and alpha.
        if (!ReflectUtils.isOverseasRom()) {
            return;
        }
        VThemeIconUtils.setSystemColor(context, VThemeIconUtils.isNightModeAdaptEnabled(), new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setMyDynamicColor() {
                if (title != null) {
                    title.setTextColor(VThemeIconUtils.getThemeColor(context, VThemeIconUtils.neutral1Prefix, VThemeIconUtils.tone900));
                }
                if (summary != null) {
                    summary.setTextColor(VThemeIconUtils.getThemeColor(context, VThemeIconUtils.neutral1Prefix, VThemeIconUtils.tone300));
                }
            }

            @Override
            public void setMyDynamicColorNightMode() {
                if (title != null) {
                    title.setTextColor(VThemeIconUtils.getThemeColor(context, VThemeIconUtils.neutral1Prefix, VThemeIconUtils.tone100));
                }
                if (summary != null) {
                    summary.setTextColor(VThemeIconUtils.getThemeColor(context, VThemeIconUtils.neutral1Prefix, VThemeIconUtils.tone500));
                }
            }

            @Override
            public void setViewDefaultColor() {
                if (title != null) {
                    try {
                        if (VLogger.debug) {
                            if (PreferenceResUtils.getTitleColorResID() != 0) {
                                VLogger.d(TAG, title.getText() + " setViewDefaultColor getTitleColorResID:" + context.getResources().getResourceName(PreferenceResUtils.getTitleColorResID()));
                            }
                            if (mDefaultTitleResId != 0) {
                                VLogger.d(TAG, title.getText() + " setViewDefaultColor mDefaultTitleResId:" + context.getResources().getResourceName(mDefaultTitleResId));
                            }
                        }
                        // A non-zero mDefaultTitleResId takes precedence over the library's title
                        // colour.
                        title.setTextColor(context.getResources().getColor(mDefaultTitleResId != 0 ? mDefaultTitleResId : PreferenceResUtils.getTitleColorResID()));
                    } catch (Exception e) {
                        VLogger.e(TAG, title.getText() + " setViewDefaultColor title error:", e);
                    }
                }
                if (summary != null) {
                    try {
                        if (VLogger.debug && PreferenceResUtils.getSubTitleColorResID(mIsVos60) != 0) {
                            VLogger.d(TAG, "setViewDefaultColor getSubTitleColorResID:" + context.getResources().getResourceName(PreferenceResUtils.getSubTitleColorResID(mIsVos60)));
                        }
                        // The default summary colour depends on mIsVos60.
                        summary.setTextColor(context.getResources().getColor(PreferenceResUtils.getSubTitleColorResID(mIsVos60)));
                    } catch (Exception e) {
                        VLogger.e(TAG, "setViewDefaultColor subtitleView error:", e);
                    }
                }
            }
        });

        // Disabled text is dimmed to 0.4 alpha at night and 0.3 by day; enabled text returns to
        // 1.0, so a re-enabled row recovers full opacity.
        if (VThemeIconUtils.isNightMode(context)) {
            // 暗黑模式颜色透明度
            if (title != null) {
                title.setAlpha(enabled ? 1.0f : 0.4f);
            }
            if (summary != null) {
                summary.setAlpha(enabled ? 1.0f : 0.4f);
            }
        } else {
            // 非暗黑模式颜色透明度
            if (title != null) {
                title.setAlpha(enabled ? 1.0f : 0.3f);
            }
            if (summary != null) {
                summary.setAlpha(enabled ? 1.0f : 0.3f);
            }
        }
    }

    public void enableCustomWidgetAlpha(View v, boolean enable) {
        // Views other than VListContent are ignored.
        if (v instanceof VListContent == false) {
            return;
        }
        try {
            // Calls VListBase's declared enableCustomWidgetAlpha by reflection, with access forced
            // on; a failure is logged only in debug builds.
            Class vListBaseClass = Class.forName("com.torviria.widget.listitem.VListBase");
            Method method = vListBaseClass.getDeclaredMethod("enableCustomWidgetAlpha", boolean.class);
            method.setAccessible(true);
            method.invoke((VListContent) v, enable);
        } catch (Exception e) {
            if (VLogger.debug) {
                VLogger.e(TAG, "enableCustomWidgetAlpha :", e);
            }
        }
    }

    /**
     * Null before the first bind.
     */
    public VListContent getListContent() {
        return mListContent;
    }

    public VListHeading getListHeading() {
        return mListHeading;
    }

    public boolean isGearSeekbar() {
        return vIsGearSeekbar;
    }

    /**
     *
     * 分类是否跟随系统
     *
     * @param flag
     */
    public void setFollowSystemColor(boolean flag) {
        mFollowSystemColor = flag;
    }

    /**
     * Only stores the size; -1 means none.
     */
    public void setIconSize(int size) {
        mAppIconSize = size;
    }
}
