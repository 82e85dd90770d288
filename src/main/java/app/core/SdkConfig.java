/*
 * Holds process-wide SDK settings in static fields: keys, channel, FPS threshold, clock offset,
 * identifiers, and a feature on/off table. initClientId needs PrefCache initialised and
 * PgyerSdk.sContext set, which PgyerSdk's constructor does first. It reuses or creates a persisted
 * client id and makes a fresh trace id. It also switches on APP_LAUNCH_TIME and APP_PAGE_CATON.
 */
package app.core;

import android.text.TextUtils;

import com.pgyer.pgyersdk.pgyerenum.Features;

import java.util.List;

import app.callback.Marker;
import app.util.PgyUtils;
import app.util.PgyerLogger;
import app.util.PrefCache;

public class SdkConfig {
    public static String apiKey = "";
    public static String frontJsKey = "";
    public static String channelKey = "";
    public static int fpsThreshold = 10;
    /**
     * 5 * 60 * 1000 = 300000 ms, i.e. five minutes.
     */
    public static long clockOffsetThresholdMs = 5 * 60 * 1000L;

    public static String deviceId;
    public static String clientId;
    public static long clockOffset;

    public static void setApiKey(String key) {
        apiKey = key;
    }

    public static void setFpsThreshold(int value) {
        fpsThreshold = value;
    }

    public static void setFrontJsKey(String key) {
        frontJsKey = key;
    }

    public static long getClockOffset() {
        return clockOffset;
    }

    public static void setClockOffset(long value) {
      SdkConfig.clockOffset = value;
    }

    public static void setChannelKey(String key) {
        channelKey = key;
    }

    public static Marker getCallback() {
        return null;
    }

    /**
     * One slot per entry of Features.ALL; a value of 1 means enabled. Slots are indexed by
     * getIndex().
     */
    public static int[] featureFlags = new int[Features.ALL.size()];

    public static boolean isFeatureEnabled(Features feature) {
        return SdkConfig.featureFlags[feature.getIndex()] == 1;
    }

    /**
     * Each flag is mapped through Features.fromFlag and its slot set to 1; nothing here clears a
     * slot, so enabling adds up across calls.
     */
    public static void enableFeatures(List<String> flags) {
        for (String name : flags) {
            Features feature = Features.fromFlag(name);
            featureFlags[feature.getIndex()] = 1;
        }
    }

    public static void initClientId() {
        clientId = PrefCache.getString("key_name_clientID_new");
        // A missing or empty stored id means none was saved yet; the generated id is stored so
        // later launches reuse it.
        if (TextUtils.isEmpty(clientId)) {
            clientId = PgyUtils.generateDeviceId(PgyerSdk.sContext);
            PrefCache.putString("key_name_clientID_new", clientId);
        }

        PgyerLogger.logErrorMessage("clientID----000----->>>>" + clientId);
        // Regenerated on every call, unlike clientId, which persists.
        deviceId = PgyUtils.generateTraceId();
        featureFlags[Features.APP_LAUNCH_TIME.getIndex()] = 1;
        featureFlags[Features.APP_PAGE_CATON.getIndex()] = 1;
    }

}
