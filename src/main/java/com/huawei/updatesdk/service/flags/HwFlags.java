package com.huawei.updatesdk.service.flags;

import app.environment.AppEnvironment;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Field;

/**
 * The vendor's package flags. They exist only on the vendor's own system builds: elsewhere the
 * mask and the field are absent and every package's flag is 0.
 */
public class HwFlags {

    /**
     * The vendor's system-app bit in ApplicationInfo.flags, or null where the system has none.
     */
    public static Integer getSystemAppFlag() {
        try {
            return ApplicationInfo.class.getField("FLAG_HW_SYSTEM_APP").getInt(null);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The hidden hwflags field of ApplicationInfo, or null where the system has none.
     */
    public static Field getHwFlagsField() {
        try {
            return ApplicationInfo.class.getField("hwFlags");
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    /**
     * The installed package's hwflags; 0 when the field or the package is absent.
     */
    public static int getHwFlags(String packageName) {
        Field field = getHwFlagsField();
        if (field == null) {
            return 0;
        }
        try {
            PackageManager packageManager = AppEnvironment.getInstance().getAppContext().getPackageManager();
            return field.getInt(packageManager.getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException | IllegalAccessException e) {
            return 0;
        }
    }
}
