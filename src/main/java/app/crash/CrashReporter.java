/*
 * Singleton crash observable that starts with a file-saving callback. autoSend first uploads and
 * deletes crash files found in the crash directory. It then installs a CrashHandler with this
 * instance as its observable, so later crashes reach the registered callbacks.
 */
package app.crash;

import com.pgyer.pgyersdk.crash.CrashFileSaver;

import java.io.File;
import java.io.IOException;

import app.update2.UpdateChecker;
import app.util.CrashLogFiles;
import app.util.PgyUtils;
import app.util.PgyerLogger;

public class CrashReporter extends CrashObservable{

    public static String TAG = "PGY_PgyerCrashObservable";
    public CrashCallback defaultCallback;

    /**
     * Class initialisation of the holder creates the single instance on first use of getInstance.
     */
    public static class InstanceHolder {
        public static final CrashReporter INSTANCE = new CrashReporter();
        public static CrashReporter getInstance(){
            return INSTANCE;
        }
    }
    public final void sendSavedCrashes() {
        File dir = CrashLogFiles.getCrashDir();
        // Missing or non-directory paths are skipped; listFiles returning null also ends the
        // upload.
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; ++i) {
                StringBuffer crashData = new StringBuffer();
                try {
                    // Each file is read whole into its own buffer and sent as one log.
                    PgyUtils.getInstance().readFileInto(crashData, files[i].getPath());
                    UpdateChecker.getInstance().reportLog(crashData.toString(), null);
                    // Reached only if reading and reporting did not throw IOException; otherwise
                    // the file is kept and the loop moves on.
                    CrashLogFiles.deleteRecursively(files[i]);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void registerHandler() {
        Thread.UncaughtExceptionHandler cur = Thread.getDefaultUncaughtExceptionHandler();
        if (cur != null) {
            PgyerLogger.logDebug(TAG,"Current handler class = " + cur.getClass().getName());
        }

        // Stops a second call from wrapping one CrashHandler inside another.
        if (cur instanceof CrashHandler) {
            PgyerLogger.logDebug(TAG,"ExceptionHandler is already reset");
        } else {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(cur, this));
        }
    }
    public CrashReporter() {
        // Registered first, so the file saver runs before any callback added later.
        this.defaultCallback = new CrashFileSaver();
        this.addCallback(this.defaultCallback);
    }

   public void autoSend() {
        this.sendSavedCrashes();
        PgyerLogger.logDebug(TAG,"auto send");
        this.registerHandler();
    }
    public static CrashReporter getInstance() {
        return InstanceHolder.getInstance();
    }

}
