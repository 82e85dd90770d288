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
    public void onDenied(List<String> result, boolean isOri) {
        PermissionCallbackDefaults.onDenied(this, result, isOri);
    }

    @Override
    public final void onGranted(List<String> result, boolean isOri) {
        StillCutPhotoActivity.forwardPermissionResult(activity, result, isOri);
    }
}
