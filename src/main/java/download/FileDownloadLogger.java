/*
 * Static logging front end in which each level method ends in printLog. That method writes to the
 * Android log and tags each line with the simple class name of the caller or class passed in.
 */
package download;

import android.util.Log;

public class FileDownloadLogger {
    public static boolean debugEnabled;

    public FileDownloadLogger() {
    }

    public static void warn(Object objectOrClass, String msg, Object... args) {
        log(Log.WARN, objectOrClass, msg, args);
    }

    public static void error(Object objectOrClass, String msg, Object... args) {
        log(Log.ERROR, objectOrClass, msg, args);
    }

    public static void errorWithThrowable(Object objectOrClass, Throwable t, String msg, Object... args) {
        printLog(Log.ERROR, objectOrClass, t, msg, args);
    }

    public static void info(Object objectOrClass, String msg, Object... args) {
        log(Log.INFO, objectOrClass, msg, args);
    }

    public static void verbose(Object objectOrClass, String msg, Object... args) {
        log(Log.VERBOSE, objectOrClass, msg, args);
    }

    public static void debug(Object objectOrClass, String msg, Object... args) {
        log(Log.DEBUG, objectOrClass, msg, args);
    }

    public static void log(int priority, Object objectOrClass, String msg, Object... args) {
        printLog(priority, objectOrClass, null, msg, args);
    }

    public static void printLog(int priority, Object objectOrClass, Throwable t, String msg, Object... args) {
        // WARN and ERROR always print, while VERBOSE, DEBUG and INFO print only when debugEnabled
        // is set. A throwable's stack trace is printed separately through printStackTrace, and
        // only when the message itself was printed.
        if (priority >= Log.WARN || debugEnabled) {
            Log.println(priority, buildTag(objectOrClass), DownloadUtils.format(msg, args));
            if (t != null) {
                t.printStackTrace();
            }

        }
    }

    public static String buildTag(Object objectOrClass) {
        // Accepts either a Class or any instance, so passing an object of type Foo or Foo.class
        // gives the same tag, FileDownloader.Foo.
        Class<?> cls = objectOrClass instanceof Class ? (Class)objectOrClass : objectOrClass.getClass();
        return "FileDownloader." + cls.getSimpleName();
    }
}
