package com.vivo.vcode.interf.net;

/**
 * Stand-in for the analytics SDK (com.vivo.vcode, not served by any registry): the reporter's network traffic account.
 */
public interface INetworkTraffic {
}
