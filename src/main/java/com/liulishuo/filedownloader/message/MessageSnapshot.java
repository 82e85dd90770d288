package com.liulishuo.filedownloader.message;

import java.io.File;

/**
 * One event of the download of an id, on its way through MessageDispatcher to that download's
 * listener.
 */
public class MessageSnapshot {
    public static final int PENDING = 1;
    public static final int CONNECTED = 2;
    public static final int PROGRESS = 3;
    public static final int BLOCK_COMPLETE = 4;
    public static final int COMPLETED = 5;
    public static final int ERROR = -1;

    public final int id;
    public final int status;
    public final long soFarBytes;
    public final long totalBytes;
    public String path;
    public String eTag;
    public Throwable error;
    /** Whether a partly downloaded file was there when the download was found complete. */
    public boolean tempFileExist;

    public MessageSnapshot(int id, int status, long soFarBytes, long totalBytes) {
        this.id = id;
        this.status = status;
        this.soFarBytes = soFarBytes;
        this.totalBytes = totalBytes;
    }

    /** The download failed after soFarBytes. */
    public static MessageSnapshot failed(int id, long soFarBytes, Throwable error) {
        MessageSnapshot message = new MessageSnapshot(id, ERROR, soFarBytes, -1);
        message.error = error;
        return message;
    }

    /** The download is complete by the file already at its path. */
    public static MessageSnapshot completedByExistingFile(int id, File file, boolean tempFileExist) {
        return completed(id, file.getPath(), file.length(), tempFileExist);
    }

    /** The download is complete: its file holds all totalBytes. */
    public static MessageSnapshot completed(int id, String path, long totalBytes, boolean tempFileExist) {
        MessageSnapshot message = new MessageSnapshot(id, COMPLETED, totalBytes, totalBytes);
        message.path = path;
        message.tempFileExist = tempFileExist;
        return message;
    }
}
