package com.vivo.vcodeimpl.identifier;

/**
 * Stand-in for the analytics SDK (com.vivo.vcode, not served by any registry): the device identifiers an app may hand to the SDK.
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
