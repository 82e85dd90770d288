package com.liulishuo.filedownloader.message;

import java.io.File;

/**
 * One event of the download of an id, on its way through MessageDispatcher to that download's
 * listener.
 */
public class OooO00o_2 {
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

    public OooO00o_2(int id, int status, long soFarBytes, long totalBytes) {
        this.id = id;
        this.status = status;
        this.soFarBytes = soFarBytes;
        this.totalBytes = totalBytes;
    }

    /** The download failed after soFarBytes. */
    public static OooO00o_2 OooO0O0(int id, long soFarBytes, Throwable error) {
        OooO00o_2 message = new OooO00o_2(id, ERROR, soFarBytes, -1);
        message.error = error;
        return message;
    }

    /** The download is complete by the file already at its path. */
    public static OooO00o_2 OooO00o(int id, File file, boolean tempFileExist) {
        return OooO0OO(id, file.getPath(), file.length(), tempFileExist);
    }

    /** The download is complete: its file holds all totalBytes. */
    public static OooO00o_2 OooO0OO(int id, String path, long totalBytes, boolean tempFileExist) {
        OooO00o_2 message = new OooO00o_2(id, COMPLETED, totalBytes, totalBytes);
        message.path = path;
        message.tempFileExist = tempFileExist;
        return message;
    }
}
