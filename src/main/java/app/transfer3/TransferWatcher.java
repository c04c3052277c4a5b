/*
 * Times each upload and download from start to end and reports its outcome, size, file count and
 * duration to analytics. Records are kept by transfer id and, for downloads in proxy mode, also by
 * the local port of the data socket. In that mode a successful download is not reported when it
 * ends. Its record waits in the port map until onDataSocketClose reports it, while failures are
 * reported at once. The map helpers are synchronized on the class, but the public callbacks
 * themselves are not.
 */
package app.transfer3;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.Map;

import analytics2.AnalysisUtils;
import app.channel.WebController;
import app.util.LogUtils;

public class TransferWatcher {
    /**
     * Keys are strings, so ports are converted with String.valueOf on every put and remove.
     */
    private static final Map<String, TransferRecord> recordsById = new HashMap<>();
    private static final Map<String, TransferRecord> recordsByPort = new HashMap<>();

    private synchronized static void putByPort(int port, TransferRecord record) {
        recordsByPort.put(String.valueOf(port), record);
    }

    private synchronized static void putById(TransferRecord record) {
        recordsById.put(record.id, record);
    }

    private synchronized static TransferRecord removeByPort(String port) {
        return recordsByPort.remove(port);
    }

    private synchronized static TransferRecord removeById(String transId) {
        return recordsById.remove(transId);
    }

    public static void onUploadStart(String transId, long fileSize, int fileNum) {
        LogUtils.logInfoWithTag("TransWatch", "onUploadStart id:" + transId + ", fileSize:" + fileSize
                + ", fileCount:" + fileNum);
        // Type 1 marks an upload and type 2 a download in the report.
        putById(new TransferRecord(transId, fileSize, fileNum, 1));
    }

    public static void onUploadEnd(String transId, boolean success) {
        LogUtils.logInfoWithTag("TransWatch", "onUploadEnd id:" + transId + ", success:" + success);
        TransferRecord record = removeById(transId);
        if (record != null) {
            record.endTime = System.currentTimeMillis();
            record.success = success ? 1 : 0;
            report(record);
        } else {
            LogUtils.logWarnWithTag("TransWatch", "onUploadEnd not found, id:" + transId + ", success:" + success);
        }
    }

    public static void onDownloadStart(String transId, long fileSize, int fileNum, SocketAddress address) {
        LogUtils.logInfoWithTag("TransWatch", "onDownloadStart id:" + transId + ", fileSize:" + fileSize
                + ", fileCount:" + fileNum);
        TransferRecord record = new TransferRecord(transId, fileSize, fileNum, 2);
        putById(record);
        if (WebController.getInstance().isProxyMode()) {
            if (address instanceof InetSocketAddress) {
                InetSocketAddress inetSocketAddress = (InetSocketAddress) address;
                int socketPort = inetSocketAddress.getPort();
                LogUtils.logDebugWithTag("TransWatch", "onDownloadStart id:" + transId + ", port:" + socketPort);
                record.port = socketPort;
                // Only InetSocketAddress exposes a port; any other address leaves port at 0 and
                // the record in the id map only.
                putByPort(socketPort, record);
            }
        }
    }

    // 代理模式下，下载成功的记录在数据socket关闭时上报
    public static void onDownloadEnd(String transId, boolean success) {
        LogUtils.logInfoWithTag("TransWatch", "onDownloadEnd id:" + transId + ", success:" + success);
        TransferRecord record = removeById(transId);
        if (record != null) {
            record.endTime = System.currentTimeMillis();
            record.success = success ? 1 : 0;
            // Proxy mode is read again here, so a mode change between start and end changes which
            // branch runs.
            if (WebController.getInstance().isProxyMode()) {
                if (!success) {
                    report(record);
                    // Port 0 means no port entry was stored at start.
                    if (record.port != 0) {
                        removeByPort(String.valueOf(record.port));
                    }
                }
            } else {
                report(record);
            }
        } else {
            LogUtils.logWarnWithTag("TransWatch", "onDownloadEnd not found, id:" + transId + ", success:" + success);
        }
    }

    public static void onDataSocketClose(int port) {
        LogUtils.logInfoWithTag("TransWatch", "onDataSocketClose localPort:" + port);
        // The record may arrive here before onDownloadEnd. Success is then still 0, and the later
        // onDownloadEnd finds no id entry and only logs a warning.
        TransferRecord record = removeByPort(String.valueOf(port));
        if (record != null) {
            removeById(record.id);
            // End time is taken again at socket close, overwriting the value set in onDownloadEnd,
            // so proxy-mode durations run until the socket closed.
            record.endTime = System.currentTimeMillis();
            report(record);
        } else {
            LogUtils.logWarnWithTag("TransWatch", "onDataSocketClose not found, localPort:" + port);
        }
    }

    private static void report(TransferRecord record) {
      // Network type reflects the mode at report time, not at start.
      int type = WebController.getInstance().isProxyMode() ? AnalysisUtils.networkTypeCloud : AnalysisUtils.networkTypeLocal;
      AnalysisUtils.reportTransferResult(record.success, record.size, record.fileCount,
              record.endTime - record.startTime, type, record.type);
    }

    public static class TransferRecord {
        String id;
        int success;
        long startTime;
        long endTime;
        long size;
        int fileCount;
        int type;
        int port;

        public TransferRecord(String id, long size, int fileCount, int type) {
            this.id = id;
            this.size = size;
            this.fileCount = fileCount;
            this.type = type;
            startTime = System.currentTimeMillis();
        }
    }
}
