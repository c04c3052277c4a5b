/*
 * Base for the category queries. A subclass supplies a content URI and a selection string, usually
 * built from a SelectionBase filter chain, and count() runs that query through the app's
 * ContentResolver and counts the rows returned. The context comes from ShareApi at construction,
 * and the volume defaults to external storage.
 */
package com.vivo.easyshare.web.data.categoryQuery;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.util.LogUtils;
import app.webshare.ShareApi;
import selection.SelectionBase;

public abstract class MediaCategoryQuery extends AbstractQuery<Integer> {

    private Context context = null;
    private String logTag = "MediaProviderCategoryQuery";
    private String volumeName = MediaStore.VOLUME_EXTERNAL; //查询范围为外置存储
    protected SelectionBase chain; //用于创建查询 selection 的过滤链
    public MediaCategoryQuery() {
        context = ShareApi.getAppContext();
    }

    /**
     * 若在子类override, 则可以实现子类自身的过滤（Filter）的创建
     */
    protected void buildChain() { }

    public abstract Uri getContentUri();
    public abstract String getSelection();

    /**
     * 执行创建的过滤器对应的查询操作，使用ContentProvider的query方法查询
     *
     * @return 查询结果数量
     */
    public Integer count() {
        int count = 0;
        Cursor cursor = null;
        // Only the data column is requested, since rows are counted and not read.
        String []projection = {MediaStore.Files.FileColumns.DATA};
        try {
            cursor = context.getContentResolver().query(getContentUri(), projection, getSelection(), null, null);
            if (cursor != null) {
                // Rows are counted by walking the cursor. A null cursor yields 0, and an exception
                // leaves the count reached before it was thrown, for example 0 if the query itself
                // throws.
                while (cursor.moveToNext()) {
                    count++;
                }
            } else {
                LogUtils.logDebugWithTag(getLogTag(), "fail to query ");
                count = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    protected String getLogTag() {
        return logTag;
    }

    protected String getVolumeName() {
        return volumeName;
    }

}
