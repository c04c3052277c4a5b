package app.task;

/**
 * FlagCancelable implements this and always returns true from cancel.
 */
public interface Cancelable {
    /**
     * @return 是否已经取消
     */
    boolean cancel();
}
