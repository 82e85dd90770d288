package app.report;

import app.model.DeviceInfo;
import app.model.PerformanceInfo;
import app.util.PgyUtils;

/**
 * One record queued for upload: who sent it (keys, client, channel, app and device), where it
 * happened (activity, page, referrer), what kind it is (category and the report's type) and the
 * report itself. ErrorFormatter turns it into the upload body.
 */
public class ReportRecord {
    public String traceId;
    public int category;
    /**
     * Exists from creation; a page-time record takes over the visit id of its page-start record.
     */
    public String visitId = PgyUtils.generateSessionId();
    /**
     * Set only when the local clock is off from the server's: an id in the trace id's form whose
     * time part is the server's time.
     */
    public String serverTime;
    public String clientId;
    public String frontJsKey;
    public String appToken;
    public String channel;
    public String sdkVersion;
    public String activityName;
    public String activityShortName;
    public String pageName;
    public String pageShortName;
    public String referrerName;
    public String referrerShortName;
    public Object userData;
    public AppInfo appInfo = new AppInfo();
    public FrameInfo frameInfo = new FrameInfo();
    public DeviceInfo deviceInfo;
    public PerformanceInfo performanceInfo;
    public ReportBuilder reportBuilder;

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setFrontJsKey(String frontJsKey) {
        this.frontJsKey = frontJsKey;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setActivityShortName(String activityShortName) {
        this.activityShortName = activityShortName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPageShortName(String pageShortName) {
        this.pageShortName = pageShortName;
    }

    public void setReferrerName(String referrerName) {
        this.referrerName = referrerName;
    }

    public void setReferrerShortName(String referrerShortName) {
        this.referrerShortName = referrerShortName;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public FrameInfo getFrameInfo() {
        return frameInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setPerformanceInfo(PerformanceInfo performanceInfo) {
        this.performanceInfo = performanceInfo;
    }

    public ReportBuilder getReportBuilder() {
        return reportBuilder;
    }

    public void setReportBuilder(ReportBuilder reportBuilder) {
        this.reportBuilder = reportBuilder;
    }

    /**
     * The app that sends the record.
     */
    public static class AppInfo {
        public String appName;
        public String versionName;
        public String osVersion;
        public String packageName;

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
    }

    /**
     * The frame rate when the record was made (-1 while FrameRate has too few samples).
     */
    public static class FrameInfo {
        public float fps;

        public float getFps() {
            return fps;
        }

        public void setFps(float fps) {
            this.fps = fps;
        }
    }
}
