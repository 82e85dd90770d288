package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's meta-data from the manifest. A value may be stored as text, number or
 * boolean; each reader converts it to the type it returns.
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
     * 0 when the key is absent or not a whole number.
     */
    public static int readInt(String key, Context context) {
        Object value = read(key, context);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * False when the key is absent.
     */
    public static boolean readBoolean(String key, Context context) {
        Object value = read(key, context);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value instanceof String && Boolean.parseBoolean(((String) value).trim());
    }
}
