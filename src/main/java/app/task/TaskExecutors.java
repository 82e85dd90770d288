/*
 * Shares three executors across the process through one eagerly built instance: an I/O pool and a
 * background executor from ExecutorFactory, and an inline executor that runs work on the caller's
 * thread.
 */
package app.task;

import taskimpl.ExecutorFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class TaskExecutors {

    public static final TaskExecutors instance = new TaskExecutors();
    public final ExecutorService ioExecutor;
    public final Executor inlineExecutor;
    public final Executor backgroundExecutor;

    public TaskExecutors() {
        this.ioExecutor = ExecutorFactory.ioExecutor();
        this.inlineExecutor = new DirectExecutor();
        this.backgroundExecutor = ExecutorFactory.backgroundExecutor();
    }

    /**
     * Returns the shared pool itself, so shutting it down affects every user of getIoExecutor,
     * including TaskRunner.callAsync.
     */
    public static ExecutorService getIoExecutor() {
        return instance.ioExecutor;
    }

    public static Executor getInlineExecutor() {
        return instance.inlineExecutor;
    }

    public static Executor getBackgroundExecutor() {
        return instance.backgroundExecutor;
    }

    // Runs each task directly on the calling thread.
    public static final class DirectExecutor implements Executor {
        @Override
        public final void execute(Runnable runnable) {
            runnable.run();
        }
    }
}
