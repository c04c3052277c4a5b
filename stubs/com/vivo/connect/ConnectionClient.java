package com.vivo.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.vivo.connect.discovery.AdvertiseOptions;
import com.vivo.connect.discovery.ScanCallback;
import com.vivo.connect.discovery.ScanInfo;
import com.vivo.connect.discovery.ScanOptions;
import com.vivo.connect.tasks.Task;
import com.vivo.connect.transfer.Payload;
import com.vivo.connect.transfer.PayloadCallback;
import com.vivo.connect.transfer.PayloadTransferUpdate;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the ConnectBase SDK connection client (the device's connectivity service is not
 * shipped here). All clients of one application share an in-process medium: an advertisement is
 * found by the other clients scanning for the same service id, a connect request reaches the
 * peer's advertising or listening callback, the responder's acceptConnection completes the link
 * on both sides, and payloads go to the peer's accepted payload callback. The peer's address is
 * loopback. Callbacks are posted to the main thread, as the SDK delivers them.
 */
public class ConnectionClient {

    /** SDK version; above 2 the BLE connect carries the port in its extra info. */
    static final int VERSION = 3;
    static final int STATUS_SUCCESS = 0;
    static final int STATUS_ALREADY_CONNECTED = 201;
    static final int STATUS_CONNECTING = 202;
    static final int STATUS_NOT_CONNECTED = 203;
    static final int STATUS_TIMEOUT = 208;
    static final int STATUS_PEER_ACCEPT_TIMEOUT = 209;
    static final int STATUS_LOCAL_ACCEPT_TIMEOUT = 217;
    static final int ERROR_SCAN_EXISTS = 106;
    static final int DEFAULT_ACCEPT_TIMEOUT_MS = 30 * 1000;
    static final String LOOPBACK_ADDRESS = "127.0.0.1";

    private static final Object LOCK = new Object();
    private static final List<ConnectionClient> CLIENTS = new ArrayList<>();
    private static final List<Link> LINKS = new ArrayList<>();
    private static Context mediumOwner;
    private static ConnectionClient local;

    private final Context appContext;
    private final String deviceId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Advert> adverts = new HashMap<>();
    private final Map<String, ScanCallback> scans = new HashMap<>();
    private final Map<String, ConnectionCallback> listeners = new HashMap<>();
    private boolean useBleConnect;

    /** A peer device in this process (the local device's client comes from ConnectBase). */
    public ConnectionClient(Context context, String deviceId) {
        this.appContext = context.getApplicationContext();
        this.deviceId = deviceId;
        synchronized (LOCK) {
            // A new application instance (a new process) starts with an empty medium.
            if (mediumOwner != appContext) {
                CLIENTS.clear();
                LINKS.clear();
                local = null;
                mediumOwner = appContext;
            }
            CLIENTS.add(this);
        }
    }

    static ConnectionClient of(Context context) {
        Context app = context.getApplicationContext();
        synchronized (LOCK) {
            if (local == null || local.appContext != app) {
                local = new ConnectionClient(app, localDeviceId(app));
            }
            return local;
        }
    }

    /** Twelve hex digits, like a Bluetooth address without colons, stable for this device. */
    private static String localDeviceId(Context context) {
        String seed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (seed == null) {
            seed = context.getPackageName();
        }
        String hex = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        return hex.substring(0, 12).toUpperCase(Locale.ROOT);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getConnectBaseVersion() {
        return VERSION;
    }

    /** Tells the service whether the app runs its own BLE connection beside this one. */
    public void notifyUseBleConnect(boolean use) {
        synchronized (LOCK) {
            useBleConnect = use;
        }
    }

    public Task<Void> startAdvertising(String name, String serviceId, AdvertiseOptions options,
            ConnectionCallback callback) {
        synchronized (LOCK) {
            Advert advert = new Advert(name, options, callback);
            adverts.put(serviceId, advert);
            for (ConnectionClient other : CLIENTS) {
                ScanCallback scan = other == this ? null : other.scans.get(serviceId);
                if (scan != null) {
                    other.post(() -> scan.onFound(deviceId, scanInfo(serviceId, advert)));
                }
            }
        }
        return Task.forResult(null);
    }

    public void stopAdvertising(String serviceId) {
        synchronized (LOCK) {
            if (adverts.remove(serviceId) == null) {
                return;
            }
            for (ConnectionClient other : CLIENTS) {
                ScanCallback scan = other == this ? null : other.scans.get(serviceId);
                if (scan != null) {
                    other.post(() -> scan.onLost(deviceId));
                }
            }
        }
    }

    public Task<Void> startScan(String serviceId, ScanOptions options, ScanCallback callback) {
        synchronized (LOCK) {
            if (scans.containsKey(serviceId)) {
                return Task.forError(ERROR_SCAN_EXISTS);
            }
            scans.put(serviceId, callback);
            for (ConnectionClient other : CLIENTS) {
                Advert advert = other == this ? null : other.adverts.get(serviceId);
                if (advert != null) {
                    String otherId = other.deviceId;
                    post(() -> callback.onFound(otherId, other.scanInfo(serviceId, advert)));
                }
            }
        }
        return Task.forResult(null);
    }

    public void stopScan(String serviceId) {
        synchronized (LOCK) {
            scans.remove(serviceId);
        }
    }

    /** Listens for incoming connections to options' service id without advertising it. */
    public void setConnectionCallback(ConnectOptions options, ConnectionCallback callback) {
        synchronized (LOCK) {
            listeners.put(options.serviceId, callback);
        }
    }

    public Task<Void> connect(String name, String remoteId, ConnectOptions options,
            ConnectionCallback callback) {
        synchronized (LOCK) {
            ConnectionClient peer = find(remoteId);
            ConnectionCallback peerCallback = peer == null ? null : peer.incomingCallback(options.serviceId);
            if (peerCallback == null) {
                post(() -> callback.onConnectionResult(remoteId,
                        new ConnectionResult(remoteId, STATUS_TIMEOUT, null)));
                return Task.forError(STATUS_TIMEOUT);
            }
            Link existing = findLink(remoteId);
            if (existing != null) {
                int status = existing.accepted ? STATUS_ALREADY_CONNECTED : STATUS_CONNECTING;
                post(() -> callback.onConnectionResult(remoteId, new ConnectionResult(remoteId, status, null)));
                return Task.forError(status);
            }
            Link link = new Link(this, callback, peer, peerCallback);
            LINKS.add(link);
            post(() -> callback.onConnectionInitiated(remoteId, new ConnectionInfo(remoteId, false)));
            peer.post(() -> peerCallback.onConnectionInitiated(deviceId, new ConnectionInfo(deviceId, true)));
            int timeout = options.acceptTimeout > 0 ? options.acceptTimeout : DEFAULT_ACCEPT_TIMEOUT_MS;
            mainHandler.postDelayed(() -> expire(link), timeout);
        }
        return Task.forResult(null);
    }

    /**
     * Takes the link with remoteId and names where its payloads go. The responder's accept
     * completes the link: both sides then get a successful result with the other's address.
     */
    public Task<Void> acceptConnection(String serviceId, String remoteId, PayloadCallback payloadCallback) {
        synchronized (LOCK) {
            Link link = findLink(remoteId);
            if (link == null) {
                return Task.forError(STATUS_NOT_CONNECTED);
            }
            if (link.initiator == this) {
                link.initiatorPayload = payloadCallback;
            } else {
                link.responderPayload = payloadCallback;
                if (!link.accepted) {
                    link.accepted = true;
                    link.report(STATUS_SUCCESS, STATUS_SUCCESS, LOOPBACK_ADDRESS);
                }
            }
        }
        return Task.forResult(null);
    }

    public Task<Void> sendPayload(String remoteId, String serviceId, Payload payload, int type) {
        synchronized (LOCK) {
            Link link = findLink(remoteId);
            if (link == null || !link.accepted) {
                return Task.forError(STATUS_NOT_CONNECTED);
            }
            PayloadCallback receiver = link.initiator == this ? link.responderPayload : link.initiatorPayload;
            PayloadCallback sender = link.initiator == this ? link.initiatorPayload : link.responderPayload;
            ConnectionClient peer = link.other(this);
            if (receiver != null) {
                peer.post(() -> receiver.onPayloadReceived(deviceId, payload));
            }
            if (sender != null) {
                long size = payload.asBytes() == null ? 0 : payload.asBytes().length;
                post(() -> sender.onPayloadTransferUpdate(remoteId, new PayloadTransferUpdate(STATUS_SUCCESS, size)));
            }
        }
        return Task.forResult(null);
    }

    /** Drops the link with remoteId; the peer is told it was disconnected. */
    public void disconnect(String serviceId, String remoteId) {
        synchronized (LOCK) {
            Link link = findLink(remoteId);
            if (link == null) {
                return;
            }
            LINKS.remove(link);
            ConnectionCallback peerCallback = link.initiator == this ? link.responderCallback : link.initiatorCallback;
            link.other(this).post(() -> peerCallback.onDisconnected(deviceId, 0));
        }
    }

    private void expire(Link link) {
        synchronized (LOCK) {
            if (!link.accepted && LINKS.remove(link)) {
                link.report(STATUS_PEER_ACCEPT_TIMEOUT, STATUS_LOCAL_ACCEPT_TIMEOUT, null);
            }
        }
    }

    private ConnectionCallback incomingCallback(String serviceId) {
        Advert advert = adverts.get(serviceId);
        if (advert != null && advert.callback != null) {
            return advert.callback;
        }
        return listeners.get(serviceId);
    }

    /** Clients of one process share one account, so the open id always matches. */
    private ScanInfo scanInfo(String serviceId, Advert advert) {
        return new ScanInfo(deviceId, advert.name, serviceId, LOOPBACK_ADDRESS, true,
                advert.options == null ? null : advert.options.getCustomizedData());
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static ConnectionClient find(String deviceId) {
        for (ConnectionClient client : CLIENTS) {
            if (client.deviceId.equals(deviceId)) {
                return client;
            }
        }
        return null;
    }

    private Link findLink(String remoteId) {
        for (Link link : LINKS) {
            if ((link.initiator == this && link.responder.deviceId.equals(remoteId))
                    || (link.responder == this && link.initiator.deviceId.equals(remoteId))) {
                return link;
            }
        }
        return null;
    }

    private static final class Advert {
        final String name;
        final AdvertiseOptions options;
        final ConnectionCallback callback;

        Advert(String name, AdvertiseOptions options, ConnectionCallback callback) {
            this.name = name;
            this.options = options;
            this.callback = callback;
        }
    }

    private static final class Link {
        final ConnectionClient initiator;
        final ConnectionCallback initiatorCallback;
        final ConnectionClient responder;
        final ConnectionCallback responderCallback;
        PayloadCallback initiatorPayload;
        PayloadCallback responderPayload;
        boolean accepted;

        Link(ConnectionClient initiator, ConnectionCallback initiatorCallback,
                ConnectionClient responder, ConnectionCallback responderCallback) {
            this.initiator = initiator;
            this.initiatorCallback = initiatorCallback;
            this.responder = responder;
            this.responderCallback = responderCallback;
        }

        ConnectionClient other(ConnectionClient client) {
            return client == initiator ? responder : initiator;
        }

        void report(int initiatorStatus, int responderStatus, String address) {
            String initiatorId = initiator.deviceId;
            String responderId = responder.deviceId;
            initiator.post(() -> initiatorCallback.onConnectionResult(responderId,
                    new ConnectionResult(responderId, initiatorStatus, address)));
            responder.post(() -> responderCallback.onConnectionResult(initiatorId,
                    new ConnectionResult(initiatorId, responderStatus, address)));
        }
    }
}
