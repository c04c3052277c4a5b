/*
 * Holds the current transfer session's role, protocol version, sender and receiver endpoints and
 * an enabled flag in static fields shared across the process. The fields are plain statics with no
 * locking. reset returns every field to 0, null or false. The address getters log a warning with a
 * stack trace when the value is empty but still return it.
 */
package com.vivo.share.utils;

import android.text.TextUtils;

import app.log.AppLog;

public class RoleManager {

    private static String receiverAddress;
    private static int receiverPort;
    private static String senderAddress;
    private static int senderPort;
    private static boolean enabled;
    /**
     * 1 means sender and 2 means receiver, as describe shows; 0 is the reset value.
     */
    private static int role;
    private static int selectedVersion;

    /**
     * For logging; it leaves out the receiver port and the enabled flag.
     */
    public static String describe() {
        final StringBuilder sb = new StringBuilder();
        // role 1 is the sender, role 2 the receiver
        sb.append("Role:").append(getRole() == 1 ? "Sender" : getRole() == 2 ? "Receiver" : "Undefined").append(", ");
        sb.append("SelectedVersion:").append(selectedVersion).append(", ");
        sb.append("Sender address:").append(senderAddress).append(":").append(senderPort).append(", ");
        sb.append("Receiver address:").append(receiverAddress);
        return sb.toString();
    }

    public static String getReceiverAddress() {
        // The new Throwable only records the caller's stack in the log; nothing is thrown.
        if (TextUtils.isEmpty(receiverAddress)) {
            AppLog.warn("RoleManager", "Receiver address is null", new Throwable());
        }
        return receiverAddress;
    }

    public static int getReceiverPort() {
        return receiverPort;
    }

    public static int getRole() {
        return role;
    }

    public static int getSelectedVersion() {
        return selectedVersion;
    }

    public static String getSenderAddress() {
        if (TextUtils.isEmpty(senderAddress)) {
            AppLog.warn("RoleManager", "Sender address is null", new Throwable());
        }
        return senderAddress;
    }

    public static int getSenderPort() {
        return senderPort;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Each field is set on its own, so the order of these calls does not matter.
     */
    public static void reset() {
        setRole(0);
        setSelectedVersion(0);
        setSenderAddress(null);
        setReceiverAddress(null);
        setSenderPort(0);
        setReceiverPort(0);
        setEnabled(false);
    }

    public static void setEnabled(boolean enabled) {
        RoleManager.enabled = enabled;
    }

    public static void setReceiverAddress(String receiverAddress) {
        RoleManager.receiverAddress = receiverAddress;
    }

    public static void setReceiverPort(int receiverPort) {
        RoleManager.receiverPort = receiverPort;
    }

    public static void setRole(int role) {
        RoleManager.role = role;
    }

    public static void setSelectedVersion(int selectedVersion) {
        RoleManager.selectedVersion = selectedVersion;
    }

    public static void setSenderAddress(String senderAddress) {
        RoleManager.senderAddress = senderAddress;
    }

    public static void setSenderPort(int senderPort) {
        RoleManager.senderPort = senderPort;
    }

}
