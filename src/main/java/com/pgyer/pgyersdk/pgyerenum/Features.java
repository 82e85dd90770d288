package com.pgyer.pgyersdk.pgyerenum;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The SDK's switchable features. Each has a slot in SdkConfig.featureFlags and a flag name, the
 * string kept in feature lists such as the builder's and PgyerSdk.sPendingFeatures.
 */
public enum Features {
    CHECK_UPDATE("checkUpdate"),
    APP_LAUNCH_TIME("appLaunchTime"),
    APP_PAGE_CATON("appPageCaton");

    /**
     * Every feature, in slot order.
     */
    public static final List<Features> ALL = Collections.unmodifiableList(Arrays.asList(values()));

    public final String flag;

    Features(String flag) {
        this.flag = flag;
    }

    /**
     * The feature's slot in SdkConfig.featureFlags.
     */
    public int getIndex() {
        return ordinal();
    }

    /**
     * The feature's flag name.
     */
    public String getFlag() {
        return flag;
    }

    /**
     * The feature with this flag name, or null when no feature has it.
     */
    public static Features fromFlag(String flag) {
        for (Features feature : ALL) {
            if (feature.flag.equals(flag)) {
                return feature;
            }
        }
        return null;
    }
}
