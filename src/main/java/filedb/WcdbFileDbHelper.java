/*
 * Defines the WCDB-backed store for file events, with one table per module named file_event_ plus
 * the module id, a per-process file name and schema version 6. The upgrade cases each end in break
 * and then share one final step, so every handled old version ends with upgradeToVersion6 adding
 * rid. Downgrades drop all file_event_ tables, and onCreate only logs.
 */
package filedb;

import com.tencent.wcdb.database.SQLiteDatabase;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.db.wcdb.interf.DbHelper;

import java.util.LinkedHashMap;
import java.util.List;

class WcdbFileDbHelper extends DbHelper {

	private static final String logTag = RuleUtil.genTag(WcdbFileDbHelper.class);

	WcdbFileDbHelper() {

		// Version 6 matches upgradeToVersion6, the step onUpgrade always finishes with for a
		// listed old version.
		super(SystemUtil.getProcessDBName(TrackerConfigImpl.getInstance().getContext(), "VCodeFileEvent.db"), 0x000006);
		LogUtil.d(logTag, "FileDBHelper " + 0x000006);
	}

	/**
	 * Same pattern as every step here: list the file_event_ tables, return if there are none,
	 * otherwise append the columns to each.
	 */
	private void upgradeToVersion4(SQLiteDatabase db) {
		LogUtil.d(logTag, "upgradeToVersion4");
		List<String> tableName = getAllTablesName(db, "file_event_");
		if (tableName == null || tableName.size() == 0) {
			return;
		}
		for (String tName : tableName) {
			appendColumn(db, tName, "deleted", "INTEGER", "0");
		}
	}

	private void upgradeToVersion5(SQLiteDatabase db) {
		LogUtil.d(logTag, "upgradeToVersion5");
		List<String> tableName = getAllTablesName(db, "file_event_");
		if (tableName == null || tableName.size() == 0) {
			return;
		}
		for (String tName : tableName) {
			// delay_time gets default 0 but params gets none, so rows that already exist keep null
			// params.
			appendColumn(db, tName, "delay_time", "INTEGER", "0");
			appendColumn(db, tName, "params", "TEXT");
		}
	}

	private void upgradeToVersion6(SQLiteDatabase db) {
		LogUtil.d(logTag, "upgradeToVersion6");
		List<String> tableName = getAllTablesName(db, "file_event_");
		if (tableName == null || tableName.size() == 0) {
			return;
		}
		for (String tName : tableName) {
			appendColumn(db, tName, "rid", "TEXT");
		}
	}

	@Override
	protected LinkedHashMap<String, String> columnArgs() {
		// deleted and delay_time default to 0, as the upgrade steps give them; file_id is UNIQUE,
		// and FileEventDao.executeUpdate matches rows by that column.
		LinkedHashMap<String, String> cNames = new LinkedHashMap<>(8);
		cNames.put("event_id", "TEXT");
		cNames.put("url", "TEXT");
		cNames.put("start_time", "LONG");
		cNames.put("file_retry", "INTEGER DEFAULT 0");
		cNames.put("file_id", "TEXT UNIQUE");
		cNames.put("delay_time", "INTEGER DEFAULT 0");
		cNames.put("params", "TEXT");
		cNames.put("rid", "TEXT");
		cNames.put("deleted", "INTEGER DEFAULT 0");
		return cNames;
	}

	@Override
	public String getDBName() {
		return "VCodeFileEvent.db";
	}

	@Override
	protected String getTableName(String moduleID) {
		return "file_event_" + moduleID;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.d(logTag, "create new File DB");
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops all file_event_ tables before onCreate; with none present it returns without
		// calling onCreate.
		List<String> tableName = getAllTablesName(db, "file_event_");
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
		LogUtil.d(logTag, StringUtil.concat("onUpgrade oldVersion :", oldVersion, ", newVersion: " + newVersion));
		// Version 1 drops the database and then runs steps 4 and 5; versions 2 and 3 both run 4
		// and 5, since there is no step 3; version 4 runs only 5, and version 5 runs nothing
		// extra. Each case breaks to reach upgradeToVersion6 below, while any other old version
		// returns and skips it.
		switch (oldVersion) {
		case 0x0000001:
			dropDb(db);
			upgradeToVersion4(db);
			upgradeToVersion5(db);
			break;
		case 0x0000002:
		case 0x0000003:
			upgradeToVersion4(db);
			upgradeToVersion5(db);
			break;
		case 0x0000004:
			upgradeToVersion5(db);
			break;
		case 0x0000005:
			break;
		default:
			return;
		}
		upgradeToVersion6(db);
	}

}
