package taskimpl;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The task API's thread pools. Their threads are daemons, so they never keep the process alive.
 */
public final class ExecutorFactory {

    /**
     * Grows with the work and reuses idle threads: for blocking I/O.
     */
    public static ExecutorService ioExecutor() {
        return Executors.newCachedThreadPool(threads("task-io", Process.THREAD_PRIORITY_DEFAULT));
    }

    /**
     * One thread per core at background priority: for computation.
     */
    public static ExecutorService backgroundExecutor() {
        return Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()),
                threads("task-background", Process.THREAD_PRIORITY_BACKGROUND));
    }

    private static ThreadFactory threads(String name, int priority) {
        AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(() -> {
                Process.setThreadPriority(priority);
                runnable.run();
            }, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }
}
