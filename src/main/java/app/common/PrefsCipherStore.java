/*
 * Stores string values in a named private SharedPreferences file with both names and values
 * hidden. Each key is replaced by its MD5 hex, and each value is Triple DES encrypted with a key
 * derived from the device token. getString and putString are thin entry points to the decrypting
 * and encrypting helpers, and both sides get the same cipher key from getCipherKey.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class PrefsCipherStore {
    public final Context appContext;
    public final SharedPreferences prefs;

    public PrefsCipherStore(Context context, String store) {
        this.appContext = context.getApplicationContext();
        this.prefs = context.getSharedPreferences(store, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return getDecryptedString(key, defValue);
    }

    public void putString(String key, String value) {
        putEncrypted(key, value);
    }

    //----------------------------------------------------------------------------------------------
    // Helpers
    //----------------------------------------------------------------------------------------------

    public final void putEncrypted(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();

        try {
            // Null or empty values are stored as the encryption of an empty string; if encryption
            // fails, an empty string is stored instead.
            String secret = DesCipher.encrypt(getCipherKey(), TextUtils.isEmpty(value) ? "" : value);
            editor.putString(hashKey(key), secret);
        } catch (Exception e) {
            editor.putString(hashKey(key), "");
        }

        editor.apply();
    }

    public final String getDecryptedString(String key, String defValue) {
        try {
            String secret = prefs.getString(hashKey(key), "");
            String value = DesCipher.decrypt(getCipherKey(), secret);
            // An empty decryption result, a missing entry or any decryption failure all give
            // defValue.
            if (TextUtils.isEmpty(value)) {
                return defValue;
            } else {
                return value;
            }
        } catch (Exception e) {
            return defValue;
        }
    }

    public final String getCipherKey() {
        String token = DeviceTokenHolder.getDeviceToken(appContext);
        // The SHA-256 hex of the token is 64 characters, and DESedeKeySpec uses the first 24 of
        // them as key bytes.
        return HashDigest.SHA256.hashString(token);
    }

    public final String hashKey(String key) {
        return HashDigest.MD5.hashString(key);
    }
}
