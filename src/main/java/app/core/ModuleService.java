package app.core;

/**
 * One service a module registers: ServiceRegistry keys it by its service class.
 */
public class ModuleService {
    public final Class<?> serviceClass;

    public ModuleService(Class<?> serviceClass) {
        this.serviceClass = serviceClass;
    }

    public Class<?> getServiceClass() {
        return serviceClass;
    }
}
