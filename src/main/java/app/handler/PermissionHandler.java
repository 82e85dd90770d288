package app.handler;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Fragment;
import android.app.FragmentManager;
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
 * Checks the permissions: onGranted(all, true) at once when all are granted. Otherwise it asks the
 * system for the missing ones (the all-files settings page for all-files access, the permission
 * dialog for the others) through a headless fragment, and answers the callback once the user has
 * answered: onGranted(all, true) when all are granted then, else onDenied with the missing ones.
 */
public class PermissionHandler {
    public static final int REQUEST_CODE = 1025;
    private static final String ALL_FILES = "android.permission.MANAGE_EXTERNAL_STORAGE";

    public void request(Context context, List<String> permissions, PermissionCallback callback) {
        List<String> denied = missing(context, permissions);
        if (denied.isEmpty()) {
            callback.onGranted(permissions, true);
            return;
        }
        if (!(context instanceof Activity)) {
            callback.onDenied(denied, false);
            return;
        }
        AskFragment fragment = new AskFragment();
        fragment.handler = this;
        fragment.permissions = permissions;
        fragment.callback = callback;
        FragmentManager fragments = ((Activity) context).getFragmentManager();
        fragments.beginTransaction().add(fragment, AskFragment.class.getName()).commit();
        fragments.executePendingTransactions();
        fragment.ask(denied);
    }

    private List<String> missing(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                denied.add(permission);
            }
        }
        return denied;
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

    /**
     * Asks the system from the activity and hears the user's answer: first the all-files settings
     * page, when the user is back the permission dialog, then it checks again and answers.
     */
    public static class AskFragment extends Fragment {
        PermissionHandler handler;
        List<String> permissions;
        PermissionCallback callback;
        private final List<String> runtime = new ArrayList<>();

        void ask(List<String> denied) {
            boolean settingsPage = false;
            for (String permission : denied) {
                if (ALL_FILES.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    settingsPage = true;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    runtime.add(ALL_FILES.equals(permission) ? Manifest.permission.WRITE_EXTERNAL_STORAGE : permission);
                }
            }
            if (!settingsPage) {
                askRuntime();
                return;
            }
            try {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + getActivity().getPackageName())), REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                Log.e("PermissionHandler", "no all-files access settings page", e);
                askRuntime();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            askRuntime();
        }

        private void askRuntime() {
            if (runtime.isEmpty()) {
                answer();
            } else {
                requestPermissions(runtime.toArray(new String[0]), REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] results) {
            answer();
        }

        /**
         * never: a runtime permission is still refused and the system will no longer show its
         * dialog for it.
         */
        private void answer() {
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback == null) {
                return; // restored with a recreated activity: the request that added it is gone
            }
            List<String> denied = handler.missing(activity, permissions);
            if (denied.isEmpty()) {
                callback.onGranted(permissions, true);
                return;
            }
            boolean never = false;
            for (String permission : runtime) {
                never |= !handler.isGranted(activity, permission) && !shouldShowRequestPermissionRationale(permission);
            }
            callback.onDenied(denied, never);
        }
    }
}
