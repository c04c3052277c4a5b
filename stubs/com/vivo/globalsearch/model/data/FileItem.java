package com.vivo.globalsearch.model.data;

import java.util.ArrayList;

/**
 * Stand-in for the file record of the Global Search app's search service (another app, bound by
 * the action com.vivo.globalsearch.externalservice; not rebuilt): the fields the web share reads
 * from a content-search hit.
 */
public class FileItem {
    private String path;
    private String name;
    private String parentPath;
    private String dateText;
    private int rank;
    private String summary;
    private String tags;
    private ArrayList<String> highlights;

    public FileItem(String path, String name, String parentPath, String dateText, int rank, String summary,
                    String tags, ArrayList<String> highlights) {
        this.path = path;
        this.name = name;
        this.parentPath = parentPath;
        this.dateText = dateText;
        this.rank = rank;
        this.summary = summary;
        this.tags = tags;
        this.highlights = highlights;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getParentPath() {
        return parentPath;
    }

    public String getDateText() {
        return dateText;
    }

    public int getRank() {
        return rank;
    }

    public String getSummary() {
        return summary;
    }

    public String getTags() {
        return tags;
    }

    public ArrayList<String> getHighlights() {
        return highlights;
    }
}
