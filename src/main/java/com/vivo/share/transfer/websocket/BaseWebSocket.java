/*
 * Runs a small request/acknowledge protocol over text frames, leaving the transport to subclasses
 * through sendMessage, disconnect and isAvailable. sendAction gives each outgoing action an
 * increasing id, stores its listener and posts a 5-second timer on the main looper. An incoming
 * ack frame with that id, or the timer, takes the listener out under the LISTENERS lock and calls
 * it. Incoming action frames are answered with an ack carrying the same id, and they drive version
 * negotiation, incoming transfer requests and status updates. close() drops all pending listeners
 * and timers without calling them, then disconnects.
 */
package com.vivo.share.transfer.websocket;

import logging.Logger;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.Gson;
import com.vivo.share.App;
import com.vivo.share.services.AsyncService;
import com.vivo.share.transfer.bean.Status;
import com.vivo.share.transfer.bean.TaskInfo;
import com.vivo.share.transfer.bean.VersionNegotiation;
import com.vivo.share.transfer.util.TaskManager;
import com.vivo.share.utils.NetworkUtils;
import com.vivo.share.utils.StatusManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;

import org.json.JSONObject;

import device.DeviceCapability;

public abstract class BaseWebSocket {
    private static final String TAG = "WebSocket";
    private final Gson GSON = new Gson();

    /**
     * Searched from the last entry back, so later entries win when several are shared with the
     * peer.
     */
    protected static final Integer[] SUPPORT_VERSIONS = {1};
    /**
     * Ids start at 0 and go back to 0 on close(), so they are unique only within one connection.
     */
    private final AtomicInteger ID_GENERATOR = new AtomicInteger(0);
    /**
     * Pending action callbacks keyed by message id; this map's monitor also guards
     * TIMEOUT_TRIGGERS.
     */
    private final ArrayMap<Integer, ActionListener> LISTENERS = new ArrayMap<>();
    /**
     * Timer per pending id, kept so that an arriving ack can cancel it.
     */
    private final ArrayMap<Integer, TimeoutTrigger> TIMEOUT_TRIGGERS = new ArrayMap<>();
    /**
     * Posts the timeout timers, so listeners that time out are called on the main thread.
     */
    private final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Milliseconds to wait for an ack before reporting failure.
     */
    private final int TIMEOUT = 5000;

    /**
     * Returns the last server version that also appears anywhere in the client list. For example,
     * with {1} and a client list [2, 1] it returns 1; with [2] it returns 0.
     */
    private int selectLatestVersion(List<Integer> clientSupportedVersions) {
        for (int i = SUPPORT_VERSIONS.length - 1; i >= 0; i--) {
            int serverVersion = SUPPORT_VERSIONS[i];
            for (int j = clientSupportedVersions.size() - 1; j >= 0; j--) {
                try {
                    // Comparing the int with the Integer unboxes it; a null entry throws here, is
                    // swallowed and skipped.
                    if (serverVersion == clientSupportedVersions.get(j)) {
                        return serverVersion;
                    }
                } catch (Exception e) {
                }
            }
        }
        // 0 means no version in common; it is still sent back as selectedVersion.
        return 0;
    }

    /**
     * Pending listeners are discarded, not notified, so their callbacks never run after close.
     */
    public void close() {
        ID_GENERATOR.set(0);
        synchronized (LISTENERS) {
            LISTENERS.clear();
            TIMEOUT_TRIGGERS.clear();
        }
        // Removes only the timers posted through this instance's handler.
        MAIN_HANDLER.removeCallbacksAndMessages(null);
        disconnect();
    }

    protected abstract void disconnect();

    public abstract boolean isAvailable();

    //对接收到的消息解析并做分发。
    public final void onMessage(String text) {
        // Each pattern is anchored at the start, so a frame begins with either "ack:" or "action:"
        // and at most one block below handles it.
        Logger.debug(TAG, "onMessage: " + text);
        {
            Matcher matcher = FrameUtils.ACK_MSG_PATTERN.matcher(text);
            if (matcher.lookingAt()) {
                try {
                    // \d* may capture nothing, or a number too large for an int; Integer.valueOf
                    // then throws, and the catch below drops the frame.
                    int msgId = Integer.valueOf(matcher.group(1));
                    String action = matcher.group(2);
                    String extraStr = matcher.group(3);
                    JSONObject extra = null;
                    // Group 3 holds text only when a brace-enclosed payload follows, so a frame
                    // without one leaves extra null.
                    if (!TextUtils.isEmpty(extraStr)) {
                        extra = new JSONObject(extraStr);
                    }
                    Logger.info(TAG, "Received ack message: id=" + msgId + ", action=" + action + ", extra=" + extra);
                    synchronized (LISTENERS) {
                        // An ack for an id that already timed out, or that arrived after close(),
                        // finds no listener and is ignored.
                        if (LISTENERS.containsKey(msgId)) {
                            // Listener and timer are removed under the same lock the timer uses,
                            // so only one of ack or timeout calls back.
                            LISTENERS.remove(msgId).onResult(true, extra);
                            TimeoutTrigger trigger = TIMEOUT_TRIGGERS.remove(msgId);
                            if (trigger != null) {
                                MAIN_HANDLER.removeCallbacks(trigger);
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "Exception trace:", e);
                }
            }

        }

        {
            Matcher matcher = FrameUtils.ACTION_MSG_PATTERN.matcher(text);
            if (matcher.lookingAt()) {
                try {
                    int msgId = Integer.valueOf(matcher.group(1));
                    String action = matcher.group(2);
                    String extraStr = matcher.group(3);
                    JSONObject extra = null;
                    if (!TextUtils.isEmpty(extraStr)) {
                        extra = new JSONObject(extraStr);
                    }
                    Logger.info(TAG, "Received action message: id=" + msgId + ", action=" + action + ", extra=" + extra);
                    // The version stays 0, and NetworkUtils is left unchanged, when the peer's
                    // list is missing or empty.
                    if ("versionNegotiation".equals(action) && extra != null) {
                        int version = 0;
                        VersionNegotiation negotiation = GSON.fromJson(extra.toString(), VersionNegotiation.class);
                        if (negotiation != null && negotiation.supportedVersions != null
                                && !negotiation.supportedVersions.isEmpty()) {
                            version = selectLatestVersion(negotiation.supportedVersions);
                            NetworkUtils.setProtocolVersion(version);
                        }

                        VersionNegotiation response = new VersionNegotiation();
                        response.selectedVersion = version;
                        // String concatenation sends the capability as the text "true" or "false".
                        response.deviceSupportMovie = DeviceCapability.isMovieSupported()+"" ;
                        // Reuses the peer's id and action name so the peer can match this ack to
                        // its pending request.
                        sendMessage("ack:" + msgId + ":" + action + "?" + GSON.toJson(response));
                    } else if ("sendRequest".equals(action) && extra != null) {
                        // Task state is reset before the receive task starts: success count 0,
                        // fail count the whole fileCount. If any step throws, no ack is sent, so
                        // the sender can only time out.
                        TaskInfo taskInfo = GSON.fromJson(extra.toString(), TaskInfo.class);
                        TaskManager.getInstance().setTaskInfo(taskInfo);
                        TaskManager.getInstance().setAllowedAddress("Not allow");
                        TaskManager.getInstance().setSuccessCount(0);
                        TaskManager.getInstance().setFailCount(taskInfo.fileCount);
                        AsyncService.startReceiveTask(App.getInstance(), taskInfo);
                        sendMessage("ack:" + msgId + ":" + action);
                    } else if ("status".equals(action)) {
                        // The ack goes out before parsing, so even an unparsable status payload is
                        // acknowledged.
                        sendMessage("ack:" + msgId + ":" + action);
                        if (extra != null) {
                            Status status = GSON.fromJson(extra.toString(), Status.class);
                            switch (status.type) {
                                case 1:
                                    StatusManager.getInstance().setCurrentStatus(8);
                                    AsyncService.startFallbackService();
                                    break;
                                case 2:
                                    StatusManager.getInstance().setCurrentStatus(9);
                                    AsyncService.startFallbackService();
                                    break;
                                case 3:
                                    // A type-3 reason that matches none of these strings leaves
                                    // the current status unchanged; the fallback service still
                                    // starts.
                                    if (TextUtils.equals("user refuse", status.reason)) {
                                        StatusManager.getInstance().setCurrentStatus(10);
                                    } else if (TextUtils.equals("user interrupt", status.reason)) {
                                        StatusManager.getInstance().setCurrentStatus(7);
                                    } else if (TextUtils.equals("timeout", status.reason)) {
                                        StatusManager.getInstance().setCurrentStatus(11);
                                    } else if (TextUtils.equals("no enough space", status.reason)) {
                                        StatusManager.getInstance().setCurrentStatus(10);
                                    }
                                    AsyncService.startFallbackService();
                                    break;
                                default:
                                    Logger.warn(TAG, "Unexpected type value: " + status.type);
                                    AsyncService.startFallbackService();
                                    break;
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "Exception trace:", e);
                }
            }
        }
    }


    // Sends an action frame and waits for its ack, reporting the result through the listener.
    public final void sendAction(String action, Object extra, ActionListener listener) {
        // Fails at once without taking an id or arming a timer.
        if (!isAvailable()) {
            Logger.warn(TAG, "sendMessage when available is false.");
            if (listener != null) {
                listener.onResult(false, null);
            }
            return;
        }

        int id = ID_GENERATOR.getAndIncrement();
        synchronized (LISTENERS) {
            // Registered before sending, so an ack that arrives quickly still finds its listener.
            LISTENERS.put(id, listener);
        }

        StringBuilder sb = new StringBuilder();
        // For example, id 3, action "sendRequest" and extra {"a":1} give
        // "action:3:sendRequest?{"a":1}". The patterns in FrameUtils accept only letters in the
        // action name.
        sb.append("action:").append(id).append(":").append(action);
        if (extra != null) {
            sb.append("?").append(GSON.toJson(extra));
        }
        String msg = sb.toString();
        Logger.info(TAG, "Sending message: " + msg);
        sendMessage(msg);

        // The timer is posted after sending; an ack processed before this line leaves a trigger
        // that finds no listener and only drops its own entry.
        TimeoutTrigger trigger = new TimeoutTrigger(id);
        synchronized (LISTENERS) {
            TIMEOUT_TRIGGERS.put(id, trigger);
        }
        // The trigger fires after 5000 ms unless an ack removes it first.
        MAIN_HANDLER.postDelayed(trigger, TIMEOUT);
    }

    /**
     * Send message through WebSocket
     *
     * @param msg
     *         content to be sent
     */
    //各自实现
    protected abstract void sendMessage(String msg);

    /**
     * Timer for callback result of an action.
     */
    //对已经发送的action监听结果后的处理
    private class TimeoutTrigger implements Runnable {
        /**
         * Message id whose listener this timer is meant to expire.
         */
        private final int mId;

        TimeoutTrigger(int id) {
            mId = id;
        }

        @Override
        public void run() {
            // Removes its own entry first, so the map never holds a trigger that has already run.
            synchronized (LISTENERS) {
                TIMEOUT_TRIGGERS.remove(mId);
                if (LISTENERS.containsKey(mId)) {
                    // Remove timed out listener
                    LISTENERS.remove(mId).onResult(false, null);
                }
            }
        }
    }
}
