/*
 * Starts Callables as Tasks through one shared TaskCaller, either on the inline executor, which
 * runs them on the calling thread, or on the shared I/O executor.
 */
package app.task;

import taskimpl.TaskCaller;

import java.util.concurrent.Callable;

public class TaskRunner {

    public static TaskCaller taskCaller = new TaskCaller();

    public static <TResult> Task<TResult> callInline(Callable<TResult> callable) {
        return taskCaller.call(TaskExecutors.getInlineExecutor(), callable);
    }

    public static <TResult> Task<TResult> callAsync(Callable<TResult> callable) {
        return taskCaller.call(TaskExecutors.getIoExecutor(), callable);
    }
}
