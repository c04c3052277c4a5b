/*
 * Shows a consent screen before sharing can be opened, then hands off to a bound share service.
 * Each resume or new intent runs handleIntent, which reads launch extras into fields and calls
 * proceedWithState. Without stored authorization, that shows a privacy dialog whose text carries
 * three clickable links. With authorization, it binds the service, and the connection callback
 * fetches a sub-binder and calls openShare. Agreeing writes consent records, sets the
 * authorization flag, updates system settings and then binds, returns a result or retries NFC.
 * Remote calls and delayed finishes run on a private HandlerThread created in onCreate and quit in
 * onDestroy.
 */
package com.vivo.share.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torviria.widget.dialog.BaseDialogBuilder;
import com.torviria.widget.dialog.MinelinDialogBuilder;
import com.torviria.widget.privacycompliance.VPrivacyComplianceDialogClickListener;
import com.vivo.share.App;
import com.vivo.share.R;
import com.vivo.share.service.IVivoShareServiceBinder;
import com.vivo.share.utils.BroadcastUtils;
import com.vivo.share.utils.DeviceUtils;
import com.vivo.share.utils.SharedPrefUtils;
import com.vivo.share.utils.ThemeIconColorUtils;
import com.vivo.share.view.dialog.PrivacyDialogController;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import lanlera.VivoShareManager;
import ipc.VivoShareServiceExt;
import app.log.AppLog;
import share.settings.SettingsPresenterImpl;
import app.transition.ActivityTransitions;

/**
 * Launch origin is kept in instance fields set by handleIntent and read later by dialog callbacks,
 * openShare and finishWithDelay, so those fields must be filled before any dialog button can be
 * pressed.
 */
public class WelcomeActivity extends FragmentActivity {
    private static final String TAG = "WelcomeActivity";

    /**
     * String extra key; when its value equals scanActivityValue, agreeing sets RESULT_OK and
     * cancelling sets RESULT_CANCELED for the caller.
     */
    public static String activityFromKey = "activity_from";
    public static String scanActivityValue = "scan_activity";
    /**
     * Read as an int extra key rather than compared as a value; an int of 10000 under it sets
     * fromSettingsUpgrade, so agreeing neither binds nor sets a result and only finishes.
     */
    public static String settingsUpgradeValue = "settings_activity_upgrade";
    /**
     * Int extra; 10001 under it sets appNfcFlag, so agreeing retries the NFC connection instead of
     * binding the service.
     */
    public static String nfcKey = "APP_NFC";
    /**
     * Provider that receives both consent records; the inserts are wrapped in try blocks, so a
     * failing insert is only logged and consent still completes.
     */
    private static final Uri consentUri = Uri.parse("content://com.vivo.abe.user.conset.record.provider");
    /**
     * System broadcast watched by systemDialogReceiver; only the reasons homekey and recentapps
     * below make it close dialogs and finish.
     */
    private static final String closeDialogAction = "android.intent.action.CLOSE_SYSTEM_DIALOGS";
    private static final String reasonKey = "reason";
    private static final String homeKeyValue = "homekey";
    private static final String recentAppsValue = "recentapps";
    /**
     * Column names in consent records; they are removed again when the first insert returns no row
     * URI.
     */
    private static String openIdKey = "openid";
    private static String stateKey = "state";

    /**
     * Main-thread handler created in onCreate; it adds the 100 ms delays around showing and
     * closing the permission dialogs.
     */
    private Handler uiHandler;
    /**
     * Handler on the ServiceThread looper, so the remote openVivoShare call and the delayed
     * finishes run off the UI thread.
     */
    private Handler serviceHandler;
    /**
     * Set true just before the remote open is posted and cleared if that call throws; onCreate
     * resets it.
     */
    private AtomicBoolean openingFlag = new AtomicBoolean(false);
    private BroadcastReceiver systemDialogReceiver;
    private BroadcastReceiver authorReceiver;
    /**
     * Value of the intent_from extra, default 0. It selects the branch in proceedWithState, is
     * passed to the remote open and to PermissionActivity, and is stored as the path of consent
     * records. A value of 100 makes finishWithDelay finish at once.
     */
    private int activityFrom = 0;
    /**
     * appNfcFlag and fromSettingsUpgrade are only ever set to true by handleIntent, so once set
     * they stay set for this instance; fromScan is reassigned on every handled intent.
     */
    private boolean appNfcFlag = false;
    private boolean fromScan = false;
    private boolean fromSettingsUpgrade = false;
    /**
     * Permission-description dialog; while it is showing, onResume skips handleIntent and the
     * permission link ignores clicks.
     */
    private Dialog dialog = null;

    static String pathKey = "path";

    /**
     * Set only by a successful connection and cleared on disconnect; a non-null value also decides
     * whether onDestroy unbinds.
     */
    private VivoShareServiceExt shareService;

    /**
     * Both privacy dialog forms go through this interface, so showing, checking and dismissing
     * work the same whichever form is active.
     */
    private PrivacyDialog privacyDialog = new PrivacyDialogController();

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface turns the raw binder into the service interface; the sub-binder is
            // requested with the value 3, and a null at either level finishes without opening.
            IVivoShareServiceBinder binder = IVivoShareServiceBinder.Stub.asInterface(service);
            try {
                if (binder != null) {
                    IBinder iBinder = binder.queryBinder(3);
                    if (iBinder != null) {
                        shareService = VivoShareServiceExt.Stub.asInterface(iBinder);
                        // The return keeps the finish below for the failure cases only; openShare
                        // finishes on its own path.
                        openShare();
                        return;
                    }
                }
                finish();
            } catch (RemoteException e) {
                AppLog.error(TAG, "bind service exception");
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The binding is not re-established here; a later open needs a new bindShareService
            // call.
            shareService = null;
        }
    };

    /**
     * 发送授权成功的本地广播
     */
    private void sendAuthorBroadcast() {
        // The action matches the filter in registerAuthorReceiver, so this activity's own receiver
        // also gets the broadcast.
        Intent intent = new Intent("com.vivo.share.view.activity.author");
        BroadcastUtils.sendLocalBroadcast(this, LocalBroadcastManager.getInstance(this), intent);
    }

    private void finishWithDelay() {
        // For example, intent_from 100 gives a delay of 0 ms, while 107 or the default 0 gives 300
        // ms before finishing.
        int delayTime = activityFrom == 100 ? 0 : 300;
        serviceHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the service thread after the delay. The authorization broadcast is sent
                // only when consent is stored, so the cancel path in onBackPressed finishes
                // without it.
                WelcomeActivity.super.finish();
                AppLog.debug(TAG, "finish Welcome");
                if (SharedPrefUtils.isAuthorized(App.getInstance())) {
                    sendAuthorBroadcast();
                }
            }
        }, delayTime);
    }

    /**
     * The description is formatted with the three link texts inside it, and each one is then found
     * with indexOf, which takes the first occurrence. Every link text must appear in the formatted
     * string, since a missing one gives a start of -1 and an invalid range for setSpan.
     */
    private SpannableStringBuilder buildPrivacyText() {
        final String userAgreementText = getString(R.string.user_agreement, getString(R.string.app_name));
        final String privacyPolicyText = getString(R.string.privacy_policy, getString(R.string.app_name));
        final String permissionDescText = getString(R.string.manage_permission);
        String privacyPolicyDesc;
        // Values above R, which is API 30, mean API 31 and up. Both format strings take the same
        // six arguments in the same order, so the span search below works for either.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            privacyPolicyDesc = getString(R.string.user_field_permission_explain_above11, getString(R.string.app_name), getString(R.string.next_step), userAgreementText, privacyPolicyText, permissionDescText);
        } else {
            privacyPolicyDesc = getString(R.string.user_field_permission_explain_less11, getString(R.string.app_name), getString(R.string.next_step), userAgreementText, privacyPolicyText, permissionDescText);
        }
        final int userAgreementStart = privacyPolicyDesc.indexOf(userAgreementText);
        // Worked example: if the agreement text has length 14 and starts at index 20, the span
        // covers 20 to 34 with the end exclusive.
        final int userAgreementEnd = userAgreementStart + userAgreementText.length();
        final int privacyPolicyStart = privacyPolicyDesc.indexOf(privacyPolicyText);
        final int privacyPolicyEnd = privacyPolicyStart + privacyPolicyText.length();
        final int permissionStart = privacyPolicyDesc.indexOf(permissionDescText);
        final int permissionEnd = permissionStart + permissionDescText.length();

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(privacyPolicyDesc);

        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AppLog.debug(TAG, "Go to service page.");
                // The privacy dialog is closed before the new page opens; when the user returns,
                // onResume runs handleIntent again and proceedWithState shows the dialog anew
                // while consent is still missing.
                if (privacyDialog.isShowing()) {
                    privacyDialog.dismiss();
                }
                PrivacyActivity.startUserAgreement(WelcomeActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Links take the theme's button fill color and drop the default underline, so they
                // look like the dialog's buttons.
                ds.setColor(ThemeIconColorUtils.getButtonFillColor(WelcomeActivity.this));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AppLog.debug(TAG, "Go to privacy page.");
                if (privacyDialog.isShowing()) {
                    privacyDialog.dismiss();
                }
                PrivacyActivity.startPrivacyPolicy(WelcomeActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ThemeIconColorUtils.getButtonFillColor(WelcomeActivity.this));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan permissionSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AppLog.debug(TAG, "Go to permission declare page.");
                // A second tap while the permission dialog is up does nothing, which avoids
                // stacking a second dialog over the first.
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
                // The privacy dialog is hidden while permissions are described. Pressing
                // understood or cancelling calls proceedWithState after 100 ms, which shows it
                // again if consent is still missing.
                privacyDialog.dismiss();
                // Two layouts are used: a custom AlertDialog view when the ROM check passes,
                // otherwise a list dialog from the widget library.
                if (DeviceUtils.isRomVersionAtMost13()) {
                    View permissionDescDialog = LayoutInflater.from(WelcomeActivity.this).inflate(R.layout.manage_permission_dialog, null);
                    final TextView writeSettingsText = permissionDescDialog.findViewById(R.id.write_settings);
                    // Below API 33 the write-settings row gets its text; from API 33 both the
                    // write-settings and location rows are hidden.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        writeSettingsText.setText(R.string.app_write_settings);
                    } else {
                        writeSettingsText.setVisibility(View.GONE);
                        permissionDescDialog.findViewById(R.id.app_location).setVisibility(View.GONE);
                    }
                    // On API 31 and later the toast and badge rows are made visible.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                        permissionDescDialog.findViewById(R.id.app_toast).setVisibility(View.VISIBLE);
                        permissionDescDialog.findViewById(R.id.app_badge).setVisibility(View.VISIBLE);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(WelcomeActivity.this, R.style.PermissionDeclareDialog);
                    // Assigned to the field, so the button listener, onResume and
                    // systemDialogReceiver all see the same dialog instance.
                    dialog = builder.setTitle(R.string.manage_permission)
                            .setView(permissionDescDialog)
                            .setPositiveButton(R.string.understood, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Dismisses through the field rather than the callback
                                    // parameter, which shadows it inside this listener.
                                    WelcomeActivity.this.dialog.dismiss();
                                    uiHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            proceedWithState(activityFrom);
                                        }
                                    }, 100);
                                }
                            }).create();
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                        }
                    });
                    // Back cancels the dialog, but a touch outside does not; the cancel path
                    // re-runs proceedWithState just like the button does.
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    proceedWithState(activityFrom);
                                }
                            }, 100);
                        }
                    });
                    // Showing is delayed 100 ms so it follows the privacy dialog's dismissal.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.show();
                        }
                    }, 100);
                } else {
                    // Each item is a title and description pair. Account is always listed, write
                    // settings only below API 33, and toast only on API 31 and up; for example,
                    // API 32 lists all three.
                    List<CharSequence[]> permissionDescItems = new ArrayList<>();
                    permissionDescItems.add(new String[]{getString(R.string.app_account), getString(R.string.app_account_desc)});
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        permissionDescItems.add(new String[]{getString(R.string.app_write_settings), getString(R.string.app_write_settings_desc)});
                    }
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                        permissionDescItems.add(new String[]{getString(R.string.app_toast), getString(R.string.app_toast_desc)});
                    }
                    MinelinDialogBuilder builder = new MinelinDialogBuilder(WelcomeActivity.this, MinelinDialogBuilder.V_DIALOG_ALERT_LIST);
                    builder.setTitle(R.string.manage_permission)
                            .setCancelable(true)
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    uiHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            proceedWithState(activityFrom);
                                        }
                                    }, 100);
                                }
                            })
                            .setPositiveButton(R.string.understood, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    WelcomeActivity.this.dialog.dismiss();
                                    uiHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            proceedWithState(activityFrom);
                                        }
                                    }, 100);
                                }
                            });
                    // Passing a null click listener makes the list display-only; only the positive
                    // button or a cancel closes it.
                    builder.setAdapter(new BaseDialogBuilder.CheckedSubItemAdapter(builder.getContext(), permissionDescItems, true), null);
                    dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.show();
                            // Runs after show(), when the dialog window and its decor view exist.
                            com.torviria.core.utils.ReflectUtils.setNightMode(dialog.getWindow().getDecorView(), 0);
                        }
                    }, 100);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ThemeIconColorUtils.getButtonFillColor(WelcomeActivity.this));
                ds.setUnderlineText(false);
            }
        };

        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at a span's start joins the link and text
        // inserted at its end does not.
        spannableStringBuilder.setSpan(userAgreementSpan, userAgreementStart, userAgreementEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(privacyPolicySpan, privacyPolicyStart, privacyPolicyEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(permissionSpan, permissionStart, permissionEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableStringBuilder;
    }

    /**
     * Builds the same description as buildPrivacyText but as plain text; both are passed to the
     * dialog, as message and as clickable text.
     */
    private String buildPrivacyMessage() {
        final String userAgreementText = getString(R.string.user_agreement, getString(R.string.app_name));
        final String privacyPolicyText = getString(R.string.privacy_policy, getString(R.string.app_name));
        final String permissionDescText = getString(R.string.manage_permission);
        String privacyPolicyDesc;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            privacyPolicyDesc = getString(R.string.user_field_permission_explain_above11, getString(R.string.app_name), getString(R.string.next_step), userAgreementText, privacyPolicyText, permissionDescText);
        } else {
            privacyPolicyDesc = getString(R.string.user_field_permission_explain_less11, getString(R.string.app_name), getString(R.string.next_step), userAgreementText, privacyPolicyText, permissionDescText);
        }
        return privacyPolicyDesc;
    }

    /**
     * Without consent, the state is reported as unknown and the privacy dialog is shown, using the
     * legacy form when the ROM is at most 13. With consent, intent_from value 107 advances directly
     * when sharing is open, and otherwise, as every other value, binds the service first.
     */
    private void proceedWithState(int intentFromValue) {
        if (!SharedPrefUtils.isAuthorized(App.getInstance())) {
            sendStateUnknownBroadcast();
            if (DeviceUtils.isRomVersionAtMost13()) {
                showLegacyPrivacyDialog();
            } else {
                showPrivacyDialog();
            }
        } else {
            if (intentFromValue == 107) {
                // shareService is set only by a connected bind, so opening goes through the bind,
                // whose onServiceConnected calls openShare.
                if (!isVivoShareOpened()) {
                    bindShareService();
                } else {
                    // Sharing is already available, so the next action runs here and the activity
                    // closes without binding.
                    VivoShareManager.getInstance().performNextAction();
                    finish();
                }
            } else {
                bindShareService();
            }
        }
    }

    private void handleIntent(Intent intent) {
        // While the privacy dialog is up, a resume or new intent does not re-read extras or stack
        // another dialog.
        if (privacyDialog.isShowing()) {
            return;
        }

        String fromActivityValue = null;
        int settingsUpgradeValue = 0;
        int appNfcValue = 0;
        // Reading extras can throw on a malformed bundle; values read before the failure are kept,
        // the rest keep their defaults, and the flow continues.
        try {
            this.activityFrom = intent.getIntExtra("intent_from", 0);
            fromActivityValue = intent.getStringExtra(WelcomeActivity.activityFromKey);
            settingsUpgradeValue = intent.getIntExtra(WelcomeActivity.settingsUpgradeValue, 0);
            appNfcValue = intent.getIntExtra(WelcomeActivity.nfcKey, 0);
        } catch (Exception e) {
            AppLog.error(TAG, "get intent data error", e);
        }
        // Calling equals on the constant makes a missing extra, which is null, give false instead
        // of throwing.
        fromScan = WelcomeActivity.scanActivityValue.equals(fromActivityValue);
        // Only the exact value 10000 sets the flag, and nothing here clears it; for example, a
        // later intent with 0 leaves it true.
        if (settingsUpgradeValue == 10000) {
            fromSettingsUpgrade = true;
        }
        if (appNfcValue == 10001) {
            appNfcFlag = true;
        }
        AppLog.info(TAG, "activityFrom = " + fromActivityValue);
        proceedWithState(activityFrom);
    }

    private boolean isVivoShareOpened() {
        boolean available = VivoShareManager.getInstance().isVivoShareAvailable();
        AppLog.info(TAG, "isVivoShareOpened = " + available);
        return available;
    }

    /**
     * Marks sharing as opened and blanks the guide flag. A web-share value of 1 is moved to 0 and
     * the welcome marker is set to 1, while the default of -1, for a missing key, changes nothing.
     * Any exception, such as a refused settings write, is ignored.
     */
    private void updateSettings() {
        try {
            Settings.Global.putInt(getContentResolver(), "key_share_has_open", 1);
            Settings.System.putString(getContentResolver(), "vivoshare_guide_show", " ");
            int permitValue = Settings.Global.getInt(getContentResolver(), SettingsPresenterImpl.OPEN_FOR_WEB_SHARE_KEY, -1);
            if (permitValue == 1) {
                Settings.Global.putInt(getContentResolver(), SettingsPresenterImpl.OPEN_FOR_WEB_SHARE_KEY, 0);
                Settings.Global.putInt(getContentResolver(), SettingsPresenterImpl.OPEN_WEB_FROM_WELCOME_KEY, 1);
            }
        } catch (Exception e) {
        }
    }

    private void openShare() {
        // Without all permissions, PermissionActivity opens after 300 ms with the same
        // intent_from, and no remote open is attempted.
        if (!PermissionActivity.isAllPermissionsGranted()) {
            serviceHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PermissionActivity.start(WelcomeActivity.this, activityFrom);
                    finish();
                }
            }, 300);
            return;
        }
        openingFlag.set(true);
        // Posted before finishWithDelay queues its finish on the same looper. Even with a 0 ms
        // delay the open message is queued first, so the open runs before the finish.
        serviceHandler.post(new Runnable() {
            @Override
            public void run() {
                // The field can be cleared by a disconnect between the connection and this run, in
                // which case nothing is opened.
                if (shareService != null) {
                    try {
                        shareService.openVivoShare(activityFrom);
                    } catch (RemoteException e) {
                        AppLog.error(TAG, "open vivoshare failed");
                        openingFlag.set(false);
                    }
                }
            }
        });
        finishWithDelay();
    }

    private void insertConsentRecord(int path, int state) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("package_name", "com.vivo.share");
        contentValues.put("version", 20221209);
        contentValues.put("timestamp", System.currentTimeMillis());
        contentValues.put("type", 19801);
        // Short zone name without daylight time, for example the same label all year for a given
        // zone.
        contentValues.put("timezone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        contentValues.put("agree", state);
        contentValues.put(stateKey, 1);
        contentValues.put(openIdKey, "");
        contentValues.put(pathKey, path);
        try {
            Uri uri = getApplicationContext().getContentResolver().insert(consentUri, contentValues);
            // A null row URI leads to a second insert with only the six base columns: package,
            // version, timestamp, type, timezone and agree.
            if (uri == null) {
                contentValues.remove(stateKey);
                contentValues.remove(openIdKey);
                contentValues.remove(pathKey);
                getApplicationContext().getContentResolver().insert(consentUri, contentValues);
            }
        } catch (Exception e) {
            AppLog.info(TAG, e.getMessage());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHandler = new Handler();
        // A new thread is started for each created instance; onDestroy quits its looper.
        HandlerThread serviceThread = new HandlerThread("ServiceThread");
        serviceThread.start();
        serviceHandler = new Handler(serviceThread.getLooper());
        openingFlag.set(false);

        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // If the user cancels unlocking the keyguard, the activity finishes instead of showing
        // dialogs over the lock screen.
        keyguardManager.requestDismissKeyguard(this, new KeyguardManager.KeyguardDismissCallback() {
            @Override
            public void onDismissCancelled() {
                super.onDismissCancelled();
                AppLog.info(TAG, "onDismissCancelled");
                finish();
            }
        });

        // Both receivers are registered here and removed in onDestroy through unregisterReceivers.
        registerSystemDialogReceiver();

        registerAuthorReceiver();
    }

    @Override
    protected void onDestroy() {
        // Quitting the looper drops queued messages that have not run, including a pending delayed
        // finish or remote open.
        serviceHandler.getLooper().quit();
        // A non-null service means the connection succeeded and a sub-binder was found, so only
        // then is there a binding to release.
        if (shareService != null) {
            unbindService(serviceConnection);
        }
        unregisterReceivers();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hiding the dialog on pause lets onResume run handleIntent again and show a fresh one.
        if (privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the permission dialog shows, its own callbacks re-run proceedWithState, so the
        // resume does not do it a second time.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        if (getIntent() != null) {
            handleIntent(getIntent());
        }
    }

    /**
     * 注册授权成功的本地广播
     */
    private void registerAuthorReceiver() {
        // Reacts only to the authorization action while consent is stored. A scan caller gets
        // RESULT_OK before the finish, and every other caller simply finishes.
        authorReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                if (!action.equals("com.vivo.share.view.activity.author")) {
                    return;
                }
                if (!SharedPrefUtils.isAuthorized(App.getInstance())) {
                    return;
                }
                // 如果是从scanActivity跳转进来的，返回RESULT_OK
                if (fromScan) {
                    WelcomeActivity.this.setResult(RESULT_OK, null);
                }
                finish();
            }
        };

        LocalBroadcastManager.getInstance(this).registerReceiver(authorReceiver
                , new IntentFilter("com.vivo.share.view.activity.author"));

    }

    private void registerSystemDialogReceiver() {
        systemDialogReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }

                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }

                if (!action.equals(closeDialogAction)) {
                    return;
                }

                String reason = intent.getStringExtra(reasonKey);
                if (TextUtils.isEmpty(reason)) {
                    return;
                }
                // Home or recents closes both dialogs and finishes, so consent is not left pending
                // in the background; other reasons are ignored.
                if (homeKeyValue.equals(reason) || recentAppsValue.equals(reason)) {
                    AppLog.info(TAG, "back to home or recent apps");
                    privacyDialog.dismiss();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    finish();
                }
            }
        };
        BroadcastUtils.registerReceiver(this, systemDialogReceiver, new IntentFilter(closeDialogAction));
    }

    /**
     * Sent as a normal broadcast, not through LocalBroadcastManager, with -1 as the state value.
     */
    private void sendStateUnknownBroadcast() {
        AppLog.info(TAG, "sendVivoShareStateUnknowBroadcast");
        Intent intent = new Intent();
        intent.setAction("com.vivo.share.STATE_CHANGE");
        intent.putExtra("vivoshare_state", -1);
        sendBroadcast(intent);
    }

    private void showPrivacyDialog() {
        VPrivacyComplianceDialogClickListener listener = new VPrivacyComplianceDialogClickListener() {
            @Override
            public void onPositiveButtonClick() {
                privacyDialog.dismiss();
                // Two records, a current and a legacy form, are written with agree 1 and the
                // launch origin as path, before the flag is stored.
                insertConsentRecord(activityFrom, 1);
                insertConsentRecordLegacy(activityFrom, 1);
                AppLog.info(TAG, "onClick: 开启");
                //设置已判定是否已授权，不用用户再弹出确认框。
                SharedPrefUtils.setAuthorized(App.getInstance(), true);
                App.getInstance().initShareRuntime();
                // When auto close is enabled, the manager's state is reset and marked disconnected
                // before sharing is opened.
                if (VivoShareManager.getInstance().isAutoCloseEnabled()) {
                    VivoShareManager.getInstance().resetState();
                    VivoShareManager.getInstance().setConnected(false);
                }
                updateSettings();
                // A settings upgrade only finishes. A scan caller gets RESULT_OK, then finish. An
                // NFC launch retries NFC, then finish. Any other launch binds and returns, and its
                // finish comes later from openShare.
                if (!fromSettingsUpgrade) {
                    if (fromScan) {
                        setResult(RESULT_OK, null);
                    } else if (!appNfcFlag) {
                        bindShareService();
                        return;
                    } else {
                        App.getInstance().retryNfcConnect();
                    }
                }
                finishWithDelay();
            }

            @Override
            public void onNegativeButtonClick() {
                // Declining goes through onBackPressed, so the unknown state, the cancel result
                // and the delayed finish match the back key.
                WelcomeActivity.this.onBackPressed();
            }

            @Override
            public boolean onKeyListener() {
                // Returns false for the dialog's key listener hook.
                return false;
            }

            @Override
            public void onCheckBoxSelect(final String str, final boolean isSelect) {
            }

            @Override
            public void onDismiss() {
                AppLog.info(TAG, "onDismiss: ");
            }

            @Override
            public void onShow() {
            }
        };
        privacyDialog.showComplianceDialog(WelcomeActivity.this, getString(R.string.app_name),
                buildPrivacyMessage(), buildPrivacyText(),
                getString(R.string.next_step), getString(R.string.start_now), listener);
    }

    private void showLegacyPrivacyDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only the positive button agrees; any other button, including the negative one,
                // takes the back path.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    insertConsentRecord(activityFrom, 1);
                    insertConsentRecordLegacy(activityFrom, 1);
                    AppLog.info(TAG, "onClick: 开启");
                    //设置已判定是否已授权，不用用户再弹出确认框。
                    SharedPrefUtils.setAuthorized(App.getInstance(), true);
                    App.getInstance().initShareRuntime();
                    if (VivoShareManager.getInstance().isAutoCloseEnabled()) {
                        VivoShareManager.getInstance().resetState();
                        VivoShareManager.getInstance().setConnected(false);
                    }
                    updateSettings();
                    if (!fromSettingsUpgrade) {
                        if (fromScan) {
                            setResult(RESULT_OK, null);
                        } else if (!appNfcFlag) {
                            // Unlike the compliance dialog, this branch also sends the
                            // authorization broadcast right after binding, and this activity's own
                            // receiver answers it by finishing.
                            bindShareService();
                            sendAuthorBroadcast();
                            return;
                        } else {
                            App.getInstance().retryNfcConnect();
                        }
                    }
                    finishWithDelay();
                } else {
                    WelcomeActivity.this.onBackPressed();
                }
            }
        };
        privacyDialog.showDialog(this, getString(R.string.app_name),
                buildPrivacyMessage(), buildPrivacyText(),
                getString(R.string.next_step), getString(R.string.start_now), listener);
    }

    /**
     * Same columns and fallback as insertConsentRecord; only the version and type constants
     * differ.
     */
    private void insertConsentRecordLegacy(int path, int state) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("package_name", "com.vivo.share");
        contentValues.put("version", 20210622);
        contentValues.put("timestamp", System.currentTimeMillis());
        contentValues.put("type", 19680);
        contentValues.put("timezone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        contentValues.put("agree", state);
        contentValues.put(stateKey, 1);
        contentValues.put(openIdKey, "");
        contentValues.put(pathKey, path);
        try {
            Uri uri = getApplicationContext().getContentResolver().insert(consentUri, contentValues);
            if (uri == null) {
                contentValues.remove(stateKey);
                contentValues.remove(openIdKey);
                contentValues.remove(pathKey);
                getApplicationContext().getContentResolver().insert(consentUri, contentValues);
            }
        } catch (Exception e) {
            AppLog.info(TAG, e.getMessage());
        }
    }

    private void bindShareService() {
        Intent intent = new Intent("com.vivo.share.action.VIVO_SHARE_SERVICE");
        // Setting the package restricts the action to this app's own service.
        intent.setPackage(getPackageName());
        // BIND_AUTO_CREATE starts the service if it is not running. onServiceConnected follows
        // later on the main thread and continues with openShare.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Also serves as the decline path for both dialogs. super is not called, so the finish always
     * comes from finishWithDelay after the unknown state is reported.
     */
    @Override
    public void onBackPressed() {
        sendStateUnknownBroadcast();
        if (privacyDialog != null) {
          privacyDialog.dismiss();
        }
        AppLog.info(TAG, "onClick: 取消");
        VivoShareManager.getInstance().setAutoClose(false);
        if (VivoShareManager.getInstance().isAutoCloseEnabled()) {
            VivoShareManager.getInstance().setConnected(false);
        }
        // 如果是从scanActivity跳转进来的，返回RESULT_CANCELED
        if (fromScan) {
            // A scan caller gets RESULT_CANCELED here, matching the RESULT_OK set when consent is
            // given.
            setResult(RESULT_CANCELED, null);
        }
        finishWithDelay();
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        // Applied after each launch through this overload, right after the system starts the new
        // activity.
        ActivityTransitions.applyOpenTransition(this);
    }

    private void unregisterReceivers() {
        // Each unregister is wrapped so a receiver that is already gone cannot stop onDestroy.
        if (systemDialogReceiver != null) {
            try {
                unregisterReceiver(systemDialogReceiver);
            } catch (Exception e) {
            }
        }
        if (authorReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(authorReceiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * isShowing and dismiss are called even when nothing has been shown, from onPause,
     * handleIntent, the link handlers and onBackPressed. showComplianceDialog takes the compliance
     * listener, while showDialog takes a plain button listener for the form used when the ROM
     * check passes.
     */
    public interface PrivacyDialog {

        void showComplianceDialog(Activity activity, String appName, String message, CharSequence privacyText,
                                  String negativeText, String positiveText, VPrivacyComplianceDialogClickListener clickListener);

        void showDialog(Activity activity, String appName, String message, CharSequence privacyText,
                                  String negativeText, String positiveText, DialogInterface.OnClickListener clickListener);

        boolean isShowing();

        void dismiss();
    }
}
