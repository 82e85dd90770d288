package app.util;

import android.content.Context;
import android.text.TextUtils;

import app.report.ReportBody;
import app.report.ReportBuilder;
import app.report.ReportRecord;

import app.activity.AppInfoCollector;
import app.common.AppVersionUtil;
import app.config.AppConfig;
import app.core.DeviceInfo;
import app.core.PgyerSdk;
import app.core.SdkConfig;

public class RequestFactory {


    //用户数据
    public static Object userData;



    /**
     * 截取@之前的部分，不含@时原样返回
     */
    public static String stripDomain(String activityOrPageName) {
        // Null or empty names and names without @ come back unchanged. Example:
        // "MainActivity@1f2e" becomes "MainActivity".
        if (!TextUtils.isEmpty(activityOrPageName)
                && activityOrPageName.contains("@")) {
            activityOrPageName = activityOrPageName.substring(0,
                    activityOrPageName.indexOf("@"));
        }
        return activityOrPageName;
    }

    /**
     * Fills device, app, activity, page, channel, client, SDK version and current fps; callers add
     * category, trace id and body.
     */
    public static ReportRecord createBaseRequest() {
        ReportRecord baseRequest = new ReportRecord();

        baseRequest.setReportBuilder(new ReportBuilder());
        baseRequest.setDeviceInfo(AppInfoCollector.getInstance().getDeviceInfo());
        baseRequest.setPerformanceInfo(AppInfoCollector.getInstance().getPerformanceInfo());

        baseRequest.setAppToken(AppInfoCollector.getInstance().getAppToken());

        //app参数和设备参数
        baseRequest.getAppInfo().setAppName(
                DeviceInfo.getAppName(PgyerSdk.sContext));
        baseRequest.getAppInfo().setVersionName(
                AppVersionUtil.getVersionName(PgyerSdk.sContext));
        baseRequest.getAppInfo().setOsVersion(
                DeviceInfo.getOsVersion());
        baseRequest.getAppInfo().setPackageName(
                DeviceInfo.getPackageName(PgyerSdk.sContext));

        //Activity名
        String lastActivityName = AppInfoCollector.getInstance().getLastActivityName();
        // Activity and page fields stay unset when no name has been recorded.
        if(!TextUtils.isEmpty(lastActivityName)){
            baseRequest.setActivityName(lastActivityName);
            baseRequest.setActivityShortName(stripDomain(lastActivityName));
        }

        if (!TextUtils.isEmpty(AppInfoCollector.getInstance().getCurrentPage())){
            String currentPageName = AppInfoCollector.getInstance().getCurrentPage();
            baseRequest.setPageName(currentPageName);
            baseRequest.setPageShortName(stripDomain(currentPageName));
        }



        //前端JS-KEY
        baseRequest.setFrontJsKey(SdkConfig.frontJsKey);

        baseRequest.setAppToken(AppInfoCollector.getInstance().getAppToken());

        //渠道
        baseRequest.setChannel(AppConfig.channel);

        //用户标识
        baseRequest.setClientId(SdkConfig.clientId);

        //SDK版本号
        baseRequest.setSdkVersion(PgyerSdk.getSdkVersion());

        //帧率
        baseRequest.getFrameInfo().setFps(FrameRate.getFps());
        //用户数据
        if (getUserData() != null) {
            // userData is attached only when it is non-null.
            PgyerLogger.logError("userData---->>>>", getUserData() + "");
            baseRequest.setUserData(getUserData());
        }
        return baseRequest;
    }

    /**
     * The category comes from type while the builder keeps its own type, so the two can differ, as
     * with 1280 and 1281 from the block detector. builder.getBody() must be non-null.
     */
    public static ReportRecord createRequest(int type, ReportBuilder reportBuilder) {
        String traceId = PgyUtils.generateSessionId();
        //创建基础请求字段
        ReportRecord uploadParams = createBaseRequest();
        //生成TraceId
        uploadParams.setTraceId(traceId);

        //分类id
        uploadParams.setCategory(type);

        // The fps moves in a direction set by builder type. For 1281 the body's measured fps
        // overwrites the record's frame info. For any other type the record's current fps is
        // copied into the body.
        if (reportBuilder.getType() != 1281) {
            reportBuilder.getBody().setFps(uploadParams.getFrameInfo().getFps());
        } else {
            uploadParams.getFrameInfo().setFps(reportBuilder.getBody().getFps());
        }
        //上报数据
        uploadParams.setReportBuilder(reportBuilder);
        Context context = PgyerSdk.sContext;
        return uploadParams;
    }

    //丢帧数据
    public static ReportRecord createFrameDropRequest(long frameNum) {
        // Category and builder type are both 1024; frameNum and the current fps go into the body.
        String traceId = PgyUtils.generateSessionId();
        //创建基础请求字段
        ReportRecord uploadParams = RequestFactory.createBaseRequest();
        //分类id
        uploadParams.setCategory(1024);
        uploadParams.getReportBuilder().setType(1024);
        ReportBody report = new ReportBody();
        report.setFrameCount(frameNum);
        report.setFps(uploadParams.getFrameInfo().getFps());
        uploadParams.getReportBuilder().setBody(report);
        //生成TraceId
        uploadParams.setTraceId(traceId);
        return uploadParams;
    }

    //获取检测更新的url
    public static String buildCheckUrl() {
        AppConfig.enabled = false;
        StringBuilder params = new StringBuilder();
        // Values are appended as they are, without URL encoding.
        params.append("?_api_key=").append(SdkConfig.apiKey).append("&")
                .append("token=").append(SdkConfig.frontJsKey).append("&buildVersion=")
                .append(DeviceInfo.getBuildVersion());
        // channelKey is sent only when it is non-empty.
        if (!TextUtils.isEmpty(SdkConfig.channelKey)) {
            new StringBuilder().append("current channel key is ").append(SdkConfig.channelKey);
            params.append("&channelKey=").append(SdkConfig.channelKey);
        }
        StringBuilder url = new StringBuilder();
        url.append(AppConfig.checkUrl);
        url.append(params.toString());
        return url.toString();

    }



    /**
     * Returns null when no stack trace string is available; otherwise the record always carries a
     * message and the full stack trace.
     */
    public static ReportRecord createExceptionRequest(Throwable throwable) {
        String traceId = PgyUtils.generateSessionId();
        //创建基础请求字段
        ReportRecord uploadParams = RequestFactory.createBaseRequest();
        //生成TraceId
        uploadParams.setTraceId(traceId);
        //分类id
        uploadParams.setCategory(256);
        uploadParams.getReportBuilder().setType(256);
        ReportBody report = new ReportBody();

        String exceptionMessage;
        // The message falls back to the first line of the stack trace; a trace with no newline at
        // all is cut to 999 characters.
        if (!TextUtils.isEmpty(throwable.getLocalizedMessage())) {
            exceptionMessage = throwable.getLocalizedMessage();
        } else {
            StringBuffer stackStr = PgyUtils.getInstance().stackTraceToString(throwable);
            if (stackStr == null) {
                return null;
            }
            stackStr = PgyUtils.getInstance().stackTraceToString(throwable);
            String stackTraceInfo = stackStr.toString();
            if (stackTraceInfo.contains("\n")) {
                exceptionMessage = stackTraceInfo.substring(0, stackTraceInfo.indexOf("\n"));
            } else {
                exceptionMessage = stackTraceInfo.substring(0, stackTraceInfo.length() <= 999 ? stackTraceInfo.length() : 999);
            }
        }
        report.setMessage(exceptionMessage);

        int lineNum = 0;
        // 取第一个属于本应用包名的栈帧，找不到时用第一帧
        if (throwable.getStackTrace().length > 0) {
            for (int idx = 0; idx < throwable.getStackTrace().length; idx++) {
                if (throwable.getStackTrace()[idx].getClassName().contains(uploadParams.getAppInfo().getPackageName())) {
                    lineNum = idx;
                    break;
                }
            }
            report.setClassName(throwable.getStackTrace()[lineNum].getClassName());
            report.setLineNumber(throwable.getStackTrace()[lineNum].getLineNumber());
        }
        report.setStackTrace(PgyUtils.getInstance().stackTraceToString(throwable).toString());
        report.setFps(uploadParams.getFrameInfo().getFps());
        uploadParams.getReportBuilder().setBody(report);

        Context context = PgyerSdk.sContext;
        return uploadParams;
    }
    public static Object getUserData() {
        return userData;
    }

}
