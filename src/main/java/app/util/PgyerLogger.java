/*
 * Writes log lines to android.util.Log only while the static enabled switch is on. The conditional
 * variants also require their condition, logErrorMessage uses a fixed tag, and logInfoIf splits
 * long messages into pieces.
 */
package app.util;

import android.util.Log;

public class PgyerLogger {

    /**
     * Defaults to false, so nothing is written until it is set.
     */
    public static boolean enabled = false;

    public static void warnIf(boolean condition, String tag, String message) {
        if (condition && enabled) {
            Log.w(tag, message);
        }
    }

    public static void logDebug(String tag, String message) {
        if (enabled) {
            logDebugIf(true, tag, message);
        }
    }

    public static void logDebugIf(boolean condition, String tag, String message) {
    }

    public static void logInfo(String tag, String message) {
        if (enabled) {
            logInfoIf(true, tag, message);
        }
    }

    public static void logInfoIf(boolean condition, String tag, String message) {
        if (condition && enabled) {
            // Messages of up to 3000 characters are written in a single call.
            if (message.length() < 3000 || message.length() == 3000) {
                Log.i(tag, message);
                return;
            }
            // Logcat truncates long lines, so the message is written in 3000-character chunks
            while (message.length() > 3000) {
                String substring = message.substring(0, 3000);
                message = message.substring(3000);
                Log.i(tag, substring);
            }
            Log.i(tag, message);
        }
    }

    public static void logError(String tag, String message) {
        if (enabled) {
            logErrorIf(true, tag, message);
        }
    }

    public static void logErrorMessage(String message) {
        if (enabled) {
            logErrorIf(true, "PGYER-->", message);
        }
    }

    public static void logErrorIf(boolean condition, String tag, String message) {
        if (condition && enabled) {
            Log.e(tag, message);
        }
    }


    public static void logWarn(String tag, String message) {
        if (enabled) {
            warnIf(true, tag, message);
        }
    }
}
