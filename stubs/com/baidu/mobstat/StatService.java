// Stand-in for an analytics service's StatService (outside code, not rebuilt): it notes the start
// of statistics for the app and sends nothing anywhere.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

    public static void start(Context context) {
        Log.i("StatService", "statistics started for " + context.getPackageName());
    }
}
