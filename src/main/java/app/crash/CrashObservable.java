/*
 * Keeps a list of crash callbacks and calls them in registration order when a crash is reported.
 */
package app.crash;

import java.util.ArrayList;
import java.util.List;

public class CrashObservable {

    public List<CrashCallback> callbacks = new ArrayList<>();

    public void notifyCrash(Thread thread, Throwable throwable) {
        // A callback that throws stops the remaining ones from running.
        for (CrashCallback callback: callbacks) {
            callback.onCrash(thread, throwable);
        }
    }
    public void addCallback(CrashCallback callback) {
        // Uses equals, so registering the same callback twice adds it once.
        if (!(this.callbacks.contains(callback))) {
            this.callbacks.add(callback);
        }
    }
}
