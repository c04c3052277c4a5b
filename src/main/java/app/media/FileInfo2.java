/*
 * Builds a description of a shared file, with name, title, MIME type, category, size and location,
 * from either a File or a Uri. fromUri first tries to resolve the Uri to a real path through
 * getPathFromUri, queryDataColumn and getMediaDocumentPath, and reuses fromFile when that path is
 * an existing regular file. Otherwise it asks the content resolver for the name and size. Content
 * with a positive size is described by its Uri alone. Content without a size is copied into the
 * cache folder by copyToCache and then described as that copy. The description fields are public
 * and are set directly, not through setters.
 */
package app.media;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import category.FileCategoryUtils;
import app.util.FileUtils;
import app.util.LogUtils;
import app.webshare.ShareApi;

import com.vivo.share.web.support.util.MimeTypes;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileInfo2 {
  private static final String TAG = "CustomFile";
  public int category = 0;
  public String displayName;
  public boolean directory;
  public String mimeType;
  public String path;
  public long size;
  public String title;
  public String uri;
  public boolean uriBased = false;
  public long lastModified;
  public String location = null;
  public int type;

  /**
   * Returns null for a null Uri, for a row with an empty name, when the query finds no row, and on
   * any Exception during the query or copy.
   */
  public static FileInfo2 fromUri(Uri uri) {
    if (uri == null) {
      LogUtils.logErrorWithTag(TAG, "uri is null");
      return null;
    }
    String pathFromUri = getPathFromUri(uri);
    // A Uri whose path is missing, or points at a directory or at nothing, falls through to the
    // content resolver query.
    if (!TextUtils.isEmpty(pathFromUri)) {
      File file = new File(pathFromUri);
      if (file.exists() && file.isFile()) {
        return fromFile(file);
      }
    }
    Cursor cursor = null;
    // The outer catch only closes the cursor and rethrows Errors that the inner catch for
    // Exception does not handle.
    try {
      try {
        cursor = ShareApi.getAppContext().getApplicationContext().getContentResolver().query(uri, new String[]{"_display_name", "_size"}, null, null, null);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
          String name = cursor.getString(cursor.getColumnIndex("_display_name"));
          long size = cursor.getLong(cursor.getColumnIndex("_size"));
          if (TextUtils.isEmpty(name)) {
            if (cursor != null && !cursor.isClosed()) {
              cursor.close();
            }
            return null;
          } else if (size > 0) {
            FileInfo2 fileInfo2 = new FileInfo2();
            fileInfo2.displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
            fileInfo2.type = 1;
            fileInfo2.size = cursor.getLong(cursor.getColumnIndex("_size"));
            fileInfo2.mimeType = MimeTypes.getMimeType(FileUtils.getFileExtension(fileInfo2.displayName));
            fileInfo2.title = FileUtils.getFileNameWithoutExtension(fileInfo2.displayName);
            fileInfo2.directory = false;
            fileInfo2.lastModified = 0L;
            fileInfo2.category = FileCategoryUtils.getCategoryForExtension(FileUtils.getCompoundExtension(fileInfo2.displayName));
            // A Uri-based entry has no path, so location holds the Uri string, and lastModified is
            // 0 because the query does not ask for a time.
            fileInfo2.path = null;
            String uriString = uri.toString();
            fileInfo2.uri = uriString;
            fileInfo2.uriBased = true;
            fileInfo2.location = uriString;
            if (cursor != null && !cursor.isClosed()) {
              cursor.close();
            }
            return fileInfo2;
          } else {
            // The provider reports no size, so copy the content to a real file first
            FileInfo2 copy = copyToCache(name, uri);
            if (cursor != null && !cursor.isClosed()) {
              cursor.close();
            }
            return copy;
          }
        } else if (cursor == null || cursor.isClosed()) {
          return null;
        } else {
          cursor.close();
          return null;
        }
      } catch (Exception e) {
        e.printStackTrace();
        if (cursor == null || cursor.isClosed()) {
          return null;
        }
        cursor.close();
        return null;
      }
    } catch (Throwable throwable) {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
      throw throwable;
    }
  }

  /**
   * Returns null for a null or missing file. A directory gets size 0, and its type holds
   * FileUtils.countValidFiles for its path. A regular file gets type 1 and its size from
   * FileUtils.getFileSize.
   */
  public static FileInfo2 fromFile(File file) {
    if (file == null || !file.exists()) {
      return null;
    }
    FileInfo2 fileInfo2 = new FileInfo2();
    fileInfo2.displayName = file.getName();
    fileInfo2.title = FileUtils.getFileNameWithoutExtension(fileInfo2.displayName);
    boolean isDirectory = file.isDirectory();
    fileInfo2.directory = isDirectory;
    long size = 0;
    if (isDirectory) {
      fileInfo2.type = FileUtils.countValidFiles(file.getAbsolutePath());
    } else {
      fileInfo2.type = 1;
      size = FileUtils.getFileSize(file.getAbsolutePath());
    }
    fileInfo2.size = size;
    fileInfo2.mimeType = MimeTypes.getMimeType(MimeTypes.getExtension(file));
    fileInfo2.category = FileCategoryUtils.getCategoryForFile(ShareApi.getAppContext().getApplicationContext(), file);
    fileInfo2.lastModified = file.lastModified();
    String absolutePath = file.getAbsolutePath();
    fileInfo2.path = absolutePath;
    fileInfo2.uri = file.toURI().toString();
    fileInfo2.uriBased = false;
    // For a file, location matches path. Uri-based entries put the Uri string there instead.
    fileInfo2.location = absolutePath;
    return fileInfo2;
  }

  // Copies the content behind the uri into the app's cache folder and describes the copy
  private static FileInfo2 copyToCache(String fileName, Uri uri) {
    OutputStream outputStream = null;
    ParcelFileDescriptor parcelFileDescriptor = null;
    InputStream inputStream = null;
    String targetPath = null;
    boolean copied = false;
    boolean failed = false;
    try {
      try {
        // A null descriptor returns null at once, because no stream has been opened yet.
        parcelFileDescriptor = ShareApi.getAppContext().getContentResolver().openFileDescriptor(Uri.parse(uri.toString()), "r");
        if (parcelFileDescriptor == null) {
          return null;
        }
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        MimeTypes.getMimeType(FileUtils.getFileExtension(fileName));
        // Only the last segment of the provided name is used, so the copy stays in the app's cache
        // folder and never replaces a user's file
        targetPath = ShareApi.getAppContext().getCacheDir() + File.separator + new File(fileName).getName();
        inputStream = new BufferedInputStream(new FileInputStream(fileDescriptor));
        outputStream = new BufferedOutputStream(new FileOutputStream(targetPath));
        // Copies in 1024-byte chunks until read returns -1 at end of stream.
        byte[] buffer = new byte[1024];
        while (true) {
          int read = inputStream.read(buffer);
          if (read == -1) {
            break;
          }
          outputStream.write(buffer, 0, read);
        }
      } catch (Exception e) {
        // The failure is only flagged here. The streams are closed below, and the method returns
        // null because copied stays false.
        failed = true;
        LogUtils.logErrorWithTag(TAG, "copy file error");
      }
    } catch (Throwable throwable) {
      try {
        if (outputStream != null) {
          outputStream.close();
        }
        if (inputStream != null) {
          inputStream.close();
        }
        if (parcelFileDescriptor != null) {
          parcelFileDescriptor.close();
        }
      } catch (IOException e) {
        LogUtils.logErrorWithTag(TAG, "close fileStream error");
      }
      throw throwable;
    }
    try {
      if (failed) {
        try {
          if (outputStream != null) {
            outputStream.close();
          }
        } finally {
          try {
            if (inputStream != null) {
              inputStream.close();
            }
          } finally {
            if (parcelFileDescriptor != null) {
              parcelFileDescriptor.close();
            }
          }
        }
      } else {
        // The output is closed first so its buffered bytes are flushed before the source is
        // closed. Each close runs even if an earlier one throws.
        try {
          outputStream.close();
        } finally {
          try {
            inputStream.close();
          } finally {
            parcelFileDescriptor.close();
          }
        }
        // This is reached only when all three closes succeed. An IOException from any close skips
        // it, so the method returns null.
        copied = true;
      }
    } catch (IOException e) {
      LogUtils.logErrorWithTag(TAG, "close fileStream error");
    }
    if (copied && !TextUtils.isEmpty(targetPath)) {
      // The cached copy is then described like any local file, so its path and location point into
      // the cache folder.
      return fromFile(new File(targetPath));
    }
    return null;
  }

  /**
   * Reads the _data column of the first row, which the media providers use for a file path. The
   * method returns null when there is no cursor or no row, and on any Exception, including the one
   * getColumnIndexOrThrow raises when the column is absent.
   */
  private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
    String[] projection = {"_data"};
    Cursor cursor = null;
    try {
      try {
        cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor == null || !cursor.moveToFirst()) {
          if (cursor != null && !cursor.isClosed()) {
            cursor.close();
          }
          return null;
        }
        String dataPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        if (!cursor.isClosed()) {
          cursor.close();
        }
        return dataPath;
      } catch (Exception e) {
        LogUtils.logErrorWithTag(TAG, "getFilePathFromMediaDocument getDataColumn error");
        if (cursor != null && !cursor.isClosed()) {
          cursor.close();
        }
        return null;
      }
    } catch (Throwable throwable) {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
      throw throwable;
    }
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  private static String getMediaDocumentPath(Uri uri) {
    Uri externalContentUri;
    // A document ID such as "image:42" splits into the type "image" and the row ID "42". That
    // selects the images table and queries it with _id=42.
    String[] split = DocumentsContract.getDocumentId(uri).split(":");
    String mediaType = split[0];
    if ("image".equals(mediaType)) {
      externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    } else if ("video".equals(mediaType)) {
      externalContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    } else if ("audio".equals(mediaType)) {
      externalContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    } else {
      externalContentUri = MediaStore.Files.getContentUri("external");
    }
    return queryDataColumn(ShareApi.getAppContext(), externalContentUri, "_id=?", new String[]{split[1]});
  }

  /**
   * Returns null for schemes other than file and content, and for document Uris from providers
   * other than downloads and media.
   */
  private static String getPathFromUri(Uri uri) {
    String scheme = uri.getScheme();
    if ("file".equals(scheme)) {
      return uri.getPath();
    }
    if (!"content".equals(scheme)) {
      return null;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(ShareApi.getAppContext(), uri)) {
      if (isDownloadsDocument(uri)) {
        String documentId = DocumentsContract.getDocumentId(uri);
        try {
          uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
        } catch (NumberFormatException e) {
          return null;
        }
      } else if (isMediaDocument(uri)) {
        return getMediaDocumentPath(uri);
      } else {
        return null;
      }
    } else if (isGooglePhotosUri(uri)) {
      // For this photos authority, the last path segment itself is used as the path, without any
      // query.
      return uri.getLastPathSegment();
    }
    return queryDataColumn(ShareApi.getAppContext(), uri, null, null);
  }

  /**
   * Each of these checks compares the Uri authority against a fixed provider name. A null
   * authority gives false.
   */
  private static boolean isDownloadsDocument(Uri uri) {
    return "com.android.providers.downloads.documents".equals(uri.getAuthority());
  }

  private static boolean isGooglePhotosUri(Uri uri) {
    return "com.google.android.apps.photos.content".equals(uri.getAuthority());
  }

  private static boolean isMediaDocument(Uri uri) {
    return "com.android.providers.media.documents".equals(uri.getAuthority());
  }
}
