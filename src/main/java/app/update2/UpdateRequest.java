/*
 * Performs the whole exchange in doInBackground and never lets an exception escape it: any
 * failure, a non-2xx status included, is stored in error and null is returned. AsyncTask runs
 * onPostExecute after doInBackground has returned, so error is set by then and picks the callback
 * path.
 */
package app.update2;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.network.ResponseCallback;
import app.report.ReportRecord;
import app.util.PgyerLogger;

/**
 * One HTTP request of the SDK, run by TaskExecutor: a GET, or a POST of a JSON body (the records
 * it carries are handed back when it fails). The callback, if any, is answered on the main thread.
 */
public class UpdateRequest extends AsyncTask<Void, Void, String> {
    public static String TAG = "PGY_PgyHttpRequest";
    /**
     * Read when each request starts, so a change affects only later requests; it bounds connecting
     * and each read separately, not the whole exchange.
     */
    public static int timeoutMillis = 15000;

    public final String url;
    public final String body;
    public final String method;
    /**
     * A copy: UploadScheduler reuses the collector's batch list for the next run while this
     * request is still on its way.
     */
    public final List<ReportRecord> records;
    public final ResponseCallback callback;
    public Exception error;

    public UpdateRequest(String url, String method, ResponseCallback callback) {
        this(url, null, method, null, callback);
    }

    public UpdateRequest(String url, String body, String method, List<ReportRecord> records, ResponseCallback callback) {
        this.url = url;
        this.body = body;
        this.method = method;
        // A GET passes null, so a failed GET hands no records to onComplete.
        this.records = records == null ? null : new ArrayList<>(records);
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.setRequestMethod(method);
            // Without a body no output stream is opened, so the request goes out with just the
            // method and URL.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // A non-2xx status becomes an exception so it takes the same failure path as a network
            // error; e.g. a 404 logs "POST <url> answered 404" and ends in onFailure.
            if (code < 200 || code > 299) {
                throw new IOException(method + " " + url + " answered " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    text.write(buffer, 0, count);
                }
                // The whole reply is buffered and decoded as UTF-8; an empty reply gives an empty
                // string, so onSuccess never gets null.
                return text.toString("UTF-8");
            }
        } catch (Exception e) {
            PgyerLogger.logError(TAG, method + " " + url + " failed: " + e);
            error = e;
            return null;
        } finally {
            // Disconnect runs on success and failure alike; connection stays null only when the
            // URL can't be parsed or opened.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String response) {
        if (callback == null) {
            return;
        }
        if (error == null) {
            callback.onSuccess(response);
            callback.onComplete(null, null);
        } else {
            callback.onFailure(error);
            callback.onComplete(error, records);
        }
    }
}
