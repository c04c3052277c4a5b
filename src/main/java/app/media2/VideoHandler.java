/*
 * Builds the sorted video list. load queries the video media store through VideoCategoryQuery,
 * newest date_added first, and builds a VideoBean per row with createVideoBean. It then sorts the
 * beans by a sort type that QueryCountCache keeps apart from the music one. Rows for files missing
 * on disk yield null and are skipped. Exceptions from a row or from the query are printed and
 * leave a shorter list. path and nameFilter are not read.
 */
package app.media2;

import android.content.ContentResolver;
import android.database.Cursor;

import com.vivo.easyshare.web.data.categoryQuery.MediaCategoryQuery;
import com.vivo.easyshare.web.data.categoryQuery.VideoCategoryQuery;
import com.vivo.easyshare.web.webserver.mediaprovider.gson.Bean.VideoBean;
import com.vivo.easyshare.web.webserver.mediaprovider.gson.VideoInfo;

import app.util.FileSizeUtils;
import app.util.LogUtils;
import app.webshare.ShareApi;
import app.sort.SortComparatorFactory;
import media.query.QueryCountCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoHandler implements InfoHandler<VideoInfo> {

    /**
     * Returns null when the file named by _data no longer exists; otherwise returns a bean with
     * display size, duration text, title and name. There is no metadata fallback: duration comes
     * only from the cursor's duration column.
     */
    private VideoBean createVideoBean(Cursor cursor){
        String path = cursor.getString(cursor.getColumnIndex("_data"));
        File file = new File(path);
        if (!file.exists()){
            LogUtils.logDebugWithTag("VideoHandler", "video not exists:"+path);
            return null;
        }
        long fileSize = cursor.getLong(cursor.getColumnIndex("_size"));
        String fileSizeStr = FileSizeUtils.formatFileSize(fileSize);
        long durationMillis = cursor.getLong(cursor.getColumnIndex("duration"));
        String duration = FileSizeUtils.formatDuration(durationMillis);
        String title = cursor.getString(cursor.getColumnIndex("title"));
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        long lastModified = cursor.getLong(cursor.getColumnIndex("date_modified"));
        // The name is the text after the last '/'. For example, "/DCIM/Camera/v.mp4" gives
        // "v.mp4".
        String name = path.trim().substring(path.lastIndexOf("/") + 1);
        VideoBean bean = new VideoBean(id, path, title, duration, fileSizeStr, name);
        // The raw size, modification time and name are the sort keys, and every entry is marked as
        // a file, not a directory.
        bean.setFilelength(fileSize);
        bean.setSortFileSize(fileSize);
        bean.setSortFileTime(lastModified);
        bean.setSortFileName(name);
        bean.setSortIsDirectory(false);
        bean.setSortIsFile(true);
        return bean;
    }

    @Override
    public VideoInfo load(int requestedSortType, String path, String nameFilter) {
        List<VideoBean> beans = new ArrayList<>();
        ContentResolver resolver = ShareApi.getAppContext().getContentResolver();
        MediaCategoryQuery videoCategoryQuery = new VideoCategoryQuery();
        Cursor cursor = null;
        try {
            cursor = resolver.query(videoCategoryQuery.getContentUri(), null,
                    videoCategoryQuery.getSelection(), null, "date_added DESC");
            if (cursor != null ) {
                while (cursor.moveToNext()) {
                    // Catching per row keeps one failing row from dropping the others.
                    try {
                        VideoBean bean = createVideoBean(cursor);
                        if(bean != null) {
                            beans.add(bean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        VideoBean[] array = beans.toArray(new VideoBean[beans.size()]);
        int sortType;
        // Kept separately from the music sort type through setVideoSortType and getVideoSortType.
        // An invalid requestedSortType falls back to the stored value.
        if (QueryCountCache.getInstance().isValidSortType(requestedSortType)) {
            QueryCountCache.getInstance().setVideoSortType(requestedSortType);
            sortType = requestedSortType;
        } else {
            sortType = QueryCountCache.getInstance().getVideoSortType();
        }
        Arrays.sort(array, SortComparatorFactory.getComparator(sortType));
        List<VideoBean> videoBeans = Arrays.asList(array);
        // The returned sortType is the one applied, which is the stored type whenever the request
        // was invalid.
        return new VideoInfo(videoBeans, videoBeans.size(), sortType);
    }
}
