// Stand-in for a utility library's activity helper (blankj utilcode, not served as a jar):
// starts an activity from the running application.
package com.blankj.utilcode.util;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;

public final class ActivityUtils {

    /**
     * True when an activity was started for the intent; false when none handles it or no
     * application is running.
     */
    public static boolean startActivity(Intent intent) {
        Application app = currentApplication();
        if (app == null) {
            return false;
        }
        try {
            app.startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
