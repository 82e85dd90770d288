package stream;

/**
 * A stream into a download's file, as DownloadChecks.FileChecker opens it.
 */
public interface FileStream {
}
