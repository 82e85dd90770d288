/*
 * Watches frame timing on the calling thread by chaining Choreographer frame callbacks. Each
 * frame, the callback measures the gap to the previous frame in milliseconds and feeds it to
 * FrameRate. When the page-lag feature is enabled and the fps FrameRate reports is known and below
 * SdkConfig.fpsThreshold, it builds a type-1281 report carrying that fps and queues it with
 * MessageCollector. The callback re-posts itself, so once startMonitoring runs it keeps firing
 * every frame.
 */
package app.block;

import android.view.Choreographer;

import com.pgyer.pgyersdk.pgyerenum.Features;

import app.report.ReportBody;
import app.report.ReportBuilder;
import app.report.ReportRecord;

import app.core.SdkConfig;

import app.util.ErrorFormatter;
import app.util.FrameRate;
import app.util.PgyerLogger;
import app.util.RequestFactory;

import upload.MessageCollector;

public class BlockDetector {
    public static String tag = "PGY_BlockDetectByChoreographer";

    public static String getTag() {
        return tag;
    }

    /**
     * Choreographer.getInstance is per thread and needs a Looper, so this must be called on a
     * Looper thread such as the main thread.
     */
    public static void startMonitoring() {
        Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
            public long lastFrameTimeNanos = 0;
            public float diffMs = 0;

            @Override
            public void doFrame(long frameTimeNanos) {
                // On the first frame there is no earlier timestamp, so diffMs stays 0 and the
                // check below skips it. For example, frames at 100,000,000 ns and 116,666,667 ns
                // give diffMs of about 16.67.
                if (lastFrameTimeNanos != 0) {
                    diffMs = (frameTimeNanos - lastFrameTimeNanos) / 1e6f;
                }

                lastFrameTimeNanos = frameTimeNanos;
                if (diffMs != 0.0f) {
                    FrameRate.addFrameTime(diffMs);//帧率
                    float fps = FrameRate.getFps();
                    // An fps of -1 is treated as having no rate yet, so it never triggers a
                    // report.
                    if (SdkConfig.isFeatureEnabled(Features.APP_PAGE_CATON) && (fps != -1 && fps < SdkConfig.fpsThreshold)) {
                        PgyerLogger.logDebug("diffMs-----333------>", "" + fps);
                        //构建数据
                        ReportBuilder builder = new ReportBuilder();
                        // Type 1281 makes RequestFactory.createRequest copy this body's fps onto
                        // the record's frame info rather than overwrite the body; the record's
                        // category is 1280.
                        builder.setType(1281);
                        ReportBody body = new ReportBody();
                        body.setFps(fps);
                        builder.setBody(body);

                        //调用RequestFactory的方法生成完整ReportRecord
                        ReportRecord record = RequestFactory.createRequest(1280, builder);

                        //记录一条APP页面卡顿数据
                        PgyerLogger.logDebug(getTag(), "生成一条APP页面卡顿数据：" + ErrorFormatter.format(record));
                        MessageCollector.getInstance().addMessage(record);
                    }
                }

                // Re-posting here keeps the monitor running; without it only one frame would be
                // observed.
                Choreographer.getInstance().postFrameCallback(this);
            }
        });
    }
}
