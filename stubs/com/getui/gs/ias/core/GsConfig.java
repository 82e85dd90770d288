// Stand-in for an analytics service's GsConfig (outside code, not rebuilt): holds the settings
// that GsManager.init reads.
package com.getui.gs.ias.core;

public class GsConfig {
    public static boolean debugEnable;
    public static String appId;

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static void setAppId(String id) {
        appId = id;
    }
}
