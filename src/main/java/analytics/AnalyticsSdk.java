/*
 * Entry point for update checks. A lazily created shared instance logs each request and passes the
 * activity and the listener or callback unchanged to the shared UpdateChecker instance, which does
 * the checking.
 */
package analytics;

import android.app.Activity;

import app.update2.UpdateChecker;

import app.callback.CheckListener;
import app.callback.CheckCallback;

import app.util.PgyerLogger;

public class AnalyticsSdk {
    /**
     * 单例模式
     */
    public static AnalyticsSdk instance;

    public static AnalyticsSdk getInstance() {
        if (instance == null) {
            synchronized (AnalyticsSdk.class) {
                // The second null check is made while holding the class lock, so two threads that
                // both saw null cannot each build an instance.
                if (instance == null) {
                    instance = new AnalyticsSdk();
                }
            }
        }
        return instance;
    }

    /**
     * 检查版本更新，检查结果通过 listener 回调
     */
    public void checkUpdate(Activity activity, CheckListener listener) {
        PgyerLogger.logDebug("SDK_AnalyticsSdkApi", "user checkout apk version ");
        UpdateChecker.getInstance().checkUpdateWithListener(activity, listener);
    }

    /**
     * 使用回调的检查版本接口
     */
    public void checkUpdateWithCallback(Activity activity, CheckCallback callback) {
        PgyerLogger.logDebug("SDK_AnalyticsSdkApi", "user checkout apk version ");
        UpdateChecker.getInstance().checkUpdateWithCallback(activity, callback);
    }
}
