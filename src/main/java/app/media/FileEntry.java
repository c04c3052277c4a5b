/*
 * Describes one file or directory as a list item built around a non-null File. Most fields start
 * empty or at -1 and are filled either by the setters or by loadMetadata. loadMetadata reads the
 * file's path, name, type, time and size in one pass and then marks the entry loaded.
 */
package app.media;

import app.item.BaseItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Objects;

public class FileEntry extends BaseItem {
  private String title;

  private File file = null;
  private boolean directory = false;
  private long position = 0;
  private long offset = 0;

  private int flags = 0;

  /**
   * The value -1 means not yet read; loadMetadata replaces lastModified, but size is replaced only
   * for regular files.
   */
  private long lastModified = -1;
  private long size = -1;

  private String dateText = null;
  private String name = null;
  private String path = null;
  private String parentPath = null;
  private String extension = null;

  private boolean loaded = false;

  private int sortIndex = -1;

  public FileEntry(File file) {
    Objects.requireNonNull(file, "file is null");
    this.file = file;
  }

  public String getExtension() {
    return extension;
  }

  public void setSortIndex(int pos) {
    this.sortIndex = pos;
  }

  public File getFile() {
    return file;
  }

  public void setDateText(String text) {
    this.dateText = text;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public long getSize() {
    return size;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setPath(String text) {
    this.path = text;
  }

  public void setParentPath(String text) {
    this.parentPath = text;
  }

  public String getPath() {
    return path;
  }

  public String getParentPath() {
    return parentPath;
  }

  public void setTitle(String text) {
    this.title = text;
  }

  public String getTitle() {
    return title;
  }

  /**
   * Takes the date format from the caller, so every entry in a list can share one formatter. It
   * can be called again to refresh the fields from disk.
   */
  public void loadMetadata(SimpleDateFormat dateFormat) {
    long rawTime = file.lastModified();
    String path = file.getAbsolutePath();
    // File.lastModified returns 0 when the file is missing or unreadable, so the current time is
    // used instead and the date text is never the epoch.
    if (rawTime == 0) {
      rawTime = System.currentTimeMillis();
    }

    boolean isDirectory = file.isDirectory();
    String formatted = dateFormat.format(rawTime);
    String displayName = file.getName();

    setPath(path);
    this.directory = isDirectory;
    this.lastModified = rawTime;
    setDateText(formatted);
    setName(displayName);

    // A directory keeps size -1, which separates it from an empty file of size 0.
    if (!isDirectory) {
      setSize(file.length());
    }
    loaded = true;
  }
}
