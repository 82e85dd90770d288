package app.task;

import taskimpl.TaskImpl;

/**
 * The task returned by getTask is the one completed by setResult or setException.
 */
public class TaskCompletionSource<TResult> {
    public final TaskImpl<TResult> source = new TaskImpl<>();

    public Task<TResult> getTask() {
        return this.source;
    }

    public void setException(Exception e) {
        this.source.setException(e);
    }

    public void setResult(TResult tresult) {
        this.source.setResult(tresult);
    }
}
