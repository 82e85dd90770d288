/*
 * Runs the client side of an update and telemetry service: version checks, crash and error
 * reports, a one-time start-up duration report, and measuring the local clock's offset from the
 * server. Every network call is wrapped in an UpdateRequest and queued on the TaskExecutor pool,
 * so the public methods return at once and results arrive later through ResponseCallback. A
 * successful update check goes through dispatchResponse to parseUpdateResponse. There, a
 * caller-supplied CheckListener or CheckCallback receives the parsed model; when neither is
 * supplied, the checker acts itself by showing a forced-update dialog or posting a notification.
 * Start-up timing needs setStartTime to be called before reportAppStartTime.
 */
package app.update2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.report.ReportBody;
import app.report.ReportBuilder;
import app.report.ReportRecord;

import app.model.CheckSoftModel;

import app.util.ErrorFormatter;
import app.util.ForceUpdateManager;
import app.util.PgyUtils;
import app.util.PgyerLogger;
import app.util.RequestFactory;

import app.callback.CheckCallback;
import app.callback.CheckListener;

import app.network.ResponseCallback;

import app.core.DeviceInfo;
import app.config.AppConfig;
import app.core.SdkConfig;

import app.activity.ActivityTracker;

import upload.MessageCollector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared through getInstance. Its fields hold the start-up timing state and the compiled pattern
 * for the server-time reply.
 */
public class UpdateChecker {
    public static volatile UpdateChecker instance;

    /**
     * Set by setStartTime. If it is never set it stays 0, and the reported duration becomes the
     * raw end timestamp.
     */
    public long startTime;

    public long endTime;

    /**
     * Cleared by the first reportAppStartTime call, so later calls report nothing.
     */
    public boolean firstLaunch = true;

    public Pattern timePattern;

    /**
     * Matches a decimal number, one whitespace character and an integer, such as "0.25 1000";
     * fetchServerTime reads the seconds and their fraction from it.
     */
    public String timePatternText = "([\\d.]+)\\s(\\d+)";

    {
        // Runs for each new instance. Under getInstance that happens once, so the pattern is
        // compiled a single time.
        timePattern = Pattern.compile(timePatternText);
    }

    /**
     * Double-checked locking on the volatile field, so concurrent first callers still get one
     * shared instance.
     */
    public static UpdateChecker getInstance() {
        if (instance == null) {
            synchronized (UpdateChecker.class) {
                if (instance == null) {
                    instance = new UpdateChecker();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first call records anything. For example, startTime 1000 and endTime 1350 queue a
     * report with duration 350. The flag is neither locked nor atomic.
     */
    public void reportAppStartTime(long endTime) {
        if (firstLaunch) {
            firstLaunch = false;
            // 记录首次启动时间
            this.endTime = endTime;
            // 计算启动到当前时间所经过的时间
            long expendTime = endTime - startTime;
            Log.i("PGY_PgyHttpRequest", "appStartExpendTime:" + expendTime);
            ReportBuilder reportBuilder = new ReportBuilder();
            // The type codes here and in createRequest are passed through unchanged. The report is
            // queued in MessageCollector rather than sent right away.
            reportBuilder.setType(1282);
            ReportBody reportBody = new ReportBody();
            reportBody.setDuration(expendTime);
            reportBuilder.setBody(reportBody);

            ReportRecord report = RequestFactory.createRequest(1280, reportBuilder);
            MessageCollector.getInstance().addMessage(report);
        }
    }

    // 检查软件更新的方法
    public void checkUpdate(final Activity activity) {
        // Passing no listener still sends the request. parseUpdateResponse then falls through to
        // its own dialog or notification handling.
        checkUpdateWithListener(activity, null);
    }


    // 检查软件更新并发起请求的方法
    public void checkUpdateWithListener(final Activity activity, final CheckListener listener) {
        // The request is asynchronous, so this method returns before any response arrives. Results
        // reach the listener only through the callbacks below.
        String requestUrl = RequestFactory.buildCheckUrl();

        // 创建异步任务并设置回调以处理请求成功和失败的情况
        UpdateRequest updateRequest = new UpdateRequest(requestUrl, "GET", new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // 处理成功响应，调用dispatchResponse方法处理更新结果
                dispatchResponse(UpdateChecker.this, response, listener, null);
            }

            @Override
            public void onFailure(Exception exception) {
                // 处理失败情况，通知监听器
                if (listener != null) {
                    // Network failures reach a listener only as this fixed message; the
                    // exception's details are dropped.
                    listener.onFailure("request is fail and callback is not null");
                }
            }

            @Override
            public void onComplete(Exception exception, List<ReportRecord> reportList) {

            }
        });
        TaskExecutor.getInstance().execute(updateRequest);
    }

    // 发送POST请求的方法
    public void postRequest(String url, String jsonData, final List<ReportRecord> reportRecordList, final ResponseCallback callback) {
        // 创建异步任务并交由线程池执行
        UpdateRequest updateRequest = new UpdateRequest(url, jsonData, "POST", reportRecordList, callback);
        // The report list goes into the request, presumably so onComplete can be told which
        // records were sent. A null callback means the response is ignored.
        TaskExecutor.getInstance().execute(updateRequest);
    }

    // 检查软件更新并通过回调处理结果
    public void checkUpdateWithCallback(final Activity activity, final CheckCallback callback) {

        // Same flow as checkUpdateWithListener, but the result goes to a CheckCallback, whose
        // onSuccess receives the model whether or not a newer build exists.
        String requestUrl = RequestFactory.buildCheckUrl();

        // 创建异步任务并设置回调以处理请求成功和失败的情况
        UpdateRequest asyncTask = new UpdateRequest(requestUrl, "GET", new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // 处理成功响应，调用dispatchResponse方法处理更新结果
                dispatchResponse(UpdateChecker.this, response, null, callback);
            }

            @Override
            public void onFailure(Exception exception) {
                // 处理失败情况，通知回调
                if (callback != null) {
                    callback.onError("request is fail and callback is not null");
                }
            }

            @Override
            public void onComplete(Exception exception, List<ReportRecord> reportList) {

            }
        });
        TaskExecutor.getInstance().execute(asyncTask);
    }

    // 上报日志的方法
    public void reportLog(String reportInfo, Throwable throwable) {
        // Every exception is caught and logged, so reporting a failure never throws back into the
        // caller.
        try {
            // A null reportInfo means the throwable itself is turned into an exception record and
            // queued. Otherwise reportInfo is posted as-is to the crash-log collector, with
            // nothing told about the result.
            if (reportInfo == null) {
                //上报错误
                ReportRecord reportRecord = RequestFactory.createExceptionRequest(throwable);
                if (reportRecord != null) {
                    PgyerLogger.logDebug("PGY_PgyHttpRequest", "生成一条报错信息：" + ErrorFormatter.format(reportRecord));
                    MessageCollector.getInstance().addMessage(reportRecord);
                }
            } else {
                // 上报日志
                PgyerLogger.logDebug("PGY_PgyHttpRequest", "上报奔溃日志-->>：" + reportInfo);
                getInstance().postRequest(AppConfig.crashLogUrl, reportInfo, null, null);
            }
        } catch (Exception e) {
            Log.e("PGY_PgyHttpRequest", "Exception=" + e.getMessage());
        }
    }


    @SuppressLint("WrongConstant")
    public final void parseUpdateResponse(String responseBody, final CheckListener listener, final CheckCallback callback) {
        try {
            JSONObject json = new JSONObject(responseBody);
            // 检查http请求是否成功
            if (json.getInt("code") != 0) {
                String errorMessage = json.getString("message");
                if (callback != null) {
                    // 如果失败，则回调错误信息
                    callback.onError(errorMessage);
                }
                if (listener != null) {
                    listener.onStatus(errorMessage);
                }
                return;
            }
            // 请求成功，获取数据字符串
            String dataString = json.getString("data");
            // org.json's getString returns an object's JSON text, so this re-parse works whether
            // data arrives as a nested object or as a JSON string.
            JSONObject dataObj = new JSONObject(dataString);
            // 解析更新相关信息
            boolean needForceUpdate = dataObj.getBoolean("needForceUpdate");
            boolean isNewVersion = dataObj.getBoolean("buildHaveNewVersion");
            String downloadUrl = dataObj.getString("downloadURL");
            String releaseNotes = dataObj.getString("buildUpdateDescription");
            String latestBuildVersion = dataObj.getString("buildVersionNo");
            String shortcutUrl = "";
            // buildShortcutUrl is the one optional key and defaults to an empty string. Every
            // other field read here is required.
            if (dataObj.has("buildShortcutUrl")) {
                shortcutUrl = dataObj.getString("buildShortcutUrl");
            }
            int buildNumber = dataObj.getInt("buildBuildVersion");
            String forceUpdateVersion = dataObj.getString("forceUpdateVersion");
            String forceUpdateVersionNo = dataObj.getString("forceUpdateVersionNo");
            String latestVersionName = dataObj.getString("buildVersion");
            // Whenever a caller asked for the result, it gets only the model. The dialog and
            // notification below run only for calls with neither listener nor callback.
            if (callback != null || listener != null) {
                CheckSoftModel model = new CheckSoftModel();
                model.setNeedForceUpdate(needForceUpdate);
                model.setBuildHaveNewVersion(isNewVersion);
                model.setDownloadUrl(downloadUrl);
                model.setBuildUpdateDescription(releaseNotes);
                model.setBuildVersionNo(latestBuildVersion);
                model.setBuildShortcutUrl(shortcutUrl);
                model.setBuildNumber(buildNumber);
                model.setForceUpdateVersion(forceUpdateVersion);
                model.setForceUpdateVersionNo(forceUpdateVersionNo);
                model.setBuildVersion(latestVersionName);
                if (callback != null) {
                    //回调返回更新信息
                    callback.onSuccess(model);
                }
                if (listener != null) {
                    if (isNewVersion) {
                        listener.onUpdateFound(model);
                    } else {
                        listener.onStatus("No new version");
                    }
                }
                return;
            }
            if (needForceUpdate) {
                // 如果需要强制更新，设置强制更新管理器的属性并显示强制更新对话框
                ForceUpdateManager manager = ForceUpdateManager.getInstance();
                // The forced-update dialog is given the shortcut URL as its download address, not
                // downloadURL. The flag is stored on ActivityTracker after the dialog is shown.
                manager.setDownloadUrl(shortcutUrl);
                manager.setUpdateDescription(releaseNotes);
                manager.setLatestVersion(latestBuildVersion);
                ForceUpdateManager.getInstance().showUpdateDialog(ActivityTracker.getInstance().getCurrentActivity());
                ActivityTracker.getInstance().setForceUpdateRequired(needForceUpdate);
            } else {
                if (isNewVersion){
                    // 创建Intent用于打开更新链接
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(shortcutUrl));
                    PendingIntent pendingIntent;
                    // Android 12 and later require a PendingIntent to declare its mutability.
                    // Older versions accept 0 flags.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        pendingIntent = PendingIntent.getActivity(ActivityTracker.getInstance().getCurrentActivity(), 0, intent,
                                PendingIntent.FLAG_IMMUTABLE);
                    }else{
                        pendingIntent = PendingIntent.getActivity(ActivityTracker.getInstance().getCurrentActivity(), 0, intent,0);
                    }
                    Notification.Builder builder;
                    Notification notification;
                    NotificationManager notificationManager;

                    // 创建通知
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        int importance = NotificationManager.IMPORTANCE_HIGH;
                        NotificationChannel notificationChannel = new NotificationChannel("1", "channel_name", importance);
                        notificationManager = (NotificationManager) ActivityTracker.getInstance().getCurrentActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.createNotificationChannel(notificationChannel);
                        builder = new Notification.Builder(ActivityTracker.getInstance().getCurrentActivity(), "1");
                        builder.setTicker("Pgy Ticker").setContentTitle("版本更新").setContentText(releaseNotes)
                                .setSmallIcon(android.R.mipmap.sym_def_app_icon)
                                .setAutoCancel(true)
                                .setLargeIcon(DeviceInfo.getAppIcon())
                                .setContentIntent(pendingIntent)
                                .setChannelId("1");
                        notification = builder.build();
                    } else{
                        builder = new Notification.Builder(ActivityTracker.getInstance().getCurrentActivity());
                        builder.setTicker("Pgy Ticker").setContentTitle("版本更新").setContentText(releaseNotes).setSmallIcon(android.R.mipmap.sym_def_app_icon).
                                setContentIntent(pendingIntent). setLargeIcon(DeviceInfo.getAppIcon());
                        notificationManager = getNotificationManager();
                        // Pre-Android 8 path, using the older getNotification call and the shared
                        // getNotificationManager helper.
                        notification = builder.getNotification();
                    }
                    // The fixed id 1 makes each new update notification replace the previous one
                    // rather than pile up.
                    notificationManager.notify(1, notification);
                }
            }
        } catch (JSONException jsonException) {
            Log.e("PGY_PgyHttpRequest", "JSONException e=" + jsonException.getMessage());
            if (listener != null) {
                listener.onFailure(jsonException.getMessage());
            }
            if (callback != null) {
                callback.onError(jsonException.getMessage());
            }
        }
    }

    // 获取通知管理器的方法
    public final NotificationManager getNotificationManager() {
        return (NotificationManager) ActivityTracker.getInstance().getCurrentActivity().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // 调用parseUpdateResponse方法的静态方法
    public static void dispatchResponse(UpdateChecker updateChecker, String responseBody, final CheckListener listener,
                                         final CheckCallback callback) {
        updateChecker.parseUpdateResponse(responseBody, listener, callback);
    }

    // 设置开始记录时间
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    // 从服务器获取时间并与本地时间比较
    public void fetchServerTime() {
        // The local time is read as soon as the reply arrives, and the offset is taken as local
        // minus server.
        UpdateRequest updateRequest = new UpdateRequest(AppConfig.serverTimeUrl, "GET", new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                long localTimeMillis = System.currentTimeMillis();
                String foundTimeStr = null;
                Matcher matcher = timePattern.matcher(response);
                if (matcher.find()) {
                    // group() returns the whole match. Because \s also matches tabs, a
                    // tab-separated reply fails the single-space check below and leaves the offset
                    // unchanged.
                    foundTimeStr = matcher.group();
                }
                if (!TextUtils.isEmpty(foundTimeStr)) {
                    PgyerLogger.logErrorMessage("时间--->>" + foundTimeStr.length());
                    if (foundTimeStr.contains(" ") && PgyUtils.countOccurrences(foundTimeStr, " ") == 1) {
                        String[] parts = foundTimeStr.split(" ");
                        String secondsText = parts[1];
                        PgyerLogger.logError("lastStr===22===", secondsText);
                        // [\d.]+ can match text like "1.2.3", so both parts are checked as numbers
                        // before valueOf, which would otherwise throw.
                        if (PgyUtils.parseDouble(parts[0]) != null && PgyUtils.parseLong(secondsText) != null) {
                            double fraction = Double.valueOf(parts[0]);
                            long seconds = Long.valueOf(secondsText);
                            PgyerLogger.logDebug("PGY_PgyHttpRequest", "ms===" + fraction + "second===" + seconds);
                            // For example, the parts "0.25" and "1000" give floor(1000.25 × 1000)
                            // = 1000250 ms of server time.
                            long serverTimeMillis = (long) (Math.floor((fraction + seconds) * 1000));
                            PgyerLogger.logDebug("PGY_PgyHttpRequest", "ServerTime===" + serverTimeMillis);
                            long timeDifference = localTimeMillis - serverTimeMillis;
                            PgyerLogger.logDebug("PGY_PgyHttpRequest", "Mistiming===" + timeDifference);
                            // Offsets smaller than SdkConfig.clockOffsetThresholdMs in either
                            // direction are stored as 0. Larger offsets keep their sign.
                            SdkConfig.setClockOffset(Math.abs(timeDifference) < SdkConfig.clockOffsetThresholdMs ? 0 : timeDifference);

                        }
                    }
                }

            }

            @Override
            public void onFailure(Exception exception) {
                PgyerLogger.logDebug("PGY_PgyHttpRequest", "show delog fail");
            }

            @Override
            public void onComplete(Exception exception, List<ReportRecord> reportList) {

            }
        });
        TaskExecutor.getInstance().execute(updateRequest);
    }

}
