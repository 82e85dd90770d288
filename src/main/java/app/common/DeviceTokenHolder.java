/*
 * Supplies one random token per install, cached in a volatile static and persisted in a private
 * SharedPreferences file named by the MD5 hex of a fixed label. The first caller loads it from
 * preferences or, if it is absent, makes it from the MD5 of a random UUID and saves it, under a
 * class lock so concurrent first calls agree.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public final class DeviceTokenHolder {
    public static volatile String deviceToken;

    public static String getDeviceToken(Context context) {
        if (TextUtils.isEmpty(deviceToken)) {
            synchronized (DeviceTokenHolder.class) {
                if (TextUtils.isEmpty(deviceToken)) {
                    String key = HashDigest.MD5.hashString("DeviceInfo");
                    SharedPreferences deviceInfoSP = context.getSharedPreferences(key, Context.MODE_PRIVATE);
                    deviceToken = deviceInfoSP.getString("deviceToken", null);
                }
                if (TextUtils.isEmpty(deviceToken)) {
                    String id = UUID.randomUUID().toString();
                    deviceToken = HashDigest.MD5.hashString(id);
                    String key = HashDigest.MD5.hashString("DeviceInfo");
                    SharedPreferences deviceInfoSP = context.getSharedPreferences(key, Context.MODE_PRIVATE);
                    deviceInfoSP.edit().putString("deviceToken", deviceToken).apply();
                }
            }
        }
        return deviceToken;
    }
}
