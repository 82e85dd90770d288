/*
 * Holds up to four ConfigOptions records for one named type, one slot per category, and maps a
 * category name to its slot. getConfig compares the name against four fixed strings. A recognized
 * name whose slot was never set returns null just as an unknown name does, but only the unknown
 * name is logged.
 */
package app.config.model;

import app.util.PgyerLogger;

/**
 * Config container keyed by a named type, holding per-category
 * {@link ConfigOptions} records (oper, maint, diffprivacy, preins).
 */
public class TypedConfigs {
    public ConfigOptions diffPrivacyConfig;
    public ConfigOptions maintConfig;
    public ConfigOptions operConfig;
    public ConfigOptions preinsConfig;
    public String type;

    public TypedConfigs(String type) {
        this.type = type;
    }

    public void setDiffPrivacyConfig(ConfigOptions diffPrivacyConfig) {
        this.diffPrivacyConfig = diffPrivacyConfig;
    }

    public ConfigOptions getMaintConfig() {
        return maintConfig;
    }

    /**
     * subtype must be non-null, since equals is called on it. Matching is exact and
     * case-sensitive, so "Oper" falls through to the log call and the null return.
     */
    public ConfigOptions getConfig(String subtype) {
        if (subtype.equals("oper")) {
            return getOperConfig();
        }
        if (subtype.equals("maint")) {
            return getMaintConfig();
        }
        if (subtype.equals("diffprivacy")) {
            return getDiffPrivacyConfig();
        }
        if (subtype.equals("preins")) {
            return getPreinsConfig();
        }
        PgyerLogger.logInfo("hmsSdk", "HiAnalyticsInstData.getConfig(type): wrong type: " + subtype);
        return null;
    }

    public void setMaintConfig(ConfigOptions maintConfig) {
        this.maintConfig = maintConfig;
    }

    public ConfigOptions getOperConfig() {
        return operConfig;
    }

    public ConfigOptions getPreinsConfig() {
        return preinsConfig;
    }

    public void setOperConfig(ConfigOptions operConfig) {
        this.operConfig = operConfig;
    }

    public void setPreinsConfig(ConfigOptions preinsConfig) {
        this.preinsConfig = preinsConfig;
    }

    public ConfigOptions getDiffPrivacyConfig() {
        return diffPrivacyConfig;
    }

}
