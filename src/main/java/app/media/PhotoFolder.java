/*
 * Represents a photo album folder as a list item that a file sorter can order by name and time.
 * The folder always reports itself as a directory and never as a file. Its sort size is fixed at
 * 0, so sorting by size leaves folders equal to each other. The sort time stays -1 until
 * setSortFileTime stores one.
 */
package app.media;

import app.item.BaseItem;

import com.vivo.easyshare.web.webserver.mediaprovider.gson.Bean.PhotoBean;

import filesort.SortableFile;

import java.util.ArrayList;

public class PhotoFolder extends BaseItem implements SortableFile {
  private String fileName;
  private long timestamp = 0;
  private long count = 0;
  private long totalSize = 0;
  private String folderPath = null;
  private int bucketId;
  /**
   * The getter returns this list itself, so callers add or remove photos in place.
   */
  private ArrayList<PhotoBean> photos = new ArrayList<>();
  private String label = null;
  /**
   * Copies the static defaultSortMode when the folder is created, so changing defaultSortMode
   * later affects only folders created afterwards.
   */
  private int sortMode = defaultSortMode;
  private long sortTime = -1L;

  public long getTotalSize() {
    return totalSize;
  }

  public String getFileName() {
    return fileName;
  }

  public long getCount() {
    return count;
  }

  public int getBucketId() {
    return bucketId;
  }

  public void setBucketId(int bucketId) {
    this.bucketId = bucketId;
  }

  public String getFolderPath() {
    return folderPath;
  }

  public ArrayList<PhotoBean> getPhotos() {
    return photos;
  }

  public void setTotalSize(long totalSize) {
    this.totalSize = totalSize;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  @Override
  public String getSortFileName() {
    return fileName;
  }

  @Override
  public long getSortFileSize() {
    return 0;
  }

  @Override
  public long getSortFileTime() {
    return sortTime;
  }

  public void setFolderPath(String folderPath) {
    this.folderPath = folderPath;
  }

  @Override
  public boolean isDirectory() {
    return true;
  }

  @Override
  public boolean isFile() {
    return false;
  }

  @Override
  public void setSortFileTime(long sortTime) {
    this.sortTime = sortTime;
  }

  /**
   * Shared by all instances and never set here, so it is 0 until other code assigns it.
   */
  public static int defaultSortMode;
}
