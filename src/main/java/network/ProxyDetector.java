package network;

import android.content.Context;
import android.net.ConnectivityManager;

public class ProxyDetector {
    /**
     * Whether the system has a proxy set for the default network.
     */
    public static boolean isProxyEnabled(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null && manager.getDefaultProxy() != null;
    }
}
