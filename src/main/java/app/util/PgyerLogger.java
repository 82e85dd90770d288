package app.util;

import android.util.Log;

/**
 * Every method writes only while enabled is true, and enabled starts false.
 */
public class PgyerLogger {

    public static boolean enabled = false;

    public static void warnIf(boolean b, String tag, String message) {
        if (b && enabled) {
            Log.w(tag, message);
        }
    }

    public static void logDebug(String tag, String evetType) {
        if (enabled) {
            logDebugIf(true, tag, evetType);
        }
    }

    public static void logDebugIf(boolean b, String tag, String evetType) {
    }

    public static void logInfo(String tag, String evetType) {
        if (enabled) {
            logInfoIf(true, tag, evetType);
        }
    }

    public static void logInfoIf(boolean b, String tag, String evetType) {
        if (b && enabled) {
            // Messages of up to 3000 characters go out in a single call.
            if (evetType.length() < 3000 || evetType.length() == 3000) {
                Log.i(tag, evetType);
                return;
            }
            // Logcat truncates long lines, so the message is written in 3000-character chunks
            while (evetType.length() > 3000) {
                String substring = evetType.substring(0, 3000);
                evetType = evetType.substring(3000);
                Log.i(tag, substring);
            }
            // The remainder is 1 to 3000 characters long. A 7000-character message goes out as
            // 3000, 3000 and 1000.
            Log.i(tag, evetType);
        }
    }

    public static void logError(String tag, String evetType) {
        if (enabled) {
            logErrorIf(true, tag, evetType);
        }
    }

    public static void logErrorMessage(String evetType) {
        if (enabled) {
            // Fixed tag for messages logged without one.
            logErrorIf(true, "PGYER-->", evetType);
        }
    }

    public static void logErrorIf(boolean b, String tag, String evetType) {
        if (b && enabled) {
            Log.e(tag, evetType);
        }
    }


    public static void logWarn(String tag, String evetType) {
        if (enabled) {
            warnIf(true, tag, evetType);
        }
    }
}
