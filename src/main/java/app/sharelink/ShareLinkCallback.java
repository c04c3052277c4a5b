/*
 * Callbacks reporting connection state with its PCBean, session and transfer details as strings,
 * and errors as a message.
 */
package app.sharelink;

import com.vivo.pcsuite.pcconnect.PCBean;

public interface ShareLinkCallback {
    void onDeviceConnected(boolean connected, boolean wifi, boolean firstConnect, PCBean pcBean);

    void onSessionInfo(String linkMode, String linkTime, String linkFlow);

    void onTransferInfo(String progress, String direction, String transferred, int totalCount);

    void onError(String error);
}
