package app.handler;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import permission.PermissionCallback;

/**
 * Checks the permissions and answers the callback at once: onGranted(all, true) when all are
 * granted, else onDenied with the missing ones, after asking the system for them (the all-files
 * settings page for all-files access, the permission dialog for the others), so that the next
 * request finds them granted.
 */
public class PermissionHandler {
    public static final int REQUEST_CODE = 1025;
    private static final String ALL_FILES = "android.permission.MANAGE_EXTERNAL_STORAGE";

    public void request(Context context, List<String> permissions, PermissionCallback callback) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted(permissions, true);
            return;
        }
        if (context instanceof Activity) {
            askSystem((Activity) context, denied);
        }
        callback.onDenied(denied, false);
    }

    /**
     * All-files access exists from Android 11, where its app op decides unless left at its default
     * (then the permission does, as the platform's own check has it); before Android 11 the storage
     * write permission stands for it.
     */
    public boolean isGranted(Context context, String permission) {
        boolean allFiles = ALL_FILES.equals(permission);
        if (allFiles && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int mode = context.getSystemService(AppOpsManager.class).unsafeCheckOpNoThrow(
                    AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), context.getPackageName());
            if (mode != AppOpsManager.MODE_DEFAULT) {
                return mode == AppOpsManager.MODE_ALLOWED;
            }
        }
        String checked = allFiles && Build.VERSION.SDK_INT < Build.VERSION_CODES.R ? Manifest.permission.WRITE_EXTERNAL_STORAGE : permission;
        return context.checkPermission(checked, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    private void askSystem(Activity activity, List<String> denied) {
        List<String> runtime = new ArrayList<>();
        for (String permission : denied) {
            if (ALL_FILES.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    activity.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    Log.e("PermissionHandler", "no all-files access settings page", e);
                }
            } else {
                runtime.add(ALL_FILES.equals(permission) ? Manifest.permission.WRITE_EXTERNAL_STORAGE : permission);
            }
        }
        if (!runtime.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(runtime.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
