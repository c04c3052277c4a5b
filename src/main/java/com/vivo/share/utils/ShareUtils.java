package com.vivo.share.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import analytics.AnalyticsManager;

/**
 * What the current share is (peer device, connection, mode, outcome) and the data reports made
 * from it. The sender records each file's category when the task is built (recordCategory); the
 * file server then tallies what was really sent per category (onFileSent) for the send report.
 * Categories: 0 other, 1 image, 2 video, 3 audio, 4 document.
 */
public class ShareUtils {
    private static final String EVENT_SEND = "81|10003";
    private static final String EVENT_TRANSFER_RESULT = "81|10004";
    private static final String EVENT_NFC_DIALOG = "81|10005";
    private static final String EVENT_SETTINGS_CLICK = "81|10008";
    private static final String EVENT_PAGE_DURATION = "81|10009";
    private static final String EVENT_SHARE_STATE = "81|10010";
    private static final String EVENT_TRANSMIT = "81|10011";
    private static final int CATEGORY_COUNT = 5;
    private static final String[] CATEGORY_NAMES = {"other", "image", "video", "audio", "doc"};

    private static int otherDeviceType = -1;
    private static int otherDeviceBrand = -1;
    private static int shareMode = -1;
    private static int connectType;
    private static int failCode;
    private static int cancelState;
    private static int shareStatus;

    private static final Map<String, Integer> fileCategories = new HashMap<>();
    private static final int[] sentCounts = new int[CATEGORY_COUNT];
    private static final long[] sentSizes = new long[CATEGORY_COUNT];
    private static long sendStartTime;
    private static long nfcDialogShownTime;
    private static final Set<String> transmitTargets = new HashSet<>();

    /** Clears the categories recorded for the previous task. */
    public static synchronized void reset() {
        fileCategories.clear();
        transmitTargets.clear();
    }

    public static synchronized void recordCategory(String pathOrUri, int category) {
        fileCategories.put(pathOrUri, category);
    }

    /** Forgets the previous peer before a new connection. */
    public static synchronized void resetShareInfo() {
        otherDeviceType = -1;
        otherDeviceBrand = -1;
        shareMode = -1;
        cancelState = 0;
        shareStatus = 0;
    }

    public static synchronized void setOtherDeviceType(int type) {
        otherDeviceType = type;
    }

    public static synchronized int getOtherDeviceType() {
        return otherDeviceType;
    }

    public static synchronized void setOtherDeviceBrand(int brand) {
        otherDeviceBrand = brand;
    }

    public static synchronized int getOtherDeviceBrand() {
        return otherDeviceBrand;
    }

    /** The peer of an NFC touch, as far as it is known (it is set by the BLE paths). */
    public static synchronized int getNfcDeviceType() {
        return otherDeviceType;
    }

    public static synchronized void setShareMode(int mode) {
        shareMode = mode;
    }

    public static synchronized void setConnectType(int type) {
        connectType = type;
    }

    public static synchronized int getConnectionType() {
        return connectType;
    }

    public static synchronized void setFailCode(int code) {
        failCode = code;
    }

    public static synchronized int getFailCode() {
        return failCode;
    }

    public static synchronized void setCancelState(int state) {
        cancelState = state;
    }

    public static synchronized void setShareStatus(int status) {
        shareStatus = status;
    }

    /**
     * Device type (0 phone, 1 tablet, 2 foldable) as the reports code it: 1, 2, 3; 0 unknown.
     */
    public static int getReportDeviceType(int deviceType) {
        return deviceType >= 0 && deviceType <= 2 ? deviceType + 1 : 0;
    }

    public static synchronized void onSendStart() {
        sendStartTime = SystemClock.elapsedRealtime();
        failCode = 0;
        for (int i = 0; i < CATEGORY_COUNT; i++) {
            sentCounts[i] = 0;
            sentSizes[i] = 0;
        }
    }

    /** A file went out; it counts in the category recorded for its path (other when none). */
    public static synchronized void onFileSent(String path, long size) {
        Integer category = fileCategories.get(path);
        int index = category == null || category < 0 || category >= CATEGORY_COUNT ? 0 : category;
        sentCounts[index]++;
        sentSizes[index] += size;
    }

    public static synchronized void onSendError(int code) {
        failCode = code;
    }

    public static synchronized void onSendEnd() {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < CATEGORY_COUNT; i++) {
            params.put(CATEGORY_NAMES[i] + "_count", String.valueOf(sentCounts[i]));
            params.put(CATEGORY_NAMES[i] + "_size", String.valueOf(sentSizes[i]));
        }
        params.put("fail_code", String.valueOf(failCode));
        params.put("receive_device_type", String.valueOf(getReportDeviceType(otherDeviceType)));
        long duration = SystemClock.elapsedRealtime() - sendStartTime;
        AnalyticsManager.getInstance().writeEventWithParams(EVENT_SEND, String.valueOf(duration), params);
    }

    public static void onTransferFinished(boolean success) {
        reportTransferResult(connectType, success);
    }

    public static void onNfcTransferFinished(boolean success) {
        reportTransferResult(2, success);
    }

    private static synchronized void reportTransferResult(int connectionType, boolean success) {
        Map<String, String> params = new HashMap<>();
        params.put("result", success ? "1" : "0");
        params.put("connection_type", String.valueOf(connectionType));
        params.put("share_mode", String.valueOf(shareMode));
        params.put("cancel_state", String.valueOf(cancelState));
        params.put("share_status", String.valueOf(shareStatus));
        params.put("other_device_type", String.valueOf(getReportDeviceType(otherDeviceType)));
        params.put("other_device_brand", String.valueOf(otherDeviceBrand));
        AnalyticsManager.getInstance().writeSingleEventWithParams(EVENT_TRANSFER_RESULT, params);
        cancelState = 0;
        shareStatus = 0;
    }

    public static synchronized void onNfcDialogShown() {
        nfcDialogShownTime = SystemClock.elapsedRealtime();
    }

    /** The button picked in the NFC receive dialog, with how long the user took. */
    public static synchronized void setNfcDialogChoice(int choice) {
        Map<String, String> params = new HashMap<>();
        params.put("choice", String.valueOf(choice));
        long duration = SystemClock.elapsedRealtime() - nfcDialogShownTime;
        AnalyticsManager.getInstance().writeEventWithParams(EVENT_NFC_DIALOG, String.valueOf(duration), params);
    }

    /** A send to a device picked in the share sheet; the report counts the distinct devices. */
    public static synchronized void recordTransmit(String targetId) {
        transmitTargets.add(targetId);
        Map<String, String> params = new HashMap<>();
        params.put("target_count", String.valueOf(transmitTargets.size()));
        AnalyticsManager.getInstance().writeSingleEventWithParams(EVENT_TRANSMIT, params);
    }

    public static void reportShareState(String state) {
        Map<String, String> params = new HashMap<>();
        params.put("state", state);
        AnalyticsManager.getInstance().writeSingleEventWithParams(EVENT_SHARE_STATE, params);
    }

    public static void reportSettingsClick(String item) {
        Map<String, String> params = new HashMap<>();
        params.put("item", item);
        AnalyticsManager.getInstance().writeSingleEventWithParams(EVENT_SETTINGS_CLICK, params);
    }

    public static void reportPageDuration(String page, String pageDesc, String referrer, String duration) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("page_desc", pageDesc);
        params.put("referrer", referrer);
        AnalyticsManager.getInstance().writeEventWithParams(EVENT_PAGE_DURATION, duration, params);
    }
}
