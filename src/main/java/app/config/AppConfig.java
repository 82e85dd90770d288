package app.config;

/**
 * Process-wide static settings; channel starts empty and enabled starts true.
 */
public class AppConfig {
    public static String version = "4.3.2";
    public static String channel = "";
    public static boolean enabled=true;
}
