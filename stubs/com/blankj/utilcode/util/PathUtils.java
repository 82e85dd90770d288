// Stand-in for a utility library's path helper (blankj utilcode, not served as a jar): the base
// folder, external storage's root, with a trailing separator.
package com.blankj.utilcode.util;

import android.os.Environment;

import java.io.File;

public final class PathUtils {

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
}
