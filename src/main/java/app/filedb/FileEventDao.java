/*
 * Stores file-upload events in per-module tables of the file-event database and decides after each
 * insert whether to trigger an upload or trim the table. The base DAO calls insertEvent and then
 * onEventInserted. On success that hook either calls maybeUploadModule, which starts an upload
 * once enough rows are pending, or trimExpiredEvents, which deletes rows older than 15 days and
 * then the oldest rows over the cache cap, reporting the dropped event ids. queryEvents supplies
 * due, undeleted rows for upload, and updateEvent records retry counts. One shared instance is
 * reached through getInstance.
 */
package app.filedb;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.common.AppFolderNames;
import app.common.CollectionUtils;
import app.entity.FileDbEntity;
import app.report.EventReporter;
import app.upload.NotifyHandler;

import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ConfigStatus;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.RomVersionUtils;
import com.vivo.vcodeimpl.db.interf.DbStore;
import com.vivo.vcodeimpl.db.sqlcipher.interf.BaseEventDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class FileEventDao extends BaseEventDao<FileDbEntity, FileDbHelper> implements
        DbStore<FileDbEntity> {

    protected FileEventDao() {
    }

    /**
     * Collects event_id values from a cursor into an array sized by its row count, and a null
     * cursor gives null. Rows with an empty id are skipped, which leaves the matching tail slots
     * null. The cursor must carry an event_id column, as both queries in trimExpiredEvents select
     * it.
     */
    private String[] readEventIds(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        String[] eventIds = new String[cursor.getCount()];
        int index = 0;
        while (cursor.moveToNext()) {
            if (cursor.getColumnCount() > 0) {
                String eventId = cursor.getString(cursor.getColumnIndex("event_id"));
                if (!TextUtils.isEmpty(eventId)) {
                    eventIds[index++] = eventId;
                }
            }
        }
        return eventIds;
    }

    @Override
    protected void onCountChanged(int count) throws Exception {

    }

    @Override
    protected void onModuleCountChanged(@NonNull String moduleId, int count) throws Exception {

    }

    @Override
    protected void triggerUpload(String moduleId, boolean force) {
        NotifyHandler.getInstance().triggerUpload(moduleId, force);
    }

    @Override
    public void onTableChanged(@NonNull String tableName) {

    }

    @Override
    protected void onBatchInserted(@NonNull SQLiteDatabase db, String tableName, int insertCount,
            List<FileDbEntity> entities) throws Exception {
        // Result code 1 is reported for a stored batch, and 4 with the text "insert error" when
        // nothing was inserted or the list is empty.
        int resultCode = 1;
        String desc = null;
        if (insertCount <= 0 || CollectionUtils.isEmpty(entities)) {
            resultCode = 4;
            desc = "insert error";
        }
        reportInsertResult(entities, resultCode, desc);
    }

    @Override
    protected List<FileDbEntity> queryEvents(@NonNull SQLiteDatabase db, @NonNull String tableName,
            @NonNull String moduleId) throws Exception {
        // 单次最大能查询多少条
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
        String curTime = String.valueOf(System.currentTimeMillis());
        String args[] = {String.valueOf(0), curTime};
        // The row limit is at least 100, because a configured batch size is used only when it is
        // 100 or more: e.g. 50 keeps 100, while 300 gives 300.
        int limit = 100;
        if (config != null && 100 <= config.getCommonConfig().getUploadBatchSize()) {
            limit = config.getCommonConfig().getUploadBatchSize();
        }
        String limitStr = String.valueOf(limit);
        List<FileDbEntity> entities = null;
        Cursor cursor = null;
        try {
            // Picks rows whose deleted flag equals the first argument 0 and whose age, the
            // absolute gap between now and start_time, has reached their own delay_time, newest
            // first. Example: a row with start_time 10 000 ms ago and delay_time 30 000 is not
            // returned yet.
            cursor = db.query(tableName, null, "deleted =? and abs ( ? - start_time ) >= delay_time",
                    args, null, null, "start_time desc", limitStr);
            // Returns null rather than an empty list when no row qualifies, so callers must check
            // for null.
            if (cursor != null && cursor.moveToFirst()) {
                LogUtil.d(tag, "query FileDbEntity, cursor.count = " + cursor.getCount());
                entities = new ArrayList<>();
                do {
                    FileDbEntity e = new FileDbEntity();
                    e.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    e.setModuleId(moduleId);
                    e.setRid(cursor.getString(cursor.getColumnIndex("rid")));
                    e.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                    e.setEventTime(cursor.getLong(cursor.getColumnIndex("start_time")));
                    e.setFileRetry(cursor.getInt(cursor.getColumnIndex("file_retry")));
                    e.setFileId(cursor.getString(cursor.getColumnIndex("file_id")));
                    e.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    e.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));
                    // params was stored as JSON text or as an empty string, and is turned back
                    // into a map here.
                    e.setParams(AppFolderNames.toMap(cursor.getString(cursor.getColumnIndex("params"))));
                    entities.add(e);
                } while (cursor.moveToNext());
            }
        } finally {
            IoUtil.closeQuietly(cursor);
        }
        return entities;
    }

    @Override
    protected void onEventInserted(@NonNull SQLiteDatabase db, @NonNull FileDbEntity fileDbEntity, int rowId)
            throws Exception {
        // insertEvent returns the row id cast to int, and the SQLite insert gives -1 on failure,
        // so only a positive id counts as stored. In both cases the outcome is reported against
        // the entity's rid.
        if (rowId > 0) {
            PCConnUtil.eventReport(fileDbEntity.getRid(), 1, null);
            // On Wi-Fi the event may lead to an upload. Every path except an upload mode of 0 or
            // less and a missing module config trims the table instead, as do all non-Wi-Fi
            // inserts.
            if (NetworkUtils.isWifi()) {
                if (!ConfigStatus.isReady()) {
                    trimExpiredEvents(db, fileDbEntity);
                } else {
                    if (RomVersionUtils.getInstance().isRestricted() || !RomVersionUtils.getInstance().isAllowed()
                            || !RomVersionUtils.getInstance().isEnabled()) {
                        trimExpiredEvents(db, fileDbEntity);
                    } else {
                        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(fileDbEntity.getModuleId());
                        if (config == null) {
                            return;
                        }
                        ModuleConfig.EventConfig eventConfig = config.getEventConfig(fileDbEntity.getEventId());
                        if (eventConfig == null) {
                            trimExpiredEvents(db, fileDbEntity);
                            return;
                        }
                        // An upload mode of zero or below leads to the batch-size check in
                        // maybeUploadModule, while a positive mode only trims.
                        if (eventConfig.getUploadMode() <= 0) {
                            maybeUploadModule(fileDbEntity.getModuleId());
                        } else {
                            trimExpiredEvents(db, fileDbEntity);
                        }
                    }
                }
            } else {
                // 非wifi删除
                trimExpiredEvents(db, fileDbEntity);
            }
        } else {
            LogUtil.e(tag, "insert file error!!!");
            PCConnUtil.eventReport(fileDbEntity.getRid(), 4, "insert error");
            // A failed insert is also reported through EventReporter with code 3 for this module
            // and event id.
            EventReporter.getInstance().reportEvent(fileDbEntity.getModuleId(), 3, fileDbEntity.getEventId());
        }
    }

    @Override
    protected int updateEvent(@NonNull SQLiteDatabase db, @NonNull String tableName,
            @NonNull FileDbEntity fileDbEntity) throws Exception {
        // Only file_retry changes. Rows are matched by file_id, which the table declares UNIQUE,
        // so at most one row is updated, and the number of updated rows is returned.
        ContentValues values = new ContentValues();
        values.put("file_retry", fileDbEntity.getFileRetry());
        return db.update(tableName, values, "file_id = ? ", new String[]{fileDbEntity.getFileId()});
    }

    @Override
    protected FileDbHelper createDbHelper() {
        return new FileDbHelper();
    }

    @Override
    public void onModuleChanged(String module) {

    }

    @Override
    protected int insertEvent(@NonNull SQLiteDatabase db, @NonNull String tableName,
            @NonNull FileDbEntity fileDbEntity) throws Exception {
        int lastId;
        ContentValues values = new ContentValues();
        values.put("event_id", fileDbEntity.getEventId());
        values.put("start_time", fileDbEntity.getEventTime());
        values.put("file_id", fileDbEntity.getFileId());
        values.put("file_retry", fileDbEntity.getFileRetry());
        values.put("url", fileDbEntity.getUrl());
        values.put("delay_time", fileDbEntity.getDelayTime());
        values.put("rid", fileDbEntity.getRid());
        Map<String, String> params = fileDbEntity.getParams();
        // An absent or empty params map is stored as an empty string, not as an empty JSON object;
        // queryEvents converts it back with AppFolderNames.toMap.
        values.put("params", params == null || params.isEmpty() ? "" : AppFolderNames.toJson(fileDbEntity.getParams()).toString());
        values.put("deleted", 0);
        // The long row id is narrowed to int; onEventInserted treats a value that is not positive
        // as a failed insert.
        lastId = (int) db.insert(tableName, null, values);
        values.clear();
        return lastId;
    }

    /**
     * Triggers a non-forced upload only once the rows not already uploading reach the configured
     * batch size. Example: a batch of 100, with 250 rows in the module and 160 uploading, leaves
     * 90, so nothing is sent. A missing config logs and returns.
     */
    protected void maybeUploadModule(String moduleId) {
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
        if (config == null) {
            LogUtil.e(tag, "may upload file data error, config is null");
            return;
        }
        int mayUpLoadCount = config.getCommonConfig().getUploadBatchSize();
        int modulecount = getModuleCount(moduleId);
        int mayUploadDataCount = modulecount - getUploadingCount(moduleId);
        if (mayUploadDataCount < mayUpLoadCount) {
            return;
        }
        LogUtil.d(tag, "trigger upload data");
        NotifyHandler.getInstance().triggerUpload(moduleId, false);
    }

    /**
     * Runs only when the module has reached its max cache count. Under the DAO lock it first
     * deletes rows older than 15 days that are not flagged deleted. If the count is still at the
     * cap, it then deletes the oldest rows by _id down to 10% below the cap and refreshes the
     * cached module count and value. Event ids of removed rows are read before each delete and
     * reported after the lock is released; errors are only logged.
     */
    private void trimExpiredEvents(SQLiteDatabase db, FileDbEntity fileDbEntity) {
        ModuleConfig config = ConfigManager.getInstance().getModuleConfig(fileDbEntity.getModuleId());
        if (config == null) {
            LogUtil.e(tag, "may delete file data error, config is null");
            return;
        }
        Cursor cursor = null;
        try {
            String[] ids;
            synchronized (lock) {
                int curCount = getModuleCount(fileDbEntity.getModuleId());
                if (curCount < config.getCommonConfig().getMaxCacheCount()) {
                    return;
                }
                String moduleId = fileDbEntity.getModuleId();
                String tableName = dbHelper.getTableName(moduleId);
                // 删除过期数据, db 删除时间: 15天
                String deleteWhere = "start_time <= ? and deleted <> 1";
                // 1296000000 ms is 15 days, so rows whose start_time is at or before now minus 15
                // days count as expired.
                long expireTime = System.currentTimeMillis() - 1296000000L;
                String[] queryArgs = {String.valueOf(expireTime)};
                cursor = db.query(tableName, new String[]{"event_id"}, deleteWhere, queryArgs, null,
                        null, null);
                // Ids are read with the same where clause just before the delete, so the report
                // matches the rows removed. If nothing was deleted, they are dropped.
                ids = readEventIds(cursor);
                int delCount = db
                        .delete(tableName, deleteWhere, new String[]{String.valueOf(expireTime)});
                if (delCount > 0) {
                    curCount -= delCount;
                    LogUtil.d(tag, "del expire count = " + delCount + ", curCount = " + curCount);
                } else {
                    ids = null;
                }
                // Example: a cap of 1000 with 1050 rows left gives a limit of 1050 - 1000 + 100 =
                // 150, so the 150 rows with the lowest _id go and 900 remain.
                if (curCount >= config.getCommonConfig().getMaxCacheCount()) {
                    // 删除超出的数据(预留10%的低水位)
                    String deleteClause = "_id in (select _id from " +
                            tableName + " order by _id limit " + (curCount - config.getCommonConfig().getMaxCacheCount()
                            + (int) (config.getCommonConfig().getMaxCacheCount() * 0.1)) + ")";
                    // The first cursor is closed before the variable is reused, since finally
                    // closes only the last one.
                    IoUtil.closeQuietly(cursor);
                    cursor = db.query(tableName, new String[]{"event_id"}, deleteClause, null, null,
                            null,
                            null);
                    String[] ids2 = readEventIds(cursor);
                    int delCount2 = db.delete(tableName, deleteClause, null);
                    if (delCount2 > 0) {
                        ids = CollectionUtils.concat(ids, ids2);
                        curCount -= delCount2;
                        LogUtil.d(tag, "delCount = " + delCount2 + ", curCount = " + curCount);
                    }
                }
                // The cached count and module value are updated inside the lock, so later readers
                // see the trimmed size.
                moduleCounts.put(moduleId, curCount);
                moduleValues.put(moduleId, queryModuleValue(db, moduleId));
            }
            // 上报丢失的事件
            EventReporter.getInstance().reportEvents(fileDbEntity.getModuleId(), 0, ids);
        } catch (Exception e2) {
            LogUtil.e(tag, "maybeDeleteExpireData error " + e2.getMessage());
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    private static class DaoHolder {

        /**
         * Created on the first call to getInstance through class-holder initialization, which the
         * JVM performs once and thread-safely.
         */
        private static final FileEventDao instance = new FileEventDao();
    }

    public static FileEventDao getInstance() {
        return DaoHolder.instance;
    }
}
