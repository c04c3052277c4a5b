package app.model;

import androidx.annotation.NonNull;

/**
 * Upload progress for one group. The finished and success counts are clamped to count.
 */
public class UploadGroupNode {
    private String groupid;
    private long totalSize;
    private int count;

    private int finishedCount;
    private int successCount;

    private long finishedSize;

    /**
     * Status starts at 1 before any setter is called.
     */
    private int status = 1;

    private String firstUploadFilePath;

    /**
     * Totals come from the pre-upload body. All progress counters start at zero.
     */
    public UploadGroupNode(PreUploadInfoBody preUploadInfoBody) {
        this.groupid = preUploadInfoBody.getUploadGroupId();
        this.totalSize = preUploadInfoBody.getTotalSize();
        this.count = preUploadInfoBody.getCount();
        this.finishedSize = 0;
        this.finishedCount = 0;
        this.successCount = 0;
        this.firstUploadFilePath = null;
    }

    public int getCount() {
        return count;
    }

    public int getFinishedCount() {
        return finishedCount;
    }

    public long getFinishedSize() {
        return finishedSize;
    }

    public String getGroupId() {
        return groupid;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * count must be added before the clamped adds. Example: counts 3 and 2 with 2 finished each
     * gives 4 of 5. Reversing the order would clamp to the old count and give 3.
     */
    public void merge(UploadGroupNode newUploadInfo) {
        totalSize += newUploadInfo.getTotalSize();
        count += newUploadInfo.getCount();
        addFinishedCount(newUploadInfo.getFinishedCount());
        addSuccessCount(newUploadInfo.getSuccessCount());
    }

    public void addFinishedCount() {
        finishedCount++;
        if (finishedCount > count) {
            finishedCount = count;
        }
    }

    /**
     * A negative value lowers the count, because only the upper bound is enforced.
     */
    public void addFinishedCount(int increaseNum) {
        finishedCount += increaseNum;
        if (finishedCount > count) {
            finishedCount = count;
        }
    }

    /**
     * Not bounded by totalSize.
     */
    public void addFinishedSize(int increaseSize) {
        finishedSize += increaseSize;
    }

    public void addSuccessCount() {
        successCount++;
        if (successCount > count) {
            successCount = count;
        }
    }

    public void addSuccessCount(int increaseNum) {
        successCount += increaseNum;
        if (successCount > count) {
            successCount = count;
        }
    }

    /**
     * Bypasses the clamp against count.
     */
    public void setFinishedCount(int finishedCount) {
        this.finishedCount = finishedCount;
    }

    public void setFinishedSize(long finishedSize) {
        this.finishedSize = finishedSize;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @NonNull
    @Override
    public String toString() {
        return "UploadGroupNode{" +
                "groupid='" + groupid + '\'' +
                ", totalSize=" + totalSize +
                ", count=" + count +
                ", finishedCount=" + finishedCount +
                ", successCount=" + successCount +
                ", finishedSize=" + finishedSize +
                ", status=" + status +
                ", firstUploadFilePath='" + firstUploadFilePath + '\'' +
                '}';
    }
}
