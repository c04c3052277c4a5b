package com.vivo.vcode.interf.config;

/**
 * Stand-in for the analytics SDK (com.vivo.vcode, not served by any registry): per-module configuration.
 */
public interface IModuleConfig {
}
