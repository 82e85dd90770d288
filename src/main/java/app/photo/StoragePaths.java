/*
 * Supplies storage locations: a fixed folder name that ignores the context, and the external
 * storage root path.
 */
package app.photo;

import android.content.Context;
import android.os.Environment;

public class StoragePaths {
    public static String getAppDirName(Context context) {
        return "/证件照助手";
    }
    public static String getExternalStorageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
