package download;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import downloader.HttpClient;

/**
 * Downloads files over HTTP(S) on its own pool; each DownloadTask tells its listener on the main
 * thread.
 */
public class Downloader {
    public static Downloader instance;

    public final ThreadPoolExecutor pool = ThreadPools.newFixedThreadPool(3, "Network");
    public final HttpClient httpClient = new HttpClient();
    /** The started tasks by id, until their last message is handed on. */
    public final Map<Integer, DownloadTask> tasks = new ConcurrentHashMap<>();
    public final Map<String, Integer> ids = new ConcurrentHashMap<>();
    public final AtomicInteger lastId = new AtomicInteger();

    public static void setup(Context context) {
        DownloadChecks.setAppContext(context.getApplicationContext());
        getInstance();
    }

    public static synchronized Downloader getInstance() {
        if (instance == null) {
            instance = new Downloader();
        }
        return instance;
    }

    public DownloadTask create(String url) {
        return new DownloadTask(url);
    }

    /**
     * One id per address and path, never 0: the same download gets the same id.
     */
    public int idOf(String url, String path) {
        return ids.computeIfAbsent(url + "\n" + path, key -> lastId.incrementAndGet());
    }
}
