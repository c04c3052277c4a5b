/*
 * Keeps lists of link observers grouped by an integer feature key, plus one separate pre-connect
 * observer, and passes connection events on to them. Every method is synchronized on the instance,
 * so registering, removing and notifying never overlap, and observer callbacks run while that lock
 * is held. Connect, failure, discovery and disconnect events reach only the list for the given
 * feature. Open results go to every list. String, byte, pre-connect and BLE-disconnect events go
 * only to the single pre-connect observer and are dropped when it is null. Each callback is
 * wrapped so a throwing observer is logged and the remaining observers are still called.
 */
package com.vivo.share.connect;

import androidx.collection.ArrayMap;

import logging.Logger;
import util.StringMasker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ShareObserverRegistry {
    /**
     * A list is created the first time a feature gets an observer and leaves the map only through
     * clearObservers, so a list emptied by removals stays in the map.
     */
    private final ArrayMap<Integer, List<ShareLinkObserver>> observersByFeature = new ArrayMap<>();
    /**
     * Only one pre-connect observer is held; null means pre-connect events are logged but not
     * delivered.
     */
    private PreConnectObserver preConnectObserver = null;

    ShareObserverRegistry() {
    }

    /**
     * The contains check uses equals, so adding the same observer twice under one feature stores
     * it once, but the same observer may sit under several features.
     */
    synchronized void addObserver(int feature, ShareLinkObserver observer) {
        List observers = this.observersByFeature.get(feature);
        if (observers == null) {
            observers = new ArrayList();
            this.observersByFeature.put(feature, observers);
        }
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /**
     * Only the feature lists are dropped; the pre-connect observer stays set.
     */
    synchronized void clearObservers() {
        this.observersByFeature.clear();
    }

    /**
     * Pre-connect events bypass the feature lists entirely; the catch covers just the single
     * observer call.
     */
    synchronized void notifyBleDisconnected() {
        Logger.info("ShareObservers", "notifyBleDisconnected");
        try {
            if (this.preConnectObserver != null) {
                this.preConnectObserver.onBleDisconnected();
            }
        } catch (Exception e) {
            Logger.error("ShareObservers", "Observer.onBleDisconnected() invoke failed.", e);
        }
    }

    /**
     * The array is handed to the observer as received, without copying in this method.
     */
    synchronized void notifyBytesReceived(byte[] data) {
        Logger.debug("ShareObservers", "notifyBytesReceived");
        try {
            if (this.preConnectObserver != null) {
                this.preConnectObserver.onBytesReceived(data);
            }
        } catch (Exception e) {
            Logger.error("ShareObservers", "Observer.onBytesReceived(" + data + ") invoke failed.", e);
        }
    }

    synchronized void notifyBytesSent(boolean success) {
        Logger.info("ShareObservers", "notifyBytesSent: " + success);
        try {
            if (this.preConnectObserver != null) {
                this.preConnectObserver.onBytesSent(success);
            }
        } catch (Exception e) {
            Logger.error("ShareObservers", "Observer.onBytesSent(" + success + ") invoke failed.", e);
        }
    }

    /**
     * The warning fires only when the feature never had a list; a list emptied by removeObserver
     * is iterated silently with no calls.
     */
    synchronized void notifyConnectFailed(int feature, int code) {
        Logger.info("ShareObservers", "notifyConnectFailed: " + code);
        List observers = this.observersByFeature.get(feature);
        if (observers != null) {
            Iterator it = observers.iterator();
            while (it.hasNext()) {
                ShareLinkObserver observer = (ShareLinkObserver) it.next();
                try {
                    observer.onConnectFailed(code);
                } catch (Exception e) {
                    Logger.error("ShareObservers", "Observer.onConnectFailed(" + code + ") invoke failed.", e);
                }
            }
        } else {
            Logger.warn("ShareObservers", "Can't find observers of feature: " + feature);
        }
    }

    /**
     * The link type is masked only in the log lines, while observers receive the raw value.
     */
    synchronized void notifyConnected(int feature, String linkType, int clientId, boolean preConnected) {
        Logger.info("ShareObservers", "notifyConnected: " + StringMasker.mask(linkType) + ", " + clientId + ", " + preConnected);
        List observers = this.observersByFeature.get(feature);
        if (observers != null) {
            Iterator it = observers.iterator();
            while (it.hasNext()) {
                ShareLinkObserver observer = (ShareLinkObserver) it.next();
                try {
                    observer.onConnected(linkType, clientId, preConnected);
                } catch (Exception e) {
                    Logger.error("ShareObservers", "Observer.onConnected(" + StringMasker.mask(linkType) + ", " + clientId + ", " + preConnected + ") invoke failed.", e);
                }
            }
        } else {
            Logger.warn("ShareObservers", "Can't find observers of feature: " + feature);
        }
    }

    /**
     * A lost device is reported through the same onDeviceDiscover callback with false as the first
     * argument. Only the MAC is taken from the device; the name is null, the rssi position gets
     * -127, and brand and type get 0. The device must not be null.
     */
    synchronized void notifyDeviceLost(int feature, Device device) {
        List observers = this.observersByFeature.get(feature);
        if (observers != null) {
            Iterator it = observers.iterator();
            while (it.hasNext()) {
                ShareLinkObserver observer = (ShareLinkObserver) it.next();
                try {
                    observer.onDeviceDiscover(false, device.getMac(), null, -127, 0, 0);
                } catch (Exception e) {
                    Logger.error("ShareObservers", "Observer.onDeviceDiscover(false, " + device.getMac() + "...) invoke failed.", e);
                }
            }
        } else {
            Logger.warn("ShareObservers", "Can't find observers of feature: " + feature);
        }
    }

    /**
     * Discovery uses the same callback with true and passes the device's name, rssi, brand and
     * type as read at call time.
     */
    synchronized void notifyDeviceDiscovered(int feature, Device device) {
        List observers = this.observersByFeature.get(feature);
        if (observers != null) {
            Iterator it = observers.iterator();
            while (it.hasNext()) {
                ShareLinkObserver observer = (ShareLinkObserver) it.next();
                try {
                    observer.onDeviceDiscover(true, device.getMac(), device.getName(), device.getRssi(), device.getBrand(), device.getDeviceType());
                } catch (Exception e) {
                    Logger.error("ShareObservers", "Observer.onDeviceDiscover(true, " + device.getMac() + "...) invoke failed.", e);
                }
            }
        } else {
            Logger.warn("ShareObservers", "Can't find observers of feature: " + feature);
        }
    }

    synchronized void notifyDisconnected(int feature) {
        Logger.info("ShareObservers", "notifyDisconnected");
        List observers = this.observersByFeature.get(feature);
        if (observers != null) {
            Iterator it = observers.iterator();
            while (it.hasNext()) {
                ShareLinkObserver observer = (ShareLinkObserver) it.next();
                try {
                    observer.onDisconnected();
                } catch (Exception e) {
                    Logger.error("ShareObservers", "Observer.onDisconnected() invoke failed.", e);
                }
            }
        } else {
            Logger.warn("ShareObservers", "Can't find observers of feature: " + feature);
        }
    }

    /**
     * This is the only notification sent to every feature, so an observer registered under two
     * features receives it twice.
     */
    synchronized void notifyOpenResult(boolean success) {
        Logger.info("ShareObservers", "notifyOpenResult: " + success);
        for (List<ShareLinkObserver> observers : this.observersByFeature.values()) {
            for (ShareLinkObserver observer : observers) {
                try {
                    observer.onOpenResult(success);
                } catch (Exception e) {
                    Logger.error("ShareObservers", "Observer.onOpenResult(" + success + ") invoke failed.", e);
                }
            }
        }
    }

    /**
     * The result goes only to the pre-connect observer, never to the per-feature lists.
     */
    synchronized void notifyPreConnected(boolean success, String deviceInfo) {
        Logger.info("ShareObservers", "notifyPreConnected: " + success + ", " + deviceInfo);
        try {
            if (this.preConnectObserver != null) {
                this.preConnectObserver.onPreConnected(success, deviceInfo);
            }
        } catch (Exception e) {
            Logger.error("ShareObservers", "Observer.onPreConnected(" + success + ", " + deviceInfo + ") invoke failed.", e);
        }
    }

    synchronized void notifyStringReceived(String data) {
        Logger.debug("ShareObservers", "notifyStringReceived: " + data);
        try {
            if (this.preConnectObserver != null) {
                this.preConnectObserver.onStringReceived(data);
            }
        } catch (Exception e) {
            Logger.error("ShareObservers", "Observer.onStringReceived(" + data + ") invoke failed.", e);
        }
    }

    synchronized void notifyStringSent(boolean success) {
        Logger.info("ShareObservers", "notifyStringSent: " + success);
        try {
            if (this.preConnectObserver != null) {
                this.preConnectObserver.onStringSent(success);
            }
        } catch (Exception e) {
            Logger.error("ShareObservers", "Observer.onStringSent(" + success + ") invoke failed.", e);
        }
    }

    /**
     * Removal matches by equals and never deletes the list itself. A feature that never had a list
     * only logs a warning.
     */
    synchronized void removeObserver(int feature, ShareLinkObserver observer) {
        List observers = this.observersByFeature.get(feature);
        if (observers != null) {
            observers.remove(observer);
        } else {
            Logger.warn("ShareObservers", "Trying to remove a observer that doesn't exist.");
        }
    }

    /**
     * Replaces any earlier pre-connect observer rather than adding another one; passing null stops
     * all pre-connect deliveries.
     */
    synchronized void setPreConnectObserver(PreConnectObserver observer) {
        this.preConnectObserver = observer;
    }
}
