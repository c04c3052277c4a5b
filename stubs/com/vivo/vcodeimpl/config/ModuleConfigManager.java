package com.vivo.vcodeimpl.config;

import com.vivo.vcode.interf.config.IModuleConfig;

/**
 * Stand-in for the analytics SDK (vcode), which is not rebuilt here: holds per-module
 * configuration.
 */
public class ModuleConfigManager implements IModuleConfig {
}
