/*
 * A lazily created singleton that holds a fixed pool of five threads and runs the caller's
 * AsyncTasks on that pool instead of the default AsyncTask executor.
 */
package app.update2;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    public static ExecutorService executor;
    public static volatile TaskExecutor instance;

    /**
     * The pool is held in a static field, so constructing a second instance replaces the pool the
     * first one was using.
     */
    public TaskExecutor() {
        // Initialize the thread pool with a maximum of 5 threads
        executor = Executors.newFixedThreadPool(5);
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (UpdateChecker.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(AsyncTask<Void, ?, ?> task) {
        // 使用线程池执行任务
        task.executeOnExecutor(executor);
    }


}
