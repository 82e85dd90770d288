package com.liulishuo.filedownloader.exception;

/**
 * A download can't write to its path: another download, of the id given, is writing there.
 */
public class PathConflictException extends Exception {
    public PathConflictException(int anotherTaskId, String path, String targetFilePath) {
        super("the download of id " + anotherTaskId + " is already writing " + path + " (target " + targetFilePath + ")");
    }
}
