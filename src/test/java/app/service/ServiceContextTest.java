package app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import analytics.AnalyticsInstance;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceContextTest {

    @Test
    public void registryHoldsTheServicesTheManifestRegisters() {
        Application app = RuntimeEnvironment.getApplication();

        ServiceContext serviceContext = new ServiceContext(app);

        assertSame(app, serviceContext.getContext());
        assertEquals(Set.of(AnalyticsInstance.class), serviceContext.registry.modulesByType.keySet());
    }
}
