package webshare.session;

import app.session.SessionContext;

/**
 * One connection attempt of the web share, from the capture screen to the end: which stages were
 * reached and when. WebShareStateNotifier fills it in; listeners read it at END_UP.
 */
public class WebShareSession {
    private final long createTime = System.currentTimeMillis();
    private long scanRightQrTime;
    private long connectTime;
    private boolean networkOk;
    private boolean scanRightQr;
    private boolean connectProxySuccess;
    private boolean loginFinished;
    private boolean useCloud;
    private boolean fromRedirect;
    private boolean connectSuccess;
    private String qrData;
    private SessionContext client;

    public long getCreateTime() {
        return createTime;
    }

    public long getScanRightQrTime() {
        return scanRightQrTime;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public boolean isNetworkOk() {
        return networkOk;
    }

    public boolean isScanRightQr() {
        return scanRightQr;
    }

    public boolean isConnectProxySuccess() {
        return connectProxySuccess;
    }

    public boolean isLoginFinished() {
        return loginFinished;
    }

    public boolean isUseCloud() {
        return useCloud;
    }

    public boolean isFromRedirect() {
        return fromRedirect;
    }

    public boolean isConnectSuccess() {
        return connectSuccess;
    }

    void setNetworkOk(boolean networkOk) {
        this.networkOk = networkOk;
    }

    void setScanResult(String data, boolean right) {
        qrData = data;
        scanRightQr = right;
        if (right) {
            scanRightQrTime = System.currentTimeMillis();
        }
    }

    void setConnectProxySuccess(boolean success) {
        connectProxySuccess = success;
    }

    void setLoginFinished() {
        loginFinished = true;
    }

    void setUseCloud() {
        useCloud = true;
    }

    void setConnected(SessionContext client, boolean cloud) {
        this.client = client;
        if (cloud) {
            useCloud = true;
        } else {
            fromRedirect = true;
        }
        connectSuccess = true;
        connectTime = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "WebShareSession{createTime=" + createTime + ", scanRightQr=" + scanRightQr + ", qrData=" + qrData
                + ", networkOk=" + networkOk + ", connectProxySuccess=" + connectProxySuccess
                + ", loginFinished=" + loginFinished + ", useCloud=" + useCloud + ", fromRedirect=" + fromRedirect
                + ", connectSuccess=" + connectSuccess + ", client=" + client + '}';
    }
}
