/*
 * Shows the bundled privacy policy as HTML tinted with the primary color, plus a quit button when
 * the privacy agreement flag is set. onCreate builds the views, starts one background
 * HandlerThread and binds to the in-app share service. Once connected, the service proxy registers
 * a callback that ignores all events, on that thread. The quit dialog's listeners use the proxy
 * and work handler, so both must exist before the dialog can act. onDestroy unregisters, quits the
 * looper and unbinds, in that order.
 */
package com.vivo.share.view.activity.settings;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.torviria.widget.button.VButton;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.share.R;
import com.vivo.share.service.IDeviceCallback;
import com.vivo.share.service.IVivoShareServiceBinder;
import com.vivo.share.service.IVivoShareWholeService;
import com.vivo.share.utils.AssetFileUtils;
import com.vivo.share.utils.DeviceUtils;
import com.vivo.share.utils.Prefs;
import com.vivo.share.utils.ThemeUtils;

import java.util.List;

import app.transition.ActivityTransitions;
import com.torviria.widget.dialog.MinelinDialogBuilder;
import com.torviria.core.utils.RomVersionUtils;
import app.log.AppLog;
import text.HtmlFormatter;

public class SettingsPrivacyContentActivity extends FragmentActivity {

    static final String TAG = "SettingsPrivacyContentActivity";
    private VButton agreeButton;
    private ScrollView scrollView;

    private AppCompatTextView agreementTextView;

    /**
     * Finishes and removes every task this app owns, not just this activity's, so the app also
     * leaves the recents list; called from the quit confirmation.
     */
    final void closeAllTasks() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
        for (ActivityManager.AppTask task : tasks) {
            task.finishAndRemoveTask();
        }
    }

    private void initViews() {
        VToolbar actionBar = findViewById(R.id.toolbar);
        actionBar.setTitle(getString(R.string.setting_privacy_policy));
        actionBar.setNavigationIcon(3859);
        actionBar.setNavigationOnClickListener(this::onBackClicked);
        scrollView = findViewById(R.id.scroll_view);
        agreementTextView = findViewById(R.id.tv_text);
        agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // The policy asset is read from the localized folder AssetFileUtils picks plus this file
        // name, then its fixed color string is replaced by the primary color hex.
        String agreementHtmlPath = "privacy_terms_version_19800.html";
        String localPath = AssetFileUtils.getLocalizedAssetPath(this, agreementHtmlPath);
        String htmlSource = AssetFileUtils.readAssetFileString(this, localPath + "/" +
                agreementHtmlPath);
        String rgbColorNew = getPrimaryColorHex();
        agreementTextView.setText(HtmlFormatter.fromHtml(htmlSource.replaceAll("456FFF", rgbColorNew), Html.FROM_HTML_MODE_LEGACY));

        agreeButton = findViewById(R.id.desc_exit_button);
        // The button uses the same primary color the HTML links were tinted with.
        agreeButton.setTextColor(getPrimaryColor());
        boolean isAgreenChecked = Prefs.isPrivacyAgreed(this, false);
        AppLog.info(TAG, "Get action bar isAgreenChecked." + isAgreenChecked);
        // When the stored agreement flag is false, the heading and quit button are hidden and the
        // page is read-only.
        if (!isAgreenChecked) {
            findViewById(R.id.tv_title).setVisibility(View.GONE);
            agreeButton.setVisibility(View.GONE);
        }
        agreeButton.setText(getString(R.string.quit_dialog_quit_button));
        agreeButton.setOnClickListener(this::showExitDialog);
        actionBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scrollView.getScrollY() > 0) {
                    scrollView.smoothScrollTo(0, 0);
                }
            }
        });
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (actionBar != null) {
                    actionBar.setTitleDividerVisibility(scrollY > 0);
                }
            }
        });
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * The dialog is built not cancelable, so back or an outside touch do not close it; Confirm
     * runs the full quit sequence in ExitConfirmListener.
     */
    private void showExitDialog(View v) {
        String message = getString(R.string.quit_dialog_message, getString(R.string.quit_button_title));
        new MinelinDialogBuilder(this, MinelinDialogBuilder.V_DIALOG_ALERT)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(R.string.quit_dialog_dismiss_button, new CancelListener(this))
                .setPositiveButton(R.string.quit_dialog_confirm_button, new ExitConfirmListener(this))
                .create()
                .show();
    }

    /**
     * Same hex conversion as in the user agreement screen, but taken from getPrimaryColor, so it
     * follows the resource fallback on themes without Material You. Example: 0xFF3A7B05 gives
     * '3a', '7b' and blue '5' padded to '05', so '3a7b05'.
     */
    private String getPrimaryColorHex() {
        String rgbColor = "456FFF";
        try {
            int colorPrimary = getPrimaryColor();

            String redHex = Integer.toHexString((colorPrimary & 0xFF0000) >> 16);
            String greenHex = Integer.toHexString((colorPrimary & 0xFF00) >> 8);
            String blueHex = Integer.toHexString((colorPrimary & 0xFF));

            if(redHex.length() == 1){   // 不足两位时，补0
                redHex = "0"+redHex;
            }
            if(greenHex.length() == 1){   // 不足两位时，补0
                greenHex = "0"+greenHex;
            }
            if(blueHex.length() == 1){   // 不足两位时，补0
                blueHex = "0"+blueHex;
            }

            rgbColor = redHex + greenHex + blueHex;
            AppLog.debug(TAG, "rgbColor===" + rgbColor + "   colorPrimary===" + colorPrimary);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rgbColor;
    }

    /**
     * The work thread runs remote service calls off the UI thread; runnables posted to it run one
     * at a time in posting order.
     */
    private HandlerThread handlerThread;
    /**
     * Package-private so ExitConfirmListener can post to it; set in onCreate and used until
     * onDestroy quits its looper.
     */
    Handler workHandler;

    // Binds to the service to notify it of Quit.
    IVivoShareWholeService serviceProxy;
    /**
     * On connect the binder service is queried with queryBinder(2) for the binder behind the
     * whole-service interface. Registration is posted to the work thread and reads the proxy there
     * when it runs, so a proxy cleared by a disconnect is skipped.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            IVivoShareServiceBinder queryService = IVivoShareServiceBinder.Stub.asInterface(service);
            if (queryService != null) {
                try {
                    IBinder binder = queryService.queryBinder(2);
                    serviceProxy = IVivoShareWholeService.Stub.asInterface(binder);
                    workHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (serviceProxy != null) {
                                try {
                                    serviceProxy.registerDeviceCallback(deviceCallback);
                                } catch (RemoteException e) {
                                    AppLog.error(TAG, "registerDeviceCallback EXCEPTION", e);
                                }
                            }
                        }
                    });
                } catch (RemoteException e) {
                    AppLog.warn(TAG, "bind service exception");
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // On disconnect the callback is unregistered on the work thread and the proxy cleared,
            // so later CloseShareRunnable runs do nothing.
            unregisterDeviceCallback();
        }
    };

    /**
     * The intent is limited to this app's package so only its own service answers;
     * BIND_AUTO_CREATE starts the service if needed.
     */
    private void bindShareService() {
        Intent intent = new Intent("com.vivo.share.action.VIVO_SHARE_SERVICE");
        intent.setPackage(getPackageName());
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The null check and clearing run on the work thread, the same thread that registers, so
     * register and unregister never interleave; a second call finds the proxy null and does
     * nothing.
     */
    private void unregisterDeviceCallback() {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                if (serviceProxy != null) {
                    try {
                        serviceProxy.unregisterDeviceCallback(deviceCallback);
                    } catch (RemoteException e) {
                        AppLog.error(TAG, "RemoteException: ", e);
                    }
                    serviceProxy = null;
                }
            }
        });
    }

    // Device callback registered with the service; it ignores all events.
    IDeviceCallback deviceCallback = new IDeviceCallback.Stub() {
        @Override
        public void onDeviceDiscovery(String deviceId, String deviceName) {

        }

        @Override
        public void onDeviceDiscoveryV2(String deviceId, String deviceName, String shareStatus) {

        }

        @Override
        public void onDeviceDisappear(String deviceId) {

        }

        @Override
        public void onDeviceConnected(String deviceId, int type) {

        }

        @Override
        public void onDeviceDisConnected(String deviceId, int type) {

        }
    };


    /**
     * Material You themes read colorPrimary from the theme, giving 0 if it is absent. Otherwise a
     * ROM version of 5.0 or lower picks the older color resource and newer versions the current
     * one, e.g. 4.5 gives share_main_color_571a and 6.0 gives share_main_color.
     */
    public int getPrimaryColor() {
        int colorPrimary;
        if (ThemeUtils.isMaterialYouSupported(this)) {
            TypedArray typedArray = obtainStyledAttributes(new int[]{android.R.attr.colorPrimary});
            colorPrimary = typedArray.getColor(0, 0);
            typedArray.recycle();
        } else {
            if (RomVersionUtils.getRomVersion(this) <= 5.0f) {
                colorPrimary = getColor(R.color.share_main_color_571a);
            } else {
                colorPrimary = getColor(R.color.share_main_color);
            }
        }
        return colorPrimary;
    }

    @Override
    public void finish() {
        super.finish();
        ActivityTransitions.applyCloseTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Phones are locked to portrait, and the fallback theme is set before super.onCreate so
        // the layout inflates with it.
        if (!DeviceUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (!ThemeUtils.isMaterialYouSupported(this)) {
            setTheme(R.style.Theme_ActionBar_Share);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_privacy_content);
        initViews();
        // The work thread is started before binding, since onServiceConnected posts to
        // workHandler.
        handlerThread = new HandlerThread("async task privacy");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
        bindShareService();
    }

    @Override
    protected void onDestroy() {
        // Order matters: the unregister is posted first, and quitSafely still runs messages
        // already due, so it executes before the looper stops; posts made after the quit are
        // dropped.
        unregisterDeviceCallback();
        workHandler.getLooper().quitSafely();
        unbindService(serviceConnection);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen and still passes to super, which returns the default result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        ActivityTransitions.applyOpenTransition(this);
    }
}
