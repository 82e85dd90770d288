package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's meta-data from the manifest, which aapt stores as text, number or
 * boolean.
 */
public class MetaDataReader {

    static Object read(String key, Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Null when the key is absent.
     */
    public static String readString(String key, Context context) {
        Object value = read(key, context);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * 0 when the key is absent or not a number.
     */
    public static int readInt(String key, Context context) {
        Object value = read(key, context);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /**
     * False when the key is absent or not a boolean.
     */
    public static boolean readBoolean(String key, Context context) {
        return Boolean.TRUE.equals(read(key, context));
    }
}
