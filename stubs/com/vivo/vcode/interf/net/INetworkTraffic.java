package com.vivo.vcode.interf.net;

/**
 * Stand-in for the analytics SDK (vcode), which is not rebuilt here: the reporter's network
 * traffic counter (no member is called).
 */
public interface INetworkTraffic {
}
