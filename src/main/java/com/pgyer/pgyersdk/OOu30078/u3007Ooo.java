package com.pgyer.pgyersdk.OOu30078;

/**
 * Crash-capture setting read by CrashHandler on every crash.
 */
public class u3007Ooo {

    /**
     * Off unless the host app turns it on: a crash then goes on to the handler that was installed
     * before the SDK's.
     */
    public static volatile boolean restartAfterCrash = false;

    /**
     * Whether the current activity is relaunched after a crash.
     */
    public static boolean OooO0OO() {
        return restartAfterCrash;
    }
}
