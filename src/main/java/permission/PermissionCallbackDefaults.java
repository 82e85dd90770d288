package permission;

import java.util.List;

public final class PermissionCallbackDefaults {

    /**
     * What a refusal does unless the callback handles it: onGranted with the refused permissions
     * and allGranted false.
     */
    public static void onDenied(PermissionCallback callback, List<String> permissions, boolean never) {
        callback.onGranted(permissions, false);
    }
}
