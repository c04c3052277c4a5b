package com.vivo.vcode.bean;

/**
 * Stand-in for the analytics SDK (vcode), which is not rebuilt here: a component that reports
 * under its own module id.
 */
public class ModuleInfo {
    private final String moduleId;
    private final String version;
    private final String appName;
    private final String packageName;
    private final int type;

    public ModuleInfo(String moduleId, String version, String appName, String packageName,
            int type) {
        this.moduleId = moduleId;
        this.version = version;
        this.appName = appName;
        this.packageName = packageName;
        this.type = type;
    }

    @Override
    public String toString() {
        return "ModuleInfo{" + moduleId + "," + version + "," + appName + "," + packageName + ","
                + type + "}";
    }
}
