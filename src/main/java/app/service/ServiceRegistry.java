/*
 * Indexes module services by the class each one reports, and is filled once in the constructor. A
 * null list leaves both maps empty. When two modules report the same class, the later one in the
 * list replaces the earlier.
 */
package app.service;

import app.core.ModuleService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ServiceRegistry {
    public Map<Class<?>, ModuleService> modulesByType = new HashMap<>();
    public Map<Class<?>, Object> instancesByType = new HashMap<>();

    public ServiceRegistry(List<ModuleService> modules) {
        if (modules == null) {
            return;
        }
        for (ModuleService moduleService : modules) {
            modulesByType.put(moduleService.getServiceClass(), moduleService);
        }
    }
}
