/*
 * Interprets the list of NfcTouchedInfo entries from an NFC touch between two devices. It picks
 * the local and the remote entry, preferring the isLocal flag and otherwise falling back to the
 * device-type codes (0 phone, 1 tablet, as in DeviceUtils). It also compares the two accounts and
 * turns the "transferPaths" JSON in an entry's extra into a share task. generateTaskFromNfcInfo
 * changes shared state: it clears ShareFileManager.sharedPaths and the TaskManager task, then
 * stores the new task there.
 */
package com.vivo.share.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.file.ShareFileManager;
import app.log.AppLog;
import com.vivo.connbase.nfc.NfcTouchedInfo;
import com.vivo.share.transfer.bean.TaskInfo;
import com.vivo.share.transfer.util.TaskManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 处理NFC传输
 */
public class NfcTouchedInfoUtils {
    private static final String TAG = "NfcTouchedInfoUtils";

    private static Uri getUriFromPath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        return Uri.fromFile(file);
    }

    /**
     * 从NfcTouchedInfo里提取pad的那个NfcTouchedInfo
     */
    public static NfcTouchedInfo getPadNfcInfo(List<NfcTouchedInfo> nfcTouchedInfoList) {
        // Returns the first entry with device type 1; later tablet entries are ignored.
        NfcTouchedInfo padNfcTouchedInfo = null;

        if (nfcTouchedInfoList == null) {
            AppLog.warn(TAG, "getPadNfcTouchedInfo touchedInfoList is null");
            return null;
        }
        if (nfcTouchedInfoList.isEmpty()) {
            AppLog.warn(TAG, "getPadNfcTouchedInfo touchedInfoList is empty");
            return null;
        }
        for (NfcTouchedInfo info : nfcTouchedInfoList) {
            if (info.getDeviceType() == 1) {
                padNfcTouchedInfo = info;
                break;
            }
        }

        if (padNfcTouchedInfo == null) {
            AppLog.warn(TAG, "getPadNfcTouchedInfo pad NfcTouchedInfo not found.");
            return null;
        }

        return padNfcTouchedInfo;
    }

    /**
     * The extra must be a JSON object holding an array under "transferPaths". Malformed JSON or a
     * missing key is logged and gives null.
     */
    public static JSONArray getPathJsonArray(NfcTouchedInfo nfcTouchedInfo) {
        if (nfcTouchedInfo == null || TextUtils.isEmpty(nfcTouchedInfo.getExtra())) {
            AppLog.info(TAG, "getPathJSONArray nfcTouchedInfo or extra is invalid");
            return null;
        }
        try {
            JSONObject json = new JSONObject(nfcTouchedInfo.getExtra());
            return json.getJSONArray("transferPaths");
        } catch (Exception e) {
            AppLog.error(TAG, "getPathJSONArray error", e);
        }

        return null;
    }

    /**
     * 是否传输的文件列表有值
     */
    public static boolean hasTransferPaths(NfcTouchedInfo nfcTouchedInfo) {
        JSONArray pathArray = getPathJsonArray(nfcTouchedInfo);
        return pathArray != null && pathArray.length() > 0;
    }

    /**
     * The shared paths and the TaskManager task are cleared before any check, so even a call that
     * returns null leaves no earlier task behind.
     */
    public static TaskInfo generateTaskFromNfcInfo(NfcTouchedInfo nfcTouchedInfo, boolean sameAccount) {
        ShareFileManager.sharedPaths.clear();
        TaskManager.getInstance().reset();
        TaskManager.getInstance().setTaskInfo(null);

        JSONArray pathArray = getPathJsonArray(nfcTouchedInfo);

        if (pathArray == null || pathArray.length() == 0) {
            AppLog.warn(TAG, "pathArray is invalid");
            return null;
        }

        ArrayList<Uri> list = new ArrayList<>();

        // Unreadable, empty or missing paths are skipped. If none remain, no task is built.
        for (int i = 0; i < pathArray.length(); i++) {
            String path = null;
            try {
                path = pathArray.getString(i);
            } catch (Exception e) {
                AppLog.error(TAG, "get path error", e);
            }
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            Uri uri = getUriFromPath(path);
            if (uri != null) {
                list.add(uri);
            }
        }
        if (list.isEmpty()) {
            AppLog.warn(TAG, "uri list is empty");
            return null;
        }

        Intent intent = new Intent();

        // A single file is sent as ACTION_SEND with one stream URI, and several as
        // ACTION_SEND_MULTIPLE with a list. buildTaskInfo then treats the NFC transfer like a
        // normal share intent.
        if (list.size() == 1) {
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, list.get(0));
        } else {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putExtra(Intent.EXTRA_STREAM, list);
        }

        TaskInfo taskInfo = ShareFileManager.getInstance().buildTaskInfo(false, intent);
        if (taskInfo != null) {
            // Records 1 for the same account and 0 otherwise, and the task is stored only if
            // building it succeeded.
            taskInfo.optionalParameters.senderSameAccount = sameAccount ? 1 : 0;
            TaskManager.getInstance().setTaskInfo(taskInfo);
        }
        AppLog.info(TAG, "generateTaskFromNfcTouchedInfo taskInfo " + taskInfo);
        return taskInfo;
    }


    /**
     * Returns the first entry with device type 0, the phone code.
     */
    public static NfcTouchedInfo getPhoneNfcInfo(List<NfcTouchedInfo> nfcTouchedInfoList) {
        NfcTouchedInfo phoneNfcTouchedInfo = null;

        if (nfcTouchedInfoList == null) {
            AppLog.warn(TAG, "getPhoneNfcTouchedInfo touchedInfoList is null");
            return null;
        }
        if (nfcTouchedInfoList.isEmpty()) {
            AppLog.warn(TAG, "getPhoneNfcTouchedInfo touchedInfoList is empty");
            return null;
        }
        for (NfcTouchedInfo info : nfcTouchedInfoList) {
            if (info.getDeviceType() == 0) {
                phoneNfcTouchedInfo = info;
                break;
            }
        }

        if (phoneNfcTouchedInfo == null) {
            AppLog.warn(TAG, "getPhoneNfcTouchedInfo phone NfcTouchedInfo not found.");
            return null;
        }

        return phoneNfcTouchedInfo;
    }

    /**
     * 从NfcTouchedInfo里提取本机的那个NfcTouchedInfo
     *
     * @return NfcTouchedInfo 如果找不到，返回null
     */
    public static NfcTouchedInfo getThisDeviceNfcInfo(List<NfcTouchedInfo> nfcTouchedInfoList) {
        if (nfcTouchedInfoList == null || nfcTouchedInfoList.isEmpty()) {
            AppLog.warn(TAG, "getThisDeviceNfcTouchedInfo touchedInfoList is null or empty");
            return null;
        }
        // An entry flagged as local wins. Without one, the fallback assumes this device's own
        // type: the tablet entry on a tablet, otherwise the phone entry.
        for (NfcTouchedInfo info : nfcTouchedInfoList) {
            if (info.isLocal()) {
                return info;
            }
        }

        AppLog.info(TAG, "getThisDeviceNfcTouchedInfo not found local nfc info, use old method.");

        if (DeviceUtils.isTablet()) {
            return getPadNfcInfo(nfcTouchedInfoList);
        }
        return getPhoneNfcInfo(nfcTouchedInfoList);
    }


    /**
     * 从NfcTouchedInfo里提取远端设备的那个NfcTouchedInfo
     *
     * @return NfcTouchedInfo 如果找不到，返回null
     */
    public static NfcTouchedInfo getRemoteDeviceNfcInfo(List<NfcTouchedInfo> nfcTouchedInfoList) {
        if (nfcTouchedInfoList == null || nfcTouchedInfoList.isEmpty()) {
            AppLog.warn(TAG, "getRemoteDeviceNfcTouchedInfo touchedInfoList is null or empty");
            return null;
        }

        // Reads the first two entries when the list holds at least two. The remote
        // one is used only when exactly one of them is local.
        if (nfcTouchedInfoList.size() >= 2 && nfcTouchedInfoList.get(0).isLocal()
                && !nfcTouchedInfoList.get(1).isLocal()) {
            return nfcTouchedInfoList.get(1);
        } else if (nfcTouchedInfoList.size() >= 2 && !nfcTouchedInfoList.get(0).isLocal()
                && nfcTouchedInfoList.get(1).isLocal()) {
            return nfcTouchedInfoList.get(0);
        }
        AppLog.info(TAG, "getRemoteDeviceNfcTouchedInfo not found remote nfc info, use old method.");

        // The fallback picks the opposite type: a tablet looks for the phone entry, and a phone or
        // foldable looks for the tablet entry.
        if (DeviceUtils.isTablet()) {
            return getPhoneNfcInfo(nfcTouchedInfoList);
        }
        return getPadNfcInfo(nfcTouchedInfoList);
    }

    /**
     * 判断两个nfcTouchedInfo的openID是否一致
     */
    public static boolean isSameAccount(List<NfcTouchedInfo> nfcTouchedInfoList) {
        // Only the first two entries are compared; any more are ignored.
        if (nfcTouchedInfoList == null || nfcTouchedInfoList.size() < 2) {
            AppLog.warn(TAG, "isSameAccount check, nfcTouchedInfoList is invalid");
            return false;
        }

        String openId1 = nfcTouchedInfoList.get(0).getOpenId();
        String openId2 = nfcTouchedInfoList.get(1).getOpenId();
        // openId 也可能是"null"
        if (TextUtils.isEmpty(openId1) || TextUtils.isEmpty(openId2)
                || openId1.equals("null") || openId2.equals("null")) {
            return false;
        }
        return openId1.equals(openId2);
    }
}
