/*
 * Replaces the default uncaught-exception handler. When AppConfig.channel is set, it notifies the
 * registered callbacks first. It then either passes the crash to the previous handler or schedules
 * a relaunch of the current activity, and kills the process. Without a channel, it only delegates
 * to the previous handler.
 */
package app.crash;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.pgyer.pgyersdk.crash.CrashSettings;

import app.activity.ActivityTracker;
import app.config.AppConfig;
import app.core.PgyerSdk;
import app.core.SdkConfig;
import app.util.PgyerLogger;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * The handler installed before this one; it receives the crash when no restart is requested.
     */
    public Thread.UncaughtExceptionHandler defaultHandler;
    public CrashObservable observable;

    public static String TAG = "PGY_ExceptionHandler";
    public boolean restartOnCrash = false;

    public CrashHandler(Thread.UncaughtExceptionHandler defaultHandler, CrashObservable observable) {
        this.defaultHandler = defaultHandler;
        this.observable = observable;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Read at crash time, so a setting changed after installation still takes effect.
        this.restartOnCrash = CrashSettings.isRestartAfterCrash();
        if (AppConfig.channel == null) {
            PgyerLogger.logDebug(TAG, "file path is error");
            defaultHandler.uncaughtException(t, e);
        } else {
            // Callbacks run before the process is killed, so they can record the crash.
            observable.notifyCrash(t, e);
            if (!this.restartOnCrash) {
                defaultHandler.uncaughtException(t, e);
            } else {
                // relaunch the current activity shortly after the process is killed
                Intent intent = new Intent(PgyerSdk.sContext, ActivityTracker.getInstance().getCurrentActivity().getClass());
                // FLAG_ACTIVITY_NEW_TASK is required when starting from a non-activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("crash", true);
                // FLAG_ONE_SHOT lets this pending intent be used only once.
                PendingIntent pendingIntent = PendingIntent.getActivity(PgyerSdk.sContext, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                AlarmManager alarmManager = (AlarmManager)(PgyerSdk.sContext.getSystemService(Context.ALARM_SERVICE));
                // The alarm fires 1000 ms after this call.
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000L, pendingIntent);
            }

            // Reached in both branches once the callbacks have run; with restart, the alarm set
            // above relaunches the activity after the process is gone.
            Process.killProcess(Process.myPid());
            System.exit(10);
        }

        SdkConfig.getCallback();
    }


}
