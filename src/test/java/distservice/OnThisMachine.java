package distservice;

import java.io.IOException;

/**
 * Every Robolectric test makes PhotoApplication, which starts the SDK: test classes start the
 * stand-in service with the manifest's keys and point the SDK at it before that happens.
 */
public final class OnThisMachine {
    public static final String API_KEY = "3919b319afaca01419a02f6e376c111b";
    public static final String TOKEN = "39b176a2100a603e5443f8c50d1da745";
    private static DistributionService running;

    /** Stops the one this started before, so each test class has its own. */
    public static DistributionService service() throws IOException {
        if (running != null) {
            running.stop();
        }
        running = new DistributionService(API_KEY, TOKEN).start().pointSdkHere();
        return running;
    }
}
