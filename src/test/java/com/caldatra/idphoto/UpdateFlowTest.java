/*
 * Drives the app's update check end to end under Robolectric. A DistributionService on this
 * machine answers the SDK's requests, and each test sets the build it reports. The test then
 * builds an activity and polls the main looper until a dialog, callback result, started intent or
 * notification appears. The service, the SDK's initialised state and its singletons last for the
 * whole process. So the class starts the service once, and each test first resets the reported
 * build, the ignore store, the forced-update manager and the paused choreographer. Answers arrive
 * from background threads, which is why checks go through await rather than a single idle.
 */
package com.caldatra.idphoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Supplier;

import app.activity.ActivityTracker;
import app.callback.CheckCallback;
import app.callback.CheckListener;
import app.common.IgnoreUpdateDialog;
import app.common.UpdateDialog;
import app.common.UpdateIgnoreStore;
import app.config.AppConfig;
import app.core.PgyerSdk;
import app.model.CheckSoftModel;
import app.util.ForceUpdateManager;
import distservice.DistributionService;

/**
 * The update flow against the stand-in distribution service. Activities are created, started
 * and made visible, never resumed: onResume runs the signature check, which no build here passes.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateFlowTest {
    /**
     * The key and token the service is started with; the refused-key test relies on this key's
     * exact form by uppercasing it.
     */
    private static final String API_KEY = "393279d7b405d2a467956a952833f987";
    private static final String TOKEN = "39b176a2100a603e5443f8c50d1da745";
    /**
     * Shared by every test of the class: started once before them and stopped once after them.
     */
    private static DistributionService service;
    private final Application app = RuntimeEnvironment.getApplication();

    // Before the first application of this class is made: its SDK init asks the service at once.
    @BeforeClass
    public static void startService() throws IOException {
        service = new DistributionService(API_KEY, TOKEN).start().pointSdkHere();
    }

    @AfterClass
    public static void stopService() {
        service.stop();
    }

    // The SDK initialises once per process; tests share that process and its singletons.
    @Before
    public void sameStartEachTime() {
        // With the choreographer paused, frame callbacks run only when the main looper's clock is
        // moved on, as await and idleFor do.
        ShadowChoreographer.setPaused(true);
        // Points the SDK back at this service, since one test moves its check address elsewhere.
        // Also resets the reported build to version 1.0, code 1, no notes, not forced and no apk,
        // so a test sees an update only when it raises the version.
        service.pointSdkHere().latest("1.0", 1, "", false).apk(null);
        // Nulled so a test does not inherit the ignore choice or forced-update state that an
        // earlier test left behind.
        UpdateIgnoreStore.instance = null;
        ForceUpdateManager.instance = null;
        // Only when a test left the SDK not ready, as the refused-key test does, is it started
        // again; otherwise the earlier init stands.
        if (!PgyerSdk.ready) {
            startSdk();
        }
    }

    @Test
    public void aNewerBuildShowsItsVersionAndTheDefaultNotesWhenItHasNone() throws Exception {
        // An empty notes string makes the dialog fall back to its built-in change list.
        service.latest("1.2", 3, "", false);
        main();
        UpdateDialog dialog = await(() -> shown(UpdateDialog.class));
        assertEquals("最新版本 v1.2", dialog.versionView.getText().toString());
        assertEquals("更新以下功能：\n1.优化性能,减少卡顿问题 \n2.处理兼容问题，解决部分机型报错\n3.提升用户体验",
                dialog.changelogView.getText().toString());
    }

    // The callback hears of the installed build too; it is the ignored version until one is chosen.
    @Test
    public void theInstalledBuildIsIgnoredByDefault() throws Exception {
        MainActivity main = main();
        // updateInfo stays null until the check answers, so it is polled. Version 1.0 is the one
        // already installed, so no dialog follows.
        assertEquals("1.0", await(() -> main.updateInfo).getBuildVersion());
        assertNull(shown(UpdateDialog.class));
    }

    @Test
    public void closingTheDialogOffersToIgnoreAndTheIgnoredVersionIsStoredEncrypted() throws Exception {
        // Non-empty notes replace the built-in change list in the dialog.
        service.latest("1.2", 3, "修复闪退", false);
        main();
        UpdateDialog dialog = await(() -> shown(UpdateDialog.class));
        assertEquals("修复闪退", dialog.changelogView.getText().toString());
        // Closing, not confirming, is what leads on to the ignore prompt.
        dialog.closeButton.performClick();
        assertFalse(dialog.isShowing());
        IgnoreUpdateDialog ignore = shown(IgnoreUpdateDialog.class);
        assertEquals("忽略版本 v1.2 更新提示?", ignore.titleView.getText().toString());
        // Confirming the prompt records 1.2 as the ignored version.
        ignore.findViewById(R.id.app_update_ignore_confirm_tv).performClick();
        assertFalse(ignore.isShowing());

        // Exactly one entry must be stored, and its text must not contain 1.2 in plain form.
        Map<String, ?> stored = app.getSharedPreferences("UpdateIgnoreStore", Context.MODE_PRIVATE).getAll();
        assertEquals(1, stored.size());
        assertFalse(stored.toString(), stored.toString().contains("1.2"));
        // A second check still hands 1.2 to the activity but shows no dialog, because that version
        // is now ignored.
        MainActivity again = main();
        assertEquals("1.2", await(() -> again.updateInfo).getBuildVersion());
        assertNull(shown(UpdateDialog.class));
    }

    @Test
    public void confirmingDownloadsTheApkWithProgressAndStartsItsInstall() throws Exception {
        // 200,000 bytes from a fixed seed, so a run can be repeated and the saved file compared
        // byte for byte.
        byte[] apk = new byte[200_000];
        new Random(5).nextBytes(apk);
        service.latest("1.2", 3, "", false).apk(apk);
        main();
        UpdateDialog dialog = await(() -> shown(UpdateDialog.class));
        dialog.confirmButton.performClick();

        // The install intent is started once a background download ends, so it is polled for like
        // the dialog.
        Intent install = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The Uri goes through the app's file provider, so the installer reads the file through a
        // content Uri rather than a file path.
        assertEquals("com.caldatra.idphoto.file-provider", install.getData().getAuthority());
        File file = new File(Environment.getExternalStorageDirectory(), "idphoto/update");
        // getUriForFile builds the Uri path as a root segment followed by the file's absolute
        // path, so the path ends with it.
        assertTrue(install.getData().getPath().endsWith(file.getAbsolutePath()));
        // Without the read grant the installer could not open the provider's Uri.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The whole download reached disk; the progress bar then stands at 100 and the dialog is
        // dismissed.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals(100, dialog.progressBar.getProgress());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aFailedDownloadToastsAndOpensTheDownloadPage() throws Exception {
        // Setup left the apk null, so the service has nothing to serve and the download fails.
        service.latest("1.2", 3, "", false);
        main();
        UpdateDialog dialog = await(() -> shown(UpdateDialog.class));
        dialog.confirmButton.performClick();

        // On failure a view intent for the download page is started instead of an install.
        Intent page = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://download.example/app", page.getDataString());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aKeyNotIn32LowercaseHexIsRefusedAndNoCheckIsMade() throws Exception {
        service.latest("1.2", 3, "", false);
        // Both flags are cleared so that init runs as it would for the first time.
        PgyerSdk.sInitialized = false;
        PgyerSdk.ready = false;
        PgyerSdk.Builder builder = new PgyerSdk.Builder().setContext(app);
        // Uppercasing breaks the lowercase form the key must have, so init refuses it with a toast
        // carrying error code 10001.
        builder.apiKey = API_KEY.toUpperCase();
        builder.init();
        assertEquals("Apikey error or null，error code 10001", ShadowToast.getTextOfLatestToast());

        MainActivity main = main();
        // A fixed 50 rounds of roughly 30 ms each instead of await, because the expected outcome
        // is that nothing arrives and await would time out.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // With the SDK not ready no check was made, so neither update info nor a dialog appears.
        assertNull(main.updateInfo);
        assertNull(shown(UpdateDialog.class));
    }

    @Test
    public void aTokenTheServiceRefusesReachesBothReceiversAsItsMessage() throws Exception {
        // Same key but a different token, so this service refuses the token the SDK sends.
        DistributionService other = new DistributionService(API_KEY, "0123456789abcdef0123456789abcdef").start();
        try {
            // Only the check address moves to the second service; setup points the SDK back for
            // the next test.
            AppConfig.checkUrl = other.url("/apiv2/app/check");
            List<String> heard = new ArrayList<>();
            MainActivity main = main();
            // Both the callback and the listener APIs are sent against the same refusal, and each
            // must pass on the service's message.
            PgyerSdk.checkUpdate(main, new CheckCallback() {
                public void onSuccess(CheckSoftModel model) {
                    heard.add("success");
                }

                public void onError(String msg) {
                    heard.add("error " + msg);
                }
            });
            PgyerSdk.checkUpdateSilent(main, new CheckListener() {
                public void onUpdateFound(CheckSoftModel model) {
                    heard.add("found");
                }

                public void onFailure(String msg) {
                    heard.add("failure " + msg);
                }

                public void onStatus(String msg) {
                    heard.add("status " + msg);
                }
            });
            // Waits for exactly two reports, one per receiver; containsAll accepts them in either
            // order.
            await(() -> heard.size() == 2 ? heard : null);
            assertTrue(heard.toString(), heard.containsAll(List.of("error token not valid", "status token not valid")));
            // A refused check leaves the activity's own update info unset.
            assertNull(main.updateInfo);
        } finally {
            // Stopped in finally so that a failed assertion does not leave the second service
            // running.
            other.stop();
        }
    }

    // A forced update: the dialog on the current activity, and on each one created after it.
    @Test
    public void sdkCheckOfAForcedUpdateHoldsEachActivityInItsDialog() throws Exception {
        // A forced build makes the SDK hold the activity in an AlertDialog rather than posting a
        // notification.
        service.latest("1.2", 3, "修复闪退", true);
        // Restarted so that the SDK's own check runs against this test's forced build.
        startSdk();
        Robolectric.buildActivity(AboutActivity.class).create().start().visible();
        AlertDialog dialog = await(() -> shown(AlertDialog.class));
        assertEquals("立即更新", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click is handed on by a message, behind a pending frame's barrier: let a frame pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The positive button opens the build's page on this service.
        assertEquals(service.url("/app"), shadowOf(app).getNextStartedActivity().getDataString());

        // A later activity gets a dialog of its own, not the earlier one.
        ActivityController<AboutActivity> next = Robolectric.buildActivity(AboutActivity.class).create().start().visible();
        AlertDialog held = shown(AlertDialog.class);
        assertNotSame(dialog, held);
        // Stopping and destroying that activity must dismiss its dialog with it.
        next.stop().destroy();
        assertFalse(held.isShowing());
    }

    @Test
    public void sdkCheckOfAnOptionalUpdatePostsTheNotification() throws Exception {
        // An optional build from the SDK's own check gives notification id 1 and no dialog.
        service.latest("1.2", 3, "修复闪退", false);
        startSdk();
        Robolectric.buildActivity(AboutActivity.class).create().start().visible();
        Notification notice = await(() -> shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1));
        assertEquals("版本更新", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("修复闪退", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens the same page on this service.
        assertEquals(service.url("/app"), shadowOf(notice.contentIntent).getSavedIntent().getDataString());
        assertNull(shown(AlertDialog.class));
    }

    /** The SDK as a new process of this app starts it: its tracker follows this application. */
    private void startSdk() {
        // Clearing sInitialized lets initSdk run again, and a new tracker only knows activities
        // created after this call.
        PgyerSdk.sInitialized = false;
        ActivityTracker.instance = null;
        AppConfig.enabled = true;
        PhotoApplication.initSdk(app);
    }

    private static MainActivity main() {
        // Returns the activity itself, because its updateInfo field is what several tests poll.
        return Robolectric.buildActivity(MainActivity.class).create().start().visible().get();
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        // Only the latest dialog counts, and only while it shows. A dismissed dialog or one of
        // another type gives null, which await takes as not yet.
        Dialog latest = ShadowDialog.getLatestDialog();
        return type.isInstance(latest) && latest.isShowing() ? type.cast(latest) : null;
    }

    /** Background threads answer for real; their results arrive as the main looper runs. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        // Ten seconds of wall time, because the background threads run in real time, not on the
        // looper's clock.
        long deadline = System.currentTimeMillis() + 10_000;
        // Each round moves the main looper on by 20 ms of its clock, then sleeps 10 ms of real
        // time so background threads can post results.
        for (T found; ; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if ((found = value.get()) != null) {
                return found;
            }
            // Fails the test once the deadline passes without a non-null value.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
        }
    }
}
