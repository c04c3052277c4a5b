/*
 * Moves the app's user-authorization flag through a backup/restore framework as a small JSON
 * payload. onInit picks the mode. In mode 4 it builds the outgoing JSON once and resets a read
 * cursor, and onRead then drains that cursor chunk by chunk. In mode 5 it opens an in-memory
 * buffer; onWrite fills the buffer and onWriteFinish parses it to restore the flag. onBackup and
 * onRestore only report start and finish, and onClose closes the buffer if one was opened.
 */
package com.vivo.share.exchange;

import android.content.Context;

import androidx.annotation.WorkerThread;

import com.vivo.easytransfer.chunk.DataBackupRestore;
import com.vivo.easytransfer.chunk.ProgressCallBack;
import com.vivo.share.App;
import com.vivo.share.utils.SharedPrefUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.log.AppLog;

import org.json.JSONObject;

public class VivoShareBackupRestore extends DataBackupRestore {

    private static final String TAG = "VivoShareBackupRestore";
    private int mode;
    private OutputStream outputStream;

    private byte[] data;
    private int position;

    /**
     * Written into the exported JSON as it is; nothing in this class changes it from -1, and
     * restore ignores it.
     */
    private int vivoshareState = -1;


    @Override
    public boolean onBackup(ProgressCallBack callBack) {
        AppLog.debug(TAG, "onBackup() called. ");
        callBack.onStart(0);
        callBack.onFinish(0);
        return true;
    }

    /**
     * A failing put is logged and the object built so far is still returned, so the reader still
     * receives JSON bytes.
     */
    private byte[] getOldPhoneVivoShareData() {
        JSONObject object = new JSONObject();
        try {
            object.put("userAuthorize", SharedPrefUtils.isAuthorized(App.getInstance()));
            object.put("vivoshareState", vivoshareState);
        } catch (Exception e) {
            AppLog.error(TAG, "getOldPhoneVivoShareData error", e);
        }
        AppLog.info(TAG, "oldPhoneVivoShareData = " + object.toString());
        return object.toString().getBytes();
    }

    @Override
    public void onClose() {
        AppLog.debug(TAG, "onClose() called. ");
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                AppLog.error(TAG, "outputStream.close() error: ", e);
            }
        }
    }

    @Override
    public boolean onInit(Context context, int mode) {
        AppLog.info(TAG, "onInit() called with: mode = [" + mode + "]");
        this.mode = mode;
        // Modes 0 to 3 need no setup, 4 prepares the outgoing bytes, 5 opens the incoming buffer,
        // and any other mode is rejected with false.
        switch (mode) {
            case 0:
            case 1:
            case 2:
            case 3:
                return true;
            case 4:
                // 准备待读取的旧机数据
                data = getOldPhoneVivoShareData();
                position = 0;
                break;
            case 5:
                // 接收写入的数据，写完后恢复
                outputStream = new ByteArrayOutputStream();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    @WorkerThread
    public int onRead(byte[] bytes) {
        // Relies on onInit having run in mode 4 so that data is set. Each call copies at most one
        // buffer's worth. With 50 bytes and a 32-byte buffer, the first call returns 32, the
        // second 18, and the third returns -1.
        AppLog.info(TAG, "onRead position = " + position + ", data.length = " + data.length + ", bytes.length = " + bytes.length);

        if (position >= data.length){
            return -1;
        }
        int length = Math.min(bytes.length, data.length - position);
        try {
            System.arraycopy(data, position, bytes, 0, length);
            position += length;
        } catch (Exception e) {
            AppLog.error(TAG, "onRead error: ", e);
            return -1;
        }
        AppLog.debug(TAG, "onRead: length = " + length);
        return length;
    }

    @Override
    public void onReadFinish(int code) {
        AppLog.debug(TAG, "onReadFinish() called with: code = [" + code + "]");
    }

    @Override
    public boolean onRestore(ProgressCallBack callBack) {
        AppLog.debug(TAG, "onRestore() called. ");
        callBack.onStart(0);
        callBack.onFinish(0);
        return true;
    }

    @Override
    @WorkerThread
    public void onWrite(byte[] bytes, int off, int len) {
        AppLog.debug(TAG, "onWrite() called with: bytes = [" + bytes + "], off = [" + off + "], len = [" + len + "]");
        try {
            outputStream.write(bytes, off, len);
        } catch (Exception e) {
            AppLog.error(TAG, "onWrite error: ", e);
        }
    }

    @Override
    public void onWriteFinish(int code) {
        AppLog.debug(TAG, "onWriteFinish() called with: code = [" + code + "]");
        try {
            // The buffer is decoded with the platform default charset and parsed. Any exception,
            // including a buffer never opened because mode 5 was not used, is logged instead of
            // thrown.
            restoreVivoShareData(outputStream.toString());
        } catch (Exception e) {
            AppLog.error(TAG, "onWriteFinish error: ", e);
        }
    }

    /**
     * Only a true flag is applied; false leaves the current setting untouched. A missing key or
     * malformed JSON ends in the logged catch.
     */
    private void restoreVivoShareData(String json) {
        AppLog.info(TAG, "restoreVivoShareDate str = " + json);
        try {
            JSONObject vivoshareObject = new JSONObject(json);
            boolean userAuthorize = vivoshareObject.getBoolean("userAuthorize");
            if (userAuthorize) {
                SharedPrefUtils.setAuthorized(App.getInstance(), true);
            }
        } catch (Exception e) {
            AppLog.error(TAG, "restoreVivoShareDate error", e);
        }
    }
}
