/*
 * Mutable record of one category's settings: identifiers, endpoint, headers, tuning numbers and
 * switches, plus a ConfigItem of per-entry flags. Instances sit in TypedConfigs slots and are read
 * through ConfigAccessor and ConfigFlags, whose fallbacks for a missing record mostly mirror the
 * field defaults here. Fields are public and the setters only assign, so nothing checks ranges or
 * nulls.
 */
package app.config.model;

import java.util.Map;

/**
 * Per-type configuration record: identifiers, endpoint, and tuning knobs.
 */
public class ConfigOptions {
    public String appId = "";
    public String channel = "";
    /**
     * endpoint, region and headers have no initializer and stay null until set, unlike the other
     * strings, which start empty.
     */
    public String endpoint;
    public Map<String, String> headers;
    /**
     * Each new instance gets its own ConfigItem, so getItemConfig is non-null unless the field is
     * reassigned; the copy constructor instead takes the source's item.
     */
    public ConfigItem itemConfig = new ConfigItem();
    public String region;
    public String token = "";
    public String userId = "";

    /**
     * ConfigAccessor returns these same numbers, 10 and 7, when no record exists, so a missing
     * record and an untouched one read alike.
     */
    public int maxRetries = 10;
    public int pollInterval = 7;

    public boolean autoRefresh;
    public boolean cacheEnabled = true;
    public boolean debugOnly = false;
    public boolean logEnabled;
    public boolean uploadEnabled = true;

    public ConfigOptions() {
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public boolean isUploadEnabled() {
        return uploadEnabled;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setPollInterval(int pollInterval) {
        this.pollInterval = pollInterval;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public ConfigItem getItemConfig() {
        return itemConfig;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public boolean isDebugOnly() {
        return debugOnly;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getPollInterval() {
        return pollInterval;
    }

    public void setUploadEnabled(boolean uploadEnabled) {
        this.uploadEnabled = uploadEnabled;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public boolean isAutoRefresh() {
        return autoRefresh;
    }

    public void setDebugOnly(boolean debugOnly) {
        this.debugOnly = debugOnly;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public String getAppId() {
        return appId;
    }

    public String getRegion() {
        return region;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Copy constructor.
     */
    public ConfigOptions(ConfigOptions options) {
        // Field initializers run before this body, so the fresh ConfigItem made for the new
        // instance is replaced here. itemConfig and headers are assigned by reference, so the copy
        // and its source share one ConfigItem and one header map, and a change made through either
        // shows in both. The other fields are primitives or immutable strings, so they act as
        // independent copies. options must be non-null.
        this.itemConfig = options.itemConfig;
        setLogEnabled(options.logEnabled);
        setEndpoint(options.endpoint);
        setRegion(options.region);
        setAppId(options.appId);
        setUserId(options.userId);
        setChannel(options.channel);
        setToken(options.token);
        setAutoRefresh(options.autoRefresh);
        setMaxRetries(options.maxRetries);
        setPollInterval(options.pollInterval);
        setUploadEnabled(options.uploadEnabled);
        setCacheEnabled(options.cacheEnabled);
        setDebugOnly(options.debugOnly);
        setHeaders(options.headers);
    }

}
