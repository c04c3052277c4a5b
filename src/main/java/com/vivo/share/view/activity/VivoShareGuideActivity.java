/*
 * Shows a help and feedback page in a web view, and swaps between a loading layout, the web view
 * and a blank error view as the page loads or fails. onCreate sets the content view, then calls
 * setupBlankView and then setupWebView; the web callbacks, the retry button and the key, back and
 * result handlers all work on the same three views. The url field is built once in setupWebView
 * and reused by the retry button. onStart and onStop bracket each visible period so its length can
 * be reported.
 */
package com.vivo.share.view.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.dialog.MinelinDialogBuilder;
import com.vivo.ic.multiwebview.CommonJsBridge;
import com.vivo.ic.multiwebview.CommonWebView2;
import com.vivo.ic.multiwebview.HtmlWebViewClient;
import com.vivo.ic.multiwebview.WebCallBack2;
import com.vivo.identifier.IdentifierManager;
import com.vivo.share.R;
import app.util.VivoNightModeUtils;
import com.vivo.share.utils.ShareUtils;
import com.vivo.share.utils.DeviceUtils;
import com.vivo.share.view.dialog.DialogUtils;

import app.log.AppLog;

import java.util.HashMap;

import base.BaseActivity;

public class VivoShareGuideActivity extends BaseActivity {

    private static final String TAG = "GuideActivity";
    /**
     * Evaluated once when the activity is constructed; it picks the appCode query value used in
     * the page address.
     */
    private final boolean isPad = DeviceUtils.isTablet();

    private CommonWebView2 webView;
    private VBlankView blankView;
    private RelativeLayout loadingLayout;
    /**
     * Assigned in setupWebView and reloaded by the retry button, so a retry requests the same
     * address, including any night skin parameter.
     */
    private String url;

    /**
     * Taken from elapsedRealtime in onStart, so the duration computed in onStop is not affected by
     * changes to the wall clock.
     */
    private long startTime;

    /**
     * Runs before setupWebView, so blankView is already assigned by the time any web callback
     * reads its visibility.
     */
    private void setupBlankView() {
        blankView = findViewById(R.id.menu_switch_blank_guide);

        VBlankView.Builder blankViewBuilder = new VBlankView.Builder(blankView);
        blankViewBuilder.setText(getString(R.string.network_invalid_hint));
        blankViewBuilder.setCenterButton(getString(R.string.blank_view_retry), getString(R.string.blank_view_network_setting),
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry hides the error view and shows the loading layout, but keeps the web
                    // view hidden; onPageFinished reveals it only if no new error has put the
                    // blank view back on screen.
                    blankView.dismiss();
                    blankView.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    webView.loadUrl(url);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ROMs that satisfy isRomVersionAtMost13 get the plain AlertDialog; all others
                    // get the builder dialog from showPadWifiDialog.
                    if (DeviceUtils.isRomVersionAtMost13()) {
                        showWifiDialog();
                    } else {
                        showPadWifiDialog();
                    }
                }
            });
        blankViewBuilder.build();
    }

    private void setupWebView() {
        loadingLayout = findViewById(R.id.loading_layout);
        webView = findViewById(R.id.common_web_view);
        // The account getters return false or empty strings, the elapsed time and cookie getters
        // return null, and only getVaid supplies a real value, from IdentifierManager for this
        // activity.
        webView.setWebViewClient(new HtmlWebViewClient(webView.getContext(), webView.getBridge(), webView) {
            @Override
            public boolean isLogin() {
                return false;
            }

            @Override
            public String getToken() {
                return "";
            }

            @Override
            public String getOpenId() {
                return  "";
            }

            @Override
            public String getUserName() {
                return "";
            }

            @Override
            public String getUfsid() {
                return "";
            }

            @Override
            public String getImei() {
                return "";
            }

            @Override
            public String getVaid() {
                return IdentifierManager.getVAID(VivoShareGuideActivity.this);
            }

            @Override
            protected CommonJsBridge buildJsInterface() {
                // The share, webViewFull and login bridge calls have empty bodies, so a page that
                // calls them gets no action here.
                return new CommonJsBridge() {
                    @Override
                    public void share(String successCallName, String failCallName) {

                    }

                    @Override
                    public void webViewFull(String fullWebView, String isAllRight) {

                    }
                    @Override
                    public void login(String successCallName, String failCallName) {

                    }
                };
            }

            @Override
            public String getElapsedtime() {
                return null;
            }

            @Override
            public String getValueForCookies(HashMap<String, String> umid) {
                return null;
            }
        });

        webView.setWebCallBack(new WebCallBack2() {
            @Override
            public void onPageStarted(String url) {

            }

            @Override
            public void onPageFinished(String url) {
                // A page can still finish after onReceivedError has shown the blank view, so the
                // web view is revealed only when no error is on screen. The loading layout is
                // hidden either way.
                if (blankView.getVisibility() != View.VISIBLE) {
                    webView.setVisibility(View.VISIBLE);
                }
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedTitle(String title) {
            }

            @Override
            public void onGoBack() {

            }

            @Override
            public void onBackToLastEmptyPage() {

            }

            @Override
            public boolean shouldHandleUrl(String url) {
                return false;
            }

            @Override
            public void onProgressChanged(int newProgress) {
            }

            @Override
            public void onReceivedError(String msg) {
                // Hides both the web view and the loading layout and shows the blank view, leaving
                // its retry and settings buttons as the only way forward.
                AppLog.info(TAG,"onReceiverdError s = " + msg);
                webView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                blankView.setVisibility(View.VISIBLE);
                blankView.show();
            }

            @Override
            public boolean onVideoStart(String s) {
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        // The address is the root plus query parameters; for example, a phone in night mode
        // (getNightMode returns 1) loads the root with ?appCode=vivoshare&skin=night appended,
        // while a tablet in day mode gets only appCode=vivoshare_pad.
        String urlRoot = "https://faq.vendor.example/faqstatic/index.html";
        Uri.Builder uriBuilder = Uri.parse(urlRoot).buildUpon();
        uriBuilder.appendQueryParameter("appCode", (isPad) ? "vivoshare_pad" : "vivoshare");
        if (VivoNightModeUtils.getNightMode() == 0x1) {
            uriBuilder.appendQueryParameter("skin", "night");
        }

        Uri uri = uriBuilder.build();
        url = uri.toString();
        AppLog.debug(TAG, "mUri = " + url);
        webView.loadUrl(url);
    }

    /**
     * Both settings handlers start the system Wi-Fi settings screen by its action string and
     * ignore the dialog and button arguments they receive.
     */
    private void openWifiSettings(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
        startActivity(intent);
    }

    private void openWifiSettingsFromPadDialog(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
        startActivity(intent);
    }

    /**
     * Uses the ShareDialog theme, and its buttons are restyled by DialogUtils only when
     * isRomVersionAtLeast13 holds.
     */
    private void showWifiDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.ShareDialog)
            .setTitle(R.string.connect_wifi)
            .setMessage(R.string.open_wifi_message)
            .setPositiveButton(R.string.wifi_settings, (dialog1, which) -> openWifiSettings(dialog1, which))
            .setNegativeButton(R.string.cancel, null).create();

        dialog.create();
        if (DeviceUtils.isRomVersionAtLeast13()) {
            DialogUtils.styleAlertButtons(this, dialog);
        }
        dialog.show();
    }

    /**
     * Uses the alert-mark type of MinelinDialogBuilder and applies no extra button styling.
     */
    private void showPadWifiDialog() {
        Dialog dialog = new MinelinDialogBuilder(this, MinelinDialogBuilder.V_DIALOG_ALERT_MARK)
            .setTitle(R.string.connect_wifi)
            .setMessage(R.string.open_wifi_message)
            .setPositiveButton(R.string.wifi_settings, (dialog1, which) -> {
                openWifiSettingsFromPadDialog(dialog1, which);
            })
            .setNegativeButton(R.string.cancel, null).create();

        dialog.create();
        dialog.show();
    }



    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // For key code 542, the key-up event scrolls a visible web view back to the top and is
        // consumed, but only if the view is scrolled down; the key-down event and every other key
        // go to the superclass.
        switch (event.getKeyCode()) {
            case 542: {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (webView.getVisibility() == View.VISIBLE && webView.getScrollY() > 0) {
                        webView.smoothscrollToTop();
                        return true;
                    }
                }
                break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the web view, so results of activities started from the page
        // reach it as well as the activity.
        webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web view's own history first; the activity closes only when there
        // is no earlier page to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transmit_guide);
        setupBlankView();
        setupWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading is stopped and the client detached before destroy, so no page callback reaches
        // views of a destroyed activity; clearCache(true) also removes the cached files on disk.
        webView.stopLoading();
        webView.clearHistory();
        webView.clearCache(true);
        webView.setWebViewClient(null);
        webView.destroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The value is the time on screen in milliseconds since the last onStart; for example, a
        // start at 10000 and a stop at 25000 report "15000", together with the page's class name,
        // label and package.
        long stayTime = SystemClock.elapsedRealtime() - startTime;
        ShareUtils.reportPageDuration("com.vivo.share.view.activity.VivoShareGuideActivity", "vivo互传帮助和反馈页面", "com.vivo.share", String.valueOf(stayTime));

    }
}
