/*
 * Static pass-throughs to the single GlobalConfig held by the ConfigManager singleton, so a value
 * set here is seen by every other caller in the process. Each call fetches the singleton afresh,
 * creating it on first use, and reads or writes one field. Nothing is cached or checked on this
 * side.
 */
package app.config.api;

import app.config.model.ConfigManager;

import android.content.Context;

import java.util.Set;

/**
 * Global setting accessors, forwarded to the manager's global config store.
 */
public abstract class GlobalSettings {

    public static String getRootUrl() {
        return ConfigManager.getInstance().getGlobalConfig().getRootUrl();
    }

    /**
     * Returns the manager's key set directly, a live view of the shared name-to-config map, so
     * later registrations show up in it and removing a name from it removes the entry.
     */
    public static Set<String> getConfigNames() {
        return ConfigManager.getInstance().getConfigNames();
    }

    public static void setManufacturer(String manufacturer) {
        ConfigManager.getInstance().getGlobalConfig().setManufacturer(manufacturer);
    }

    public static String getCountry() {
        return ConfigManager.getInstance().getGlobalConfig().getCountry();
    }

    public static void setRootUrl(String rootUrl) {
        ConfigManager.getInstance().getGlobalConfig().setRootUrl(rootUrl);
    }

    public static void setBrand(String brand) {
        ConfigManager.getInstance().getGlobalConfig().setBrand(brand);
    }

    public static String getClientId() {
        return ConfigManager.getInstance().getGlobalConfig().getClientId();
    }

    public static String getOaid() {
        return ConfigManager.getInstance().getGlobalConfig().getOaid();
    }

    /**
     * Yields the override id when one is set, otherwise the oaid; GlobalConfig.getEffectiveId
     * makes that choice.
     */
    public static String getEffectiveId() {
        return ConfigManager.getInstance().getGlobalConfig().getEffectiveId();
    }

    public static String getManufacturer() {
        return ConfigManager.getInstance().getGlobalConfig().getManufacturer();
    }

    public static int getRetryCount() {
        return ConfigManager.getInstance().getGlobalConfig().getRetryCount();
    }

    public static int getRetryBackoff() {
        return ConfigManager.getInstance().getGlobalConfig().getRetryBackoff();
    }

    /**
     * Null until something calls setContext on the global config.
     */
    public static Context getContext() {
        return ConfigManager.getInstance().getGlobalConfig().getContext();
    }
}
