/*
 * Producer side of a Task: creates its TaskImpl up front, exposes it through getTask as a plain
 * Task, and completes it by forwarding a result or exception.
 */
package app.task;

import taskimpl.TaskImpl;

public class TaskCompletionSource<TResult> {
    public final TaskImpl<TResult> task = new TaskImpl<>();

    public Task<TResult> getTask() {
        return this.task;
    }

    public void setException(Exception e) {
        this.task.setException(e);
    }

    public void setResult(TResult result) {
        this.task.setResult(result);
    }
}
