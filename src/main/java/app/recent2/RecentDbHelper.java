/*
 * Creates the SQLite file holding two tables through SQLiteOpenHelper: recent_group for groups of
 * received files and recent_file for the files in them, linked only by the group_id column with no
 * enforced foreign key. onCreate builds both tables the first time the file is opened, and
 * onUpgrade is empty, so raising VERSION leaves existing tables and rows unchanged.
 */
package app.recent2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库
 */
public class RecentDbHelper extends SQLiteOpenHelper {

	private static final String NAME = "webJaldavanRecent.db";
	private static final int VERSION = 1;

	public RecentDbHelper(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_FILES);
		db.execSQL(CREATE_GROUPS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Columns match the keys written by RecentDbManager; file_size is stored as text while all
	 * dates are integer milliseconds.
	 */
	private static final String CREATE_FILES = "create table recent_file("
		+ "_id integer primary key autoincrement"
		+", media_id integer"
		+", group_id integer"
		+", date_added integer"
		+", date_modified integer"
		+", date_taken integer"
		+", file_size text"
		+", file_type integer"
		+", file_path text"
		+", parent_path text"
		+", mime_type text"
		+", package_name text"
		+", music_art text"
		+", music_title text"
		+", music_dur text"
		+", image_markname text"
		+", file_name text"
		+")";
	private static final String CREATE_GROUPS = "create table recent_group(" 
		+"_id integer primary key autoincrement"
		+",group_type integer"
		+", group_file_type integer"
		+", date_added integer"
		+", package_name text"
		+", app_root_path text"
		+", group_path text"
		+")";
}
