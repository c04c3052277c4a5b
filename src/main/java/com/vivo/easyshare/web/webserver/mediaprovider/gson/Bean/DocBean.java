package com.vivo.easyshare.web.webserver.mediaprovider.gson.Bean;

/**
 * A document: path, name, modification time and size as shown.
 */
public class DocBean extends BaseBean {
    private String path;
    private String name;
    private String time;
    private String size;

    public DocBean(String path, String name, String time, String size) {
        this.path = path;
        this.name = name;
        this.time = time;
        this.size = size;
    }
}
