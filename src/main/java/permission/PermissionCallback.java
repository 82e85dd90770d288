package permission;

import java.util.List;

/**
 * The answer to a permission request. onGranted tells whether all the permissions asked for are
 * granted; a callback that leaves onDenied as it is hears of a refusal through onGranted too.
 */
public interface PermissionCallback {

    void onGranted(List<String> permissions, boolean allGranted);

    /**
     * @param never true when the user asked not to be asked again
     */
    default void onDenied(List<String> permissions, boolean never) {
        PermissionCallbackDefaults.onDenied(this, permissions, never);
    }
}
