package downloader;

import com.liulishuo.filedownloader.model.FileDownloadModel;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The downloader's HTTP side: opens the connections and knows which download writes which file.
 */
public class HttpClient {
    /** The file each running download writes, by download id. */
    public final Map<Integer, String> writing = new ConcurrentHashMap<>();

    public HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setInstanceFollowRedirects(true);
        return connection;
    }

    /**
     * The id of another download that writes path, 0 when there is none.
     */
    public int checkConflict(String path, int id) {
        for (Map.Entry<Integer, String> entry : writing.entrySet()) {
            if (entry.getKey() != id && entry.getValue().equals(path)) {
                return entry.getKey();
            }
        }
        return 0;
    }

    /**
     * Whether the model's file is there with all of its known size.
     */
    public boolean checkDownloaded(FileDownloadModel model) {
        return model.getTotal() > 0 && new File(model.getTargetFilePath()).length() == model.getTotal();
    }
}
