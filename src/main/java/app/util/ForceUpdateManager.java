/*
 * Process-wide holder for the latest version, download URL and update notes, which it shows as a
 * non-cancelable update dialog for a given activity. showUpdateDialog passes these values to
 * UpdateDialogBuilder and stores the dialog under the activity's toString key; dismissDialog finds
 * it by the same key, dismisses it and removes it. The setters must run before showUpdateDialog
 * for the dialog text and button target to use them.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import app.dialog.UpdateDialogBuilder;

public class ForceUpdateManager {
    public String latestVersion;
    public String downloadUrl;
    public String updateDescription;
    public Activity currentActivity;
    public static ForceUpdateManager instance;
    public Map<String, Dialog> dialogs = new HashMap<>();

    /**
     * Creates the instance lazily, and the class lock stops two threads from both creating one.
     */
    public static ForceUpdateManager getInstance() {
        if (instance == null) {
            synchronized (ForceUpdateManager.class) {
                if (instance == null) {
                    instance = new ForceUpdateManager();
                }
            }
        }
        return instance;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void showUpdateDialog(Activity activity) {
        this.currentActivity = activity;
        // setForceUpdate(false) keeps the title bar, and setCancelable(false) stops the back key
        // and outside taps from closing the dialog.
        UpdateDialogBuilder builder = new UpdateDialogBuilder(getCurrentActivity()).setForceUpdate(false).setCancelable(false);
        //设置更新的内容
        builder.setUpdateContent(getUpdateDescription());
        // This static setter changes the version shown by every UpdateDialogBuilder, not just this
        // one.
        UpdateDialogBuilder.setLatestVersion(getLatestVersion());
        //设置立即更新按钮
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Sets the dialog superclass's private mShowing field to false, so the dismiss
                    // that AlertDialog issues after a button click finds the dialog not showing
                    // and leaves it on screen. If reflection fails, the error is logged and the
                    // browser intent is still sent.
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialog, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    PgyerLogger.logDebug("PGY_ForceupdateUtils", "Exception e=" + e.getMessage());
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // Opens the download URL with ACTION_VIEW, so downloadUrl must hold a URI that an
                // installed app can handle.
                Uri uri = Uri.parse(getDownloadUrl());
                intent.setData(uri);
                getCurrentActivity().startActivity(intent);
            }
        });
        //获取到更新对话框对象
        final Dialog dialog = builder.create();
        //显示弹窗
        dialog.show();
        // One entry per activity key; showing again for the same activity replaces the stored
        // dialog without dismissing the earlier one.
        dialogs.put(activity.toString(), dialog);
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUpdateDescription() {
        return updateDescription;
    }


    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public void dismissDialog(Activity activity) {
        // An activity with no stored dialog is ignored.
        if (dialogs.get(activity.toString()) != null) {
            dialogs.get(activity.toString()).dismiss();
            dialogs.remove(activity.toString());
            Log.e("Delog------->>>>>>", "dismiss");
        }
    }


    public void setUpdateDescription(String updateDescription) {
        this.updateDescription = updateDescription;
    }
}
