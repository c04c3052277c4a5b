/*
 * Wraps one transfer source, either a filesystem path or a content: URI, and opens its input
 * stream and resolves its name and size in the constructor. For URIs the name is parsed from a
 * filename= segment and the size is queried from the content resolver; for paths both come from
 * File. exists() then reports whether the source can be read, and the caller takes over the
 * stream.
 */
package com.vivo.share.transfer.chunkedstream;

import log.Logger;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.vivo.share.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class ChunkedFile {
    private static final String TAG = "ChunkedFile";

    private String mFilePath;
    private long mFileSize;
    private File mFile;
    private InputStream mInputStream;
    private boolean mIsUri;

    public ChunkedFile(String filePath) {
        //用于判断当前传入的filePath是File还是一个URI
        if(isUri(filePath)) {
            // The name comes from the decoded URI, while the stream and the size use the undecoded
            // string.
            mFilePath = getFileName(Uri.decode(filePath));
            mInputStream = getInputStreamFromUri(filePath);
            mFileSize = getFileSizeFromUri(filePath);
            mIsUri = true;
        } else {
            mFile = new File(filePath);
            try {
                // If the file cannot be opened, mFilePath stays null and mFileSize stays 0, and
                // exists() returns false.
                mInputStream = new FileInputStream(mFile);
                mFileSize = mFile.length();
                mFilePath = mFile.getAbsolutePath();
            } catch (FileNotFoundException e) {
                Logger.warn(TAG, "ChunkedFile not found exception: " + e);
            }
            mIsUri = false;
        }
    }

    /**
     * Returns the text after the first filename= up to the next slash, so ".../filename=a.jpg/1"
     * gives a.jpg. Without filename=, or with no slash after it, the whole path is returned; null
     * or empty input comes back unchanged.
     */
    private String getFileName(String path){
        String fileName = path;
        if(TextUtils.isEmpty(path)){
            return path;
        }
        if(path.contains("filename=")){
            String[] result = path.split("filename=");
            if(result != null && result.length >= 2){
                String nameStr = result[1];
                if(nameStr.contains("/")){
                    fileName = nameStr.substring(0,nameStr.indexOf("/"));
                    Logger.debug(TAG,"getFileName fileName: " + fileName);
                }
            }
        }
        return fileName;
    }

    /**
     * Queries only the SIZE column for the URI, whatever the content type. It returns -1 when the
     * query fails or yields no row, which makes exists() false, and the cursor is closed in every
     * case.
     */
    private long getFileSizeFromUri(String sourceFileUri){
        long ret = -1;
        Cursor cursor = null;

        try {
            cursor = App.getAppContext().getContentResolver().query(
                    Uri.parse(sourceFileUri),
                    new String[] { MediaStore.Images.ImageColumns.SIZE },
                    null, null, null);

            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                int columnIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE);
                ret = cursor.getLong(columnIdx);
            }
        } catch (Exception e) {
            Logger.error(TAG, "getFileSizeFromUri query content error: ", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return ret;
    }



    /**
     * Returns null when the provider cannot open the URI, and exists() treats that as a missing
     * source.
     */
    private InputStream getInputStreamFromUri(String sourceFileUri){
        InputStream inputStream = null;
        try {
            //sourceFileUri 为文件的Uri
            inputStream = App.getAppContext().getContentResolver().openInputStream(Uri.parse(sourceFileUri));
        } catch (FileNotFoundException e) {
            Logger.error(TAG, "getInputStreamFromUri file not found error: ", e);
        }
        return inputStream;
    }

    /**
     * Only strings starting with content: are treated as URIs; everything else is a file path.
     */
    private boolean isUri(String filePath){
        boolean result;
        if(filePath.startsWith("content:")){
            result = true;
        }else{
            result = false;
        }
        return result;
    }

    /**
     * A URI counts as present only with an open stream and a size above zero, so an empty or
     * unsized item is reported missing. A file needs an open stream and must still exist on disk.
     */
    public boolean exists() {
        //mInputStream == null代表该 uri指向的路径可能是被删除了的，文件不存在，所以也判断一下
        if(mIsUri && mInputStream!= null && mFileSize > 0){
            return true;
        }else if(!mIsUri && mInputStream != null && mFile != null && mFile.exists()){
            return true;
        }else {
            return false;
        }
    }

    public String getAbsolutePath() {
        return mFilePath;
    }

    /**
     * The same stream is returned every time, and whoever reads it must close it.
     */
    public InputStream getInputStream() {
        return mInputStream;
    }

    public long length() {
        return mFileSize;
    }
}
