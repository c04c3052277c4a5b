package com.vivo.easyshare.web.webserver.websocket.wsmessage;

/**
 * Counts of files added since the last query, per category, sent to the page.
 */
public class RecentData {
    private int image;
    private int video;
    private int music;
    private int app;
    private int doc;
    private int other;

    public RecentData(int image, int video, int music, int app, int doc, int other) {
        this.image = image;
        this.video = video;
        this.music = music;
        this.app = app;
        this.doc = doc;
        this.other = other;
    }

    public int getAllCount() {
        return image + video + music + app + doc + other;
    }

    @Override
    public String toString() {
        return "RecentData{image=" + image + ", video=" + video + ", music=" + music + ", app=" + app
                + ", doc=" + doc + ", other=" + other + '}';
    }
}
