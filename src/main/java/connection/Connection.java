package connection;

/**
 * A connection to a download's address, as DownloadChecks.ConnectionFactory makes it.
 */
public interface Connection {
}
