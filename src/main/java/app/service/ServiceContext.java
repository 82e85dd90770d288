/*
 * Context provider that keeps the given Android context and, at construction, builds a
 * ServiceRegistry from the services the registrar parser reads for that context. getContext
 * returns the stored context unchanged.
 */
package app.service;

import app.base.ContextProvider;

import android.content.Context;

import com.huawei.agconnect.core.impl.ServiceRegistrarParser;

public class ServiceContext extends ContextProvider {
    public final Context context;
    public final ServiceRegistry registry;

    public ServiceContext(Context context) {
        this.context = context;
        ServiceRegistrarParser parser = new ServiceRegistrarParser(context);
        this.registry = new ServiceRegistry(parser.getServices());
    }

    @Override
    public Context getContext() {
        return context;
    }
}
