/*
 * Application entry that stores itself in a static field and sets up multidex, the Gs SDK and
 * AutoSize scaling. It starts PgyerSdk only when the debug flag is off. In a non-debug build, both
 * attachBaseContext and onCreate call initSdk, so it runs twice per process start.
 */
package com.caldatra.idphoto;

import app.photo.FlagConstants;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.getui.gs.ias.core.GsConfig;
import com.getui.gs.sdk.GsManager;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.onAdaptListener;

import app.core.PgyerSdk;

public class PhotoApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null before that point.
     */
    public static PhotoApplication instance;

    public static PhotoApplication getInstance() {
        return instance;
    }

    public static void initSdk(Context context) {
        new PgyerSdk.Builder().setContext(context).init();
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        MultiDex.install(this);
        // Debug builds skip PgyerSdk setup here, and again in onCreate.
        if (FlagConstants.debugFlag.booleanValue()) {
            return;
        }
        initSdk(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Boolean debug = FlagConstants.debugFlag;
        GsConfig.setDebugEnable(debug.booleanValue());
        GsConfig.setAppId("YOUR_GETUI_APP_ID");
        GsManager.getInstance().init(this);
        AutoSize.initCompatMultiProcess(this);
        // Font-scale changes are excluded from AutoSize adaptation, and both adapt callbacks do
        // nothing.
        AutoSizeConfig.getInstance().setCustomFragment(false).setExcludeFontScale(true).setOnAdaptListener(new onAdaptListener() {
            @Override
            public void onAdaptAfter(Object target, Activity activity) {
            }

            @Override
            public void onAdaptBefore(Object target, Activity activity) {
            }
        });
        MultiDex.install(this);
        if (debug.booleanValue()) {
            return;
        }
        initSdk(this);
    }
}
