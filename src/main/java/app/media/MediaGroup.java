package app.media;

import java.util.List;

/**
 * A recent-files group with its files, as the recent list shows it.
 */
public class MediaGroup {
    private MediaEntry entry;
    private List<MediaFileInfo> files;

    public MediaEntry getEntry() {
        return entry;
    }

    public void setEntry(MediaEntry entry) {
        this.entry = entry;
    }

    public List<MediaFileInfo> getFiles() {
        return files;
    }

    public void setFiles(List<MediaFileInfo> files) {
        this.files = files;
    }
}
