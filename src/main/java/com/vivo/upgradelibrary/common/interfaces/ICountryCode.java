package com.vivo.upgradelibrary.common.interfaces;

/**
 * Country code the app wants sent with the upgrade query instead of the locale's.
 */
public interface ICountryCode {
    String getCountryCode();
}
