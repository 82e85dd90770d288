/*
 * Starts update checks in the background: both entry points prepare the SDK environment, build a
 * Request and run a CheckUpdateTask on a new single-thread executor. The general check is
 * throttled by a last-check time kept in CacheStore, while the package check reports parameter or
 * network problems to the callback through a status extra.
 */
package app.update;

import network.NetworkUtil;

import app.environment.AppEnvironment;

import common.CacheStore;

import checkupdate.CheckUpdateTask;
import checkupdate.Request;
import checkupdate.UpdateCallback;

import sdk.SdkInitializer;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import java.util.concurrent.Executors;

public final class UpdateChecker {

    /**
     * minIntervalDays sets the minimum number of days between checks, and 0 means check every time.
     */
    public static void checkForUpdate(Context context, UpdateCallback callback, boolean silentCheck, int minIntervalDays, boolean overWrite) {
        // Without a context or a network connection the call returns silently and the callback is
        // never invoked.
        if (context == null || !NetworkUtil.isNetworkConnected(context)) {
            return;
        }

        // SDK parameter init
        initSdk(context);

        long currentTime = System.currentTimeMillis();
        long lastCheckTime = CacheStore.getInstance().getLastUpdateTime();

        // For example, minIntervalDays 3 needs 3 × 86400000 = 259200000 ms to have passed. Math.abs
        // also throttles if the clock moved backwards.
        if (minIntervalDays != 0 && Math.abs(currentTime - lastCheckTime) < minIntervalDays * DateUtils.DAY_IN_MILLIS) {
            return;
        }

        //save search update time
        CacheStore.getInstance().setLastUpdateTime(currentTime);

        Request request = new Request.Builder()
                .setSilentCheck(silentCheck)
                .setOverWrite(overWrite)
                .setMinIntervalDays(minIntervalDays)
                .build();
        CheckUpdateTask updateTask = new CheckUpdateTask(context, request, callback);
        updateTask.setAutoCheck(true);
        updateTask.executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    public static void checkForUpdateByPackage(Context context, String packageName, UpdateCallback callback) {
        // Unlike checkForUpdate, this path skips the interval throttle and leaves the stored
        // last-check time unchanged; with a null callback it returns without doing anything.
        if (context == null || TextUtils.isEmpty(packageName) || callback == null) {
            if (callback != null) {
                Intent intent = new Intent();
                intent.putExtra("status", 1);//param error, can't get update info
                callback.onUpdateInfo(intent);
            }
            return;
        }
        if (NetworkUtil.isNetworkConnected(context)) {
            initSdk(context);
            Request request = new Request.Builder()
                    .setOverWrite(false)
                    .setPackageName(packageName)
                    .build();
            CheckUpdateTask task = new CheckUpdateTask(context, request, callback);
            task.executeOnExecutor(Executors.newSingleThreadExecutor());
        } else {
            Intent intent = new Intent();
            intent.putExtra("status", 2);//the network is unavailable
            callback.onUpdateInfo(intent);
        }
    }

    /**
     * init sdk
     */
    public static void initSdk(Context context) {
        // Runs on the caller's thread before each check is started.
        AppEnvironment.initialize(context);//init environment
        // init sdk
        SdkInitializer.init();
        Log.i("updatesdk", "UpdateSDK version is: 2.0.6.300 ,flavor: envrelease ,pkgName: " + context.getPackageName());
    }
}
