// Stand-in for a utility library's path helper (blankj utilcode, not served as a jar; obfuscated
// names kept): the base folder, external storage's root, with a trailing separator.
package com.blankj.utilcode.util;

import android.os.Environment;

import java.io.File;

public final class OooOo00_2 {

    public static String OooO0O0() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
}
