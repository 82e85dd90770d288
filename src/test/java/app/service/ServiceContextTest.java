package app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import analytics.AnalyticsInstance;

import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import distservice.OnThisMachine;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ServiceContextTest {
    @BeforeClass
    public static void sdkOnThisMachine() throws IOException {
        OnThisMachine.service();
    }

    @Test
    public void registryHoldsTheServicesTheManifestRegisters() {
        Application app = RuntimeEnvironment.getApplication();

        ServiceContext serviceContext = new ServiceContext(app);

        assertSame(app, serviceContext.getContext());
        assertEquals(Set.of(AnalyticsInstance.class), serviceContext.registry.modulesByType.keySet());
    }
}
