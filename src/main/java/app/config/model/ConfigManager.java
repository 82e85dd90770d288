/*
 * Lazily created process-wide holder that pairs a name-to-TypedConfigs map with one GlobalConfig.
 * getInstance reads the volatile field without locking and enters the synchronized ensureInstance
 * only while it is still null. There a second check stops racing first callers from creating two
 * managers.
 */
package app.config.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide container for named {@link TypedConfigs} and a shared
 * {@link GlobalConfig}. Lazily instantiated as a singleton.
 */
public final class ConfigManager {
    /**
     * Static, so the map belongs to the class rather than the instance; getTypedConfig returns
     * null for an unknown name, and putTypedConfig replaces an existing entry.
     */
    public static Map<String, TypedConfigs> configsByName = new HashMap();
    public static volatile ConfigManager instance;

    public GlobalConfig globalConfig = new GlobalConfig();

    public static ConfigManager getInstance() {
        if (instance == null) {
            ensureInstance();
        }
        return instance;
    }

    public static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
    }

    public TypedConfigs getTypedConfig(String name) {
        return configsByName.get(name);
    }

    public void putTypedConfig(String name, TypedConfigs config) {
        configsByName.put(name, config);
    }

    public Set<String> getConfigNames() {
        return configsByName.keySet();
    }

    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }
}
