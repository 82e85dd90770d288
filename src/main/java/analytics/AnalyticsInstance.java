package analytics;

import android.content.Context;

import java.util.LinkedHashMap;

/**
 * The analytics instance the host app hands to ServiceHolder.setService; ServiceFacade forwards
 * its events and reports to it.
 */
public interface AnalyticsInstance {
    void onEvent(int dataType, String eventId, LinkedHashMap<String, String> data);

    void onEventLegacy(Context context, String eventId, String value);

    void onReport(int dataType);
}
