package app.model;

/**
 * Progress state of one task. Offset starts at 0 and both flags start false.
 */
public class TaskStatus {
    /** 是否已启用、被打开 */
    private boolean enabled = false;

    /** 当前任务执行到的进度 */
    private long offset = 0;

    /** 总长度 */
    private long length;

    /** 任务名字 */
    private String name;

    /** 是否已被取消 */
    private boolean cancelled = false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
