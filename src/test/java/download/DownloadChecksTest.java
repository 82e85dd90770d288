/*
 * Tests three DownloadChecks methods. Each either posts a MessageSnapshot to the dispatcher's
 * queue and returns true, or returns false and posts nothing. Setup writes a three-byte file and
 * records download 3 in the HttpClient as writing that file's .temp path, giving the conflict
 * check an owner to compare against. The queue belongs to the shared dispatcher instance, so it is
 * cleared before each test.
 */
package download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.liulishuo.filedownloader.exception.PathConflictException;
import com.liulishuo.filedownloader.message.MessageSnapshot;
import com.liulishuo.filedownloader.model.FileDownloadModel;

import java.io.File;
import java.nio.file.Files;
import java.util.Queue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dispatch.MessageDispatcher;
import downloader.HttpClient;
import distservice.OnThisMachine;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class DownloadChecksTest {
    @BeforeClass
    public static void sdkOnThisMachine() throws IOException {
        OnThisMachine.service();
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    final Queue<MessageSnapshot> queue = MessageDispatcher.getInstance().queue;
    final HttpClient httpClient = new HttpClient();
    File apk;

    @Before
    public void setUp() throws Exception {
        queue.clear();
        apk = folder.newFile("update.apk");
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        // Id 3 owns the temp path; any other id asking for it sees a conflict.
        httpClient.writing.put(3, apk.getPath() + ".temp");
    }

    @Test
    public void checksThatFindSomethingEnqueueIt() {
        // The file exists, so a COMPLETED snapshot for id 7 carries its path and its 3 bytes.
        assertTrue(DownloadChecks.checkFileExists(7, apk.getPath(), false, true));
        MessageSnapshot exists = queue.poll();
        assertEquals(7, exists.id);
        assertEquals(MessageSnapshot.COMPLETED, exists.status);
        assertEquals(apk.getPath(), exists.path);
        assertEquals(3, exists.totalBytes);
        assertTrue(exists.tempFileExist);

        // Id 7 asks for the path id 3 is writing, so an ERROR snapshot carries a
        // PathConflictException and the 10 bytes passed as downloaded so far.
        assertTrue(DownloadChecks.checkPathConflict(7, 10, apk.getPath() + ".temp", apk.getPath(), httpClient));
        MessageSnapshot conflict = queue.poll();
        assertEquals(7, conflict.id);
        assertEquals(MessageSnapshot.ERROR, conflict.status);
        assertEquals(10, conflict.soFarBytes);
        assertTrue(conflict.error instanceof PathConflictException);

        // The model's size of 3 matches the file on disk, so the download counts as already done.
        assertTrue(DownloadChecks.checkAlreadyDownloaded(7, new FileDownloadModel(apk.getPath(), 3), httpClient, false));
        MessageSnapshot downloaded = queue.poll();
        assertEquals(MessageSnapshot.COMPLETED, downloaded.status);
        assertEquals(apk.getPath(), downloaded.path);
        assertEquals(3, downloaded.totalBytes);
        // Each check posted exactly one snapshot.
        assertTrue(queue.isEmpty());
    }

    @Test
    public void checksThatFindNothingEnqueueNothing() {
        String missing = new File(folder.getRoot(), "missing.apk").getPath();
        // Same existing file, but with the flags swapped the check finds nothing.
        assertFalse(DownloadChecks.checkFileExists(7, apk.getPath(), true, false));
        // A null path and a path with no file both give false.
        assertFalse(DownloadChecks.checkFileExists(7, null, false, false));
        assertFalse(DownloadChecks.checkFileExists(7, missing, false, false));
        // the download that writes the path is no conflict of its own; other paths and null paths
        assertFalse(DownloadChecks.checkPathConflict(3, 0, apk.getPath() + ".temp", apk.getPath(), httpClient));
        // A path no download is writing.
        assertFalse(DownloadChecks.checkPathConflict(7, 0, missing + ".temp", missing, httpClient));
        assertFalse(DownloadChecks.checkPathConflict(7, 0, null, apk.getPath(), httpClient));
        // a size that differs from the file's, an unknown size, no file
        assertFalse(DownloadChecks.checkAlreadyDownloaded(7, new FileDownloadModel(apk.getPath(), 4), httpClient, false));
        assertFalse(DownloadChecks.checkAlreadyDownloaded(7, new FileDownloadModel(apk.getPath(), -1), httpClient, false));
        assertFalse(DownloadChecks.checkAlreadyDownloaded(7, new FileDownloadModel(missing, 3), httpClient, false));
        // None of these calls posted a snapshot.
        assertTrue(queue.isEmpty());
    }
}
