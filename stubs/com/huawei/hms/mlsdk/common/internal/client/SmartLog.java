// Stand-in for the image-segmentation SDK's log helper (HMS ML Kit, not served as a jar): writes
// to the platform log.
package com.huawei.hms.mlsdk.common.internal.client;

import android.util.Log;

public final class SmartLog {

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}
