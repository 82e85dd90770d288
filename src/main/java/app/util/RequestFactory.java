/*
 * Assembles ReportRecord objects for the SDK's reports. createBaseRequest fills the shared fields:
 * device and performance info, app token, app details, last activity and current page with short
 * names, JS key, channel, client id, SDK version, current fps, and user data if set.
 * createRequest, createPageTimeRequest and createExceptionRequest each start from that base, add a
 * trace id from generateSessionId and a category, and attach a body. buildCheckUrl separately
 * builds the update-check URL from SdkConfig values.
 */
package app.util;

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
    public static String toShortName(String name) {
        // "com.x.MainActivity@1a2b" becomes "com.x.MainActivity"; null, empty or '@'-free names
        // are returned unchanged.
        if (!TextUtils.isEmpty(name)
                && name.contains("@")) {
            name = name.substring(0,
                    name.indexOf("@"));
        }
        return name;
    }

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
        // With no recorded activity or page, those fields are left unset rather than set to empty.
        if(!TextUtils.isEmpty(lastActivityName)){
            baseRequest.setActivityName(lastActivityName);
            baseRequest.setActivityShortName(toShortName(lastActivityName));
        }

        if (!TextUtils.isEmpty(AppInfoCollector.getInstance().getCurrentPage())){
            String currentPageName = AppInfoCollector.getInstance().getCurrentPage();
            baseRequest.setPageName(currentPageName);
            baseRequest.setPageShortName(toShortName(currentPageName));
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
            PgyerLogger.logError("userData---->>>>", getUserData() + "");
            baseRequest.setUserData(getUserData());
        }
        return baseRequest;
    }

    public static ReportRecord createRequest(int type, ReportBuilder reportBuilder) {
        String traceId = PgyUtils.generateSessionId();
        //创建基础请求字段
        ReportRecord record = createBaseRequest();
        //生成TraceId
        record.setTraceId(traceId);

        //分类id
        record.setCategory(type);

        // For any other type the body takes the fps read when the base was built. For 1281 the
        // body's fps is copied onto the record, so the record shows the fps that triggered the lag
        // report. reportBuilder and its body must be non-null.
        if (reportBuilder.getType() != 1281) {
            reportBuilder.getBody().setFps(record.getFrameInfo().getFps());
        } else {
            record.getFrameInfo().setFps(reportBuilder.getBody().getFps());
        }
        //上报数据
        record.setReportBuilder(reportBuilder);
        return record;
    }

    //页面展示时间数据
    public static ReportRecord createPageTimeRequest(long pageTime) {
        // Category and builder type are both 1024; pageTime and the current fps go into the body.
        String traceId = PgyUtils.generateSessionId();
        //创建基础请求字段
        ReportRecord record = RequestFactory.createBaseRequest();
        //分类id
        record.setCategory(1024);
        // Reuses the empty ReportBuilder that createBaseRequest attached instead of creating a new
        // one.
        record.getReportBuilder().setType(1024);
        ReportBody body = new ReportBody();
        body.setFrameCount(pageTime);
        body.setFps(record.getFrameInfo().getFps());
        record.getReportBuilder().setBody(body);
        //生成TraceId
        record.setTraceId(traceId);
        return record;
    }

    //获取检测更新的url
    public static String buildCheckUrl() {
        // Building the URL also sets AppConfig.enabled to false each time.
        AppConfig.enabled = false;
        StringBuilder params = new StringBuilder();
        // Produces "?_api_key=K&token=J&buildVersion=B", plus "&channelKey=C" when a channel key
        // is set, appended to AppConfig.checkUrl.
        params.append("?_api_key=").append(SdkConfig.apiKey).append("&")
                .append("token=").append(SdkConfig.frontJsKey).append("&buildVersion=")
                .append(DeviceInfo.getBuildVersion());
        if (!TextUtils.isEmpty(SdkConfig.channelKey)) {
            params.append("&channelKey=").append(SdkConfig.channelKey);
        }
        StringBuilder url = new StringBuilder();
        url.append(AppConfig.checkUrl);
        url.append(params.toString());
        return url.toString();

    }



    public static ReportRecord createExceptionRequest(Throwable throwable) {
        String traceId = PgyUtils.generateSessionId();
        //创建基础请求字段
        ReportRecord record = RequestFactory.createBaseRequest();
        //生成TraceId
        record.setTraceId(traceId);
        //分类id
        record.setCategory(256);
        record.getReportBuilder().setType(256);
        ReportBody body = new ReportBody();

        String exceptionMessage;
        // Uses the localized message when present; otherwise uses the first line of the printed
        // stack trace, or up to 999 characters when it has no newline.
        if (!TextUtils.isEmpty(throwable.getLocalizedMessage())) {
            exceptionMessage = throwable.getLocalizedMessage();
        } else {
            StringBuffer stackStr = PgyUtils.getInstance().stackTraceToString(throwable);
            if (stackStr == null) {
                return null;
            }
            String stackTraceInfo = stackStr.toString();
            if (stackTraceInfo.contains("\n")) {
                exceptionMessage = stackTraceInfo.substring(0, stackTraceInfo.indexOf("\n"));
            } else {
                exceptionMessage = stackTraceInfo.substring(0, stackTraceInfo.length() <= 999 ? stackTraceInfo.length() : 999);
            }
        }
        body.setMessage(exceptionMessage);

        int frameIndex = 0;
        // 取第一个属于本应用包名的栈帧，找不到时用第一帧
        if (throwable.getStackTrace().length > 0) {
            for (int idx = 0; idx < throwable.getStackTrace().length; idx++) {
                // Matching uses contains, so package "com.app" also matches "com.app.ui.Foo". With
                // an empty stack trace, className and lineNumber are never set.
                if (throwable.getStackTrace()[idx].getClassName().contains(record.getAppInfo().getPackageName())) {
                    frameIndex = idx;
                    break;
                }
            }
            body.setClassName(throwable.getStackTrace()[frameIndex].getClassName());
            body.setLineNumber(throwable.getStackTrace()[frameIndex].getLineNumber());
        }
        // The full trace is stored alongside the one-line message.
        body.setStackTrace(PgyUtils.getInstance().stackTraceToString(throwable).toString());
        body.setFps(record.getFrameInfo().getFps());
        record.getReportBuilder().setBody(body);

        return record;
    }
    /**
     * Static and shared by every request; while it is null, no user data is attached.
     */
    public static Object getUserData() {
        return userData;
    }

}
