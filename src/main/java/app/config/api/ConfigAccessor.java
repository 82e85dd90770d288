/*
 * Static lookups that resolve a (type, item) pair to a ConfigOptions record through the
 * ConfigManager singleton and read one field from it. Every getter calls getConfigOptions, which
 * finds the TypedConfigs for the type and then the record for the item. Each getter supplies its
 * own fallback when either lookup yields null. The fallbacks for maxRetries (10) and pollInterval
 * (7) match the ConfigOptions field defaults, so a missing record reads like a fresh one for those
 * two; string getters fall back to an empty string and headers to null.
 */
package app.config.api;

import app.config.model.ConfigManager;
import app.config.model.ConfigOptions;
import app.config.model.TypedConfigs;

import java.util.Map;

/**
 * Type/item typed config accessors.
 */
public abstract class ConfigAccessor {

    public static int getMaxRetries(String type, String item) {
        ConfigOptions options = getConfigOptions(type, item);
        return options != null ? options.getMaxRetries() : 10;
    }

    /**
     * An item of "alltype" picks the oper record, or the maint record when oper is unset; for
     * example, a type with only maint set returns maint. Any other item goes straight to
     * TypedConfigs.getConfig, which needs a non-null name and returns null for names outside its
     * four categories.
     */
    public static ConfigOptions getConfigOptions(String type, String item) {
        TypedConfigs typed = ConfigManager.getInstance().getTypedConfig(type);
        if (typed == null) {
            return null;
        }
        if ("alltype".equals(item)) {
            ConfigOptions options = typed.getConfig("oper");
            return options == null ? typed.getConfig("maint") : options;
        }
        return typed.getConfig(item);
    }

    public static String getToken(String type, String item) {
        ConfigOptions options = getConfigOptions(type, item);
        return options != null ? options.getToken() : "";
    }

    /**
     * The empty string covers only a missing record; a found record whose endpoint was never set
     * yields null, since that field has no initializer.
     */
    public static String getEndpoint(String type, String item) {
        ConfigOptions options = getConfigOptions(type, item);
        return options != null ? options.getEndpoint() : "";
    }

    /**
     * Like getEndpoint, this can return null when a record exists but its region was never set.
     */
    public static String getRegion(String type, String item) {
        ConfigOptions options = getConfigOptions(type, item);
        return options != null ? options.getRegion() : "";
    }

    public static String getUserId(String type, String item) {
        ConfigOptions options = getConfigOptions(type, item);
        return options != null ? options.getUserId() : "";
    }

    public static String getAppId(String type, String item) {
        ConfigOptions options = getConfigOptions(type, item);
        return options != null ? options.getAppId() : "";
    }

    public static String getChannel(String type, String item) {
        ConfigOptions options = getConfigOptions(type, item);
        return options != null ? options.getChannel() : "";
    }

    public static int getPollInterval(String type, String item) {
        ConfigOptions options = getConfigOptions(type, item);
        return options != null ? options.getPollInterval() : 7;
    }

    /**
     * A missing record counts as enabled, matching the field default of true; isUploadEnabled
     * follows the same rule, while isDebugOnly treats a missing record as false.
     */
    public static boolean isCacheEnabled(String type, String item) {
        ConfigOptions options = getConfigOptions(type, item);
        return options == null || options.isCacheEnabled();
    }

    public static boolean isDebugOnly(String type, String item) {
        ConfigOptions options = getConfigOptions(type, item);
        return options != null && options.isDebugOnly();
    }

    public static boolean isUploadEnabled(String type, String item) {
        ConfigOptions options = getConfigOptions(type, item);
        return options == null || options.isUploadEnabled();
    }

    public static Map<String, String> getHeaders(String type, String item) {
        ConfigOptions options = getConfigOptions(type, item);
        return options != null ? options.getHeaders() : null;
    }
}
