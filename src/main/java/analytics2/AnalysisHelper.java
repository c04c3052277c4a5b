/*
 * Collects transfer statistics for the whole process in one lazily created instance. It keeps
 * per-category counters for downloads and uploads, running transfer-time totals, session start and
 * end times, and a channel code. saveDownloadData and saveUploadData classify each path and add
 * one item and its size to the matching counter. The expected flag sends each amount to either the
 * plan totals or the actual totals. getDownloadStats and getUploadStats pass the live counter
 * objects to AnalysisUtils.reportUploadFinish, which turns them into event parameters and then
 * calls the matching reset method.
 */
package analytics2;

import android.net.Uri;
import android.text.TextUtils;

import category.FileCategoryUtils;
import app.media.FileInfo2;
import app.webshare.ShareApi;
import app.transfer3.MediaScanUtil;
import app.util.LogUtils;

import java.io.File;
import java.util.ArrayList;

public class AnalysisHelper {

    /**
     * The numbers given here are 1 image, 2 video, 3 audio, 4 other, 5 doc and 6 folder, which
     * reportUploadFinish switches on to build parameter keys; they are not the same codes as the
     * file categories recordDownloadStat receives.
     */
    private TransferStats downloadImageStats = new TransferStats(1);
    private TransferStats downloadVideoStats = new TransferStats(2);
    private TransferStats downloadAudioStats = new TransferStats(3);
    private TransferStats downloadOtherStats = new TransferStats(4);
    private TransferStats downloadDocStats = new TransferStats(5);
    private TransferStats downloadFolderStats = new TransferStats(6);
    /**
     * Grows by every addDownloadTime call; nothing in this class resets it, so it spans all
     * downloads since process start.
     */
    private long downloadTime;

    private TransferStats uploadImageStats = new TransferStats(1);
    private TransferStats uploadVideoStats = new TransferStats(2);
    private TransferStats uploadAudioStats = new TransferStats(3);
    private TransferStats uploadOtherStats = new TransferStats(4);
    private TransferStats uploadDocStats = new TransferStats(5);
    private TransferStats uploadFolderStats = new TransferStats(6);
    private long uploadTime;

    /**
     * Set by callers through setStartTime and setEndTime and only read by getElapsedTime.
     */
    private long startTime;
    private long endTime;

    /**
     * Stays null until setChannelType runs, and the report methods that read it then put a null
     * channel_type value into their parameter maps.
     */
    private String channelType;

    /**
     * The JVM initializes this holder on the first getInstance call, so exactly one AnalysisHelper
     * is created, and only when it is first needed.
     */
    private static class InstanceHolder {
        private final static AnalysisHelper instance = new AnalysisHelper();
    }

    public static final AnalysisHelper getInstance() {
        return InstanceHolder.instance;
    }

    // 文件分类：1 图片，2 文档，3 视频，4 音频，其余归为其他
    private void recordDownloadStat(int category, long length, boolean isDir, boolean expected) {
        if (isDir) {
            downloadFolderStats.addNum(1, expected);
            // Adding zero leaves the folder size totals unchanged, so folder sizes always report
            // 0.
            downloadFolderStats.addSize(0, expected);
        } else {
            switch (category) {
                case 1:
                    downloadImageStats.addSize(length, expected);
                    downloadImageStats.addNum(1, expected);
                    break;
                case 2:
                    downloadDocStats.addSize(length, expected);
                    downloadDocStats.addNum(1, expected);
                    break;
                case 3:
                    downloadVideoStats.addSize(length, expected);
                    downloadVideoStats.addNum(1, expected);
                    break;
                case 4:
                    downloadAudioStats.addSize(length, expected);
                    downloadAudioStats.addNum(1, expected);
                    break;
                default:
                    downloadOtherStats.addSize(length, expected);
                    downloadOtherStats.addNum(1, expected);
            }
        }
    }

    public void addDownloadTime(long addedTime) {
        LogUtils.logDebugWithTag("AnalysisHelper", "addDownloadTime: addedTime = " + addedTime);
        downloadTime += addedTime;
    }

    public void addUploadTime(long addedTime) {
        LogUtils.logDebugWithTag("AnalysisHelper", "addUploadTime: addedTime = " + addedTime);
        uploadTime += addedTime;
    }

    /**
     * Only the six per-category counters are cleared; downloadTime, the start and end times and
     * the channel code keep their values.
     */
    public void resetDownloadStats() {
        downloadDocStats.reset();
        downloadImageStats.reset();
        downloadFolderStats.reset();
        downloadVideoStats.reset();
        downloadOtherStats.reset();
        downloadAudioStats.reset();
    }

    public void resetUploadStats() {
        uploadAudioStats.reset();
        uploadOtherStats.reset();
        uploadFolderStats.reset();
        uploadImageStats.reset();
        uploadDocStats.reset();
        uploadVideoStats.reset();
    }

    /**
     * For example, a start of 1000 and an end of 4500 give 3500; if neither setter was called the
     * result is 0.
     */
    public long getElapsedTime() {
        return endTime - startTime;
    }

    public String getChannelType() {
        return channelType;
    }

    /**
     * Hands out the live counter objects, not snapshots, so a later saveDownloadData or reset call
     * changes what the caller holds. The list order has no effect on reporting, because
     * reportUploadFinish switches on each object's type.
     */
    public ArrayList<TransferStats> getDownloadStats() {
        ArrayList<TransferStats> data = new ArrayList<>();
        data.add(downloadImageStats);
        data.add(downloadVideoStats);
        data.add(downloadAudioStats);
        data.add(downloadDocStats);
        data.add(downloadFolderStats);
        data.add(downloadOtherStats);
        return data;
    }

    public ArrayList<TransferStats> getUploadStats() {
        ArrayList<TransferStats> data = new ArrayList<>();
        data.add(uploadImageStats);
        data.add(uploadVideoStats);
        data.add(uploadAudioStats);
        data.add(uploadDocStats);
        data.add(uploadFolderStats);
        data.add(uploadOtherStats);
        return data;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    /**
     * Type 8 gives "2", type 9 gives "1" and any other value gives "-1".
     */
    public void setChannelType(int type) {
        channelType = type == 8 ? "2" : type == 9 ? "1" : "-1";
    }

    /**
     * A content URI is resolved through FileInfo2 and skipped when no info comes back. Any other
     * string is treated as a file path, so a path that does not exist counts as a non-directory
     * file of length 0 in whatever category getCategory returns.
     */
    public void saveDownloadData(String[] paths, boolean expected) {
        LogUtils.logDebugWithTag("AnalysisHelper", "saveDownloadData: paths.size = " + paths.length + " isExpect = " + expected);
        for (String path : paths) {
            if (MediaScanUtil.isContentUri(path)) {
                FileInfo2 info = FileInfo2.fromUri(Uri.parse(path));
                if (info != null) {
                    recordDownloadStat(info.category, info.size, info.directory, expected);
                }
            } else {
                File file = new File(path);
                recordDownloadStat(FileCategoryUtils.getCategory(ShareApi.getAppContext(), file), file.length(), file.isDirectory(), expected);
            }
        }
    }

    /**
     * Handles one path at a time and, unlike saveDownloadData, does not check for content URIs. A
     * null or empty path is logged and ignored, so nothing is counted for it.
     */
    public void saveUploadData(String path, boolean expected) {
        LogUtils.logDebugWithTag("AnalysisHelper", "saveUploadData: paths.size = " + 1 + " isExpect = " + expected);
        if (TextUtils.isEmpty(path)) {
            LogUtils.logWarnWithTag("AnalysisHelper", "path is null !!");
            return;
        }
        File file = new File(path);
        // Directories are counted by number only and add zero size, the same as on the download
        // side.
        if (file.isDirectory()) {
            uploadFolderStats.addNum(1, expected);
            uploadFolderStats.addSize(0, expected);
            return;
        }
        // Uses the same category-to-counter mapping as recordDownloadStat, with the length read
        // from the file at upload time.
        switch (FileCategoryUtils.getCategory(ShareApi.getAppContext(), file)) {
            case 1:
                uploadImageStats.addSize(file.length(), expected);
                uploadImageStats.addNum(1, expected);
                break;
            case 2:
                uploadDocStats.addSize(file.length(), expected);
                uploadDocStats.addNum(1, expected);
                break;
            case 3:
                uploadVideoStats.addSize(file.length(), expected);
                uploadVideoStats.addNum(1, expected);
                break;
            case 4:
                uploadAudioStats.addSize(file.length(), expected);
                uploadAudioStats.addNum(1, expected);
                break;
            default:
                uploadOtherStats.addSize(file.length(), expected);
                uploadOtherStats.addNum(1, expected);
        }
    }

    public void setStartTime(long time) {
        startTime = time;
    }

    public void setEndTime(long time) {
        endTime = time;
    }

    /**
     * An inner, non-static class, so each instance belongs to an AnalysisHelper. It pairs an
     * unchanging type code with plan and actual totals for item count and byte size.
     */
    public class TransferStats {
        private int type;
        private long expectSize;
        private long realSize;
        private long expectNum;
        private long realNum;

        public TransferStats(int type) {
            this.type = type;
            expectSize = 0;
            realSize = 0;
            expectNum = 0;
            realNum = 0;
        }

        /**
         * The flag routes the amount to just one total. For example, addNum(1, true) twice and
         * addNum(1, false) once leave expectNum at 2 and realNum at 1.
         */
        public void addNum(long num, boolean expected) {
            expectNum += expected ? num : 0;
            realNum += expected ? 0 : num;
        }

        public void addSize(long size, boolean expected) {
            expectSize += expected ? size : 0;
            realSize += expected ? 0 : size;
        }

        /**
         * Clears all four totals but keeps the type, so the object can be reused for the next
         * transfer session.
         */
        public void reset() {
            expectNum = 0;
            expectSize = 0;
            realNum = 0;
            realSize = 0;
        }

        public long getExpectNum() {
            return expectNum;
        }

        public long getExpectSize() {
            return expectSize;
        }

        public long getRealNum() {
            return realNum;
        }

        public long getRealSize() {
            return realSize;
        }

        public int getType() {
            return type;
        }

        @Override
        public String toString() {
            return "type = " + type + "expectSize = " + expectSize + "realSize = " + realSize + "realnum = " + realNum + "expectNum = " + expectNum;
        }
    }

}
