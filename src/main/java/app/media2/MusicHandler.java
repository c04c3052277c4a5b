/*
 * Builds the sorted music list. load queries the audio media store through AudioCategoryQuery,
 * turns each cursor row into a MusicBean with createMusicBean, and sorts the beans by a sort type
 * kept in QueryCountCache. Rows whose file is missing on disk yield null and are dropped. A row
 * that throws while being read is printed and skipped, so one bad row does not end the list. The
 * path and nameFilter arguments are not read.
 */
package app.media2;

import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.easyshare.web.data.categoryQuery.AudioCategoryQuery;
import com.vivo.easyshare.web.data.categoryQuery.MediaCategoryQuery;
import com.vivo.easyshare.web.webserver.mediaprovider.gson.Bean.MusicBean;
import com.vivo.easyshare.web.webserver.mediaprovider.gson.MusicInfo;
import com.vivo.share.web.support.util.MimeTypes;

import app.util.FileSizeUtils;
import app.util.LogUtils;
import app.webshare.ShareApi;
import app.sort.SortComparatorFactory;
import media.query.QueryCountCache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MusicHandler implements InfoHandler<MusicInfo> {

    /**
     * Returns null when the file named by _data is missing; otherwise reads the row into a bean.
     * Artist and duration come from the row. Only when the row's artist and its formatted duration
     * are both empty does it open the file with MediaMetadataRetriever to read them.
     */
    private MusicBean createMusicBean(Cursor cursor){
        // Shown as the artist unless it is replaced by the row's artist or by the retriever's
        // result.
        String artistName = "unknown";
        String path = cursor.getString(cursor.getColumnIndex("_data"));
        File file = new File(path);
        if (!file.exists()){
            LogUtils.logDebugWithTag("MusicHandler", "music not exists:"+path);
            return null;
        }
        String title = cursor.getString(cursor.getColumnIndex("title"));
        long fileSize = cursor.getLong(cursor.getColumnIndex("_size"));
        String fileSizeStr = FileSizeUtils.formatFileSize(fileSize);
        String duration = MediaUtils.formatDuration(cursor.getLong(cursor.getColumnIndex("duration")));
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        long lastModified = cursor.getLong(cursor.getColumnIndex("date_modified"));
        String artist = cursor.getString(cursor.getColumnIndex("artist"));
        if(TextUtils.isEmpty(artist) && TextUtils.isEmpty(duration))
        {
            // Fall back to reading artist and duration from the file itself
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            String durationText = "unknown";
            try{
                Uri uri = Uri.parse(path);
                // Any exception from setDataSource or from extraction is caught and logged, so the
                // row still produces a bean with the defaults.
                mediaMetadataRetriever.setDataSource(ShareApi.getAppContext().getApplicationContext(),uri);
                durationText = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                artistName = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            } catch (Exception e){
                LogUtils.logDebugWithTag("MusicHandler", "get art and dur error:"+path);
            } finally {
                try {
                    // release sits in finally, so the retriever is freed even after a failed
                    // extraction.
                    mediaMetadataRetriever.release();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            // Only a digit-only string is parsed, so the "unknown" default or a null result keeps
            // the row's duration. For example, "215000" is parsed to 215000 milliseconds and then
            // formatted.
            if (!TextUtils.isEmpty(durationText) && TextUtils.isDigitsOnly(durationText)) {
                duration = MediaUtils.formatDuration(Long.parseLong(durationText));
            }
        }else {
            artistName = artist;
        }
        // The display name is the text after the last '/'. For example, "/sdcard/Music/a.mp3"
        // gives "a.mp3", and a path with no '/' gives the whole string.
        String name = path.trim().substring(path.lastIndexOf("/") + 1);
        // The MIME type is looked up from the file name, not read from the cursor.
        String mime = MimeTypes.getMimeType(name);
        MusicBean bean = new MusicBean(id, path, title, fileSizeStr, duration, artistName, mime, name);
        // The raw byte size, date_modified and name are stored as sort keys next to the formatted
        // display size, and each entry is marked as a file.
        bean.setFilelength(fileSize);
        bean.setSortFileSize(fileSize);
        bean.setSortFileTime(lastModified);
        bean.setSortFileName(name);
        bean.setSortIsDirectory(false);
        bean.setSortIsFile(true);
        return  bean;
    }

    @Override
    public MusicInfo load(int requestedSortType, String path, String nameFilter) {
        List<MusicBean> beans = new ArrayList<>();
        ContentResolver resolver = ShareApi.getAppContext().getContentResolver();
        MediaCategoryQuery audioCategoryQuery = new AudioCategoryQuery();
        Cursor cursor = null;
        try {
            // Arrays.sort on objects is stable, so this title_key order survives among entries
            // that the chosen comparator ranks equal.
            cursor = resolver.query(audioCategoryQuery.getContentUri(), null,
                    audioCategoryQuery.getSelection(), null, "title_key ASC");
            if(cursor != null) {
                while (cursor.moveToNext()) {
                    // The per-row try keeps one unreadable row from discarding the rows already
                    // collected.
                    try {
                        MusicBean bean = createMusicBean(cursor);
                        if(bean != null){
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
        MusicBean[] array = beans.toArray(new MusicBean[beans.size()]);
        int sortType;
        // A valid requestedSortType is stored through setMusicSortType and used. Any other value
        // falls back to getMusicSortType().
        if (QueryCountCache.getInstance().isValidSortType(requestedSortType)) {
            QueryCountCache.getInstance().setMusicSortType(requestedSortType);
            sortType = requestedSortType;
        } else {
            sortType = QueryCountCache.getInstance().getMusicSortType();
        }
        Arrays.sort(array, SortComparatorFactory.getComparator(sortType));
        List<MusicBean> musicBeans = Arrays.asList(array);
        // The returned sortType is the one actually applied, which may differ from
        // requestedSortType. The count is the list size after missing files were dropped.
        return new MusicInfo(musicBeans, musicBeans.size(), sortType);
    }
}
