package config;

/**
 * Process-wide switch for analytics reporting; enabled starts true and is turned off through the
 * public field.
 */
public class ReportConfig {
    public static final ReportConfig instance = new ReportConfig();

    public volatile boolean enabled = true;

    public static ReportConfig getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
