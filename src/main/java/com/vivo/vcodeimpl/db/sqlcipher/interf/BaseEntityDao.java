/*
 * Keeps per-module event records in encrypted SQLite tables and caches how many rows each module's
 * table holds, both in total and for rows with a delay time above zero. Subclasses supply the
 * helper, the row-level SQL and the callbacks. This base class wraps them with table creation,
 * count bookkeeping, transactions and error reporting. Writes that change the cached counts run
 * under a shared lock so the read, change and store of a count stay in step with the database
 * write. Counts are loaded lazily: a missing or zero cache entry is always re-read from the table.
 */
package com.vivo.vcodeimpl.db.sqlcipher.interf;

import android.content.ContentValues;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.SessionManager;
import com.vivo.vcodeimpl.db.interf.DbEntity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import database.DatabaseOpener;
import logging.DebugLog;
import net.sqlcipher.database.SQLiteDatabase;
import reporting.EventReporter;
import utils.CollectionUtils;

public abstract class BaseEntityDao<T extends DbEntity, P extends DbHelper> {
    /**
     * Built from the runtime class, so each subclass logs under its own tag.
     */
    protected final String tag = RuleUtil.genTag(this.getClass());

    /**
     * Counts calls to uploadIfNeeded that reach the upload step; it is reset every tenth such
     * call.
     */
    private final AtomicInteger uploadCounter = new AtomicInteger(0);

    /**
     * Set while fields are initialised, so createHelper runs before the subclass constructor body
     * and before the subclass's own fields are assigned.
     */
    protected final P dbHelper = createHelper();

    /**
     * Cached total row count per module id, kept in step with inserts and deletes; a zero or
     * absent entry makes getCurrentCount query the table again.
     */
    protected final Map<String, Integer> countMap = Collections.synchronizedMap(new ConcurrentHashMap<String, Integer>());

    /**
     * Cached count per module of rows whose delay time is above zero, reloaded by getDelayCount
     * when absent or zero.
     */
    protected final Map<String, Integer> delayCountMap = Collections.synchronizedMap(new ConcurrentHashMap<String, Integer>());

    /**
     * Guards the count caches together with the table create, insert and delete calls that change
     * them.
     */
    protected final Object lock = new Object();


    protected BaseEntityDao() {
    }

    /**
     * Called after each single insert outside the lock; id is the value insertRow returned and may
     * be zero or negative when the insert failed.
     */
    protected abstract void onInserted(@NonNull SQLiteDatabase database, @NonNull T entity, int id) throws Exception;

    /**
     * Receives the session id in the moduleId slot, the number of rows inserted successfully and
     * the full input list.
     */
    protected abstract void onBatchInserted(@NonNull SQLiteDatabase database, String moduleId, int count, List<T> list) throws Exception;

    protected abstract void onRecordsDeleted(int resultCount) throws Exception;

    protected abstract void onBatchDeleted(@NonNull String moduleId, int resultCount) throws Exception;

    /**
     * Used by queryEntities only after the module's cached count is found to be non-zero.
     */
    protected abstract List<T> queryRows(@NonNull SQLiteDatabase database, @NonNull String tableName, @NonNull String moduleId) throws Exception;

    /**
     * Must return the new row id; only a value above zero counts as a success and updates the
     * caches.
     */
    protected abstract int insertRow(@NonNull SQLiteDatabase database, @NonNull String tableName, @NonNull T entity) throws Exception;

    protected abstract int updateRow(@NonNull SQLiteDatabase database, @NonNull String tableName, @NonNull T entity) throws Exception;

    protected abstract void uploadModuleData(String moduleName, boolean isUploadAll);

    protected abstract P createHelper();

    public void initTable(String moduleId) {
        LogUtil.d(this.tag, "init db "+moduleId);
        // Prepares the database library with the application context before the helper is asked
        // for a database.
        DatabaseOpener.prepare(TrackerConfigImpl.getInstance().getContext());
        try {

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.e(this.tag, "open db error!!! return.");
                return;
            }

            String tableName = dbHelper.getTableName(moduleId);
            // Checking and creating the table under the lock keeps a concurrent insert from
            // creating the same table or seeding the counts in between.
            synchronized (lock) {
                //如果没有表，就建表
                if (!dbHelper.isTableExist(db, tableName)) {
                    dbHelper.createTable(db, tableName);
                    countMap.put(moduleId, 0);
                    delayCountMap.put(moduleId, 0);
                } else {
                    // An existing table seeds both caches from the stored rows, so counts survive
                    // a restart.
                    int count = queryTableCount(db, moduleId);
                    countMap.put(moduleId, count);
                    int delayCount = queryReguCount(db, moduleId);
                    delayCountMap.put(moduleId, delayCount);
                }
            }
            afterInit();
        } catch (Exception e) {
            LogUtil.e(this.tag, "init table error "+moduleId, e);
        }
    }

    protected void afterInit() throws Exception {
    }

    public void insert(@NonNull T entity) {
        DebugLog.debug(this.tag, "insert " + entity.getType() + ", " + entity.getModuleId() + ", " + entity.getEventId());
        entity.checkValid();
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db != null) {
                String tableName = dbHelper.getTableName(entity.getModuleId());

                int id;
                synchronized (lock) {
                    // A zero count may mean the table was never created, so only then is its
                    // existence checked before inserting.
                    int currentCount = getCurrentCount(entity.getModuleId());
                    if (currentCount == 0) {
                        if (!dbHelper.isTableExist(db, tableName)) {
                            dbHelper.createTable(db, tableName);
                            countMap.put(entity.getModuleId(), 0);
                            delayCountMap.put(entity.getModuleId(), 0);
                        }
                    }
                    // Read before the insert so the later increment starts from the stored value,
                    // e.g. cached 2 becomes 3 when the new entity has a delay time.
                    int delayCount = getDelayCount(entity.getModuleId());
                    id = insertRow(db, tableName, entity);
                    if (id > 0) {
                        entity.setId(id);
                        currentCount++;
                        countMap.put(entity.getModuleId(), currentCount);
                        if (entity.getDelayTime() > 0) {
                            delayCount++;
                            delayCountMap.put(entity.getModuleId(), delayCount);
                        }
                    }
                    DebugLog.debug(tag, "insert id= " + id + ", insert " + (id > 0) + ", " + entity.getModuleId()
                            + " curCount= " + currentCount);
                }
                // Runs even when the insert failed, so subclasses must check id themselves.
                onInserted(db, entity, id);

            } else {
                LogUtil.e(this.tag, "insert get db error!!" + entity.getEventId());
                // Code 15 marks a database that could not be opened; code 3 below marks an
                // exception during the insert.
                EventReporter.getInstance().reportEventError(entity.getModuleId(), 15, entity.getEventId());
                PCConnUtil.eventReport(entity.getRid(), 4, "db error");
            }
        } catch (Exception e) {
            PCConnUtil.eventReport(entity.getRid(), 4, "db error");
            LogUtil.e(this.tag, e.getMessage());
            EventReporter.getInstance().reportEventError(entity.getModuleId(), 3, entity.getEventId());
        }
    }

    protected void uploadIfNeeded(@NonNull String moduleId) {
        if (NetworkUtils.isAvailable()) {
            ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
            if (config == null) {
                LogUtil.e(tag, "onDeleteBatchComplete upload single data error, config is null");
                return;
            }
            int curCount = getCurrentCount(moduleId);
            if (curCount == 0) {
                LogUtil.i(tag, "uploadCount is not enough or curCount is empty");
                return;
            } else {
                // With ten calls in a row that reach this point, calls one to nine upload and the
                // tenth resets the counter and skips, so every tenth call is dropped.
                int count = uploadCounter.incrementAndGet();
                //上传次数达到10，重置计数并返回
                if (count >= 10) {
                    uploadCounter.set(0);
                    LogUtil.i(tag, "upload count is reach the limit");
                    return;
                }
                // Asks for a full upload once the cached row count reaches the module's upload
                // threshold, e.g. 50 rows against a threshold of 50 uploads everything.
                boolean isUploadAll = (curCount >= config.getUploadPolicy().getUploadThreshold());
                uploadModuleData(moduleId, isUploadAll);
            }
        }
    }

    public void insertBatch(@NonNull List<T> list) {

        // An absent session id becomes an empty string so the logging and error reports below
        // never see null.
        String sessionId = SessionManager.getSessionId();
        if (sessionId == null) {
            sessionId = "";
        }

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            if (db != null) {
                int successCount = 0;
                synchronized (lock) {
                    // Per-batch tallies are kept apart from the shared caches and applied only
                    // after every row is written, inside the same transaction.
                    Map<String, Integer> batchCountMap = new ArrayMap<>();
                    Map<String, Integer> batchDelayCountMap = new ArrayMap<>();
                    db.beginTransaction();
                    for (T entity : list) {
                        String moduleId = entity.getModuleId();
                        String tableName = dbHelper.getTableName(moduleId);
                        if (!batchCountMap.containsKey(moduleId) && !dbHelper.isTableExist(db, tableName)) {
                            dbHelper.createTable(db, tableName);
                        }
                        int id = insertRow(db, tableName, entity);
                        successCount = tallyInserted(successCount, batchCountMap, batchDelayCountMap, entity, moduleId, id);
                    }
                    flushBatchCounts(db, batchCountMap, batchDelayCountMap);
                    // If any insert or the count flush throws, this line is skipped, and the
                    // endTransaction in the finally block then rolls back the whole batch.
                    db.setTransactionSuccessful();
                    LogUtil.d(this.tag, "insert count= " + list.size() + ", success " + successCount);
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                }
                // Called outside the lock, after the transaction has been committed.
                onBatchInserted(db, sessionId, successCount, list);

            } else {
                LogUtil.e(this.tag, "insert get db error!!" + sessionId);
                // 入库失败
                reportFailures(list, 4, "db error");
                EventReporter.getInstance().reportError(sessionId, 15);
            }
        } catch (Exception e) {
            LogUtil.e(this.tag, e.getMessage());
            reportFailures(list, 4, "db error");
            EventReporter.getInstance().reportBatchError(sessionId, 3, list.size());
        } finally {
            if ((db != null) && db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /**
     * 记录tag表数量
     */
    private int tallyInserted(int successCount, Map<String, Integer> batchCountMap, Map<String, Integer> batchDelayCountMap, T entity, String moduleId, int id) {
        if (id > 0) {
            entity.setId(id);
            successCount++;
            Integer count = batchCountMap.get(moduleId);
            if (count == null) {
                count = 0;
            }
            count++;
            batchCountMap.put(moduleId, count);

            if (entity.getDelayTime() > 0) {
                count = batchDelayCountMap.get(moduleId);
                if (count == null) {
                    count = 0;
                }
                count++;
                batchDelayCountMap.put(moduleId, count);
            }
        }
        return successCount;
    }

    /**
     * 将批量插入的数量累加到各模块的计数中
     */
    private void flushBatchCounts(SQLiteDatabase db, Map<String, Integer> batchCountMap, Map<String, Integer> batchDelayCountMap) {
        // A module already cached gets its batch tally added to the cached value, e.g. 5 plus 2
        // gives 7. A module with no cache entry is not given a value here. The table is read
        // instead, and it is created only when that read returns zero and the table does not
        // exist.
        if (batchCountMap.size() > 0) {
            if (TestUtil.isTestMode()) {
                LogUtil.d(tag, " batch count : " + JsonUtil.map2json(batchCountMap));
            }
            for (Map.Entry<String, Integer> entry : batchCountMap.entrySet()) {
                String moduleId = entry.getKey();
                Integer addCount = entry.getValue();
                Integer curCount = countMap.get(moduleId);
                //重新去查询表里面的个数
                if (curCount == null) {
                    int newCount = queryTableCount(db, moduleId);
                    if (newCount == 0) {
                        String tableName = dbHelper.getTableName(moduleId);
                        boolean exist = dbHelper.isTableExist(db, dbHelper.getTableName(moduleId));
                        if (!exist) {
                            dbHelper.createTable(db, tableName);
                            countMap.put(moduleId, 0);
                            delayCountMap.put(moduleId, 0);
                        }
                    }
                } else {
                    Integer sumCount = curCount + addCount;
                    countMap.put(moduleId, sumCount);
                }
            }
        }

        if (batchDelayCountMap.size() > 0) {
            if (TestUtil.isTestMode()) {
                LogUtil.d(tag, " batch count : " + JsonUtil.map2Str(batchDelayCountMap));
            }
            for (Map.Entry<String, Integer> entry : batchDelayCountMap.entrySet()) {
                String moduleId = entry.getKey();
                Integer addCount = entry.getValue();
                // For a module with no cached delay count, getDelayCount loads the value from the
                // table, so the batch tally is not added.
                Integer curCount = delayCountMap.get(moduleId);
                //重新去查询表里面的个数
                if (curCount == null) {
                    getDelayCount(moduleId);
                } else {
                    Integer sumCount = curCount + addCount;
                    delayCountMap.put(moduleId, sumCount);
                }
            }
        }

    }

    public int deleteBatch(@NonNull final String moduleId, @NonNull List<T> list) {
        String tableName = dbHelper.getTableName(moduleId);
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db != null) {

                // The count checks, the delete and the cache updates share one lock so concurrent
                // inserts cannot change the counts between them.
                synchronized (lock) {
                    int curCount = getCurrentCount(moduleId);
                    int delayCount = getDelayCount(moduleId);
                    // A zero count here has already been re-read from the table by
                    // getCurrentCount, so the table is missing or truly empty.
                    if (curCount == 0) {
                        LogUtil.w(this.tag, "table not exist or empty");
                        return -1;
                    }
                    int size = list.size();
                    String[] args = new String[size];

                    // Only non-null entities with a non-zero id are bound; reguCount counts those
                    // among them that have a delay time.
                    int i = 0, reguCount = 0;
                    for (DbEntity item : list) {
                        if (item != null && item.getId() != 0) {
                            args[i++] = String.valueOf(item.getId());
                            if (item.getDelayTime() > 0) {
                                reguCount++;
                            }
                        }
                    }

                    args = Arrays.copyOf(args, i);
                    if (args.length == 0) {
                        LogUtil.w(this.tag, "no valid ids to delete");
                        return 0;
                    }

                    StringBuilder whereClause = new StringBuilder();
                    whereClause.append("(");
                    // Builds one placeholder per bound id, e.g. 3 ids give "(?,?,?)"
                    // after the trailing comma is removed.
                    for (int k = 0; k < args.length; k++) {
                        whereClause.append("?,");
                    }

                    whereClause.delete(whereClause.length() - 1, whereClause.length());
                    whereClause.append(")");
                    int resultCount = db.delete(tableName, "_id in " + whereClause.toString(), args);

                    if (resultCount > 0) {
                        curCount -= resultCount;
                        countMap.put(moduleId, curCount);
                        // When fewer rows were removed than requested, the delay count is re-read.
                        // Rows already flagged as deleted are purged, and the current list is
                        // flagged so a later clean-up removes it.
                        if (args.length != resultCount) {
                            LogUtil.w(this.tag, "some records can not be deleted!");
                            if (reguCount > 0) {
                                int newReguCount = queryReguCount(db, moduleId);
                                delayCountMap.put(moduleId, newReguCount);
                            }
                            clearThenMarkDeleted(db, tableName, moduleId, list);
                            EventReporter.getInstance().reportError(moduleId, 16);
                        } else {
                            if (reguCount > 0) {
                                // When every row was removed, the cached delay count drops by the
                                // delayed rows in the list, e.g. 8 minus 3 gives 5.
                                delayCountMap.put(moduleId, delayCount - reguCount);
                            }
                        }
                    } else {
                        // Nothing was removed, so the rows are flagged as deleted instead and
                        // error 16 is reported.
                        clearThenMarkDeleted(db, tableName, moduleId, list);
                        EventReporter.getInstance().reportError(moduleId, 16);
                    }

                    LogUtil.d(this.tag, "deleteBatch count= " + resultCount + ", delete " + (resultCount > 0) + ", " + moduleId
                            + " curCount= " + curCount);
                    onBatchDeleted(moduleId, resultCount);
                    // Returns the number of rows removed, or -1 when the database is missing, the
                    // module is empty, or an exception occurs.
                    return resultCount;
                }
            } else {
                LogUtil.w(this.tag, "delete entity error, get db null");
                return -1;
            }
        } catch (Exception e) {
            LogUtil.e(this.tag, "Could not delete entities in table " + tableName + " , list size = " + list.size(), e);
            EventReporter.getInstance().reportError(moduleId, 16);
            return -1;
        }
    }

    /**
     * 删除数据
     */
    private void clearThenMarkDeleted(@NonNull SQLiteDatabase db, @NonNull String tableName, String moduleId, @NonNull List<T> list) {

        clearDeletedRecords(db, tableName, moduleId);

        for (T entity : list) {
            if (entity != null) {
                markDeleted(db, tableName, entity);
            }
        }

    }

    protected void clearDeletedRecords(@NonNull SQLiteDatabase db, @NonNull String tableName, String moduleId) {
        int curCount = getCurrentCount(moduleId);
        // Removes all rows whose deleted column is 1 and lowers the cached count by that number,
        // e.g. 10 cached minus 2 purged gives 8.
        int resultCount = db.delete(tableName, "deleted =?", new String[]{String.valueOf(1)});
        LogUtil.d(tag, "clearDeletedRecords " + resultCount);
        if (resultCount > 0) {
            countMap.put(moduleId, curCount - resultCount);
        }
    }

    /**
     * Returns 0 without a database; otherwise the helper counts the module's delayed rows.
     */
    public int queryReguCount(SQLiteDatabase db, String moduleId) {
        if (db == null) {
            return 0;
        }
        String tableName = dbHelper.getTableName(moduleId);
        return dbHelper.getTableReguCount(db, tableName);
    }

    public int getDelayCount(String moduleId) {
        Integer count = CollectionUtils.getValue(delayCountMap, moduleId);
        // A missing or zero cached value is never trusted and is always reloaded from the table.
        if (count == null || count == 0) {
            //如果不存在，则进行查询重置
            int newCount = queryReguCount(dbHelper.getWritableDatabase(), moduleId);
            delayCountMap.put(moduleId, newCount);
        }
        return CollectionUtils.getValue(delayCountMap, moduleId);
    }

    private int queryTableCount(SQLiteDatabase db, String moduleId) {
        if (db == null) {
            return 0;
        }
        String tableName = dbHelper.getTableName(moduleId);
        return dbHelper.getTableCount(db, tableName);
    }

    protected void reportFailures(List<T> list, int errorCode, String message) {
        // Reports each entity's rid only while a PC connection is active and the list is not
        // empty.
        if (PCConnUtil.isConnection() && !CollectionUtils.isEmpty(list)) {
            for (T dbEntity : list) {
                PCConnUtil.eventReport(dbEntity.getRid(), errorCode, message);
            }
        }
    }

    protected void markDeleted(@NonNull SQLiteDatabase db, @NonNull String tableName, @NonNull T entity) {

        // Sets the row's deleted column to 1 instead of removing it; clearDeletedRecords removes
        // such rows later.
        ContentValues values = new ContentValues(1);
        values.put("deleted", Integer.valueOf(1));
        db.update(tableName, values, "_id =?", new String[]{String.valueOf(entity.getId())});

    }

    public void update(@NonNull T entity) {
        LogUtil.d(this.tag, "update " + entity.getType() + ", moduleId = " + entity.getModuleId());
        entity.checkValid();
        String tableName = dbHelper.getTableName(entity.getModuleId());
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db != null) {

                // Runs without the lock and leaves both caches unchanged, because an update does
                // not change the number of rows.
                int curCount = getCurrentCount(entity.getModuleId());
                if (curCount == 0) {
                    LogUtil.i(this.tag, "table not exist or empty");
                    return;
                }

                // The result is only logged, so a failed update is not reported to the caller.
                int resultCount = updateRow(db, tableName, entity);
                if (resultCount > 0) {
                    LogUtil.d(this.tag, "update success ! count = " + resultCount);
                } else {
                    LogUtil.i(this.tag, "update fail !");
                }
                LogUtil.d(this.tag, "update id = " + entity.getId() + ", update " + (resultCount > 0)
                        + ", " + entity.getModuleId() + " curCount= " + curCount);

            } else {
                LogUtil.w(this.tag, "delete entity error, get db null");
            }
        } catch (Exception e) {
            LogUtil.e(this.tag, "Could not delete data in table " + tableName + " , id = " + entity.getId(), e);
        }
    }

    public int delete(@NonNull T entity) {
        LogUtil.d(this.tag, "delete " + entity.getType() + ", " + entity.getModuleId());
        entity.checkValid();
        String tableName = dbHelper.getTableName(entity.getModuleId());
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db != null) {

                // Like deleteBatch, the single-row delete adjusts both caches under the lock, and
                // the delay count only when the entity has a delay time.
                synchronized (lock) {
                    int curCount = getCurrentCount(entity.getModuleId());
                    if (curCount == 0) {
                        LogUtil.i(this.tag, "table not exist or empty");
                        return -1;
                    }

                    int resultCount = db.delete(tableName, "_id =? ", new String[]{String.valueOf(entity.getId())});
                    if (resultCount > 0) {
                        curCount -= resultCount;
                        countMap.put(entity.getModuleId(), curCount);
                        if (entity.getDelayTime() > 0) {
                            int delayCount = getDelayCount(entity.getModuleId());
                            delayCount -= resultCount;
                            delayCountMap.put(entity.getModuleId(), delayCount);
                        }
                    } else {
                        // When the row could not be removed it is flagged as deleted, so
                        // clearDeletedRecords can purge it on a later batch failure.
                        markDeleted(db, tableName, entity);
                        EventReporter.getInstance().reportError(entity.getModuleId(), 16);
                    }

                    LogUtil.d(this.tag, "delete id= " + resultCount + ", del " + (resultCount > 0) + ", " + entity.getModuleId()
                            + " curCount= " + curCount);
                    onRecordsDeleted(resultCount);
                    // Returns the rows removed, 0 after flagging, or -1 for an empty module, a
                    // missing database or an exception.
                    return resultCount;
                }
            } else {
                LogUtil.w(this.tag, "delete entity error, get db null");
                return -1;
            }
        } catch (Exception e) {
            LogUtil.e(this.tag, "Could not delete data in table " + tableName + " , id = " + entity.getId(), e);
            EventReporter.getInstance().reportError(entity.getModuleId(), 16);
            return -1;
        }
    }

    public List<T> queryEntities(@NonNull String moduleId) {
        LogUtil.d(this.tag, "query entities " + moduleId);
        // Null is returned when the module is empty, the database is missing, or the query throws.
        List<T> result = null;
        try {

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db != null) {
                int curCount = getCurrentCount(moduleId);
                if (curCount == 0) {
                    LogUtil.i(this.tag, "table not exist or empty");
                    return null;
                }

                String tableName = dbHelper.getTableName(moduleId);
                result = queryRows(db, tableName, moduleId);
                LogUtil.d(this.tag, "query entities " + moduleId + "  result.size = " + (result == null ? 0 : result.size())
                        + ", " + moduleId
                        + " curCount= " + getCurrentCount(moduleId));
            } else {
                LogUtil.i(this.tag, "Get db error");
            }
        } catch (Exception e) {
            LogUtil.e(this.tag, "query error " + moduleId + e.getMessage());
        }
        return result;
    }

    public int getCurrentCount(String moduleId) {
        // Loads the count lazily, e.g. an absent or zero entry triggers a table count; a result of
        // 5 is stored and returned.
        Integer count = CollectionUtils.getValue(countMap, moduleId);
        if (count == null || count == 0) {
            synchronized (lock) {
                count = CollectionUtils.getValue(countMap, moduleId);
                if (count == null || count == 0) {
                    //如果不存在，则进行查询重置
                    int newCount = queryTableCount(dbHelper.getWritableDatabase(), moduleId);
                    countMap.put(moduleId, newCount);
                }
            }
        }
        return CollectionUtils.getValue(countMap, moduleId);
    }

}
