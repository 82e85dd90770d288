package com.pgyer.pgyersdk.internal;

import app.crash.CrashReporter;

/**
 * First step of SdkRegister.init.
 */
public class SdkInitializer {

    /**
     * Starts crash capture: the crash files saved by the last run are sent, then the crash handler
     * for this run is installed.
     */
    public static void initialize() {
        CrashReporter.getInstance().autoSend();
    }
}
