/*
 * Shows the sharing settings screen: a toolbar, a view pager of header and tip pages, and a
 * preference list whose rows appear or disappear with the share switch. onCreate builds the views
 * and adds the list fragment, and onPostCreate looks up the preferences and attaches the
 * presenter. With the older switch it attaches at once; with the newer switch it attaches when
 * that switch's view is first initialised. The presenter reports back through the SettingsView
 * callbacks, and most of them post their view work to the UI thread. showPreferences and
 * hidePreferences reset the titleHidden and hasScrolled flags that the scroll listener uses to
 * decide whether the toolbar follows the content offset.
 */
package com.vivo.share.view.activity;

import blur.BlurDefaults;
import blur.NestedScrollViewBlur;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.FtBuild;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BbkMoveBoolButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;
import androidx.preference.VPreference;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import lanlera.VivoShareManager;
import settings.SettingsFragment;
import share.settings.SettingsPresenter;
import share.settings.SettingsPresenterImpl;
import share.settings.SettingsView;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.pageindicator.VPageIndicator;
import com.torviria.widget.responsive.BaseStateManager;
import com.torviria.widget.responsive.IResponsive;
import com.torviria.widget.responsive.ResponsiveState;
import com.vivo.share.App;
import com.vivo.share.R;
import com.vivo.share.utils.AccessibilityUtils;
import com.vivo.share.utils.ApkUtils;
import com.vivo.share.utils.CapScreenUtil;
import com.vivo.share.utils.DeviceUtils;
import com.vivo.share.utils.DimenUtils;
import app.util.FileManagerUtils;
import com.vivo.share.utils.SharedPrefUtils;
import com.vivo.share.utils.ShareUtils;
import com.vivo.share.utils.StorageManagerUtil2;
import com.torviria.core.utils.ReflectUtils;
import com.vivo.share.view.activity.view.ShareListView;
import com.vivo.share.view.custom_view.EsToolbar;
import com.vivo.share.view.custom_view.RtlViewPager;
import com.vivo.share.view.custom_view.SwitchEntryPreference;
import com.vivo.share.view.dialog.DialogUtils;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.log.AppLog;

import base.BaseActivity;

import scroll.NestedListenerAdapter;

/**
 * Acts as the presenter's view, as the click listener for every settings row, and as the
 * responsive subject whose pad margins are recomputed on layout changes.
 */
public class SettingsActivity extends BaseActivity implements SettingsView, Preference.OnPreferenceClickListener,
        IResponsive {

    private static final String TAG = "SettingsActivity";

    /**
     * Read once when the activity is constructed and used only by createHeaderView;
     * initPreferences and applyResponsiveLayout ask DeviceUtils.isPad() again.
     */
    private final boolean isPad = DeviceUtils.isPad();
    RelativeLayout rootLayout;
    /**
     * Created and committed in initViews; its list view and preferences are first read in
     * onPostCreate, which runs after onStart in the lifecycle.
     */
    private SettingsFragment listFragment;
    private SettingsPresenter presenter;
    /**
     * Only one of the two switches is shown: switchPreference on the new UI, lowSwitchPreference
     * otherwise; lowSwitchPreference may be null when the fragment has no such key.
     */
    private SwitchPreference switchPreference;
    private SwitchEntryPreference lowSwitchPreference;
    private PreferenceScreen connectPcPreference;
    private PreferenceCategory dividerCategory;
    private PreferenceScreen receiveFilesPreference;
    private PreferenceScreen helpPreference;
    private PreferenceScreen servicePreference;
    private PreferenceScreen privacyPreference;
    private PreferenceScreen aboutPreference;
    private PreferenceScreen upgradePreference;
    /**
     * Looked up only on the card UI and left null otherwise; showPreferences and hidePreferences
     * touch them only under the same isCardUi check.
     */
    private PreferenceCategory card2Category;
    private PreferenceCategory card3Category;
    /**
     * Version text shown under the upgrade row; setLoading puts it back after clearing the summary
     * during a check.
     */
    private String upgradeSummary;
    /**
     * Set in onStart and subtracted from the clock in onStop to give the visible time in
     * milliseconds.
     */
    private long startTime;
    private RtlViewPager viewPager;
    private PageAdapter pagerAdapter;
    private VPageIndicator pageIndicator;
    private NestedScrollLayout scrollLayout;
    private NestedScrollView nestedScrollView;
    /**
     * Created with no looper argument, so it posts to the looper of the constructing thread;
     * scheduleRefresh posts its delayed capture here.
     */
    private Handler handler = new Handler();
    private BaseStateManager mResponsiveManager;
    /**
     * Set by the scroll listener once the content turns out taller than the visible area, and then
     * stops the toolbar from following the overscroll offset.
     */
    private boolean titleHidden = false;
    /**
     * Makes the height check in onTransContent run only on the first upward pull after each show
     * or hide.
     */
    private boolean hasScrolled = false;

    public SettingsActivity() {
        this.presenter = new SettingsPresenterImpl();
        this.mResponsiveManager = new BaseStateManager();
    }

    /**
     * Called when sharing is switched on: it makes the settings rows visible again and lets the
     * list fill its parent.
     */
    private void showPreferences() {
        AppLog.info(TAG, "addPreference");
        titleHidden = false;
        hasScrolled = false;
        if (DeviceUtils.isCardUi()) {
            card2Category.setVisible(true);
            card3Category.setVisible(true);
        }
        connectPcPreference.setVisible(true);
        if (dividerCategory != null) {
            dividerCategory.setVisible(true);
        }
        // The receive-files row is shown only when a file manager is installed and an open intent
        // could be built; this is the same test initPreferences uses before attaching its click
        // listener.
        Intent intent = FileManagerUtils.buildOpenFileIntent(this, StorageManagerUtil2.getRelativeAppDir(), "");
        if (ApkUtils.isFileManagerInstalled(this) && intent != null) {
            receiveFilesPreference.setVisible(true);
        }

        helpPreference.setVisible(true);
        servicePreference.setVisible(true);
        privacyPreference.setVisible(true);
        // The about row is shown only while the share service is available, matching the condition
        // under which initPreferences set its title and listener.
        if (VivoShareManager.getInstance().isVivoShareAvailable()) {
            aboutPreference.setVisible(true);
        }
        upgradePreference.setVisible(true);

        RecyclerView listView = listFragment.getListView();
        if (listView instanceof ShareListView) {
            ShareListView shareList = (ShareListView) listView;
            // takeFirstPass decides the height: on a first pass the height is left as it is, and
            // on later calls the list is stretched to MATCH_PARENT, undoing the WRAP_CONTENT set
            // by hidePreferences.
            boolean firstQuery = shareList.takeFirstPass();
            AppLog.info(TAG, "isFirstQuery: " + firstQuery);
            if (!firstQuery) {
                ViewGroup.LayoutParams params = shareList.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                shareList.setLayoutParams(params);
            }
        }
    }

    /**
     * Builds the first pager page, which is always present. Pads and phones use different layouts
     * but the same message text, and the icon and background depend on whether the card UI, the
     * new UI or neither is active. With neither, the layout's own images stay.
     */
    private View createHeaderView() {
        if (isPad) {
            View headerView = LayoutInflater.from(this).inflate(R.layout.nearby_device_page_item_pad, null);
            TextView textView = headerView.findViewById(R.id.share_text);
            textView.setText(getString(R.string.page_disabled, getString(R.string.app_title),
                    getString(R.string.short_switcher_summary)));
            ImageView imageView = headerView.findViewById(R.id.share_icon);
            if (DeviceUtils.isCardUi()) {
                LinearLayout.LayoutParams imgparams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                // Both side margins get the same dimension so the icon stays centred in the card.
                imgparams.leftMargin = imgparams.rightMargin =
                        (int) getResources().getDimension(R.dimen.share_img_left_right_margin);
                imageView.setLayoutParams(imgparams);
                imageView.setBackgroundResource(R.drawable.nearby_device_icon_view_bg_white_card);
                imageView.setImageResource(R.drawable.native_nearby_device_img_white);
            } else if (DeviceUtils.isNewUi()) {
                imageView.setBackgroundResource(R.drawable.nearby_device_icon_view_bg_black_card);
                imageView.setImageResource(R.drawable.native_nearby_device_img_black);
            }
            ReflectUtils.setNightMode(imageView, 0);
            return headerView;
        }

        View headerView = LayoutInflater.from(this).inflate(R.layout.nearby_device_page_item_phone, null);
        TextView textView = headerView.findViewById(R.id.share_text);
        textView.setText(getString(R.string.page_disabled, getString(R.string.app_title),
                getString(R.string.short_switcher_summary)));
        final ImageView imageView = headerView.findViewById(R.id.share_icon);
        if (DeviceUtils.isCardUi()) {
            imageView.setImageResource(R.drawable.nearby_device_empty_white);
        } else if (DeviceUtils.isNewUi()) {
            imageView.setImageResource(R.drawable.nearby_device_img_black);
            imageView.setBackgroundResource(R.drawable.nearby_device_icon_view_bg_black_card);
            Drawable drawable = imageView.getBackground();
            // The drawable is fetched after setBackgroundResource so the corner setting applies to
            // the background just set.
            DialogUtils.applyCornerLevel(drawable, false);
        }
        ReflectUtils.setNightMode(imageView, 0);

        return headerView;
    }

    /**
     * Builds an extra pager page; isEnabled picks between the plain empty tip and the disabled tip
     * with its extra hint.
     */
    private View createPageView(boolean isEnabled) {
        View enablePage = LayoutInflater.from(this).inflate(R.layout.inner_empty_page, null);
        TextView tip = enablePage.findViewById(R.id.share_text);
        String tipText = isEnabled ? getString(R.string.page_empty_tip, getString(R.string.app_title))
                : getString(R.string.page_empty_disabled, getString(R.string.app_title), getString(R.string.page_empty_disabled_hint));
        tip.setText(tipText);

        return enablePage;
    }

    /**
     * Looks up every preference, attaches the click listeners and wires the switch matching the
     * current UI. It must run after the fragment's list exists, which is why onPostCreate calls
     * it.
     */
    private void initPreferences() {
        RecyclerView listView = listFragment.getListView();
        // Nested scrolling is turned off so the outer NestedScrollView scrolls the whole page, and
        // removing the item animator makes visibility toggles apply without animation.
        listView.setHasFixedSize(true);
        listView.setNestedScrollingEnabled(false);
        listView.setItemAnimator(null);

        switchPreference = listFragment.findPreference("button_switch");
        lowSwitchPreference = listFragment.findPreference("button_switch_low");
        // The new UI shows the newer switch and hides the low one; the old UI does the reverse.
        // lowSwitchPreference is null-checked because its key may be absent.
        if (DeviceUtils.isNewUi()) {
            switchPreference.setVisible(true);
            if (lowSwitchPreference != null) {
                lowSwitchPreference.setVisible(false);
            }
        } else {
            switchPreference.setVisible(false);
            if (lowSwitchPreference != null) {
                lowSwitchPreference.setVisible(true);
            }
        }
        connectPcPreference = listFragment.findPreference("connect_pc");
        connectPcPreference.setOnPreferenceClickListener(this);
        if (DeviceUtils.isPad()){
            connectPcPreference.setSubtitle(getString(R.string.share_new_scheme)); 
        }
        dividerCategory = listFragment.findPreference("setting_divider");
        if (dividerCategory != null) {
            dividerCategory.setVisible(true);
        }
        receiveFilesPreference = listFragment.findPreference("receive_files");
        Intent intent = FileManagerUtils.buildOpenFileIntent(this, StorageManagerUtil2.getRelativeAppDir(), "");
        // The listener is attached only under the same condition that showPreferences uses to make
        // this row visible.
        if (ApkUtils.isFileManagerInstalled(this) && intent != null) {
            receiveFilesPreference.setOnPreferenceClickListener(this);
        }

        helpPreference = listFragment.findPreference("entry_key_help_and_feedback");
        helpPreference.setOnPreferenceClickListener(this);
        servicePreference = listFragment.findPreference("service");
        servicePreference.setOnPreferenceClickListener(this);
        privacyPreference = listFragment.findPreference("privacy");
        privacyPreference.setOnPreferenceClickListener(this);

        aboutPreference = listFragment.findPreference("share_about");
        if (VivoShareManager.getInstance().isVivoShareAvailable()) {
            aboutPreference.setTitle(getString(R.string.help_title, getString(R.string.app_title)));
            aboutPreference.setOnPreferenceClickListener(this);
        }

        upgradePreference = listFragment.findPreference("check_upgrade");
        upgradePreference.setOnPreferenceClickListener(this);
        // The summary is built once from the installed version name and kept in upgradeSummary for
        // setLoading to restore.
        upgradeSummary = getString(R.string.title_version, ApkUtils.getCurrentVersionName(App.getInstance()));
        setUpgradeSummary(upgradeSummary);

        // The card categories exist only on the card UI; elsewhere these fields stay null.
        if (DeviceUtils.isCardUi()) {
            card2Category = listFragment.findPreference("card2");
            card3Category = listFragment.findPreference("card3");
        }

        // On the new UI the presenter is attached lazily, from the switch's first view
        // initialisation rather than right here.
        if (switchPreference != null && DeviceUtils.isNewUi()) {
            switchPreference.setViewListener(new VPreference.ViewListener() {
                // Together with clearing the listener after the first call, this flag makes the
                // presenter attach at most once.
                boolean firstInit = true;

                @Override
                public void viewInit(View view) {
                    if (firstInit) {
                        presenter.attach(SettingsActivity.this, SettingsActivity.this, getIntent());
                        firstInit = false;
                    }
                    switchPreference.setViewListener(null);
                }
            });

            // Without authorisation or full permissions the switch goes into wait type 2, and
            // onWait turns sharing on through the presenter. setShareState later ends the wait and
            // removes this listener.
            if (!SharedPrefUtils.isAuthorized(App.getInstance()) || !PermissionActivity.isAllPermissionsGranted()) {
                switchPreference.setWaitType(2);
                switchPreference.setOnWaitListener(new VMoveBoolButton.OnWaitListener() {
                    @Override
                    public void onWait(VMoveBoolButton vMoveBoolButton) {
                        presenter.openVivoShare();
                    }
                });
            }

            switchPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                    AppLog.debug(TAG, "onCheckedChanged isChecked = " + newValue);
                    // Turning on opens sharing and posts showPreferences to the list content, so
                    // the rows appear after the current change is handled. Turning off closes
                    // sharing and hides the rows at once. Returning true lets the preference keep
                    // the new value.
                    if ((Boolean) newValue) {
                        presenter.openVivoShare();
                        switchPreference.getListContent().post(new Runnable() {
                            @Override
                            public void run() {
                                showPreferences();
                            }
                        });
                    } else {
                        presenter.closeVivoShare();
                        hidePreferences();
                    }
                    return true;
                }
            });
        }

        //1.0介绍项：
        if (lowSwitchPreference != null && !DeviceUtils.isNewUi()) {
            AppLog.debug(TAG, "1.0  xxx==");
            // The older switch has no view hook, so the presenter is attached immediately.
            presenter.attach(this, this, getIntent());
            lowSwitchPreference.setCheckedChangeListener(new BbkMoveBoolButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(BbkMoveBoolButton buttonView, boolean isChecked) {
                    AppLog.debug(TAG, "onCheckedChanged isChecked = " + isChecked);
                    // The preference's stored state is updated before the presenter is called so
                    // the row matches the button.
                    lowSwitchPreference.setCheckedState(isChecked);
                    if (isChecked) {
                        presenter.openVivoShare();
                        showPreferences();
                    } else {
                        presenter.closeVivoShare();
                        hidePreferences();
                    }
                }
            });
        }
    }

    /**
     * Inflates the layout, adds the settings fragment, sets up the toolbar, the pager holding the
     * header page and the nested scroll behaviour, then registers for responsive callbacks.
     */
    private void initViews() {
        setContentView(R.layout.e_settings);
        rootLayout = findViewById(R.id.container);
        if(DeviceUtils.isCardUi()){
            rootLayout.setBackgroundColor(getColor(R.color.white));
        }
        listFragment = new SettingsFragment();
        // commit() is asynchronous, so the fragment's list is not read here; initPreferences does
        // that later.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.setting_container, listFragment)
            .commit();

        EsToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.applyToolbarStyle();
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(getString(R.string.app_title));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(v -> onBackClick(v));
        toolbar.setHoverEffectEnable(true);
        viewPager = findViewById(R.id.enable_vp);

        viewPager.setNeedMeasureHeight(true);
        pageIndicator = findViewById(R.id.enable_indicator);
        pageIndicator.setVisibility(View.GONE);
        pagerAdapter = new PageAdapter();
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.addView(createHeaderView());
        // The pager starts with a single page, the header, so its indicator stays hidden until
        // setEnabled adds more.
        viewPager.setCurrentItem(0);

        scrollLayout = findViewById(R.id.nsl);
        nestedScrollView = findViewById(R.id.nsv);
        // Where blur is supported, clipping to padding and children is turned off so content can
        // draw inside the top padding behind the toolbar.
        nestedScrollView.setClipToPadding(
            !com.torviria.core.utils.BlurUtils.isSupportBlur(getApplicationContext()));
        nestedScrollView.setClipChildren(
            !com.torviria.core.utils.BlurUtils.isSupportBlur(getApplicationContext()));
        // The top padding equals the toolbar's measured height, so at scroll 0 the first item sits
        // just below the toolbar.
        nestedScrollView.setPadding(0, toolbar.getVToolbarMeasureHeight(), 0, 0);
        scrollLayout.setNestedListener(new NestedListenerAdapter() {
            final BlurDefaults blurDefaults = new BlurDefaults();
            final NestedScrollViewBlur scrollBlur = new NestedScrollViewBlur();

            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                AppLog.debug(TAG, "xxxx OnScrollChange  = ");
                if (toolbar != null) {
                    // The title divider is shown only once the content has scrolled away from the
                    // top.
                    toolbar.setTitleDividerVisibility(scrollY > 0);
                }
                toolbar.bindNestedScroll(nestedScrollView, toolbar, null, scrollBlur);
            }

            @Override
            public void onTransContent(float v) {
                AppLog.debug(TAG, "xxxx OnTransContent v  = " + v);
                if (toolbar != null) {
                    // The divider also shows while the content is pulled upward (a negative
                    // offset), even at scroll 0.
                    toolbar.setTitleDividerVisibility(v < 0f || nestedScrollView.getScrollY() > 0);
                }
                // Measure once whether the content is taller than the visible area
                if (!hasScrolled && v < 0f) {
                    // For example, a layout height of 2000 with scroll 0, list 1200, pager 600 and
                    // toolbar 300 gives -100, so titleHidden becomes true and the toolbar stops
                    // following the offset until showPreferences or hidePreferences resets it.
                    if (scrollLayout.getHeight() - nestedScrollView.getScrollY() - listFragment.getListView().getHeight()
                            - viewPager.getHeight() - toolbar.getHeight() < 0) {
                        titleHidden = true;
                    }
                    hasScrolled = true;
                }

                if (!titleHidden) {
                    toolbar.bindNestedScrollWithOffset(nestedScrollView, toolbar, null, v, scrollBlur);
                }
            }
        });

        // Tapping the title scrolls smoothly back to the top; at scroll 0 it does nothing.
        toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nestedScrollView.getScrollY() == 0) {
                    return;
                }
                nestedScrollView.smoothScrollTo(0, 0);
            }
        });

        // After this, onBindResponsive and onResponsiveLayout both pass their state to
        // applyResponsiveLayout.
        mResponsiveManager.bindResponsive(this);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Mirror of showPreferences: hides every settings row and shrinks the list to WRAP_CONTENT so
     * the page ends just below the switch.
     */
    private void hidePreferences() {
        titleHidden = false;
        hasScrolled = false;
        AppLog.info(TAG, "removePreference");
        if (DeviceUtils.isCardUi()) {
            card3Category.setVisible(false);
            card2Category.setVisible(false);
        }
        upgradePreference.setVisible(false);
        aboutPreference.setVisible(false);
        servicePreference.setVisible(false);
        privacyPreference.setVisible(false);
        helpPreference.setVisible(false);
        receiveFilesPreference.setVisible(false);
        if (dividerCategory != null) {
            dividerCategory.setVisible(false);
        }
        connectPcPreference.setVisible(false);

        // Unlike showPreferences, this path null-checks the list view before changing its height.
        ViewGroup listView = listFragment.getListView();
        if (listView != null) {
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            listView.setLayoutParams(params);
        }
    }

    /**
     * Does nothing on ROM version 13 or lower; on newer versions it calls
     * setFollowWholeTheme(false) through reflection. Any failure is logged and ignored, so the
     * screen still opens.
     */
    private void disableFollowTheme() {
        if (FtBuild.getRomVersion() <= 13f) {
            return;
        }

        try {
            Class<?> aClass = Class.forName("android.widget.BbkMoveBoolButton");
            Method method = aClass.getMethod("setFollowWholeTheme", boolean.class);
            method.setAccessible(true);
            method.invoke(null, false);
        } catch (Exception e) {
            AppLog.error(TAG, "error: ", e);
        }
    }

    /**
     * Posts a screen capture to run 100 ms later; onResume calls it, and so does every
     * setShareState.
     */
    private void scheduleRefresh() {
        handler.removeMessages(0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CapScreenUtil.captureScreenOnColdStart(SettingsActivity.this);
            }
        }, 100);
    }

    /**
     * Applies pad-only side margins to the scroll layout. It returns early when the layout or
     * state is missing, on phones, and in multi-window mode, and changes margins only for window
     * status 1 or 16.
     */
    private void applyResponsiveLayout(ResponsiveState state) {
        if (scrollLayout == null || state == null) {
            AppLog.debug(TAG, "null");
            return;
        }
        if (!DeviceUtils.isPad() || isInMultiWindowMode()) {
            AppLog.debug(TAG, "not pad or multi window");
            return;
        }
        boolean isJustFoldFull = state.getWindowStatus() == 1
                || state.getWindowStatus() == 16;
        if (isJustFoldFull) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollLayout.getLayoutParams();
            // Example: gridSum 12, gridSpace 16 and card width 40 give offset 2, so each side gets
            // VPixelUtils.dp2Px(32) + 80. Any other grid sum uses offset 1.
            int gridOffset = state.getGridLayout().getGridSum() == 12 ? 2 : 1;
            // Each side gets gridOffset grid spaces in pixels plus gridOffset card widths, so the
            // content spans the middle columns.
            params.leftMargin = params.rightMargin = VPixelUtils.dp2Px(
                    state.getGridLayout().getGridSpace() * gridOffset)
                            + state.getGridLayout().getGridCardItemWidth() * gridOffset;
            scrollLayout.setLayoutParams(params);
        }
    }

    @Override
    protected void onTaskBarHeightChanged(int height) {
        super.onTaskBarHeightChanged(height);
        AppLog.info(TAG, "Task bar height : " + height);
        if (rootLayout != null) {
            rootLayout.setPadding(0, 0, 0, height);
        }
    }

    @Override
    public void finishApp() {
        finish();
    }

    @Override
    public void setWebShareConnected(boolean connected) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (connectPcPreference != null) {
                    int res = R.string.connect_pc_summary_offline;
                    if (connected) {
                        res = R.string.connect_pc_summary_online;
                    }
                    connectPcPreference.setSummary(res);
                }
            }
        });
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On release of key code 542, a scrolled page goes back to the top and the event is
        // consumed; at the top the key is dispatched as usual.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == 542) {
                if (nestedScrollView.getScrollY() == 0) {
                    return super.dispatchKeyEvent(event);
                }
                nestedScrollView.smoothScrollTo(0, 0);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void setUpgradeSummary(String summary) {
        if (upgradePreference != null) {
            upgradePreference.setSummary(summary);
        }
    }

    @Override
    public Activity getResponsiveSubject() {
        return this;
    }

    @Override
    public synchronized void setShareState(final boolean enable, boolean isShareAutoClose) {
        if(!DeviceUtils.isNewUi()){        //1.0的主要设置
            AppLog.info(TAG, "1.0 setSwitcher enable = " + enable+", isSwitchButtonChecked = " + lowSwitchPreference.isSwitchChecked());
            runOnUiThread(new Runnable() {
                @Override
                public void run() { 
                    lowSwitchPreference.setSwitchChecked(enable);
                    if (enable) {
                        showPreferences();
                    } else {
                        hidePreferences();
                    }
                }
            });
            scheduleRefresh();
            return;
        }
        AppLog.info(TAG, "setSwitcher enable = " + enable + ", isChecked = " + switchPreference.isChecked()
                + ", isSwitchButtonChecked = " + switchPreference.getSwitchButton().isChecked()
                + ", isVivoShareAutoClose = " + isShareAutoClose);

        // The button's state is read on the calling thread, before the UI update is posted.
        if (enable == switchPreference.getSwitchButton().isChecked()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (switchPreference.getWaitListener() != null) {
                    // While the switch is waiting, the wait is ended with the inverse of the
                    // current checked state and its listener dropped, so later calls take the
                    // normal path below.
                    switchPreference.stopWaiting(!switchPreference.isChecked(), 2);
                    switchPreference.setOnWaitListener(null);
                    return;
                }

                if (enable) {
                    showPreferences();
                } else {
                    hidePreferences();
                }
                // The row visibility changes before the switch is checked.
                switchPreference.setChecked(enable);
            }
        });
        scheduleRefresh();
    }

    @Override
    public void setEnabled(boolean enable) {
        pagerAdapter.addView(createPageView(enable));
        pageIndicator.setCount(pagerAdapter.getCount());
        pageIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void setLoading(final boolean isChecking) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (upgradePreference == null) {
                    AppLog.info(TAG, "null check update");
                    return;
                }
                if (isChecking) {
                    upgradePreference.setSummary("");
                    upgradePreference.setWidgetLayoutResource(R.layout.loading_view);
                } else {
                    upgradePreference.setSummary(upgradeSummary);
                    upgradePreference.setWidgetLayoutResource(0);
                }
            }
        });
    }

    @Override
    public void onBindResponsive(ResponsiveState state) {
        applyResponsiveLayout(state);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLog.debug(TAG, "onConfigurationChanged ");
        mResponsiveManager.afterConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // prepareBeforeCreate runs before super.onCreate; if super throws, the activity finishes
        // and skips all view setup.
        prepareBeforeCreate();
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            AppLog.error(TAG, "onCreate error", e);
            finish();
            return;
        }
        disableFollowTheme();
        AccessibilityUtils.refreshScreenReaderState(getApplicationContext());
        initViews();
        initAfterContentView();
    }

    @Override
    protected void onDestroy() {
        AppLog.info(TAG, "onDestroy");
        // Removes pending messages before teardown; the presenter is destroyed after
        // super.onDestroy.
        handler.removeMessages(0);
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Preferences are wired here, not in onCreate, because the fragment committed in initViews
        // must have created its list first.
        initPreferences();
    }

    @Override
    public void onResponsiveLayout(Configuration config, ResponsiveState state, boolean gridChange) {
        applyResponsiveLayout(state);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A row with a null or empty key is logged and left unhandled by returning false.
        if (TextUtils.isEmpty(preference.getKey())) {
            AppLog.error(TAG, "Error: preference get key is " + preference.getKey());
            return false;
        }
        String preferenceKey = preference.getKey();
        if (preferenceKey.equals("connect_pc")) {
            AppLog.info(TAG, "connect pc click");
            presenter.connectWebShare();
            return true;
        } else if (preferenceKey.equals("receive_files")) {
            AppLog.info(TAG, "receive files click");
            presenter.openFileManager();
            return true;
        } else if ("entry_key_help_and_feedback".equals(preferenceKey)) {
            presenter.openGuide();
            // Report codes: "1" for help, "3" for the upgrade check, and "2" for both privacy and
            // the user agreement.
            ShareUtils.reportSettingsClick("1");
            return true;
        } else if (preferenceKey.equals("check_upgrade")) {
            AppLog.info(TAG, "check upgrade click");
            presenter.onToggleClicked();
            ShareUtils.reportSettingsClick("3");
            return true;
        } else if (preferenceKey.equals("share_about")) {
            presenter.openHelp();
            return true;
        } else if (preferenceKey.equals("privacy")) {
            presenter.openPrivacyPolicy();
            ShareUtils.reportSettingsClick("2");
            return true;
        } else if (preferenceKey.equals("service")) {
            presenter.openUserAgreement();
            ShareUtils.reportSettingsClick("2");
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        scheduleRefresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Elapsed realtime keeps counting through deep sleep and ignores wall-clock changes, so
        // the duration in onStop is not thrown off by clock changes.
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.reportDuration();
        // The duration is the stop time minus startTime as a string, for example 12500 - 5000
        // gives "7500"; the referrer host is sent as null when there is no referrer.
        ShareUtils.reportPageDuration(SettingsActivity.class.getName(), "Acme互传设置页面",
                getReferrer() != null ? getReferrer().getHost() : null,
                String.valueOf(SystemClock.elapsedRealtime() - startTime));
    }

    @Override
    public void setUpgradeBadgeVisible(final boolean isVisible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (upgradePreference == null) {
                    AppLog.info(TAG, "null check update");
                    return;
                }
                // The red dot of a newer version sits in the row's widget area.
                upgradePreference.setWidgetLayoutResource(isVisible ? R.layout.upgrade_badge : 0);
            }
        });

    }

    @Override
    public void showExitConfirm() {
        // The toast joins the two tip strings with a comma.
        Toast.makeText(this, getString(R.string.exit_keypad_tip) + "," +
                getString(R.string.exit_keypad_tip_2), Toast.LENGTH_SHORT).show();
    }

    /**
     * Keeps the pager's pages as view objects in insertion order; addView only appends, so
     * positions never shift once a page is added.
     */
    static class PageAdapter extends PagerAdapter {
        private List<View> pages = new ArrayList<>();

        // Pages are stored left to right; reverse the position in RTL layouts
        private int mirrorIndex(int i) {
            // With three pages in an RTL layout, pager position 0 maps to index 2 and position 2
            // to index 0.
            return DimenUtils.isRtl() ? getCount() - i - 1 : i;
        }

        public void addView(View view) {
            pages.add(view);
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            position = mirrorIndex(position);
            container.removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return pages != null ? pages.size() : 0;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            position = mirrorIndex(position);
            container.addView(pages.get(position));
            // The page view itself is returned as the item key, which isViewFromObject compares by
            // identity.
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
