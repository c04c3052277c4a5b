package com.vivo.vcodeimpl.identifier;

/**
 * Stand-in for the analytics SDK (vcode), which is not rebuilt here: the device identifiers an app
 * hands the SDK.
 */
public interface IIdentifier {
    String getAaid();

    String getAsid();

    String getDid();

    String getEmmcid();

    String getGaid();

    String getGuid();

    String getOaid();

    String getSN();

    String getVaid();
}
