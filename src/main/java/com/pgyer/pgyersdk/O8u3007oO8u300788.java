package com.pgyer.pgyersdk;

import android.os.Looper;

import java.util.Map;

/**
 * The error AnrWatchdog reports when the main thread has stalled. Its stack trace is the main
 * thread's; when all threads are asked for, each further thread's stack follows in the cause
 * chain, titled with the thread's name and state.
 */
public class O8u3007oO8u300788 extends Error {

    /**
     * How long the main thread had been blocked, in ms.
     */
    public final long duration;

    public O8u3007oO8u300788(String message, StackTraceElement[] mainStack, ThreadStack otherThreads, long duration) {
        super(message, otherThreads);
        this.duration = duration;
        setStackTrace(mainStack);
    }

    /**
     * The main thread only.
     */
    public static O8u3007oO8u300788 OooO00o(long duration) {
        return OooO0O0(duration, null, false);
    }

    /**
     * The main thread, with message added to the error's text, and every other live thread when
     * allThreads is true.
     */
    public static O8u3007oO8u300788 OooO0O0(long duration, String message, boolean allThreads) {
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
        return new O8u3007oO8u300788(text, mainThread.getStackTrace(), others, duration);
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
