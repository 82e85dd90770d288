/*
 * Sends report records to AppConfig.reportUrl. startUploadTimer runs uploadPending at once and
 * then repeatedly on a Timer thread; each run drains the collector's pending and retry records
 * into one batch. upload sends a single record straight away. Both paths clear the collector's
 * queue, rewrite server times when a clock offset is set, format the batch with ErrorFormatter and
 * post it through UpdateChecker. Records returned to onComplete go back into the collector for the
 * next drain.
 */
package upload;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.network.ResponseCallback;

import app.config.AppConfig;
import app.core.SdkConfig;

import app.report.ReportRecord;

import app.update2.UpdateChecker;

import app.util.PgyUtils;
import app.util.ErrorFormatter;
import app.util.PgyerLogger;

public class UploadScheduler {
    public static Timer timer;
    /**
     * Read only when startUploadTimer runs, so a change affects only timers started afterwards.
     */
    public static int intervalSeconds = 5;

    /**
     * 每隔固定时间上传待上报的消息
     */
    public static void startUploadTimer() {
        // Each call creates a new Timer and overwrites the field. The period is intervalSeconds
        // times 1000 milliseconds, so the default of 5 gives 5000 ms.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                uploadPending();
            }
        }, 0, intervalSeconds * 1000);
    }

    public static void upload(ReportRecord record) {
        List<ReportRecord> batch = new ArrayList<>();
        batch.add(record);
        String data;
        MessageCollector.getInstance().clearQueued();
        // With a nonzero offset, each record's server time is regenerated from the negated offset;
        // an offset of zero leaves the records unchanged.
        if (SdkConfig.getClockOffset() != 0) {
            // 矫正时差
            for (ReportRecord item : batch) {
                item.setServerTime(PgyUtils.generateIdWithOffset(-SdkConfig.getClockOffset()));
            }
        }
        data = ErrorFormatter.formatRecords(batch);

        PgyerLogger.logDebug("SDK_MsgProcessor", "请求数据包-->" + data);
        UpdateChecker.getInstance().postRequest(AppConfig.reportUrl, data, batch, new ResponseCallback() {
            @Override
            public void onSuccess(String responseBody) {
            }

            @Override
            public void onComplete(Exception e, List<ReportRecord> records) {
                // Failed records go back to the collector so the next timer run resends them.
                // onSuccess and onFailure keep nothing.
                if (records != null && records.size() > 0) {
                    MessageCollector.getInstance().addAllToQueue(records);
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    public static void uploadPending() {
        List<ReportRecord> batch = MessageCollector.getInstance().drainBatch();
        String data;
        // drainBatch has already emptied the pending and retry lists, and the queue is cleared
        // here even when the batch turns out to be empty.
        MessageCollector.getInstance().clearQueued();
        // An empty drain ends this run without sending a request.
        if (batch.size() == 0) {
            PgyerLogger.logDebug("SDK_MsgProcessor", "无请求数据包------------------------------------------>");
            return;
        }
        if (SdkConfig.getClockOffset() != 0) {
            // 矫正时差
            for (ReportRecord item : batch) {
                item.setServerTime(PgyUtils.generateIdWithOffset(-SdkConfig.getClockOffset()));
            }
        }
        data = ErrorFormatter.formatRecords(batch);

        PgyerLogger.logDebug("SDK_MsgProcessor", "请求数据包-->" + data);
        UpdateChecker.getInstance().postRequest(AppConfig.reportUrl, data, batch, new ResponseCallback() {
            @Override
            public void onSuccess(String responseBody) {
            }

            @Override
            public void onComplete(Exception e, List<ReportRecord> records) {
                if (records != null && records.size() > 0) {
                    MessageCollector.getInstance().addAllToQueue(records);
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }
}
