package com.vivo.easyshare.web.webserver.mediaprovider.gson.Bean;

/**
 * An installed app the page can download as an apk.
 */
public class AppBean extends BaseBean {
    private long id;
    private String size;
    private String path;
    private String appName;
    private String packageName;
    private String name;
    private String versionName;

    public AppBean(long id, String size, String path, String appName, String packageName, String name, String versionName) {
        this.id = id;
        this.size = size;
        this.path = path;
        this.appName = appName;
        this.packageName = packageName;
        this.name = name;
        this.versionName = versionName;
    }
}
