package com.vivo.easyshare.web.webserver.mediaprovider.gson.Bean;

/**
 * A song: path, title, size and duration as shown, artist, MIME type and file name.
 */
public class MusicBean extends BaseBean {
    private long id;
    private String path;
    private String title;
    private String size;
    private String duration;
    private String artist;
    private String mimeType;
    private String name;

    public MusicBean(long id, String path, String title, String size, String duration, String artist, String mimeType, String name) {
        this.id = id;
        this.path = path;
        this.title = title;
        this.size = size;
        this.duration = duration;
        this.artist = artist;
        this.mimeType = mimeType;
        this.name = name;
    }
}
