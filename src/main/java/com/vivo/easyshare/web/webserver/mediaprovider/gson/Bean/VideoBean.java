package com.vivo.easyshare.web.webserver.mediaprovider.gson.Bean;

/**
 * A video: path, title, duration and size as shown, file name.
 */
public class VideoBean extends BaseBean {
    private long id;
    private String path;
    private String title;
    private String duration;
    private String size;
    private String name;

    public VideoBean(long id, String path, String title, String duration, String size, String name) {
        this.id = id;
        this.path = path;
        this.title = title;
        this.duration = duration;
        this.size = size;
        this.name = name;
    }
}
