/*
 * Remembers which update version the user chose to ignore, as a lazily created singleton over an
 * encrypted PrefsCipherStore file named after the class. When nothing is stored, getIgnoredVersion
 * returns the running app's version name.
 */
package app.common;

import com.caldatra.idphoto.PhotoApplication;

public class UpdateIgnoreStore {
    public static UpdateIgnoreStore instance;
    public static PrefsCipherStore prefs;
    public static String ignoreKey = "ignore_update";

    public String tag = UpdateIgnoreStore.class.getSimpleName();

    public UpdateIgnoreStore() {
        // The store is static but assigned here, so it exists only once getInstance has built the
        // instance.
        prefs = new PrefsCipherStore(PhotoApplication.getInstance(), tag);
    }

    public static UpdateIgnoreStore getInstance() {
        if (instance == null) {
            synchronized (UpdateIgnoreStore.class) {
                if (instance == null) {
                    instance = new UpdateIgnoreStore();
                }
            }
        }
        return instance;
    }

    public String getIgnoredVersion() {
        return prefs.getString(
                ignoreKey,
                AppVersionUtil.getVersionName(PhotoApplication.getInstance())
        );
    }

    public void setIgnoredVersion(String version) {
        prefs.putString(ignoreKey, version);
    }
}
