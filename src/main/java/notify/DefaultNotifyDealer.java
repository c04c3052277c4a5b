package notify;

/**
 * The state of one download run that DownloadUtils reports to a TaskListener: the status code
 * (18 progress, 17 file done, 14 complete, 3 error, 15 close failure, 16 no input), the file
 * being written, its bytes so far, its full size, and the bytes of the whole run.
 */
public class DefaultNotifyDealer {

    private int status;

    private String path;

    private long currentBytes;

    private long expectedBytes;

    private long totalBytes;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setCurrentBytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public long getExpectedBytes() {
        return expectedBytes;
    }

    public void setExpectedBytes(long expectedBytes) {
        this.expectedBytes = expectedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }
}
