/*
 * Lists the documents known to the media store. Rows matching DocumentCategoryQuery's URI and
 * selection are read into DocBeans by createDoc, and rows whose file no longer exists on disk are
 * dropped. The rest are sorted in memory and wrapped in a DocInfo with their count and the sort
 * type in effect. The sort type is resolved through QueryCountCache, which remembers the last
 * valid one for documents.
 */
package app.media2;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.vivo.easyshare.web.data.categoryQuery.DocumentCategoryQuery;
import com.vivo.easyshare.web.data.categoryQuery.MediaCategoryQuery;
import com.vivo.easyshare.web.webserver.mediaprovider.gson.Bean.DocBean;
import com.vivo.easyshare.web.webserver.mediaprovider.gson.DocInfo;

import app.util.FileSizeUtils;
import app.util.LogUtils;
import media.query.QueryCountCache;
import app.webshare.ShareApi;
import app.sort.SortComparatorFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DocHandler implements InfoHandler<DocInfo> {

    /**
     * Returns null rather than throwing when the file at the row's DATA path is absent, so the
     * caller can skip stale media store entries. Size and time come from the store's columns, not
     * from the file itself.
     */
    private DocBean createDoc(Cursor cursor) {
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
        File file = new File(path);
        if (!file.exists()){
            LogUtils.logDebugWithTag("DocHandler", "file not exists:" + path);
            return null;
        }
        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
        String formatSize = FileSizeUtils.formatFileSize(size);
        // The file name is the text after the last slash; for a path with no slash lastIndexOf
        // gives -1 and the whole path is kept.
        String fileName = path.substring(path.lastIndexOf('/') + 1);
        long time = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED));
        String formattedTime = FileSizeUtils.formatTimestamp(time);
        DocBean bean = new DocBean(path, fileName, formattedTime, formatSize);
		bean.setFilelength(size);
		bean.setSortFileSize(size);
		// The sort time is the raw DATE_MODIFIED column value; only the displayed time goes
		// through formatTimestamp.
		bean.setSortFileTime(time);
		bean.setSortFileName(fileName);
		bean.setSortIsDirectory(false);
		bean.setSortIsFile(true);
        return bean;
    }

    @Override
    public DocInfo load(int sortType, String path, String nameFilter) {
        String[] projection = {MediaStore.Files.FileColumns.DATA,
			MediaStore.Files.FileColumns.DISPLAY_NAME,
			MediaStore.Files.FileColumns.SIZE,
			MediaStore.Files.FileColumns.DATE_MODIFIED,
		};
        Cursor cursor = null;
        List<DocBean> beans = new ArrayList<>();
        ContentResolver contentResolver = ShareApi.getAppContext().getContentResolver();
        MediaCategoryQuery mediaCategoryQuery = new DocumentCategoryQuery();
        try {
            // No selection arguments or sort order are passed; ordering is done afterwards by the
            // comparator.
            cursor = contentResolver.query(mediaCategoryQuery.getContentUri(),
				projection,
				mediaCategoryQuery.getSelection(),
				null,
				null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    try {
                        // Each row has its own try, so a row that fails is logged and skipped
                        // without ending the loop.
                        DocBean bean = createDoc(cursor);
                        if (bean != null) {
                            beans.add(bean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // A row that throws is skipped; any other exception ends reading, but the documents
            // read so far are still sorted and returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        DocBean[] docs = beans.toArray(new DocBean[beans.size()]);
        // A valid sort type is stored as the document default. Otherwise the stored one is used for
        // sorting and returned.
        if (QueryCountCache.getInstance().isValidSortType(sortType)) {
            QueryCountCache.getInstance().setDocSortType(sortType);
        } else {
            sortType = QueryCountCache.getInstance().getDocSortType();
        }
        Arrays.sort(docs, SortComparatorFactory.getComparator(sortType));
        final List<DocBean> list = Arrays.asList(docs);
        return new DocInfo(list, list.size(), sortType);
    }
}
