/*
 * Guides the user through granting what the share feature needs, then binds the app's share
 * service and asks it to open, or, when started with source 10, only obtains storage access and
 * returns RESULT_OK to the caller. onCreate first requests an API-level-specific runtime set with
 * code 170. onRequestPermissionsResult then checks the full requiredPermissions list and either
 * handles the first missing one or enters checkNextPermission, which checks background location,
 * all-files access and location service in turn, showing a PermissionDialogs dialog for the first
 * gap. Settings pages opened from those dialogs return through onActivityResult, which re-reads
 * the real state and resumes the same chain. Exits without success send a state-change broadcast
 * and finish after a short delay, and the static isShowing flag stops start() from launching a
 * second copy.
 */
package com.vivo.share.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.vivo.share.App;
import com.vivo.share.R;
import com.vivo.share.service.IVivoShareBasicService;
import com.vivo.share.service.IVivoShareServiceBinder;
import com.vivo.share.utils.SharedPrefUtils;
import com.vivo.share.utils.BroadcastUtils;
import com.vivo.share.view.dialog.PermissionDialogFactory;

import java.util.Arrays;

import app.log.AppLog;

/**
 * One screen drives the whole flow; every step ends in a dialog, a settings page, a service bind
 * or a delayed finish.
 */
public class PermissionActivity extends AppCompatActivity {
    private static final String TAG = "PermissionActivity";
    /**
     * Request code for settings pages opened on the general path; its result re-runs the full
     * requiredPermissions check before continuing the chain.
     */
    private static final int REQUEST_GENERAL_CODE = 187;
    /**
     * Used both for the runtime storage request and for settings pages opened when source is 10,
     * so both kinds of result reach the storage-only handling.
     */
    private static final int REQUEST_STORAGE_CODE = 171;
    /**
     * Result code for the system location settings page; on return, location off finishes the
     * screen and location on resumes checkNextPermission.
     */
    private static final int REQUEST_LOCATION_ACCESS_CODE = 18;

    /**
     * Fixed once at class load from the API level and read by checkPermissions,
     * isAllPermissionsGranted and handleDeniedPermissions; from Q onward every branch includes
     * ACCESS_BACKGROUND_LOCATION.
     */
    private static final String[] requiredPermissions;

    /**
     * Shared by all instances in the process: set true at the end of onCreate and false in
     * onDestroy, so start() sends only a collapse broadcast while a screen is up.
     */
    private static boolean isShowing = false;

    /**
     * Created with no Looper argument, so it posts to the thread that constructs the activity, the
     * main thread, where finish() is called.
     */
    Handler handler = new Handler();

    /**
     * Every prompt goes through this interface; its listeners feed back into the same deny,
     * settings or finish paths.
     */
    private PermissionDialogs permissionDialogs = new PermissionDialogFactory();

    /**
     * Read from the "source" extra in onCreate; -1 means the extra was absent, 10 selects the
     * storage-only flow and its request codes, and any value is passed unchanged to openVivoShare.
     */
    private int source = -1;

    // 注册用于关闭对话框的广播接收器
    private BroadcastReceiver closeDialogReceiver;

    /**
     * Only consulted below R; on R and later the storage checks use
     * Environment.isExternalStorageManager instead.
     */
    private static final String[] storagePermissions;

    static {
        // Five ranges: below Q, exactly Q, exactly R, S up to S_V2, and TIRAMISU onward. For
        // example API 31 falls to the fourth branch and needs three Bluetooth permissions plus
        // fine and background location.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            requiredPermissions = new String[] {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            requiredPermissions = new String[] {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            };
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
            requiredPermissions = new String[] {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            };
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            requiredPermissions = new String[] {
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            };
        } else {
            requiredPermissions = new String[] {
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.NEARBY_WIFI_DEVICES
            };
        }

        storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

    }

    /**
     * Null or empty input counts as granted; otherwise the first missing permission is logged and
     * ends the scan with false. Bluetooth permissions go through PermissionChecker, which also
     * reports a denied app-op as not granted; the rest use ContextCompat. Uses the application
     * instance as context, so it works from static callers.
     */
    public static boolean checkPermissions(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        for (String permission : permissions) {
            if (Manifest.permission.BLUETOOTH_SCAN.equals(permission) ||
                Manifest.permission.BLUETOOTH_ADVERTISE.equals(permission) ||
                Manifest.permission.BLUETOOTH_CONNECT.equals(permission)) {
                if (PermissionChecker.checkSelfPermission(App.getInstance(), permission) != PermissionChecker.PERMISSION_GRANTED) {
                    AppLog.warn(TAG, "checkSelfPermissions: " + permission + " does not granted");
                    return false;
                }
            } else if (ContextCompat.checkSelfPermission(App.getInstance(), permission)
                != PackageManager.PERMISSION_GRANTED) {
                AppLog.warn(TAG, "checkSelfPermissions: " + permission + " does not granted");
                return false;
            }
        }

        return true;
    }

    /**
     * When READ_EXTERNAL_STORAGE is missing and the system would not show a rationale, stores the
     * shared-preference flag that handleDeniedPermissions later reads for that permission.
     */
    private void requestStorageRationale() {
        if (ContextCompat.checkSelfPermission(this,
            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                SharedPrefUtils.setUnnecessaryPermissionTipShown(this);
            }
        }
    }

    /**
     * Each call posts its own finish runnable; callers pass 300 ms, or 700 ms after the service is
     * opened on newer releases.
     */
    private void finishDelayed(int delayMs) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                AppLog.info("PermissionActivity", "finish PermissionActivity");
            }
        }, delayMs);
    }

    /**
     * Does nothing below R. The request code follows source so the return lands in the right
     * onActivityResult branch, and if the settings page cannot be started the app-details page is
     * opened instead.
     */
    private void goToAllFileAccessSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory("android.intent.category.DEFAULT");
                // A "package:" URI with this app's name points the settings page at this app's own
                // entry.
                intent.setData(Uri.parse(String.format("package:%s", getPackageName())));
                if (source == 10) {
                    startActivityForResult(intent, REQUEST_STORAGE_CODE);
                } else {
                    startActivityForResult(intent, REQUEST_GENERAL_CODE);
                }
            } catch (Exception e) {
                AppLog.error(TAG, "Go to all file permission error, try go to app setting", e);
                openAppSettings();
            }
        }
    }

    /**
     * The result is handled under REQUEST_LOCATION_ACCESS_CODE, which rechecks isLocationEnabled
     * rather than reading the result code.
     */
    private void openLocationSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, REQUEST_LOCATION_ACCESS_CODE);
    }

    /**
     * Sent on every resume and from start() when a screen is already showing.
     */
    private void collapseUpslidePanel() {
        sendBroadcast(new Intent("vivo.intent.action.COLLAPSE_UPSLIDE_PANEL"));
    }

    /**
     * 判断是否所有权限都已授予
     * @return true: 已授予所有权限; false: 未全部授予
     */
    public static boolean isAllPermissionsGranted() {
        // Starts true so that below R only runtime permissions and location state decide; on R and
        // later it takes the all-files access state.
        boolean isAllFulled = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean allFilePermission = Environment.isExternalStorageManager();
            isAllFulled = allFilePermission;
            AppLog.info(TAG, "allFilePermission = " + allFilePermission);
        }
        boolean locationEnabled = isLocationEnabled(App.getInstance());
        // All three must hold; for example on API 33 with every runtime permission granted but no
        // all-files access the result is false.
        return checkPermissions(requiredPermissions) && isAllFulled && locationEnabled;
    }

    /**
     * A null context yields false. The LocationManager is queried only on S and S_V2 (API 31 and
     * 32); every other level returns true, so there the location service never blocks the flow.
     */
    private static boolean isLocationEnabled(Context context) {
        if (context == null) {
            AppLog.error(TAG, "context is null exception");
            return false;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? locationManager.isLocationEnabled() : true;
    }

    /**
     * On R and later only all-files access counts; below R both read and write runtime permissions
     * must be granted.
     */
    public static boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean allFilePermission = Environment.isExternalStorageManager();
            AppLog.info(TAG, "isNfcTouchPermissionsGranted allFilePermission = " + allFilePermission);
            return allFilePermission;
        }
        return PermissionActivity.checkPermissions(storagePermissions);
    }

    /**
     * Alias used by the storage-only result handlers.
     */
    public static boolean hasStorageAccess() {
        return isStoragePermissionGranted();
    }

    /**
     * Setting this app's package makes the action resolve only to its own service, and
     * BIND_AUTO_CREATE starts it if needed; the connection is unbound in onDestroy.
     */
    private void bindVivoShareService() {
        AppLog.debug(TAG, "Gonna open vivoShare.");
        Intent intent = new Intent("com.vivo.share.action.VIVO_SHARE_SERVICE");
        intent.setPackage(getPackageName());
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * On connect, resolves the outer binder, asks it for binder 1 and converts that to the basic
     * service interface; a null at any step is logged and returns without scheduling a finish.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                IVivoShareServiceBinder binder = IVivoShareServiceBinder.Stub.asInterface(service);
                if (binder == null) {
                    AppLog.error(TAG, "Service binder query return null.");
                    return;
                }
                IBinder iBinder = binder.queryBinder(1);
                if (iBinder == null) {
                    AppLog.error(TAG, "Basic binder return null.");
                    return;
                }
                IVivoShareBasicService basicService = IVivoShareBasicService.Stub.asInterface(iBinder);
                if (basicService == null) {
                    AppLog.error(TAG, "Convert binder to interface return null.");
                    return;
                }
                AppLog.info(TAG, "Opening vivoShare");

                // The remote open call runs on the application's executor instead of inside this
                // callback; its failure is only logged and the finish is still scheduled.
                App.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            basicService.openVivoShare(source);
                        } catch (Exception e) {
                            AppLog.warn(TAG, "Trying to open vivoShare sync failed.", e);
                        }
                    }
                });
                // Finish delay is 300 ms up to and including TIRAMISU and 700 ms on later
                // releases.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
                    finishDelayed(300);
                } else {
                    finishDelayed(700);
                }
            } catch (Exception e) {
                AppLog.warn(TAG, "Trying to open vivoShare failed.", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A lost service connection also closes the screen after 300 ms.
            finishDelayed(300);
        }
    };

    /**
     * Walks requiredPermissions in order, skips granted ones and acts only on the first missing
     * one, so each call shows at most one dialog or finishes.
     */
    private void handleDeniedPermissions() {
        boolean shouldShowRationale;
        AppLog.debug(TAG, "Permissions denied, checking rationale");
        for (String permission : requiredPermissions) {
            // Same grant test as checkPermissions: PermissionChecker for the three Bluetooth
            // permissions, ContextCompat for the rest.
            if (!(Manifest.permission.BLUETOOTH_SCAN.equals(permission) ||
                Manifest.permission.BLUETOOTH_ADVERTISE.equals(permission) ||
                Manifest.permission.BLUETOOTH_CONNECT.equals(permission)) ?
                ContextCompat.checkSelfPermission(this, permission)
                    == PackageManager.PERMISSION_GRANTED :
                PermissionChecker.checkSelfPermission(this, permission)
                    == PermissionChecker.PERMISSION_GRANTED) {
                continue;
            }
            // True when the system would not show a rationale, which after a denial means its own
            // prompt will not appear again, so the dialog that leads to app settings is used.
            shouldShowRationale = !shouldShowRequestPermissionRationale((permission));
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                // For READ_EXTERNAL_STORAGE the stored flag must also be set; it is read here
                // before requestStorageRationale below can set it, so the first permanent denial
                // finishes and a later one shows the dialog.
                shouldShowRationale = shouldShowRationale && SharedPrefUtils.isUnnecessaryPermissionTipShown(this);
            }
            // Runs for every missing permission, but it only inspects READ_EXTERNAL_STORAGE
            // itself.
            requestStorageRationale();
            AppLog.info(TAG, "Permission: " + permission + ", request by self: " + shouldShowRationale);
            // Location, Bluetooth and nearby-Wi-Fi permissions get the dialog whatever the
            // rationale value; storage permissions get it only when shouldShowRationale is true,
            // otherwise the broadcast is sent and the screen closes.
            if (shouldShowRationale
                || permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)
                || permission.equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                || permission.equals(Manifest.permission.BLUETOOTH_SCAN)
                || permission.equals(Manifest.permission.BLUETOOTH_ADVERTISE)
                || permission.equals(Manifest.permission.BLUETOOTH_CONNECT)
                || permission.equals(Manifest.permission.NEARBY_WIFI_DEVICES)) {
                showPermissionDialog(permission);
            } else {
                AppLog.warn(TAG, "User denied permission");
                sendStateChangeBroadcast();
                finishDelayed(300);
            }
            break;
        }
    }

    /**
     * On R and later only all-files access is considered, and the method returns without showing
     * or finishing anything if it is already granted. Below R the first missing storage permission
     * decides between the dialog and the broadcast-and-finish exit.
     */
    private void handleDeniedStoragePermission() {
        boolean shouldShowRationale;
        AppLog.debug(TAG, "Permissions denied, checking rationale");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean allFilePermission = Environment.isExternalStorageManager();
            AppLog.info(TAG, "isNfcTouchPermissionsGranted allFilePermission = " + allFilePermission);
            if (!allFilePermission) {
                showAllFileAccessDialog();
            }
            return;
        }
        for (String permission : storagePermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            shouldShowRationale = !shouldShowRequestPermissionRationale((permission));
            AppLog.info(TAG, "Permission: " + permission + ", request by self: " + shouldShowRationale);
            if (shouldShowRationale) {
                showPermissionDialog(permission);
            } else {
                AppLog.warn(TAG, "User denied permission");
                sendStateChangeBroadcast();
                finishDelayed(300);
            }
            break;
        }
    }

    /**
     * Checks run in a fixed order and the first failure shows its dialog and returns; returning
     * from settings re-enters this method through onActivityResult, so the chain restarts from the
     * top. The service is bound only when every check passes.
     */
    private void checkNextPermission() {
        AppLog.info(TAG, "Check background location permission and all file access permission.");
        // Checked from Q, the first level where background location is a separate permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            showBackgroundLocationDialog();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean allFilePermission = Environment.isExternalStorageManager();
            if (!allFilePermission) {
                showAllFileAccessDialog();
                return;
            }
        }
        if (!isLocationEnabled(this)) {
            // The broadcast goes out before the location dialog, so the later failure exit for
            // REQUEST_LOCATION_ACCESS_CODE finishes without repeating it.
            sendStateChangeBroadcast();
            showLocationServiceDialog();
            return;
        }

        bindVivoShareService();
    }

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS; a "homekey" or "recentapps" reason sends the state
     * broadcast and finishes at once, without the usual delay, while other or missing reasons are
     * ignored.
     */
    private void registerCloseDialogReceiver() {
        closeDialogReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                final String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    final String reason = intent.getStringExtra(extraReason);
                    if (TextUtils.isEmpty(reason)) {
                        return;
                    }
                    // home键或者后台键
                    if (reasonHomeKey.equals(reason) || reasonRecentApps.equals(reason)) {
                        AppLog.info(TAG, "back to home or recent apps");
                        sendStateChangeBroadcast();
                        finish();
                    }
                }

            }
        };
        // Registered in onCreate before any dialog appears, so leaving via home or recents ends
        // the flow at any step.
        BroadcastUtils.registerReceiver(this, closeDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    private final String ACTION_CLOSE_SYSTEM_DIALOGS = Intent.ACTION_CLOSE_SYSTEM_DIALOGS;
    /**
     * Extra key and the two reason values compared in the receiver above.
     */
    private final String extraReason = "reason";
    private final String reasonHomeKey = "homekey";
    private final String reasonRecentApps = "recentapps";

    /**
     * Negative and cancel both send the broadcast and finish; positive opens the all-files
     * settings page, whose result returns through onActivityResult under the code chosen by
     * source.
     */
    private void showAllFileAccessDialog() {
        permissionDialogs.showAllFileAccess(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    AppLog.debug(TAG, "User denied all file permission.");
                    sendStateChangeBroadcast();
                    finishDelayed(300);
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    goToAllFileAccessSettings();
                }
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AppLog.debug(TAG, "User denied all file permission by cancle.");
                sendStateChangeBroadcast();
                finishDelayed(300);
            }
        });
    }

    /**
     * Positive opens the app-details page, and the general request code brings the user back into
     * the full recheck; negative and cancel end the flow.
     */
    private void showBackgroundLocationDialog() {
        permissionDialogs.showBackgroundLocation(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    AppLog.warn(TAG, "User denied background location.");
                    sendStateChangeBroadcast();
                    finishDelayed(300);
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    openAppSettings();
                }
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AppLog.warn(TAG, "User denied background location by cancle.");
                sendStateChangeBroadcast();
                finishDelayed(300);
            }
        });
    }

    /**
     * Positive opens system location settings, handled under REQUEST_LOCATION_ACCESS_CODE;
     * negative and cancel end the flow.
     */
    private void showLocationServiceDialog() {
        permissionDialogs.showLocationService(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    AppLog.warn(TAG, "User denied location service settings.");
                    sendStateChangeBroadcast();
                    finishDelayed(300);
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    openLocationSettings();
                }
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AppLog.warn(TAG, "User denied location service settings by cancel.");
                sendStateChangeBroadcast();
                finishDelayed(300);
            }
        });
    }

    /**
     * Carries extra "vivoshare_state" with the value 201; sent on each denial exit, before the
     * location-service dialog, and when home or recents closes the screen, but not on the success
     * path.
     */
    private void sendStateChangeBroadcast() {
        Intent stateIntent = new Intent();
        stateIntent.setAction("com.vivo.share.STATE_CHANGE");
        stateIntent.putExtra("vivoshare_state", 201);
        sendBroadcast(stateIntent);
    }

    /**
     * Picks a rationale string by permission; READ_PHONE_STATE also sets the telephony flag passed
     * to the dialog. An unlisted permission is logged and the method returns without showing
     * anything.
     */
    private void showPermissionDialog(String permission) {
        String rationale = null;
        boolean isTelephony = false;

        switch (permission) {
            case Manifest.permission.READ_PHONE_STATE:
                rationale = getString(R.string.permission_rationale_call);
                isTelephony = true;
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_BACKGROUND_LOCATION:
                rationale = getString(R.string.permission_rationale_location);
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                rationale = getString(R.string.permission_rationale_storage);
                break;
            case Manifest.permission.BLUETOOTH_SCAN:
            case Manifest.permission.BLUETOOTH_ADVERTISE:
            case Manifest.permission.BLUETOOTH_CONNECT:
            case Manifest.permission.NEARBY_WIFI_DEVICES:
                rationale = getString(R.string.dialog_opne_mobile_device_permission_content);
                break;
            default:
                AppLog.warn(TAG, "Unhandled permission: " + permission);
                break;
        }

        if (rationale == null) {
            return;
        }

        // Positive opens the app-details page so the user can grant it there; negative and cancel
        // send the broadcast and finish after 300 ms.
        permissionDialogs.showPermissionRationale(this, rationale, isTelephony, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    AppLog.warn(TAG, "User denied.");
                    sendStateChangeBroadcast();
                    finishDelayed(300);
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    openAppSettings();
                }
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AppLog.warn(TAG, "User onCancel denied.");
                sendStateChangeBroadcast();
                finishDelayed(300);
            }
        });
    }

    /**
     * While a screen is already up, only collapses the panel. From a non-Activity context the
     * platform requires FLAG_ACTIVITY_NEW_TASK, and MULTIPLE_TASK is added with it; the caller's
     * value travels in the "source" extra.
     */
    public static void start(Context context, int from) {
        AppLog.debug(TAG, "start: isShowing = " + isShowing);
        if (isShowing) {
            context.sendBroadcast(new Intent("vivo.intent.action.COLLAPSE_UPSLIDE_PANEL"));
        } else {
            Intent intent = new Intent(context, PermissionActivity.class);
            intent.putExtra("source", from);
            if (!(context instanceof Activity)) {
                AppLog.debug(TAG, "Start with FLAG_ACTIVITY_MULTIPLE_TASK | FLAG_ACTIVITY_NEW_TASK");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Fixes source to 10, so only storage access is sought; the caller receives RESULT_OK on
     * success and, since nothing else sets a result, the default RESULT_CANCELED otherwise.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra("source", 10);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens this app's details page; the request code follows source so the return goes to the
     * matching recheck.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        if (source == 10) {
            startActivityForResult(intent, REQUEST_STORAGE_CODE);
        } else {
            startActivityForResult(intent, REQUEST_GENERAL_CODE);

        }
    }

    /**
     * Exceptions are swallowed because unregistering a receiver that is not registered throws.
     */
    private void unregisterCloseDialogReceiver() {
        if (closeDialogReceiver != null) {
            try {
                unregisterReceiver(closeDialogReceiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The result code is ignored, since settings pages do not report grants; each branch re-reads
     * the real state. General results recheck requiredPermissions, then continue the chain;
     * storage results return RESULT_OK or go back to denial handling; location results finish or
     * continue the chain.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_GENERAL_CODE:
                if (!checkPermissions(requiredPermissions)) {
                    handleDeniedPermissions();
                    return;
                }
                checkNextPermission();
                break;
            case REQUEST_STORAGE_CODE:
                if (!hasStorageAccess()) {
                    handleDeniedStoragePermission();
                    return;
                }
                setResult(RESULT_OK);
                finishDelayed(300);
                break;
            case REQUEST_LOCATION_ACCESS_CODE:
                if (!isLocationEnabled(this)) {
                    finishDelayed(300);
                    return;
                }
                checkNextPermission();
                break;
            default:
                break;
        }
    }

    /**
     * Requests a first runtime set that differs from requiredPermissions: for example on API 31
     * only the three Bluetooth permissions are asked for with code 170, and missing location
     * permissions are then found in onRequestPermissionsResult and handled through
     * handleDeniedPermissions. On R the set is empty, so the flow goes straight to
     * checkNextPermission.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        Intent intent = getIntent();
        if (intent != null) {
            source = intent.getIntExtra("source", -1);
            if (source == -1) {
                // Missing extra leaves source at -1, and the general flow runs.
                AppLog.warn(TAG, "Source is wrong, do not start this activity without PermissionActivity.start()");
            }
        } else {
            AppLog.warn(TAG, "Intent is null.");
        }


        String[] powerKitPermissions;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            powerKitPermissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            powerKitPermissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
            powerKitPermissions = new String[0];
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            powerKitPermissions = new String[]{
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.BLUETOOTH_CONNECT};
        } else {
            powerKitPermissions = new String[]{
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.NEARBY_WIFI_DEVICES
            };
        }

        registerCloseDialogReceiver();
        // With source 10, on R and later without all-files access the dialog is shown; otherwise
        // the runtime read and write request is made, and with access already granted its result
        // goes straight to RESULT_OK.
        if (source == 10) {
            // 仅仅是拿到存储权限，不需要考虑其他权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                !Environment.isExternalStorageManager()) {
                showAllFileAccessDialog();
            } else {
                ActivityCompat.requestPermissions(PermissionActivity.this,
                    new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_STORAGE_CODE);
            }
            // Set only after the first request or dialog is dispatched; both exits of onCreate set
            // it.
            isShowing = true;
            return;
        }
        if (powerKitPermissions.length != 0) {
            // Code 170 is the one onRequestPermissionsResult routes to the full
            // requiredPermissions check.
            ActivityCompat.requestPermissions(this, powerKitPermissions, 170);
        } else {
            checkNextPermission();
        }

        isShowing = true;
    }

    @Override
    protected void onDestroy() {
        // Unbinding is wrapped because the service is bound only when the full chain succeeded,
        // and unbinding an unbound connection throws.
        super.onDestroy();

        try {
            unbindService(serviceConnection);
        } catch (Throwable e) {
        }

        unregisterCloseDialogReceiver();

        // Cleared here so a later start() launches a fresh screen.
        isShowing = false;
    }

    /**
     * grantResults are only logged; decisions come from checkPermissions or hasStorageAccess, so a
     * partial grant is judged against the full list. Request codes other than 170 and
     * REQUEST_STORAGE_CODE are ignored.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppLog.info(TAG, "onRequestPermissionsResult: " + Arrays.toString(grantResults) + ", requestCode: " + requestCode);
        if (requestCode == 170) {
            if (checkPermissions(requiredPermissions)) {
                checkNextPermission();
            } else {
                handleDeniedPermissions();
            }
        } else if (requestCode == REQUEST_STORAGE_CODE) {
            if (hasStorageAccess()) {
                setResult(RESULT_OK);
                finishDelayed(300);
            } else {
                handleDeniedStoragePermission();
            }
        }
    }

    @Override
    protected void onResume() {
        // Also runs when the user comes back from a settings page.
        super.onResume();
        collapseUpslidePanel();
    }

    /**
     * Each method shows one dialog and reports BUTTON_POSITIVE or BUTTON_NEGATIVE through the
     * click listener and dismissal through the cancel listener; the activity treats negative and
     * cancel the same way and ignores other buttons.
     */
    public interface PermissionDialogs {
        void showPermissionRationale(Activity activity, String rationale, boolean isTelephony,
                                     DialogInterface.OnClickListener listener,
                                     DialogInterface.OnCancelListener cancelListener);

        void showAllFileAccess(Activity activity, DialogInterface.OnClickListener listener,
                               DialogInterface.OnCancelListener cancelListener);

        void showBackgroundLocation(Activity activity, DialogInterface.OnClickListener listener,
                                    DialogInterface.OnCancelListener cancelListener);

        void showLocationService(Activity activity, DialogInterface.OnClickListener listener,
                                 DialogInterface.OnCancelListener cancelListener);

    }
}
