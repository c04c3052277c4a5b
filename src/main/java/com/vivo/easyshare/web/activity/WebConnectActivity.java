/*
 * Shows the connected web-share state. The screen has a back title bar, the current Wi-Fi name or
 * a proxy-mode notice, and a disconnect button that asks for confirmation first. It registers on
 * EventBus in onCreate, unregisters in onDestroy, posts a WebScanStartEvent on every resume, and
 * finishes when a WebUploadStartEvent arrives. Confirming disconnect calls
 * WebController.disconnect and finishes after Delays.FINISH_DELAY through the main-thread handler;
 * onDestroy clears that handler's pending tasks.
 */
package com.vivo.easyshare.web.activity;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vivo.easyshare.web.R;
import com.vivo.easyshare.web.originui.dialog.VirtualDialogUtils;
import com.vivo.easyshare.web.originui.util.ViewUtils;

import app.channel.WebController;
import config.Delays;
import app.util.ClickGuard;
import app.util.DeviceInfo;
import app.util.LogUtils;
import app.util.NetworkUtils2;
import app.util.VivoNightModeUtils;
import app.webshare.event.WebScanStartEvent;
import app.webshare.event.WebUploadStartEvent;

import de.greenrobot.event.EventBus;

import jaldavan.base.BaseEasyActivity;

public class WebConnectActivity extends BaseEasyActivity {
    private Handler handler;
    private final int pendingCode = 99;
    private final int errorCode = 34;

    private View titleView;

    private ViewGroup rootView;

    /**
     * Fallback used before Android R. It returns the system navigation bar height only when the
     * secure setting navigation_gesture_on reads 0; any other value, including the default -1 when
     * the setting is absent, yields 0.
     */
    private int getNavigationBarHeight() {
        int navHeight = 0;
        int status = Settings.Secure.getInt(getContentResolver(), "navigation_gesture_on",-1);
        if (0 == status){
            Resources resources = getResources();
            // The framework dimension is looked up by name; an identifier of 0 means it was not
            // found, and the height then stays 0.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                navHeight = resources.getDimensionPixelSize(resourceId);
            }
        }
        return navHeight;
    }

    private void initViews() {
        // OS 15 and later use a different background colour for both the navigation bar and the
        // root view.
        if (DeviceInfo.isOsVersionAtLeast15()) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.web_origin_activity_bg_os5));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.web_white));
        }
        rootView = findViewById(R.id.root_view);
        if (DeviceInfo.isOsVersionAtLeast15()) {
            rootView.setBackgroundResource(R.color.web_origin_activity_bg_os5);
        } else {
            rootView.setBackgroundResource(R.color.web_activity_bg);
        }

        titleView = findViewById(R.id.web_share_title_view);
        ViewUtils.TitleViewUtil.setNavigation(titleView, ViewUtils.TitleViewUtil.Navigation.BACK);
        ViewUtils.TitleViewUtil.setTitle(titleView, getString(R.string.web_jaldavan));
        ViewUtils.TitleViewUtil.setOnNavigationClickListener(titleView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        TextView tvWifiName = findViewById(R.id.tv_wifiname);

        // The top padding is the status bar dimension. From Android R the bottom padding comes
        // from the navigation bar insets; before R it comes from getNavigationBarHeight. The
        // insets are returned unchanged so that children still receive them.
        rootView.setOnApplyWindowInsetsListener((v, insets) -> {
            v.setPadding(
                    0,
                    (int) getResources().getDimension(R.dimen.web_system_status_bar_height),
                    0,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ?
                            insets.getInsets(WindowInsets.Type.navigationBars()).bottom
                            : getNavigationBarHeight());
            return insets;
        });

        // Proxy mode shows a fixed string instead of the current SSID.
        if(WebController.getInstance().isProxyMode()){
            tvWifiName.setText(R.string.web_dialog_title_use_wifi_network);
        }else {
            tvWifiName.setText(getString(R.string.web_main_current_wlan,NetworkUtils2.getWifiSsid()));
        }
        findViewById(R.id.bt_disconnect).setOnClickListener(
                view -> {
                    // Ignores taps that follow too closely after the previous one, so repeated
                    // taps do not stack dialogs.
                    if(ClickGuard.isFastClick()){
                        return;
                    }
                    showDisconnectDialog();
                }
        );
        VivoNightModeUtils.setViewNightMode(findViewById(R.id.iv_webvivo), 0);
    }

    /**
     * The dialog is not cancelable, so it only closes through one of its two buttons; the negative
     * button just dismisses it.
     */
    private void showDisconnectDialog() {
        VirtualDialogUtils
                .create(this, VirtualDialogUtils.createBuilder(getString(R.string.web_disconnect_sure))
                        .setPositiveButton(VirtualDialogUtils.createButton(getString(R.string.web_bt_disconnect), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Disconnects first, then dismisses the dialog; finish is delayed
                                // by Delays.FINISH_DELAY on handler, and onDestroy clears that if
                                // the activity dies sooner.
                                WebController.getInstance().disconnect();
                                dialog.dismiss();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, Delays.FINISH_DELAY);
                            }
                        }))
                        .setNegativeButton(VirtualDialogUtils.createButton(getString(R.string.web_bt_thinkagain), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        }))
                        .setCancelable(false))
                .show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity_webconnect);
        handler = new Handler(Looper.getMainLooper());

        initViews();
        // The check avoids registering the same subscriber twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the background, not only after creation.
        EventBus.getDefault().post(new WebScanStartEvent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Drops a pending delayed finish from the disconnect dialog.
        handler.removeCallbacksAndMessages(null);
    }

    public void onEventMainThread(WebUploadStartEvent event) {
        LogUtils.logDebugWithTag("EasyActivity","WebUploadShowMainActivityEvent");
        // When an upload starts, this screen closes.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes directly without the superclass handling; returning false reports the key
        // as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
