/*
 * Forwards analytics events and report calls to the service registered in ServiceHolder, caching
 * it after the first non-null lookup; event and stop calls also need ReportConfig enabled.
 */
package app.service2;

import app.util.PgyerLogger;

import config.ReportConfig;

import android.content.Context;

import java.util.LinkedHashMap;

public abstract class ServiceFacade {

    public static analytics.AnalyticsInstance cachedService = null;

    /**
     * Stays null and retries the holder on each call until a service is set; after that the cached
     * one is returned even if the holder changes.
     */
    public static synchronized analytics.AnalyticsInstance getService() {
        if (cachedService == null) {
            cachedService = ServiceHolder.getInstance().getService();
        }
        return cachedService;
    }

    public static boolean isServiceAvailable() {
        return ServiceHolder.getInstance().hasService();
    }

    public static void reportData(int dataType, String eventId, LinkedHashMap<String, String> data) {

        if (getService() != null) {
            if (ReportConfig.getInstance().isEnabled()) {
                // Only types 0 and 1 are forwarded; any other type is dropped with a warning.
                if (dataType == 1 || dataType == 0) {
                    cachedService.onEvent(dataType, eventId, data);
                } else {
                    PgyerLogger.logWarn("hmsSdk", "Data type no longer collects range.type: " + dataType);
                }
            }
        }
    }


    @Deprecated
    public static void reportLegacy(Context context, String eventId, String value) {
        if (getService() != null) {
            cachedService.onEventLegacy(context, eventId, value);
        }
    }

    public static void stopReporting() {
        if (getService() != null) {
            if (ReportConfig.getInstance().isEnabled()) {
                cachedService.onReport(-1);
            }
        }
    }
}
