/*
 * Tells the app state listener about transfer activity: any start triggers onExit, and each end
 * stores the remaining count for its direction before visibility is recomputed from both counts.
 */
package app.transfer3;

import app.channel.WebController;
import app.util.LogUtils;

public class TransferNotifyUtil {

    private static volatile int uploadLeftCount = 0;
    private static volatile int downloadLeftCount = 0;

    public static void onUploadStart() {
        LogUtils.logInfoWithTag("WebShareFileTransNotifyUtil", "onUploadStart");
        WebController.getInstance().getAppStateListener().onExit();
    }

    public static void onDownloadStart() {
        LogUtils.logInfoWithTag("WebShareFileTransNotifyUtil", "onDownloadStart");
        WebController.getInstance().getAppStateListener().onExit();
    }

    public static void onUploadEnd(int leftCount) {
        LogUtils.logInfoWithTag("WebShareFileTransNotifyUtil", "onUploadEnd leftCount:" + leftCount);
        uploadLeftCount = leftCount;
        refreshTransferState();
    }

    public static void onDownloadEnd(int leftCount) {
        LogUtils.logInfoWithTag("WebShareFileTransNotifyUtil", "onDownloadEnd leftCount:" + leftCount);
        downloadLeftCount = leftCount;
        refreshTransferState();
    }

    /**
     * Visibility is false while either direction has work left. For example, if an upload ends
     * with 2 left and then a download ends with 0 left, visibility stays false until an upload end
     * reports 0.
     */
    private static void refreshTransferState() {
        if (uploadLeftCount > 0 || downloadLeftCount > 0) {
            WebController.getInstance().getAppStateListener().onVisibilityChanged(false);
        } else {
            WebController.getInstance().getAppStateListener().onVisibilityChanged(true);
        }

    }

    /**
     * Clearing both counts always makes the listener receive visibility true.
     */
    public static void reset() {
        uploadLeftCount = 0;
        downloadLeftCount = 0;
        refreshTransferState();
    }
}
