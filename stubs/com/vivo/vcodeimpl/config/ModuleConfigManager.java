package com.vivo.vcodeimpl.config;

import com.vivo.vcode.interf.config.IModuleConfig;

/**
 * Stand-in for the analytics SDK (com.vivo.vcode, not served by any registry): per-module configuration.
 */
public class ModuleConfigManager implements IModuleConfig {
}
