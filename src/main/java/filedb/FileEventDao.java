/*
 * Stores file events per module through WcdbFileDbHelper and reacts to each insert. A successful
 * insert either trims the table, when upload is blocked or the event is delayed, or may dispatch
 * an upload once enough rows are counted. Trimming removes rows older than 15 days, then, while
 * still at the configured maximum, the oldest rows plus a tenth of the maximum. It updates the
 * cached counts under the shared lock and reports the removed event ids. queryEntityList reads
 * undeleted rows whose delay has passed, newest first, and executeUpdate rewrites only the retry
 * counter.
 */
package filedb;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ConfigSwitch;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.ReportState;
import com.vivo.vcodeimpl.db.interf.DbStore;
import com.vivo.vcodeimpl.db.wcdb.interf.DbAccessor;

import report.EventReporter;
import entity.FileEventEntity;
import upload.UploadDispatcher;
import util.CollectionUtils;
import util.ParamsCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileEventDao extends DbAccessor<FileEventEntity, WcdbFileDbHelper> implements DbStore<FileEventEntity> {
	/**
	 * The holder class is initialised on the first getInstance call, and class initialisation
	 * guarantees the single instance is created once even with concurrent callers.
	 */
	private static class InstanceHolder {
		private static final FileEventDao instance = new FileEventDao();
	}

	public static FileEventDao getInstance() {
		return InstanceHolder.instance;
	}

	protected FileEventDao() {
	}

	@Override
	protected WcdbFileDbHelper createHelper() {
		return new WcdbFileDbHelper();
	}

	@Override
	protected void onUpgrade(int oldVersion) throws Exception {

	}

	@Override
	protected void afterBatchInsert(@NonNull SQLiteDatabase database, String tableName, int row, List<FileEventEntity> dataList) throws Exception {
		int state;
		String err = null;
		// State 1 is reported only when at least one row was inserted and the list is non-empty;
		// otherwise state 4 with the text "insert error" goes to reportFailures for the whole
		// list.
		if (row > 0 && !CollectionUtils.isEmpty(dataList)) {
			state = 1;
		} else {
			state = 4;
			err = "insert error";
		}
		reportFailures(dataList, state, err);
	}

	@Override
	protected void afterInsert(@NonNull SQLiteDatabase database, @NonNull FileEventEntity entity, int id) throws Exception {
		if (id > 0) {
			PCConnUtil.eventReport(entity.getRid(), 1, null);
			// 因网络条件不能发送, 在本地进行数据覆盖
			if (!NetworkUtils.isWifi() || !ConfigSwitch.isOn() || ReportState.getInstance().isRestricted() || !ReportState.getInstance().isUploadAllowed() || !ReportState.getInstance().isReady()) {
				// Any one failing condition (no Wi-Fi, switch off, reporting restricted, upload
				// not allowed or not ready) sends the row down the trimming path instead of any
				// upload check.
				this.maybeDeleteExpireData(database, entity);
			} else {
				ModuleConfig config = ConfigManager.getInstance().getModuleConfig(entity.getModuleId());
				// Without a module config the method stops here, neither trimming nor uploading.
				if (config == null) return;
				ModuleConfig.EventConfig conf = config.getEventConfig(entity.getEventId());
				// A missing event config or an upload delay above zero also leads to trimming;
				// only an event configured with zero delay reaches triggerUploadIfNeeded.
				if (conf == null) {
					this.maybeDeleteExpireData(database, entity);
				} else if (conf.getUploadDelay() > 0) {
					this.maybeDeleteExpireData(database, entity);
				} else {
					this.triggerUploadIfNeeded(entity.getModuleId());
				}
			}
		} else {
			// On a failed insert the failure is reported twice: state 4 for the rid and an
			// insert-failed event with code 3 for the module and event.
			LogUtil.e(logTag, "insert file error!!!");
			PCConnUtil.eventReport(entity.getRid(), 4, "insert error");
			EventReporter.getInstance().reportInsertFailed(entity.getModuleId(), 3, entity.getEventId());
		}
	}

	/**
	 * Sizes the array by the cursor's row count but fills slots only for non-empty event ids, so
	 * unfilled slots stay null; a null cursor gives null.
	 */
	private String[] collectEventIds(Cursor cursor) {
		if (cursor == null) return null;
		String[] lastIds = new String[cursor.getCount()];
		int i = 0;
		while (cursor.moveToNext()) {
			if (cursor.getColumnCount() > 0) {
				String eventId = cursor.getString(cursor.getColumnIndex("event_id"));
				if (!TextUtils.isEmpty(eventId)){
					lastIds[i] = eventId;
					i++;
				}
			}
		}
		return lastIds;
	}

	private void maybeDeleteExpireData(SQLiteDatabase database, FileEventEntity entity) {
		// Does nothing unless the module config exists and the cached row count has reached its
		// maxCount.
		ModuleConfig config = ConfigManager.getInstance().getModuleConfig(entity.getModuleId());
		if (config == null) {
			LogUtil.e(logTag, "may delete file data error, config is null");
			return;
		}
		Cursor cursor = null;
		try {
			String[] lastIds = null;
			// The count check, both deletions and the cache updates run under lock, so the cached
			// counts change together with the table.
			synchronized (lock) {
				int curCount = getCachedCount(entity.getModuleId());
				if (curCount < config.getLimitConfig().getMaxCount()) {
					return;
				}
				String tableName = dbHelper.getTableName(entity.getModuleId());

				// Fifteen days in milliseconds: 15*24*3600*1000 = 1,296,000,000, which still fits
				// in an int.
				long del = System.currentTimeMillis() - 15 * 24 * 3600 * 1000;
				// The ids are read with the same where clause and argument as the delete that
				// follows, so they name the rows about to be removed.
				cursor = database.query(tableName, new String[]{"event_id"}, "start_time <= ? and deleted <> 1", new String[]{String.valueOf(del)}, null, null, null);
				lastIds = collectEventIds(cursor);
				int delCount = database.delete(tableName, "start_time <= ? and deleted <> 1", new String[]{String.valueOf(del)});
				if (delCount > 0) {
					curCount = curCount - delCount;
					LogUtil.d(logTag, "del expire count = " + delCount + ", curCount = " + curCount);
				} else {
					// When nothing expired, the collected ids are dropped so none are reported for
					// this pass.
					lastIds = null;
				}
				// Example: maxCount 1000 and curCount 1000 give minCount 100 and delCount 1000 -
				// 1000 + 100 = 100, so the 100 rows with the smallest _id go and 900 remain; the
				// int cast truncates, so maxCount 15 gives minCount 1.
				if (curCount >= config.getLimitConfig().getMaxCount()) {
					// 需要覆盖10%的数据 minCount
					int minCount = (int) (config.getLimitConfig().getMaxCount() * 0.1);
					// 需要删除的比较多
					delCount = curCount - config.getLimitConfig().getMaxCount() + minCount;
					// 删除数据库中前 delCount 条数据
					String sql = "_id in (select _id from " 
							+ tableName 
							+ " order by _id limit " 
							+ delCount 
							+ ")";

					// The first cursor is closed before the variable is reused; the finally block
					// closes only the last one.
					IoUtil.closeQuietly(cursor);
					cursor = database.query(tableName, new String[]{"event_id"}, sql, null, null, null, null);
					String[] lastIds2 = collectEventIds(cursor);
					delCount = database.delete(tableName, sql, null);
					if (delCount > 0) {
						// Ids from both passes are merged only when the second delete removed
						// rows.
						lastIds = CollectionUtils.concat(lastIds, lastIds2);
						curCount = curCount - delCount;
						LogUtil.d(logTag, "delCount = " + delCount + ", curCount = " + curCount);
					}
				}
				// 维护表计数
				this.tableCounts.put(entity.getModuleId(), curCount);
				// tableCounts keeps the count derived by subtraction, while regularCounts is read
				// fresh from the database.
				this.regularCounts.put(entity.getModuleId(), getRegularCount(database, entity.getModuleId()));
			}
			// 上报数据覆盖
			EventReporter.getInstance().reportOverwritten(entity.getModuleId(), 0, lastIds);
		} catch (Exception e) {
			LogUtil.e(logTag, "maybeDeleteExpireData error " + e.getMessage());
		} finally {
			IoUtil.closeQuietly(cursor);
		}
	}

	@Override
	protected int insertEntity(@NonNull SQLiteDatabase database, @NonNull String tableName, @NonNull FileEventEntity dbEntity) throws Exception {
		int id = -1;
		ContentValues contentValues = new ContentValues();
		contentValues.put("event_id", dbEntity.getEventId());
		contentValues.put("start_time", Long.valueOf(dbEntity.getEventTime()));
		contentValues.put("file_id", dbEntity.getFileId());
		contentValues.put("file_retry", Integer.valueOf(dbEntity.getFileRetry()));
		contentValues.put("url", dbEntity.getUrl());
		contentValues.put("delay_time", Long.valueOf(dbEntity.getDelayTime()));
		contentValues.put("rid", dbEntity.getRid());
		Map<String, String> p = dbEntity.getParams();
		// Params are stored as JSON text, or as an empty string when the map is null or empty.
		contentValues.put("params", p != null && !p.isEmpty() ? ParamsCodec.toJson(dbEntity.getParams()).toString() : "");
		contentValues.put("deleted", Integer.valueOf(0));
		// The returned row id is cast to int; afterInsert treats only a value above 0 as a stored
		// row.
		id = (int) database.insert(tableName, null, contentValues);
		contentValues.clear();
		return id;
	}

	@Override
	protected int executeUpdate(@NonNull SQLiteDatabase database, @NonNull String tableName, @NonNull FileEventEntity dbEntity) throws Exception {
		ContentValues contentValues = new ContentValues();
		// Only file_retry is written, on rows matching file_id, which the UNIQUE constraint limits
		// to at most one.
		contentValues.put("file_retry", Integer.valueOf(dbEntity.getFileRetry()));
		return database.update(tableName, contentValues,
				"file_id = ? ",
				new String[]{dbEntity.getFileId()});
	}

	@Override
	public void onEventsCleared(String moduleId) {
	}

	protected void triggerUploadIfNeeded(String moduleId) {
		ModuleConfig fConfig = ConfigManager.getInstance().getModuleConfig(moduleId);
		if (fConfig == null) {
			LogUtil.e(logTag, "may upload file data error, config is null");
			return;
		}
		// Uses the cached total minus the cached regular count; for example 120 and 20 give 100,
		// which dispatches an upload when uploadSize is 100 or less.
		int regularCount = this.getCachedCount(moduleId) - this.getCachedRegularCount(moduleId);
		if (regularCount < fConfig.getLimitConfig().getUploadSize()) {
			return;
		}
		LogUtil.d(logTag, "trigger upload data");
		// Dispatches with force false, unlike uploadData, which passes its caller's flag.
		UploadDispatcher.getInstance().dispatch(moduleId, false);
	}

	@Override
	public void uploadIfNeeded(@NonNull String moduleId) {}

	@Override
	protected List<FileEventEntity> queryEntityList(@NonNull SQLiteDatabase database, @NonNull String tableName, @NonNull String moduleId) throws Exception {
		Cursor cursor = null;
		List<FileEventEntity> entities = null;
		try {
			// The row limit is the module's uploadSize when a config exists and that value is at
			// least 100, otherwise 100, so uploadSize 50 gives 100 and 250 gives 250. Rows qualify
			// when deleted is 0 and the distance in ms between now and start_time is at least
			// delay_time.
			ModuleConfig config = ConfigManager.getInstance().getModuleConfig(moduleId);
			// 查询未删除且已到延迟时间的数据
			cursor = database.query(
					tableName,
					null,
					"deleted =? and abs ( ? - start_time ) >= delay_time",
					new String[]{String.valueOf(0), String.valueOf(System.currentTimeMillis())},
					null, null, "start_time desc", String.valueOf(config != null && 100 <= config.getLimitConfig().getUploadSize() ? config.getLimitConfig().getUploadSize() : 100));
			// When no row matches, null is returned rather than an empty list.
			if (cursor != null && cursor.moveToFirst()) {
				LogUtil.d(logTag, "query FileDbEntity, cursor.count = " + cursor.getCount());
				entities = new ArrayList<>();
				do {
					FileEventEntity item = new FileEventEntity();
					item.setRid(cursor.getString(cursor.getColumnIndex("rid")));
					item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					item.setModuleId(moduleId);
					item.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
					item.setEventTime(cursor.getLong(cursor.getColumnIndex("start_time")));
					item.setFileRetry(cursor.getInt(cursor.getColumnIndex("file_retry")));
					item.setFileId(cursor.getString(cursor.getColumnIndex("file_id")));
					item.setUrl(cursor.getString(cursor.getColumnIndex("url")));
					item.setDelayTime(cursor.getInt(cursor.getColumnIndex("delay_time")));
					item.setParams(ParamsCodec.fromJson(cursor.getString(cursor.getColumnIndex("params"))));
					entities.add(item);
				} while (cursor.moveToNext());
			}
		} finally {
			IoUtil.closeQuietly(cursor);
		}
		return entities;
	}

	@Override
	protected void onDeleteComplete(@NonNull String moduleId, int row) throws Exception {

	}

	@Override
	protected void uploadData(String moduleId, boolean force) {
		UploadDispatcher.getInstance().dispatch(moduleId, force);
	}
}
