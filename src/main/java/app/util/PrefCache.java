/*
 * Static wrapper around the private "pgyerCache" SharedPreferences. Until init runs, writes are
 * dropped and every read returns "".
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefCache {

    public static SharedPreferences preferences;

    public static void putString(String key, String value) {
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // apply() updates the in-memory copy at once and writes to disk in the background.
        editor.apply();
    }

    public static String getString(String key) {
        return getStringOrDefault(key, "");
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        // The caller's default applies only after init; before it the result is always "".
        return preferences == null ? "" : preferences.getString(key, defaultValue);
    }

    public static void init(Context context) {
        preferences = context.getSharedPreferences("pgyerCache", Context.MODE_PRIVATE);
    }
}
