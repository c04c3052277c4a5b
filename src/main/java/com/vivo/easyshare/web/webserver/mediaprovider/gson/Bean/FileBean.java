package com.vivo.easyshare.web.webserver.mediaprovider.gson.Bean;

import java.util.List;

/**
 * A file or folder of the file browser; a storage root carries its first level as children.
 */
public class FileBean extends BaseBean {
    private String name;
    private String path;
    private boolean directory;
    private List<FileBean> children;

    public FileBean(String name, String path, boolean directory) {
        this.name = name;
        this.path = path;
        this.directory = directory;
    }

    public void setChildren(List<FileBean> children) {
        this.children = children;
    }
}
