/*
 * Stores single events in a SQLCipher-encrypted table per module and, after each insert, either
 * triggers an upload or trims the table. The insert callbacks from the base DAO check the network,
 * the config switch and the report state. When reporting is blocked, or the event config does not
 * call for an upload, they trim storage. Otherwise tryUpload compares pending-row counts with the
 * module's upload count and asks UploadScheduler to upload. queryRows reads back batches of rows
 * whose delay has elapsed and whose net_limit fits the current network, while deleteExpiredData
 * trims under the shared lock, refreshes the cached counters and reports the dropped event ids.
 */
package com.vivo.vcodeimpl.db.sqlcipher.single;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ConfigSwitch;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.ReportState;
import com.vivo.vcodeimpl.db.interf.DbStore;
import com.vivo.vcodeimpl.db.sqlcipher.interf.BaseEntityDao;

import entity.SingleEvent2;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import report.EventReporter;
import upload.UploadScheduler;
import util.CollectionUtils;

public class SingleEventDao extends BaseEntityDao<SingleEvent2, SqlcipherSingleDbHelper> implements DbStore<SingleEvent2> {
    /**
     * Holder idiom: INSTANCE is built when InstanceHolder is first loaded, which happens on the
     * first getInstance call, and class initialization runs that creation once.
     */
    private static class InstanceHolder {
        private static final SingleEventDao INSTANCE = new SingleEventDao();
    }

    /**
     * Protected rather than private, so subclasses can still be created; other callers go through
     * getInstance.
     */
    protected SingleEventDao() {
    }

    public static SingleEventDao getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    protected int insertRow(@NonNull SQLiteDatabase db, @NonNull String tableName, @NonNull SingleEvent2 entity) throws Exception {
        // Maps every entity field to its column; deleted is forced to 0 so the new row matches the
        // deleted = 0 filter in queryRows.
        ContentValues values = new ContentValues();
        values.put("event_id", entity.getEventId());
        values.put("event_time", entity.getEventTime());
        values.put("st", entity.getStartTime());
        values.put("size", entity.getSize());
        values.put("no", entity.getNo());
        values.put("ms", entity.getMs());
        values.put("event_json", entity.getEventJson());
        values.put("net_limit", entity.getNetLimit());
        values.put("rid", entity.getRid());
        values.put("deleted", 0);
        values.put("versionInfo", entity.getVersionInfo());
        values.put("delay_time", entity.getDelayTime());
        values.put("te", entity.getTimeExc());
        values.put("ih", entity.getIs());
        values.put("ag", entity.getAg());
        values.put("fs", entity.getFs());
        values.put("dm", entity.getDm());

        // SQLiteDatabase.insert returns the new row id or -1 on failure, and the long is narrowed
        // to int.
        int rowId = (int) db.insert(tableName, null, values);
        values.clear();
        return rowId;
    }

    @Override
    protected void onRecordsDeleted(int deleteTotal) {
    }

    @Override
    public void uploadIfNeeded(@NonNull String moduleId) {
        super.uploadIfNeeded(moduleId);
    }

    @Override
    protected void onBatchDeleted(@NonNull String moduleId, int count) {
    }

    @Override
    protected void uploadModuleData(String moduleId, boolean isFAstSpeed) {
        UploadScheduler.getInstance().upload(moduleId, isFAstSpeed);
    }

    @Override
    protected void onInserted(@NonNull SQLiteDatabase db, @NonNull SingleEvent2 entity, int status) throws Exception {
        // A positive status means the row was stored, and the rid is reported with code 1; the
        // failure path below uses code 4.
        if (status > 0) {
            PCConnUtil.eventReport(entity.getRid(), 1, null);
            // When the network is down, reporting is switched off, or ReportState is suspended,
            // not ready or not allowed, no upload is attempted and the table is only trimmed.
            if (!NetworkUtils.isAvailable() || !ConfigSwitch.isEnabled() || ReportState.getInstance().isSuspended() ||
                    !ReportState.getInstance().isReady() || !ReportState.getInstance().isAllowed()) {
                deleteExpiredData(db, entity.getModuleId());
                return;
            }
            ModuleConfig model = ConfigManager.getInstance().getModuleConfig(entity.getModuleId());
            // Without a module config nothing more happens, neither upload nor trimming.
            if (model == null) {
                return;
            }
            ModuleConfig.EventConfig eventConfig = model.getEventConfig(entity.getEventId());
            // Upload mode 0 or below leads to the count check in tryUpload; a missing event config
            // or a positive mode only trims the table.
            if (eventConfig != null && eventConfig.getUploadMode() <= 0) {
                tryUpload(entity.getModuleId());
            } else {
                deleteExpiredData(db, entity.getModuleId());
            }
        } else {
            // On failure the rid gets code 4, and the error report carries code 3 with the event
            // id.
            PCConnUtil.eventReport(entity.getRid(), 4, "insert error");
            LogUtil.e(tag, "insert single error!!!");
            EventReporter.getInstance().reportEventError(entity.getModuleId(), 3, entity.getEventId());
        }
    }

    @Override
    protected void onBatchInserted(@NonNull SQLiteDatabase db, String moduleId, int status, List<SingleEvent2> cached) throws Exception {
        // The failure branch also runs when status is positive but cached is empty.
        if (status > 0 && !CollectionUtils.isEmpty(cached)) {
            // reportFailures is called with the same code 1 that a single successful insert
            // reports.
            reportFailures(cached, 1, null);
            if (!NetworkUtils.isAvailable() || !ConfigSwitch.isEnabled() || ReportState.getInstance().isSuspended() ||
                    !ReportState.getInstance().isReady() || !ReportState.getInstance().isAllowed()) {
                deleteExpiredData(db, moduleId);
                return;
            }
            ModuleConfig model = ConfigManager.getInstance().getModuleConfig(moduleId);
            if (model == null) {
                return;
            }
            // The batch path runs tryUpload when some cached event has upload mode exactly 0. It
            // trims when none does, which includes the case where every event config is
            // missing.
            if (!hasUploadableEvent(model, cached)) {
                deleteExpiredData(db, moduleId);
            } else {
                tryUpload(moduleId);
            }
        } else {
            LogUtil.e(tag, "insert single error!!!");
            reportFailures(cached, 4, "insert error");
            EventReporter.getInstance().reportEventsError(moduleId, 3, cached.size());
        }
    }

    /*
     * Returns true if any of the events has an event config whose upload mode is 0.
     */
    public boolean hasUploadableEvent(ModuleConfig model, List<SingleEvent2> cached) {
        // A null or empty list gives false; events without a config are skipped, so a list with no
        // configured events also gives false.
        if (CollectionUtils.isEmpty(cached)) {
            return false;
        }
        for (SingleEvent2 singleEvent : cached) {
            ModuleConfig.EventConfig eventConfig = model.getEventConfig(singleEvent.getEventId());
            if (eventConfig == null) {
                continue;
            }
            if (eventConfig.getUploadMode() == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected int update(@NonNull SQLiteDatabase db, @NonNull String tableName, @NonNull SingleEvent2 entity) throws Exception {
        // Updating is not supported: the call only logs and always reports 0 affected rows.
        LogUtil.w(tag, "update not impl!!");
        return 0;
    }

    @Override
    protected List<SingleEvent2> queryRows(@NonNull SQLiteDatabase db, @NonNull String tableName, @NonNull String moduleId) throws Exception {
        Cursor cursor = null;
        try {
            // Only network types 0 and 1 allow a query; any other type returns null before the
            // database is touched.
            int netLevel = getNetworkLevel();
            if (netLevel == -1) {
                LogUtil.e(tag, "cur network unavailable!, query return null!");
                return null;
            }

            ModuleConfig model = ConfigManager.getInstance().getModuleConfig(moduleId);
            // The batch size is the module's upload count but never below 100. An upload count of
            // 250 gives a limit of 250, 50 gives 100, and a missing config keeps 100.
            int limit = 100;
            if (model != null && 100 <= model.getModuleSetting().getUploadCount()) {
                limit = model.getModuleSetting().getUploadCount();
            }

            // A row qualifies when its net_limit does not exceed the current level, it is not
            // marked deleted, and its delay has passed. For example, an event stored at t=1000
            // with delay_time 500 is picked once now reaches 1500.
            String seleSecond = "net_limit <= ? and deleted =? and abs ( ? - event_time ) >= delay_time";
            // Newest events come first, and at most limit rows are returned.
            cursor = db.query(tableName
                    , null, seleSecond, new String[]{String.valueOf(netLevel), String.valueOf(0), String.valueOf(System.currentTimeMillis())}, null, null, "event_time desc", String.valueOf(limit));

            List<SingleEvent2> cacheList = null;
            // An empty result leaves cacheList null, so callers get null both for an unusable
            // network and for no matching rows.
            if (cursor != null && cursor.moveToFirst()) {
                LogUtil.d(tag, "query singleEntity, cursor.count = " + cursor.getCount());
                cacheList = new ArrayList<>(cursor.getCount());

                do {
                    SingleEvent2 singleEvent = new SingleEvent2();
                    // moduleId is not a column; it is copied from the argument so each entity
                    // carries its module.
                    singleEvent.setModuleId(moduleId);
                    singleEvent.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    singleEvent.setEventTime(cursor.getLong(cursor.getColumnIndex("event_time")));
                    singleEvent.setSize(cursor.getLong(cursor.getColumnIndex("size")));

                    // getColumnIndex returns -1 when the table has no st column, so the start time
                    // is read only when that column exists.
                    int startTimeIndex = cursor.getColumnIndex("st");
                    if (startTimeIndex != -1) {
                        singleEvent.setStartTime(cursor.getLong(startTimeIndex));
                    }

                    singleEvent.setNo(cursor.getString(cursor.getColumnIndex("no")));
                    singleEvent.setMs(cursor.getString(cursor.getColumnIndex("ms")));
                    singleEvent.setEventJson(cursor.getString(cursor.getColumnIndex("event_json")));
                    singleEvent.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
                    singleEvent.setNetLimit(cursor.getInt(cursor.getColumnIndex("net_limit")));
                    singleEvent.setRid(cursor.getString(cursor.getColumnIndex("rid")));
                    singleEvent.setVersionInfo(cursor.getString(cursor.getColumnIndex("versionInfo")));
                    singleEvent.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));
                    singleEvent.setIs(cursor.getString(cursor.getColumnIndex("ih")));
                    singleEvent.setDm(cursor.getString(cursor.getColumnIndex("dm")));
                    singleEvent.setAg(cursor.getString(cursor.getColumnIndex("ag")));
                    singleEvent.setFs(cursor.getString(cursor.getColumnIndex("fs")));

                    cacheList.add(singleEvent);
                } while (cursor.moveToNext());
            }
            return cacheList;
        } finally {
            // The cursor is closed on every path, including the early null return and exceptions.
            IoUtil.closeQuietly(cursor);
        }
    }

    private int getNetworkLevel() {
        // Types 0 and 1 map to themselves and serve as the level compared against net_limit; every
        // other type yields -1.
        int currentNet = NetworkUtils.getNetWorkType();
        switch (currentNet) {
            case 0:
                return 0;
            case 1:
                return 1;
        }
        return -1;
    }

    @Override
    protected SqlcipherSingleDbHelper createHelper() {
        return new SqlcipherSingleDbHelper();
    }

    @Override
    public void onUploadSingleFail(String moduleId) {
        try {
            // SingleDbManager supplies the database; a null database or an exception is only
            // logged, so this callback never throws.
            SQLiteDatabase db = SingleDbManager.getWritableDatabase();
            if (db == null) {
                LogUtil.w(tag, "onUploadSingleFail get db null!");
                return;
            }
            deleteExpiredData(db, moduleId);
        } catch (Exception ex) {
            LogUtil.e(tag, "onUploadSingleFail get db error! " + ex.getMessage());
        }
    }

    /**
     * Uploads only when the rows not held back by delay reach the upload count. For example, count
     * 120, delay count 30 and upload count 100 give 90, so no upload happens.
     */
    protected void tryUpload(String moduleId) {
        ModuleConfig model = ConfigManager.getInstance().getModuleConfig(moduleId);
        if (model == null) {
            LogUtil.e(tag, "may upload single data error, config is null");
            return;
        }
        int count = getCurrentCount(moduleId);
        int delayCount = getDelayCount(moduleId);
        if (count - delayCount >= model.getModuleSetting().getUploadCount()) {
            LogUtil.d(tag, "trigger upload data");
            // false requests the normal, non-fast upload.
            UploadScheduler.getInstance().upload(moduleId, false);
        }
    }

    /**
     * Trimming starts only when the current row count has reached maxCount, and then runs in two
     * passes.
     */
    private void deleteExpiredData(SQLiteDatabase db, String moduleId) {
        ModuleConfig model = ConfigManager.getInstance().getModuleConfig(moduleId);
        if (model == null) {
            LogUtil.e(tag, "may delete single data error, config is null");
            return;
        }
        Cursor idCursor = null;
        try {
            String[] ids;
            // Counting, both deletions and the writes to countMap and delayCountMap happen inside
            // one critical section on lock, so the stored counts match the deletions just made.
            synchronized (lock) {
                int curCount = getCurrentCount(moduleId);
                if (curCount < model.getModuleSetting().getMaxCount()) {
                    return;
                }
                LogUtil.d(tag, "delete expireData!!!");
                String tableName = SingleDbManager.getTableName(moduleId);
                // rows older than 15 days
                long expireTime = System.currentTimeMillis() - 1296000000L;
                // The first pass removes rows at or before the cutoff, except those with te equal
                // to 1. Their event ids are read first with the same selection so they can be
                // reported.
                String selection = "event_time <= ? and te <> 1";
                idCursor = db.query(tableName, new String[]{"event_id"}, selection, new String[]{String.valueOf(expireTime)}, null, null, null);
                ids = readEventIds(idCursor);
                int delCount = db.delete(tableName, selection, new String[]{String.valueOf(expireTime)});
                if (delCount > 0) {
                    curCount = curCount - delCount;
                    LogUtil.d(tag, "delCount = " + delCount + ", curCount = " + curCount);
                } else {
                    // When nothing expired, the ids from the query are discarded, so only rows
                    // actually deleted get reported.
                    ids = null;
                }
                if (curCount >= model.getModuleSetting().getMaxCount()) {
                    LogUtil.i(tag, "table " + moduleId + " is full! delete more!!!");
                    // The overflow pass deletes the excess plus a margin of 10% of maxCount,
                    // capped at 100. With maxCount 1000 and curCount 1050, deleteNum is 50 + 100 =
                    // 150; with maxCount 500 and curCount 550 it is 50 + 50.
                    int deleteNum = curCount - model.getModuleSetting().getMaxCount() + Math.min((int) (model.getModuleSetting().getMaxCount() * 0.1F),
                            100);
                    // Rows with the lowest _id are deleted first, and this pass ignores te.
                    String excludeSelection = "_id in (select _id from " + tableName + " order by _id limit " + deleteNum + ")";
                    // The first cursor is closed before idCursor is reused for the overflow query.
                    IoUtil.closeQuietly(idCursor);
                    idCursor = db.query(tableName, new String[]{"event_id"}, excludeSelection, null, null, null, null);
                    String[] idsEx = readEventIds(idCursor);
                    delCount = db.delete(tableName, excludeSelection, null);
                    if (delCount > 0) {
                        ids = CollectionUtils.concat(ids, idsEx);
                        curCount = curCount - delCount;
                        LogUtil.d(tag, "delCount = " + delCount + ", curCount = " + curCount);
                    }
                }
                // The adjusted count, and a fresh delay count from queryReguCount, are cached for
                // the module.
                countMap.put(moduleId, curCount);
                int dcount = queryReguCount(db, moduleId);
                delayCountMap.put(moduleId, dcount);
            }
            // Reporting happens after the lock is released; ids is null when no row was deleted.
            EventReporter.getInstance().reportDroppedEvents(moduleId, 0, ids);
        } catch (Exception ex) {
            // Any database error is logged and swallowed, so the insert and upload-failure
            // callbacks carry on.
            LogUtil.e(tag, "maybeDeleteExpireData error " + ex.getMessage());
        } finally {
            IoUtil.closeQuietly(idCursor);
        }
    }

    /**
     * The array length is the cursor's row count, but rows with an empty event_id are skipped, so
     * trailing slots stay null. A null cursor gives null.
     */
    private String[] readEventIds(Cursor idCursor) {
        if (idCursor == null) {
            return null;
        }
        String[] ids = new String[idCursor.getCount()];
        int index = 0;
        // moveToNext from the starting position before the first row visits every row once.
        while (idCursor.moveToNext()) {
            if (idCursor.getColumnCount() > 0) {
                int idColumnIndex = idCursor.getColumnIndex("event_id");
                String id = idCursor.getString(idColumnIndex);
                if (!TextUtils.isEmpty(id)) {
                    ids[index] = id;
                    index++;
                }
            }
        }
        return ids;
    }

}
