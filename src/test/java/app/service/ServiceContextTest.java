/*
 * Checks that a ServiceContext built on the Robolectric application registers exactly one module
 * type, AnalyticsInstance, from the manifest. OnThisMachine.service() runs once before the class
 * so the SDK has its local service.
 */
package app.service;

import static org.junit.Assert.assertEquals;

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
        ServiceContext serviceContext = new ServiceContext(RuntimeEnvironment.getApplication());

        assertEquals(Set.of(AnalyticsInstance.class), serviceContext.registry.modulesByType.keySet());
    }
}
