package app.media;

import java.io.File;

/**
 * One recent file (table recent_file). fileSize is the formatted size, fileLength the bytes; fileType
 * is the category (1 image, 2 document, 3 video, 4 music, 5 archive, 6 app); musicArt is the artist
 * and imageMarkName the album of an image.
 */
public class MediaFileInfo extends FileEntry {
    private long id;
    private String filePath;
    private String fileName;
    private String fileSize;
    private long fileLength;
    private String mimeType;
    private int fileType;
    private long mediaId;
    private long groupId;
    private long dateAdded;
    private long dateModified;
    private long dateTaken;
    private String packageName;
    private String musicArt;
    private String musicDuration;
    private String musicTitle;
    private String imageMarkName;
    private int position;

    public MediaFileInfo(File file) {
        super(file);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }



    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public long getMediaId() {
        return mediaId;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getMusicArt() {
        return musicArt;
    }

    public void setMusicArt(String musicArt) {
        this.musicArt = musicArt;
    }

    public String getMusicDuration() {
        return musicDuration;
    }

    public void setMusicDuration(String musicDuration) {
        this.musicDuration = musicDuration;
    }

    public String getMusicTitle() {
        return musicTitle;
    }

    public void setMusicTitle(String musicTitle) {
        this.musicTitle = musicTitle;
    }

    public String getImageMarkName() {
        return imageMarkName;
    }

    public void setImageMarkName(String imageMarkName) {
        this.imageMarkName = imageMarkName;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The file's canonical path, or its path as given when that cannot be resolved.
     */
    public String getRealPath() {
        try {
            return getFile().getCanonicalPath();
        } catch (java.io.IOException e) {
            return getFile().getPath();
        }
    }
}
