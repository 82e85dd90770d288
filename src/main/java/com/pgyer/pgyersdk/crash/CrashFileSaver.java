package com.pgyer.pgyersdk.crash;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Collections;

import app.crash.CrashCallback;
import app.report.ReportRecord;
import app.util.CrashLogFiles;
import app.util.ErrorFormatter;
import app.util.PgyerLogger;
import app.util.RequestFactory;

/**
 * CrashReporter's default callback. It saves the crash as one file in CrashLogFiles.getCrashDir(),
 * holding the upload body of its exception record; CrashReporter.sendSavedCrashes posts that file
 * on the next start.
 */
public class CrashFileSaver implements CrashCallback {
    public static String TAG = "PGY_CrashFile";

    @Override
    public void onCrash(Thread thread, Throwable throwable) {
        ReportRecord record = RequestFactory.createExceptionRequest(throwable);
        if (record == null) {
            return;
        }
        File file = new File(CrashLogFiles.getCrashDir(), "crash_" + System.currentTimeMillis() + ".log");
        try (Writer writer = new FileWriter(file)) {
            writer.write(ErrorFormatter.formatRecords(Collections.singletonList(record)));
            PgyerLogger.logDebug(TAG, "crash saved to " + file.getPath());
        } catch (IOException e) {
            PgyerLogger.logError(TAG, "crash not saved: " + e.getMessage());
        }
    }
}
