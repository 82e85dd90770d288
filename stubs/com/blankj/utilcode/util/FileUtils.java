// Stand-in for a utility library's file helper (blankj utilcode, not served as a jar): makes a
// folder.
package com.blankj.utilcode.util;

import java.io.File;

public final class FileUtils {

    /**
     * Makes the folder and its parents. True when the folder exists afterwards; false for a blank
     * path or when a file stands in the way.
     */
    public static boolean createOrExistsDir(String dirPath) {
        if (dirPath == null || dirPath.trim().isEmpty()) {
            return false;
        }
        File dir = new File(dirPath);
        return dir.isDirectory() || dir.mkdirs();
    }
}
