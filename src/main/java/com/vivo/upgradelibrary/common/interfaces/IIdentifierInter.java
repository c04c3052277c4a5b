package com.vivo.upgradelibrary.common.interfaces;

/**
 * Device identifiers the app hands to the library; empty strings where an id is not available.
 */
public interface IIdentifierInter {
    String getImei();

    String getSn();

    String getGuid();

    String getGaid();

    String getVaid();

    boolean getGaidLimited();
}
