package util;

import network.NetworkUtil;

import app.environment.AppEnvironment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * The device facts an update check sends.
 */
public class DeviceInfoHelper {
    /** How LocalPackageInfo.signatureHash is made: the SHA-256 of the first signature. */
    public static final int SIGN_TYPE_FIRST_SIGNATURE_SHA256 = 0;

    public static volatile DeviceInfoHelper instance;

    public static synchronized DeviceInfoHelper getInstance() {
        if (instance == null) {
            instance = new DeviceInfoHelper();
        }
        return instance;
    }

    public static String getDeviceType() {
        return Build.DEVICE;
    }

    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Readable only with the phone-state permission and below Android 10; "" otherwise.
     */
    public static String getImei(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager == null ? null : telephonyManager.getDeviceId();
        return imei == null ? "" : imei;
    }

    public static String getRomVersion(Context context) {
        return Build.DISPLAY;
    }

    public static int getDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Whether the device runs the vendor's own system.
     */
    public static boolean isHwSystem(Context context) {
        return com.huawei.updatesdk.service.flags.HwFlags.getHwFlagsField() != null;
    }

    /**
     * The advertising id comes from the vendor's identifier service, which this app does not
     * carry, so none is sent.
     */
    public static String getOaid(Context context) {
        return "";
    }

    public int getNetworkType() {
        return NetworkUtil.getNetworkType(AppEnvironment.getInstance().getAppContext());
    }

    public int getSignType() {
        return SIGN_TYPE_FIRST_SIGNATURE_SHA256;
    }
}
