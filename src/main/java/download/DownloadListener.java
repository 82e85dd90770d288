package download;

/**
 * What a DownloadTask tells, on the main thread. Byte counts are those of the whole file.
 */
public interface DownloadListener {
    /** Queued: nothing is read yet. */
    void onPending(DownloadTask task, int soFarBytes, int totalBytes);

    /** The server answered; totalLength is -1 when it gave no length. */
    void onConnected(DownloadTask task, String eTag, boolean fromOkHttp, int startOffset, int totalLength);

    void onProgress(DownloadTask task, int soFarBytes, int totalBytes);

    /** All bytes are written, just before the file is put at its path. */
    void onBlockComplete(DownloadTask task);

    /** The file is at the task's path. */
    void onCompleted(DownloadTask task);

    void onPaused(DownloadTask task, int soFarBytes, int totalBytes);

    /** The download failed, or another download is writing its path. */
    void onError(DownloadTask task, Throwable e);

    void onRetry(DownloadTask task, Throwable e, int connectedLength, int totalLength);

    /** The same download (address and path) is already running: this start does nothing. */
    void onWarn(DownloadTask task);
}
