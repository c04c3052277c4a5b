/*
 * Receives a share intent and either starts the web transfer path, when the "intent_to" extra is
 * "webshare", or shows the scan panel dialog. onCreate reads the extra and calls handleIntent,
 * which validates the intent before dispatchIntent routes it. Unauthorised users go to
 * WelcomeActivity (request 1), and missing storage access goes to PermissionActivity (request
 * 170). onActivityResult resumes the flow from getIntent() on success and finishes otherwise. On
 * phones, configuration changes rebuild the panel. All delayed steps share one Handler, which
 * onDestroy clears.
 */
package com.vivo.share.view.dialog.scanner;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.torviria.core.utils.ReflectUtils;
import com.vivo.easyshare.web.share.WebAsyncService;
import com.vivo.share.R;
import com.vivo.share.App;
import com.vivo.share.utils.DeviceUtils;
import com.vivo.share.utils.IntentValidator;
import com.vivo.share.utils.SharedPrefUtils;
import com.vivo.share.view.activity.PermissionActivity;
import com.vivo.share.view.activity.WelcomeActivity;

import java.lang.reflect.Field;
import java.util.List;

import app.channel.WebController;
import app.file.ShareFileManager;
import app.log.AppLog;
import app.sharelink2.WebTransmitController;
import app.transition.ActivityTransitions;

public class ScanActivity extends AppCompatActivity {

    /**
     * The panel currently shown; each showScanPanel or showScanPanelDelayed call replaces it, and
     * onDestroy sets it back to null.
     */
    private ScanDialog scanDialog;
    /**
     * Last value of computeScreenState(): 0 when the secondary display is in use, 1 otherwise. It
     * is only updated on foldable devices.
     */
    private int lastFolderState;
    /**
     * Value of the "intent_to" extra from the latest intent. "webshare" selects the transfer path;
     * anything else, including null, selects the scan panel.
     */
    private String intentTo;

    /**
     * 大屏标识
     */
    private final boolean isTablet = DeviceUtils.isTablet();

    //上屏刷新需要的标识，手机形态
    private final boolean foldingSupported = DeviceUtils.isFoldable();
    private boolean lastMultiWindowMode = false;

    /**
     * 扫描面板构建实现handler
     */
    Handler handler = new Handler();

    /**
     * Registers the connection and download listeners, starts the web service with the incoming
     * intent, then opens the capture screen by package and action. Resolving the intent first
     * means a missing target is logged instead of raising ActivityNotFoundException.
     */
    private void startPcCapture(Intent intent) {
        AppLog.debug(TAG, "connectPC: ");
        WebTransmitController.getInstance().registerConnectionListener();
        WebTransmitController.getInstance().registerDownloadListener();
        // 启动web后台服务
        WebAsyncService.start(getApplicationContext(), intent);
        Intent captureIntent = new Intent();
        //包名
        captureIntent.setPackage("com.vivo.share");
        //Action属性（使用隐式actions要注意）
        captureIntent.setAction("com.vivo.easyshare.web.MAIN_CAPTURE_ACTIVITY_INTENT");

        captureIntent.putExtra("intent_from", 9);
        captureIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (getPackageManager().queryIntentActivities(captureIntent, 0).size() > 0) {
            startActivity(captureIntent);
        } else {
            AppLog.error(TAG, "resolve intent failed");
        }
    }


    /**
     * 延迟关闭当前页面
     */
    private void finishDelayed(int delayMillis) {
        // Posted on the shared handler, so onDestroy's removeCallbacksAndMessages cancels a
        // pending finish; every caller here passes 300 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                AppLog.info(TAG, "finish ScanActivity");
            }
        }, delayMillis);
    }

    /**
     * 屏幕差异性状态提取
     */
    private int computeScreenState() {
        // A unique id of "local:secondary" gives 0; any other id, or a reflection failure, gives
        // 1.
        return isFolderState() ? 0 : 1;
    }


    /**
     * 扫描面板显示
     */
    private void showScanPanel(ScanDialog.ScanState state) {
        if (isTablet) {
            scanDialog = new ScanDialog(this, R.style.ScanDialog_Tablet, state);
        } else {
            scanDialog = new ScanDialog(this, R.style.ScanDialog_Phone, state);
        }
        scanDialog.show();
        ReflectUtils.setNightMode(scanDialog.getWindow().getDecorView(), 0);
        AppLog.info(TAG, "show scan panel");
    }

    /**
     * 是否已连接web端
     */
    private boolean isWebShareEnabled() {
        return WebController.getInstance().isConnected();
    }

    /**
     * 屏幕状态判断（是否为副屏显示）
     */
    private boolean isFolderState() {
        // Display 0 is the default display. Its hidden mDisplayInfo field and that object's
        // uniqueId are read by reflection; if any step throws, the failure is logged and the
        // result is false.
        DisplayManager mDisplayManager = (DisplayManager) getSystemService(DISPLAY_SERVICE);
        Display display = mDisplayManager.getDisplay(0);
        try {
            Field displayInfoFiled = Display.class.getDeclaredField("mDisplayInfo");
            displayInfoFiled.setAccessible(true);

            Object displayInfoObj = displayInfoFiled.get(display);
            Class<?> clazz = Class.forName("android.view.DisplayInfo");
            Field modeField = clazz.getDeclaredField("uniqueId");
            modeField.setAccessible(true);
            String mode = (String) modeField.get(displayInfoObj);

            return "local:secondary".equals(mode);
        } catch (Exception e) {
            AppLog.debug(TAG, "isFolderState Exception:" + e.getMessage());
            return false;
        }
    }

    /**
     * 扫码面板延时加载
     */
    private void showScanPanelDelayed() {
        // Always starts with no saved state, builds the dialog at once and shows it 300 ms later.
        // The pending show is dropped if the activity is destroyed first.
        if (isTablet) {
            scanDialog = new ScanDialog(this, R.style.ScanDialog_Tablet, null);
        } else {
            scanDialog = new ScanDialog(this, R.style.ScanDialog_Phone, null);
        }
        scanDialog.create();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scanDialog.show();
                ReflectUtils.setNightMode(scanDialog.getWindow().getDecorView(), 0);
            }
        }, 300);
    }

    private void startTransmit(Intent intent) {

        // Without storage access this requests it with code 170 and returns without finishing.
        // onActivityResult calls back here on RESULT_OK while intentTo is still "webshare".
        if (!PermissionActivity.hasStorageAccess()) {
            PermissionActivity.startForResult(this, 170);
            return;
        }
        try {
            // With a web connection already up, only the service is restarted with the intent.
            // Otherwise startPcCapture also registers listeners and opens the capture screen.
            if (isWebShareEnabled()) {
                WebAsyncService.start(getApplicationContext(), intent);
                AppLog.info(TAG, "startTransmit:start connect web");
            } else {
                startPcCapture(intent);
            }
        } catch (Exception e) {
            AppLog.info(TAG, "startTransmit error, e = ", e);
        }
        finish();
    }


    /**
     * 校验intent并分发处理
     */
    private void handleIntent(Intent intentFrom) {
        if (intentFrom == null) {
            AppLog.info(TAG, "intent null,finish...");
            finishDelayed(300);
        } else if (IntentValidator.isValid(intentFrom)) {
            dispatchIntent(intentFrom);
        } else {
            finishDelayed(300);
        }
    }


    private void dispatchIntent(final Intent intent) {
        final boolean authorized = SharedPrefUtils.isAuthorized(App.getInstance());
        // Unauthorised users are sent to WelcomeActivity after 300 ms with request code 1, and the
        // rest of the dispatch resumes in onActivityResult.
        if (!authorized) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent goWelcome = new Intent(ScanActivity.this, WelcomeActivity.class);
                    goWelcome.putExtra("intent_from", 101);
                    goWelcome.putExtra(WelcomeActivity.activityFromKey, WelcomeActivity.scanActivityValue);
                    startActivityForResult(goWelcome, 1);
                    AppLog.info(TAG, "go to WelcomeActivity");
                }
            }, 300);
            return;
        }

        final boolean hasAllPermission = PermissionActivity.isAllPermissionsGranted();
        // The empty-file check only runs once all permissions are granted; without them the flow
        // continues to the transfer or panel step.
        if (hasAllPermission && !ShareFileManager.getInstance().hasShareFiles(intent)) {
            AppLog.info(TAG, "fileCount is zero,finish...");
            Resources res = App.getInstance().getResources();
            String message = res.getString(R.string.share_no_files_format, res.getString(R.string.share_feature_name));
            Toast.makeText(App.getInstance(), message, Toast.LENGTH_SHORT).show();
            finishDelayed(300);
            return;
        }
        if ("webshare".equals(intentTo)) {
            startTransmit(intent);
        } else {
            showScanPanelDelayed();
        }
        // Records the screen state the panel was shown in, so the first fold check in
        // onConfigurationChanged compares against it rather than the default 0.
        if (foldingSupported) {
            lastFolderState = computeScreenState();
        }
        return;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        AppLog.info(TAG, "onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);

        // getIntent() is current here because onNewIntent calls setIntent. Any other result,
        // including a cancel, finishes the activity after 300 ms.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if ("webshare".equals(intentTo)) {
                startTransmit(getIntent());
            } else {
                showScanPanel(null);
            }
            //返回时的上屏刷新
            if (foldingSupported) {
                lastFolderState = computeScreenState();
            }
        } else if (requestCode == 170 && resultCode == RESULT_OK && "webshare".equals(intentTo)) {
            startTransmit(getIntent());
        } else {
            finishDelayed(300);
        }
    }


    /**
     * 分屏状态或屏幕展开折叠状态变化时重建扫描面板
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);

        final boolean authorized = SharedPrefUtils.isAuthorized(App.getInstance());
        if (!authorized) {
            AppLog.error(TAG, "no author");
            return;
        }
        // Tablets never rebuild on configuration change; they are also the only devices not locked
        // to portrait in onCreate.
        if (isTablet) {
            return;
        }

        //分屏相关的上屏刷新
        boolean multiWindowMode = isInMultiWindowMode();
        // A multi-window change is handled before a fold change. For example, entering split
        // screen flips false to true, the panel is rebuilt, and the fold check is skipped for this
        // call.
        if (lastMultiWindowMode != multiWindowMode) {
            lastMultiWindowMode = multiWindowMode;
            // The current panel's exitWithState() result is carried into the new panel; with no
            // panel yet, the new one starts from null.
            showScanPanel(scanDialog != null ? scanDialog.exitWithState() : null);
            return;
        }

        if (!foldingSupported) {
            return;
        }

        //屏幕展开折叠上屏刷新
        int newFolderState = computeScreenState();
        // A change between the two screen states, for example 0 to 1 when the secondary display
        // stops being reported, rebuilds the panel with its saved state.
        if (newFolderState != lastFolderState) {
            lastFolderState = newFolderState;
            showScanPanel(scanDialog != null ? scanDialog.exitWithState() : null);
            return;
        }
    }

    private static final String TAG = "ScanActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        final Intent intent = getIntent();

        // A failure reading extras is only logged, leaving intentTo unset, and the intent is still
        // handled.
        try {
            intentTo = intent.getStringExtra("intent_to");
        } catch (Exception e) {
            AppLog.error(TAG, "get intent data error", e);
        }

        handleIntent(intent);
    }


    @Override
    protected void onDestroy() {
        // Drops every pending runnable, whether a delayed finish, a delayed panel show or the
        // WelcomeActivity launch, so none runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null);

        if (scanDialog != null && scanDialog.isShowing()) {
            scanDialog.dismiss();
            AppLog.info(TAG, "scanActivity destory, dimiss scanDialog");
        }
        scanDialog = null;

        AppLog.info(TAG, "scanActivity destory");
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent);
        try {
            intentTo = intent.getStringExtra("intent_to");
        } catch (Exception e) {
            AppLog.error(TAG, "get intent data error", e);
        }

        // A "webshare" intent ends any showing panel and goes through full validation again. Any
        // other intent is passed to the existing panel and is ignored when there is none.
        if ("webshare".equals(intentTo)) {
            if (scanDialog != null && scanDialog.isShowing()) {
                scanDialog.exitWithState();
            }
            handleIntent(intent);
        } else {
            if (scanDialog != null) {
                scanDialog.updateIntent(intent);
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Inspects the top activity of the most recent task. If it belongs to another package
            // and is not the location settings screen, a panel still showing is dismissed; any
            // exception is logged and the panel is left as is.
            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(1);
            if (list != null && list.size() > 0) {
                ComponentName cn = list.get(0).topActivity;
                if (!"com.vivo.share".equals(cn.getPackageName()) && !"com.android.settings.Settings$LocationSettingsActivity".equals(cn.getClassName())) {
                    if (scanDialog != null && scanDialog.isShowing()) {
                        scanDialog.dismiss();
                        AppLog.info(TAG, "already leave ScanActivity, dialog is still showing ,dismiss it: " + cn.getClassName());
                    }
                }
            }
        } catch (Exception e) {
            AppLog.error(TAG, "getRunningTasks error", e);
        }

    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        // Activity.startActivity(Intent) delegates to this overload, so launches such as the
        // capture screen get the open transition. startActivityForResult does not pass through
        // here.
        super.startActivity(intent, options);
        ActivityTransitions.applyOpenTransition(this);
    }
}
