/*
 * Adds a live_photo condition only when the MediaStore video table exposes that column. The
 * probe's answer is cached in static fields shared by every instance, and a null clause lets
 * SelectionFilter.build fall back to the parent's selection.
 */
package selection;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import app.webshare.ShareApi;

public class LivePhotoFilter extends SelectionFilter {
    /**
     * Set once a probe got a cursor or threw; until then each call probes again.
     */
    private static boolean queried = false;
    private static boolean hasLivePhoto = false;

    public LivePhotoFilter(SelectionBase parent) {
        super(parent);
    }

    private String livePhotoClause() {
        // 检查是否存在 live_photo 列
        if (hasLivePhotoColumn(ShareApi.getAppContext())) {
            // Keeps rows with no live_photo value or one starting with compress_video.
            return "( live_photo is null OR live_photo like 'compress_video%' )";
        }
        // live_photo 列不存在，返回 null（不添加 Livephoto 过滤条件）
        return null;
    }

    private boolean hasLivePhotoColumn(Context context) {
        if (context == null) return false;
        if (queried) {
            return hasLivePhoto;
        }
        Cursor cursor = null;
        try {
            cursor = context.getApplicationContext()
                    .getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_id = 0", null, null);
            if (cursor != null) {
                String[] columns = cursor.getColumnNames();
                for (int i = columns.length - 1; i >= 0; i--) {
                    if (columns[i].equals("live_photo")) {
                        hasLivePhoto = true;
                        break;
                    }
                }
            } else {
                // no cursor: the result is not cached, so the next call queries again
                return false;
            }
        } catch (Exception e) {
            // The probe is still marked done after an exception, so the column then counts as
            // missing for the rest of the process.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        queried = true;
        return hasLivePhoto;
    }

    @Override
    public String clause() {
        return this.livePhotoClause();
    }
}
