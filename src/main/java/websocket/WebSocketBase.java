/*
 * Frames every message as text of the form kind:id:action with an optional ?JSON tail, where kind
 * is action for a request and ack for its reply. sendRequest numbers each request from a shared
 * counter, parks its callback under that id and posts a five-second timeout on the main looper.
 * handleMessage either settles the parked callback from a matching ack, or handles an incoming
 * action and answers it with an ack that carries the same id. The callbacks and timeoutTasks maps
 * are touched only while holding the callbacks lock, so an ack and a timeout for the same id
 * cannot both report. Subclasses supply the transport through sendRaw, isAvailable and
 * closeConnection, and reset drops all pending state before closing.
 */
package websocket;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.vivo.share.App;
import com.vivo.share.services.AsyncService;
import com.vivo.share.transfer.bean.Status;
import com.vivo.share.transfer.bean.TaskInfo;
import com.vivo.share.transfer.bean.VersionNegotiation;
import com.vivo.share.transfer.util.TaskManager;
import com.vivo.share.utils.RoleManager;
import com.vivo.share.utils.ShareUtils;
import com.vivo.share.utils.StatusManager;

import app.log.AppLog;
import app.sharelink2.ShareLinkManager;
import app.transfer.MultithreadedManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;

import org.json.JSONObject;

/**
 * WebSocket服务端和客户端的通用方法，包括消息的发送、接收、以及应答与超时等，
 * 目前通用的消息包括版本协商{@link VersionNegotiation}、
 * 发送请求{@link TaskInfo}、用户操作情况反馈{@link Status}
 */
public abstract class WebSocketBase {

    /**
     * Versions this side can speak. Negotiation scans them from the last entry backwards, so a
     * later entry wins; elsewhere in this class a result of 0 means there is no common version.
     */
    protected static final Integer[] supportedVersions = new Integer[] {1};

    private final Gson gson = new Gson();

    /**
     * Source of request ids: getAndIncrement yields 0, 1, 2 and so on, and reset sets it back to
     * 0, so ids are unique only between resets.
     */
    private final AtomicInteger idCounter = new AtomicInteger(0);

    /**
     * Pending callbacks keyed by request id; this map is also the lock object that guards both it
     * and timeoutTasks.
     */
    private final ArrayMap<Integer, ResultCallback2> callbacks = new ArrayMap<>();

    /**
     * Timeouts run on the main thread, whichever thread sent the request.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Delay in milliseconds before an unanswered request is reported as failed.
     */
    private final int timeoutMillis = 5000;
    /**
     * Posted timeout runnables keyed by the same id, kept so an arriving ack can cancel the
     * runnable it no longer needs.
     */
    private final ArrayMap<Integer, TimeoutTask> timeoutTasks = new ArrayMap<>();

    /**
     * Runs on the main looper once timeoutMillis has passed and drops its own entry. If the ack
     * has already removed the callback, it does nothing more.
     */
    private class TimeoutTask implements Runnable {

        private final int messageId;

        TimeoutTask(int messageId) {
            this.messageId = messageId;
        }

        @Override
        public void run() {
            // Holding the lock makes this check-and-remove atomic against an ack for the same id,
            // so at most one of the two paths reports to the callback.
            synchronized (callbacks) {
                timeoutTasks.remove(messageId);
                if (callbacks.containsKey(messageId)) {
                    ResultCallback2 callback = callbacks.remove(messageId);
                    callback.onResult(false, null);
                }
            }
        }
    }

    public WebSocketBase() {
    }
    /**
     * 处理发送至该连接的消息，包括action与ack类型消息。
     *
     * @param text
     *         收到的消息
     */
    public final void handleMessage(String text) {

        AppLog.info("WebSocket", "onMessage: " + text);

        // lookingAt anchors at the start of the text but allows trailing text; because the two
        // patterns begin with different words, at most one of the two branches runs for a given
        // message.
        Matcher ackMatcher = MessagePatterns.ackPattern.matcher(text);
        if (ackMatcher.lookingAt()) {
            try {
                // An empty id group, as in ack::x, makes Integer.valueOf throw; the catch below
                // logs the exception and the ack is dropped.
                Integer id = Integer.valueOf(ackMatcher.group(1));
                String action = ackMatcher.group(2);
                JSONObject jsonExtra = null;
                // Group 3 is the brace-delimited tail after the optional question mark; it is
                // empty when no JSON follows, which leaves jsonExtra null.
                String extra = ackMatcher.group(3);
                if (!TextUtils.isEmpty(extra)) {
                    jsonExtra = new JSONObject(extra);
                }
                AppLog.debug("WebSocket", "Received ack message: id=" + id + ", action=" + action + ", extra=" + jsonExtra);
                synchronized (callbacks) {
                    // An ack whose id is not pending, because it already timed out, was cleared by
                    // reset or was never sent, is ignored.
                    if (callbacks.containsKey(id)) {
                        ResultCallback2 callback = callbacks.remove(id);
                        callback.onResult(true, jsonExtra);

                        // If this ack arrived before sendRequest stored its timeout runnable,
                        // nothing is removed here; that runnable later finds no callback and only
                        // removes its own entry.
                        TimeoutTask timeoutTask = timeoutTasks.remove(id);
                        if (timeoutTask != null) {
                            handler.removeCallbacks(timeoutTask);
                        }
                    }
                }
            } catch (Exception e) {
                AppLog.error("WebSocket", "Exception trace:", e);
            }
        }

        Matcher actionMatcher = MessagePatterns.actionPattern.matcher(text);
        if (actionMatcher.lookingAt()) {
            try {
                Integer id = Integer.valueOf(actionMatcher.group(1));
                String action = actionMatcher.group(2);
                JSONObject jsonExtra = null;
                String extra = actionMatcher.group(3);
                if (!TextUtils.isEmpty(extra)) {
                    jsonExtra = new JSONObject(extra);
                }
                AppLog.debug("WebSocket", "Received action message: id=" + id + ", action=" + action + ", extra=" + jsonExtra);
                // The payload is read in one of two ways. A non-empty supportedVersions list means
                // the peer is offering versions, and the best common one is chosen; otherwise its
                // selectedVersion is checked against our list. In both cases 0 means no match, and
                // it is still stored and sent back.
                if ("versionNegotiation".equals(action) && jsonExtra != null) {
                    int selectedVersion = 0;
                    VersionNegotiation versionList = gson.fromJson(jsonExtra.toString(), VersionNegotiation.class);
                    if (versionList != null && versionList.supportedVersions != null && !versionList.supportedVersions.isEmpty()) {
                        selectedVersion = negotiateVersion(versionList.supportedVersions);
                    } else {
                        VersionNegotiation versionSelect = gson.fromJson(jsonExtra.toString(), VersionNegotiation.class);
                        if (versionSelect != null) {
                            selectedVersion = checkVersion(versionSelect.selectedVersion);
                        }
                    }
                    RoleManager.setSelectedVersion(selectedVersion);
                    VersionNegotiation versionResult = new VersionNegotiation();
                    versionResult.selectedVersion = selectedVersion;
                    // The ack reuses the request id, so the peer's sendRequest settles its
                    // callback with this JSON as extra.
                    sendRaw("ack:" + id + ":" + action + "?" + gson.toJson(versionResult));
                    return;
                } else if ("sendRequest".equals(action) && jsonExtra != null) {
                    // Stores the incoming task, sets the allowed address to a fixed placeholder,
                    // resets the success count to 0 and presets the fail count to the whole
                    // fileCount. The ack is sent after the task work has been started.
                    TaskInfo taskInfo = gson.fromJson(jsonExtra.toString(), TaskInfo.class);
                    TaskManager.getInstance().setTaskInfo(taskInfo);
                    TaskManager.getInstance().setAllowedAddress("Not allow");
                    TaskManager.getInstance().setSuccessCount(0);
                    TaskManager.getInstance().setFailCount(taskInfo.fileCount);

                    AsyncService.startTaskInfoWork(App.getInstance(), taskInfo);

                    sendRaw("ack:" + id + ":" + action);
                    return;
                }

                // A status message is always acknowledged, even when it has no extra or the extra
                // parses to null; the ack goes out before any of the local state changes below.
                if ("status".equals(action)) {

                    // 确定是否取消分享
                    Status status = null;
                    if (jsonExtra != null) {
                        status = gson.fromJson(jsonExtra.toString(), Status.class);
                        if (status != null && status.type == Status.Type.CANCELED) {
                            ShareUtils.setShareStatus(2);
                        }
                    }
                    sendRaw("ack:" + id + ":" + action);

                    if (status != null) {
                        // 恢复节点的空闲状态
                        if (MultithreadedManager.idle.compareAndSet(false, true)) {
                            MultithreadedManager.onEnd();
                        }

                        // reason is passed to startNfcStatusWork on the feature-2 path. It stays 0
                        // except for refusal or lack of space (10) and timeout (11); for example,
                        // CANCELED with the interrupt reason sets status 7 but leaves reason at 0,
                        // and CANCELED with an unlisted reason changes neither.
                        int reason = 0;
                        switch (status.type) {
                            case Status.Type.SUCCESS:        // 发送端已完成数据发送
                                StatusManager.getInstance().setCurrentStatus(8);
                                break;
                            case Status.Type.FAILURE:
                                StatusManager.getInstance().setCurrentStatus(9);
                                break;
                            case Status.Type.CANCELED:
                                if (TextUtils.equals(Status.Reason.USER_REFUSE, status.reason)) {
                                    StatusManager.getInstance().setCurrentStatus(10);
                                    reason = 10;
                                } else if (TextUtils.equals(Status.Reason.USER_INTERRUPT, status.reason)) {
                                    StatusManager.getInstance().setCurrentStatus(7);
                                } else if (TextUtils.equals(Status.Reason.TIMEOUT, status.reason)) {
                                    StatusManager.getInstance().setCurrentStatus(11);
                                    reason = 11;
                                } else if (TextUtils.equals(Status.Reason.NO_ENOUGH_SPACE, status.reason)) {
                                    StatusManager.getInstance().setCurrentStatus(10);
                                    reason = 10;
                                }
                                break;
                            default:
                                AppLog.warn("WebSocket", "Unexpected type value: " + status.type);
                                break;
                        }
                        // The current feature picks the follow-up step: 0 starts the download
                        // work, 2 handles the end of the transfer below, and any other value falls
                        // through to the role work.
                        if (ShareLinkManager.getInstance().getCurrentFeature() == 0) {
                            AsyncService.startDownloadWork();
                            return;
                        }
                        if (ShareLinkManager.getInstance().getCurrentFeature() == 2) {
                            if (status.type == Status.Type.SUCCESS) {
                                // 传输正常结束：还有文件时记录发送端端口，否则断开连接
                                AppLog.info("WebSocket", "status.hasFile = " + status.hasFile
                                        + ", status.devicePort = " + status.devicePort);
                                if (!status.hasFile) {
                                    ShareLinkManager.getInstance().disconnect(2);
                                    return;
                                }
                                // A port of zero or less leaves the stored sender port unchanged.
                                if (status.devicePort > 0) {
                                    RoleManager.setSenderPort(status.devicePort);
                                }
                                return;
                            }
                            AsyncService.startNfcStatusWork(reason);
                            return;
                        }
                        if (status.type == Status.Type.SUCCESS) {
                            AppLog.info("WebSocket", "断开pc连接");
                        }
                        AsyncService.startNfcRoleWork();
                    }
                }
            } catch (Exception e) {
                AppLog.error("WebSocket", "Exception trace:", e);
            }
        }
    }


    /**
     * 发送各种类型的动作请求消息，需要对端响应该请求。请求成功后，可在回调的onResult中，获取对端设备的应答参数extra。
     *
     * @param action
     *         动作的具体类型
     * @param extra
     *         包含的额外信息，会以JSON形式附加在消息后，可为null
     * @param callback
     *         收到应答或超时后的回调
     */
    public final void sendRequest(String action, @Nullable Object extra, ResultCallback2 callback) {
        // While unavailable, nothing is sent, no id is used and the callback gets false at once.
        if (!isAvailable()) {
            AppLog.warn("WebSocket", "sendMessage when available is false.");
            if (callback != null) {
                callback.onResult(false, null);
            }
            return;
        }
        // The callback is registered before the text is sent, so an immediate ack can find it. If
        // sendRaw drops the text, the timeout armed afterwards is what eventually reports false.
        int id = idCounter.getAndIncrement();
        synchronized (callbacks) {
            callbacks.put(id, callback);
        }
        StringBuilder message = new StringBuilder();
        message.append("action:");
        message.append(id);
        message.append(":");
        message.append(action);
        // Without extra, the message is just action:id:name, which the receiving pattern accepts
        // with an empty group 3.
        if (extra != null) {
            message.append("?");
            message.append(gson.toJson(extra));
        }
        String msg = message.toString();
        AppLog.debug("WebSocket", "Sending message: " + msg);
        sendRaw(msg);
        TimeoutTask timeoutTask = new TimeoutTask(id);
        synchronized (callbacks) {
            timeoutTasks.put(id, timeoutTask);
        }
        handler.postDelayed(timeoutTask, timeoutMillis);
    }

    /**
     * 主动关闭连接
     */
    protected abstract void closeConnection();

    /**
     * 连接设备是否可用
     *
     * @return true，可用；false，不可用
     */
    public abstract boolean isAvailable();

    /**
     * 给连接的设备发送消息
     *
     * @param text
     *         需要发送的消息
     */
    protected abstract void sendRaw(String text);

    /**
     * Returns the entry of supportedVersions with the highest index that also appears in
     * clientVersions, or 0 when none does. With ours as {1}, peer [1, 2] checks 2 and then 1 and
     * returns 1, while peer [2] returns 0.
     */
    private int negotiateVersion(List<Integer> clientVersions) {
        for (int i = supportedVersions.length - 1; i >= 0; --i) {
            int supportedVersion = supportedVersions[i];
            for (int j = clientVersions.size() - 1; j >= 0; --j) {
                try {
                    Integer clientVersion = clientVersions.get(j);
                    // Comparing an int with an Integer unboxes the Integer, so a null entry
                    // throws; the catch skips that entry.
                    if (supportedVersion == clientVersion) {
                        return supportedVersion;
                    }
                } catch (Exception e) {
                    // Simply ignore entries that cannot be compared.
                    continue;
                }
            }
        }
        return 0;
    }

    /**
     * Returns version when it is in supportedVersions and 0 otherwise, so an unknown selection
     * collapses to the no-match value.
     */
    private int checkVersion(int version) {
        for (Integer supportedVersion : supportedVersions) {
            if (version == supportedVersion) {
                return version;
            }
        }
        return 0;
    }

    /**
     * Forgets every pending request without calling its callback, removes every runnable posted on
     * this handler (a null token matches all of them), and only then closes the transport.
     */
    public void reset() {
        idCounter.set(0);
        synchronized (callbacks) {
            callbacks.clear();
            timeoutTasks.clear();
        }
        handler.removeCallbacksAndMessages(null);
        closeConnection();
    }
}
