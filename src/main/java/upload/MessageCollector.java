package upload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.report.ReportRecord;

import app.util.PgyerLogger;

/**
 * 消息收集器
 */
public class MessageCollector {
    /**
     * Created eagerly; getInstance never returns null.
     */
    public static MessageCollector instance = new MessageCollector();
    /**
     * 新增的待上报消息
     */
    public List<ReportRecord> pendingMessages = new ArrayList<>();
    /**
     * 当前需要上传的消息
     */
    public List<ReportRecord> batch = new ArrayList<>();
    /**
     * 上传失败后待重新上报的消息
     */
    public List<ReportRecord> syncPendingMessages = Collections.synchronizedList(new ArrayList<ReportRecord>());
    /**
     * 待上报的消息队列
     */
    public List<ReportRecord> syncQueuedMessages = Collections.synchronizedList(new ArrayList<ReportRecord>());
    public boolean enabled = true;

    public static MessageCollector getInstance() {
        return instance;
    }

    public void clearQueued() {
        syncQueuedMessages.clear();
    }

    public void addAllToQueue(List<ReportRecord> records) {
        //把上传失败的消息重新加入待上报队列
        PgyerLogger.logError("SDK_MsgCollector", records.size() + "");
        // Failed records stay here until the next drainBatch. Only the records of this failure
        // join the queue; earlier failures are there already.
        syncPendingMessages.addAll(records);
        syncQueuedMessages.addAll(records);
    }

    public void addMessage(ReportRecord reportRecord) {
        pendingMessages.add(reportRecord);
        // refreshQueue keeps each pending message in the queue once. For example, three adds
        // without a clear leave 3 entries.
        refreshQueue();
    }

    public void refreshQueue() {
        syncQueuedMessages.removeAll(MessageCollector.getInstance().getPendingMessages());
        syncQueuedMessages.addAll(MessageCollector.getInstance().getPendingMessages());
    }

    public List<ReportRecord> getPendingMessages() {
        return pendingMessages;
    }

    //清空 pendingMessages 与 syncPendingMessages 并返回其中所有元素
    public List<ReportRecord> drainBatch() {
        // Returns the same list instance on every call. pendingMessages and batch are plain
        // ArrayLists without synchronization.
        batch.clear();
        batch.addAll(pendingMessages);
        if (syncPendingMessages.size() > 0) {
            batch.addAll(syncPendingMessages);
        }
        pendingMessages.clear();
        syncPendingMessages.clear();
        return batch;
    }

    public List<ReportRecord> getQueuedMessages() {
        return syncQueuedMessages;
    }
}
