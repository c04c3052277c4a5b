/*
 * Reports upgrade events to the analytics SDK under one app id. buildEvent turns the upgrade
 * fields, plus device and OS details, into a SingleEvent. initSdk sets up the SDK once, with an
 * identifier value chosen from region, user consent and the device ids the provider returns.
 * reportDelayed and reportImmediate queue a DelayedEventTask or an ImmediateEventTask on the base
 * executor, while reportNow sends on the caller's thread and then flushes.
 */
package com.vivo.upgradelibrary.normal.report;

import android.text.TextUtils;

import com.vivo.analytics.VivoDataReport;
import com.vivo.analytics.VivoSDKTracker;
import com.vivo.analytics.config.AppIdConfig;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.upgradelibrary.common.interfaces.IUserConfig;
import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.utils.CommonUtils;
import com.vivo.upgradelibrary.common.utils.SystemUtils;

import java.util.HashMap;
import java.util.Map;

public final class VivoReporter extends ReportBase {

    /**
     * Writes into the map it is given, so a caller's map keeps these keys afterwards; a null map
     * is replaced by a new one.
     */
    public static SingleEvent buildEvent(String eventId, String targetVerCode, String level, String updateType, String originLevel, Map map) {
        if (map == null) {
            map = new HashMap();
        }
        map.put("sdkVersion", Integer.toString(ModuleBridgeHolder.manager.sdkVersion));
        String value = null;
        // Null targetVerCode, level and originLevel become empty strings, while updateType is
        // stored as passed, even when null.
        if (targetVerCode == null) {
            targetVerCode = "";
        }
        map.put("targetVerCode", targetVerCode);
        if (level == null) {
            level = "";
        }
        map.put("level", level);
        map.put("mfr", SystemUtils.getManufacturer());
        map.put("install", updateType);
        if (originLevel == null) {
            originLevel = "";
        }
        map.put("originLevel", originLevel);
        // Domestic events carry deviceType, and oversea events carry osName instead, falling back
        // to a fixed name when the system returns none.
        if (!CommonUtils.isOversea) {
            map.put("deviceType", SystemUtils.getDeviceType());
        }
        if (CommonUtils.isOversea) {
            value = SystemUtils.getOsName();
            if (TextUtils.isEmpty(value)) {
                UpgradeLog.logInfo("j", "obtainOsName: defaultValue");
                value = "Funtouch";
            }
            map.put("osName", value);
        }
        map.put("osVersion", String.valueOf(SystemUtils.getOsVersion()));
        // The timestamp is taken here, so for queued tasks it records when the task ran, not when
        // the event was reported.
        return new SingleEvent(eventId, String.valueOf(System.currentTimeMillis()), "0", map);
    }

    public final synchronized void initSdk() {
        // Runs once per instance, even when the executor's two threads and reportNow's caller
        // arrive together. initialized is set only after every step, so if initBySDK
        // throws, the flag stays false and the next event retries.
        if (this.enabled && !this.initialized) {
            VivoDataReport.getInstance().initBySDK(ModuleBridgeHolder.manager.getContext(), "YOUR_REPORT_APP_ID", Integer.toString(ModuleBridgeHolder.manager.sdkVersion));
            // Oversea value: no user config gives 385; consent given gives 384, or 385 when an
            // IMEI is present; consent refused gives 0.
            if (CommonUtils.isOversea) {
                IUserConfig iUserConfig = ModuleBridgeHolder.manager.userConfig;
                int identifiers;
                if (iUserConfig == null) {
                    UpgradeLog.logDebug("ReportImpl", "oversea config is null");
                    identifiers = 385;
                } else {
                    UpgradeLog.logDebug("ReportImpl", "oversea config is not null");
                    if (iUserConfig.isUserAllowProtocol()) {
                        UpgradeLog.logDebug("ReportImpl", "oversea config is allow");
                        identifiers = 384;
                        if (!TextUtils.isEmpty(ModuleBridgeHolder.manager.identifierProvider.getImei())) {
                            identifiers = 385;
                        }
                    } else {
                        identifiers = 0;
                    }
                }
                // Each SDK call sits in its own try, and catching Throwable also covers
                // NoSuchMethodError from a library without that method, so one missing call does
                // not skip the next call or the initialized flag.
                try {
                    VivoDataReport.getInstance().setOverseaIdentifiers("YOUR_REPORT_APP_ID", identifiers);
                    UpgradeLog.logDebug("ReportImpl", "has setOverseaIdentifiers , this is new sdk , set globe Identifiers");
                } catch (Throwable th) {
                    UpgradeLog.logError("ReportImpl", "has no setOverseaIdentifiers , this is old sdk");
                }
                try {
                    VivoSDKTracker.setAppIdConfig("YOUR_REPORT_APP_ID", new AppIdConfig.Builder().setOverseaIdentifiers(identifiers).setDefaultIdentifiersEnable(false).build());
                    UpgradeLog.logDebug("ReportImpl", "has setDefaultIdentifiersEnable , this is new sdk >3.0.0.3, set globe Identifiers");
                } catch (Throwable th) {
                    UpgradeLog.logError("ReportImpl", "has no setDefaultIdentifiersEnable , this is old sdk");
                }
            } else {
                // Domestic value starts at 0 and stays 0 when there is no identifier provider; it
                // is still passed to the SDK below.
                int identifiers = 0;
                if (ModuleBridgeHolder.manager.identifierProvider != null) {
                    // Tablets check the SN, giving 512, and other devices check the IMEI, giving
                    // 1; a throw in either lookup leaves the value at 0.
                    if ("tablet".equals(SystemUtils.getDeviceType())) {
                        try {
                            identifiers = !TextUtils.isEmpty(ModuleBridgeHolder.manager.identifierProvider.getSn()) ? 512 : 0;
                        } catch (Throwable th) {
                            UpgradeLog.logError("ReportImpl", "has no sn , this is not pad sdk ");
                        }
                    } else {
                        try {
                            if (!TextUtils.isEmpty(ModuleBridgeHolder.manager.identifierProvider.getImei())) {
                                identifiers = 1;
                                UpgradeLog.logDebug("ReportImpl", "not oversea report, getImei ok");
                            }
                        } catch (Throwable th) {
                            UpgradeLog.logError("ReportImpl", "has no imei , this is old sdk");
                        }
                    }
                    // The VAID bit is ORed in for both device types; for example, a phone with
                    // IMEI and VAID ends at 1 | 0x20 = 33.
                    try {
                        if (!TextUtils.isEmpty(ModuleBridgeHolder.manager.identifierProvider.getVaid())) {
                            identifiers |= 0x20;
                            UpgradeLog.logDebug("ReportImpl", "not oversea report, getVaid ok");
                        }
                    } catch (Throwable th) {
                        UpgradeLog.logError("ReportImpl", "has no vaid , this is old sdk");
                    }
                }
                try {
                    VivoDataReport.getInstance().setIdentifiers("YOUR_REPORT_APP_ID", identifiers);
                    UpgradeLog.logDebug("ReportImpl", "has setIdentifiers , this is new sdk , set globe Identifiers");
                } catch (Throwable th) {
                    UpgradeLog.logError("ReportImpl", "has no setIdentifiers , this is old sdk");
                }
                try {
                    VivoSDKTracker.setAppIdConfig("YOUR_REPORT_APP_ID", new AppIdConfig.Builder().setIdentifiers(identifiers).setDefaultIdentifiersEnable(false).build());
                    UpgradeLog.logDebug("ReportImpl", "has setDefaultIdentifiersEnable , this is new sdk >3.0.0.3 , set globe Identifiers");
                } catch (Throwable th) {
                    UpgradeLog.logError("ReportImpl", "has no setDefaultIdentifiersEnable , this is old sdk");
                }
            }
            this.initialized = true;
        }
    }

    @Override // com.vivo.upgradelibrary.normal.report.ReportBase
    public final void reportDelayed(String eventId, String targetVerCode, String level, String updateType, String originLevel, HashMap params) {
        // Queued on the executor, and dropped by post when reporting is disabled.
        post(new DelayedEventTask(this, eventId, targetVerCode, level, updateType, originLevel, params));
    }

    @Override // com.vivo.upgradelibrary.normal.report.ReportBase
    public final void reportNow(String eventId, String targetVerCode, String level, String updateType, String originLevel, HashMap params) {
        // Same checks as the task classes, but this runs synchronously on the caller's thread, so
        // initSdk may block it while the SDK is set up.
        if (!this.enabled) {
            return;
        }
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        if (!this.initialized) {
            initSdk();
        }
        // Queued through the delay-event call and followed by a flush; a Throwable from flush is
        // only logged, so the event itself stays queued.
        VivoDataReport.getInstance().onSingleDelayEventBySDK("YOUR_REPORT_APP_ID", buildEvent(eventId, targetVerCode, level, updateType, originLevel, params));
        try {
            VivoDataReport.getInstance().flush("YOUR_REPORT_APP_ID");
        } catch (Throwable th) {
            UpgradeLog.logError("ReportImpl", "old version ,do not have flush methord!");
        }
    }

    @Override // com.vivo.upgradelibrary.normal.report.ReportBase
    public final void reportImmediate(String eventId, String targetVerCode, String level, String updateType, String originLevel, HashMap params) {
        // Queued like reportDelayed, but the task uses the SDK's immediate-event call.
        post(new ImmediateEventTask(this, eventId, targetVerCode, level, updateType, originLevel, params));
    }
}
