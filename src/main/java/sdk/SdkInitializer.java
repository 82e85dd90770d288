package sdk;

import app.environment.AppEnvironment;

import common.CacheStore;

public class SdkInitializer {
    /**
     * Opens the update cache on the environment's context, so AppEnvironment must be initialized
     * first.
     */
    public static void init() {
        CacheStore.init(AppEnvironment.getInstance().getAppContext());
    }
}
