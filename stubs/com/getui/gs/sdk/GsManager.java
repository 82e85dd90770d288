// Stand-in for an analytics service's GsManager (outside code, not rebuilt): init notes the app
// and the configured id; nothing is sent anywhere.
package com.getui.gs.sdk;

import android.content.Context;
import android.util.Log;

import com.getui.gs.ias.core.GsConfig;

public class GsManager {
    private static final GsManager INSTANCE = new GsManager();

    public static GsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (GsConfig.debugEnable) {
            Log.d("GsManager", "init " + context.getPackageName() + " with app id " + GsConfig.appId);
        }
    }
}
