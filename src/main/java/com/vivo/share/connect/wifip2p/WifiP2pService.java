package com.vivo.share.connect.wifip2p;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.MacAddress;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import app.log.AppLog;

import com.vivo.share.utils.BroadcastUtils;

import common.TraceMarker;

import p2p.WifiP2pChannelUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The Wi-Fi P2P side of the link layer, bound by ShareLinkService. The sender creates a group for
 * the peer (createGroupForClient) and hands its name, passphrase and address to the peer over BLE;
 * the receiver joins it (connectGroupOwner). P2P state, this device's P2P address and the
 * connection go to the registered WifiP2pObserver.
 */
public class WifiP2pService extends Service {
    private static final String TAG = "WifiP2pService";
    private static final String PASSPHRASE_CHARS = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private WifiP2pManager p2pManager;
    private WifiP2pManager.Channel channel;
    private WifiManager wifiManager;
    private final List<WifiP2pObserver> observers = new ArrayList<>();
    private String deviceMac;
    private boolean ownGroup;
    private boolean connected;
    private boolean receiverRegistered;

    private final BroadcastReceiver p2pReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
                WifiP2pDevice device = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
                if (device != null && device.deviceAddress != null && !device.deviceAddress.equals(deviceMac)) {
                    deviceMac = device.deviceAddress;
                    for (WifiP2pObserver observer : copyObservers()) {
                        try {
                            observer.onDeviceChanged(deviceMac);
                        } catch (RemoteException e) {
                            AppLog.error(TAG, "onDeviceChanged failed", e);
                        }
                    }
                }
            } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
                onConnectionChanged((WifiP2pInfo) intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO),
                        (WifiP2pGroup) intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP));
            }
        }
    };

    private final IWifiP2p.Stub binder = new IWifiP2p.Stub() {
        @Override
        public void open() {
            openInternal();
        }

        @Override
        public void close() {
            closeInternal();
        }

        @Override
        public void enableWifiP2p() {
            enableWifiInternal();
            openInternal();
        }

        @Override
        public boolean initWifiAndEnableP2p() {
            enableWifiInternal();
            boolean used = isP2pUsedByOthers();
            if (!used) {
                openInternal();
            }
            return used;
        }

        @Override
        public void createGroupForClient(int mode, int feature, int clientAddressStrategy, String clientAddress,
                boolean supportGo) {
            createGroupInternal(supportGo);
        }

        @Override
        public void connectGroupOwner(String networkName, String passphrase, String groupOwnerAddress, int frequency) {
            connectInternal(networkName, passphrase, groupOwnerAddress, frequency);
        }

        /** Ends the link: a formed or own group is left (the owner removes it), a pending join is cancelled. */
        @Override
        public void cancelConnect() {
            if (!ensureChannel()) {
                return;
            }
            if (connected || ownGroup) {
                p2pManager.removeGroup(channel, new P2pActionCallback(TAG, "Remove group"));
                ownGroup = false;
            } else {
                p2pManager.cancelConnect(channel, new P2pActionCallback(TAG, "Cancel connect"));
            }
        }

        @Override
        public void registerWifiP2pObserver(WifiP2pObserver observer) {
            synchronized (observers) {
                if (!observers.contains(observer)) {
                    observers.add(observer);
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        p2pManager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        closeInternal();
        super.onDestroy();
    }

    private boolean ensureChannel() {
        if (p2pManager == null) {
            return false;
        }
        if (channel == null) {
            channel = p2pManager.initialize(this, Looper.getMainLooper(), null);
        }
        return channel != null;
    }

    /** P2P is usable when Wi-Fi is on: the observers get this device's address and band support. */
    private void openInternal() {
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
            filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
            BroadcastUtils.registerReceiver(this, p2pReceiver, filter);
            receiverRegistered = true;
        }
        boolean usable = WifiP2pUtil.isP2pSupported(this) && wifiManager != null && wifiManager.isWifiEnabled()
                && ensureChannel();
        AppLog.info(TAG, "open: usable = " + usable);
        int band = usable && wifiManager.is5GHzBandSupported() ? 1 : 0;
        for (WifiP2pObserver observer : copyObservers()) {
            try {
                if (usable) {
                    observer.onOpenSuccess(deviceMac, band, 0);
                } else {
                    observer.onOpenFailed();
                }
            } catch (RemoteException e) {
                AppLog.error(TAG, "open result failed", e);
            }
        }
    }

    private void closeInternal() {
        if (channel != null) {
            if (ownGroup) {
                p2pManager.removeGroup(channel, new P2pActionCallback(TAG, "Remove group"));
            }
            WifiP2pChannelUtils.release(p2pManager, channel);
            channel = null;
        }
        if (receiverRegistered) {
            unregisterReceiver(p2pReceiver);
            receiverRegistered = false;
        }
        ownGroup = false;
        connected = false;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("MissingPermission")
    private void enableWifiInternal() {
        if (wifiManager != null && !wifiManager.isWifiEnabled()) {
            AppLog.info(TAG, "Turning Wi-Fi on for P2P: " + wifiManager.setWifiEnabled(true));
        }
    }

    /** A group that this service did not create means another app holds P2P. */
    @SuppressLint("MissingPermission")
    private boolean isP2pUsedByOthers() {
        if (ownGroup || !ensureChannel()) {
            return false;
        }
        final AtomicReference<WifiP2pGroup> group = new AtomicReference<>();
        final CountDownLatch latch = new CountDownLatch(1);
        p2pManager.requestGroupInfo(channel, new WifiP2pManager.GroupInfoListener() {
            @Override
            public void onGroupInfoAvailable(WifiP2pGroup info) {
                group.set(info);
                latch.countDown();
            }
        });
        try {
            latch.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return group.get() != null;
    }

    @SuppressLint("MissingPermission")
    private void createGroupInternal(boolean band5g) {
        if (!ensureChannel()) {
            notifyConnectFailed();
            return;
        }
        String suffix = randomText(2);
        WifiP2pConfig config = new WifiP2pConfig.Builder()
                .setNetworkName("DIRECT-" + suffix + "-share")
                .setPassphrase(randomText(12))
                .setGroupOperatingBand(band5g ? WifiP2pConfig.GROUP_OWNER_BAND_5GHZ : WifiP2pConfig.GROUP_OWNER_BAND_2GHZ)
                .build();
        TraceMarker.begin("P2p-createGroup");
        p2pManager.createGroup(channel, config, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                ownGroup = true;
                p2pManager.requestGroupInfo(channel, new WifiP2pManager.GroupInfoListener() {
                    @Override
                    public void onGroupInfoAvailable(WifiP2pGroup group) {
                        TraceMarker.end("P2p-createGroup");
                        if (group == null) {
                            AppLog.warn(TAG, "Group created but not reported.");
                            notifyConnectFailed();
                            return;
                        }
                        for (WifiP2pObserver observer : copyObservers()) {
                            try {
                                observer.onGroupCreated(group, group.getFrequency());
                            } catch (RemoteException e) {
                                AppLog.error(TAG, "onGroupCreated failed", e);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(int reason) {
                AppLog.warn(TAG, "Create group failed, reason = " + reason);
                notifyConnectFailed();
            }
        });
    }

    @SuppressLint("MissingPermission")
    private void connectInternal(String networkName, String passphrase, String groupOwnerAddress, int frequency) {
        if (!ensureChannel()) {
            notifyAcceptFailed(WifiP2pManager.ERROR);
            return;
        }
        WifiP2pConfig config;
        try {
            config = new WifiP2pConfig.Builder()
                    .setNetworkName(networkName)
                    .setPassphrase(passphrase)
                    .setDeviceAddress(MacAddress.fromString(groupOwnerAddress))
                    .setGroupOperatingFrequency(frequency)
                    .build();
        } catch (IllegalArgumentException e) {
            AppLog.error(TAG, "Bad group info from the peer.", e);
            notifyAcceptFailed(WifiP2pManager.ERROR);
            return;
        }
        p2pManager.connect(channel, config, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                AppLog.info(TAG, "Joining the peer's group.");
            }

            @Override
            public void onFailure(int reason) {
                notifyAcceptFailed(reason);
            }
        });
    }

    /** The group owner counts as connected once a client joined; a client once the group formed. */
    private void onConnectionChanged(WifiP2pInfo info, WifiP2pGroup group) {
        boolean nowConnected = info != null && info.groupFormed
                && (!info.isGroupOwner || (group != null && !group.getClientList().isEmpty()));
        if (nowConnected == connected) {
            return;
        }
        connected = nowConnected;
        for (WifiP2pObserver observer : copyObservers()) {
            try {
                if (nowConnected) {
                    if (info.isGroupOwner) {
                        TraceMarker.end("P2p-clientJoin");
                    }
                    observer.onConnected(info.groupOwnerAddress == null ? null
                            : info.groupOwnerAddress.getHostAddress(), info.isGroupOwner);
                } else {
                    observer.onDisconnected();
                }
            } catch (RemoteException e) {
                AppLog.error(TAG, "connection change failed", e);
            }
        }
        if (info == null || !info.groupFormed) {
            ownGroup = false;
        }
    }

    private void notifyConnectFailed() {
        for (WifiP2pObserver observer : copyObservers()) {
            try {
                observer.onConnectFailed();
            } catch (RemoteException e) {
                AppLog.error(TAG, "onConnectFailed failed", e);
            }
        }
    }

    private void notifyAcceptFailed(int reason) {
        for (WifiP2pObserver observer : copyObservers()) {
            try {
                observer.onAcceptFailed(reason);
            } catch (RemoteException e) {
                AppLog.error(TAG, "onAcceptFailed failed", e);
            }
        }
    }

    private List<WifiP2pObserver> copyObservers() {
        synchronized (observers) {
            return new ArrayList<>(observers);
        }
    }

    private static String randomText(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder out = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            out.append(PASSPHRASE_CHARS.charAt(random.nextInt(PASSPHRASE_CHARS.length())));
        }
        return out.toString();
    }
}
