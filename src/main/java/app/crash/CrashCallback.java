/*
 * Receives the thread and throwable of an uncaught exception from CrashObservable.notifyCrash.
 */
package app.crash;

public interface CrashCallback {

    void onCrash(Thread thread, Throwable throwable);
}
