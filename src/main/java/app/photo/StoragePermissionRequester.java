/*
 * Builds, for the given context, a request for MANAGE_EXTERNAL_STORAGE with a new
 * PermissionHandler attached, and returns it to the caller.
 */
package app.photo;

import app.handler.PermissionHandler;
import app.permission.PermissionRequest;

import android.content.Context;

public class StoragePermissionRequester {
    public static PermissionRequest requestStoragePermission(Context context) {
        return PermissionRequest.with(context)
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .handler(new PermissionHandler());
    }
}
