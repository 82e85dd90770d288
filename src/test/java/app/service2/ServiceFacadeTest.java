/*
 * Tests ServiceFacade's forwarding to the AnalyticsInstance that ServiceHolder holds, using a
 * recorder that logs each call as a string in calls. reset runs before and after every test and
 * clears the facade's cached service and the holder's service, then re-enables ReportConfig,
 * because all three are shared static state.
 */
package app.service2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import analytics.AnalyticsInstance;
import config.ReportConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ServiceFacadeTest {
    final List<String> calls = new ArrayList<>();

    AnalyticsInstance recorder(String name) {
        return new AnalyticsInstance() {
            @Override
            public void onEvent(int dataType, String eventId, LinkedHashMap<String, String> data) {
                calls.add(name + " event " + dataType + " " + eventId + data);
            }

            @Override
            public void onEventLegacy(Context context, String eventId, String value) {
                calls.add(name + " legacy " + eventId);
            }

            @Override
            public void onReport(int dataType) {
                calls.add(name + " report " + dataType);
            }
        };
    }

    @Before
    @After
    public void reset() {
        ServiceFacade.cachedService = null;
        ServiceHolder.getInstance().setService(null);
        ReportConfig.getInstance().enabled = true;
    }

    @Test
    public void forwardsTypes0And1WhileReportingIsEnabled() {
        ServiceHolder.getInstance().setService(recorder("a"));
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("k", "v");

        ServiceFacade.reportData(0, "e0", data);
        ServiceFacade.reportData(1, "e1", data);
        ServiceFacade.reportData(2, "e2", data);
        ServiceFacade.reportData(-1, "e3", data);
        ServiceFacade.stopReporting();
        ReportConfig.getInstance().enabled = false;
        ServiceFacade.reportData(0, "e4", data);
        ServiceFacade.stopReporting();

        // Only types 0 and 1 come out as events and 2 is dropped; a single report call with -1 is
        // logged, and once reporting is disabled nothing more arrives.
        assertEquals(List.of("a event 0 e0{k=v}", "a event 1 e1{k=v}", "a report -1"), calls);
    }

    @Test
    public void nothingGoesOutBeforeAServiceIsHandedInAndTheFirstOneStays() {
        // With no service handed in yet, these calls have nowhere to go and must not throw.
        ServiceFacade.reportData(0, "early", new LinkedHashMap<>());
        ServiceFacade.stopReporting();
        assertFalse(ServiceFacade.isServiceAvailable());

        ServiceHolder.getInstance().setService(recorder("first"));
        ServiceFacade.reportData(1, "e", new LinkedHashMap<>());
        ServiceHolder.getInstance().setService(recorder("second"));
        ServiceFacade.reportData(1, "e", new LinkedHashMap<>());

        // The facade keeps the first service it sees: the second setService does not replace it,
        // and the early calls are lost.
        assertEquals(List.of("first event 1 e{}", "first event 1 e{}"), calls);
    }
}
