// Stand-in for the service registrar parser of the com.huawei.agconnect core library (not served
// by Maven Central): it reads the services that this app's manifest registers, under the
// application meta-data SERVICE_REGISTRAR, whose value lists service class names separated by commas.
package com.huawei.agconnect.core.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.core.ModuleService;

public class ServiceRegistrarParser {
    public static final String KEY = "SERVICE_REGISTRAR";

    public final Context context;

    public ServiceRegistrarParser(Context context) {
        this.context = context;
    }

    /**
     * The registered services, in the manifest's order; a name that names no class is logged and
     * left out.
     */
    public List<ModuleService> getServices() {
        List<ModuleService> services = new ArrayList<>();
        Bundle metaData;
        try {
            metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("ServiceRegistrarParser", "no package info: " + e.getMessage());
            return services;
        }
        String names = metaData == null ? null : metaData.getString(KEY);
        if (names == null) {
            return services;
        }
        for (String name : names.split(",")) {
            try {
                services.add(new ModuleService(Class.forName(name.trim(), false, context.getClassLoader())));
            } catch (ClassNotFoundException e) {
                Log.w("ServiceRegistrarParser", "no service class " + name.trim());
            }
        }
        return services;
    }
}
