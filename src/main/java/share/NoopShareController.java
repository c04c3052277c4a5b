/*
 * A ShareService that does nothing: every void method returns at once, every boolean query answers
 * false, getConnectState returns 0, and getDeviceName and getLocalIp return null. Callers holding
 * it see a service that is never connected, enabled, running or receiving, and no transfer,
 * discovery or connection is ever started.
 */
package share;

import android.app.Application;

import app.share.ShareListener;
import app.share.ShareService;

public class NoopShareController implements ShareService {
    @Override
    public void initSdk(Application application, ShareListener listener) {

    }

    @Override
    public int getConnectState() {
        return 0;
    }

    @Override
    public void setStates(boolean connect, boolean isHotspotSender) {

    }

    @Override
    public void setDiscoverable(boolean discoverable) {

    }

    @Override
    public void stopDiscovery() {

    }

    @Override
    public String getDeviceName() {
        // Callers get null here, as from getLocalIp, and must handle it.
        return null;
    }

    /**
     * The runnable is dropped and never executed.
     */
    @Override
    public void postTask(Runnable runnable) {

    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public String getLocalIp() {
        return null;
    }

    @Override
    public boolean isVivoShareAvailable() {
        return false;
    }

    @Override
    public void startTransfer(boolean downLink, String filter, String path, int from, int to, int count) {

    }

    @Override
    public boolean isReceiving() {
        return false;
    }

    @Override
    public void stopTransfer() {

    }

    @Override
    public void startDiscovery() {

    }

    @Override
    public void startService(Application app) {

    }

    @Override
    public void connectTo(String ip, int port, boolean qrcode) {

    }

    @Override
    public void onConnectFailed(int port) {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public boolean isServerRunning() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void setAutoConnect(boolean needAutoConnect) {

    }
}
