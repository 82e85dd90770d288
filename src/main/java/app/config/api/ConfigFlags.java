/*
 * Static checks that read the ConfigItem attached to a type's category record, plus two flags read
 * straight from the ConfigOptions record. Each method looks up the TypedConfigs by type through
 * the ConfigManager singleton, then the record by item. It answers false or an empty string when
 * either lookup is missing. No "alltype" fallback is applied here, so item must be one of the four
 * category names; any other name reaches getConfig's logging branch and returns null.
 */
package app.config.api;

import app.config.model.ConfigItem;
import app.config.model.ConfigManager;
import app.config.model.ConfigOptions;
import app.config.model.TypedConfigs;

/**
 * Per-item configuration flag checks.
 */
public abstract class ConfigFlags {

    public static boolean isItemLocked(String type, String item) {
        ConfigItem config = getConfigItem(type, item);
        return config != null && config.isLocked();
    }

    public static String getItemValue(String type, String item) {
        ConfigItem config = getConfigItem(type, item);
        // The empty string covers only a missing entry; an entry whose value was never assigned
        // returns null, because ConfigItem's string fields have no initializer.
        return config != null ? config.getValue() : "";
    }

    public static String getItemLabel(String type, String item) {
        ConfigItem config = getConfigItem(type, item);
        return config != null ? config.getLabel() : "";
    }

    public static String getItemSummary(String type, String item) {
        ConfigItem config = getConfigItem(type, item);
        return config != null ? config.getSummary() : "";
    }

    public static String getItemDetail(String type, String item) {
        ConfigItem config = getConfigItem(type, item);
        return config != null ? config.getDetail() : "";
    }

    /**
     * Repeats the type-then-item lookup inline instead of going through getConfigItem, because
     * this flag lives on ConfigOptions rather than on its ConfigItem.
     */
    public static boolean isLogEnabled(String type, String item) {
        TypedConfigs typed = ConfigManager.getInstance().getTypedConfig(type);
        if (typed != null) {
            ConfigOptions options = typed.getConfig(item);
            if (options != null) {
                return options.isLogEnabled();
            }
        }
        return false;
    }

    public static boolean isAutoRefresh(String type, String item) {
        TypedConfigs typed = ConfigManager.getInstance().getTypedConfig(type);
        if (typed != null) {
            ConfigOptions options = typed.getConfig(item);
            if (options != null) {
                return options.isAutoRefresh();
            }
        }
        return false;
    }

    public static boolean isItemEnabled(String type, String item) {
        ConfigItem config = getConfigItem(type, item);
        return config != null && config.isEnabled();
    }

    public static boolean isItemActive(String type, String item) {
        ConfigItem config = getConfigItem(type, item);
        return config != null && config.isActive();
    }

    public static boolean isItemVisible(String type, String item) {
        ConfigItem config = getConfigItem(type, item);
        return config != null && config.isVisible();
    }

    /**
     * Returns null only when the type or item lookup fails. A found record hands back its
     * itemConfig, which ConfigOptions creates as a fresh ConfigItem by default, so callers then
     * see false flags and null strings rather than null.
     */
    public static ConfigItem getConfigItem(String type, String item) {
        TypedConfigs typed = ConfigManager.getInstance().getTypedConfig(type);
        if (typed != null) {
            ConfigOptions options = typed.getConfig(item);
            if (options != null) {
                return options.getItemConfig();
            }
        }
        return null;
    }
}
