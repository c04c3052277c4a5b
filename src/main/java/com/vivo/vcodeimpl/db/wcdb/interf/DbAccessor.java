/*
 * Stores DbEntity rows in one table per module id through a WCDB SQLiteDatabase taken from the
 * helper, and keeps two in-memory caches per module: the total row count and the count of rows
 * whose delay time is positive. Subclasses supply the helper, the SQL for insert, update and
 * query, and hooks that run after inserts, deletes and initialization. Insert, batch insert,
 * delete, batch delete and initTable change the caches while holding lock, so each table change
 * and its cache update happen together. initTable resyncs both caches from the table, and the
 * getCached methods reload from the table whenever a cached value is missing or zero.
 */
package com.vivo.vcodeimpl.db.wcdb.interf;

import android.content.ContentValues;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.tencent.wcdb.database.SQLiteDatabase;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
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

import debug.DebugLog;
import report.EventReporter;
import utils.CollectionUtils;

public abstract class DbAccessor<T extends DbEntity, P extends DbHelper> {
    protected final String logTag;
    protected final P dbHelper;
    /**
     * Cached total row count per module id; reads of a missing or zero entry fall through to a
     * table count query.
     */
    protected final Map<String, Integer> tableCounts;
    /**
     * Cached count per module of rows whose delay time is positive; it rises and falls alongside
     * tableCounts.
     */
    protected final Map<String, Integer> regularCounts;
    /**
     * Guards every read-modify-write of the two count maps and the table changes they describe.
     */
    protected final Object lock;
    /**
     * Throttles uploadIfNeeded: it counts the calls that reach the upload step and is reset to
     * zero at ten.
     */
    private final AtomicInteger uploadCount = new AtomicInteger(0);

    /**
     * createHelper is called while the base class is being constructed, so a subclass's own fields
     * are not yet assigned when it runs. ConcurrentHashMap rejects null keys and values, so a null
     * module id put into either map throws.
     */
    protected DbAccessor() {
        logTag = RuleUtil.genTag(getClass());
        dbHelper = createHelper();
        tableCounts = Collections.synchronizedMap(new ConcurrentHashMap<String, Integer>());
        regularCounts = Collections.synchronizedMap(new ConcurrentHashMap<String, Integer>());
        lock = new Object();
    }

    /**
     * checkValid runs outside the try block, so anything it throws reaches the caller instead of
     * being logged and reported.
     */
    public void insert(@NonNull T e) {
        DebugLog.log(logTag, "insert " + e.getType() + ", " + e.getModuleId() + ", " + e.getEventId());
        // check validity
        e.checkValid();

        try {
            String tableName = dbHelper.getTableName(e.getModuleId());
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // With no database the record is reported as failed twice, once as code 4 to the PC
            // connection and once as code 15 to EventReporter, and nothing is written.
            if (db == null) {
                LogUtil.e(logTag, "insert get db error!!" + e.getEventId());
                PCConnUtil.eventReport(e.getRid(),4,"db error");
                EventReporter.getInstance().reportEventError(e.getModuleId(), 15, e.getEventId());
                return;
            }

            int id; // Row id
            // The table check, the insert and both counter updates happen under lock, so a
            // concurrent delete cannot change the cached counts between reading and writing them.
            synchronized (lock){
                // 表不存在就创建，存在则不创建
                int curCount = getCachedCount(e.getModuleId());
                // A nonzero cached count means the table must already exist, so the existence
                // query only runs when the cache is empty. getCachedCount takes lock again, which
                // is allowed because Java monitors are reentrant.
                if (curCount == 0 && !dbHelper.isTableExist(db, tableName)) {
                    dbHelper.createTable(db, tableName);
                    tableCounts.put(e.getModuleId(), 0);
                    regularCounts.put(e.getModuleId(), 0);
                }

                // Loads the delayed-row count before the insert so the increment below starts from
                // the table's real value when the cache is empty.
                int regularCount = getCachedRegularCount(e.getModuleId());

                //插入
                id = insertEntity(db, tableName, e);
                // Only a positive row id counts as success. For example, with curCount 4 and a
                // delayed entity, tableCounts becomes 5 and regularCounts goes up by one.
                if (id > 0) {
                    e.setId(id);
                    curCount = curCount + 1;
                    tableCounts.put(e.getModuleId(), curCount);
                    if (e.getDelayTime() > 0) {
                        regularCounts.put(e.getModuleId(), regularCount + 1);
                    }
                }

                DebugLog.log(logTag, "insert id= " + id + ", insert " + (id > 0) + ", " + e.getModuleId() + " curCount= " + curCount);
            }

            // Runs outside the lock and is called even when the insert failed, with the id passed
            // so the subclass can tell whether it succeeded.
            afterInsert(db, e, id);
        } catch (Exception ex) {
            LogUtil.e(logTag, ex.getMessage());
            PCConnUtil.eventReport(e.getRid(),4,"db error");
            EventReporter.getInstance().reportEventError(e.getModuleId(), 3, e.getEventId());
        }
    }

    /**
     * Inserts the whole list in one transaction, which commits only if every step finishes without
     * throwing.
     */
    public void insertBatch(@NonNull List<T> list) {
        String sessionId = SessionManager.getSessionId();
        // A null session id becomes "" so the error reports below always get a string.
        if (sessionId == null) {
            sessionId = "";
        }

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.e(logTag, "insert get db error!!" + sessionId);
                reportFailures(list, 4, "db error");
                EventReporter.getInstance().reportDbError(sessionId, 15);
                return;
            }

            int success = 0;
            // Counts for this batch are collected in local maps and merged into the caches only
            // after every row has been inserted.
            synchronized (lock) {
                ArrayMap<String, Integer> batchTableCounts = new ArrayMap<>();
                ArrayMap<String, Integer> batchRegularCounts = new ArrayMap<>();
                db.beginTransaction();
                for (T entity : list) {
                    String moduleId = entity.getModuleId();
                    String tableName = dbHelper.getTableName(moduleId);
                    // The existence check runs only until a module has one successful insert in
                    // this batch. For example, once the first row of module A succeeds, later rows
                    // for A skip the table query.
                    if (!batchTableCounts.containsKey(moduleId) && !dbHelper.isTableExist(db, tableName)) {
                        dbHelper.createTable(db, tableName);
                    }
                    int id = insertEntity(db, tableName, entity);

                    success = countInserted(success, batchTableCounts, batchRegularCounts, entity, moduleId, id);
                }

                // Merges while the transaction is still open, so any table that flushBatchCounts
                // creates belongs to the same transaction.
                flushBatchCounts(db, batchTableCounts, batchRegularCounts);

                db.setTransactionSuccessful();
                LogUtil.d(logTag, "insert count= " + list.size() + ", success " + success);
                // Ends the transaction inside the lock once it has been marked successful, which
                // commits it before afterBatchInsert runs.
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            }

            afterBatchInsert(db, sessionId, success, list);
        } catch (Exception ex) {
            LogUtil.e(logTag, ex.getMessage());
            reportFailures(list, 4, "db error");
            EventReporter.getInstance().reportBatchError(sessionId, 3, list.size());
        } finally {
            // Reached when an exception skipped the normal end: ending without
            // setTransactionSuccessful rolls the whole batch back.
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /**
     * Runs without lock and leaves both count caches unchanged, since an update changes no row
     * count.
     */
    public void updateEntity(@NonNull T e) {
        LogUtil.d(logTag, "update " + e.getType() + ", moduleId = " + e.getModuleId());
        // check validity
        e.checkValid();

        String tableName = dbHelper.getTableName(e.getModuleId());
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.w(logTag, "delete entity error, get db null");
                return;
            }

            int curCount = getCachedCount(e.getModuleId());
            // A cached count of zero, after getCachedCount has already reloaded from the table,
            // means the table is missing or empty, so there is nothing to update.
            if (curCount == 0) {
                LogUtil.i(logTag, "table not exist or empty");
                return;
            }

            int count = executeUpdate(db, tableName, e);
            if (count > 0) {
                LogUtil.d(logTag, "update success ! " + (count > 0 ? "count = " + count : ""));
            } else {
                LogUtil.i(logTag, "update fail !" + (count > 0 ? "count = " + count : ""));
            }
            LogUtil.d(logTag, "update id = " + e.getId() + ", update " + (count > 0) + ", " + e.getModuleId() + " curCount= " + curCount);
        } catch (Exception ex) {
            LogUtil.e(logTag, "Could not delete data in table " + tableName + " , id = " + e.getId(), ex);
        }
    }

    /**
     * Returns the number of rows removed, 0 when none matched, and -1 when the database is
     * unavailable, the table is empty or an exception occurs.
     */
    public int deleteEntity(@NonNull T e) {
        LogUtil.d(logTag, "delete " + e.getType() + ", " + e.getModuleId());
        // check validity
        e.checkValid();

        String tableName = dbHelper.getTableName(e.getModuleId());
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.w(logTag, "delete entity error, get db null");
                return -1;
            }

            synchronized (lock) {
                int curCount = getCachedCount(e.getModuleId());
                if (curCount == 0) {
                    LogUtil.i(logTag, "table not exist or empty");
                    return -1;
                }

                String where = "_id =? ";
                int count = db.delete(tableName, where, new String[]{String.valueOf(e.getId())});

                // On success both caches drop by the deleted count. For example, with curCount 5
                // and one row removed, tableCounts becomes 4, and the delayed count also drops by
                // 1 if the entity had a delay.
                if (count > 0) {
                    curCount -= count;
                    tableCounts.put(e.getModuleId(), curCount);
                    if (e.getDelayTime() > 0) {
                        int newCount = getCachedRegularCount(e.getModuleId()) - count;
                        regularCounts.put(e.getModuleId(), newCount);
                    }
                } else {
                    // When no row was removed, the entity is flagged with deleted = 1 instead, and
                    // code 16 is reported.
                    markEntityDeleted(db, tableName, e);
                    EventReporter.getInstance().reportDbError(e.getModuleId(), 16);
                }
                LogUtil.d(logTag, "delete id= " + count + ", del " + (count > 0) + ", " + e.getModuleId() + " curCount= " + curCount);
                // The subclass hook is called with the deleted count even when it is 0.
                onUpgrade(count);

                return count;
            }
        } catch (Exception ex) {
            LogUtil.e(logTag, "Could not delete data in table " + tableName + " , id = " + e.getId(), ex);
            EventReporter.getInstance().reportDbError(e.getModuleId(), 16);
        }
        return -1;
    }

    /**
     * Returns null when the database is unavailable, when the cached count is zero, or when the
     * query throws; otherwise it returns whatever the subclass query produces.
     */
    public List<T> queryEntities(@NonNull String moduleId) {
        LogUtil.d(logTag, "query entities " + moduleId);
        List<T> result = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.i(logTag, "Get db error");
                return null;
            }
            int curCount = getCachedCount(moduleId);
            if (curCount == 0) {
                LogUtil.i(logTag, "table not exist or empty");
                return null;
            }

            String tableName = dbHelper.getTableName(moduleId);
            result = queryEntityList(db, tableName, moduleId);

            LogUtil.d(logTag, "query entities " + moduleId
                    + " result.size = " + (result == null ? 0 : result.size()) + ", "
                    + moduleId + " curCount= " + getCachedCount(moduleId));
        } catch (Exception ex) {
            LogUtil.e(logTag, "query error " + moduleId
                    + ex.getMessage());
        }
        return result;
    }

    /**
     * Returns the number of rows removed, 0 when the list has no saved entities, and -1 when the
     * database is unavailable, the table is empty or an exception occurs.
     */
    public int deleteBatch(@NonNull String moduleId, @NonNull List<T> list) {
        String tableName = dbHelper.getTableName(moduleId);
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.w(logTag, "delete entity error, get db null");
                return -1;
            }

            synchronized (lock) {
                int curCount = getCachedCount(moduleId);
                int regularCount = getCachedRegularCount(moduleId);
                if (curCount == 0) {
                    LogUtil.w(logTag, "table not exist or empty");
                    return -1;
                }

                int cycleCount = 0;
                String[] ids = new String[list.size()];

                int i = 0;
                for (T e : list) {
                    // Skips null entries and entities whose id is 0, which were never given a row
                    // id. Among the ids kept, it also counts how many entities have a positive
                    // delay.
                    if (e != null && e.getId() != 0) {
                        ids[i++] = String.valueOf(e.getId());
                        if (e.getDelayTime() > 0) {
                            cycleCount += 1;
                        }
                    }
                }
                // Trims the array to the ids actually collected, so the placeholders and the
                // arguments match in number.
                ids = Arrays.copyOf(ids, i);
                if (ids.length == 0) {
                    LogUtil.w(logTag, "no valid ids to delete");
                    return 0;
                }

                // 生成 in 条件
                StringBuilder sb = new StringBuilder();
                sb.append("(");
                // Builds one placeholder per id and then drops the trailing comma. For example,
                // three ids give "(?,?,?)".
                for (int j = 0; j < ids.length; ++j) {
                    sb.append("?,");
                }
                sb.delete(sb.length() - 1, sb.length());
                sb.append(")");
                String where = "_id in " + sb.toString();

                int count = db.delete(tableName, where, ids);
                if (count > 0) {
                    // A partial delete makes the cached delayed count untrustworthy, so it is
                    // recounted from the table, and the listed rows are flagged deleted for a
                    // later cleanup.
                    if (ids.length != count) {
                        LogUtil.w(logTag, "some records can not be deleted!");
                        if (cycleCount > 0) {
                            int newCount = getRegularCount(db, moduleId);
                            regularCounts.put(moduleId, newCount);
                        }
                        markRecordsDeleted(db, tableName, moduleId, list);
                        EventReporter.getInstance().reportDbError(moduleId, 16);
                    } else {
                        if (cycleCount > 0) {
                            regularCounts.put(moduleId, regularCount - cycleCount);
                        }
                    }
                    // Re-reads the cached total instead of using curCount, because
                    // markRecordsDeleted may already have lowered it. For example, cached 10 with
                    // 3 rows removed gives 7.
                    curCount = tableCounts.get(moduleId) - count;
                    tableCounts.put(moduleId, curCount);
                } else {
                    markRecordsDeleted(db, tableName, moduleId, list);
                    EventReporter.getInstance().reportDbError(moduleId, 16);
                }
                LogUtil.d(logTag, "deleteBatch count= " + count + ", delete " + (count > 0) + ", " + moduleId + " curCount= " + curCount);
                onDeleteComplete(moduleId, count);

                return count;
            }
        } catch (Exception ex) {
            LogUtil.e(logTag, "Could not delete entities in table " + tableName + " , list size = " + list.size(), ex);
            EventReporter.getInstance().reportDbError(moduleId, 16);
        }

        return -1;
    }

    /**
     * Unlike getCachedCount, this overwrites nonzero cache entries with fresh table counts, so it
     * brings the caches back in line with the stored rows.
     */
    public void initTable(String moduleId) {
        LogUtil.d(logTag, "init db " + moduleId);
        String tableName = dbHelper.getTableName(moduleId);
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                LogUtil.e(logTag, "open db error!!! return.");
                return;
            }

            synchronized (lock) {
                if (!dbHelper.isTableExist(db, tableName)) {
                    dbHelper.createTable(db, tableName);
                    tableCounts.put(moduleId, 0);
                    regularCounts.put(moduleId, 0);
                } else {
                    int curCount = getTableCount(db, moduleId);
                    tableCounts.put(moduleId, curCount);

                    int regularCount = getRegularCount(db, moduleId);
                    regularCounts.put(moduleId, regularCount);
                }
            }
            // The subclass hook runs after the lock has been released, and only when setup did not
            // throw.
            onInitialized();
        } catch (Exception ex) {
            LogUtil.e(logTag, "init table error " + moduleId, ex);
        }
    }

    protected abstract P createHelper();

    protected void onInitialized() throws Exception {
    }

    protected abstract void onUpgrade(int count) throws Exception;

    protected abstract int insertEntity(@NonNull SQLiteDatabase db, @NonNull String tableName, @NonNull T e)
        throws Exception;

    protected abstract int executeUpdate(@NonNull SQLiteDatabase db, @NonNull String tableName, @NonNull T e)
        throws Exception;

    protected abstract List<T> queryEntityList(@NonNull SQLiteDatabase db, @NonNull String tableName, @NonNull String moduleId)
            throws Exception;

    protected abstract void afterInsert(@NonNull SQLiteDatabase db, @NonNull T e, int id) throws Exception;

    protected abstract void afterBatchInsert(@NonNull SQLiteDatabase db, String sessionId, int success, List<T> list) throws Exception;

    protected abstract void onDeleteComplete(@NonNull String moduleId, int count) throws Exception;

    protected abstract void uploadData(String moduleId, boolean isClearUpload);

    /**
     * Returns success plus one when id is positive, and also counts the row in the batch maps for
     * its module. For example, success 2 with id 17 returns 3, and with id 0 it returns 2
     * unchanged.
     */
    private int countInserted(int success, Map<String, Integer> batchTableCounts, Map<String, Integer> batchRegularCounts, T entity, String moduleId, int id) {
        if (id > 0) {
            entity.setId(id);
            success += 1;
            Integer count = batchTableCounts.get(moduleId);
            batchTableCounts.put(moduleId, (count == null ? 0 : count) + 1);

            if (entity.getDelayTime() > 0) {
                Integer regCount = batchRegularCounts.get(moduleId);
                batchRegularCounts.put(moduleId, (regCount == null ? 0 : regCount) + 1);
            }
        }

        return success;
    }

    /**
     * Sets the deleted column to 1 for the entity's _id, leaving the row in place until
     * clearDeletedRecords removes it.
     */
    protected void markEntityDeleted(@NonNull SQLiteDatabase db, @NonNull String tableName, @NonNull T e) {
        ContentValues cv = new ContentValues(1);
        cv.put("deleted", 1);
        db.update(tableName, cv, "_id =?", new String[]{String.valueOf(e.getId())});
    }

    /**
     * Removes every row flagged deleted = 1 from the table and lowers only the cached total by
     * that number; regularCounts is not adjusted here.
     */
    protected void clearDeletedRecords(@NonNull SQLiteDatabase db, @NonNull String tableName, String moduleId) {
        int curCount = getCachedCount(moduleId);
        int result = db.delete(tableName, "deleted =?", new String[]{String.valueOf(1)});
        LogUtil.d(logTag, "clearDeletedRecords " + result);
        if (result > 0) {
            tableCounts.put(moduleId, curCount - result);
        }
    }

    /**
     * Does nothing without a network, without a module config, or when the cached count is zero.
     * Otherwise it requests an upload, and the batch flag is set when the cached count reaches the
     * configured batch upload count.
     */
    protected void uploadIfNeeded(@NonNull String moduleId) {
        boolean isNetAvailable = NetworkUtils.isAvailable();
        if (isNetAvailable) {
            // 首先判断配置有效性
            ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
            if (config == null) {
                LogUtil.e(logTag, "onDeleteBatchComplete upload single data error, config is null");
                return;
            }

            int curCount = getCachedCount(moduleId);
            if (curCount == 0) {
                LogUtil.i(logTag, "uploadCount is not enough or curCount is empty");
                return;
            }

            // Throttle: calls one to nine go on to upload, the tenth resets the counter to 0 and
            // skips, and the cycle starts again.
            int incrementAndGet = uploadCount.incrementAndGet();
            if (incrementAndGet >= 10){
                uploadCount.set(0);
                LogUtil.i(logTag, "upload count is reach the limit" );
                return;
            }

            // For example, with a batch upload count of 50 and 60 cached rows, isClearUpload is
            // true; with 30 rows it is false.
            boolean isClearUpload = curCount >= config.getUploadConfig().getBatchUploadCount();
            uploadData(moduleId, isClearUpload);
        }
    }

    /**
     * 返回表中数据量，db 为空时返回 0
     */
    private int getTableCount(SQLiteDatabase db, String moduleId) {
        if (db == null) {
            return 0;
        }

        String tableName = dbHelper.getTableName(moduleId);
        return dbHelper.getTableCount(db, tableName);
    }

    /**
     * 返回表中 regular 数据量，db 为空时返回 0
     */
    public int getRegularCount(SQLiteDatabase db, String moduleId) {
        if (db == null) {
            return 0;
        }

        String tableName = dbHelper.getTableName(moduleId);
        return dbHelper.getTableReguCount(db, tableName);
    }

    /**
     * Double-checked read: the map is first read without the lock, and a missing or zero entry is
     * read again under lock before the table is counted. Because zero is treated as uncached, an
     * empty table is queried on every call.
     */
    public int getCachedCount(String moduleId) {
        Integer curCount = CollectionUtils.get(tableCounts, moduleId);

        if (curCount == null || curCount == 0) {
            synchronized (lock) {
                curCount = CollectionUtils.get(tableCounts, moduleId);
                if (curCount == null || curCount == 0) {
                    curCount = getTableCount(dbHelper.getWritableDatabase(), moduleId);
                    tableCounts.put(moduleId, curCount);
                }
            }
        }

        return CollectionUtils.get(tableCounts, moduleId);
    }

    /**
     * Same reload rule as getCachedCount, but without taking lock, so two threads can both query
     * the table and write the same count.
     */
    public int getCachedRegularCount(String moduleId) {
        Integer curCount = CollectionUtils.get(regularCounts, moduleId);

        if (curCount == null || curCount == 0) {
            curCount = getRegularCount(dbHelper.getWritableDatabase(), moduleId);
            regularCounts.put(moduleId, curCount);
        }

        return CollectionUtils.get(regularCounts, moduleId);
    }

    /**
     * Clears the rows flagged earlier before flagging the current list, so the rows flagged now
     * remain until the next cleanup.
     */
    private void markRecordsDeleted(@NonNull SQLiteDatabase db, @NonNull String tableName, String moduleId, @NonNull List<T> list) {
        clearDeletedRecords(db, tableName, moduleId);
        for (T x : list) {
            if (x != null) {
                markEntityDeleted(db, tableName, x);
            }
        }
    }

    private void flushBatchCounts(SQLiteDatabase db, Map<String, Integer> batchTableCounts, Map<String, Integer> batchRegularCounts) {
        if (batchTableCounts.size() > 0) {
            if (TestUtil.isTestMode()) {
                LogUtil.d(logTag, " batch count : " + JsonUtil.map2json(batchTableCounts));
            }
            for (Map.Entry<String, Integer> eachTableCount : batchTableCounts.entrySet()) {
                String moduleId = eachTableCount.getKey();
                Integer batchCount = eachTableCount.getValue();
                Integer curCount = tableCounts.get(moduleId);
                // A module with no cached entry does not get the batch added; its count is loaded
                // from the table through getCachedCount, and the table is created if it is still
                // missing.
                if (curCount == null) {
                    int cachedCount = getCachedCount(moduleId);
                    if (cachedCount == 0) { // 表不存在，添加表
                        String tableName = dbHelper.getTableName(moduleId);
                        if (!dbHelper.isTableExist(db, dbHelper.getTableName(moduleId))) {
                            dbHelper.createTable(db, tableName);
                            tableCounts.put(moduleId, 0);
                            regularCounts.put(moduleId, 0);
                        }
                    }
                } else {
                    // For example, a cached 4 plus a batch of 3 stores 7.
                    curCount = curCount + batchCount;
                    tableCounts.put(moduleId, curCount);
                }
            }
        }

        if (batchRegularCounts.size() > 0) {
            if (TestUtil.isTestMode()) {
                LogUtil.d(logTag, " batch count : " + JsonUtil.map2Str(batchRegularCounts));
            }
            for (Map.Entry<String, Integer> eachTableCount : batchRegularCounts.entrySet()) {
                String moduleId = eachTableCount.getKey();
                Integer batchCount = eachTableCount.getValue();
                Integer curCount = regularCounts.get(moduleId);
                // With no cached delayed count, the value is loaded from the table instead of
                // adding the batch number.
                if (curCount == null) {
                    getCachedRegularCount(moduleId);
                } else {
                    curCount = curCount + batchCount;
                    regularCounts.put(moduleId, curCount);
                }
            }
        }
    }

    /**
     * Sends one report per entity, but only while a PC connection is active and the list is not
     * empty.
     */
    protected void reportFailures(List<T> list, int code, String message) {
        if (PCConnUtil.isConnection() && !CollectionUtils.isEmpty(list)) {
            for (T x : list) {
                PCConnUtil.eventReport(x.getRid(), code, message);
            }
        }
    }

}
