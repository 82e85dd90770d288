/*
 * Builds a permission request fluently: with gives a fresh instance, permission appends in call
 * order with duplicates kept, handler swaps the default handler, and request hands the list to it.
 */
package app.permission;

import android.content.Context;

import app.handler.PermissionHandler;

import java.util.ArrayList;
import java.util.List;

import permission.PermissionCallback;

/**
 * Collects the permissions to ask for; request hands them to the handler, which answers the
 * callback.
 */
public class PermissionRequest {
    private final Context context;
    /**
     * Passed by reference to the handler, which may keep it for the check after the user answers;
     * an empty list is answered onGranted at once.
     */
    private final List<String> permissions = new ArrayList<>();
    private PermissionHandler handler = new PermissionHandler();

    private PermissionRequest(Context context) {
        this.context = context;
    }

    public static PermissionRequest with(Context context) {
        return new PermissionRequest(context);
    }

    public PermissionRequest permission(String permission) {
        permissions.add(permission);
        return this;
    }

    public PermissionRequest handler(PermissionHandler handler) {
        this.handler = handler;
        return this;
    }

    public void request(PermissionCallback callback) {
        handler.request(context, permissions, callback);
    }
}
