/*
 * Starts the SDK's runtime parts in a fixed order: reset the launch name, run SdkInitializer,
 * snapshot device info, register the activity tracker, then start block monitoring, the ANR
 * watchdog and the upload timer. The ready callback it installs runs an update check for each
 * created activity when both the global switch and the feature allow it. The watchdog serializes
 * each detected ANR error and queues an exception record. Its interceptor returns how far each
 * reported blocking duration falls short of timeoutMillis.
 */
package app.activity;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.pgyer.pgyersdk.AnrError;
import com.pgyer.pgyersdk.internal.SdkInitializer;
import com.pgyer.pgyersdk.pgyerenum.Features;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import app.block.BlockDetector;
import app.config.AppConfig;
import app.core.AnrWatchdog;
import app.core.PgyerSdk;
import app.core.SdkConfig;
import app.update2.UpdateChecker;
import app.util.ErrorFormatter;
import app.util.PgyUtils;
import app.util.PgyerLogger;
import app.util.RequestFactory;
import app.report.ReportRecord;
import upload.MessageCollector;
import upload.UploadScheduler;

public class SdkRegister {
    /**
     * Empty until the tracker's first onActivityCreated stores that activity's class name; init
     * resets it.
     */
    public static String launchActivityName;

    /**
     * Milliseconds that the watchdog's interceptor compares each reported blocking duration
     * against.
     */
    public static int timeoutMillis = 5000;
    public static AnrWatchdog anrWatchdog;

    public static int getTimeout() {
        return timeoutMillis;
    }

    /**
     * launchActivityName must be reset before the tracker registers, because the first create
     * fills it in.
     */
    public static void init() {
        launchActivityName = "";

        SdkInitializer.initialize();

        AppInfoCollector.getInstance().fillDeviceInfo();
        // Only Exception is caught, so the Error thrown when the context is not an Application
        // leaves init and the steps after it do not run.
        try {
            initActivityTracker();
        } catch (Exception e) {
            Log.e("PGY_SdkRegister", e.getMessage());
        }
        initCatonMonitor();
        initAnrWatchdog();
        UploadScheduler.startUploadTimer();
    }

    public static void initCatonMonitor() {
        if (SdkConfig.isFeatureEnabled(Features.APP_PAGE_CATON)) {
            BlockDetector.startMonitoring();
        }
    }

    public static String getLaunchActivityName() {
        return launchActivityName;
    }

    /**
     * 设置Activity生命周期监听回调
     */
    public static void initActivityTracker() {
        // Lifecycle callbacks can only be registered on an Application, so any other context type
        // fails here.
        if (PgyerSdk.sContext instanceof Application) {
            ActivityTracker.init((Application) PgyerSdk.sContext, new ActivityTracker.ActivityReadyCallback() {
                @Override
                public void onActivityReady(Activity activity) {
                    // 在ActivityTracker就绪后在做别的操作
                    if (AppConfig.enabled) {
                        // The update check runs on every created activity when both
                        // AppConfig.enabled and the CHECK_UPDATE feature are on.
                        if (SdkConfig.isFeatureEnabled(Features.CHECK_UPDATE)) {
                            UpdateChecker.getInstance().checkUpdate(activity);
                        }
                    }
                }
            });
        } else {
            throw new Error("PGYER SDK init activity manager throw a Error");
        }
    }


    public static void initAnrWatchdog() {
        anrWatchdog = new AnrWatchdog(1000)
                .setAnrListener(new AnrWatchdog.AnrListener() {
                    @Override
                    public void onAnr(AnrError error) {
                        PgyerLogger.logError("ANR-Watchdog", "Detected Application Not Responding!");
                        try {
                            // The error is first written to an in-memory object stream; an
                            // IOException there is rethrown unchecked and no record is queued.
                            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            final ObjectOutputStream oos = new ObjectOutputStream(bos);
                            oos.writeObject(error);
                            PgyerLogger.logInfo("ANR-Watchdog", "Error was successfully serialized" + PgyUtils.getInstance().stackTraceToString(error).toString());
                            final ReportRecord requestToUpload = RequestFactory.createExceptionRequest(error);
                            // createExceptionRequest can return null, in which case nothing is
                            // queued.
                            if (requestToUpload != null) {
                                PgyerLogger.logDebug("ANR-Watchdog", "生成一条ANR报错信息：" + ErrorFormatter.format(requestToUpload));
                                MessageCollector.getInstance().addMessage(requestToUpload);
                            }
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                })
                .setInterceptor(new AnrWatchdog.TimeoutInterceptor() {
                    @Override
                    public long intercept(long duration) {
                        final long timeoutInterval = getTimeout();
                        // Returns the remaining wait: with timeoutMillis 5000 a 1200 ms block
                        // gives 3800, which is logged as a postponement, while a 6000 ms block
                        // gives -1000, which is not logged.
                        long timeout = timeoutInterval - duration;
                        if (timeout > 0) {
                            PgyerLogger.logWarn("ANR-Watchdog", "Intercepted ANR that is too short (" + duration + " ms), postponing for " + timeout + " ms.");
                        }
                        return timeout;
                    }
                });
        anrWatchdog.start();
    }

}
