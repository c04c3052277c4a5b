/*
 * Settings screen for sharing. A preference fragment holds the on/off switch and rows for received
 * files, privacy policy and user agreement, all routed to onPreferenceClick, and the activity
 * implements SettingsView so the presenter can push share state back. onCreate builds views and
 * commits the fragment; onPostCreate then looks up the preferences, seeds the switch from the
 * app's share state, attaches the presenter and applies the privacy wait mode. The presenter is
 * created in the constructor, destroyed in onDestroy, and reports usage duration on every stop.
 */
package com.vivo.share.view.activity.settings;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.share.App;
import com.vivo.share.R;
import com.vivo.share.utils.DeviceUtils;
import com.vivo.share.utils.Prefs;
import com.vivo.share.utils.HtmlUtils;
import app.util.FileManagerUtils;
import com.vivo.share.utils.ThemeUtils;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import app.transition.ActivityTransitions;
import settings.SettingsFragment;
import app.log.AppLog;
import report.SwitchReporter;
import scroll.NestedListener;
import share.settings.SettingsPresenter;
import share.settings.SettingsPresenterImpl;
import share.settings.SettingsView;

public class VOSSettingsActivity extends FragmentActivity
        implements SettingsView, Preference.OnPreferenceClickListener {

    private SettingsPresenter presenter;
    private SwitchPreference switchPref;

    private PreferenceScreen receiveFilesPref;
    private PreferenceScreen privacyPref;
    private PreferenceScreen userAgreementPref;
    private LinearLayout bottomLayout;
    private TextView summaryText;
    private View contentView;
    private NestedScrollLayout nestedScrollLayout;
    private SettingsFragment prefFragment;
    private SwitchReporter switchReporter;

    public VOSSettingsActivity() {
        // Created here so it exists before any lifecycle call; attach happens only in
        // onPostCreate.
        presenter = new SettingsPresenterImpl();
    }

    /**
     * Before the privacy policy is agreed, the switch is put into a wait mode so a tap asks the
     * presenter to open share instead of toggling directly. The getWaitListener() check keeps the
     * listener from being installed twice.
     */
    private void updateSwitchPermission() {
        // Once privacy is agreed this does nothing, and the switch toggles and reports through
        // onPreferenceClick.
        if (!Prefs.isPrivacyAgreed(App.getInstance(), false)) {
            if (switchPref.getWaitListener() != null) {
                return;
            }
            switchPref.setWaitType(1);
            switchPref.setOnWaitListener(new VMoveBoolButton.OnWaitListener() {
                @Override
                public void onWait(VMoveBoolButton button) {
                    presenter.openVivoShare();
                }
            });
        }
    }

    private void initViews() {
        VToolbar actionBar = findViewById(R.id.toolbar);
        actionBar.setTitle(getString(R.string.vivo_share));
        actionBar.setNavigationIcon(3859);
        actionBar.setNavigationOnClickListener(this::onBackClicked);

        contentView = findViewById(R.id.main_content);
        bottomLayout = findViewById(R.id.view_choose_file_desc);
        summaryText = findViewById(R.id.link_summary);
        // The summary takes the download folder name as a format argument and is rendered as HTML.
        String summary = getString(R.string.vivo_switch_summary, FileManagerUtils.downloadFolder);
        summaryText.setText(HtmlUtils.fromHtml(summary, Html.FROM_HTML_MODE_LEGACY));

        nestedScrollLayout = findViewById(R.id.nest_scroll);
        // Sizes the nested scroll area to what the toolbar and bottom description leave, e.g.
        // content 2000 px minus bottom 300 minus toolbar 168 gives 1832. The listener removes
        // itself after the first layout, so the height is set once.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int titleHeight = contentView.getHeight() - bottomLayout.getHeight() - actionBar.getHeight();
                ViewGroup.LayoutParams layoutParams = nestedScrollLayout.getLayoutParams();
                layoutParams.height = titleHeight;
                nestedScrollLayout.setLayoutParams(layoutParams);
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        actionBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // prefFragment is assigned in onCreate after initViews, which works because this
                // code only runs on a later tap.
                prefFragment.getListView().smoothScrollToPosition(0);
            }
        });
        nestedScrollLayout.setNestedListener(new NestedListener() {
            @Override
            public void onScrollStart() {
            }

            @Override
            public void onScrollEnd() {
            }

            @Override
            public void onScrollChanged(View view, int i10, int i11, int i12, int i13) {
            }

            @Override
            public void onSpringBack() {
            }

            @Override
            public void onPullProgress(float progress) {
                // The divider shows only for negative pull progress; zero or positive progress
                // hides it.
                if (actionBar != null) {
                    actionBar.setTitleDividerVisibility(progress < 0);
                }
            }
        });
        switchReporter = new SwitchReporter(this);
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Opens the user agreement screen (the "service" row).
     */
    private void openUserAgreement() {
        Intent intent = new Intent();
        intent.setClass(this, ServiceActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the privacy policy screen (the "privacy" row).
     */
    private void openPrivacyPolicy() {
        Intent intent = new Intent();
        intent.setClass(this, SettingsPrivacyContentActivity.class);
        startActivity(intent);
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    /**
     * Shows the received-files row and hides the bottom description.
     */
    public void showWifiTip() {
        receiveFilesPref.setVisible(true);
        bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityTransitions.applyCloseTransition(this);
    }

    @Override
    public void setWebShareConnected(boolean connected) {
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        final String key = preference.getKey();
        if (key == null) {
            return false;
        }
        // The row keys match those looked up in onPostCreate; the three navigation rows return
        // true to mark the click handled, while the switch and unknown keys return false.
        switch (key) {
            case "button_switch":
                // Preference clicks arrive after the switch has toggled, so isChecked() is the new
                // state. If the presenter call fails, the switch is set back.
                boolean open = switchPref.isChecked();
                if (open) {
                    if (!presenter.openVivoShare()) {
                        // turn off switcher if failed to start the service
                        switchPref.setChecked(false);
                    }
                } else {
                    if (!presenter.closeVivoShare()) {
                        // turn on switcher again if failed to close the service
                        switchPref.setChecked(true);
                    }
                }
                // 上报开关切换
                switchReporter.report();
                // The switch returns false even though it was handled; the report above is sent
                // for every switch click, including rolled-back ones.
                return false;
            case "receive_files":
                presenter.openFileManager();
                return true;
            case "privacy":
                openPrivacyPolicy();
                return true;
            case "service":
                openUserAgreement();
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void setShareState(final boolean isOpen, boolean justClosed) {
        AppLog.warn("VOSSettingsActivity", "setSwitcher 000: " + isOpen);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (switchPref.getWaitListener() != null && isOpen) {
                    switchPref.stopWaiting(!switchPref.isChecked(), 1);
                    switchPref.setOnWaitListener(null);
                    return;
                }
                if (isOpen == switchPref.getSwitchButton().isChecked()) {
                    return;
                }
                switchPref.getSwitchButton().performClick();
                if (!isOpen) {
                    if (switchPref.getWaitListener() == null) {
                        updateSwitchPermission();
                    }
                }
            }
        });
    }

    @Override
    public void setLoading(boolean loading) {
    }

    @Override
    public void setUpgradeBadgeVisible(boolean visible) {
    }

    @Override
    public void showExitConfirm() {
    }

    @Override
    public void finishApp() {
        // A presenter-requested app exit only finishes this screen.
        finish();
    }

    public void resetState() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Phones stay portrait; without Material You the fallback theme is applied before
        // super.onCreate so inflation uses it.
        if (!DeviceUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (!ThemeUtils.isMaterialYouSupported(this)) {
            AppLog.debug("VOSSettingsActivity", "MaterialYou NOT SUPPORT");
            setTheme(R.style.Theme_ActionBar_Share);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vos_settings);
        initViews();
        prefFragment = new SettingsFragment();
        // replace() puts this fragment alone in the container; the preferences it holds are looked
        // up in onPostCreate.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.pref_fragment, prefFragment)
                .commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the presenter lifecycle begun by attach in onPostCreate.
        presenter.destroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unlike the other settings screens, home is consumed here and not passed on.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // These lookups need the fragment committed in onCreate to have created its preferences;
        // only the divider is null-checked, so a missing switch or row would throw below.
        switchPref = (SwitchPreference) prefFragment.findPreference("button_switch");
        receiveFilesPref = (PreferenceScreen) prefFragment.findPreference("receive_files");
        privacyPref = (PreferenceScreen) prefFragment.findPreference("privacy");
        userAgreementPref = (PreferenceScreen) prefFragment.findPreference("service");
        PreferenceCategory settingsDivider = (PreferenceCategory) prefFragment.findPreference("setting_divider");
        if (settingsDivider != null) {
            settingsDivider.setVisible(true);
        }
        // Seeded from the app's current share state before listeners and the presenter are
        // attached, so this setChecked does not go through onPreferenceClick.
        switchPref.setChecked(App.getInstance().isShareOpen());
        switchPref.setOnPreferenceClickListener(this);
        receiveFilesPref.setOnPreferenceClickListener(this);
        privacyPref.setOnPreferenceClickListener(this);
        userAgreementPref.setOnPreferenceClickListener(this);
        presenter.attach(this, this, getIntent());
        updateSwitchPermission();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Usage duration is reported each time the screen stops, including when another activity
        // covers it.
        presenter.reportDuration();
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        // Activity.startActivity(Intent), used by the row handlers, routes through this overload,
        // so those launches also get the open transition.
        super.startActivity(intent, options);
        ActivityTransitions.applyOpenTransition(this);
    }
}
