/*
 * Turns web-share user actions and results into analytics events and writes them through
 * AnalyticsManager, either as traces or as single events with string parameter maps. Each public
 * method logs, builds its parameters and writes one event. reportConnectFail and
 * reportConnectSuccess both go through the private reportConnectResult, differing only in the
 * result code. Several methods read shared state: the channel code from AnalysisHelper and the
 * proxy-mode flag from WebController, which selects network_type "2" over "1". reportUploadFinish
 * reads AnalysisHelper's counters and, after sending, clears the set it reported.
 */
package analytics2;

import android.annotation.SuppressLint;

import com.vivo.easyshare.web.util.analytics.WebShareConnectFailReason;

import app.channel.WebController;
import app.util.DeviceTypeUtils;
import app.util.LogUtils;
import analytics.AnalyticsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AnalysisUtils {
    /**
     * Written as device_type by reportConnectResult and reportTransferResult, depending on
     * DeviceTypeUtils.isTablet.
     */
    private static int deviceTypePhone = 1;// 手机
    private static int deviceTypePad = 2;// PAD
    /**
     * Public network-type codes with the same values as the "1" and "2" literals that several
     * methods here write for network_type.
     */
    public static int networkTypeLocal = 1;
    public static int networkTypeCloud = 2;

    public static int networkTypeUnknown = 0;

    // 退出扫码
    public static void reportCancelCapture(long dur, int connectState, String channelType) {
        LogUtils.logDebugWithTag("AnalysisUtils", "cancelCaptureQrcodeTrace: dur = "
                + dur + " staus = " + connectState + " channelType = " + channelType);
        String status = "0";
        // The states 1, 0 and 2 map to the status strings "2", "1" and "3". Any other state
        // returns before an event is built, so the initial "0" is never sent.
        switch (connectState) {
            case 1:
                status = "2";
                break;
            case 0:
                status = "1";
                break;
            case 2:
                status = "3";
                break;
            default:
                return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("channel_type", channelType);
        // Numbers are turned into strings by concatenating with "", because every parameter value
        // in these maps must be a String.
        param.put("duration", dur + "");
        param.put("status", status);
        LogUtils.logDebugWithTag("AnalysisUtils", "trace:id = 006|000|30|081; param:" + param.toString());
        AnalyticsManager.getInstance().writeTraceWithParams("006|000|30|081", param);
    }

    // 网页传连接电脑;点击后上报
    public static void reportClickToConnect(String startFrom) {
        LogUtils.logDebugWithTag("AnalysisUtils", "clickToConnectComputerTrace: startFrom = " + startFrom);
        Map<String, String> param = new HashMap<>();
        param.put("channel_type", startFrom);
        LogUtils.logDebugWithTag("AnalysisUtils", "trace:id = 002|001|01|081; param:" + param.toString());
        AnalyticsManager.getInstance().writeTraceWithParams("002|001|01|081", param);
    }

    // 网页传选择文件;点击后上报
    public static void reportClickToShareFiles() {
        LogUtils.logDebugWithTag("AnalysisUtils", "clickToShareFilesTrace trace:id = 003|001|01|081");
        AnalyticsManager.getInstance().writeTrace("003|001|01|081");
    }

    // 网页传连接耗时;连接成功后上报
    public static void reportConnectDuration(long dur) {
        LogUtils.logDebugWithTag("AnalysisUtils", "connectSuccess, duration:" + dur);
        Map<String, String> param = new HashMap<>();
        // The channel value comes from AnalysisHelper, so it is null unless setChannelType has
        // been called earlier in the process.
        param.put("channel_type", AnalysisHelper.getInstance().getChannelType());
        param.put("network_type", WebController.getInstance().isProxyMode() ? "2" : "1");
        param.put("duration", dur + "");
        LogUtils.logDebugWithTag("AnalysisUtils", "trace:id = 00010|081; param:" + param.toString());
        AnalyticsManager.getInstance().writeSingleEventWithParams("00010|081", param);
    }

    // 网页传删除操作统计
    public static void reportDeleteOperation(String operation_type, boolean recycle, String num) {
        Map<String, String> param = new HashMap<>();
        param.put("operation_type", operation_type);
        // The encoding is inverted: a recycle value of true is sent as "0" and false as "1".
        param.put("ableRecycle", recycle ? "0" : "1");
        param.put("deleteFileCount", num);
        LogUtils.logDebugWithTag("AnalysisUtils", "deleteOperationTrace param = " + param.toString());
        AnalyticsManager.getInstance().writeSingleEventWithParams("81|10024", param);
    }

    // 网页传连接结果
    // 连接失败：连接时长、连接网络类型、连接结果（失败原因序号 + 10）
    // 连接成功：连接时长、连接网络类型、连接结果（1）
    private static void reportConnectResult(long dur, int networkType, int webShareConnectResultType) {
        Map<String, String> param = new HashMap<>();
        param.put("device_type", String.valueOf(DeviceTypeUtils.isTablet() ? deviceTypePad : deviceTypePhone));
        param.put("network_type", String.valueOf(networkType));
        param.put("connect_duration", String.valueOf(dur));
        param.put("connect_result", String.valueOf(webShareConnectResultType));
        LogUtils.logDebugWithTag("AnalysisUtils", "trace:id = 81|10021, param:" + param.toString());
        AnalyticsManager.getInstance().writeTraceWithParams("81|10021", param);
    }

    // 一天内可使用剩余时间用完并且已达每日上限
    public static void reportRemainRunOut() {
        LogUtils.logDebugWithTag("AnalysisUtils", "everyDayRemainRunOutAndLimit");
        LogUtils.logDebugWithTag("AnalysisUtils", "trace:id = 00012|081");
        AnalyticsManager.getInstance().writeEvent("00012|081");
    }

    public static void reportConnectFail(long dur, int networkType, WebShareConnectFailReason webShareConnectFailReason) {
        LogUtils.logDebugWithTag("AnalysisUtils", "reportConnectFail, webShareConnectFailReason:" + webShareConnectFailReason);
        // The result depends on the enum's declaration order, so reordering
        // WebShareConnectFailReason changes the reported codes. For example, ordinal 0 sends 10
        // and ordinal 3 sends 13, and neither can clash with the success value of 1.
        reportConnectResult(dur, networkType, webShareConnectFailReason.ordinal() + 10);
    }

    public static void reportConnectSuccess(long dur, int networkType) {
        LogUtils.logDebugWithTag("AnalysisUtils", "reportConnectSuccess, duration:" + dur);
        reportConnectResult(dur, networkType, 1);
    }

    // 页面曝光
    public static void reportPageExposure(String className, String pageName, String fromPackage, String duration) {
        LogUtils.logDebugWithTag("AnalysisUtils", "reportPageExposureEvent, className:" + className + ", pageName:" + pageName + ", fromPackage:" + fromPackage + ", duration:" + duration);
        Map<String, String> param = new HashMap<>();
        param.put("class_name", className);
        // PageTimer passes a null page name for activities missing from its lookup table, and that
        // null is stored in the map as it is.
        param.put("page", pageName);
        param.put("from", fromPackage);
        param.put("duration", duration);
        AnalyticsManager.getInstance().writeTraceWithParams("81|14|1|7", param);
    }

    // 传输结果
    // 网络类型、传输结果、文件总大小、总个数、成功个数、失败个数、传输耗时、传输速率、传输类型
    @SuppressLint("DefaultLocale")
    public static void reportTransferResult(int transferResult, long fileSumSize, int fileSumNum, long transferDuration, int networkType, int operType) {
        int successNum = 0;
        String transferSpeed = "0";
        Map<String, String> param = new HashMap<>();
        // Only a result of 1 counts as full success; any other value reports every file as failed
        // and a speed of "0".
        if (transferResult == 1) {
            successNum = fileSumNum;
        }
        int failNum = fileSumNum - successNum;
        if (transferResult == 1) {
            // For example, fileSumSize 2048000 and transferDuration 4000 give (2048000 / 1024) /
            // (4000 / 1000) = 2000 / 4 = "500.00".
            transferSpeed = String.format("%.2f", Double.valueOf((fileSumSize / 1024f) / (transferDuration / 1000f)));
        }
        param.put("device_type", String.valueOf(DeviceTypeUtils.isTablet() ? deviceTypePad : deviceTypePhone));
        param.put("network_type", String.valueOf(networkType));
        param.put("trans_result", String.valueOf(transferResult));
        param.put("file_sum_size", String.valueOf(fileSumSize));
        param.put("file_sum_num", String.valueOf(fileSumNum));
        param.put("success_num", String.valueOf(successNum));
        param.put("fail_num", String.valueOf(failNum));
        param.put("trans_duration", String.valueOf(transferDuration));
        param.put("trans_speed", transferSpeed);
        param.put("oper_type", String.valueOf(operType));
        LogUtils.logDebugWithTag("AnalysisUtils", "trace:id = 81|10022, param:" + param.toString());
        AnalyticsManager.getInstance().writeTraceWithParams("81|10022", param);
    }

    // 选择文件超过最多可传输文件数量时上报
    public static void reportFileLimitExceeded() {
        LogUtils.logDebugWithTag("AnalysisUtils", "selectedFileExceedTheMaxamount");
        LogUtils.logDebugWithTag("AnalysisUtils", "trace:id = 00011|081");
        AnalyticsManager.getInstance().writeEvent("00011|081");
    }

    // 文件结束上传/下载事件
    public static void reportTransferEnd() {
        LogUtils.logDebugWithTag("AnalysisUtils", "transferFileEndEvent");
        Map<String, String> param = new HashMap<>();
        param.put("channel_type", AnalysisHelper.getInstance().getChannelType());
        param.put("network_type", WebController.getInstance().isProxyMode() ? "2" : "1");
        LogUtils.logDebugWithTag("AnalysisUtils", "trace:id = 00013|081; param:" + param.toString());
        AnalyticsManager.getInstance().writeSingleEventWithParams("00013|081", param);
    }

    /**
     * Used for both directions: operationType 1 clears the upload counters after sending and 2
     * clears the download counters. Counters with no plan count and no plan size add no keys, even
     * if they have actual values.
     */
    public static void reportUploadFinish(ArrayList<AnalysisHelper.TransferStats> data, long dt, int operationType) {
        LogUtils.logDebugWithTag("AnalysisUtils", "uploadFilesFinishTrace: dur = " + dt
                + " operationType = " + operationType);
        Map<String, String> param = new HashMap<>();
        boolean report = false;
        for (int i = 0; i < data.size(); i++) {
            AnalysisHelper.TransferStats stat = data.get(i);
            // Only the plan totals decide whether a category is reported, so actual-only amounts
            // are left out of the event and are also left uncleared when nothing is sent.
            if (stat.getExpectNum() > 0 || stat.getExpectSize() > 0) {
                report = true;
            } else {
                continue;
            }
            switch (stat.getType()) {
                case 1:
                    param.put("image_count_actual", stat.getRealNum() + "");
                    param.put("image_count_plan", stat.getExpectNum() + "");
                    param.put("image_size_actual", stat.getRealSize() + "");
                    param.put("image_size_plan", stat.getExpectSize() + "");
                    break;
                case 2:
                    param.put("video_count_actual", stat.getRealNum() + "");
                    param.put("video_count_plan", stat.getExpectNum() + "");
                    param.put("video_size_actual", stat.getRealSize() + "");
                    param.put("video_size_plan", stat.getExpectSize() + "");
                    break;
                case 3:
                    param.put("audio_count_actual", stat.getRealNum() + "");
                    param.put("audio_count_plan", stat.getExpectNum() + "");
                    param.put("audio_size_actual", stat.getRealSize() + "");
                    param.put("audio_size_plan", stat.getExpectSize() + "");
                    break;
                case 4:
                    param.put("other_count_actual", stat.getRealNum() + "");
                    param.put("other_count_plan", stat.getExpectNum() + "");
                    param.put("other_size_actual", stat.getRealSize() + "");
                    param.put("other_size_plan", stat.getExpectSize() + "");
                    break;
                case 5:
                    param.put("doc_count_actual", stat.getRealNum() + "");
                    param.put("doc_count_plan", stat.getExpectNum() + "");
                    param.put("doc_size_actual", stat.getRealSize() + "");
                    param.put("doc_size_plan", stat.getExpectSize() + "");
                    break;
                case 6:
                    param.put("folder_count_actual", stat.getRealNum() + "");
                    param.put("folder_count_plan", stat.getExpectNum() + "");
                    param.put("folder_size_actual", stat.getRealSize() + "");
                    param.put("folder_size_plan", stat.getExpectSize() + "");
                    break;
            }
        }
        param.put("duration", dt + "");
        param.put("operationType", operationType + "");
        param.put("channel_type", AnalysisHelper.getInstance().getChannelType());
        param.put("network_type", WebController.getInstance().isProxyMode() ? "2" : "1");
        // When no category has plan data the event is skipped and no reset happens, so the
        // counters keep adding up into the next call.
        if (report) {
            LogUtils.logDebugWithTag("AnalysisUtils", "trace:id = 00005|081; param:" + param.toString());
            AnalyticsManager.getInstance().writeSingleEventWithParams("00005|081", param);
            if (operationType == 1) {
                AnalysisHelper.getInstance().resetUploadStats();
            } else if (operationType == 2) {
                AnalysisHelper.getInstance().resetDownloadStats();
            }
        }
    }
}
