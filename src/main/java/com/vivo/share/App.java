/*
 * Sets up the process-wide runtime and turns Bluetooth discovery reports and NFC touches into
 * connections to the share service. onCreate stores the singleton and builds the main Handler,
 * thread pool, HTTP client and Volley queue. In the package's main process only, it also registers
 * ConnectBase callbacks. Those callbacks choose connectMode, may ask the user to switch on
 * Bluetooth or Wi‑Fi, and then bind the share service. ShareServiceConnection reads connectMode
 * either to open sharing or to run connectByNfc on the executor. Touch data is kept in
 * nfcTouchedInfoList, nfcTouchedInfo and connectState so that later steps and retryNfcConnect can
 * reuse it.
 */
package com.vivo.share;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.PermissionChecker;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.Volley;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.BlurUtils;
import com.vivo.connbase.nfc.NfcTouchedInfo;
import com.vivo.connect.ConnectBase;
import com.vivo.connect.ConnectState;
import com.vivo.connect.discovery.ScanInfo;
import com.vivo.connect.tasks.OnSuccessListener;
import com.vivo.security.SecurityInit;
import com.vivo.share.service.IVivoShareServiceBinder;
import com.vivo.share.utils.AvatarUtils;
import com.vivo.share.utils.BroadcastUtils;
import com.vivo.share.utils.ContextUtils;
import com.vivo.share.utils.DeviceUtils;
import com.vivo.share.utils.DeviceUtilsHelper;
import com.vivo.share.utils.MultiUserUtils;
import com.vivo.share.utils.NfcConnectionHelper;
import com.vivo.share.utils.NfcTouchedInfoUtils;
import com.vivo.share.utils.PhoneUtils;
import com.vivo.share.utils.SharedPrefUtils;
import com.vivo.share.utils.SslContextFactory;
import com.vivo.share.utils.TraceUtils;
import com.vivo.share.utils.UserImprovePlanUtils;
import com.vivo.share.view.activity.PermissionActivity;
import com.vivo.share.view.activity.WelcomeActivity;
import com.vivo.share.view.dialog.NfcDialogs;

import app.util.AppLabelUtil;
import app.util.DeviceInfo;
import app.log.AppLog;
import analytics.AnalyticsManager;
import lanlera.VivoShareManager;
import connectbase.ConnectBaseHelper;
import app.share.state.ShareStateManager;
import app.sharelink2.DeviceManager;
import app.sharelink2.ShareLinkManager;
import app.transition.ActivityTransitions;
import uistyle.DialogStyleConfig;
import app.upgrade.VersionUpgradeManager;
import app.webshare.ShareApi;
import notify.ProgressNotifier;
import ipc.VivoShareServiceExt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class App extends Application {
    /**
     * Built in onCreate and null before then. It runs background work: the vaid hash, building the
     * HTTP client, and the remote calls made after a bind.
     */
    private ExecutorService executor;
    private Handler mainHandler;
    private RequestQueue requestQueue;
    private OkHttpClient httpClient;
    private NfcTouchedInfo nfcTouchedInfo;
    private List<NfcTouchedInfo> nfcTouchedInfoList;
    /**
     * Holds the Arrays.toString form of the account service's customized data from the last scan
     * report, so that a report repeating the same data does not open sharing again.
     */
    String lastCustomizedData = null;
    private static final String TAG = "App";
    /**
     * Holds the state saved by a touch that arrived before authorization. retryNfcConnect reads it
     * back. handleNfcTouched does not write it.
     */
    private int connectState;
    private VivoShareServiceExt vivoShareService;
    /**
     * Each bind replaces this field, and every unbind call passes it, so unbinding always targets
     * the newest connection.
     */
    private ShareServiceConnection serviceConnection;
    private String cachedProcessName = null;

    /**
     * Set once by initNfcEnabled in onCreate. While it is false, onNfcTouched only logs and drops
     * the touch.
     */
    private boolean nfcEnabled = false;

    /**
     * Re-initializes the share manager on each USER_SWITCHED broadcast. It is registered near the
     * end of onCreate, in the main process only.
     */
    private BroadcastReceiver userSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.info(TAG, "User switch, re-init AppShare");
            VivoShareManager.getInstance().init(App.this);
        }
    };

    /**
     * Holds the singleton assigned in onCreate. Until that assignment runs, getInstance and
     * getAppContext return null.
     */
    public static class InstanceHolder {
        static App instance;
    }

    public static App getInstance() {
        return InstanceHolder.instance;
    }

    public static Context getAppContext() {
        return getInstance();
    }

    /**
     * True only when the ShareStateManager state equals 200.
     */
    public boolean isShareOpen() {
        return ShareStateManager.getInstance().getState() == 200;
    }

    /**
     * Fallback lookup that scans the running process list for the entry whose pid matches this
     * process. It returns null when the service or list is missing or no entry matches.
     */
    private String getCurrentProcessNameByActivityManager() {
        ActivityManager am = (ActivityManager) getSystemService( Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            final int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    String name = process.processName;
                    AppLog.info(TAG, "getCurrentProcessNameByActivityManager: "+ name );
                    return name;
                }
            }
        }
        return null;
    }

    // 通过读文件 /proc/pid/cmdline 读取
    private String getCurrentProcessNameByCmdline() {
        String processName = null;

        final int pid = Process.myPid();
        String processFileName = "/proc/"+pid+"/cmdline";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(new File(processFileName)));
            processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // trim also removes NUL characters, because they sort below space, and cmdline can
                // hold them after the name.
                processName = processName.trim() ;
            }
            AppLog.info(TAG, "getCurrentProcessNameByReadCmdlineFile: " + processName);
        } catch (Exception e) {
            AppLog.error(TAG, "Open FileReader occurs an exception", e);
            // Any failure to open or read returns null, which makes getCurrentProcessName fall
            // back to the ActivityManager scan.
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    AppLog.error(TAG, "Close BufferedReader occurs an exception", e);
                }
            }
        }
        return processName;
    }

    public Executor getExecutor() {
        return executor;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * Returns 0 when the package lookup throws NameNotFoundException.
     */
    public int getVersionCode() {
        PackageManager packageManager = getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.error(TAG, "getVersionCode NameNotFoundException:", e);
        }
        return versionCode;
    }

    /**
     * Returns an empty string when the package lookup throws NameNotFoundException.
     */
    public String getVersionName() {
        PackageManager packageManager = getPackageManager();
        String versionName = "";
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.error(TAG, "getVersionCode NameNotFoundException:", e);
        }
        return versionName;
    }

    /**
     * Setup that needs the user's authorization; onCreate calls it only when SharedPrefUtils
     * reports the user authorized. Analytics tracking follows the user improve plan switch. The
     * vaid hash is computed on the executor only while no stored substring exists, so once one is
     * stored, later starts skip that work.
     */
    public void initShareRuntime() {
        AvatarUtils.initAccountSdk(this);
        AnalyticsManager.getInstance().init(this);
        boolean isUserImprovePlanOn = UserImprovePlanUtils.isUserImprovePlanOn();
        AnalyticsManager.getInstance().setTrackerEnabled(isUserImprovePlanOn);
        VersionUpgradeManager.initialize();
        if(SharedPrefUtils.getVaidMd5Substring(this) == null){
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    PhoneUtils.initVaidMd5(App.this);
                }
            });
        }
    }

    public boolean isRtl(){
        // Layout direction is available from API 17; older versions always report left-to-right
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getResources().getConfiguration().getLayoutDirection()
                    == View.LAYOUT_DIRECTION_RTL) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public void logFlavorInfo() {
        AppLog.info(TAG, "flavor = domesticPhoneFosVivoNoAppshareSystem name = " + getVersionName() + " code = " + getVersionCode());
    }

    public void releaseShare() {
        AnalyticsManager.getInstance().manualReport();
    }

    private void initLog() {
        AppLog.setTagPrefix("Share-");
        AppLog.setLevel(DeviceInfo.jaldavanLogEnabled ? 0 : 4);

    }

    private void initUi() {
        DialogStyleConfig.init(R.attr.vivo_messageboxstyle, R.string.dialog_neg_text, R.drawable.minelin_alert_dialog_btn_default_dark_material, DeviceUtils.isRomVersionAtLeast15() ? R.drawable.minelin_btn_default_bg_black_alpha_small_14 : R.drawable.minelin_btn_default_bg_black_alpha_small_13);
    }

    /**
     * 判断系统是否支持NFC功能
     */
    private void initNfcEnabled() {
        // Tablets always count as NFC-capable. Phones need PhoneUtils.getSupportMdc to return
        // exactly "1", so null, empty or any other value disables touches.
        if (DeviceUtils.isTablet()) {
            nfcEnabled = true;
        } else {
            String support = PhoneUtils.getSupportMdc();
            if (!TextUtils.isEmpty(support) && support.equals("1")) {
                nfcEnabled = true;
            } else {
                nfcEnabled = false;
            }
        }
    }

    /**
     * NEW_TASK is needed because the intent starts from the Application context, which has no task
     * of its own. The extra 10001 is passed under WelcomeActivity.nfcKey. Any exception is logged
     * and swallowed.
     */
    public void openWelcomeActivity() {
        try {
            Intent intent = new Intent("com.vivo.share.action.WELCOME");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(WelcomeActivity.nfcKey, 10001);
            BroadcastUtils.startActivitySafely(App.this, intent);
        } catch (Exception e) {
            AppLog.error(TAG, "Open activity error.");
        }
    }

    /**
     * Decides this device's role from the touch list. If the local entry has paths and the remote
     * entry has none, the device is the sender on any device type. If both have paths, it is the
     * sender on a phone and not the sender on a tablet. If the local entry has no paths, it is
     * never the sender.
     */
    private boolean isNfcSender(List<NfcTouchedInfo> nfcTouchedInfos) {
        boolean hasTransferPath = NfcTouchedInfoUtils.hasTransferPaths(NfcTouchedInfoUtils.getThisDeviceNfcInfo(nfcTouchedInfos));
        boolean nativeSenderOthersReceiver = hasTransferPath && !NfcTouchedInfoUtils.hasTransferPaths(NfcTouchedInfoUtils.getRemoteDeviceNfcInfo(nfcTouchedInfos));
        boolean isSender = nativeSenderOthersReceiver || (hasTransferPath && !DeviceUtils.isTablet());
        AppLog.info(TAG, "nfcConnect isSender = " + isSender);
        return isSender;
    }

    /**
     * Shared gate for first touches, repeated touches and retries, checked in this order. Missing
     * storage permission opens PermissionActivity with code 102 and stops. States 500 and 300 are
     * dropped. A list with no transfer paths anywhere stops. A link already connecting is refused
     * with a toast.
     */
    private void handleNfcTouched(List<NfcTouchedInfo> nfcTouchedInfos, @ConnectState int connectState) {
        if (!PermissionActivity.isStoragePermissionGranted()) {
            PermissionActivity.start(getApplicationContext(), 102);
            return;
        }
        if (isNfcStateIgnored(connectState)) {
            return;
        }
        if (!checkTransferPaths(nfcTouchedInfos)) {
            AppLog.info(TAG, "onNfcTouched() empty paths");
            return;
        }
        // Stored before the connecting check, so a refused touch still replaces the list that
        // isNfcSender and connectByNfc read later.
        nfcTouchedInfoList = nfcTouchedInfos;

        // nfcTouchedInfo always takes the remote entry of this touch, and connectByNfc later reads
        // that value.
        nfcTouchedInfo = NfcTouchedInfoUtils.getRemoteDeviceNfcInfo(nfcTouchedInfos);
        AppLog.debug(TAG, "NfcTouched isFileTransmiting() = " + ShareLinkManager.getInstance().isConnecting());
        if (ShareLinkManager.getInstance().isConnecting()) {
            Toast.makeText(getApplicationContext(), R.string.tips_fail_to_share_now, Toast.LENGTH_LONG).show();
            return;
        }
        // Set only after every check passes. onServiceConnected reads it to take the NFC branch.
        connectMode = ConnectMode.NFC;
        // For example, state 600 with Wi‑Fi off gives 3, so the dialog asks for both radios. Any
        // other state with Wi‑Fi on gives 0, which binds at once.
        int type = getNfcConnectType(connectState);
        AppLog.debug(TAG, "isNfcTouched type: " + type);
        if (type == 0) {
            bindVivoShareService();
        } else {
            // On the positive button, type 2 enables Wi‑Fi and binds once WIFI_STATE_ENABLED
            // arrives. Type 1 only turns Bluetooth on. Type 3 turns Bluetooth on and requests
            // Wi‑Fi without waiting, so neither type 1 nor type 3 binds from here. On the negative
            // button, false goes to the Bluetooth switch for types 1 and 3, and type 2 does
            // nothing.
            NfcDialogs.showNfcToOpenDialog(type, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            switch (type) {
                                case 2:
                                    enableWifi(true);
                                    break;
                                case 1:
                                    setBluetoothEnabled(true);
                                    break;
                                case 3:
                                    setBluetoothEnabled(true);
                                    enableWifi(false);
                                    break;
                            }
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            if (type == 1){
                                setBluetoothEnabled(false);
                            }else if (type == 3){
                                setBluetoothEnabled(false);
                            }
                            break;
                    }
                }
            });
        }
    }

    private boolean isWifiEnabled() {
        // Looks up the service through the singleton, so it relies on onCreate having assigned it.
        WifiManager wifiMgr = (WifiManager) App.getInstance().getSystemService(Context.WIFI_SERVICE);
        return wifiMgr.isWifiEnabled();
    }

    private void setBluetoothEnabled(boolean enable){
        // Switches Bluetooth through ConnectBase's scene sync object rather than through the
        // platform adapter.
        ConnectBase.getScenceSync(getApplicationContext()).localBtOn(enable);
    }

    /**
     * Does nothing if Wi‑Fi is already on or the service is not a WifiManager. When waiting is
     * requested, the receiver is registered before the enable request so the ENABLED broadcast
     * cannot be missed.
     */
    private void enableWifi(boolean needWaitWifiStatus) {
        Object service = getSystemService(Context.WIFI_SERVICE);
        if (service instanceof WifiManager) {
            WifiManager wifi = (WifiManager) service;
            if (!wifi.isWifiEnabled()) {
                if (needWaitWifiStatus) {
                    registerWifiStateReceiver();
                }
                wifi.setWifiEnabled(true);
            }
        }
    }

    /**
     * One-shot receiver: on the first WIFI_STATE_ENABLED broadcast it unregisters itself and binds
     * the share service. Other states, such as ENABLING, leave it registered.
     */
    private void registerWifiStateReceiver() {
        BroadcastUtils.registerReceiver(App.this, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                if (state == WifiManager.WIFI_STATE_ENABLED) {
                    unregisterReceiver(this);
                    bindVivoShareService();
                }
            }
        }, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));

    }

    /**
     * States 500 and 300 drop the touch without any message; every other state continues.
     */
    private boolean isNfcStateIgnored(@ConnectState int connectState) {
        if (connectState == 500) {
            return true;
        } else if (connectState == 300) {
            return true;
        }
        return false;
    }

    /**
     * Starts the service only when hasBluetoothPermission passes; otherwise nothing starts and
     * nothing is reported.
     */
    private void startShareService() {
        if (hasBluetoothPermission()) {
            Intent intent = new Intent();
            intent.setAction("com.vivo.share.action.VIVO_SHARE_SERVICE");
            intent.setPackage(getPackageName());
            startService(intent);
        }
    }

    /**
     * Each call creates a fresh connection object and overwrites serviceConnection, which later
     * unbinds use. If bindService throws, the ShareLinkManager connecting flag is cleared so that
     * later touches are not refused as busy.
     */
    private void bindVivoShareService() {
        AppLog.debug(TAG, "startVivoShare() called");
        serviceConnection = new ShareServiceConnection();
        Intent service = new Intent("com.vivo.share.action.VIVO_SHARE_SERVICE");
        service.setPackage(getPackageName());
        try {
            bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            ShareLinkManager.getInstance().setConnecting(false);
        }
    }

    /**
     * Returns false for a null or empty list. Otherwise it logs every entry and returns true at
     * the first entry, local or remote, that has transfer paths.
     */
    private boolean checkTransferPaths(List<NfcTouchedInfo> nfcTouchedInfoList) {
        if (nfcTouchedInfoList == null || nfcTouchedInfoList.isEmpty()) {
            AppLog.warn(TAG, "checkTransferPaths nfcTouchedInfoList is invalid");
            return false;
        }
        for (NfcTouchedInfo nfcTouchedInfo : nfcTouchedInfoList) {
            AppLog.info(TAG, "nfcTouchedInfo = " + nfcTouchedInfo);
        }
        for (NfcTouchedInfo info : nfcTouchedInfoList) {
            if (NfcTouchedInfoUtils.hasTransferPaths(info)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Chosen just before each bind and read in onServiceConnected. It is never reset after use, so
     * it keeps the last route taken.
     */
    private int connectMode = ConnectMode.NONE;

    private static class ConnectMode {
        static final int NONE = 0;
        static final int BLUETOOTH = 1;
        static final int NFC = 2;
    }

    /**
     * Registers the discovery and touch callbacks. onCreate calls it only in the main process and
     * catches any Throwable, so a failure here is logged instead of ending startup.
     */
    private void initConnectBase() {
        AppLog.info(TAG, "initConnectBase " + getPackageName());
        ConnectBaseHelper.getInstance(getApplicationContext()).registerCallback(new ConnectBaseHelper.CallbackTouch() {
            @Override
            public void onServiceFound(ScanInfo info) {
                super.onServiceFound(info);
                try {
                    // Only reports from the account service can open sharing automatically.
                    if ("com.vivo.share.ACCOUNT_SERVICE".equals(info.getServiceId())) {
                        boolean isSameOpenId = info.isSameOpenId();
                        boolean isAllPermissionsGranted = PermissionActivity.isAllPermissionsGranted();
                        boolean isAuthorized = SharedPrefUtils.isAuthorized(App.getInstance());
                        String customizeInfo = Arrays.toString(info.getCustomizedData());
                        // The stored value is replaced on every report from this service, whether
                        // or not the other checks pass. The first report always counts as updated,
                        // because lastCustomizedData starts as null.
                        boolean isCustomizeInfoUpdated = !customizeInfo.equals(lastCustomizedData);
                        lastCustomizedData = customizeInfo;
                        // All five must hold: same openId, all permissions granted, authorized,
                        // changed data, and running as the current user's process.
                        if (isSameOpenId && isAllPermissionsGranted && isAuthorized && isCustomizeInfoUpdated && MultiUserUtils.isCurrentUserProcess()) {
                            connectMode = ConnectMode.BLUETOOTH;
                            bindVivoShareService();
                        }
                    }
                } catch (Exception e) {
                    AppLog.error(TAG, "openVivoShare 109 failed!", e);
                }
            }

            @Override
            public void onNfcTouched(final List<NfcTouchedInfo> nfcTouchedInfos, final @ConnectState int connectState) {
                // Touches are dropped when initNfcEnabled found no support.
                if(!nfcEnabled){
                    AppLog.info(TAG, "unsupport onNfcTouched");
                }else {
                    AnalyticsManager.getInstance().writeEvent("81|10001");
                    AppLog.debug(TAG, "onNfcTouched() called with: touchedInfos connectState = "
                            + connectState);
                    TraceUtils.beginSection("onNfcTouched-onConnectionInitiated");
                    // Only the list and state are saved here; nfcTouchedInfo and connectMode keep
                    // their old values until handleNfcTouched runs on a retry.
                    if (!SharedPrefUtils.isAuthorized(App.getInstance())) {
                        // 未授权时先保存触碰信息，打开欢迎页
                        nfcTouchedInfoList = nfcTouchedInfos;
                        App.this.connectState = connectState;
                        openWelcomeActivity();
                        return;
                    }

                    DeviceManager.getInstance().refreshDeviceName();
                    // checkConnectable answers through the listener. False shows the
                    // not-connectable notice; true runs the shared handleNfcTouched gate.
                    NfcConnectionHelper.checkConnectable(App.getInstance(), new OnSuccessListener<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            if(!aBoolean) {
                                NfcConnectionHelper.showNotConnectable(getApplicationContext());
                            } else {
                                handleNfcTouched(nfcTouchedInfos,connectState);
                            }
                        }
                    });
                }
            }

            @Override
            public void onNfcTouchedAgain(final List<NfcTouchedInfo> nfcTouchedInfos, final int connectState) {
                super.onNfcTouchedAgain(nfcTouchedInfos, connectState);
                NfcConnectionHelper.checkConnectable(App.getInstance(), new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if(!aBoolean) {
                            NfcConnectionHelper.showNotConnectable(getApplicationContext());
                        } else {
                            handleNfcTouched(nfcTouchedInfos,connectState);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        ShareApi.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // These first four calls run before the singleton is assigned, so code they reach that
        // calls getInstance gets null.
        initUi();
        BroadcastUtils.init();
        VivoShareManager.getInstance().attachApplication(this);
        BlurUtils.setBlurEnabled(true);
        final long startTime = SystemClock.uptimeMillis();
        InstanceHolder.instance = this;
        initLog();
        mainHandler = new Handler(getMainLooper());
        // With core size 0 and a SynchronousQueue, tasks are never queued. Each task goes to an
        // idle thread or to a new one, up to 10 threads, and idle threads end after 15 seconds. A
        // submit while all 10 are busy is rejected by the default policy.
        executor = new ThreadPoolExecutor(0, 10, 15L,
                TimeUnit.SECONDS, new SynchronousQueue());

        String processName = null;
        // Application.getProcessName exists from API 28. Older versions try /proc cmdline first,
        // then the ActivityManager list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        } else {
            processName = getCurrentProcessName();
        }
        AppLog.info(TAG, "App.onCreate() processName = " + processName
                + ", packageName = " + getPackageName());

        initNfcEnabled();
        logFlavorInfo();
        // Both search processes return before the share service is started. Any other secondary
        // process starts the service at the next step but stops before the main-process setup.
        if (TextUtils.equals("com.android.vivoshare.search", processName)) {
            return;
        }

        if (TextUtils.equals("com.android.settings:search", processName)) {
            return;
        }

        startShareService();
        // Everything below runs only in the main process, whose name equals the package name.
        if (!getPackageName().equals(processName)) {
            return;
        }
        try {
            // Throwable is caught so that a failing security init still lets the rest of onCreate
            // run.
            SecurityInit.initialize(this);
        } catch (Throwable e) {
            AppLog.error(TAG, "SecurityInit Exception trace:", e);
        }

        try {
            initConnectBase();
        } catch (Throwable e) {
            AppLog.error(TAG, "initConnectBase Exception trace:", e);
        }

        // Unauthorized users do not get initShareRuntime from onCreate.
        if (SharedPrefUtils.isAuthorized(this)) {
            initShareRuntime();
        }

        // The HTTP client is built off the main thread. getHttpClient returns null until this task
        // assigns it, and both sides lock on the App instance.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                synchronized (App.this) {
                    httpClient = SslContextFactory.createHttpClient(30L, 10L, 10L, true);
                }
                AppLog.info(TAG, "init SSLContextFactoryUtil, " +
                        "and getOkHttpsOrHttpClient. consumer time = " + (System.currentTimeMillis() - startTime));
            }
        });

        // The queue is started and then given a request that clears the disk cache under
        // cacheDir/volley, so responses cached by earlier runs are dropped.
        requestQueue = Volley.newRequestQueue(this);
        File cacheDir = new File(getCacheDir(),"volley");
        DiskBasedCache cache = new DiskBasedCache(cacheDir);
        requestQueue.start();
        requestQueue.add(new ClearCacheRequest(cache, null));

        // ShareApi receives a fixed host string, a notification builder from ProgressNotifier, the
        // app label, and false from isEnabled.
        ShareApi.init(this, getPackageName(), new ShareApi.ShareConfig() {

            @Override
            public Object getHost() {
                return "domesticPhoneFosVivoNoAppshareSystem";
            }

            @Override
            public Object getBuilder() {
                return ProgressNotifier.getInstance().createBuilder(App.getInstance());
            }

            @Override
            public String getAppName() {
                return AppLabelUtil.getAppName();
            }

            @Override
            public Object isEnabled() {
                return false;
            }
        });

        // The shareFile time runs from startTime, taken before the process checks, up to here. The
        // coopApp time covers only the share manager init and the receiver registration.
        long shareFileEndTime = SystemClock.uptimeMillis();

        long coopAppStartTime = SystemClock.uptimeMillis();
        VivoShareManager.getInstance().init(this);
        BroadcastUtils.registerReceiver(this, userSwitchReceiver, new IntentFilter("android.intent.action.USER_SWITCHED"));
        long coopAppEndTime = SystemClock.uptimeMillis();

        AppLog.error(TAG, "Application onCreate shareFile = " + (shareFileEndTime - startTime) + ", coopApp = " + (coopAppEndTime - coopAppStartTime));

        ActivityTransitions.loadAnimIds(this);

        UserImprovePlanUtils.registerUserImprovePlanObserver(mainHandler);
        // Theme icons follow the system colour only on ROM version 14 or newer.
        if(DeviceUtils.isRomVersionAtLeast14()){
            VThemeIconUtils.setFollowSystemColor(true);
        }

        DeviceUtilsHelper.init(App.this);
    }

    /**
     * API 30 and below always pass. Above that, each of the three listed permissions must be
     * granted, and a single missing one gives false.
     */
    public boolean hasBluetoothPermission() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            return true;
        }
        // Android 12
        String[] BT_PERMISSIONS = {
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT
        };
        for (String permission : BT_PERMISSIONS) {
            if(PermissionChecker.checkSelfPermission(this, permission) != PermissionChecker.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // 1: 需要打开蓝牙，2: 需要打开 WLAN，3: 两者都需要
    private int getNfcConnectType(@ConnectState int connectState) {
        // The bits combine: state 600 sets 1 and Wi‑Fi off sets 2. For example, state 600 with
        // Wi‑Fi on gives 1, and a different state with Wi‑Fi off gives 2.
        int nfcConnectType = 0;
        if (connectState == 600) {
            nfcConnectType |= 1;
        }
        if (!isWifiEnabled()) {
            nfcConnectType |= 2;
        }
        return nfcConnectType;
    }

    /**
     * cmdline is tried first; the ActivityManager scan runs only when that returns null.
     */
    private String getCurrentProcessName() {
        String processName = getCurrentProcessNameByCmdline();
        if (processName == null) {
            processName = getCurrentProcessNameByActivityManager();
        }
        return processName;
    }

    /**
     * Re-runs the connectable check and the handleNfcTouched gate with the list and state saved
     * earlier. If no list was saved, the gate stops at checkTransferPaths unless an earlier check
     * stops it first.
     */
    public void retryNfcConnect(){
        DeviceManager.getInstance().refreshDeviceName();
        NfcConnectionHelper.checkConnectable(getInstance(), new OnSuccessListener<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if(!aBoolean) {
                    NfcConnectionHelper.showNotConnectable(getApplicationContext());
                } else {
                    // Reuses the list and state saved by the last touch.
                    handleNfcTouched(nfcTouchedInfoList,connectState);
                }
            }
        });
    }

    /**
     * Synchronized on the App instance, matching the background task that assigns the client;
     * returns null until that task finishes.
     */
    public synchronized OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Handles every bind by getting the extension interface through queryBinder(3) and branching
     * on connectMode. Bluetooth mode opens sharing on the executor only when the state is not 200,
     * then unbinds right away. NFC mode keeps the binding for connectByNfc to release. Any other
     * mode, and any exception here, clears the connecting flag; the other mode also unbinds.
     */
    class ShareServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AppLog.info(TAG, "onServiceConnected");
            try {
                IVivoShareServiceBinder vpnBinder = IVivoShareServiceBinder.Stub.asInterface(service);
                IBinder returnBinder = vpnBinder.queryBinder(3);
                vivoShareService = VivoShareServiceExt.Stub.asInterface(returnBinder);
                switch (connectMode) {
                    case ConnectMode.BLUETOOTH:
                        if (vivoShareService.getVivoShareState() != 200) {
                            // The remote open call is sent to the executor so that this callback,
                            // which arrives on the main thread, does not wait on it.
                            executor.submit(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        vivoShareService.openVivoShare(109);
                                    } catch (Exception e) {
                                        AppLog.error(TAG, "openVivoShare 109 failed.");
                                    }
                                }
                            });
                        }
                        unbindService(serviceConnection);
                        break;
                    case ConnectMode.NFC:
                        // The pick-files toast appears only when isNfcSender finds this device to
                        // be the sender.
                        if (isNfcSender(nfcTouchedInfoList)) {
                            Context context = ContextUtils.wrap(App.getInstance());
                            Toast.makeText(context, getString(R.string.tips_pick_files_to_share), Toast.LENGTH_SHORT).show();
                        }
                        executor.submit(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Reads the nfcTouchedInfo field when the task runs, so a
                                    // touch handled before then supplies its own remote entry.
                                    connectByNfc(nfcTouchedInfo);
                                } catch (Exception e) {
                                    AppLog.error(TAG, "connect failed.");
                                }
                            }
                        });
                        break;
                    default:
                        unbindService(serviceConnection);
                        ShareLinkManager.getInstance().setConnecting(false);
                        break;
                }

            } catch (Exception e) {
                AppLog.error(TAG, "Get share service failed.");
                ShareLinkManager.getInstance().setConnecting(false);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLog.warn(TAG, "onServiceDisconnected");
        }
    }

    /**
     * Ends the trace section started in onNfcTouched. It then sends the service the saved list,
     * the remote entry's name, id and service id, whether this device is a phone, and the sender
     * role. Remote and runtime errors are only logged. The binding is released in every case, even
     * when no service was obtained.
     */
    private void connectByNfc(NfcTouchedInfo nfcTouchedInfo) {
        TraceUtils.endSection("onNfcTouched-onConnectionInitiated");
        VivoShareServiceExt service = vivoShareService;
        if (service != null) {
            try {
                service.nfcConnectByConnectBase(nfcTouchedInfoList,
                        nfcTouchedInfo.getDeviceName(),
                        nfcTouchedInfo.getDeviceId(),
                        nfcTouchedInfo.getServiceId(),
                        !DeviceUtils.isTablet(),
                        isNfcSender(nfcTouchedInfoList));
            } catch (RemoteException | RuntimeException e) {
                AppLog.error(TAG, "onNfcTouched nfcConnectByConnectBase RemoteException");
            }
        }
        unbindService(serviceConnection);
    }
}
