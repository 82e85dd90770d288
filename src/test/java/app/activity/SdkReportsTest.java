/*
 * Robolectric tests that drive the app's activities, main looper and threads, then read the JSON
 * report batches and crash logs that the local DistributionService has received. Static helpers
 * carry the shared workflow: stopSdk clears the SDK's static singletons and timer, restart runs
 * the application's SDK init again, settle waits for TaskExecutor's pool to drain, and await polls
 * a condition while moving the looper clock. Most tests cancel UploadScheduler's timer first, so
 * records are sent only when a test calls uploadPending. The records, only, type and frameCount
 * helpers search the posted JSON by report type code.
 */
package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.caldatra.idphoto.AboutActivity;
import com.caldatra.idphoto.MainActivity;
import com.caldatra.idphoto.PhotoApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import app.config.AppConfig;
import app.core.PgyerSdk;
import app.core.SdkConfig;
import app.report.ReportRecord;
import app.update2.TaskExecutor;
import app.update2.UpdateChecker;
import app.util.CrashLogFiles;
import app.util.FrameRate;
import distservice.DistributionService;
import upload.MessageCollector;
import upload.UploadScheduler;

/**
 * The SDK's reports, sent to the stand-in service. The application starts the SDK as it
 * is created, before @Before runs; so each test ends it again (as the process's end would) and the
 * next test's application starts it afresh. Activities are created, started and made visible, never
 * resumed (the signature check).
 */
@RunWith(RobolectricTestRunner.class)
public class SdkReportsTest {
    private static DistributionService service;

    @BeforeClass
    public static void pointSdkAtTheStandIn() throws IOException {
        // One service serves every test in the class; endSdk empties its report and crash-log
        // lists between tests instead of restarting it.
        service = new DistributionService("3919b319afaca01419a02f6e376c111b", "39586964cefaf50709563de1352d6aac").start().pointSdkHere();
        // An earlier class in this sandbox may have started it with other addresses.
        stopSdk();
    }

    @AfterClass
    public static void stopService() {
        service.stop();
    }

    @Before
    public void framesFollowTheClock() {
        // With the choreographer paused, frames come only when the looper clock is advanced, so
        // frames() and await decide how many frames a test sees; the frame-count and fps checks
        // rely on this.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void endSdk() throws InterruptedException {
        // The SDK is stopped and in-flight requests are settled before the service's lists are
        // cleared, so a late upload from this test cannot land among the next test's reports.
        stopSdk();
        settle();
        // Both clocks are reset, the SDK's offset and the service's, since the server-time test
        // changes both.
        SdkConfig.clockOffset = 0;
        service.reports.clear();
        service.crashLogs.clear();
        service.refuseReports = 0;
        service.clockOffset(0);
    }

    @Test
    public void pagesMakeStartTimeBackgroundAndForegroundRecords() throws Exception {
        // With the timer cancelled, queued records never leave on their own, which keeps the
        // report counts below exact.
        UploadScheduler.timer.cancel();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create().start().visible();
        Thread.sleep(10);
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).create().start().visible();
        Thread.sleep(10);
        main.stop();
        about.stop();
        String mainPage = main.get().toString();
        String aboutPage = about.get().toString();

        // Page start and page time are posted at once, each alone; both records of a visit share its id.
        await(() -> records(r -> type(r) == 1024).size() == 4);
        for (String body : service.reports) {
            assertEquals(1, new JSONArray(body).length());
        }
        JSONObject mainStart = only(r -> type(r) == 1024 && mainPage.equals(r.optString("activityName")));
        // Start records are matched on activityName and time records on pageName; frameCount is 0
        // on a start record and positive on a time record.
        JSONObject mainTime = only(r -> type(r) == 1024 && mainPage.equals(r.optString("pageName")) && frameCount(r) > 0);
        JSONObject aboutStart = only(r -> type(r) == 1024 && aboutPage.equals(r.optString("activityName")) && frameCount(r) == 0);
        JSONObject aboutTime = only(r -> type(r) == 1024 && aboutPage.equals(r.optString("pageName")));
        assertEquals(0, frameCount(mainStart));
        assertTrue(frameCount(mainTime) >= 20 && frameCount(aboutTime) >= 10);
        assertEquals(mainPage, aboutTime.getString("referrerName"));
        assertEquals(mainStart.getString("visitId"), mainTime.getString("visitId"));
        assertEquals(aboutStart.getString("visitId"), aboutTime.getString("visitId"));
        assertNotEquals(mainStart.getString("visitId"), aboutStart.getString("visitId"));
        // The device snapshot: used memory is the held heap less the free.
        JSONObject performance = mainStart.getJSONObject("performance");
        // The two sides may differ by up to 1 << 20, that is 1048576.
        assertEquals(performance.getLong("totalMemory"), performance.getLong("usedMemory") + performance.getLong("availableMemory"), 1 << 20);

        // Back from the background, the page starts a visit of its own.
        Thread.sleep(20);
        // Brings the stopped page back; its new start record arrives alone as the fifth post.
        about.restart();
        await(() -> service.reports.size() == 5);
        JSONObject aboutAgain = new JSONArray(service.reports.get(4)).getJSONObject(0);
        assertEquals(aboutPage, aboutAgain.getString("activityName"));
        assertEquals(0, frameCount(aboutAgain));
        assertNotEquals(aboutStart.getString("visitId"), aboutAgain.getString("visitId"));

        // Background and foreground are queued for the timer: a refused upload is queued again.
        service.refuseReports = 1;
        UploadScheduler.uploadPending();
        await(() -> MessageCollector.getInstance().syncPendingMessages.size() == 2);
        assertEquals(5, service.reports.size());
        UploadScheduler.uploadPending();
        await(() -> service.reports.size() == 6);
        JSONArray batch = new JSONArray(service.reports.get(5));
        assertEquals(2, batch.length());
        JSONObject background = only(r -> type(r) == 1026);
        JSONObject foreground = only(r -> type(r) == 1025);
        assertEquals(1024, background.getInt("category"));
        assertEquals(1024, foreground.getInt("category"));
        // At least the 20 ms slept while the app was in the background.
        assertTrue(foreground.getJSONObject("report").getJSONObject("body").getDouble("duration") >= 20);
        // A delivered upload is not.
        settle();
        UploadScheduler.uploadPending();
        settle();
        assertEquals(6, service.reports.size());

        // That visit's shown time is reported when the page stops again.
        about.stop();
        await(() -> service.reports.size() == 7);
        JSONObject aboutAgainTime = new JSONArray(service.reports.get(6)).getJSONObject(0);
        assertEquals(aboutAgain.getString("visitId"), aboutAgainTime.getString("visitId"));
        assertTrue(frameCount(aboutAgainTime) > 0);
    }

    @Test
    public void theQueueHoldsEachWaitingRecordOnce() {
        UploadScheduler.timer.cancel();
        MessageCollector collector = MessageCollector.getInstance();
        ReportRecord first = new ReportRecord();
        ReportRecord second = new ReportRecord();
        ReportRecord third = new ReportRecord();
        collector.addMessage(first);
        collector.addMessage(second);
        collector.addMessage(third);
        // Records come back in the order they were added.
        assertEquals(Arrays.asList(first, second, third), collector.getQueuedMessages());

        // Two failed uploads before the next drain: each record is queued again once.
        collector.drainBatch();
        collector.clearQueued();
        // The queue was cleared after the drain, and only first and second are handed back; third
        // is not re-added, so it is gone, and the re-add order is kept.
        collector.addAllToQueue(Collections.singletonList(first));
        collector.addAllToQueue(Collections.singletonList(second));
        assertEquals(Arrays.asList(first, second), collector.getQueuedMessages());
        assertEquals(Arrays.asList(first, second), collector.drainBatch());
    }

    @Test
    public void framesSlowerThanTheManifestThresholdMakeJankRecords() throws Exception {
        UploadScheduler.timer.cancel();
        // 40 frames 20 ms apart is 50 frames a second, above the threshold, so no record of type
        // 1281 may appear.
        frames(40, 20);
        UploadScheduler.uploadPending();
        settle();
        assertTrue(records(r -> type(r) == 1281).isEmpty());

        // 20 frames a second: under the manifest's 30, over the SDK's own default of 10.
        frames(40, 50);
        UploadScheduler.uploadPending();
        await(() -> !records(r -> type(r) == 1281).isEmpty());
        for (JSONObject jank : records(r -> type(r) == 1281)) {
            assertEquals(1280, jank.getInt("category"));
            double fps = jank.getJSONObject("report").getJSONObject("body").getDouble("fps");
            // Frames 50 ms apart give about 20 fps; the bounds leave slack on both sides of that
            // value.
            assertTrue(fps < 30 && fps > 15);
        }
    }

    @Test
    public void mainThreadBlockedOverFiveSecondsMakesAnExceptionRecord() throws Exception {
        UploadScheduler.timer.cancel();
        // Runs pending main-thread tasks before the blocking starts.
        shadowOf(Looper.getMainLooper()).idle();
        long start = System.currentTimeMillis();
        // The test runs on the main thread: sleeping blocks it.
        while (MessageCollector.getInstance().getPendingMessages().isEmpty()) {
            // Fails if no record is queued within 15 seconds; the loop ends as soon as one is.
            assertTrue(System.currentTimeMillis() - start < 15000);
            Thread.sleep(20);
        }
        // The record must not come earlier than 5000 ms after the blocking began.
        assertTrue(System.currentTimeMillis() - start >= 5000);
        // Lets the main thread run what was posted to it while it was blocked, before the upload
        // is triggered.
        shadowOf(Looper.getMainLooper()).idle();
        UploadScheduler.uploadPending();
        await(() -> !service.reports.isEmpty());
        JSONObject anr = only(r -> type(r) == 256);
        assertEquals(256, anr.getInt("category"));
        JSONObject body = anr.getJSONObject("report").getJSONObject("body");
        assertTrue(body.getString("message").matches("Application Not Responding for at least \\d{4,} ms\\."));
        // Stripping every non-digit leaves the milliseconds, e.g. "Application Not Responding for
        // at least 5012 ms." gives 5012.
        assertTrue(Long.parseLong(body.getString("message").replaceAll("\\D", "")) >= 5000);
        // The captured stack is the main thread's, which sits inside this test method while it
        // sleeps.
        assertTrue(body.getString("stackTrace").contains("mainThreadBlockedOverFiveSecondsMakesAnExceptionRecord"));
    }

    @Test
    public void crashIsSavedThenPostedAtTheNextStartAndThePreviousHandlerRuns() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> previous = new ArrayList<>();
        try {
            // The handler that was there before the SDK's: it must not return, or the SDK ends the process.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                previous.add(e);
                throw new IllegalStateException("previous handler ends the thread");
            });
            // The SDK installs its handler on top of the lambda above, which becomes the previous
            // handler it hands the crash to.
            restart();
            IllegalArgumentException crash = new IllegalArgumentException("photo lost");
            Thread crashing = new Thread(() -> {
                throw crash;
            });
            crashing.start();
            // join returns only after both handlers have run on the dying thread, so the saved
            // file is there for the checks below.
            crashing.join();

            assertEquals(1, previous.size());
            assertSame(crash, previous.get(0));
            File[] saved = CrashLogFiles.getCrashDir().listFiles();
            assertEquals(1, saved.length);
            assertTrue(saved[0].getName().matches("crash_\\d+\\.log"));
            // The file holds a JSON array of records, the same shape as an upload body.
            String text = new String(Files.readAllBytes(saved[0].toPath()), "UTF-8");
            JSONArray records = new JSONArray(text);
            assertEquals(1, records.length());
            assertEquals(256, records.getJSONObject(0).getInt("category"));
            assertEquals("photo lost", records.getJSONObject(0).getJSONObject("report").getJSONObject("body").getString("message"));

            // The second start finds the saved file, posts it and deletes it; the service's copy
            // equals the file text once surrounding whitespace is trimmed.
            restart();
            await(() -> !service.crashLogs.isEmpty());
            assertEquals(text, service.crashLogs.get(0).trim());
            assertEquals(0, CrashLogFiles.getCrashDir().listFiles().length);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void withoutExternalStorageCrashFilesGoUnderTheAppsOwnFiles() {
        Context app = PgyerSdk.sContext;
        // getExternalFilesDir returning null makes getCrashDir fall back to a folder under
        // getFilesDir, which it must also create.
        PgyerSdk.sContext = new ContextWrapper(app) {
            @Override
            public File getExternalFilesDir(String type) {
                return null;
            }
        };
        try {
            File folder = CrashLogFiles.getCrashDir();
            assertEquals(new File(app.getFilesDir(), "pgycrash"), folder);
            assertTrue(folder.isDirectory());
        } finally {
            // Puts the real context back, so stopSdk's cast to Application and later tests still
            // work.
            PgyerSdk.sContext = app;
        }
    }

    @Test
    public void launchActivityFirstFocusReportsTheLaunchTimeOnce() throws Exception {
        UploadScheduler.timer.cancel();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create().start().visible();
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).create().start().visible();
        // The window takes the focus it is given after its pending layout, on the next frame.
        frames(1, 20);
        about.windowFocusChanged(true);
        frames(1, 20);
        // focused and reported bracket the moment main first gains focus, so the launch duration,
        // measured from startTime, must lie between them.
        long focused = System.currentTimeMillis();
        main.windowFocusChanged(true);
        frames(1, 20);
        long reported = System.currentTimeMillis();
        assertTrue(main.get().hasWindowFocus());
        // Losing and regaining focus must not send a second launch record; only() below fails on
        // any count other than one.
        main.windowFocusChanged(false);
        frames(1, 20);
        main.windowFocusChanged(true);
        frames(1, 20);

        UploadScheduler.uploadPending();
        await(() -> !records(r -> type(r) == 1282).isEmpty());
        settle();
        JSONObject launch = only(r -> type(r) == 1282);
        assertEquals(1280, launch.getInt("category"));
        long startTime = UpdateChecker.getInstance().startTime;
        double duration = launch.getJSONObject("report").getJSONObject("body").getDouble("duration");
        assertTrue(duration >= focused - startTime && duration <= reported - startTime);
    }

    @Test
    public void serverTimeSetsTheOffsetOnlyWhenTheClocksDifferByFiveMinutes() throws Exception {
        // The service's clock runs ten minutes behind, a gap over five minutes, so the SDK takes
        // an offset of 600000 ms, give or take 2000.
        service.clockOffset(-10 * 60_000);
        restart();
        UploadScheduler.timer.cancel();
        await(() -> SdkConfig.clockOffset != 0);
        assertEquals(10 * 60_000, SdkConfig.clockOffset, 2000);
        // Records then carry the server's time.
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).create().start();
        await(() -> !service.reports.isEmpty());
        String serverTime = only(r -> type(r) == 1024).getString("serverTime");
        // The stamp is hex: the leading f characters and one 0 are dropped, and cutting the last
        // 16 hex digits leaves the milliseconds.
        String stamp = serverTime.replaceFirst("^f*0", "");
        long time = Long.parseLong(stamp.substring(0, stamp.length() - 16), 16);
        assertEquals(System.currentTimeMillis() - 10 * 60_000, time, 2000);

        // A four-minute gap is under five, so a new fetch sets the offset back to 0, and the next
        // record carries no serverTime.
        service.clockOffset(4 * 60_000);
        UpdateChecker.getInstance().fetchServerTime();
        await(() -> SdkConfig.clockOffset == 0);
        about.stop();
        await(() -> service.reports.size() == 2);
        assertNull(new JSONArray(service.reports.get(1)).getJSONObject(0).opt("serverTime"));
    }

    // Ends what the SDK started, as the process's end would.
    private static void stopSdk() {
        // The null checks let stopSdk run when the timer, the watchdog or the tracker was never
        // created.
        if (UploadScheduler.timer != null) {
            UploadScheduler.timer.cancel();
        }
        if (SdkRegister.anrWatchdog != null) {
            SdkRegister.anrWatchdog.interrupt();
        }
        // Without this, the old tracker would keep receiving activity events alongside the one the
        // next start registers.
        if (ActivityTracker.instance != null) {
            ((Application) PgyerSdk.sContext).unregisterActivityLifecycleCallbacks(ActivityTracker.instance.lifecycleCallbacks);
        }
        PgyerSdk.sInitialized = false;
        PgyerSdk.ready = false;
        ActivityTracker.instance = null;
        AppInfoCollector.instance = null;
        UpdateChecker.instance = null;
        // Replaced by an empty collector, so no record queued in one test survives into the next.
        MessageCollector.instance = new MessageCollector();
        AppConfig.enabled = true;
        // FrameRate's 30 samples, index, filled flag and fps all go back to their unfilled start,
        // fps -1.
        FrameRate.frameTimes = new float[30];
        FrameRate.sampleIndex = 0;
        FrameRate.filled = false;
        FrameRate.fps = -1;
    }

    // The next start of the app in the same process.
    private static void restart() throws InterruptedException {
        stopSdk();
        settle();
        // The same SDK init the application runs on creation, applied to the current application.
        PhotoApplication.initSdk(RuntimeEnvironment.getApplication());
    }

    // Lets the requests under way finish and answer.
    private static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) TaskExecutor.executor;
        // A null pool counts as settled; otherwise wait until no worker is active and the queue is
        // empty, then give replies 50 ms and idle the looper for anything they posted.
        await(() -> pool == null || pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Frames come as the clock moves, one per step.
    private static void frames(int count, long millis) {
        for (int i = 0; i < count; i++) {
            // Each idleFor moves the paused clock by millis, so frames(40, 50) gives 40 frames 50
            // ms apart, 20 a second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Ten-second limit; each round sleeps 10 ms of real time and moves the looper 10 ms, so
        // main-thread work and frames keep coming while waiting.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    // Every record the report collector has received.
    private static List<JSONObject> records(Predicate<JSONObject> which) {
        List<JSONObject> found = new ArrayList<>();
        try {
            for (String body : service.reports) {
                JSONArray array = new JSONArray(body);
                for (int i = 0; i < array.length(); i++) {
                    // Every record of every posted body is tested, so a record sent twice is
                    // counted twice.
                    if (which.test(array.getJSONObject(i))) {
                        found.add(array.getJSONObject(i));
                    }
                }
            }
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return found;
    }

    private static JSONObject only(Predicate<JSONObject> which) {
        List<JSONObject> found = records(which);
        // Exactly one match is required; zero or several fail the test.
        assertEquals(1, found.size());
        return found.get(0);
    }

    private static int type(JSONObject record) {
        // optInt gives 0 when type is missing, which matches none of the type codes used here.
        return record.optJSONObject("report").optInt("type");
    }

    private static long frameCount(JSONObject record) {
        // -1 when frameCount is absent, so the == 0 and > 0 filters both skip such records.
        return record.optJSONObject("report").optJSONObject("body").optLong("frameCount", -1);
    }
}
