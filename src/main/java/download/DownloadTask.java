/*
 * Downloads one address to a path. start() gets an id from Downloader.idOf, refuses a second
 * running download under that id, and queues run() on the downloader's pool. run() streams the
 * body to a temp file and sends MessageSnapshots through MessageDispatcher. handle() receives
 * those messages on the main thread and passes them to the listener. HttpClient.writing records
 * which temp file each running download owns: start() fills it while holding the client's lock,
 * and run() clears it in its finally block.
 */
package download;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.liulishuo.filedownloader.message.MessageSnapshot;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import dispatch.MessageDispatcher;
import downloader.HttpClient;

/**
 * One download of an address to a path. The bytes go to path + ".temp" first, and the file is put
 * at path only when all of them are there.
 */
public class DownloadTask implements Runnable {
    public final String url;
    public String path;
    public boolean forceReDownload;
    public DownloadListener listener;
    /**
     * Set by start. It is the key in Downloader.tasks and in HttpClient.writing, and the id
     * carried by every message this task sends.
     */
    public int id;

    public DownloadTask(String url) {
        this.url = url;
    }

    public DownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    /** Download even when a file is already at the path (otherwise that file completes the task). */
    public DownloadTask setForceReDownload(boolean forceReDownload) {
        this.forceReDownload = forceReDownload;
        return this;
    }

    public DownloadTask setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        Downloader downloader = Downloader.getInstance();
        HttpClient httpClient = downloader.httpClient;
        id = downloader.idOf(url, path);
        String tempPath = path + ".temp";
        // Locking the shared client makes the running check and the put into writing one step, so
        // two starts of the same id can't both get past it.
        synchronized (httpClient) {
            if (httpClient.writing.containsKey(id)) {
                FileDownloadLogger.warn(this, "%s is already downloading to %s", url, path);
                // This task is not stored in tasks, so the download that is already running keeps
                // receiving that id's messages.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (listener != null) {
                        listener.onWarn(this);
                    }
                });
                return;
            }
            // The task is registered before the checks below, which take the id, so from here on
            // the dispatcher can find this task under it.
            downloader.tasks.put(id, this);
            // Unless forceReDownload is set, a file already at the path ends the start here. The
            // last argument tells the check whether a partial temp file is present.
            if (!forceReDownload && DownloadChecks.checkFileExists(id, path, false, new File(tempPath).exists())) {
                return;
            }
            if (DownloadChecks.checkPathConflict(id, 0, tempPath, path, httpClient)) {
                return;
            }
            // The path is claimed only after both checks pass. run's finally block releases the
            // claim whether the download succeeds or fails.
            httpClient.writing.put(id, tempPath);
        }
        // PENDING carries 0 bytes and a total of -1, since the length is unknown until the server
        // answers.
        MessageDispatcher.getInstance().enqueue(new MessageSnapshot(id, MessageSnapshot.PENDING, 0, -1));
        downloader.pool.execute(this);
    }

    @Override
    public void run() {
        HttpClient httpClient = Downloader.getInstance().httpClient;
        MessageDispatcher dispatcher = MessageDispatcher.getInstance();
        File target = new File(path);
        File temp = new File(path + ".temp");
        long soFar = 0;
        HttpURLConnection connection = null;
        try {
            connection = httpClient.open(url);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException(DownloadUtils.format("HTTP %d for %s", code, url));
            }
            // This is -1 when the server sends no Content-Length, and the size check after the
            // loop is skipped in that case.
            long total = connection.getContentLengthLong();
            MessageSnapshot connected = new MessageSnapshot(id, MessageSnapshot.CONNECTED, 0, total);
            connected.eTag = connection.getHeaderField("ETag");
            dispatcher.enqueue(connected);
            // getAbsoluteFile gives even a bare relative name like "a.apk" a parent folder to
            // create.
            File folder = target.getAbsoluteFile().getParentFile();
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("can't make " + folder);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                long lastReport = SystemClock.uptimeMillis();
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    soFar += read;
                    // Progress messages go out at most once per 100 ms of uptime, so a fast stream
                    // does not flood the main thread's queue.
                    if (SystemClock.uptimeMillis() - lastReport >= 100) {
                        lastReport = SystemClock.uptimeMillis();
                        dispatcher.enqueue(new MessageSnapshot(id, MessageSnapshot.PROGRESS, soFar, total));
                    }
                }
            }
            // When the length is known, a stream that ends early is a failure. For example, 400 of
            // 1000 bytes throws here, and the catch deletes the temp file.
            if (total >= 0 && soFar != total) {
                throw new IOException(DownloadUtils.format("got %d of %d bytes from %s", soFar, total, url));
            }
            // This final PROGRESS carries the full count, because the throttled loop may have
            // skipped the last chunks.
            dispatcher.enqueue(new MessageSnapshot(id, MessageSnapshot.PROGRESS, soFar, total));
            dispatcher.enqueue(new MessageSnapshot(id, MessageSnapshot.BLOCK_COMPLETE, soFar, total));
            // Any old file at the path is deleted first, since renameTo can fail on an existing
            // target. If either step fails, the catch deletes the temp file.
            if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                throw new IOException("can't put the download at " + path);
            }
            dispatcher.enqueue(MessageSnapshot.completedByExistingFile(id, target, false));
        } catch (IOException e) {
            FileDownloadLogger.warn(this, "download of %s failed: %s", url, e);
            temp.delete();
            dispatcher.enqueue(MessageSnapshot.failed(id, soFar, e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // This frees the id for a new start as soon as run ends, before the main thread has
            // handled the final messages.
            httpClient.writing.remove(id);
        }
    }

    /**
     * A message of this download, on the main thread: tells the listener; the last one ends the
     * task.
     */
    public void handle(MessageSnapshot message) {
        // COMPLETED and ERROR are the last messages. remove(id, this) drops only this task, so
        // another task under the same id stays registered.
        if (message.status == MessageSnapshot.COMPLETED || message.status == MessageSnapshot.ERROR) {
            Downloader.getInstance().tasks.remove(id, this);
        }
        if (listener == null) {
            return;
        }
        // Byte counts are cast to int for the listener interface, so counts above
        // Integer.MAX_VALUE wrap to negative values.
        int soFar = (int) message.soFarBytes;
        int total = (int) message.totalBytes;
        switch (message.status) {
            case MessageSnapshot.PENDING:
                listener.onPending(this, soFar, total);
                break;
            case MessageSnapshot.CONNECTED:
                // fromOkHttp is always false here, and the start offset is the message's soFar,
                // which is 0 for the CONNECTED message that run sends.
                listener.onConnected(this, message.eTag, false, soFar, total);
                break;
            case MessageSnapshot.PROGRESS:
                listener.onProgress(this, soFar, total);
                break;
            case MessageSnapshot.BLOCK_COMPLETE:
                listener.onBlockComplete(this);
                break;
            case MessageSnapshot.COMPLETED:
                listener.onCompleted(this);
                break;
            // Every other status, including ERROR, goes to onError with the message's error.
            default:
                listener.onError(this, message.error);
        }
    }
}
