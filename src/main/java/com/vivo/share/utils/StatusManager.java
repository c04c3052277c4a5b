/*
 * Holds transfer status codes in one process-wide map keyed by id. The id is the device's unique
 * id when RoleManager's role is 2 and the current task id otherwise; setStatusForRole instead
 * picks it from its argument. notifyStatus records the status under that id and then reports it in
 * a way chosen by the selected version. Version -17 POSTs query parameters to the peer's "/status"
 * path. Version 1 sends a "status" request over the shared WebSocket and disconnects the share
 * link when the reply arrives. Other versions only record the status locally.
 */
package com.vivo.share.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.share.App;
import com.vivo.share.transfer.bean.TaskInfo;
import com.vivo.share.transfer.util.TaskManager;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import websocket.WebSocketHolder;
import app.log.AppLog;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.vivo.share.transfer.bean.Status;
import app.server.HttpServer;
import app.server.UrlUtils;
import app.sharelink2.DeviceManager;
import app.sharelink2.ShareLinkManager;
import app.sharelink2.TransmitController;
import websocket.ResultCallback2;
import websocket.WebSocketBase;

public class StatusManager {
    /**
     * ConcurrentHashMap lets these calls run from different threads without extra locking; it
     * rejects null keys, which is why ids are checked for emptiness before put.
     */
    private final Map<String, Integer> statusMap = new ConcurrentHashMap<>();

    /**
     * The holder class already gives lazy, thread-safe creation on first access.
     */
    public static synchronized StatusManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static StatusManager INSTANCE = new StatusManager();
    }

    public void addDeviceStatus(String id, int status) {
        if (TextUtils.isEmpty(id)) {
            AppLog.error("StatusManager", "addDeviceStatus, id is null.");
            return;
        }
        statusMap.put(id, status);
    }

    /**
     * Picks the id by role as notifyStatus does and returns 0 when there is no id or no entry.
     */
    public int getCurrentStatus() {
        String id;
        if (RoleManager.getRole() == 2) {
            id = DeviceManager.getInstance().getUniqueId();
        } else {
            id = TransmitController.getInstance().getCurrentTaskId();
        }
        return getStatus(id);
    }

    public int getStatus(String id) {
        AppLog.debug("StatusManager", "getStatus: id:" + id);
        if (TextUtils.isEmpty(id) || !statusMap.containsKey(id)) {
            return 0;
        }
        return statusMap.get(id);
    }

    /**
     * Returns the live map, so changes made by a caller act on this manager's state directly.
     */
    public Map<String, Integer> getStatusMap() {
        return statusMap;
    }

    /**
     * Records first, then reports: the local map holds the new status even when sending fails or
     * the version is unknown.
     */
    public void notifyStatus(final int status) {
        String deviceId = null;
        if (RoleManager.getRole() != 2) {
            deviceId = TransmitController.getInstance().getCurrentTaskId();
        } else {
            deviceId = DeviceManager.getInstance().getUniqueId();
        }
        setStatus(deviceId, status);
        AppLog.info("StatusManager", "notifyStatus  " + status + ", version = " + RoleManager.getSelectedVersion());
        if (RoleManager.getSelectedVersion() == -17) {
            sendStatusToPeer(deviceId, status);
        } else if (RoleManager.getSelectedVersion() == 1) {
            boolean hasFiles = false;
            // Files count as pending only in feature 2 on a tablet, for status 8, when this
            // device's NFC touched info lists transfer paths.
            if (ShareLinkManager.getInstance().getCurrentFeature() == 2 && DeviceUtils.isTablet()) {
                if (status == 8) {
                    if (NfcTouchedInfoUtils.hasTransferPaths(
                            NfcTouchedInfoUtils.getThisDeviceNfcInfo(TaskManager.getInstance().getTouchedInfos()))) {
                        hasFiles = true;
                    }
                }
            }
            AppLog.info("StatusManager", "notifyStatus hasFilesToSend " + hasFiles + ", status = " + status);
            // A final copy is needed because the anonymous callback below captures it.
            final boolean hasFilesSnapshot = hasFiles;
            ResultCallback2 callback = new ResultCallback2() {
                @Override
                public void onResult(boolean success, JSONObject response) {
                    AppLog.info("StatusManager", "Send status " + success);
                    int feature = ShareLinkManager.getInstance().getCurrentFeature();
                    if (feature == 3) {
                        ShareLinkManager.getInstance().disconnect(3);
                    } else if (feature == 2) {
                        // the link stays open while files are still to be sent
                        if (hasFilesSnapshot) {
                            return;
                        }
                        ShareLinkManager.getInstance().disconnect(2);
                    } else {
                        ShareLinkManager.getInstance().disconnect(0);
                    }
                }
            };
            Status info = new Status();
            TaskInfo taskInfo = TaskManager.getInstance().getTaskInfo();
            // taskId is filled only when a task exists; otherwise the Status field keeps its
            // default.
            if (taskInfo != null) {
                info.taskId = taskInfo.taskId;
            }
            info.hasFile = hasFiles;
            if (hasFiles) {
                // The bound port of the local HTTP server is sent only when files are pending.
                info.devicePort = HttpServer.getInstance().getBoundPort();
            }
            // Wire codes: 8 becomes 1, 9 becomes 2, and 5, 10, 11 and 12 become 3 with a reason
            // text. Any other status leaves type unset.
            if (status == 11) {
                info.type = 3;
                info.reason = "timeout";
            } else if (status == 8) {
                info.type = 1;
            } else if (status == 9) {
                info.type = 2;
            } else if (status == 10) {
                info.type = 3;
                info.reason = "user refuse";
            } else if (status == 5) {
                info.type = 3;
                info.reason = "user interrupt";
            } else if (status == 12) {
                info.type = 3;
                info.reason = "no enough space";
            }
            AppLog.info("StatusManager", "notifyStatus status = " + info);
            WebSocketBase webSocket = WebSocketHolder.webSocket;
            // Without a WebSocket the request is not sent and the callback never runs, so the link
            // is not disconnected.
            if (webSocket != null) {
                webSocket.sendRequest("status", info, callback);
            }

        } else {
            AppLog.error("StatusManager", "notifyStatus failed with unknown version.");
        }
    }

    /**
     * Status 5 goes on the wire as 7. Role 1 targets the receiver's address and port; other roles
     * target the sender's. An empty address sends nothing, and a port of 0 or less falls back to
     * 10113. Example: a sender reporting 5 with a stored port of 0 POSTs to port 10113 with
     * status=7 and identifier set to deviceId.
     */
    public void sendStatusToPeer(final String deviceId, int status) {
        AppLog.debug("StatusManager", "notifyStatus: id:" + deviceId + ", status:" + status);
        if (status == 5) {
            status = 7;
        }
        String address;
        if (RoleManager.getRole() == 1) {
            address = RoleManager.getReceiverAddress();
        } else {
            address = RoleManager.getSenderAddress();
        }
        if (TextUtils.isEmpty(address)) {
            return;
        }
        int port;
        if (RoleManager.getRole() == 1) {
            port = RoleManager.getReceiverPort();
        } else {
            port = RoleManager.getSenderPort();
        }
        AppLog.info("StatusManager", "RoleManager.getRole() = " + RoleManager.getRole() + ", peerPort = " + port);
        if (port <= 0) {
            port = 10113;
        }

        String deviceAvatarUri = null;
        // Only status 0 adds the stored own avatar uri (when non-empty), the local HTTP server's
        // bound port and the movie support flag.
        if (status == 0) {
            deviceAvatarUri = SharedPrefUtils.getAvatarPath(App.getInstance(), "key_my_avatar_uri");
            AppLog.debug("StatusManager", "deviceId = " + deviceId + ", deviceAvatarUri = " + deviceAvatarUri);
        }

        Uri uri = UrlUtils.buildUrl(RoleManager.isEnabled(), address, port, "/status");
        uri = uri.buildUpon()
                .appendQueryParameter("identifier", deviceId)
                .appendQueryParameter("status", String.valueOf(status))
                .build();
        // Uri.Builder encodes query values, so slashes and "?" inside the avatar uri arrive intact
        // as one parameter.
        if (!TextUtils.isEmpty(deviceAvatarUri)) {
            uri = uri.buildUpon()
                    .appendQueryParameter("device_avatar_uri", deviceAvatarUri)
                    .build();
        }
        if (status == 0) {
            uri = uri.buildUpon()
                    .appendQueryParameter("device_port", String.valueOf(HttpServer.getInstance().getBoundPort()))
                    .build();
            uri = uri.buildUpon()
                    .appendQueryParameter("device_support_movie", "" + MovieSupportUtils.isMovieSupported())
                    .build();
        }
        Request request = new Request.Builder().url(uri.toString())
                .post(RequestBody.create(MediaType.parse("text/plain"), "")).build();
        // The POST has an empty text/plain body, the factory is given 5 for each of its three
        // timeouts, and the call is queued asynchronously. A failure is only logged, with no
        // retry.
        SslContextFactory.createHttpClient(5L, 5L, 5L, RoleManager.isEnabled()).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppLog.error("StatusManager", "onErrorResponse: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body; closing it in finally releases the connection
                // even when reading throws.
                ResponseBody body = response.body();
                try {
                    if (body != null) {
                        AppLog.debug("StatusManager", "onResponse: " + body.string());
                    }
                } catch (Exception e) {
                    AppLog.debug("StatusManager", "onResponse exception");
                } finally {
                    if (body != null) {
                        body.close();
                    }
                }
            }
        });
    }

    /**
     * Empty ids and ids without an entry are ignored.
     */
    public void removeDeviceStatus(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (statusMap.containsKey(id)) {
            statusMap.remove(id);
        }
    }

    public void clearStatus() {
        if (statusMap != null) {
            statusMap.clear();
        }
    }


    /**
     * Same id choice as notifyStatus, but only records and sends nothing.
     */
    public void setCurrentStatus(int status) {
        String id = null;
        if (RoleManager.getRole() != 2) {
            id = TransmitController.getInstance().getCurrentTaskId();
        } else {
            id = DeviceManager.getInstance().getUniqueId();
        }
        setStatus(id, status);
    }

    /**
     * Overwrites any earlier status for the id; an empty or null id is logged and ignored, since
     * the map cannot hold a null key.
     */
    public void setStatus(String id, int status) {
        AppLog.info("StatusManager", "setStatus: id:" + id + ", status:" + status);
        if (TextUtils.isEmpty(id)) {
            AppLog.error("StatusManager", "setStatus,id is null.");
            return;
        }
        statusMap.put(id, status);
    }

    /**
     * Chooses the id from the argument instead of the current role: true uses the device unique
     * id, false the current task id.
     */
    public void setStatusForRole(boolean isReceiver, int status) {
        String id;
        if (isReceiver) {
            id = DeviceManager.getInstance().getUniqueId();
        } else {
            id = TransmitController.getInstance().getCurrentTaskId();
        }
        setStatus(id, status);
    }
}
