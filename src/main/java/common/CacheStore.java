package common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The update check's persistent values: the time of the last check and the per-package file-hash
 * cache that UpgradeRequest keeps.
 */
public class CacheStore {
    public static volatile CacheStore instance;

    public final SharedPreferences preferences;

    public CacheStore(Context context) {
        preferences = context.getSharedPreferences("store_update_cache", Context.MODE_PRIVATE);
    }

    /**
     * Only the first call opens the store; SdkInitializer.init makes that call.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new CacheStore(context);
        }
    }

    /**
     * Null until init has run.
     */
    public static CacheStore getInstance() {
        return instance;
    }

    public long getLastUpdateTime() {
        return preferences.getLong("lastUpdateTime", 0L);
    }

    public void setLastUpdateTime(long time) {
        preferences.edit().putLong("lastUpdateTime", time).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * Store sign-in is not part of this app, so every check goes out without a user id.
     */
    public String getUserId() {
        return "";
    }
}
