package com.vivo.easyshare.web.util.analytics;

/**
 * Reasons a web share connection attempt failed, for analytics reporting.
 */
public enum WebShareConnectFailReason {
    /**
     * 网络不可用
     */
    NETWORK_UNAVAILABLE,
    /**
     * 未扫码
     */
    USER_DO_NOT_SCAN,
    /**
     * 尝试连接代理服务器失败
     */
    CONNECT_PROXY_FAIL,
    /**
     * The user did not log in.
     */
    USER_DO_NOT_LOGIN,
    /**
     * 重定向 Lan 失败
     */
    REDIRECT_LAN_FAIL,
    /**
     * 连接云端失败
     */
    CONNECT_CLOUD_FAIL;
}
