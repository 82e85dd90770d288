package common;

import android.content.Context;

/**
 * The id the app is known by when it asks for a token: its package name.
 */
public class AppIdentity {

    public static String getAppId(Context context) {
        return context.getPackageName();
    }
}
