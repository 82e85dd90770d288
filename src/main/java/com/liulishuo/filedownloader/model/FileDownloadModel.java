package com.liulishuo.filedownloader.model;

/**
 * What is known of one download: the file it goes to and its size in bytes.
 */
public class FileDownloadModel {
    public final String targetFilePath;
    public final long total;

    public FileDownloadModel(String targetFilePath, long total) {
        this.targetFilePath = targetFilePath;
        this.total = total;
    }

    /** The path of the downloaded file. */
    public String getTargetFilePath() {
        return targetFilePath;
    }

    /** The size of the whole download, -1 when the server gave none. */
    public long getTotal() {
        return total;
    }
}
