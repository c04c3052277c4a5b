package com.vivo.easyshare.web.webserver.mediaprovider;

/**
 * The lists the page asks for on /channel.
 */
public enum MediaInfoCategory {
    Camera, Video, Doc, Music, Gallery, APP, File, RecentFiles, Home
}
