package com.vivo.vcode.interf.config;

/**
 * Stand-in for the analytics SDK (vcode), which is not rebuilt here: per-module configuration (no
 * member is called).
 */
public interface IModuleConfig {
}
