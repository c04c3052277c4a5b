/*
 * Sends one upgrade event through the vcode Tracker; VcodeReporter creates it and hands it to
 * post. On the first run while the reporter is enabled and not yet initialized, it registers the
 * component with TrackerConfig, sets an identifier value from the available device identifiers,
 * then marks the reporter initialized so later tasks skip this. Every run adds SDK, device and OS
 * fields plus the four positional values to the caller's parameter map before emitting a
 * SingleEvent.
 */
package com.vivo.upgradelibrary.normal.report;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.interfaces.IUserConfig;
import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.utils.CommonUtils;
import com.vivo.upgradelibrary.common.utils.DeviceInfoUtils;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.vcode.Tracker;
import com.vivo.vcode.TrackerConfig;
import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.bean.SingleEvent;

import java.util.HashMap;
import java.util.Map;

public final class ReportEventTask implements Runnable {

    public final VcodeReporter reporter;
    public final String eventId;
    public final String targetVerCode;
    public final String level;
    public final String updateType;
    public final String originLevel;
    /**
     * Held by reference: run() adds its fields to this same map, so a map passed in is changed by
     * reporting.
     */
    public final Map<String, String> params;

    public ReportEventTask(VcodeReporter reporter, String eventId, String targetVerCode, String level,
            String updateType, String originLevel, HashMap<String, String> params) {
        this.reporter = reporter;
        this.eventId = eventId;
        this.targetVerCode = targetVerCode;
        this.level = level;
        this.updateType = updateType;
        this.originLevel = originLevel;
        this.params = params;
    }

    @Override
    public void run() {
        // A null or empty event id drops the event before any setup runs.
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        // initialized is only set after setup finishes, so setup runs once per reporter, on the
        // first task that runs while enabled.
        synchronized (reporter) {
            if (!reporter.initialized && reporter.enabled) {
                ModuleBridgeManager manager = ModuleBridgeHolder.manager;
                TrackerConfig.initByComponent(manager.application, false,
                        new ModuleInfo("165", String.valueOf(manager.sdkVersion),
                                manager.sdkVersionName, "com.vivo.upgradelibrary", 1));
                // 根据可获取的设备标识计算上报标识位
                int identifiers = 255;
                // Overseas: with no user config the value is 158; with config and the protocol
                // accepted it is 159, lowered to 158 when an IMEI is present; with the protocol not
                // accepted it stays 255.
                if (CommonUtils.isOversea) {
                    IUserConfig userConfig = manager.userConfig;
                    if (userConfig != null) {
                        if (userConfig.isUserAllowProtocol()) {
                            identifiers = 159;
                            if (!TextUtils.isEmpty(manager.identifierProvider.getImei())) {
                                identifiers = 158;
                            }
                        }
                    } else {
                        identifiers = 158;
                    }
                    // Any Throwable from setIdentifier is only logged, so the event is still sent.
                    try {
                        TrackerConfig.setIdentifier("165", identifiers);
                        UpgradeLog.logDebug("VcodeImpl",
                                "has setOverseaIdentifiers , this is new sdk , set globe Identifiers");
                    } catch (Throwable e) {
                        UpgradeLog.logError("VcodeImpl", "has no setOverseaIdentifiers , this is old sdk");
                    }
                } else {
                    if (manager.identifierProvider != null) {
                        // Domestic: a tablet with a serial number gets 127, a non-tablet with an IMEI
                        // gets 254, else 255 remains; a non-empty VAID then subtracts 4, e.g. 254
                        // becomes 250 and 127 becomes 123.
                        if ("tablet".equals(SystemUtils.getDeviceType())) {
                            if (!TextUtils.isEmpty(manager.identifierProvider.getSn())) {
                                identifiers = 127;
                            }
                        } else if (!TextUtils.isEmpty(manager.identifierProvider.getImei())) {
                            identifiers = 254;
                            UpgradeLog.logDebug("VcodeImpl", "not oversea report, getImei ok");
                        }
                        if (!TextUtils.isEmpty(manager.identifierProvider.getVaid())) {
                            identifiers -= 4;
                            UpgradeLog.logDebug("VcodeImpl", "not oversea report, getVaid ok");
                        }
                    }
                    try {
                        TrackerConfig.setIdentifier("165", identifiers);
                        UpgradeLog.logError("VcodeImpl",
                                "has setIdentifiers , this is new sdk , set globe Identifiers");
                    } catch (Throwable e) {
                        UpgradeLog.logError("VcodeImpl", "has no setIdentifiers , this is old sdk");
                    }
                }
                reporter.initialized = true;
            }
        }
        UpgradeLog.logInfo("VcodeImpl", "onSingleEvent");
        // A null map is replaced by a fresh one so the standard fields can always be added.
        Map<String, String> eventParams = params;
        if (eventParams == null) {
            eventParams = new HashMap<String, String>();
        }
        eventParams.put("sdkVersion", Integer.toString(ModuleBridgeHolder.manager.sdkVersion));
        // The positional values keep their names as keys, except updateType, which goes under
        // install; nulls become empty strings except updateType, which is stored as given.
        eventParams.put("targetVerCode", targetVerCode == null ? "" : targetVerCode);
        eventParams.put("level", level == null ? "" : level);
        eventParams.put("mfr", SystemUtils.getManufacturer());
        eventParams.put("install", updateType);
        eventParams.put("originLevel", originLevel == null ? "" : originLevel);
        boolean oversea = CommonUtils.isOversea;
        // deviceType is only sent domestically and osName only overseas, the latter falling back
        // to a fixed name when the system reports none.
        if (!oversea) {
            eventParams.put("deviceType", SystemUtils.getDeviceType());
        }
        if (oversea) {
            String osName = SystemUtils.getOsName();
            if (TextUtils.isEmpty(osName)) {
                UpgradeLog.logInfo("j", "obtainOsName: defaultValue");
                osName = "Funtouch";
            }
            eventParams.put("osName", osName);
        }
        eventParams.put("osVersion", String.valueOf(SystemUtils.getOsVersion()));
        // The event is stamped with the current time and tagged with the same "165" id used at
        // registration.
        Tracker.onSingleEvent(new SingleEvent("165", eventId, System.currentTimeMillis(), 0L,
                eventParams));
    }
}
