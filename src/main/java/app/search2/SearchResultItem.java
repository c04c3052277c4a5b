/*
 * A FileEntry extended with the content-match details that a remote search returns for one file.
 */
package app.search2;

import app.media.FileEntry;

import java.io.File;
import java.util.ArrayList;

public class SearchResultItem extends FileEntry {
    private String summary;
    private int rank;
    private ArrayList<String> highlights;
    private String tags;
    /**
     * Set to true by GlobalSearchEngine when a file matched by content rather than by name; false
     * by default.
     */
    private boolean selected = false;

    public SearchResultItem(File currentFile) {
        super(currentFile);
    }

    public String getSummary() {
        return this.summary;
    }

    public String getTags() {
        return this.tags;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    /**
     * Keeps the given list itself, not a copy, so later changes to that list show through.
     */
    public void setHighlights(ArrayList<String> highlights) {
        this.highlights = highlights;
    }
}
