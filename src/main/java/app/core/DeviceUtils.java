package app.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import network.NetworkUtil;

/**
 * Device figures for the reports' performance snapshot, and the app token. A figure that can't
 * be read is 0 (the brightness -1).
 */
public class DeviceUtils {

    /**
     * The token of this app on this device: the MD5 of the device identifier and the package name,
     * so it is the same on every launch.
     */
    public static String getAppToken(Activity activity) {
        return Md5Util.md5(DeviceInfo.getDeviceIdentifier(activity) + "|" + activity.getPackageName());
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * The heap limit the system gives this app, in bytes.
     */
    public static long getMaxMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager == null ? 0 : manager.getMemoryClass() * 1024L * 1024L;
    }

    /**
     * Free bytes of the heap this process holds now.
     */
    public static long getFreeMemory() {
        return Runtime.getRuntime().freeMemory();
    }

    /**
     * Bytes of heap this process holds now.
     */
    public static long getTotalMemory() {
        return Runtime.getRuntime().totalMemory();
    }

    /**
     * Size of the data partition in bytes.
     */
    public static long getTotalStorage() {
        try {
            return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * Bytes free where the app keeps its files.
     */
    public static long getAvailableStorage(Context context) {
        try {
            return new StatFs(context.getFilesDir().getPath()).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * Highest frequency of the first CPU in kHz.
     */
    public static long getCpuFrequency() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            String line = reader.readLine();
            return line == null ? 0 : Long.parseLong(line.trim());
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The screen brightness setting, 0 to 255.
     */
    public static int getScreenBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    /**
     * Downstream bandwidth of the active network in kbps, as the system estimates it.
     */
    public static int getNetworkSpeed(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 0;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null || manager.getActiveNetwork() == null) {
            return 0;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities == null ? 0 : capabilities.getLinkDownstreamBandwidthKbps();
    }

    /**
     * WIFI, MOBILE... as the system names the active network's type, NONE without one.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = NetworkUtil.getActiveNetwork(context);
        return info == null ? "NONE" : info.getTypeName();
    }
}
