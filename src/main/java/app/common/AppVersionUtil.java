package app.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's own version name from the package manager, or an empty string when it can't be read.
 */
public class AppVersionUtil {
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
