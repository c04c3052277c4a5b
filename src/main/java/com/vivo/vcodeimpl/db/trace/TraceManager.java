/*
 * Gives one shared trace database manager and picks the storage engine behind it. BaseDbManager
 * calls createDbStore to get the store, and this class chooses WCDB, SQLCipher or the platform
 * SQLite store from DbTypeChecker's flags.
 */
package com.vivo.vcodeimpl.db.trace;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.interf.BaseDbManager;
import com.vivo.vcodeimpl.db.interf.DbStore;
import com.vivo.vcodeimpl.db.interf.DbTypeChecker;

import tracecipher.SqlCipherStore;
import tracesqlite.SqliteStore;
import tracewcdb.WcdbStore;

public class TraceManager extends BaseDbManager<TraceEntity> {

    private static final String TAG = RuleUtil.genTag(TraceManager.class);

    /**
     * The nested holder class is loaded only on the first getInstance call, so the single instance
     * is built lazily, and class initialization makes that build happen once.
     */
    private static class Holder {
        private static final TraceManager INSTANCE = new TraceManager();
    }

    private TraceManager() {
        super();
    }

    public static TraceManager getInstance() {
        return TraceManager.Holder.INSTANCE;
    }

    /**
     * 初始化 trace DBStore
     */
    @Override
    protected DbStore<TraceEntity> createDbStore() {
        // The checks are ordered: WCDB wins whenever it is enabled, even if SQLCipher is also
        // enabled, and plain SQLite is used only when neither flag is set.
        DbStore<TraceEntity> dbStore;
        LogUtil.d(TAG, "start init trace db");
        if (DbTypeChecker.isWcdbEnabled()) {
            LogUtil.d(TAG, "start init trace wcdb db!");
            //wcdb
            dbStore = WcdbStore.getInstance();
        } else if (DbTypeChecker.isSqlCipherEnabled()) {
            LogUtil.d(TAG, "start init trace sqlcipher db!");
            //sqlcipher
            dbStore = SqlCipherStore.getInstance();
        } else {
            LogUtil.d(TAG, "start init trace sqlite db!");
            //系统
            dbStore = SqliteStore.getInstance();
        }
        return dbStore;
    }

}
