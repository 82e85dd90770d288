package com.pgyer.pgyersdk;

import android.os.Looper;

import java.util.Map;

/**
 * The error AnrWatchdog reports when the main thread has stalled. Its stack trace is the main
 * thread's; when all threads are asked for, each further thread's stack follows in the cause
 * chain, titled with the thread's name and state.
 */
public class AnrError extends Error {

    /**
     * How long the main thread had been blocked, in ms.
     */
    public final long duration;

    public AnrError(String message, StackTraceElement[] mainStack, ThreadStack otherThreads, long duration) {
        super(message, otherThreads);
        this.duration = duration;
        setStackTrace(mainStack);
    }

    /**
     * The main thread only.
     */
    public static AnrError create(long duration) {
        return create(duration, null, false);
    }

    /**
     * The main thread, with message added to the error's text, and every other live thread when
     * allThreads is true.
     */
    public static AnrError create(long duration, String message, boolean allThreads) {
        Thread mainThread = Looper.getMainLooper().getThread();
        ThreadStack others = null;
        if (allThreads) {
            for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                Thread thread = entry.getKey();
                if (thread != mainThread) {
                    others = new ThreadStack(thread.getName() + " (" + thread.getState() + ")", entry.getValue(), others);
                }
            }
        }
        String text = "Application Not Responding for at least " + duration + " ms.";
        if (message != null && message.length() > 0) {
            text = text + " " + message;
        }
        return new AnrError(text, mainThread.getStackTrace(), others, duration);
    }

    /**
     * The stack is set from the main thread, not taken from the watchdog thread that builds it.
     */
    @Override
    public synchronized Throwable fillInStackTrace() {
        return this;
    }

    /**
     * One more thread's stack, chained to the next.
     */
    public static class ThreadStack extends Throwable {
        public ThreadStack(String title, StackTraceElement[] stack, ThreadStack next) {
            super(title, next);
            setStackTrace(stack);
        }

        @Override
        public synchronized Throwable fillInStackTrace() {
            return this;
        }
    }
}
