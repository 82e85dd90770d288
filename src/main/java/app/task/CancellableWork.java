package app.task;

/**
 * Work that is started with a {@code Task} and can be cancelled.
 */
public interface CancellableWork<TResult> {

    /**
     * Gets the task that stands for this work's outcome.
     */
    public void start(Task<TResult> task);

    public void cancel();
}
