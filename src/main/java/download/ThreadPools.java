/*
 * Factories for executors. The fixed pools also let their core threads exit after 15 idle seconds,
 * and the cached pool hands each task straight to a thread. Every pool gets its threads from
 * NamedThreadFactory, which numbers them per factory and resets them to normal priority and
 * non-daemon status.
 */
package download;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {
    public static ThreadPoolExecutor newFixedThreadPool(int nThreads, String poolName) {
        return newFixedThreadPoolWithQueue(nThreads, new LinkedBlockingQueue<>(), poolName);
    }

    public static ThreadPoolExecutor newFixedThreadPoolWithQueue(int nThreads, LinkedBlockingQueue<Runnable> workQueue, String poolName) {
        ThreadPoolExecutor threadPool = new ThreadPoolExecutor(nThreads, nThreads, 15, TimeUnit.SECONDS, workQueue, new ThreadPools.NamedThreadFactory(poolName));
        // Without this, the nThreads core threads would stay alive while idle; with it, the pool
        // can shrink to zero after 15 idle seconds and grow again on the next task.
        threadPool.allowCoreThreadTimeOut(true);

        return threadPool;
    }

    public static ThreadPoolExecutor newCachedThreadPool(String poolName) {
        // The SynchronousQueue stores no tasks, so each submit either reuses an idle thread or
        // creates a new one. With a core size of zero, every thread ends after 15 idle seconds.
        return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 15, TimeUnit.SECONDS, new SynchronousQueue(), new ThreadPools.NamedThreadFactory(poolName));
    }

    public static class NamedThreadFactory implements ThreadFactory {
        public static final AtomicInteger poolNumber = new AtomicInteger(1);
        public final ThreadGroup group;
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;

        public NamedThreadFactory(String poolName) {
            this.group = Thread.currentThread().getThreadGroup();
            this.namePrefix = DownloadUtils.normalizePrefix(poolName);
        }

        @Override
        public Thread newThread(Runnable r) {
            // Names are the prefix from DownloadUtils.normalizePrefix plus a counter that starts
            // at 1 in each factory, giving prefix1, prefix2 and so on. A stack size of zero lets
            // the VM choose.
            Thread t = new Thread(this.group, r, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
            // A new Thread inherits daemon status and priority from the thread that creates it, so
            // both are reset here.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }

            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }

            return t;
        }
    }
}
