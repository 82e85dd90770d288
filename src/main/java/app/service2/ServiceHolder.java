/*
 * Process-wide, eagerly created registry for a single analytics service instance, which stays null
 * until setService is called; hasService reports whether one is set.
 */
package app.service2;

public class ServiceHolder {

    public static ServiceHolder instance = new ServiceHolder();

    public analytics.AnalyticsInstance service = null;

    public static ServiceHolder getInstance() {
        return instance;
    }

    public void setService(analytics.AnalyticsInstance service) {
        this.service = service;
    }

    public analytics.AnalyticsInstance getService() {
        return service;
    }

    public boolean hasService() {
        return service != null;
    }
}
