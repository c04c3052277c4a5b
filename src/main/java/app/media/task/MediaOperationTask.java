/*
 * Runs a named operation on a list of strings from a request body and reports a status code to a
 * callback. For unInstallApp the strings are package names, and a system uninstall prompt is
 * posted for each on the main thread. For the five delete operations they are paths. These are
 * either handed to the recycle client as a flat list of writable files, or deleted outright and
 * then removed from the media store. doInBackground produces the code, and onPostExecute turns it
 * into onSuccess for 200 or onError otherwise.
 */
package app.media.task;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.util.FileUtils;
import app.util.LogUtils;
import app.model.OperationBody;
import app.recycle.Listener;
import app.recycle.RecycleClient;
import app.transfer3.MediaScanUtil;
import app.webshare.ShareApi;

import analytics2.AnalysisUtils;

import app.task.BaseTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class MediaOperationTask extends BaseTask<Integer> {

    private MediaOperationCallback callback;
    private String operation;
    private OperationBody body;

    public MediaOperationTask(String operation, OperationBody body, MediaOperationCallback callback) {
        this.operation = operation;
        this.body = body;
        this.callback = callback;
    }

    /**
     * Walks a path depth first, appending the absolute path of every writable regular file beneath
     * it. A path that is itself a file is added without the write check, and a missing path adds
     * nothing.
     */
    public void collectWritableFiles(File file, ArrayList<String> allFilesList) {
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                Arrays.stream(files).forEach(it -> {
                    if (it.isDirectory()) {
                        collectWritableFiles(it, allFilesList);
                    } else {
                        if (it.isFile() && it.canWrite()) {
                            allFilesList.add(it.getAbsolutePath());
                        }
                    }
                });
            }
        } else if (file.exists() && file.isFile()) {
            // root path is file
            allFilesList.add(file.getAbsolutePath());
        }
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        // Starts as 401 so every validation failure below falls through with that code, and its
        // message is logged at the end.
        int ret = 401;
        String errorMsg = "";
        if (TextUtils.isEmpty(this.operation)) {
            errorMsg = "operation type is null";
        } else if (this.body == null || this.body.getData() == null || this.body.getData().isEmpty()) {
            errorMsg = "operation body is null";
        } else {
            final List<String> data = this.body.getData();
            if (this.operation.equals("unInstallApp")) {
                // Starting the activities is posted to the main looper, and 200 is returned at
                // once without waiting for the user to confirm any uninstall.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Iterator<String> iterator = data.iterator();

                        while (iterator.hasNext()) {
                            String pkgName = iterator.next();
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.DELETE");
                            intent.setData(Uri.parse("package:" + pkgName));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ShareApi.getAppContext().startActivity(intent);
                        }

                    }
                });
                AnalysisUtils.reportDeleteOperation(this.operation, true, data != null ? String.valueOf(data.size()) : "0");
                ret = 200;
            } else if (!this.operation.equals("deleteDoc") && !this.operation.equals("deleteMusic") && !this.operation.equals("deleteVideo") && !this.operation.equals("deleteImage") && !this.operation.equals("deleteFile")) {
                errorMsg = "wrong mOperation type:" + this.operation;
            } else {
                List<String> successFileList = new ArrayList();
                // Whether the recycle client is enabled picks the path: move to recycle, or delete
                // permanently.
                boolean ableRecycle = RecycleClient.getInstance().isRecycleEnable();
                LogUtils.logInfoWithTag("MediaOperation", "==========ableRecycle:" + ableRecycle);
                AnalysisUtils.reportDeleteOperation(this.operation, ableRecycle, data != null ? String.valueOf(data.size()) : "0");
                if (ableRecycle) {
                    ArrayList<String> allFilesList = new ArrayList();
                    Iterator<String> iterator = data.iterator();

                    while (iterator.hasNext()) {
                        String filePath = iterator.next();
                        if (!TextUtils.isEmpty(filePath)) {
                            this.collectWritableFiles(new File(filePath), allFilesList);
                        }
                    }

                    final CountDownLatch latch = new CountDownLatch(1);
                    // Stays 400 unless the listener fires, so a recycle call that does not answer
                    // within the wait yields an error code.
                    final AtomicInteger deleteFileResultCode = new AtomicInteger(400);
                    RecycleClient.getInstance().deleteFilesToRecycle(allFilesList, new Listener() {
                        @Override
                        public void onResult(int resultCode) {
                            LogUtils.logInfoWithTag("MediaOperation", "onDeleteDone code:" + resultCode);
                            // Every result code except 4 counts as success.
                            if (resultCode != 4) {
                                deleteFileResultCode.set(200);
                            } else {
                                deleteFileResultCode.set(400);
                            }

                            latch.countDown();
                        }
                    });

                    try {
                        // Waits at most three seconds. An interrupt ends the wait early and is
                        // ignored, leaving whatever code the listener had set by then.
                        latch.await(3L, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                    }

                    ret = deleteFileResultCode.get();
                } else {
                    for (String path : data) {
                        if (!TextUtils.isEmpty(path)) {
                            // A path counts as deleted when deleteFiles returns a positive number;
                            // only such paths are removed from the media store.
                            int delete = FileUtils.deleteFiles(new File(path), 0, false);
                            if (delete > 0) {
                                successFileList.add(path);
                            }
                        }
                    }
                    MediaScanUtil.deleteFromMediaStore(MediaStore.Files.getContentUri("external"), successFileList);
                    // This branch reports 200 even when no path was deleted.
                    ret = 200;
                }
            }
        }
        // Only the 401 validation failures carry a message; a 400 from the recycle path logs
        // nothing here.
        if (ret != 200 && !TextUtils.isEmpty(errorMsg)) {
            LogUtils.logInfoWithTag("MediaOperation", errorMsg);
        }
        return ret;
    }

    @Override
    protected void onPostExecute(Integer ret) {
        // Exactly 200 maps to onSuccess; 400 or 401 goes to onError with that code.
        if (ret == 200) {
            callback.onSuccess();
        } else {
            callback.onError(ret);
        }
    }
}
