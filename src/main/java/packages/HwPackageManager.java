package packages;

import app.environment.AppEnvironment;

import android.content.Context;
import android.os.Build;

/**
 * What the device lets this app do with packages, as the update check reports it.
 */
public class HwPackageManager {
    public static volatile HwPackageManager instance;

    public static synchronized HwPackageManager getInstance() {
        if (instance == null) {
            instance = new HwPackageManager();
        }
        return instance;
    }

    /**
     * 1 when this app may start package installs (so an upgrade can be installed from it), else 0.
     */
    public int getUpgradeFlag() {
        Context context = AppEnvironment.getInstance().getAppContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls() ? 1 : 0;
        }
        return 1;
    }
}
