/*
 * Routes connection, discovery, NFC and transfer events to registered observers. Observers come in
 * two kinds: lists of ShareLinkObserver keyed by an integer feature, and a single
 * PreConnectObserver for pre-connection data events. Every method is synchronized on this
 * instance. Registration and notification therefore never interleave, and callbacks run while the
 * lock is held. Events carrying a feature argument go to that feature's list. File-sharing events
 * go to feature 0. The open result goes to every list. Pre-connect events go only to the single
 * PreConnectObserver.
 */
package com.vivo.share.connect;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import common.LogSanitizer;

import app.log.AppLog;

import com.vivo.connbase.nfc.NfcTouchedInfo;

import java.util.ArrayList;
import java.util.List;

class ShareObservers {
    private static final String TAG = "ShareObservers";
    /**
     * ArrayMap is not thread-safe on its own; all access goes through the synchronized methods.
     * Once created, a feature's list stays in the map even after removals empty it.
     */
    private final ArrayMap<Integer, List<ShareLinkObserver>> observersByFeature = new ArrayMap<>();
    /**
     * One slot only; setting a new observer replaces the old one, and while it is null all
     * pre-connect notifications are silently skipped.
     */
    private PreConnectObserver preConnectObserver = null;

    /**
     * Creates the feature's list on first use. Adding the same observer twice to feature 1 leaves
     * a single entry, so it is notified once per event.
     */
    synchronized void addObserver(int feature, ShareLinkObserver observer) {
        List<ShareLinkObserver> subsequent = observersByFeature.get(feature);
        if (subsequent == null) {
            subsequent = new ArrayList<>();
            observersByFeature.put(feature, subsequent);
        }
        // contains compares with equals, so an observer equal to a registered one is not added
        // again.
        if (!subsequent.contains(observer)) {
            subsequent.add(observer);
        }
    }

    /**
     * Drops every feature list but keeps the PreConnectObserver.
     */
    synchronized void clearObservers() {
        observersByFeature.clear();
    }

    synchronized void notifyBleDisconnected() {
        AppLog.info(TAG, "notifyBleDisconnected");
        try {
            if (this.preConnectObserver != null) {
                this.preConnectObserver.onBleDisconnected();
            }
        } catch (Exception e) {
            // The catch covers RemoteException, for example when the observer is a proxy whose
            // process has gone away, so the failure is only logged.
            AppLog.error(TAG, "Observer.onBleDisconnected() invoke failed.", e);
        }
    }

    synchronized void notifyBytesReceived(byte[] value) {
        AppLog.debug(TAG, "notifyBytesReceived");
        try {
            if (this.preConnectObserver != null) {
                this.preConnectObserver.onBytesReceived(value);
            }
        } catch (Exception e) {
            // Appending the array logs its type and identity hash, not its bytes.
            AppLog.error(TAG, new StringBuilder().append("Observer.onBytesReceived(").append(value).append(") invoke failed.").toString(), e);
        }
    }

    synchronized void notifyBytesSent(boolean success) {
        AppLog.info(TAG, new StringBuilder().append("notifyBytesSent: ").append(success).toString());
        try {
            if (this.preConnectObserver != null) {
                this.preConnectObserver.onBytesSent(success);
            }
        } catch (Exception e) {
            AppLog.error(TAG, new StringBuilder().append("Observer.onBytesSent(").append(success).append(") invoke failed.").toString(), e);
        }
    }

    /**
     * Each observer call has its own try, so one throwing observer is logged and the rest are
     * still notified.
     */
    synchronized void notifyConnectFailed(int feature, int errorCode) {
        AppLog.info(TAG, new StringBuilder().append("notifyConnectFailed: ").append(errorCode).toString());
        List<ShareLinkObserver> subsequent = observersByFeature.get(feature);
        if (subsequent != null) {
            for (ShareLinkObserver observer : subsequent) {
                try {
                    observer.onConnectFailed(errorCode);
                } catch (Exception e) {
                    AppLog.error(TAG, new StringBuilder().append("Observer.onConnectFailed(").append(errorCode).append(") invoke failed.").toString(), e);
                }
            }
        } else {
            AppLog.warn(TAG, "Can't find observers of feature: " + feature);
        }
    }

    /**
     * The address is sanitized for the log only; observers receive it unchanged, along with
     * extraData and peerVivoFlag, which are not logged.
     */
    synchronized void notifyConnected(int feature, String address, int port, boolean peerVivoFlag, boolean isOwner, boolean isSenderVivo, String extraData) {
        AppLog.info(TAG, new StringBuilder().append("notifyConnected: ").append(LogSanitizer.sanitize(address)).append(", ").append(port).append(", ").append(isOwner).append(", isSenderVivo = ").append(isSenderVivo).toString());
        List<ShareLinkObserver> subsequent = observersByFeature.get(feature);
        if (subsequent != null) {
            for (ShareLinkObserver observer : subsequent) {
                try {
                    observer.onConnected(address, port, peerVivoFlag, isOwner, isSenderVivo, extraData);
                } catch (Exception e) {
                    AppLog.error(TAG, new StringBuilder().append("Observer.onConnected(").append(LogSanitizer.sanitize(address)).append(", ").append(port).append(", ").append(peerVivoFlag).append(", ").append(isOwner).append(") invoke failed.").toString(), e);
                }
            }
        } else {
            AppLog.warn(TAG, "Can't find observers of feature: " + feature);
        }
    }

    /**
     * Short form of the discovery event, sent when a device is lost. Only id, type and the BLE, NFC
     * and info-type values come from the device. Name is null, address is empty, and signal,
     * version and brand are fixed at -127, 0 and 0. The leading false sets it apart from
     * notifyDeviceDiscovered, which passes true and every device field.
     */
    synchronized void notifyDeviceLost(int feature, Device device) {
        List<ShareLinkObserver> subsequent = observersByFeature.get(feature);
        if (subsequent != null) {
            for (ShareLinkObserver observer : subsequent) {
                try {
                    observer.onDeviceDiscover(false, device.getId(), null, -127, 0, 0,
                            device.getType(), device.isBleSupported(), "", device.isSupportNfc(),
                            device.getDeviceInfoType());
                } catch (Exception e) {
                    AppLog.error(TAG, "Observer.onDeviceDiscover(false, " + device.getId() + "...) invoke failed.", e);
                }
            }
        } else {
            AppLog.warn(TAG, "Can't find observers of feature: " + feature);
        }
    }

    /**
     * Passes true and every device field, in contrast to notifyDeviceLost.
     */
    synchronized void notifyDeviceDiscovered(int feature, Device device) {
        List<ShareLinkObserver> subsequent = observersByFeature.get(feature);
        if (subsequent != null) {
            for (ShareLinkObserver observer : subsequent) {
                try {
                    observer.onDeviceDiscover(true, device.getId(), device.getName(),
                            device.getSignal(), device.getVersion(), device.getBrand(),
                            device.getType(), device.isBleSupported(), device.getRemoteAddress(), device.isSupportNfc(),
                            device.getDeviceInfoType());
                } catch (Exception e) {
                    AppLog.error(TAG, "Observer.onDeviceDiscover(true, " + device.getId() + "...) invoke failed.", e);
                }
            }
        } else {
            AppLog.warn(TAG, "Can't find observers of feature: " + feature);
        }
    }

    /**
     * A missing feature list produces a warning, whereas a present but empty list notifies no one
     * silently.
     */
    synchronized void notifyDisconnected(int feature) {
        AppLog.info(TAG, "notifyDisconnected");
        List<ShareLinkObserver> subsequent = observersByFeature.get(feature);
        if (subsequent != null) {
            for (ShareLinkObserver observer : subsequent) {
                try {
                    observer.onDisconnected();
                } catch (Exception e) {
                    AppLog.error(TAG, "Observer.onDisconnected() invoke failed.", e);
                }
            }
        } else {
            AppLog.warn(TAG, "Can't find observers of feature: " + feature);
        }
    }

    // Feature 0 is the file sharing feature
    synchronized void notifyNfcConnectFailed(int errorCode) {
        // The feature key is fixed at 0 rather than passed in, as in every NFC, request and
        // start-BLE notification below.
        AppLog.info(TAG, new StringBuilder().append("notifyNfcConnectFailed: ").append(errorCode).toString());
        List<ShareLinkObserver> subsequent = observersByFeature.get(0);
        if (subsequent != null) {
            for (ShareLinkObserver observer : subsequent) {
                try {
                    observer.onNfcConnectFailed(errorCode);
                } catch (Exception e) {
                    AppLog.error(TAG, new StringBuilder().append("Observer.onNfcConnectFailed(").append(errorCode).append(") invoke failed.").toString(), e);
                }
            }
        } else {
            AppLog.warn(TAG, "Can't find observers of feature: 0");
        }
    }

    synchronized void notifyNfcConnected(List<NfcTouchedInfo> nfcTouchedInfoList, String remoteIp, int port, boolean isSender) {
        AppLog.info(TAG, new StringBuilder().append("notifyNfcConnected: ").append(LogSanitizer.sanitize(remoteIp)).append(", ").append(isSender).toString());
        List<ShareLinkObserver> subsequent = observersByFeature.get(0);
        if (subsequent != null) {
            for (ShareLinkObserver observer : subsequent) {
                try {
                    observer.onNfcConnected(nfcTouchedInfoList, remoteIp, port, isSender);
                } catch (Exception e) {
                    AppLog.error(TAG, new StringBuilder().append("Observer.onNfcConnected(").append(LogSanitizer.sanitize(remoteIp)).append(isSender).append(") invoke failed.").toString(), e);
                }
            }
        } else {
            AppLog.warn(TAG, "Can't find observers of feature: 0");
        }
    }

    synchronized void notifyNfcDisconnected() {
        AppLog.info(TAG, "notifyNfcDisconnected");
        List<ShareLinkObserver> subsequent = observersByFeature.get(0);
        if (subsequent != null) {
            for (ShareLinkObserver observer : subsequent) {
                try {
                    observer.onNfcDisconnected();
                } catch (Exception e) {
                    AppLog.error(TAG, "Observer.onNfcDisconnected() invoke failed.", e);
                }
            }
        } else {
            AppLog.warn(TAG, "Can't find observers of feature: 0");
        }
    }

    synchronized void notifyNfcOldVersionFound() {
        AppLog.info(TAG, "notifyNfcOldVersionFound");
        List<ShareLinkObserver> subsequent = observersByFeature.get(0);
        if (subsequent != null) {
            for (ShareLinkObserver observer : subsequent) {
                try {
                    observer.onNfcOldVersionFound();
                } catch (Exception e) {
                    AppLog.error(TAG, "onNfcOldVersionFound invoke failed.", e);
                }
            }
        } else {
            AppLog.warn(TAG, "Can't find observers of feature: 0");
        }
    }

    /**
     * Covers every feature list with no warning if none exist. An observer registered under
     * features 0 and 1 receives onOpenResult twice.
     */
    synchronized void notifyOpenResult(boolean success) {
        AppLog.info(TAG, new StringBuilder().append("notifyOpenResult: ").append(success).toString());
        for (List<ShareLinkObserver> subsequent : observersByFeature.values()) {
            for (ShareLinkObserver observer : subsequent) {
                try {
                    observer.onOpenResult(success);
                } catch (Exception e) {
                    AppLog.error(TAG, new StringBuilder().append("Observer.onOpenResult(").append(success).append(") invoke failed.").toString(), e);
                }
            }
        }
    }

    synchronized void notifyPreConnected(boolean success, String errorMessage) {
        // The error message is logged verbatim, without sanitizing.
        AppLog.info(TAG, new StringBuilder().append("notifyPreConnected: ").append(success).append(", ").append(errorMessage).toString());
        try {
            if (this.preConnectObserver != null) {
                this.preConnectObserver.onPreConnected(success, errorMessage);
            }
        } catch (Exception e) {
            AppLog.error(TAG, new StringBuilder().append("Observer.onPreConnected(").append(success).append(", ").append(errorMessage).append(") invoke failed.").toString(), e);
        }
    }

    /**
     * Like the NFC events, rejection goes only to the feature 0 list.
     */
    synchronized void notifyRejected() {
        AppLog.info(TAG, "notifyRejected");
        List<ShareLinkObserver> subsequent = observersByFeature.get(0);
        if (subsequent != null) {
            for (ShareLinkObserver observer : subsequent) {
                try {
                    observer.onRejected();
                } catch (Exception e) {
                    AppLog.error(TAG, "Observer.onRejected() invoke failed.", e);
                }
            }
        } else {
            AppLog.warn(TAG, "Can't find observers of file sharing feature.");
        }
    }

    synchronized void notifyRequest(String deviceName, String fileName, int count, long fileSize, String mediaType, boolean showThumbnail, boolean senderSameAccount) {
        // The file size is formatted with String.valueOf because the pattern uses %s;
        // senderSameAccount is passed on but not logged.
        AppLog.info(TAG, String.format("notifyRequest: %s, %s, %d, %s, %s, %s", deviceName, fileName, Integer.valueOf(count), String.valueOf(fileSize), mediaType, Boolean.valueOf(showThumbnail)));
        List<ShareLinkObserver> subsequent = observersByFeature.get(0);
        if (subsequent != null) {
            for (ShareLinkObserver observer : subsequent) {
                try {
                    observer.onRequest(deviceName, fileName, count, fileSize, mediaType, showThumbnail, senderSameAccount);
                } catch (Exception e) {
                    AppLog.error(TAG, new StringBuilder().append("Observer.onRequest(").append(deviceName).append(", ").append(fileName).append(", ").append(count).append(", ").append(fileSize).append(") invoke failed.").toString(), e);
                }
            }
        } else {
            AppLog.warn(TAG, "Can't find observers of file sharing feature.");
        }
    }

    synchronized void notifyRequestFailed() {
        AppLog.info(TAG, "notifyRequestFailed");
        List<ShareLinkObserver> subsequent = observersByFeature.get(0);
        if (subsequent != null) {
            for (ShareLinkObserver observer : subsequent) {
                try {
                    observer.onRequestFailed();
                } catch (Exception e) {
                    AppLog.error(TAG, "Observer.onRequestFailed() invoke failed.", e);
                }
            }
        } else {
            AppLog.warn(TAG, "Can't find observers of file sharing feature.");
        }
    }

    /**
     * Unlike the other notifications, the try encloses the whole loop. If one observer throws, the
     * observers after it are not called.
     */
    synchronized void notifyStartBleConnect(boolean isVolte) {
        List<ShareLinkObserver> subsequent = observersByFeature.get(0);
        if (subsequent != null) {
            try {
                for (ShareLinkObserver observer : subsequent) {
                    observer.onStartBleConnect(isVolte);
                }
            } catch (Exception e) {
                AppLog.error(TAG, new StringBuilder().append("notifyStartBleConnect error.").toString(), e);
            }
        } else {
            AppLog.warn(TAG, new StringBuilder().append("notifyStartBleConnect failed, fileShareObservers is null").toString());
        }
    }

    synchronized void notifyStringReceived(String str) {
        // Logs the full received string at debug level.
        AppLog.debug(TAG, new StringBuilder().append("notifyStringReceived: ").append(str).toString());
        try {
            if (this.preConnectObserver != null) {
                this.preConnectObserver.onStringReceived(str);
            }
        } catch (Exception e) {
            AppLog.error(TAG, new StringBuilder().append("Observer.onStringReceived(").append(str).append(") invoke failed.").toString(), e);
        }
    }

    synchronized void notifyStringSent(boolean success) {
        AppLog.info(TAG, new StringBuilder().append("notifyStringSent: ").append(success).toString());
        try {
            if (this.preConnectObserver != null) {
                this.preConnectObserver.onStringSent(success);
            }
        } catch (Exception e) {
            AppLog.error(TAG, new StringBuilder().append("Observer.onStringSent(").append(success).append(") invoke failed.").toString(), e);
        }
    }

    /**
     * remove uses equals and is a no-op for an observer not in the list. The warning appears only
     * when the feature never had a list, and an emptied list stays in the map.
     */
    synchronized void removeObserver(int feature, ShareLinkObserver observer) {
        List<ShareLinkObserver> subsequent = observersByFeature.get(feature);
        if (subsequent != null) {
            subsequent.remove(observer);
        } else {
            AppLog.warn(TAG, "Trying to remove a observer that doesn't exist.");
        }
    }

    /**
     * Passing null turns off all pre-connect notifications.
     */
    synchronized void setPreConnectObserver(@Nullable PreConnectObserver observer) {
        this.preConnectObserver = observer;
    }
}
