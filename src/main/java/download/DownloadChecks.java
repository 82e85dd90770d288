/*
 * Static checks made before a download. Each returns true only after it has queued a failed or
 * completed message for the task on the shared MessageDispatcher, so a caller can stop on true;
 * false means no message was sent. It also holds the application context in a static field and
 * declares callback interfaces for resumability, streams, connections and path conflicts.
 */
package download;

import android.annotation.SuppressLint;
import android.content.Context;

import com.liulishuo.filedownloader.exception.PathConflictException;
import com.liulishuo.filedownloader.message.MessageSnapshot;
import com.liulishuo.filedownloader.model.FileDownloadModel;

import java.io.File;
import java.io.IOException;

import connection.Connection;
import dispatch.MessageDispatcher;
import downloader.HttpClient;
import stream.FileStream;

public class DownloadChecks {
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Runs only when both paths are non-null. A nonzero id from httpClient.checkConflict is taken
     * as the task that holds the path, and this task fails with a PathConflictException naming
     * that id; zero means no conflict.
     */
    public static boolean checkPathConflict(int id, long soFarBytes, String path, String targetFilePath, HttpClient httpClient) {
        if (targetFilePath != null && path != null) {
            int anotherTaskId = httpClient.checkConflict(path, id);
            if (anotherTaskId != 0) {
                PathConflictException ex = new PathConflictException(anotherTaskId, path, targetFilePath);
                MessageDispatcher.getInstance().enqueue(MessageSnapshot.failed(id, soFarBytes, ex));
                return true;
            }
        }

        return false;
    }

    /**
     * When eventFinished is true it returns false without checking the disk. Otherwise a file
     * already at path completes the task at once, with tempFileExist passed into the message.
     */
    public static boolean checkFileExists(int id, String path, boolean eventFinished, boolean tempFileExist) {
        if (eventFinished) {
            return false;
        } else {
            if (path != null) {
                File targetFile = new File(path);
                if (targetFile.exists()) {
                    MessageDispatcher.getInstance().enqueue(MessageSnapshot.completedByExistingFile(id, targetFile, tempFileExist));
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * The decision is left to httpClient.checkDownloaded. On true, the completion message takes
     * the target path and total size from the model.
     */
    public static boolean checkAlreadyDownloaded(int id, FileDownloadModel model, HttpClient httpClient, boolean tempFileExist) {
        boolean hasAlreadyDownloaded = httpClient.checkDownloaded(model);
        if (hasAlreadyDownloaded) {
            MessageDispatcher.getInstance().enqueue(MessageSnapshot.completed(id, model.getTargetFilePath(), model.getTotal(), tempFileExist));
        }

        return hasAlreadyDownloaded;
    }

    public interface FileChecker {
        boolean isResumable();

        FileStream openStream(File file) throws IOException;
    }

    public interface ConnectionFactory {
        Connection createConnection(String url) throws IOException;
    }

    public interface ConflictHandler {
        int handleConflictById(int id, String path, String targetPath, boolean flag);

        int handleConflict(String path, String targetPath, boolean flag);
    }

    public interface PathConflictChecker {
        int checkPath(int id, String path, String targetPath, long size);
    }
}
