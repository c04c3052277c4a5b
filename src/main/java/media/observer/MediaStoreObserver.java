/*
 * Watches the external MediaStore tables and turns each change into a delayed, debounced message
 * on the handler it was given. register subscribes to the files, audio, image and video URIs
 * including descendants, and marks the observer active by recording a start time; clearStartTime
 * makes it inactive without unregistering. onChange maps the changed URI to a file type and that
 * type's lock object from RecentFilesRouter. It then removes any pending message for that lock and
 * posts a new one 5 seconds later, so a burst of changes to one type yields a single message.
 */
package media.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import app.util.LogUtils;
import app.webshare.ShareApi;
import recent.files.RecentFilesRouter;

public class MediaStoreObserver extends ContentObserver {

    public Handler handler = null;
    /**
     * Static, so shared by all instances; -1 means inactive, and onChange drops every change while
     * it holds that value.
     */
    private static long lastScanTime = -1;


    public MediaStoreObserver(Handler handler) {
        super(handler);
        this.handler = handler;
    }

    private void sendDelayedMessage(int fileType, Object lock) {
        if (handler == null) {
            return;
        }
        // The message carries the type in arg1, a flag in arg2 and the lock in obj; obj is what
        // cancelMessage matches on.
        Message msg = handler.obtainMessage(1150976);
        msg.arg1 = fileType;
        msg.arg2 = RecentFilesRouter.FLAG_OFF;
        msg.obj = lock;
        handler.sendMessageDelayed(msg, 5000L);

    }

    private void cancelMessage(Object lock) {
        if (handler == null) {
            return;
        }
        // Removes only messages with this code whose obj is this same lock, so pending messages
        // for other types stay queued.
        handler.removeMessages(1150976, lock);
    }

    public void register() {
        Context context = ShareApi.getAppContext().getApplicationContext();

        context.getContentResolver().registerContentObserver(MediaStore.Files.getContentUri("external"),
                true, this);
//        audio db
        context.getContentResolver().registerContentObserver(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, this);

//        image db
        context.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this);

//        video db
        context.getContentResolver().registerContentObserver(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, this);
        recordStartTime();

    }


    public void recordStartTime() {
        lastScanTime = System.currentTimeMillis();
    }

    public void clearStartTime() {
        lastScanTime = -1;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        int fileType;
        Object lock;
        if (uri == null) {
            return;
        }

//        外部存储盘
        if (uri.toString().startsWith(MediaStore.Audio.Media.getContentUri("external").toString())) {
            fileType = RecentFilesRouter.TYPE_AUDIO;
            lock = RecentFilesRouter.locks[fileType];
        } else if (uri.toString().startsWith(
                MediaStore.Video.Media.getContentUri("external").toString())) {
            fileType = RecentFilesRouter.TYPE_VIDEO;
            lock = RecentFilesRouter.locks[fileType];
        } else if (uri.toString().startsWith(
                MediaStore.Images.Media.getContentUri("external").toString())) {
            fileType = RecentFilesRouter.TYPE_IMAGE;
            lock = RecentFilesRouter.locks[fileType];
        } else {
            fileType = RecentFilesRouter.TYPE_DEFAULT;
            lock = RecentFilesRouter.locks[fileType];
        }
        // Changes that arrive before register or after clearStartTime are ignored here, after the
        // type has been worked out.
        if (lastScanTime == -1) {
            return;
        }
        LogUtils.logInfoWithTag("FileContentObserver", "media data change :"
                + uri + ",queryWhichDb = " + fileType);
        cancelMessage(lock);
        sendDelayedMessage(fileType, lock);
    }
}
