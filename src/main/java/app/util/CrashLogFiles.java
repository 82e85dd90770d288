/*
 * Finds or creates the "pgycrash" directory for crash logs. It deletes single files or whole
 * directory trees by renaming each entry to a timestamp name before deleting it.
 */
package app.util;

import java.io.File;

import app.core.PgyerSdk;

public class CrashLogFiles {
    //获取日志存储路径
    public static File getCrashDir() {
        File folder = PgyerSdk.sContext.getExternalFilesDir("pgycrash");
        // Without external storage the files go under the app's own files.
        if (folder == null)
            folder = new File(PgyerSdk.sContext.getFilesDir(), "pgycrash");
        // mkdirs also creates any missing parent directories.
        if (!folder.exists())
            folder.mkdirs();
        PgyerLogger.logDebug("checkpath--->>>>>>>>>", folder.getPath());
        return folder;
    }


    //递归删除日志文件
    public static void deleteRecursively(File file) {
        // Children are removed before their directory because File.delete only removes an empty
        // directory; both directory branches end by removing the directory itself.
        if (file.isFile()) {
            renameAndDelete(file);
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null && children.length != 0) {
                for (int i = 0; i < children.length; i++) {
                    deleteRecursively(children[i]);
                }
                renameAndDelete(file);
            } else {
                renameAndDelete(file);
            }
        }
    }

    public static boolean renameAndDelete(File file) {
        if (file != null) {
            // The new name is the current time in milliseconds, kept in the same parent. The
            // renameTo result is not checked, so the returned value tells only whether a file at
            // the new path was deleted.
            File to = new File(file.getParent() + File.separator + System.currentTimeMillis());
            file.renameTo(to);
            return to.delete();
        } else {
            return false;
        }
    }


}
