/*
 * Manages the encrypted per-process SQLite file that holds file-event records, with one table per
 * module named with the file_event_ prefix, at schema version 6. onUpgrade chains the per-version
 * steps so an old file gains the columns listed in columnArgs. onDowngrade drops every module
 * table instead of converting it. Database handles are opened through DefaultNotifyDealer and come
 * back null when opening fails, so callers must check them.
 */
package app.filedb;

import app.database.DefaultNotifyDealer;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.db.sqlcipher.interf.BaseDbHelper;

import java.util.LinkedHashMap;
import java.util.List;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

class FileDbHelper extends BaseDbHelper {

    private static final String tag = RuleUtil.genTag(FileDbHelper.class);

    FileDbHelper() {
        // The file name is made per process from the fixed base name. 6 is the schema version
        // compared with the stored one to choose onUpgrade or onDowngrade.
        super(SystemUtil.getProcessDBName(TrackerConfigImpl.getInstance().getContext(), "VCodeFileEvent.db"), 6);
        LogUtil.d(tag, "FileDBHelper " + 6);
    }

    private void upgradeToVersion4(SQLiteDatabase db) {
        LogUtil.d(tag, "upgradeToVersion4");
        // Each upgrade step touches every existing module table and returns early when there are
        // none, because tables exist per module rather than being made in onCreate.
        List<String> tables = getAllTablesName(db, "file_event_");
        if (tables == null || tables.size() == 0) {
            return;
        }
        for (String table : tables) {
            appendColumn(db, table, "deleted", "INTEGER", "0");
        }
    }

    private void upgradeToVersion5(SQLiteDatabase db) {
        LogUtil.d(tag, "upgradeToVersion5");
        List<String> tables = getAllTablesName(db, "file_event_");
        if (tables == null || tables.size() == 0) {
            return;
        }
        for (String table : tables) {
            appendColumn(db, table, "delay_time", "INTEGER", "0");
            appendColumn(db, table, "params", "TEXT");
        }
    }

    private void upgradeToVersion6(SQLiteDatabase db) {
        LogUtil.d(tag, "upgradeToVersion6");
        List<String> tables = getAllTablesName(db, "file_event_");
        if (tables == null || tables.size() == 0) {
            return;
        }
        for (String table : tables) {
            appendColumn(db, table, "rid", "TEXT");
        }
    }

    @Override
    protected LinkedHashMap<String, String> columnArgs() {
        LinkedHashMap<String, String> columns = new LinkedHashMap<>(8);
        columns.put("event_id", "TEXT");
        columns.put("url", "TEXT");
        columns.put("start_time", "LONG");
        columns.put("file_retry", "INTEGER DEFAULT 0");
        columns.put("file_id", "TEXT UNIQUE");
        columns.put("delay_time", "INTEGER DEFAULT 0");
        columns.put("params", "TEXT");
        columns.put("rid", "TEXT");
        columns.put("deleted", "INTEGER DEFAULT 0");
        return columns;
    }

    @Override
    public String getDBName() {
        return "VCodeFileEvent.db";
    }

    @Override
    protected SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db = null;
        try {
            db = DefaultNotifyDealer.openReadable(mContext, this);
        } catch (SQLException e) {
            LogUtil.e(tag, "SQLException: " + e);
        }
        return db;
    }

    @Override
    protected String getTableName(String str) {
        return "file_event_" + str;
    }

    @Override
    protected SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = null;
        try {
            db = DefaultNotifyDealer.openWritable(mContext, this);
        } catch (SQLException e) {
            LogUtil.e(tag, "SQLException: " + e);
        }
        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d(tag, "create new File DB");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade discards data: every module table is dropped and then onCreate runs. If no
        // module table exists it returns before onCreate, which only logs anyway.
        List<String> tables = getAllTablesName(db, "file_event_");
        if (tables == null || tables.size() == 0) {
            return;
        }
        for (String table : tables) {
            dropTable(db, table);
        }
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d(tag, StringUtil.concat("onUpgrade oldVersion :", oldVersion, ", newVersion: " + newVersion));
        // Cases 2 to 5 have no break, so every step from the stored version up to 6 runs in order.
        // For example, oldVersion 3 runs upgradeToVersion4, 5 and 6, and oldVersion 5 runs only
        // upgradeToVersion6. Version 1 first calls dropDb and then runs all three steps; any other
        // value does nothing.
        switch (oldVersion) {
            case 1:
                dropDb(db);
                upgradeToVersion4(db);
                upgradeToVersion5(db);
                upgradeToVersion6(db);
                break;
            case 2:
            case 3:
                upgradeToVersion4(db);
            case 4:
                upgradeToVersion5(db);
            case 5:
                upgradeToVersion6(db);
            default:
                break;
        }
    }

}
