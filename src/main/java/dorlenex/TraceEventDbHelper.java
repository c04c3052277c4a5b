/*
 * Defines the SQLCipher-backed store for trace events, with one table per module named
 * trace_event_ plus the module id and columns given by columnArgs. The constructor opens a
 * per-process database file at schema version 8. getReadableDatabase and getWritableDatabase open
 * it through DatabaseOpener and yield null when opening throws. When an older file is opened,
 * onUpgrade runs the upgradeToVersionN steps in ascending order, and each step appends columns to
 * every existing trace_event_ table. A downgrade drops those tables instead.
 */
package dorlenex;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.db.sqlcipher.interf.SqlCipherDbHelper;

import cipherdb.DatabaseOpener;

import java.util.LinkedHashMap;
import java.util.List;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

class TraceEventDbHelper extends SqlCipherDbHelper {
	private static final String logTag = RuleUtil.genTag(TraceEventDbHelper.class);

	TraceEventDbHelper() {

		// The file name is derived per process from the context, and the version passed to super
		// is 8, the same version the last step in onUpgrade, upgradeToVersion8, brings a table to.
		super(SystemUtil.getProcessDBName(TrackerConfigImpl.getInstance().getContext(), "VCodeTraceEvent.db"), 8);
		LogUtil.d(logTag, "db version = " + 8);

	}

	/**
	 * Every upgrade step lists the tables starting with trace_event_ and appends its columns to
	 * each one; a null or empty list means nothing exists to migrate, so the step returns
	 * unchanged.
	 */
	private void upgradeToVersion3(SQLiteDatabase db) {
		LogUtil.d(logTag, "upgradeToVersion3");
		List<String> tableName = getAllTablesName(db, "trace_event_");
		if (tableName == null || tableName.size() == 0) {
			return;
		}
		for (String tName : tableName) {
			appendColumn(db, tName, "rid", "TEXT");
		}
	}

	private void upgradeToVersion4(SQLiteDatabase db) {
		LogUtil.d(logTag, "upgradeToVersion4");
		List<String> tableName = getAllTablesName(db, "trace_event_");
		if (tableName == null || tableName.size() == 0) {
			return;
		}
		for (String tName : tableName) {
			appendColumn(db, tName, "deleted", "INTEGER", "0");
		}
	}

	private void upgradeToVersion5(SQLiteDatabase db) {
		LogUtil.d(logTag, "upgradeToVersion5");
		List<String> tableName = getAllTablesName(db, "trace_event_");
		if (tableName == null || tableName.size() == 0) {
			return;
		}
		for (String tName : tableName) {
			appendColumn(db, tName, "versionInfo", "TEXT");
			appendColumn(db, tName, "delay_time", "INTEGER", "0");
		}
	}

	private void upgradeToVersion6(SQLiteDatabase db) {
		LogUtil.d(logTag, "upgradeToVersion6");
		List<String> tableName = getAllTablesName(db, "trace_event_");
		if (tableName == null || tableName.size() == 0) {
			return;
		}
		for (String tName : tableName) {
			appendColumn(db, tName, "st", "LONG", "0");
		}
	}

	private void upgradeToVersion7(SQLiteDatabase db) {
		LogUtil.d(logTag, "upgradeToVersion7");
		List<String> tableName = getAllTablesName(db, "trace_event_");
		if (tableName == null || tableName.size() == 0) {
			return;
		}
		for (String tName : tableName) {
			appendColumn(db, tName, "te", "INTEGER", "0");
		}
	}

	/**
	 * Appends four TEXT columns with no default, so rows that already exist hold null in them.
	 */
	private void upgradeToVersion8(SQLiteDatabase db) {
		LogUtil.d(logTag, "upgradeToVersion8");
		List<String> tableName = getAllTablesName(db, "trace_event_");
		if (tableName == null || tableName.size() == 0) {
			return;
		}
		for (String tName : tableName) {
			appendColumn(db, tName, "ih", "TEXT");
			appendColumn(db, tName, "ag", "TEXT");
			appendColumn(db, tName, "fs", "TEXT");
			appendColumn(db, tName, "dm", "TEXT");
		}
	}

	@Override
	protected LinkedHashMap<String, String> columnArgs() {
		// Maps each column name to its SQL type clause, in insertion order; the entries from st
		// onward are the same columns the upgrade steps append to tables created at older
		// versions.
		LinkedHashMap<String, String> cNames = new LinkedHashMap<>(15);
		cNames.put("event_id", "TEXT NOT NULL");
		cNames.put("tid", "TEXT");
		cNames.put("sid", "TEXT");
		cNames.put("params", "TEXT");
		cNames.put("pierce_params", "TEXT");
		cNames.put("pre_params", "TEXT");
		cNames.put("net_limit", "INTEGER");
		cNames.put("setup", "INTEGER");
		cNames.put("size", "LONG");
		cNames.put("no", "TEXT");
		cNames.put("ms", "TEXT");
		cNames.put("event_time", "LONG NOT NULL");
		cNames.put("st", "LONG DEFAULT 0");
		cNames.put("rid", "TEXT");
		cNames.put("deleted", "INTEGER");
		cNames.put("versionInfo", "TEXT");
		cNames.put("delay_time", "INTEGER DEFAULT 0");
		cNames.put("te", "INTEGER DEFAULT 0");
		cNames.put("ih", "TEXT");
		cNames.put("ag", "TEXT");
		cNames.put("fs", "TEXT");
		cNames.put("dm", "TEXT");

		return cNames;
	}

	@Override
	public String getDBName() {
		return "VCodeTraceEvent.db";
	}

	@Override
	protected SQLiteDatabase getReadableDatabase() {
		try {
			// Returns null instead of throwing when the database cannot be opened, so every caller
			// must check the result.
			return DatabaseOpener.openReadable(mContext, this);
		} catch (SQLException e) {
			LogUtil.e(logTag, "SQLException: " + e);
		}
		return null;
	}

	@Override
	protected String getTableName(String moduleId) {
		return "trace_event_" + moduleId;
	}

	@Override
	protected SQLiteDatabase getWritableDatabase() {
		try {
			// Same contract as the readable variant: a SQLException is logged and null is
			// returned.
			return DatabaseOpener.openWritable(mContext, this);
		} catch (SQLException e) {
			LogUtil.e(logTag, "SQLException: " + e);
		}
		return null;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only logs; no table is created here.
		LogUtil.d(logTag, "Creating new DorleNex");
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops every trace_event_ table and only then calls onCreate; when no such table exists
		// it returns early and onCreate is not reached.
		List<String> tableName = getAllTablesName(db, "trace_event_");
		if (tableName == null || tableName.size() == 0) {
			return;
		}
		for (String tName : tableName) {
			dropTable(db, tName);
		}
		onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.i(logTag, StringUtil.concat("onUpgrade oldVersion :", oldVersion, ", newVersion: " + newVersion));
		// The cases have no break, so execution starts at the stored version and runs every later
		// step: oldVersion 5 runs upgradeToVersion6, 7 and 8 in that order, and oldVersion 1 calls
		// dropDb before running all of them. Any other value, including 8, hits default and
		// changes nothing.
		switch (oldVersion) {
		case 0x0000001:
			dropDb(db);
		case 0x0000002:
			upgradeToVersion3(db);
		case 0x0000003:
			upgradeToVersion4(db);
		case 0x0000004:
			upgradeToVersion5(db);
		case 0x0000005:
			upgradeToVersion6(db);
		case 0x0000006:
			upgradeToVersion7(db);
		case 0x0000007:
			upgradeToVersion8(db);
		default:
			break;
		}
	}
}
