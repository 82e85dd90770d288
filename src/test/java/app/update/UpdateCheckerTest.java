/*
 * Drives UpdateChecker's update checks against a local StoreServer that answers from a fixed
 * catalogue, and checks how LocalPackageInfo hashes package files. setUp clears the static
 * singletons and network state that the checks share. It then starts the server with three
 * releases and points BaseRequest.serverUrl at it, so every test begins with nothing cached;
 * tearDown stops the server. Each answer reaches the shared callback as an Intent whose extras
 * carry the status, the failure cause and the upgrade info. awaitAnswer waits for the n-th answer
 * by polling while draining the main looper, where the answers are delivered.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Looper;

import app.environment.AppEnvironment;
import checkupdate.CheckUpdateTask;
import checkupdate.UpdateCallback;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import common.BaseRequest;
import common.CacheStore;
import network.NetworkUtil;
import sdk.SdkInitializer;
import storeserver.StoreServer;
import update.request.UpgradeRequest.LocalPackageInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import distservice.OnThisMachine;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class UpdateCheckerTest {
    @BeforeClass
    public static void sdkOnThisMachine() throws IOException {
        // Called once for the class, before any test and before the per-test server is started.
        OnThisMachine.service();
    }

    /**
     * Collects each Intent the callback receives, in arrival order, so tests read the n-th answer
     * as answers.get(n - 1).
     */
    private final List<Intent> answers = new ArrayList<>();
    private final UpdateCallback callback = answers::add;
    private Context context;
    private StoreServer store;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Static state left by an earlier test would otherwise carry over; clearing both instances
        // and setting the two network fields back to -1 makes the next check build them afresh.
        AppEnvironment.instance = null;
        CacheStore.instance = null;
        NetworkUtil.networkType = -1;
        NetworkUtil.proxyState = -1;
        // The catalogue holds maps at version 5, notes at 3 and this app's own package at 2, and
        // the tests compare installed versions against these numbers.
        store = new StoreServer().release(release("com.example.maps", 5))
                .release(release("com.example.notes", 3))
                .release(release(context.getPackageName(), 2)).start();
        BaseRequest.serverUrl = store.url();
    }

    @After
    public void tearDown() {
        store.stop();
    }

    private static ApkUpgradeInfo release(String packageName, int versionCode) {
        ApkUpgradeInfo info = new ApkUpgradeInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.downloadUrl = "https://download.example/" + packageName + ".apk";
        return info;
    }

    /**
     * Polls up to 500 times, 20 ms apart (about 10 s), advancing the main looper each round so
     * posted answers get delivered. If fewer than count answers arrived in time, get throws
     * IndexOutOfBoundsException.
     */
    private Intent awaitAnswer(int count) throws InterruptedException {
        for (int i = 0; i < 500 && answers.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answers.get(count - 1);
    }

    /**
     * Gives the package an ApplicationInfo with the same name; the hash test later fills in its
     * sourceDir.
     */
    private static PackageInfo packageInfo(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        return info;
    }

    @Test
    public void checkByPackageAnswersFromTheStoreCatalogue() throws Exception {
        // Notes is installed at version 3, equal to the catalogue's 3, so its check below yields
        // STATUS_NO_UPGRADE, while maps is absent and is offered the catalogue's version 5.
        shadowOf(context.getPackageManager()).installPackage(packageInfo("com.example.notes", 3));

        // not installed: sent as UpgradeRequest.forPackage's version 1
        UpdateChecker.checkForUpdateByPackage(context, "com.example.maps", callback);
        Intent upgrade = awaitAnswer(1);
        assertEquals(CheckUpdateTask.STATUS_UPGRADE, upgrade.getIntExtra("status", -1));
        ApkUpgradeInfo info = (ApkUpgradeInfo) upgrade.getSerializableExtra("upgradeInfo");
        assertEquals("com.example.maps", info.packageName);
        assertEquals(5, info.versionCode);
        assertEquals("https://download.example/com.example.maps.apk", info.downloadUrl);

        UpdateChecker.checkForUpdateByPackage(context, "com.example.notes", callback);
        assertEquals(CheckUpdateTask.STATUS_NO_UPGRADE, awaitAnswer(2).getIntExtra("status", -1));
    }

    @Test
    public void byPackageErrorsAreReportedAsStatus() throws Exception {
        // An empty package name is answered before the call returns, which is why answers.get(0)
        // is read without waiting; its status is 1.
        UpdateChecker.checkForUpdateByPackage(context, "", callback);
        assertEquals(1, answers.get(0).getIntExtra("status", -1));

        // With the server stopped the request cannot connect, and this is reported as
        // STATUS_FAILED with the cause CONNECT_EXCEPTION.
        store.stop();
        UpdateChecker.checkForUpdateByPackage(context, "com.example.maps", callback);
        Intent failed = awaitAnswer(2);
        assertEquals(CheckUpdateTask.STATUS_FAILED, failed.getIntExtra("status", -1));
        assertEquals("CONNECT_EXCEPTION", failed.getStringExtra("failcause"));

        // With no active network, the third answer (status 2) is again present as soon as the call
        // returns, with no wait.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        UpdateChecker.checkForUpdateByPackage(context, "com.example.maps", callback);
        assertEquals(2, answers.get(2).getIntExtra("status", -1));
    }

    @Test
    public void checkForUpdateAsksForTheOwnPackageOncePerDays() throws Exception {
        // The fourth argument is the interval in days, as the later call with 0 shows; the answer
        // names this app's own package at the catalogue's version 2.
        UpdateChecker.checkForUpdate(context, callback, true, 1, false);
        ApkUpgradeInfo info = (ApkUpgradeInfo) awaitAnswer(1).getSerializableExtra("upgradeInfo");
        assertEquals(context.getPackageName(), info.packageName);
        assertEquals(2, info.versionCode);

        // within one day: nothing is sent
        UpdateChecker.checkForUpdate(context, callback, true, 1, false);
        // No answer is expected, so instead of awaitAnswer the test waits a fixed 300 ms and
        // drains the looper, then checks that the server still counted one request and no second
        // answer came.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, store.checks.get());
        assertEquals(1, answers.size());

        // 0 days: every call checks
        UpdateChecker.checkForUpdate(context, callback, true, 0, false);
        awaitAnswer(2);
        assertEquals(2, store.checks.get());
    }

    @Test
    public void fileHashIsCachedUntilThePackageStampChanges() throws Exception {
        // Unlike the other tests, this one builds LocalPackageInfo directly, after setting up the
        // environment and the SDK itself.
        AppEnvironment.initialize(context);
        SdkInitializer.init();
        File apk = File.createTempFile("app", ".apk");
        PackageInfo info = packageInfo("com.example.maps", 4);
        info.applicationInfo.sourceDir = apk.getPath();
        info.lastUpdateTime = 1000;
        // Signature("0aff") parses the hex text into the bytes 0x0a and 0xff, that is {10, -1},
        // whose SHA-256 is the expected signatureHash below.
        info.signatures = new Signature[]{new Signature("0aff")};

        Files.write(apk.toPath(), "one".getBytes(StandardCharsets.UTF_8));
        LocalPackageInfo first = new LocalPackageInfo(info);
        assertEquals(sha256("one"), first.fileHash);
        assertEquals(hex(MessageDigest.getInstance("SHA-256").digest(new byte[]{10, -1})), first.signatureHash);

        // The content changes but lastUpdateTime stays 1000, so the cached hash of "one" comes
        // back; only moving the stamp to 2000 makes the file be read again.
        Files.write(apk.toPath(), "two".getBytes(StandardCharsets.UTF_8));
        assertEquals(sha256("one"), new LocalPackageInfo(info).fileHash);
        info.lastUpdateTime = 2000;
        assertEquals(sha256("two"), new LocalPackageInfo(info).fileHash);

        // no source path: no hash, and the cache is dropped
        info.applicationInfo.sourceDir = "";
        assertNull(new LocalPackageInfo(info).fileHash);
        // Writing "three" keeps lastUpdateTime at 2000, yet the new hash shows up, so the
        // empty-path call must have dropped the cached hash of "two".
        Files.write(apk.toPath(), "three".getBytes(StandardCharsets.UTF_8));
        info.applicationInfo.sourceDir = apk.getPath();
        assertEquals(sha256("three"), new LocalPackageInfo(info).fileHash);
    }

    private static String sha256(String text) throws Exception {
        return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Lower-case hex, two digits per byte; Formatter treats a negative byte as unsigned, so -1
     * becomes "ff" and 10 becomes "0a".
     */
    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
