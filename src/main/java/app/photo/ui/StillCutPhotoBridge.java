/*
 * Adapts permission-request results for StillCutPhotoActivity. Denials go to the shared default
 * handling in PermissionCallbackDefaults, and grants pass the granted list and the all-granted
 * flag to the activity's static forwardPermissionResult.
 */
package app.photo.ui;

import permission.PermissionCallback;
import permission.PermissionCallbackDefaults;

import com.caldatra.idphoto.StillCutPhotoActivity;

import java.util.List;

public final class StillCutPhotoBridge implements PermissionCallback {
    public final StillCutPhotoActivity activity;

    public StillCutPhotoBridge(StillCutPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        PermissionCallbackDefaults.onDenied(this, permissions, never);
    }

    @Override
    public final void onGranted(List<String> permissions, boolean allGranted) {
        StillCutPhotoActivity.forwardPermissionResult(activity, permissions, allGranted);
    }
}
