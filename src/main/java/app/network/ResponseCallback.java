package app.network;

import java.util.List;

import app.report.ReportRecord;

/**
 * Answer of one UpdateRequest, given on the main thread: onSuccess or onFailure, then onComplete.
 */
public interface ResponseCallback {

    /**
     * The server answered 2xx; the response text.
     */
    void onSuccess(String response);

    /**
     * The request failed: no connection, or an answer other than 2xx.
     */
    void onFailure(Exception exception);

    /**
     * Last call of every request. On success both are null: the posted records were delivered.
     * On failure, the error and the records whose body was not delivered.
     */
    void onComplete(Exception exception, List<ReportRecord> reportList);
}
