package app.config;

/**
 * Process-wide static settings; channel starts empty and enabled starts true.
 */
public class AppConfig {
    public static String version = "4.3.2";
    public static String channel = "";
    public static boolean enabled=true;
    // The service's addresses: the update check, the server time, the crash-log and report collectors.
    public static String checkUrl = "https://www.pgyer.com/apiv2/app/check";
    public static String serverTimeUrl = "http://collecter.pgyer.com/";
    public static String crashLogUrl = "https://collecter.frontjs.com/";
    public static String reportUrl = "https://collecter.reports.example/";
}
