/*
 * Unpacks a zip stream entry by entry onto storage and reports progress and the final outcome to a
 * TaskListener through a DefaultNotifyDealer created per call. Both extract methods follow the
 * same path: they reject a null stream, read each entry, skip names with a ".." segment or with no
 * destination from absPath, create missing folders, copy the bytes through a 10 KB buffer, close
 * the output, then stamp a modification time parsed from the entry. extractStreamToPath reads with
 * EntryStream and can write either to a plain file or to a content URI, while extractStream reads
 * with the lordenex ZipInputStream and writes only to files. Either way the listener hears onError
 * or onComplete, followed by onFinished.
 */
package download;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;

import com.vivo.downloader.base.AbsPath;

import app.task.TaskListener;

import lordenex.ZipEntry2;
import lordenex.ZipInputStream;

import notify.DefaultNotifyDealer;
import unzip.EntryStream;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;

import vivo.util.VLog;

public class DownloadUtils {

    private static final String TAG = "downloadutils";

    /**
     * Matches a string made only of ASCII digits, and also matches the empty string, so callers
     * check for emptiness before Long.parseLong.
     */
    private static Pattern TIMESTAMP_PATTERN = Pattern.compile("[0-9]*");

    /**
     * Context is used only in SAF_MODE, for DocumentFile and the ContentResolver. The threshold
     * picks the callbacks: 2 gives both the periodic onStart reports and the per-entry onResume
     * reports, 1024000 gives only the periodic ones, 1 gives only the per-entry ones, and any
     * other value gives neither. Once the null check passes, inputStream is closed here.
     */
    protected static void extractStreamToPath(@NonNull final Context context,
                                               final InputStream inputStream,
                                               final AbsPath absPath,
                                               TaskListener taskListener,
                                               int threshold) {
        // total counts bytes of the current entry only, sum counts all entries; both are long so
        // large files and archives do not overflow.
        long total = 0;
        long sum = 0;
        OutputStream outputStream = null;
        DefaultNotifyDealer notifyDealer = new DefaultNotifyDealer();
        // A null stream is reported at once with status 16 and onFinished(false). The return comes
        // before the try, so the finally block never runs and nothing is closed.
        if (inputStream == null) {
            notifyDealer.setStatus(16);
            if (taskListener != null) {
                taskListener.onError(notifyDealer, new Exception("downloadFilesFromStreamWithAbsPath() inputstream is null"));
                taskListener.onFinished(notifyDealer, false);
            }
            return;
        }
        // The catch block clears this so the finally block does not report a second outcome. The
        // finally block also clears it when closing a stream fails.
        boolean needCallOnComplete = true;
        String filePath;
        AbsPath.WriteMode writeMode = AbsPath.WriteMode.DIRECT_MODE;
        Uri uri = null;
        EntryStream entryStream = null;
        try {
            entryStream = new EntryStream(inputStream);
            ZipEntry ze = entryStream.getNextEntry();
            // progress is not reset per entry. It adds up bytes across entries until it reaches
            // 1024000, which triggers a periodic report.
            int progress = 0;
            filePath = null;
            File file = null;
            while (ze != null) {
                String entryName = ze.getName();
                // Any ".." path segment rejects the entry. The entry is logged and skipped, and no
                // file or URI is touched.
                if (leavesTargetFolder(entryName)) {
                    VLog.e(TAG, "downloadFilesFromStreamWithAbsPath() exception",
                            new Exception("invalid entry name: " + entryName));
                    ze = entryStream.getNextEntry();
                    total = 0;
                    continue;
                }
                // The entry name is handed to absPath, and this entry's file name, URI and write
                // mode are read back from it.
                if (absPath != null) {
                    absPath.setPath(entryName);
                    filePath = absPath.getFileName();
                    uri = absPath.getUri();
                    writeMode = absPath.getWriteMode();
                }
                // A destination is missing when DIRECT_MODE has no file path or SAF_MODE has no
                // URI. Such entries are logged and skipped rather than treated as failures, so the
                // rest of the archive still extracts.
                if (
                        ((writeMode == AbsPath.WriteMode.DIRECT_MODE && filePath == null)
                                || (writeMode == AbsPath.WriteMode.SAF_MODE && uri == null))
                ) {
                    VLog.e(TAG, "downloadFilesFromStreamWithAbsPath() exception",
                            new Exception("the filepath to save is null"));
                    ze = entryStream.getNextEntry();
                    total = 0;
                    continue;
                }

                // Read before any bytes are written. The result is -1 when the extra field is
                // absent, empty or not all digits, which sends the stamping step below to the
                // entry time instead.
                long lastModified = parseLastModified(ze);
                // Mode "wt" truncates existing content. A directory URI gets no stream.
                if (writeMode == AbsPath.WriteMode.SAF_MODE) {
                    DocumentFile documentFile = DocumentFile.fromSingleUri(context, uri);
                    if (!documentFile.isDirectory()) {
                        outputStream = new BufferedOutputStream(context.getContentResolver().openOutputStream(uri, "wt"));
                    }
                } else if (writeMode == AbsPath.WriteMode.DIRECT_MODE){
                    file = new File(filePath);
                    // A directory entry only creates the folder and opens no stream. A file entry
                    // gets its missing parent folders made first.
                    if (ze.isDirectory()) {
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                    } else {
                        if (!file.exists()) {
                            File parentFile = file.getParentFile();
                            if (!parentFile.exists()) {
                                parentFile.mkdirs();
                            }
                            file.createNewFile();
                        }
                        // FileOutputStream opens without append, so an existing file is
                        // overwritten from offset zero.
                        FileOutputStream fos = new FileOutputStream(file);
                        outputStream = new BufferedOutputStream(fos);
                    }
                }
                // This is set per entry so that every report below carries the path of the entry
                // being written.
                notifyDealer.setPath(filePath);
                if (!ze.isDirectory()) {
                    int len;
                    byte[] buffer = new byte[1024 * 10];
                    total = 0;
                    while ((len = entryStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                        sum += len;
                        progress += len;
                        total += len;

                        // Example with threshold 2 and three entries of 600000 bytes each:
                        // progress passes 1024000 partway through the second entry. One onStart
                        // report with status 18 fires there, carrying total (the second entry's
                        // bytes so far) and sum (all bytes so far). progress then restarts at 0,
                        // and the remaining bytes of the second entry plus the 600000 of the third
                        // stay below the limit.
                        if ((threshold == 2 || threshold == 1024000) && progress >= 1024000) {
                            progress = 0;
                            if (taskListener != null) {
                                notifyDealer.setStatus(18);
                                notifyDealer.setCurrentBytes(total);
                                notifyDealer.setTotalBytes(sum);
                                taskListener.onStart(notifyDealer);
                            }
                        }
                    }
                    // This is the per-entry report after a file's last byte. The current and
                    // expected bytes both equal the entry's size, and the total bytes equal the
                    // running sum.
                    if (taskListener != null && (threshold == 2 || threshold == 1)) {
                        notifyDealer.setStatus(17);
                        notifyDealer.setCurrentBytes(total);
                        notifyDealer.setExpectedBytes(total);
                        notifyDealer.setTotalBytes(sum);
                        taskListener.onResume(notifyDealer);
                    }
                } else {
                    total = 0;
                }
                // Closing flushes the buffer before the timestamp is set below, so a late write
                // cannot replace the stamped time.
                if (outputStream != null) {
                    outputStream.close();
                }
                // Times are stamped only in DIRECT_MODE. A parsed extra-field value of 0 or more
                // wins; otherwise the entry time is used when it is positive.
                if (writeMode == AbsPath.WriteMode.DIRECT_MODE && file.exists()) {
                    if (lastModified > -1) {
                        file.setLastModified(lastModified);
                    } else if (ze.getTime() > 0) {
                        file.setLastModified(ze.getTime());
                    }
                }
                total = 0;
                ze = entryStream.getNextEntry();
                // These are reset after every entry so the next destination comes only from
                // absPath. With a null absPath, filePath stays null and each entry is logged and
                // skipped.
                writeMode = AbsPath.WriteMode.DIRECT_MODE;
                uri = null;
                filePath = null;
            }
        } catch (Exception e) {
            VLog.e(TAG, "downloadFilesFromStreamWithAbsPath", e);
            needCallOnComplete = false;
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e1) {
                    VLog.e(TAG, "downloadFilesFromStreamWithAbsPath", e1);
                }
            }
            try {
                inputStream.close();
            } catch (IOException e1) {
                VLog.e(TAG, "downloadFilesFromStreamWithAbsPath", e1);
            }
            if (taskListener != null) {
                notifyDealer.setStatus(3);
                notifyDealer.setCurrentBytes(total);
                notifyDealer.setTotalBytes(sum);
                taskListener.onError(notifyDealer, e);
                taskListener.onFinished(notifyDealer, false);
            }
        } finally {
            // This runs only on the normal path. If a close fails, status 15 and onError carry
            // that close exception, followed by onFinished(false). If both closes fail, the input
            // stream's exception is the one reported.
            if (needCallOnComplete) {
                IOException closeException = null;
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        closeException = e;
                        VLog.e(TAG, "downloadFilesFromStreamWithAbsPath finally", e);
                        needCallOnComplete = false;
                    }
                }
                try {
                    inputStream.close();
                } catch (IOException e) {
                    closeException = e;
                    VLog.e(TAG, "downloadFilesFromStreamWithAbsPath finally", e);
                    needCallOnComplete = false;
                }
                if (taskListener != null) {
                    notifyDealer.setCurrentBytes(total);
                    notifyDealer.setTotalBytes(sum);
                    if (!needCallOnComplete) {
                        notifyDealer.setStatus(15);
                        taskListener.onError(notifyDealer, closeException);
                    } else {
                        notifyDealer.setStatus(14);
                        taskListener.onComplete(notifyDealer);
                    }
                    taskListener.onFinished(notifyDealer, needCallOnComplete);
                }
            }
        }
    }

    /**
     * Follows the same flow as extractStreamToPath, with the same threshold values and callbacks.
     * Entries come from the lordenex ZipInputStream, every destination is a plain File, and no
     * Context is needed.
     */
    protected static void extractStream(final InputStream inputStream,
                               final AbsPath absPath,
                               TaskListener taskListener,
                               int threshold) {
        long total = 0;
        long sum = 0;
        InputStream is = inputStream;
        BufferedOutputStream bos = null;
        ZipInputStream zis;
        DefaultNotifyDealer notifyDealer = new DefaultNotifyDealer();
        boolean needCallOnComplete = true;
        if (inputStream == null) {
            notifyDealer.setStatus(16);
            if (taskListener != null) {
                taskListener.onError(notifyDealer, new Exception("downloadFilesFromStreamWithAbsPath() inputstream is null"));
                taskListener.onFinished(notifyDealer, false);
            }
            return;
        }

        try {
            zis = new ZipInputStream(is);
            ZipEntry2 ze = zis.getNextEntry();
            int progress = 0;
            String filePath = null;
            while (ze != null) {
                // total is reset at the top of each entry here, so the two skip paths below need
                // no reset of their own.
                total = 0;
                String entryName = ze.getName();
                if (leavesTargetFolder(entryName)) {
                    VLog.e(TAG, "downloadFilesFromStreamWithAbsPath() exception",
                            new Exception("invalid entry name: " + entryName));
                    ze = zis.getNextEntry();
                    continue;
                }
                if (absPath != null) {
                    absPath.setPath(entryName);
                    filePath = absPath.getFileName();
                }
                if (filePath == null) {
                    VLog.e(TAG, "downloadFilesFromStreamWithAbsPath() exception",
                            new Exception("the filepath to save is null"));
                    ze = zis.getNextEntry();
                    continue;
                }

                // This parser falls back to the entry time by itself, so the stamping below needs
                // only the -1 check.
                long lastModified = parseLastModifiedFromEsEntry(ze);
                File file = new File(filePath);
                notifyDealer.setPath(filePath);

                if (!ze.isDirectory()) {
                    if (!file.exists()) {
                        File parentFile = file.getParentFile();
                        if (!parentFile.exists()) {
                            parentFile.mkdirs();
                        }
                        file.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    bos = new BufferedOutputStream(fos);
                    int len;
                    byte[] buffer = new byte[1024 * 10];
                    total = 0;
                    while ((len = zis.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                        sum += len;
                        progress += len;
                        total += len;

                        if ((threshold == 2 || threshold == 1024000) && progress >= 1024000) {
                            progress = 0;
                            if (taskListener != null) {
                                notifyDealer.setStatus(18);
                                notifyDealer.setCurrentBytes(total);
                                notifyDealer.setTotalBytes(sum);
                                taskListener.onStart(notifyDealer);
                            }
                        }
                    }
                    if (taskListener != null && (threshold == 2 || threshold == 1)) {
                        notifyDealer.setStatus(17);
                        notifyDealer.setCurrentBytes(total);
                        notifyDealer.setExpectedBytes(total);
                        notifyDealer.setTotalBytes(sum);
                        taskListener.onResume(notifyDealer);
                    }
                } else {
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    total = 0;
                }
                // Closed before the stamp below, for the same flushing reason as in
                // extractStreamToPath.
                if (bos != null) {
                    bos.close();
                }
                // Unlike the other method, this also stamps directory entries, since file names
                // the entry in both cases.
                if (lastModified > -1) {
                    file.setLastModified(lastModified);
                }
                total = 0;
                ze = zis.getNextEntry();
                filePath = null;
            }
        } catch (final Exception e) {
            VLog.e(TAG, "downloadFilesFromStreamWithAbsPath() exception", e);
            needCallOnComplete = false;
            if (bos != null) {
                try {
                    bos.close();
                } catch (final IOException e1) {
                    VLog.e(TAG, "downloadFilesFromStreamWithAbsPath() outputStream.close", e1);
                }
            }
            try {
                is.close();
            } catch (final IOException e1) {
                VLog.e(TAG, "downloadFilesFromStreamWithAbsPath() inputStream.close", e1);
            }
            if (taskListener != null) {
                notifyDealer.setStatus(3);
                notifyDealer.setCurrentBytes(total);
                notifyDealer.setTotalBytes(sum);
                taskListener.onError(notifyDealer, e);
                taskListener.onFinished(notifyDealer, false);
            }
        } finally {
            if (needCallOnComplete) {
                IOException closeException = null;
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (final IOException e) {
                        closeException = e;
                        VLog.e(TAG, "downloadFilesFromStreamWithAbsPath() finally outputStream.close", e);
                        needCallOnComplete = false;
                    }
                }
                try {
                    is.close();
                } catch (final IOException e) {
                    closeException = e;
                    VLog.e(TAG, "downloadFilesFromStreamWithAbsPath() finally inputStream.close", e);
                    needCallOnComplete = false;
                }
                if (taskListener != null) {
                    notifyDealer.setCurrentBytes(total);
                    notifyDealer.setTotalBytes(sum);
                    if (!needCallOnComplete) {
                        notifyDealer.setStatus(15);
                        taskListener.onError(notifyDealer, closeException);
                    } else {
                        notifyDealer.setStatus(14);
                        taskListener.onComplete(notifyDealer);
                    }
                    taskListener.onFinished(notifyDealer, needCallOnComplete);
                }
            }
        }
    }

    /**
     * Splits on "/" only and flags a segment that is exactly "..". For example, "a/../b" and
     * "../x" are rejected, "a..b/c" and "./a" pass, and a null name counts as not leaving.
     */
    private static boolean leavesTargetFolder(String entryName) {
        if (entryName == null) {
            return false;
        }
        for (String segment : entryName.split("/")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    // The extra field holds the last-modified time as decimal digits;
    // for entries with 32-bit overflowing sizes it starts after 20 bytes.
    private static long parseLastModified(ZipEntry zipEntry) {
        byte[] lastModifiedDateBytes;
        long millis = -1;
        if (zipEntry == null) {
            return millis;
        }
        byte[] extra = zipEntry.getExtra();
        if (extra == null) {
            return millis;
        } else if (zipEntry.getCompressedSize() < 0xFFFFFFFFL && zipEntry.getSize() < 0xFFFFFFFFL) {
            lastModifiedDateBytes = extra;
        } else {
            lastModifiedDateBytes = Arrays.copyOfRange(extra,
                    20, extra.length);
        }
        String lastModifiedText = null;
        try {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run; it only logs.
            lastModifiedText = new String(lastModifiedDateBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            VLog.e(TAG, "parseLastModified(ZipEntry esZipEntry)", e);
        }
        // Example: extra text "1234" gives 1234. Text such as "12a", " 12" or an empty string is
        // logged and gives -1.
        if (!TextUtils.isEmpty(lastModifiedText) && TIMESTAMP_PATTERN.matcher(lastModifiedText).matches()) {
            millis = Long.parseLong(lastModifiedText);
        } else {
            VLog.i(TAG, "lastModifiedDateBytes maybe format error");
        }
        return millis;
    }

    // Falls back to the entry time when no usable value is found.
    private static long parseLastModifiedFromEsEntry(ZipEntry2 esZipEntry){
        byte[] lastModifiedDateBytes;
        long millis = -1;
        if (esZipEntry == null) {
            return millis;
        }
        // A positive time from the entry's time field (extraTime) wins before the extra text is read.
        if (esZipEntry.getExtraTime() > 0) {
            return esZipEntry.getExtraTime();
        }
        // Without an extra field the entry's own time is returned directly, not -1.
        byte[] extra = esZipEntry.getExtra();
        if (extra == null) {
            return esZipEntry.getTime();
        } else if (esZipEntry.getCompressedSize() < 0xFFFFFFFFL
                && esZipEntry.getSize() < 0xFFFFFFFFL) {
            lastModifiedDateBytes = extra;
        } else {
            lastModifiedDateBytes = Arrays.copyOfRange(extra, 20, extra.length);
        }
        String lastModifiedText = null;
        try {
            lastModifiedText = new String(lastModifiedDateBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            VLog.e(TAG, "parseLastModified(EsZipEntry esZipEntry)", e);
        }
        // Text containing any non-digit returns the entry time at once, so a malformed extra never
        // yields -1 here.
        if (!TextUtils.isEmpty(lastModifiedText) && TIMESTAMP_PATTERN.matcher(lastModifiedText).matches()) {
            millis = Long.parseLong(lastModifiedText);
        } else {
            VLog.i(TAG,
                    "lastModifiedDateBytes maybe format error, use getTime()");
            return esZipEntry.getTime();
        }
        return millis == -1 ? esZipEntry.getTime() : millis;
    }
}
