/*
 * Shows either the user agreement or the privacy policy, read from a bundled HTML asset, in a
 * WebView under a custom toolbar. The two static starters put the document type in the intent.
 * onCreate runs initViews, which reads that type and then calls setupWebView, so the toolbar
 * exists before the WebView padding is measured from it. The scroll listener stores mScrollY,
 * which restoreScroll animates back to zero on a title click or key 542. onStart and onStop time
 * how long the page is visible and report that duration.
 */
package com.vivo.share.view.activity;

import blur.WebViewScrollBlur;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.torviria.core.utils.BlurUtils;
import com.vivo.ic.rebound.widget.ReboundLayout;
import com.vivo.share.R;
import com.vivo.share.utils.AssetFileUtils;
import com.vivo.share.utils.BroadcastUtils;
import com.vivo.share.utils.DeviceUtils;
import com.vivo.share.utils.HtmlUtils;
import com.vivo.share.utils.ShareUtils;
import com.vivo.share.utils.ThemeIconColorUtils;
import com.vivo.share.view.custom_view.EsToolbar;

import app.log.AppLog;
import app.util.VivoNightModeUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import base.BaseActivity;

public class PrivacyActivity extends BaseActivity {
    /**
     * Only this action is registered for, and its "reason" extra is compared against the two
     * values below to tell a home or recents press apart from other dialog dismissals.
     */
    private final String ACTION_CLOSE_SYSTEM_DIALOGS = "android.intent.action.CLOSE_SYSTEM_DIALOGS";
    private static final String TAG = "SettingsPrivacyDirectoryActivity";
    private static final String KEY_PRIVACY_TYPE = "key_privacy_type";
    private EsToolbar mToolbar;
    private BroadcastReceiver mReceiver;
    private WebView mWebView;
    RelativeLayout mRootLayout;
    private final String SYSTEM_REASON = "reason";
    private final String SYSTEM_HOME_KEY = "homekey";
    private final String SYSTEM_RECENT_APPS = "recentapps";
    /**
     * Last vertical WebView offset seen by the scroll listener; restoreScroll animates from this
     * value to 0.
     */
    private int mScrollY = 0;
    private ValueAnimator mAnimator;
    private String mPrivacyType;
    private long mStartTime;

    public PrivacyActivity() {
    }

    /**
     * Builds the theme color as six uppercase hex digits without alpha for use in CSS; for example
     * 0xFF0000FF is masked to 0xFF, giving "FF", which the loop pads to "0000FF".
     */
    private String getHexThemeColor() {
        int colorId = ThemeIconColorUtils.getButtonFillColor(this);
        String color = Integer.toHexString(colorId & 0x00ffffff).toUpperCase();
        while (color.length() < 6) {
            color = "0" + color;
        }
        return color;
    }

    /**
     * The document type must be read before setupWebView, which picks the asset from it; mToolbar
     * must also be assigned before it, since the rebound padding uses the toolbar height.
     */
    private void initViews() {
        setContentView(R.layout.activity_privacy_layout);
        mRootLayout = findViewById(R.id.rl_settings_privacy_text_all);
        if (DeviceUtils.isRomVersionAtLeast15()) {
            mRootLayout.setBackgroundColor(getColor(R.color.app_common_bg_color));
        }

        Intent intent = getIntent();
        mPrivacyType = intent.getStringExtra(KEY_PRIVACY_TYPE);

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.applyToolbarStyle();
        mToolbar.setNavigationIcon(3859);
        mToolbar.setNavigationOnClickListener(this::onNavigationClick);
        mToolbar.setOnTitleClickListener(this::onTitleClick);
        mToolbar.setHoverEffectEnable(true);

        setupWebView();
    }

    private void onNavigationClick(View view) {
        finish();
    }

    /**
     * Tapping the title only scrolls back when the page is not already at the top.
     */
    private void onTitleClick(View view) {
        if (mScrollY > 0) {
            restoreScroll();
        }
    }

    /**
     * Registered only when the page was opened from the welcome screen (see onCreate), so that
     * pressing home or recents there closes this page instead of leaving it in the background.
     */
    private void registerHomeKeyReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }

                final String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                if (!action.equals(ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    return;
                }
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.isEmpty(reason)) {
                    return;
                }
                if (SYSTEM_HOME_KEY.equals(reason) || SYSTEM_RECENT_APPS.equals(reason)) {
                    AppLog.info(TAG, "back to home or recent apps");
                    finish();
                }
            }
        };
        BroadcastUtils.registerReceiver(this, mReceiver, new IntentFilter(ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * The animator is built once and reused; setIntValues refreshes the start point from the
     * current mScrollY on each call. A call made while it is still running is ignored, so repeated
     * taps don't restart the 500 ms animation.
     */
    private void restoreScroll() {
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofInt(mScrollY, 0);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int y = (int) valueAnimator.getAnimatedValue();
                    mWebView.scrollTo(0, y);
                }
            });
            mAnimator.setDuration(500);
        }
        if (mAnimator.isRunning()) {
            return;
        }
        mAnimator.setIntValues(mScrollY, 0);
        mAnimator.start();
    }

    /**
     * The new-task flag is added only for non-Activity contexts. The "activity_from" extra is what
     * makes onCreate register the home-key receiver.
     */
    public static void startPrivacyPolicy(Context context) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra("key_privacy_type", "privacy_policy");
        if (!(context instanceof Activity)) {
            intent.addFlags(268435456);
        }

        if (context instanceof WelcomeActivity) {
            intent.putExtra("activity_from", "welcome_activity");
        }
        context.startActivity(intent);
    }

    public static void startUserAgreement(Context context) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra("key_privacy_type", "user_agreement");
        if (!(context instanceof Activity)) {
            intent.addFlags(268435456);
        }

        if (context instanceof WelcomeActivity) {
            intent.putExtra("activity_from", "welcome_activity");
        }
        context.startActivity(intent);
    }

    /**
     * Exceptions from unregistering are swallowed, so onDestroy finishes its teardown even if this
     * throws.
     */
    private void unregisterHomeKeyReceiver() {
        if (null != mReceiver) {
            try {
                unregisterReceiver(mReceiver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onTaskBarHeightChanged(int height) {
        super.onTaskBarHeightChanged(height);
        AppLog.info(TAG, "Task bar height : " + height);
        // mRootLayout is only assigned in initViews, so a callback before that is just logged.
        if (null != mRootLayout) {
            mRootLayout.setPadding(0, 0, 0, height);
        }
    }

    public void setupWebView() {
        mWebView = findViewById(R.id.webView);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // File access is turned off because the page is loaded as a string, not from a file URL.
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        ReboundLayout reboundLayout = findViewById(R.id.rebound_layout);
        reboundLayout.setReboundMode(3);
        // Padding and children are left unclipped only when blur is supported, so content can
        // scroll under the blurred toolbar.
        reboundLayout.setClipToPadding(!BlurUtils.isSupportBlur(getApplicationContext()));
        reboundLayout.setClipChildren(!BlurUtils.isSupportBlur(getApplicationContext()));
        reboundLayout.setPadding(0, mToolbar.getVToolbarMeasureHeight(), 0, 0);
        reboundLayout.setReboundView(mWebView);

        // Any type other than "user_agreement", including a missing extra, falls back to the
        // privacy policy.
        String filePath = "user_agreement".equalsIgnoreCase(mPrivacyType) ? "service.html" : "privacy.html";
        String path = AssetFileUtils.getLocalizedAssetPath(this, filePath);
        String text = AssetFileUtils.readAssetFileString(this, path + "/" + filePath);
        // Give every external link the theme color
        Pattern pattern = Pattern.compile("href=\"http.*?\"");
        Matcher match = pattern.matcher(text);
        String colorString = getHexThemeColor();
        StringBuffer stringBuffer = new StringBuffer();
        while (match.find()) {
            match.appendReplacement(stringBuffer, match.group() + " style=\"color:#" + colorString + "\"");
        }
        match.appendTail(stringBuffer);
        text = stringBuffer.toString();
        String innerHtml;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && VivoNightModeUtils.isNightMode()) {
            mWebView.getSettings().setForceDark(WebSettings.FORCE_DARK_ON);
        }
        // On API 29 to 32 only a literal "<body>" tag without attributes gets the word-wrap style;
        // all other levels pass the text through HtmlUtils.formatHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            innerHtml = text.replace("<body>", "<body style=\"word-wrap:break-word;\">");
        } else {
            innerHtml = HtmlUtils.formatHtml(text);
        }
        // A null base URL means the HTML has no origin to resolve relative resources against.
        mWebView.loadDataWithBaseURL(null, innerHtml, "text/html", "utf-8", null);
        mWebView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            // A single blur helper is created per listener and reused on every scroll event.
            WebViewScrollBlur scrollBlur = new WebViewScrollBlur();

            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (null != mToolbar) {
                    mToolbar.setTitleDividerVisibility(scrollY > 0);
                }
                mToolbar.bindWebView(mWebView, mToolbar, null, scrollBlur);
                // Recorded for restoreScroll and for onTitleClick's at-top check.
                PrivacyActivity.this.mScrollY = scrollY;
            }
        });

        if (DeviceUtils.isTablet()) {
            // On tablets every link is handed to an external viewer. Returning true keeps the
            // WebView on the document even when no app can open the link.
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.e(TAG, "" + "url loading error ");
                    }
                    return true;
                }
            });
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key release is handled, so one press triggers one scroll back.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            // Key code 542 scrolls the page back to the top
            if (event.getKeyCode() == 542) {
                restoreScroll();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        prepareBeforeCreate();
        super.onCreate(savedInstanceState);
        initViews();
        initAfterContentView();

        // A failure while reading the intent is logged and the page still shows; only the receiver
        // registration is skipped.
        try {
            Intent intent = getIntent();
            String activityFromData = intent.getStringExtra("activity_from");
            if ("welcome_activity".equals(activityFromData)) {
                registerHomeKeyReceiver();
            }
        } catch (Exception e) {
            AppLog.error(TAG, "get intent data error", e);
        }
    }

    @Override
    protected void onDestroy() {
        // A running animator is cancelled before the WebView is destroyed, because its update
        // listener calls scrollTo on mWebView.
        if (null != mAnimator && mAnimator.isRunning()) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (null != mWebView) {
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
        unregisterHomeKeyReceiver();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start mark for the duration that onStop reports.
        mStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onStop() {
        super.onStop();
        String descInfo;
        // The description label follows the same type check as the asset choice in setupWebView.
        if ("user_agreement".equalsIgnoreCase(mPrivacyType)) {
            descInfo = "Acme互传用户服务协议页面";
        } else {
            descInfo = "Acme互传隐私政策页面";
        }
        // The duration is sent in milliseconds as a string; a start at 10000 and a stop at 25000
        // reports "15000".
        ShareUtils.reportPageDuration("com.vivo.share.view.activity.PrivacyActivity", descInfo, "com.vivo.share", String.valueOf(SystemClock.elapsedRealtime() - mStartTime));
    }
}
