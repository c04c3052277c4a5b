/*
 * Decides whether to offer the store guide, and asks the store to turn it on when chosen, using
 * calls to the store's status content provider. shouldShowNormalDialog first runs local gates: the
 * model, its update info, the global disable flag, the server flag and the user's no-remind
 * preference. It then checks the installed store version and calls queryWlanTip, whose JSON
 * needShow field gives the final answer. doAppStoreGuide calls openWlanUpdate and treats code 0 as
 * success. Whenever either method reaches the provider, it stores the store version in
 * mAppStoreVersion and sends a report event with the outcome message.
 */
package com.vivo.upgradelibrary.appstore;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.sharedpreference.SharedPreferenceHolder;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeDialogHelper;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeModel;
import com.vivo.upgradelibrary.common.upgrademode.install.utils.ApkInstallUtils;
import com.vivo.upgradelibrary.common.utils.CommonUtils;
import com.vivo.upgradelibrary.common.utils.JsonUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通引导类
 */

public final class NormalAppStoreGuide {
    /**
     * Both provider calls go to this URI and differ only in method name and extras.
     */
    public static final Uri APPSTORE_STATUS_URI = Uri.parse("content://com.bbk.appstore.provider.appstatus");
    public final UpgradeModel mUpgradeModel;
    /**
     * Stays -1 until a method reads the installed store version, and is overwritten on each read.
     */
    public int mAppStoreVersion = -1;
    public final Context mContext;
    public final UpgradeDialogHelper mDialogHelper;

    public NormalAppStoreGuide(Context context, UpgradeModel model, UpgradeDialogHelper helper) {
        this.mContext = context;
        this.mUpgradeModel = model;
        this.mDialogHelper = helper;
    }

    /**
     * Returns true only when every local gate passes, the store version is above 13420, and the
     * store answers code 0 with needShow true.
     */
    public static boolean shouldShowNormalDialog(NormalAppStoreGuide guide) {
        UpgradeModel model = guide.mUpgradeModel;
        if (model == null) {
            return false;
        }
        AppUpdateInfo appUpdateInfo = model.getAppupdateInfo();
        if (appUpdateInfo == null) {
            UpgradeLog.logDebug("NormalAppStoreGuideImpl", "appStore appUpdateInfo null");
            return false;
        } else if (CommonUtils.isAppStoreGuideDisabled) {
            return false;
        } else {
            // A server value of 0 turns the guide off for this update.
            if (appUpdateInfo.showAppstoreGuide == 0) {
                UpgradeLog.logDebug("NormalAppStoreGuideImpl", "appStore server no dialog");
                return false;
            }
            Boolean hasChecked = Boolean.valueOf(false);
            SharedPreferences preferences = SharedPreferenceHolder.manager.preferences;
            if (preferences != null) {
                // The no-remind preference is read only when preferences exist; otherwise the user
                // is treated as not having opted out.
                hasChecked = Boolean.valueOf(preferences.getBoolean("vivo_upgrade_pref_normal_mode_no_remind", false));
            }
            if (hasChecked.booleanValue()) {
                UpgradeLog.logDebug("NormalAppStoreGuideImpl", "appStore no select noRemind dialog ");
                return false;
            }
            String message = "";
            int code = -1;
            // hasChecked is reused from here on: it now holds the store's needShow answer, and
            // stays false on every failure path.
            hasChecked = Boolean.valueOf(false);
            boolean disableLaunch = UpgradeModleBuilder.getIsDisableLaunchAppStore();
            if (guide.mContext == null) {
                UpgradeLog.logDebug("NormalAppStoreGuideImpl", "appStore isNeedShowNormalAppStoreDialog mContext: null");
            } else {
                guide.mAppStoreVersion = ApkInstallUtils.getAppStoreVersion(guide.mContext);
                // A store at version 13420 or lower is neither queried nor reported, so the dialog
                // stays hidden; e.g. version 13421 goes on to the query.
                if (guide.mAppStoreVersion <= 13420) {
                    UpgradeLog.logDebug("NormalAppStoreGuideImpl", "appStore appStoreVersion low:" + guide.mAppStoreVersion);
                } else {
                    // set once the store answered with code 0, so the failure report is skipped
                    boolean queried = false;
                    try {
                        Bundle inputBundle = new Bundle();
                        // The launch-disable setting is passed to the store as an extra;
                        // doAppStoreGuide sends no extras.
                        inputBundle.putBoolean("disableLaunch", disableLaunch);
                        // Any failure thrown by the provider call, other than a JSON error, ends
                        // in the catch-all with message "call Exception".
                        Bundle outputBundle = guide.mContext.getContentResolver().call(APPSTORE_STATUS_URI, "queryWlanTip", null, inputBundle);
                        if (outputBundle == null) {
                            message = "Null outputBundle";
                        } else {
                            String resultJson = outputBundle.getString("resultJson");
                            UpgradeLog.logDebug("NormalAppStoreGuideImpl", "appStore resultJson:" + resultJson);
                            if (TextUtils.isEmpty(resultJson)) {
                                message = "Empty Result";
                            } else {
                                JSONObject object = new JSONObject(resultJson);
                                code = JsonUtils.getInt("code", object);
                                message = JsonUtils.getString("message", object);
                                // Only code 0 counts as an answer; for any other code, the message
                                // parsed from the JSON is kept for the failure report and the code
                                // is logged.
                                if (code == 0) {
                                    CommonUtils.reportAppStoreGuideEvent("00025|165", model, true, message, guide.mAppStoreVersion);
                                    queried = true;
                                    try {
                                        // A missing or null needShow gives false, and a value that
                                        // getBoolean cannot read is also caught and gives false.
                                        hasChecked = !object.isNull("needShow") ? Boolean.valueOf(object.getBoolean("needShow")) : Boolean.valueOf(false);
                                    } catch (Exception e) {
                                        hasChecked = Boolean.valueOf(false);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        message = "json Exception";
                    } catch (Exception e) {
                        message = "call Exception";
                    }
                    // Success is reported inside the try, so this sends the failure report only
                    // when no code-0 answer arrived, giving exactly one report per query.
                    if (!queried) {
                        CommonUtils.reportAppStoreGuideEvent("00025|165", model, false, message, guide.mAppStoreVersion);
                        UpgradeLog.logDebug("NormalAppStoreGuideImpl", "appStore message=" + message + ",code=" + code);
                    }
                }
            }
            if (hasChecked.booleanValue()) {
                return true;
            }
            UpgradeLog.logDebug("NormalAppStoreGuideImpl", "appStore no agree dialog");
            return false;
        }
    }

    /**
     * Does nothing without a context; otherwise it always sends one report, marked successful only
     * when the store returns code 0.
     */
    public static void doAppStoreGuide(NormalAppStoreGuide guide) {
        if (guide.mContext == null) {
            UpgradeLog.logDebug("NormalAppStoreGuideImpl", "appStore doAppStoreGuide mContext: null");
            return;
        }
        String message = "";
        int code = -1;
        try {
            // No extras are sent, unlike queryWlanTip.
            Bundle outputBundle = guide.mContext.getContentResolver().call(APPSTORE_STATUS_URI, "openWlanUpdate", null, null);
            if (outputBundle == null) {
                message = "Null outputBundle";
            } else {
                String resultJson = outputBundle.getString("resultJson");
                UpgradeLog.logDebug("NormalAppStoreGuideImpl", "appStore resultJson:" + resultJson);
                if (TextUtils.isEmpty(resultJson)) {
                    message = "Empty Result";
                } else {
                    JSONObject object = new JSONObject(resultJson);
                    code = JsonUtils.getInt("code", object);
                    message = JsonUtils.getString("message", object);
                }
            }
        } catch (JSONException e) {
            message = "json Exception";
        } catch (Exception e) {
            message = "call Exception";
        }
        // The version is read after the call, so the report carries the store version at that
        // moment.
        guide.mAppStoreVersion = ApkInstallUtils.getAppStoreVersion(guide.mContext);
        // code stays -1 on every null, empty or exception path, so those paths report false.
        CommonUtils.reportAppStoreGuideEvent("00025|165", guide.mUpgradeModel, code == 0, message, guide.mAppStoreVersion);
        UpgradeLog.logDebug("NormalAppStoreGuideImpl", "appStore message=" + message + ",code=" + code);
    }
}
