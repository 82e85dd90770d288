/*
 * Tracks the app's activity lifecycle through a single tracker that init builds and that registers
 * LifecycleCallbacks on the Application. Each created activity becomes the current one and is
 * handed to the static ready callback. The first created activity's class is recorded as the
 * launch activity, and that activity's window callback may be hooked. Each start counts foreground
 * activities, queues a return-to-foreground record after a background spell and uploads a
 * page-start record. Each stop lowers the count, queues a background record at zero and uploads
 * that page's duration from activityMap; AppInfoCollector carries the page names between starts.
 */
package app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.text.TextUtils;

import com.pgyer.pgyersdk.pgyerenum.Features;

import java.util.HashMap;
import java.util.Map;

import app.core.DeviceUtils;
import app.core.SdkConfig;
import app.util.ErrorFormatter;
import app.util.ForceUpdateManager;
import app.util.PgyerLogger;
import app.util.RequestFactory;
import app.model.PageVisitRecord;
import app.report.ReportBody;
import app.report.ReportBuilder;
import app.report.ReportRecord;
import upload.MessageCollector;
import upload.UploadScheduler;

public class ActivityTracker {
    /**
     * Set once by init under double-checked locking; volatile so other threads see the fully built
     * reference. It holds an Activity, hence the suppressed lint warning.
     */
    public static @SuppressLint("StaticFieldLeak")
    volatile ActivityTracker instance;

    /**
     * Wall-clock millis stamped when foregroundCount reaches 0 in onActivityStopped, and read on
     * the next start to compute how long the app was in the background.
     */
    public long backgroundStartTime;

    /**
     * Set on every create and resume; nothing in this class clears it.
     */
    public Activity currentActivity;

    /**
     * Keyed by the activity's toString(). An entry is put on each start and removed on the
     * matching stop, and a second start of the same activity replaces the earlier entry.
     */
    public Map<String, PageVisitRecord> activityMap = new HashMap<>();

    /**
     * Number of activities started and not yet stopped; 0 means no activity is visible.
     */
    public int foregroundCount = 0;


    /**
     * Starts true so the first start after launch records a page start without a return to the
     * foreground.
     */
    public boolean foregroundReported = true;
    /**
     * Read on each create and destroy to show or dismiss the update dialog; changed through
     * setForceUpdateRequired.
     */
    public boolean forceUpdateRequired = false;
    /**
     * Set by the first onActivityCreated so that only that activity's class name is taken as the
     * launch activity.
     */
    public boolean launchReported = false;
    /**
     * Invoked from every onActivityCreated. init stores it only on the call that builds the
     * instance, so a callback passed to a later init is ignored.
     */
    public static ActivityReadyCallback callback;

    /**
     * Registration happens at construction, so tracking starts as soon as init creates the
     * instance.
     */
    public ActivityTracker(Application application) {
        lifecycleCallbacks = new LifecycleCallbacks();
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public static String TAG = "PGY_PgyerActivityManager";

    public ActivityTracker.LifecycleCallbacks lifecycleCallbacks;

    /**
     * Only the first call sets the callback and the instance; later calls return without touching
     * either.
     */
    public static void init(Application application, ActivityReadyCallback activityReadyCallback) {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    callback = activityReadyCallback;
                    instance = new ActivityTracker(application);
                }
            }
        }
    }

    /**
     * Throws an Error instead of returning null when init has not built the tracker.
     */
    public static ActivityTracker getInstance() {
        if (instance == null) {
            throw new Error("PGYER Analytic SDK init PgyerActivityManager is error.");
        }
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }


    /**
     * Receives the activity just created, after the launch check and the update dialog and before
     * the app token lookup.
     */
    public interface ActivityReadyCallback {
        void onActivityReady(Activity activity);
    }

    public boolean isForceUpdateRequired() {
        return forceUpdateRequired;
    }

    public void setForceUpdateRequired(boolean required) {
        forceUpdateRequired = required;
    }

    /**
     * Non-static inner class, so it reads and writes the enclosing tracker's fields directly.
     */
    public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            PgyerLogger.logDebug("activityState-->>", "onActivityCreated:" + activity.toString());

            PgyerLogger.logDebug(TAG, "当前activity=" + activity.getLocalClassName());

            // Set before the ready callback, which receives it through getCurrentActivity().
            ActivityTracker.this.currentActivity = activity;
            // Runs once per tracker. The first created activity's class name becomes
            // SdkRegister.launchActivityName and marks the launch activity.
            if (!ActivityTracker.this.launchReported) {
                ActivityTracker.this.launchReported = true;
                ComponentName componentName = activity.getComponentName();
                String className = componentName.getClassName();
                SdkRegister.launchActivityName = className;
            }

            if (ActivityTracker.this.isForceUpdateRequired()) {
                ForceUpdateManager.getInstance().showUpdateDialog(activity);
            }

            callback.onActivityReady(getCurrentActivity());

            // Looks up the token only while the stored one is empty; once a non-empty value is
            // stored, later creates skip the lookup.
            if (TextUtils.isEmpty(AppInfoCollector.getInstance().getAppToken())) {
                final String pgyerAppToken = DeviceUtils.getAppToken(activity);
                AppInfoCollector.getInstance().setAppToken(pgyerAppToken);
            }

            ComponentName componentName = activity.getComponentName();
            String className = componentName.getClassName();
            // Matches by class name, so a later instance of the launch class is hooked again when
            // launch-time tracking is enabled.
            if (className.equals(SdkRegister.getLaunchActivityName())) {
                PgyerLogger.logInfo("launchComponentName->>", className);

                if (SdkConfig.isFeatureEnabled(Features.APP_LAUNCH_TIME)) {
                    WindowCallbackHook.hookWindowCallback(activity);
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            PgyerLogger.logDebug("activityState-->>", "onActivityStarted:" + activity.toString());
            // Used as the activityMap key and stored as the last activity name for the next start.
            final String activityId = activity.toString();
            // Shifts names along: starting B after A first copies A's id into currentPage, then
            // stores B's id as lastActivityName.
            if (!TextUtils.isEmpty(AppInfoCollector.getInstance().getLastActivityName())) {
                AppInfoCollector.getInstance().setCurrentPage(AppInfoCollector.getInstance().getLastActivityName());
            }
            AppInfoCollector.getInstance().setLastActivityName(activityId);

            // Counted on every start; whether a foreground record is sent depends on the flag
            // below, not on the count.
            ActivityTracker.this.foregroundCount++;

            // The flag is cleared only when the count drops to 0, so this runs once per return
            // from the background and not on the first launch.
            if (!ActivityTracker.this.foregroundReported) {
                ActivityTracker.this.foregroundReported = true;
                ReportBuilder builder = new ReportBuilder();
                builder.setType(1025);
                ReportBody body = new ReportBody();
                // Background time runs from backgroundStartTime, which is set when the count drops
                // to 0. A stop at 10000 ms and a restart at 14500 ms give 4500.
                long time = System.currentTimeMillis() - ActivityTracker.this.backgroundStartTime;
                body.setDuration(time);
                builder.setBody(body);
                // Wrapped by RequestFactory under 1024 and queued on MessageCollector, unlike page
                // records, which go through UploadScheduler.
                ReportRecord requestToUpload = RequestFactory.createRequest(1024, builder);
                PgyerLogger.logDebug(ActivityTracker.TAG, "生成一条APP切到前台展示数据：" + ErrorFormatter.format(requestToUpload));
                MessageCollector.getInstance().addMessage(requestToUpload);
            }

            // A duration of 0 marks the page start, on every start, a return to the foreground
            // included. Its visit id is stored so that this activity's stop record reuses it.
            ReportRecord requestToUpload = RequestFactory.createPageTimeRequest(0);
            PgyerLogger.logDebug(TAG, "生成一条Activity显示开始数据：" + ErrorFormatter.format(requestToUpload));
            UploadScheduler.upload(requestToUpload);
            // When a previous page name is known it is stored in the visit record through the
            // four-argument constructor; otherwise the three-argument form is used.
            if (!TextUtils.isEmpty(AppInfoCollector.getInstance().getCurrentPage())) {
                activityMap.put(activityId, new PageVisitRecord(activityId, AppInfoCollector.getInstance().getCurrentPage(), System.currentTimeMillis(), requestToUpload.getVisitId()));
            } else {
                activityMap.put(activityId, new PageVisitRecord(activityId, System.currentTimeMillis(), requestToUpload.getVisitId()));
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            PgyerLogger.logDebug("activityState-->>", "onActivityResumed:" + activity.toString());

            // Resume also updates currentActivity, so going back to an activity that was created
            // earlier makes it current again.
            ActivityTracker.this.currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            PgyerLogger.logDebug("activityState-->>", "onActivityPaused:" + activity.toString());
            PgyerLogger.logDebug(TAG, " current activity paused=" + activity.getLocalClassName());
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Must build the same key as onActivityStarted so the lookup below finds that start's
            // visit.
            final String activityId = activity.toString();
            PgyerLogger.logDebug("activityState-->>", "onActivityStopped:" + activityId);
            PgyerLogger.logDebug(TAG, " current activity stop=" + activity.getLocalClassName());
            // At 0, backgroundStartTime is stamped and foregroundReported is cleared, so the next
            // start reports a return to the foreground.
            ActivityTracker.this.foregroundCount--;
            // Runs once when the last visible activity stops; a stop that leaves other activities
            // started sends no background record.
            if (ActivityTracker.this.foregroundCount == 0) {
                ActivityTracker.this.foregroundReported = false;
                ActivityTracker.this.backgroundStartTime = System.currentTimeMillis();
                ReportBuilder builder = new ReportBuilder();
                builder.setType(1026);
                ReportBody body = new ReportBody();
                builder.setBody(body);
                ReportRecord requestToUpload = RequestFactory.createRequest(1024, builder);
                PgyerLogger.logDebug(ActivityTracker.TAG, "生成一条APP切到后台隐藏数据" + ErrorFormatter.format(requestToUpload));
                MessageCollector.getInstance().addMessage(requestToUpload);
            }

            // An activity with no entry sends no duration record.
            if (activityMap.get(activityId) != null) {
                final PageVisitRecord pageVisitRecord = activityMap.get(activityId);
                // Duration is now minus the start stamp; a start at 20000 ms and a stop at 23500
                // ms give 3500.
                ReportRecord record = RequestFactory.createPageTimeRequest(System.currentTimeMillis() - pageVisitRecord.getStartTime());
                final String pageName = pageVisitRecord.getPageName();
                if (!TextUtils.isEmpty(pageName)) {
                    record.setPageName(pageName);
                    record.setPageShortName(RequestFactory.toShortName(pageName));
                }
                final String referrerName = pageVisitRecord.getReferrerName();
                // An empty referrer clears both referrer fields, replacing whatever
                // createPageTimeRequest filled in.
                if (!TextUtils.isEmpty(referrerName)) {
                    record.setReferrerName(referrerName);
                    record.setReferrerShortName(RequestFactory.toShortName(referrerName));
                } else {
                    record.setReferrerName(null);
                    record.setReferrerShortName(null);
                }
                // Reuses the visit id taken from the start record, so the start and duration
                // records share one id.
                record.setVisitId(pageVisitRecord.getVisitId());
                PgyerLogger.logDebug(ActivityTracker.TAG, "生成一条Activity页面展示时间数据：" + ErrorFormatter.format(record));
                UploadScheduler.upload(record);
                // Removed after sending, so a later stop without a new start sends nothing.
                activityMap.remove(activityId);
            }

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            PgyerLogger.logDebug("activityState-->>", "onActivitySaveInstanceState:" + activity.toString());
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            PgyerLogger.logDebug("activityState-->>", "onActivityDestroyed:" + activity.getComponentName().getClassName());

            PgyerLogger.logDebug(TAG, " current activity destroyed=" + activity.getLocalClassName());

            PgyerLogger.logDebug("currentActivity-->>", "onActivityDestroyed:" + getCurrentActivity().toString());
            ComponentName componentName = activity.getComponentName();
            String className = componentName.getClassName();

            // Hook state is cleared only when an activity of the launch class is destroyed.
            if (className.equals(SdkRegister.getLaunchActivityName())) {
                WindowCallbackHook.clear();
            }

            // The update dialog is shown and dismissed under the same forceUpdateRequired check.
            if (ActivityTracker.this.isForceUpdateRequired()) {
                ForceUpdateManager.getInstance().dismissDialog(activity);
            }
        }
    }


}
