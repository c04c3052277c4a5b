/*
 * Ties a boolean setting to a switch that can wait or show loading, inside a list row. It persists
 * the value, announces it for accessibility and turns dependent preferences on or off. A toggle
 * reaches the code in one of two ways. In switch mode the switch's compat listener calls
 * onPerformCheckedChanged, which commits through performSwitchCheck. In row-click mode a tap on
 * the row goes through onClick, which clicks the switch or commits directly. refreshAccessState
 * picks the mode from mIsItemClick and from whether an accessibility service is enabled, and an
 * observer on that secure setting runs it again. The wait listener and wait type are kept as tags
 * on a detached view, and resetNotWaitChange reads them to decide whether the switch should wait
 * before its next toggle.
 */
package androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.core.utils.ResourceUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.StringUtils;
import com.torviria.core.utils.ThumbnailCache;
import com.torviria.core.utils.VLogger;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewTagUtils;
import com.torviria.widget.components.switches.MoveBoolButtonUtil;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.listitem.VListContent;

/**
 * Abstract base class for a {@link Preference} that is backed by a boolean setting.
 *
 * <p>It is typically rendered as a component that has two states, on and off, such as a checkbox.
 *
 * <p class="note">This preference will store a boolean into the SharedPreferences.
 */
public abstract class TwoStatePreference extends VPreference {
    private static final String TAG = "vandroidxpreference_5.0.2.1_VTwoStatePreference";
    /**
     * Reusable builder for the accessibility content description. It is cleared to zero length
     * after each use, so the next node-info call starts empty.
     */
    private StringBuilder mAccessNewText;
    /**
     * Watches the enabled-accessibility-services setting while the row is attached. On a change it
     * runs refreshAccessState again, 200 ms later, on the row's thread.
     */
    private ContentObserver mAccessObserver;
    /**
     * The committed checked state; each setter that changes it also persists it with
     * persistBoolean.
     */
    protected boolean mChecked;
    /**
     * False until the first call to setChecked, setCheckedAlways or refreshChecked. It makes that
     * first call persist the value even when it equals the current false default.
     */
    private boolean mCheckedSet;
    protected CharSequence mTextOff;
    protected CharSequence mTextOn;
    /**
     * The pending switch value. onPerformClickCheckedChanged writes it before it is committed, the
     * delayed handler message reads it, and initSwitchButtonRom14 compares it with the recycled
     * switch's state.
     */
    protected boolean mTempChecked;
    protected VLoadingMoveBoolButton mVLoadingMoveBoolButton;
    /**
     * Never attached to a window; it only holds the wait-listener and wait-type view tags that
     * getWaitListener and getWaitType read.
     */
    private View singleView;
    /**
     * When true, dependents are disabled while this is checked; when false, they are disabled
     * while it is unchecked.
     */
    private boolean mDisableDependentsState;
    private CharSequence mSummaryOff;
    private CharSequence mSummaryOn;
    private VMoveBoolButton mVMoveBoolButton;
    /**
     * True when a tap on the row itself toggles the value (row-click mode). False when only the
     * switch toggles it and row taps are left to the switch.
     */
    protected boolean mTempItemClick;
    protected boolean notifySuspend = true;
    /**
     * Set to true by loadVivoStyleRes and setInit, and set to false once initSwitchButtonRom14 has
     * configured the switch's wait behaviour.
     */
    protected boolean isDefaultInit = true;
    /**
     * Wait types read by resetNotWaitChange. ON_TO_OFF makes the switch wait only while it is on,
     * so only an on-to-off toggle waits. OFF_TO_ON makes it wait only while it is off. BOTH_WAIT
     * makes it wait in either state.
     */
    public static final int ON_TO_OFF = 0;
    public static final int OFF_TO_ON = 1;
    public static final int BOTH_WAIT = 2;
    /**
     * -1 means no wait type. resetNotWaitChange then never waits, and onClick updates the fields
     * right away instead of leaving the commit to the wait flow.
     */
    private int mWaitType = -1;
    private VMoveBoolButton.OnWaitListener mOnWaitListener;
    /**
     * The view and attach listener from the last registerContentObserver call. They are kept so a
     * new registration can first detach and unregister the previous one.
     */
    private View mAttachView;
    private View.OnAttachStateChangeListener mAttachListener;
    /**
     * Message code for the deferred checked change that onPerformClickCheckedChanged posts during
     * frequent refresh.
     */
    private static final int MSG_CHEKECED_CHANGED = 1024;

    /**
     * Runs on the main looper so the deferred change touches the switch on the UI thread. It reads
     * mTempChecked when the message is delivered, so only the latest pending value is applied.
     */
    private final Handler mCheckedChangeHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHEKECED_CHANGED: {
                    onPerformCheckedChanged(mVLoadingMoveBoolButton, mTempChecked);
                    break;
                }
            }
        }
    };

    /**
     * Construct a new {@link TwoStatePreference} with the given style options.
     *
     * @param context      The Context this is associated with, through which it can access the current
     *                     theme, resources, {@link SharedPreferences}, and more.
     * @param attrs        The attributes of the XML tag that is inflating the preference.
     * @param defStyleAttr An attribute in the current theme that contains a reference to a style
     *                     resource that supplies default values for the view. Can be 0 to not look
     *                     for defaults.
     * @param defStyleRes  A resource identifier of a style resource that supplies default values for
     *                     the view, used only if defStyleAttr is 0 or can not be found in the theme.
     *                     Can be 0 to not look for defaults.
     * @see #TwoStatePreference(android.content.Context, android.util.AttributeSet, int)
     * @see #TwoStatePreference(android.content.Context, android.util.AttributeSet)
     */
    public TwoStatePreference(@NonNull Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr, int defStyleRes) {
        // Both 3- and 2-argument constructors end here. The on and off texts are framework strings
        // looked up by name, and they are later used as accessibility announcements and state
        // descriptions.
        super(context, attrs, defStyleAttr, defStyleRes);
        singleView = new View(context);
        mTextOn = ThumbnailCache.getString(context,
                ResourceUtils.getIdentifier(mContext, "accessibility_shortcut_menu_item_status_on",
                        "string", "android"));
        mTextOff = ThumbnailCache.getString(context,
                ResourceUtils.getIdentifier(mContext, "accessibility_shortcut_menu_item_status_off",
                        "string", "android"));
        // The observer's Handler is created without a looper argument, so it binds to the looper
        // of the constructing thread.
        mAccessObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange, Uri uri, int userId) {
                if (VLogger.debugEnabled) {
                    VLogger.debug(TAG, getTitle() + " ContentObserver onChange ");
                }
                // With no row bound there is nothing to restyle, so the change is dropped.
                // Otherwise the refresh is posted to the row's queue after 200 ms.
                if (mListContent != null) {
                    mListContent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshAccessState();
                        }
                    }, 200);
                }
            }
        };
    }

    /**
     * Construct a new {@link TwoStatePreference} with the given style options.
     *
     * @param context      The Context this is associated with, through which it can access the current
     *                     theme, resources, {@link SharedPreferences}, and more.
     * @param attrs        The attributes of the XML tag that is inflating the preference.
     * @param defStyleAttr An attribute in the current theme that contains a reference to a style
     *                     resource that supplies default values for the view. Can be 0 to not look
     *                     for defaults.
     * @see #TwoStatePreference(android.content.Context, android.util.AttributeSet)
     * @see #TwoStatePreference(android.content.Context, android.util.AttributeSet, int, int)
     */
    public TwoStatePreference(@NonNull Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Construct a new {@link TwoStatePreference} with the given style options.
     *
     * @param context The Context this is associated with, through which it can access the current
     *                theme, resources, {@link SharedPreferences}, and more.
     * @param attrs   The attributes of the XML tag that is inflating the preference.
     * @see #TwoStatePreference(android.content.Context, android.util.AttributeSet, int)
     * @see #TwoStatePreference(android.content.Context, android.util.AttributeSet, int, int)
     */
    public TwoStatePreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Construct a new {@link TwoStatePreference} with default style options.
     *
     * @param context The Context that will style this preference
     * @see #TwoStatePreference(android.content.Context, android.util.AttributeSet, int)
     * @see #TwoStatePreference(android.content.Context, android.util.AttributeSet)
     */
    public TwoStatePreference(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Forwards this preference to the manager's tree-click listener, but only when both the
     * manager and the listener are present.
     */
    private void callPreferenceTreeClick() {
        if (VLogger.debugEnabled) {
            VLogger.debug(TAG, "callPreferenceTreeClick ");
        }
        PreferenceManager preferenceManager = getPreferenceManager();
        if (preferenceManager != null) {
            PreferenceManager.OnPreferenceTreeClickListener listener =
                    preferenceManager.getOnPreferenceTreeClickListener();
            if (listener != null) {
                listener.onPreferenceTreeClick(this);
            }
        }
    }

    /**
     * Receives a committed switch toggle, either directly from the compat listener or from the
     * delayed handler message. In switch mode it commits through performSwitchCheck. In row-click
     * mode the change listener can veto; on a veto setCheckedAlways(!isChecked) restores the old
     * value and returns before the wait is re-armed. In every other case resetNotWaitChange
     * prepares the switch for the next toggle.
     */
    private void onPerformCheckedChanged(View buttonView, boolean isChecked) {
        VLogger.debug(TAG, "onPerformCheckedChanged isChecked=" + isChecked);
        buttonView.announceForAccessibility(isChecked ? mTextOn : mTextOff);
        if (!mTempItemClick) {//Switch
            performSwitchCheck(isChecked);
        } else {
            if (VLogger.debugEnabled) {
                VLogger.debug(TAG, "onCheckedChanged callChangeListener");
            }
            if (!callChangeListener(isChecked)) {
                // Listener didn't like it, change it back.
                setCheckedAlways(!isChecked);
                return;
            }
            setCheckedAlways(isChecked);
        }
        resetNotWaitChange(isChecked);
    }

    /**
     * Unlike setChecked, this always writes and persists the value even when it is unchanged. It
     * rebinds the row when in switch mode without an accessibility service, or when the value
     * changed and no switch is bound. It animates the switch directly in row-click mode with an
     * accessibility service and a bound switch. In row-click mode without an accessibility service
     * and with a bound switch, it only persists.
     */
    private void setCheckedAlways(boolean checked) {
        if (VLogger.debugEnabled) {
            VLogger.debug(TAG, "setCheckedAlways checked=" + checked + ",mChecked=" + mChecked);
        }
        final boolean changed = mChecked != checked;
        mChecked = checked;
        mTempChecked = checked;
        mCheckedSet = true;

        persistBoolean(checked);

        if ((!mTempItemClick && !MoveBoolButtonUtil.readAccessibilityServicesStatus(mContext))
                || (changed && mVLoadingMoveBoolButton == null)) {
            if (VLogger.debugEnabled) {
                VLogger.debug(TAG, "setCheckedAlways notifyChanged");
            }
            notifyDependencyChange(shouldDisableDependents());

            notifyChanged();
        } else if (mTempItemClick && MoveBoolButtonUtil.readAccessibilityServicesStatus(mContext) && mVLoadingMoveBoolButton != null) {
            if (VLogger.debugEnabled) {
                VLogger.debug(TAG, "setCheckedAlways VLoadingMoveBoolButton Anim");
            }
            notifyDependencyChange(shouldDisableDependents());

            mVLoadingMoveBoolButton.setChecked(mChecked);
            resetNotWaitChange(mChecked);
        }
    }

    @Override
    protected void onRestoreInstanceState(@Nullable Parcelable state) {
        // The class must match exactly; a subclass's saved state or a foreign state goes to the
        // parent untouched.
        if (state != null && state.getClass().equals(SavedState.class)) {
            // Restore the instance state
            SavedState myState = (SavedState) state;
            super.onRestoreInstanceState(myState.getSuperState());
            setChecked(myState.mChecked);
        } else {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
        }
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // A persistent preference gets its value back from storage through onSetInitialValue, so
        // only the parent's state is kept.
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.mChecked = isChecked();
        return myState;
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // A null default counts as false, and any stored value takes precedence over the default.
        // When the stored value equals the current one, setChecked persists it but skips
        // notifying.
        setChecked(getPersistedBoolean(defaultValue == null ? false : (Boolean) defaultValue));
    }

    @Override
    public void performClick() {
        // The mode is recomputed first so the decision uses the current accessibility status. In
        // switch mode with a bound switch, the row tap is not forwarded and the switch's own
        // callbacks handle the toggle.
        refreshAccessState();
        if (mVLoadingMoveBoolButton == null || mTempItemClick) {
            super.performClick();
        }
    }

    /**
     * Requires a bound switch when the change listener rejects the value, because the switch is
     * put back to !checked directly. super.performClick runs in both outcomes, and onClick then
     * returns early in switch mode.
     */
    public void performSwitchCheck(boolean checked) {
        if (callChangeListener(checked)) {
            setChecked(checked);
        } else {
            mVLoadingMoveBoolButton.setCheckedDirectly(!checked);
        }
        super.performClick();
    }

    public void refreshAccessState() {
        // Row-click mode is on if the preference is configured for item clicks or if any
        // accessibility service is reported enabled. The row background is made clickable or not
        // to match.
        mTempItemClick = mIsItemClick || MoveBoolButtonUtil.readAccessibilityServicesStatus(mContext);
        if (VLogger.debugEnabled) {
            VLogger.debug(TAG, getTitle() + ",refreshAccessState mTempItemClick=" + mTempItemClick + ",mIsItemClick=" + mIsItemClick
                    + ",readAccessibilityServicesStatus=" + MoveBoolButtonUtil.readAccessibilityServicesStatus(mContext));
        }
        if (!mTempItemClick && mListContent != null) {
            setListBackground(mListContent, false);
        }
        if (mTempItemClick && mListContent != null) {
            setListBackground(mListContent, true);
            // When system resources are enabled and the card type is -1, the background is
            // replaced by a drawable resolved by name. If that lookup fails, the given fallback
            // colour resource is used instead.
            if (ResourceUtils.isSystemResourceEnabled(mContext) && getCardType() == -1) {
                mListContent.setBackground
                        (ThumbnailCache.getDrawable(mContext, ResourceUtils.getIdentifierOrDefault(mContext, com.torviria.widget.vclickdrawable.R.color.torviria_vclickdrawable_background_rom13_5, true, "minelin_preference_unround_light", "drawable", "vivo")));
            }
        }
    }

    /**
     * Keeps contentObserver registered on the secure setting named by systemKey only while
     * functionView is attached. A call with a null view, a null observer or an empty key is
     * ignored. Any earlier registration is first detached and its observer unregistered, so only
     * one view is tracked at a time.
     */
    public void registerContentObserver(final View functionView, final ContentObserver contentObserver, final String systemKey) {
        if (functionView == null || contentObserver == null || StringUtils.isEmpty(systemKey)) {
            return;
        }
        if (mAttachView != null && mAttachListener != null) {
            mAttachView.removeOnAttachStateChangeListener(mAttachListener);
            mAttachListener.onViewDetachedFromWindow(mAttachView);
        }
        View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
            private boolean hasRegistered;
            private Uri systemKeyUri;

            @Override
            public void onViewAttachedToWindow(View v) {
                // If the key has no URI, nothing is registered, and a later detach does nothing.
                systemKeyUri = Settings.Secure.getUriFor(systemKey);
                if (systemKeyUri == null) {
                    return;
                }
                if (VLogger.debugEnabled) {
                    VLogger.debug(TAG, getTitle() + " onViewAttachedToWindow");
                }
                // Registers for that exact URI only (notifyForDescendants is false). It then calls
                // the observer's onChange(false) at once so it can act on the current value.
                functionView.getContext().getContentResolver().registerContentObserver(systemKeyUri, false, contentObserver);
                hasRegistered = true;
                contentObserver.onChange(false);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (!hasRegistered) {
                    return;
                }
                if (VLogger.debugEnabled) {
                    VLogger.debug(TAG, getTitle() + " onViewDetachedFromWindow");
                }
                functionView.getContext().getContentResolver().unregisterContentObserver(contentObserver);
                systemKeyUri = null;
            }
        };
        mAttachView = functionView;
        mAttachListener = attachListener;
        functionView.addOnAttachStateChangeListener(attachListener);
        // A view that is already attached gets no attach callback for its current attachment, so
        // the callback is run here by hand.
        if (functionView.isAttachedToWindow()) {
            attachListener.onViewAttachedToWindow(functionView);
        }
    }

    public void setDisableDependentsState(boolean disableDependentsState) {
        // Stores the flag only; dependents see it the next time notifyDependencyChange runs.
        mDisableDependentsState = disableDependentsState;
    }

    /**
     * @return The summary to be shown when this preference is off.
     */
    @Nullable
    public CharSequence getSummaryOff() {
        return mSummaryOff;
    }

    /**
     * Sets the summary to be shown when this preference is off.
     *
     * @param summary The summary to be shown when this preference is off.
     */
    public void setSummaryOff(@Nullable CharSequence summary) {
        mSummaryOff = summary;
        // Rebinds only when the off summary is the one being shown, that is, while unchecked.
        if (!isChecked()) {
            notifyChanged();
        }
    }

    /**
     * Sets the summary to be shown when this preference is off.
     *
     * @param summaryResId The summary (given as a resource ID) to be shown when this preference is
     *                     off.
     */
    public void setSummaryOff(int summaryResId) {
        setSummaryOff(getContext().getString(summaryResId));
    }

    /**
     * @return The summary to be shown when this preference is on.
     */
    @Nullable
    public CharSequence getSummaryOn() {
        return mSummaryOn;
    }

    /**
     * Sets the summary to be shown when this preference is on.
     *
     * @param summary The summary to be shown when this preference is on.
     */
    public void setSummaryOn(@Nullable CharSequence summary) {
        mSummaryOn = summary;
        // Rebinds only when the on summary is the one being shown, that is, while checked.
        if (isChecked()) {
            notifyChanged();
        }
    }

    /**
     * Sets the summary to be shown when this preference is on.
     *
     * @param summaryResId The summary (given as a resource ID) to be shown when this preference is
     *                     on.
     */
    public void setSummaryOn(int summaryResId) {
        setSummaryOn(getContext().getString(summaryResId));
    }

    protected void initListContentLayout(View view) {
        // The mode is refreshed before the row is cast and wired, so the background set below
        // matches it. The view must be a VListContent, or the cast throws.
        refreshAccessState();
        mListContent = (VListContent) view;
        // Ties the accessibility observer to the row's attach state, so mode changes made while
        // the row is on screen update it.
        registerContentObserver(mListContent, mAccessObserver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        mListContent.setOnClickListener(mClickListener);
        if (mAppIconSize != -1) {
            mListContent.setIconSize(mAppIconSize);
        }
        mListContent.setIcon(mShowIcon ? getIcon() : null);
        // Example: icon shown, no icon set and a fixed size given. The icon view becomes INVISIBLE
        // when space is reserved, so titles stay aligned, and GONE otherwise.
        if (mShowIcon && getIcon() == null && mAppIconSize != -1) {
            //占位
            mListContent.getIconView().setVisibility(isIconSpaceReserved() ? View.INVISIBLE : View.GONE);
        }
        mListContent.setTitle(getTitle());
        // A custom widget keeps its own widget type; otherwise the row shows the switch widget.
        if (!getCustomWidget()) {
            mListContent.setWidgetType(VListContent.WIDGET_SWITCH);
        }
        mListContent.setBadgeVisible(mShowBadge);
        if (mTempItemClick) {
            setListBackground(mListContent, true);
            if (ResourceUtils.isSystemResourceEnabled(mContext) && getCardType() == -1) {
                mListContent.setBackground
                        (ThumbnailCache.getDrawable(mContext, ResourceUtils.getIdentifierOrDefault(mContext, com.torviria.widget.vclickdrawable.R.color.torviria_vclickdrawable_background_rom13_5, true, "minelin_preference_unround_light", "drawable", "vivo")));
            }
        }
        setEnabledStateOnViews(view, isEnabled());
        VLogger.debug(TAG, "initSwitchButtonRom14");
        // Runs last, so the switch is synced against mode and state already applied above.
        initSwitchButtonRom14(mListContent);
    }

    protected void initSwitchButtonRom14(VListContent preference) {
        // With a custom widget no switch is bound here, and mVLoadingMoveBoolButton keeps its
        // previous value.
        if (getCustomWidget()) {
            VLogger.debug(TAG, "SwitchButton Custom");
            return;
        }
        // The row's switch view must be a VLoadingMoveBoolButton; the cast throws otherwise.
        View widgetLayout = (VLoadingMoveBoolButton) preference.getSwitchView();
        VLoadingMoveBoolButton loadingMoveBoolButton = (VLoadingMoveBoolButton) widgetLayout;
        VLoadingMoveBoolButton.ComptCheckedChangedListener listener = new VLoadingMoveBoolButton.ComptCheckedChangedListener() {
            @Override
            public void onCheckedChanged(View view, boolean isChecked) {
            }
        };
        loadingMoveBoolButton.setComptCheckedChangedListener(listener);
        VMoveBoolButton.OnCheckedChangeListener onCheckedChangeListener = new VMoveBoolButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(VMoveBoolButton buttonView, boolean isChecked) {
            }
        };
        loadingMoveBoolButton.setOnBBKCheckedChangeListener(onCheckedChangeListener);
        mVLoadingMoveBoolButton = loadingMoveBoolButton;
        // When the row is accessibility-clickable it announces itself as a checkable Switch. The
        // inner switch is made non-focusable and hidden from accessibility, so the state is read
        // only once, from the row.
        if (mAccessClickable) {
            preference.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    // setStateDescription exists only from API 30 (R), so older releases get just
                    // the description and class name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        info.setStateDescription(isChecked() ? mTextOn : mTextOff);
                    }

                    if (mAccessNewText == null) {
                        mAccessNewText = new StringBuilder();
                    }
                    // The description is the title, followed by "." and the subtitle when a
                    // subtitle is present.
                    mAccessNewText.append(getTitle());
                    if (!TextUtils.isEmpty(mSubtitle)) {
                        mAccessNewText.append(".");
                        mAccessNewText.append(mSubtitle);
                    }
                    info.setContentDescription(mAccessNewText.toString());
                    info.setClassName(Switch.class.getName());
                    info.setCheckable(true);
                    mAccessNewText.setLength(0);
                }
            });
            mVLoadingMoveBoolButton.setFocusable(false);
            mVLoadingMoveBoolButton.setFocusableInTouchMode(false);
            mVLoadingMoveBoolButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        mVMoveBoolButton = loadingMoveBoolButton.getMoveBoolButton();
        mVLoadingMoveBoolButton.enableFollowSystemColor(VThemeIconUtils.isNightModeAdaptEnabled());
        // A wait listener makes the switch call back and wait before it commits.
        // resetNotWaitChange then narrows the waiting to the current wait type. Without a listener
        // the switch toggles at once.
        if (getWaitListener() != null && mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.setCheckedCallBack(true);
            mVLoadingMoveBoolButton.setNotWait(false);
            mVLoadingMoveBoolButton.setOnWaitListener(getWaitListener());
            isDefaultInit = false;
            resetNotWaitChange(isChecked());
        } else if (mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.setCheckedCallBack(false);
            mVLoadingMoveBoolButton.setNotWait(true);
            mVLoadingMoveBoolButton.setOnWaitListener(null);
            isDefaultInit = false;
        }
        mVLoadingMoveBoolButton.setCallbackType(1);
        VLogger.debug(TAG, getTitle() + ":initSwitchButtonRom14 isChecked()=" + isChecked() + ",mVLoadingMoveBoolButton.isChecked()=" + mVLoadingMoveBoolButton.isChecked() + ",mTempChecked=" + mTempChecked);
        // A recycled switch can show the state of whatever preference it was last bound to.
        // Example: it shows on, while mTempChecked is false, so it is set directly to this
        // preference's committed isChecked().
        if (mTempChecked != mVLoadingMoveBoolButton.isChecked()) {
            mVLoadingMoveBoolButton.setCheckedDirectly(isChecked());
        }
        loadingMoveBoolButton.setColorFromSystem();
        loadingMoveBoolButton.setComptCheckedChangedListener(new VLoadingMoveBoolButton.ComptCheckedChangedListener() {
            @Override
            public void onCheckedChanged(View view, boolean isChecked) {
                // During frequent refresh, the immediate change is ignored and the debounced
                // message delivers it instead.
                if (mFrequentRefresh) {
                    return;
                }
                VLogger.debug(TAG, "onCheckedChanged isChecked=" + isChecked + ",isChecked()=" + isChecked() + ",mTempItemClick=" + mTempItemClick);
                onPerformCheckedChanged(view, isChecked);
            }

            @Override
            public void onPerformClickCheckedChanged(boolean isChecked) {
                VLogger.debug(TAG, getTitle() + " onPerformClickCheckedChanged isChecked=" + isChecked + ",mFrequentRefresh=" + mFrequentRefresh);
                // Records the pending value. During frequent refresh it cancels every queued
                // message and schedules one for 250 ms later. Example: three toggles 100 ms apart
                // produce one onPerformCheckedChanged, 250 ms after the last, with the last value.
                mTempChecked = isChecked;
                if (mFrequentRefresh) {
                    mCheckedChangeHandler.removeCallbacksAndMessages(null);
                    mCheckedChangeHandler.sendEmptyMessageDelayed(MSG_CHEKECED_CHANGED, 250);
                }
            }
        });
    }

    public VMoveBoolButton getSwitchButton() {
        return mVMoveBoolButton;
    }

    public VLoadingMoveBoolButton getSwitchLoadingButton() {
        return mVLoadingMoveBoolButton;
    }

    @Override
    protected void onClick() {
        super.onClick();
        if (VLogger.debugEnabled) {
            VLogger.debug(TAG, getTitle() + ",onClick mTempItemClick=" + mTempItemClick + ",mVLoadingMoveBoolButton=" + mVLoadingMoveBoolButton);
        }
        // In switch mode a row tap changes nothing here; the switch's own callbacks perform the
        // toggle.
        if (!mTempItemClick) {//Switch
            return;
        }
        boolean newValue = !isChecked();
        // With a switch bound, clicking it starts the normal callback chain. With no wait type the
        // fields are set to the new value at once, without persisting. With a wait type the
        // switch's wait flow decides when the change commits.
        if (mVLoadingMoveBoolButton != null && mVLoadingMoveBoolButton.getMoveBoolButton() != null) {
            mVLoadingMoveBoolButton.getMoveBoolButton().performClick();
            if (mWaitType == -1) {
                mChecked = newValue;
                mTempChecked = newValue;
            }
        } else if (callChangeListener(newValue)) {
            setChecked(newValue);
        }
        // A standard framework row, if present, has its switch_widget set to match the committed
        // value.
        if (mGoogleItemView != null) {
            View view = mGoogleItemView.findViewById(android.R.id.switch_widget);
            if (view instanceof Switch) {
                VLogger.debug(TAG, "mGoogleItemView view sync");
                ((Switch) view).setChecked(isChecked());
            }
        }
    }

    /**
     * Checks, sets and broadcasts the state of this preference.
     * <p>
     * If this preference is dependent on another preference, checking this
     * preference will broadcast a message that will affect the state of the
     * dependent preference. This is a way for the parent/child relation
     * between these preferences to work without them knowing of one another.
     *
     * @param checked The checked state of this preference.
     */
    public void setChecked(boolean checked) {
        if (VLogger.debugEnabled) {
            VLogger.debug(TAG, "setChecked checked=" + checked + ",mChecked=" + mChecked);
        }
        // Does nothing when the value is unchanged and was already set. Otherwise it persists,
        // then takes one of three paths. A change without an accessibility service, or with no
        // switch bound, reaches both notifications. A change with both animates the switch,
        // re-arms the wait and returns without notifying dependents. A first call that changes
        // nothing persists and returns.
        final boolean changed = mChecked != checked;

        if (changed || !mCheckedSet) {
            mChecked = checked;
            mTempChecked = checked;
            mCheckedSet = true;

            persistBoolean(checked);

            if (changed && !MoveBoolButtonUtil.readAccessibilityServicesStatus(mContext)
                    || changed && mVLoadingMoveBoolButton == null) {
                if (VLogger.debugEnabled) {
                    VLogger.debug(TAG, "setChecked notifyChanged");
                }
            } else {
                if (changed && MoveBoolButtonUtil.readAccessibilityServicesStatus(mContext) && mVLoadingMoveBoolButton != null) {
                    if (VLogger.debugEnabled) {
                        VLogger.debug(TAG, "setChecked VLoadingMoveBoolButton Anim");
                    }
                    mVLoadingMoveBoolButton.setChecked(checked);
                    resetNotWaitChange(checked);
                    return;
                }
                if (!changed) {
                    return;
                }
                if (VLogger.debugEnabled) {
                    VLogger.debug(TAG, "setChecked");
                }
            }
            notifyDependencyChange(shouldDisableDependents());

            notifyChanged();
        }
    }

    /**
     * Checks, sets and broadcasts the state of this preference.
     *
     * @param checked      The checked state of this preference.
     * @param isNeedNotify it is need to notify
     */
    public void setChecked(boolean checked, boolean isNeedNotify) {
        VLogger.debug(TAG, "setChecked checked=" + checked + ",mChecked=" + mChecked);
        // Same guard and persistence as setChecked. Without isNeedNotify, dependents and the row
        // are notified only for a change in switch mode with no accessibility service. With
        // isNeedNotify the switch is animated and its wait re-armed, or the row is rebound if no
        // switch is bound, and dependents are always notified.
        final boolean changed = mChecked != checked;

        if (changed || !mCheckedSet) {
            mChecked = checked;
            mTempChecked = checked;
            mCheckedSet = true;

            persistBoolean(checked);

            if (changed && !mTempItemClick && !MoveBoolButtonUtil.readAccessibilityServicesStatus(mContext) && !isNeedNotify) {
                VLogger.debug(TAG, "setChecked notifyChanged");

                notifyDependencyChange(shouldDisableDependents());

                notifyChanged();
            } else if (isNeedNotify) {
                if (mVLoadingMoveBoolButton != null) {
                    VLogger.debug(TAG, "setChecked Anim");
                    mVLoadingMoveBoolButton.setChecked(checked);
                    resetNotWaitChange(checked);
                } else {
                    VLogger.debug(TAG, "setChecked Anim notify");
                    notifyChanged();
                }
                notifyDependencyChange(shouldDisableDependents());
            }
        }
    }

    public void refreshChecked(boolean checked) {
        VLogger.debug(TAG, "refreshChecked checked=" + checked + ",mChecked=" + mChecked);
        // Updates and persists the value but notifies neither the row nor dependents, so the
        // caller must refresh the UI itself.
        final boolean changed = mChecked != checked;
        if (changed || !mCheckedSet) {
            mChecked = checked;
            mTempChecked = checked;
            mCheckedSet = true;

            persistBoolean(checked);
        }
    }

    /**
     * Returns the checked state of this preference.
     *
     * @return The checked state.
     */
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public boolean shouldDisableDependents() {
        // Example: mDisableDependentsState false and mChecked false gives true, so dependents are
        // disabled. The parent's result can also force true.
        boolean shouldDisable = mDisableDependentsState ? mChecked : !mChecked;
        return shouldDisable || super.shouldDisableDependents();
    }

    public void notifySuspend(boolean notifySuspend) {
        this.notifySuspend = notifySuspend;
    }

    /**
     * Sets the loading type of the switch.
     *
     * @param type
     */
    public boolean setLoadingType(int type) {
        // Returns false when no switch is bound; otherwise it returns the switch's own result.
        if (mVLoadingMoveBoolButton != null) {
            return mVLoadingMoveBoolButton.setLoadingType(type);
        }
        return false;
    }

    public boolean setLoadingType(int type, int circleNum) {
        if (mVLoadingMoveBoolButton != null) {
            return mVLoadingMoveBoolButton.setLoadingType(type, circleNum);
        }
        return false;
    }

    public boolean isLoading() {
        if (mVLoadingMoveBoolButton != null) {
            // An exception from the switch is logged and reported as not loading.
            try {
                return mVLoadingMoveBoolButton.isLoading();
            } catch (Exception e) {
                VLogger.error(TAG, "isLoading error:" + e);
            }
        }
        return false;
    }

    public void startLoading() {
        // Starts only when not already loading; endLoading below acts only while loading.
        // Exceptions are logged, not thrown.
        if (mVLoadingMoveBoolButton != null && !mVLoadingMoveBoolButton.isLoading()) {
            try {
                mVLoadingMoveBoolButton.startLoading();
            } catch (Exception e) {
                VLogger.error(TAG, "startLoading error:" + e);
            }
        }
    }

    public void endLoading() {
        if (mVLoadingMoveBoolButton != null && mVLoadingMoveBoolButton.isLoading()) {
            try {
                mVLoadingMoveBoolButton.endLoading();
            } catch (Exception e) {
                VLogger.error(TAG, "endLoading error:" + e);
            }
        }
    }

    public void setOnWaitListener(VMoveBoolButton.OnWaitListener l) {
        // The listener is stored in three places: this field, the parent's mMoveButtonWaitListener
        // and a tag on singleView, which getWaitListener reads first. A bound switch is
        // reconfigured at once; otherwise the setting applies at the next initSwitchButtonRom14.
        mOnWaitListener = l;
        mMoveButtonWaitListener = l;
        ViewTagUtils.setTag(singleView, R.id.torviria_switch_waitlistener_rom14, l);
        if (mOnWaitListener != null && mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.setCheckedCallBack(true);
            mVLoadingMoveBoolButton.setNotWait(false);
            mVLoadingMoveBoolButton.setOnWaitListener(mOnWaitListener);
            resetNotWaitChange(isChecked());
        } else if (mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.setCheckedCallBack(false);
            mVLoadingMoveBoolButton.setNotWait(true);
            mVLoadingMoveBoolButton.setOnWaitListener(null);
        }
    }

    @Override
    public Object getWaitListener() {
        // The tag takes precedence; the field is used only when the tag holds no wait listener.
        Object tag = ViewTagUtils.getTag(singleView, R.id.torviria_switch_waitlistener_rom14);
        if (tag instanceof VMoveBoolButton.OnWaitListener) {
            if (VLogger.debugEnabled) {
                VLogger.debug(TAG, "getWaitListener waitListener=" + tag);
            }
            return (VMoveBoolButton.OnWaitListener) tag;
        }
        if (VLogger.debugEnabled) {
            VLogger.debug(TAG, "getWaitListener mOnWaitListener=" + mOnWaitListener);
        }
        return mOnWaitListener;
    }

    public int getWaitType() {
        // An Integer tag overrides mWaitType and is copied back into it; otherwise the field's
        // current value, -1 by default, is returned.
        Object tag = ViewTagUtils.getTag(singleView, R.id.torviria_switch_waittype_rom14);
        if (tag instanceof Integer) {
            mWaitType = (int) tag;
            if (VLogger.debugEnabled) {
                VLogger.debug(TAG, getTitle() + " getWaitType mWaitType=" + mWaitType);
            }
        }
        return mWaitType;
    }

    public void setInit(boolean isDefault) {
        isDefaultInit = isDefault;
    }

    public void setWaitType(int type) {
        if (VLogger.debugEnabled) {
            VLogger.debug(TAG, getTitle() + " setWaitType type=" + type + ",mListContent=" + mListContent);
        }
        // Stores the type in both the field and the tag. The switch does not change until
        // resetNotWaitChange runs.
        mWaitType = type;
        ViewTagUtils.setTag(singleView, R.id.torviria_switch_waittype_rom14, mWaitType);
    }

    public void resetNotWaitChange(boolean isChecked) {
        // First chooses callback and wait from whether a listener exists. Then the wait type, read
        // through getWaitType, overrides the wait flag for the current state. Example with
        // OFF_TO_ON: isChecked false gives setNotWait(false), so the next off-to-on toggle waits.
        // isChecked true gives setNotWait(true), so on-to-off proceeds at once.
        if (getWaitListener() != null && mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.setCheckedCallBack(true);
            mVLoadingMoveBoolButton.setNotWait(false);
            mVLoadingMoveBoolButton.setOnWaitListener(getWaitListener());
        } else if (mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.setCheckedCallBack(false);
            mVLoadingMoveBoolButton.setNotWait(true);
            mVLoadingMoveBoolButton.setOnWaitListener(null);
        }

        VLogger.debug(TAG, "resetNotWaitChange isChecked=" + isChecked + ",mWaitType=" + mWaitType + ",mVLoadingMoveBoolButton=" + mVLoadingMoveBoolButton);
        switch (getWaitType()) {
            case ON_TO_OFF:
                if (mVLoadingMoveBoolButton != null) {
                    mVLoadingMoveBoolButton.setNotWait(!isChecked);
                }
                break;
            case OFF_TO_ON:
                if (mVLoadingMoveBoolButton != null) {
                    mVLoadingMoveBoolButton.setNotWait(isChecked);
                }
                break;
            case BOTH_WAIT:
                if (mVLoadingMoveBoolButton != null) {
                    mVLoadingMoveBoolButton.setNotWait(false);
                }
                break;
            default:
                if (mVLoadingMoveBoolButton != null) {
                    mVLoadingMoveBoolButton.setNotWait(true);
                }
        }
    }

    public void resetClickFalg() {
    }

    public boolean getDisableDependentsState() {
        return mDisableDependentsState;
    }

    public void stopWaiting(boolean isChecked) {
        // -1 is passed as the state.
        stopWaiting(isChecked, -1);
    }

    /**
     * Ends any running loading and sets the switch to the final value. BOTH_WAIT keeps waiting;
     * any other type stops it. The current wait type is stored again unchanged.
     * setChecked(isChecked, true) then commits, persists and notifies dependents. When the value
     * changed and a switch is bound, that call also runs resetNotWaitChange, which sets the final
     * wait flag from the wait type.
     */
    public void stopWaiting(boolean isChecked, int state) {
        VLogger.debug(TAG, "stopWaiting isChecked=" + isChecked + ",mWaitType=" + getWaitType());
        if (mVLoadingMoveBoolButton != null && mVLoadingMoveBoolButton.isLoading()) {
            VLogger.debug(TAG, "stopWaiting endLoading");
            mVLoadingMoveBoolButton.endLoading();
        }
        if (mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.setChecked(isChecked);
        }
        if (getWaitType() == BOTH_WAIT) {
            setNotWait(false, getWaitType());
        } else {
            setNotWait(true, getWaitType());
        }
        setChecked(isChecked, true);
    }

    public void setNotWait(boolean isWait, int state) {
        // The flag goes to the switch as given, and state is stored as the new wait type through
        // setWaitType.
        if (mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.setNotWait(isWait);
        }
        if (VLogger.debugEnabled) {
            VLogger.debug(TAG, getTitle() + " setNotWait status=" + state);
        }
        setWaitType(state);
    }

    @Override
    public void setBadgeVisibility(boolean visibility) {
        // Rebinds only when the visibility actually changes.
        if (mShowBadge != visibility) {
            mShowBadge = visibility;
            notifyChanged();
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    protected void syncSummaryView(View view) {
        if (!(view instanceof TextView)) {
            return;
        }

        TextView summaryView = (TextView) view;

        boolean useDefaultSummary = true;
        if (mChecked && !TextUtils.isEmpty(mSummaryOn)) {
            summaryView.setText(mSummaryOn);
            useDefaultSummary = false;
        } else if (!mChecked && !TextUtils.isEmpty(mSummaryOff)) {
            summaryView.setText(mSummaryOff);
            useDefaultSummary = false;
        }

        if (useDefaultSummary) {
            final CharSequence summary = getSummary();
            if (!TextUtils.isEmpty(summary)) {
                summaryView.setText(summary);
                useDefaultSummary = false;
            }
        }

        int newVisibility = View.GONE;
        if (!useDefaultSummary) {
            // Someone has written to it
            newVisibility = View.VISIBLE;
        }
        // Visibility is set only when it differs from the view's current value.
        if (newVisibility != summaryView.getVisibility()) {
            summaryView.setVisibility(newVisibility);
        }
    }

    protected void syncSummaryView(@NonNull PreferenceViewHolder holder) {
        syncSummaryView(holder.findViewById(android.R.id.summary));
    }

    @Nullable
    @Override
    protected Object onGetDefaultValue(@NonNull TypedArray a, int index) {
        // The XML default is read as a boolean and is false when absent.
        return a.getBoolean(index, false);
    }

    @Override
    protected void loadVivoStyleRes(@NonNull Context context, @Nullable AttributeSet attrs,
                                    int defStyleAttr, int defStyleRes) {
        super.loadVivoStyleRes(context, attrs, defStyleAttr, defStyleRes);
        // setCompatible is called on the class, not an instance, so it affects every switch of
        // that type. isDefaultInit is reset until the switch is configured.
        VLoadingMoveBoolButton.setCompatible(true);
        isDefaultInit = true;
    }

    @Override
    protected void onPrepareForRemoval() {
        super.onPrepareForRemoval();
        // Any running switch animation is removed before the preference leaves the hierarchy.
        if (mVLoadingMoveBoolButton != null) {
            mVLoadingMoveBoolButton.removeAnimation();
        }
    }

    @Override
    public void clearRecycledDate() {
        // Stops the accessibility observer through the row's context, for a row being cleared or
        // recycled.
        if (mListContent != null) {
            mListContent.getContext().getContentResolver().unregisterContentObserver(mAccessObserver);
        }
        super.clearRecycledDate();
    }

    @Override
    public void onDetached() {
        // The observer is unregistered on detach, so it stops re-evaluating the mode for this
        // preference.
        if (mListContent != null) {
            mListContent.getContext().getContentResolver().unregisterContentObserver(mAccessObserver);
        }
        super.onDetached();
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // The compat path fills the node only when accessibility-clickable and the ROM version is
        // at least 12.0. It builds the same state, description and Switch class as the row's
        // delegate.
        if (mAccessClickable && RomVersionUtils.getRomVersion() >= 12.0F) {
            info.setStateDescription(isChecked() ? mTextOn : mTextOff);
            if (mAccessNewText == null) {
                mAccessNewText = new StringBuilder();
            }
            mAccessNewText.append(getTitle());
            if (!TextUtils.isEmpty(mSubtitle)) {
                mAccessNewText.append(".");
                mAccessNewText.append(mSubtitle);
            }
            info.setContentDescription(mAccessNewText.toString());
            info.setClassName(Switch.class.getName());
            info.setCheckable(true);
            mAccessNewText.setLength(0);
        }
    }

    /**
     * Carries the checked state across a restore for preferences that are not persistent.
     */
    static class SavedState extends BaseSavedState {
        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
        boolean mChecked;

        SavedState(Parcel source) {
            super(source);
            // The boolean is read as an int written after the parent's fields, 1 meaning checked,
            // in the same order writeToParcel uses.
            mChecked = source.readInt() == 1;
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // Written after the parent's data as 1 or 0; the Parcel constructor must read it back
            // in this order.
            dest.writeInt(mChecked ? 1 : 0);
        }
    }
}
