package com.pgyer.pgyersdk.crash;

/**
 * Crash-capture setting read by CrashHandler on every crash.
 */
public class CrashSettings {

    /**
     * Off unless the host app turns it on: a crash then goes on to the handler that was installed
     * before the SDK's.
     */
    public static volatile boolean restartAfterCrash = false;

    /**
     * Whether the current activity is relaunched after a crash.
     */
    public static boolean isRestartAfterCrash() {
        return restartAfterCrash;
    }
}
