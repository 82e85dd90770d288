package dispatch;

import android.os.Handler;
import android.os.Looper;

import com.liulishuo.filedownloader.message.MessageSnapshot;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import download.DownloadTask;
import download.Downloader;

/**
 * Hands the downloads' messages, oldest first, on the main thread to the task of their id.
 */
public class MessageDispatcher {
    public static final MessageDispatcher instance = new MessageDispatcher();

    /** The messages not handed on yet. */
    public final Queue<MessageSnapshot> queue = new ConcurrentLinkedQueue<>();

    public static MessageDispatcher getInstance() {
        return instance;
    }

    public void enqueue(MessageSnapshot message) {
        queue.add(message);
        new Handler(Looper.getMainLooper()).post(this::dispatch);
    }

    public void dispatch() {
        MessageSnapshot message;
        while ((message = queue.poll()) != null) {
            DownloadTask task = Downloader.getInstance().tasks.get(message.id);
            if (task != null) {
                task.handle(message);
            }
        }
    }
}
