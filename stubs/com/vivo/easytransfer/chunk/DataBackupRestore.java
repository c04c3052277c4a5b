/*
 * Stand-in for the phone-migration SDK's data hook (com.vivo.easytransfer.chunk): an app extends it
 * to hand its data to the migration app on the old phone (MODE_READ) and take it back on the new
 * one (MODE_WRITE). EasyTransferService drives it.
 */
package com.vivo.easytransfer.chunk;

import android.content.Context;

public abstract class DataBackupRestore {
    public static final int MODE_READ = 4;
    public static final int MODE_WRITE = 5;

    public abstract boolean onInit(Context context, int mode);

    public abstract boolean onBackup(ProgressCallBack callBack);

    public abstract boolean onRestore(ProgressCallBack callBack);

    /** Fills the buffer with the next bytes; -1 when all were read. */
    public abstract int onRead(byte[] buffer);

    public abstract void onReadFinish(int code);

    public abstract void onWrite(byte[] bytes, int off, int len);

    public abstract void onWriteFinish(int code);

    public abstract void onClose();
}
