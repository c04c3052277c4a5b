package com.vivo.vcode.bean;

/**
 * Stand-in for the analytics SDK (com.vivo.vcode, not served by any registry): a module registered by a component.
 */
public class ModuleInfo {
}
