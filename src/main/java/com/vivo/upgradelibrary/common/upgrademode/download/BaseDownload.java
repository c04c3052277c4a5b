/*
 * Downloads an update file on a background thread and turns the outcome into a numeric
 * DownloadState. run() checks canStart(), reports the start, and removes stale temp files. It then
 * builds the request URL and hands off to innerDownload(). innerDownload() opens the connection,
 * resumes from an existing temp file and follows redirects by hand. It passes a 200 or 206
 * response to transferData(), which streams into tempFile, posts progress to the main thread,
 * copies the result to targetFile, checks its size and optionally truncates padding and applies a
 * patch. The fields cancelled, tempFile, totalSize, url and redirectCount are shared across these
 * steps, and the code casts this to DownloadTask, so only DownloadTask subclasses can run it.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.bean.ConfigBean;
import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.AppPackageHolder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.PackageVersionHelper;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.modulebridge.PathManagerHolder;
import com.vivo.upgradelibrary.common.modulebridge.DownloadStateHolder;
import com.vivo.upgradelibrary.common.modulebridge.bridge.NetworkInfoProvider;
import com.vivo.upgradelibrary.common.network.BaseNetworkClient;
import com.vivo.upgradelibrary.common.network.HttpConnector;
import com.vivo.upgradelibrary.common.network.RedirectConnector;
import com.vivo.upgradelibrary.common.patch.PatchEngineHolder;
import com.vivo.upgradelibrary.common.upgrademode.install.InstallTask;
import com.vivo.upgradelibrary.common.utils.CommonUtils;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;
import com.vivo.upgradelibrary.normal.NormalUpdateProvider;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 下载任务的父类
 */
public abstract class BaseDownload extends BaseNetworkClient implements Runnable {
    protected static final String TAG = "BaseDownload";
    /**
     * innerDownload() loops while redirectCount is below this limit. After the fourth redirect the
     * loop ends and reports code 1 "too many redirects".
     */
    protected static final int CONNECTION_MAX_REDIRECTIONS = 4;
    /**
     * Handled in the same switch branch as 301, 302 and 303, so a 307 response is followed like
     * the other redirects.
     */
    protected static final int REDIRECTED = 307;
    /**
     * Bound to the main looper, so every ProgressUpdateTask and DownloadFailedTask posted here
     * runs on the main thread, not the download thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean hasResumed;
    public DownloadListener downloadListener;
    public ProgressListener callback;
    public NetworkChangeMonitor networkMonitor;
    public String manualFlag;
    public File tempFile;
    public File targetFile;
    public long totalSize;
    public String packageName;
    public AppUpdateInfo updateInfo;
    public URL url;
    /**
     * Volatile because cancelDownload() may set it from another thread while the transfer loop
     * reads it before each read() call.
     */
    public volatile boolean cancelled;
    public boolean isRangeSupported;
    /**
     * Set only for socket errors and for IO errors whose message lacks ENOSPC, which are the cases
     * reported with code 2.
     */
    public IOException lastIoException;
    public InstallTask installer;
    /**
     * Reset to 0 by run() before each innerDownload(). A value of 0 marks the first request, which
     * is a POST unless the download is direct.
     */
    public int redirectCount;
    public String originalUrl;
    /**
     * Form body built by run() from the original URL's query parameters and the base update
     * parameters, sent only on the first POST request.
     */
    public String postParams;

    public static String stripQuery(String url) {
        try {
            int queryPosition = url.indexOf("?", url.indexOf(":"));
            if (queryPosition > 0) {
                return url.substring(0, queryPosition);
            }
            return url;
        } catch (Exception e) {
            UpgradeLog.logErrorWithThrowable(TAG,"get no params url parse error",e);
        }
        return "";
    }

    /**
     * When this returns false, run() skips the whole download but still releases the wake lock and
     * notifies the installer.
     */
    public abstract boolean canStart();

    public static HashMap parseQueryParams(String url) {
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        try {
            Uri uri = Uri.parse(url);
            Set<String> paramNames = uri.getQueryParameterNames();
            for (String name : paramNames) {
                if (!TextUtils.isEmpty(name)) {
                    params.put(name, uri.getQueryParameter(name));
                }
            }
        } catch (Exception e) {
            UpgradeLog.logErrorWithThrowable(TAG, "uri parse error", e);
        }
        return params;
    }

    /**
     * Rebuilds a full APK from the downloaded patch and the installed APK. The source is the host
     * app's cached sourceDir when packageName matches it; otherwise it is looked up by package
     * name. The result stays -1 if anything throws before the engine returns. 0 means success, and
     * a successful output that fails the hash check is deleted and turned into -2. The patch file
     * is deleted on every path.
     */
    public final int patchWithChannel(String patchFilePath, AppUpdateInfo updateInfo) {
        UpgradeLog.logDebug(TAG, "start patchWithChannel ");
        int result = -1;
        try {
            String source = "";
            if (AppPackageHolder.appPackageInfo.getPackageName().equals(packageName)) {
                PackageInfo packageInfo = AppPackageHolder.appPackageInfo.packageInfo;
                if (packageInfo != null) {
                    source = packageInfo.applicationInfo.sourceDir;
                }
            } else {
                PackageVersionHelper pkgHelper = new PackageVersionHelper(packageName);
                if (pkgHelper.packageInfo != null) {
                    source = pkgHelper.packageInfo.applicationInfo.sourceDir;
                }
            }

            // The patched APK is written to the package's APK path, which is also the file that
            // the hash check verifies afterwards.
            PathManager pathManager = PathManagerHolder.pathManager;
            String path = pathManager.getApkPath(packageName);

            // The engine receives the installed APK path in key, the output path in tag and the
            // patch file in value.
            ConfigBean configBean = new ConfigBean();
            configBean.key = source;
            configBean.tag = path;
            configBean.value = patchFilePath;
            // The engine is picked by the update's patch version, the same value run() reports as
            // patch_type.
            result = PatchEngineHolder.instance.getPatchEngine(updateInfo.getPatchVersion()).patch(configBean);
            UpgradeLog.logDebug(TAG, "patchWithChannel result：" + result);
            if (result == 0) {
                UpgradeLog.logDebug(TAG, "patchWithChannel error");
                // An empty verified path means the output did not match the hash in updateInfo, so
                // the partial APK must not stay on disk.
                String verifiedPath = PathManager.verifyFileHash(path, updateInfo);
                if (TextUtils.isEmpty(verifiedPath)) {
                    pathManager.deleteFile(path);
                    result = -2;
                }
            }
        } catch (Exception e) {
            UpgradeLog.logErrorWithThrowable(TAG, "patchWithChannel error", e);
        }
        UpgradeLog.logDebug(TAG, "patchWithChannel : resultcode " + result);
        //删除前一个差分包目录的内容
        PathManagerHolder.pathManager.deleteFile(patchFilePath);
        return result;
    }

    /**
     * Rewrites the failure code before it reaches the listener. A code of 21 (patch failed) or 26
     * (padding truncation failed) becomes 22 when the update level is 8, 7 or 2 and Wi-Fi is
     * connected. updateInfo is read only for those two codes. The final state, which may be null,
     * is delivered on the main thread.
     */
    public final void dispatchResult(DownloadState result) {
        if (result != null && (result.code == 21 ||
                result.code == 26)) {
            if (updateInfo.level == 8 || updateInfo.level == 7 || updateInfo.level == 2) {
                if (NetworkUtils2.isWifiConnected(ModuleBridgeHolder.manager.getContext())) {
                    result.code = 22;
                }
            }
        }
        mainHandler.post(new DownloadFailedTask(this, result));
    }

    /**
     * Streams the response body into tempFile. It appends after the existing bytes when append is
     * true (206 response) and starts over when it is false (200 response). It then validates and
     * post-processes the file and reports exactly one result through handleResult(), except when
     * cancelled, where it returns silently. The streams are always closed in the finally block.
     */
    public final void transferData(HttpURLConnection connection, boolean append) throws IOException {
        UpgradeLog.logDebug(TAG, "start transferData " + append);
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = connection.getInputStream();
            // The stream is opened before the length is read, so in non-append mode the file is
            // already truncated and progress starts from 0.
            out = new FileOutputStream(tempFile, append);
            long currentSize = tempFile.length();
            float percent = (float) currentSize / totalSize;
            ProgressUpdateTask progressUpdater = new ProgressUpdateTask((DownloadTask) this, percent);
            mainHandler.post(progressUpdater);

            byte[] buffer = new byte[8192];
            int progress = 0;
            int bytesRead;
            // Progress step is about 1/800 of the file with a floor of 2048 bytes. For 104,857,600
            // bytes it gives 131,072 (about 800 updates); for 1,048,576 bytes, 1310 is raised to
            // 2048.
            int inc = (int) (totalSize / 800);
            if (inc < 2048) {
                inc = 2048;
            }
            UpgradeLog.logDebug(TAG, "pid: " + Process.myTid() + " writefile start");
            while (true) {
                // Checked before every read, so cancelDownload() stops the transfer within one
                // buffer. No result is posted on this path.
                if (cancelled) {
                    UpgradeLog.logDebug(TAG, "pid: " + Process.myTid() + " download cancel");
                    return;
                }
                bytesRead = in.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                out.write(buffer, 0, bytesRead);
                currentSize += bytesRead;
                progress += bytesRead;
                // An update is also forced once the whole size is reached, so the final 100% is
                // posted even when the last chunk is smaller than inc.
                if ((progress >= inc || currentSize >= totalSize) && !cancelled) {
                    // With an unknown total size no progress is posted, and progress is not reset,
                    // so this check fires again on every following chunk.
                    if (totalSize != 0) {
                        float currentPercent = (float) currentSize / totalSize;
                        progressUpdater = new ProgressUpdateTask((DownloadTask) this, currentPercent);
                        mainHandler.post(progressUpdater);
                    } else {
                        continue;
                    }
                    progress = 0;
                }
            }
            UpgradeLog.logDebug(TAG, "pid: " + Process.myTid() + " writefile end");
            // The temp file is deleted after the copy, so a failed size check leaves nothing to
            // resume and the next attempt downloads from byte 0.
            PathManager.copyFile(tempFile, targetFile);
            tempFile.delete();
            DownloadState result;
            // Result codes here: 4 if the copy left no target file, 23 if its length differs from
            // totalSize, otherwise 0 with message "1" unless padding or patch handling below
            // decides otherwise.
            if (!targetFile.exists()) {
                result = new DownloadState(4, "target file not exist");
            } else if (targetFile.length() != totalSize) {
                result = new DownloadState(23, "file size is error");
            } else {
                if (updateInfo != null && !TextUtils.isEmpty(updateInfo.padding)) {//先执行padding再patch
                    UpgradeLog.logDebug(TAG, "patch padding mode");
                    //执行截取任务
                    try {
                        long startTime = SystemClock.elapsedRealtime();
                        // 截取失败时返回错误信息
                        String truncateError = CommonUtils.truncatePadding(targetFile);
                        // A non-empty string is the truncation error text, reported as code 26 and
                        // ending the method before any patching.
                        if (!TextUtils.isEmpty(truncateError)) {
                            result = new DownloadState(26, truncateError);
                            ((DownloadTask) this).handleResult(result);
                            return;
                        }
                        long truncateTime = SystemClock.elapsedRealtime() - startTime;
                        // The time spent truncating is stored on updateInfo for later reporting.
                        updateInfo.truncateTime = truncateTime;
                    } catch (Exception e) {
                        UpgradeLog.logError(TAG, e.getMessage());
                        //padding failed
                        result = new DownloadState(26,
                                "padding file truncate error");
                        ((DownloadTask) this).handleResult(result);
                        return;
                    }
                }
                // In patch mode the downloaded file is a patch, not an APK. patchWithChannel()
                // turns it into the APK and deletes the patch, and its result code decides
                // success.
                if (updateInfo != null && !TextUtils.isEmpty(updateInfo.patch)) {
                    UpgradeLog.logDebug(TAG, "patch mode");
                    long patchTimeBegin = SystemClock.elapsedRealtime();
                    int patchResult = patchWithChannel(targetFile.getAbsolutePath(), updateInfo);
                    long patchTime = SystemClock.elapsedRealtime() - patchTimeBegin;
                    if (patchResult == 0) {
                        result = new DownloadState(0, "1");
                    } else {
                        // The patch result is appended to the message, so a hash mismatch reads
                        // "patch error-2".
                        result = new DownloadState(21, "patch error" + patchResult);
                    }
                    ((DownloadTask) this).handleResult(result);
                    // The patch result and duration are reported after handleResult(), on success
                    // and failure alike.
                    ModuleBridgeHolder.manager.getReporter().reportPatchResult(packageName, updateInfo, String.valueOf(patchResult), patchTime);
                    return;
                }
                UpgradeLog.logDebug(TAG, "apk mode");
                result = new DownloadState(0, "1");
            }

            ((DownloadTask) this).handleResult(result);
        } finally {
            CommonUtils.closeQuietly(in);
            CommonUtils.closeQuietly(out);
        }
    }

    /**
     * Stops an active transfer by setting the flag that the read loop checks. It removes this
     * package's entry from the shared task map while holding the manager's lock. Only when
     * notifyError is true does it report code 5 through handleResult().
     */
    public final void cancelDownload(boolean notifyError) {
        UpgradeLog.logInfo(TAG, "cancel download");
        cancelled = true;
        DownloadManager downloadManager = DownloadManagerHolder.instance;
        synchronized (downloadManager) {
            Map taskMap = downloadManager.tasks;
            if (taskMap != null && taskMap.size() > 0) {
                downloadManager.tasks.remove(packageName);
            }
        }
        if (updateInfo != null) {
            ModuleBridgeHolder.manager.getReporter();
            CommonUtils.getUpdateType(updateInfo);
        }
        if (notifyError) {
            DownloadState result = new DownloadState(5, "cancel download");
            ((DownloadTask) this).handleResult(result);
        }
    }

    /**
     * Extends the base update parameters with origin "2", the default locale's language and
     * country, elapsed time since boot and the network type. The patch and padding entries come
     * from this task's own updateInfo field, not from the argument.
     */
    @Override
    public final Map getBaseAppUpdateParams(AppUpdateInfo updateInfo) {
        HashMap params = (HashMap) super.getBaseAppUpdateParams(updateInfo);
        String origin = Integer.toString(2);
        params.put("origin", origin);
        params.put("locale", Locale.getDefault().getLanguage());
        params.put("country", Locale.getDefault().getCountry());
        params.put("elapsedtime", Long.toString(SystemClock.elapsedRealtime()));
        params.put("nt", NetworkUtils2.getNetworkType(ModuleBridgeHolder.manager.getContext()));
        if (this.updateInfo != null && !TextUtils.isEmpty(this.updateInfo.patch)) {
            params.put("patchFullInfo", this.updateInfo.patch);
        }
        if (this.updateInfo != null && !TextUtils.isEmpty(this.updateInfo.padding)) {
            params.put("paddingFullInfo", this.updateInfo.padding);
        }
        return params;
    }

    /**
     * Runs the download on the worker thread. Every failure inside is reported through
     * handleResult() rather than thrown. The wake lock release and installer notification at the
     * end run whether or not canStart() allowed the download.
     */
    @Override
    public final void run() {
        if (canStart()) {
            DownloadTask task = (DownloadTask) this;
            // Marks the task as running before any result can be produced, including the
            // null-updateInfo failure just below.
            task.isRunning.set(true);
            if (updateInfo == null) {
                DownloadState result = new DownloadState(4,
                        "mAppUpdateInfo is null");
                task.handleResult(result);
            } else {
                HashMap reportParams = new HashMap<>();
                reportParams.put("patch_type", updateInfo.getPatchVersion());
                AppUpdateInfo info = updateInfo;
                ModuleBridgeManager bridgeManager = ModuleBridgeHolder.manager;
                if (bridgeManager.getReporter() != null && info != null) {
                    bridgeManager.getReporter().reportPriorityEvent(info.getPkgName(), "00011|165", String.valueOf(info.vercode),
                            String.valueOf(info.level), CommonUtils.getUpdateType(info),
                            String.valueOf(info.originalLevel), reportParams);
                }
                // 增加清除临时文件
                PathManager pathManager = PathManagerHolder.pathManager;
                // Files in filesDir/downloadopt whose names start with "uppre-" are deleted,
                // except the one with this task's temp file name, so an in-progress resume file
                // survives.
                File currentTempFile = tempFile;
                if (pathManager.context != null && currentTempFile != null) {
                    File dir = new File(pathManager.context.getFilesDir(), "downloadopt");
                    if (dir.exists() && dir.isDirectory() && dir.listFiles() != null) {
                        for (File file : dir.listFiles()) {
                            if (file != null) {
                                String name = file.getName();
                                if (name.startsWith("uppre-") && !name.equals(currentTempFile.getName())) {
                                    file.delete();
                                    UpgradeLog.logDebug("PathManager", "cleanPurgeableFiles ".concat(name));
                                }
                            }
                        }
                    }
                }
                DownloadStateHolder.downloadState.setProgress(50, packageName);

                boolean onlyDownload = false;
                try {
                    // A direct download fetches originalUrl unchanged with GET. Otherwise its
                    // query parameters, plus the manual flag when set, move into the POST body and
                    // the URL is stripped of its query.
                    if (updateInfo.directDownload == 1) {
                        onlyDownload = true;
                        url = new URL(originalUrl);
                    } else {
                        HashMap<String, String> params = parseQueryParams(originalUrl);
                        if (!TextUtils.isEmpty(manualFlag)) {
                            params.put("manual", manualFlag);
                        }
                        this.postParams = combinePostParams(updateInfo, params);
                        url = new URL(stripQuery(originalUrl));
                    }
                    redirectCount = 0;
                    innerDownload(onlyDownload);
                } catch (MalformedURLException e) {
                    UpgradeLog.logError(TAG, "Exception:" + e);
                    // A URL that cannot be parsed is reported as code 4 without any network
                    // request.
                    DownloadState result = new DownloadState(4, "Exception:" + e);
                    task.handleResult(result);
                }
            }
        }
        DownloadTask downloadTask = (DownloadTask) this;
        PowerManager.WakeLock wakeLock = downloadTask.wakeLock;
        // Released only if still held, since release() on an unheld lock would throw.
        if (wakeLock != null && wakeLock.isHeld()) {
            downloadTask.wakeLock.release();
        }
        InstallTask installTask = downloadTask.installer;
        if (installTask != null) {
            installTask.onDownloadFinished();
        }
    }

    /**
     * Performs the HTTP exchange for run(). It resumes from an existing temp file, follows
     * redirects by hand up to CONNECTION_MAX_REDIRECTIONS, and hands 200 or 206 bodies to
     * transferData(). It maps every other outcome and exception to a DownloadState: 3 for missing
     * file or ENOSPC, 2 for other socket and IO errors, 4 for anything else, and 1 for HTTP-level
     * failures.
     */
    public final void innerDownload(boolean onlyDownload) {
        HttpURLConnection connection = null;
        try {
            UpgradeLog.logDebug(TAG, "innerDownload durl : " + url);
            long currentLength = 0;
            // A directory at the temp path would block both the length check and file creation, so
            // it is removed first.
            if (tempFile.isDirectory()) {
                PathManagerHolder.pathManager.deleteDirectory(tempFile.getAbsolutePath());
            }

            // The existing temp file length becomes the resume offset. For example, 1,048,576
            // bytes later produces the header "Range: bytes=1048576-".
            if (tempFile.exists()) {
                currentLength = tempFile.length();
            } else {
                if (tempFile != null && !tempFile.exists()) {
                    if (tempFile.getParentFile() != null) {
                        tempFile.getParentFile().mkdirs();
                    }
                    tempFile.createNewFile();
                }
            }

            float percent = (float) currentLength / totalSize;
            ProgressUpdateTask progressUpdater = new ProgressUpdateTask((DownloadTask) this, percent);
            mainHandler.post(progressUpdater);
            while (redirectCount < CONNECTION_MAX_REDIRECTIONS) {
                long requestStart = SystemClock.elapsedRealtime();
                // Only the first request of a non-direct download is a POST with the form body.
                // Every redirect target is fetched with GET, which is where a resume Range header
                // can be added.
                if (!onlyDownload && redirectCount == 0) {
                    try {
                        connection = HttpConnector.post(url, postParams, 45000, 45000, null,
                                "application/x-www-form-urlencoded");
                    } catch (UnknownHostException e) {
                        // 域名无法解析时改用备用地址列表重新连接
                        NetworkInfoProvider provider = ModuleBridgeHolder.manager.networkInfoProvider;
                        if (provider == null) {
                            throw e;
                        }
                        ArrayList addressList = ((NormalUpdateProvider) provider).getAddressList();
                        if (addressList == null || addressList.isEmpty()) {
                            throw e;
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                        connection = RedirectConnector.connect(addressList, stripQuery(originalUrl), this.postParams);
                        if (connection == null) {
                            throw e;
                        }
                    }
                } else {
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(45000);
                    connection.setReadTimeout(45000);
                    if (currentLength > 0) {
                        connection.addRequestProperty("Range", "bytes=" + currentLength + "-");
                        UpgradeLog.logDebug(TAG, "continue download " + tempFile
                                + " current bytes is " + currentLength);
                    }
                }
                // Automatic redirects are turned off so each hop is counted against the limit and
                // its Location can be recorded.
                connection.setInstanceFollowRedirects(false);

                int responseCode = connection.getResponseCode();
                UpgradeLog.logDebug(TAG, "get ResponseCode " + responseCode + " content Length" +
                        connection.getContentLength() + " mRedirectionCount " + redirectCount);
                if (updateInfo != null) {
                    long totalspent = SystemClock.elapsedRealtime() - requestStart;
                    if (redirectCount == 0) {
                        // On the first response the Location header, possibly null, is saved on
                        // updateInfo as the redirect URL.
                        String location = connection.getHeaderField("Location");
                        updateInfo.redirectUrl = location;
                        HashMap<String, String> params = new HashMap<>();
                        params.put("httpErrorCode", String.valueOf(responseCode));
                        params.put("download_url", updateInfo.durl);
                        params.put("redirectUrl", location);
                        params.put("requestTime", String.valueOf(totalspent));
                        params.put("downloadFileSize", String.valueOf(updateInfo.size));
                        ModuleBridgeHolder.manager.getReporter();
                        CommonUtils.getUpdateType(updateInfo);
                    } else {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("httpErrorCode", String.valueOf(responseCode));
                        params.put("download_url", updateInfo.durl);
                        params.put("redirectUrl", url.toString());
                        params.put("requestTime", String.valueOf(totalspent));
                        params.put("downloadFileSize", String.valueOf(updateInfo.size));
                        ModuleBridgeHolder.manager.getReporter();
                        CommonUtils.getUpdateType(updateInfo);
                    }
                }
                DownloadState result;
                switch (responseCode) {
                    case HttpURLConnection.HTTP_OK:
                        transferData(connection, false);
                        return;
                    case HttpURLConnection.HTTP_PARTIAL:
                        transferData(connection, true);
                        return;
                    case HttpURLConnection.HTTP_SEE_OTHER:
                    case HttpURLConnection.HTTP_MOVED_TEMP:
                    case HttpURLConnection.HTTP_MOVED_PERM:
                    case REDIRECTED:
                        String location = connection.getHeaderField("Location");
                        // Location is resolved against the current URL, so a relative value such
                        // as "/f.apk" keeps the current scheme and host.
                        url = new URL(this.url, location);
                        redirectCount++;
                        connection.disconnect();
                        break;
                    // The server rejected the resume range, so the temp file is deleted and the
                    // next attempt starts from byte 0.
                    case 416:
                        UpgradeLog.logDebug(TAG, connection.getResponseMessage() + ", delete temp file.");
                        tempFile.delete();
                        result = new DownloadState(1, "http range error");
                        ((DownloadTask) this).handleResult(result);
                        return;
                    default:
                        result = new DownloadState(1, "default http response code " + responseCode);
                        ((DownloadTask) this).handleResult(result);
                        return;
                }
            }
            DownloadState result = new DownloadState(1, "too many redirects");
            ((DownloadTask) this).handleResult(result);
        } catch (FileNotFoundException e) {
            UpgradeLog.logError(TAG, "Exception:" + e);
            DownloadState result = new DownloadState(3, "Exception:" + e);
            ((DownloadTask) this).handleResult(result);
        } catch (SocketException e) {
            UpgradeLog.logError(TAG, "Exception:" + e);
            lastIoException = e;
            DownloadState result = new DownloadState(2, "Exception:" + e);
            ((DownloadTask) this).handleResult(result);
        } catch (IOException e) {
            UpgradeLog.logError(TAG, "Exception:" + e);
            DownloadState result;
            // An IO error whose message contains ENOSPC (no space left on device) is classed as
            // code 3, like a missing file, and is not kept in lastIoException.
            if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("ENOSPC")) {
                result = new DownloadState(3, "Exception:" + e);
            } else {
                lastIoException = e;
                result = new DownloadState(2, "Exception:" + e);
            }
            ((DownloadTask) this).handleResult(result);
        } catch (Exception e) {
            UpgradeLog.logError(TAG, "Exception:" + e);
            DownloadState result = new DownloadState(4, "Exception:" + e);
            ((DownloadTask) this).handleResult(result);
        } finally {
            // Disconnecting here covers every return and exception path, including the early
            // returns after transferData().
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
