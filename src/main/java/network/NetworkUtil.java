/*
 * Caches the device's network class and an HTTP proxy in static fields, filled lazily while
 * networkType is still -1. getNetworkType calls initNetworkType, which sets proxyState to 0, reads
 * the active NetworkInfo and classifies it with getNetworkClass. For any class but 1 it then asks
 * applyHostProxy to store a host proxy and sets proxyState to -3 or -2. resolveProxy and
 * isProxyAvailable only read this cached state, and no method here resets networkType.
 */
package network;

import app.util.PgyerLogger;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class NetworkUtil {
    public static String logTag = "NetworkUtil";
    public static int networkType = -1;
    public static Proxy proxy;
    // -1: not yet determined, 0: initialising, -2: no host proxy, -3: host proxy checked
    public static int proxyState = -1;

    /**
     * A -3 state can still yield null, because applyHostProxy clears the proxy when the host or
     * port is unusable.
     */
    public static Proxy resolveProxy(Context con) {
        if (isProxyAvailable(con)) {
            return getProxy();
        }
        return null;
    }

    // 0: not connected or unknown, 1: type 1 or 13, 2-4: mobile subtype classes
    public static int getNetworkClass(NetworkInfo networkInfo) {
        if (networkInfo == null || !networkInfo.isConnected()) {
            return 0;
        }
        int type = networkInfo.getType();
        // For example, type 0 with subtype 13 gives 4 and subtype 3 gives 3, while an unlisted
        // type or subtype falls through to 0.
        if (1 == type || 13 == type) {
            return 1;
        }
        if (type == 0) {
            switch (networkInfo.getSubtype()) {
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                    return 2;
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                    return 3;
                case 13:
                    return 4;
            }
        }
        return 0;
    }

    public static Proxy getProxy() {
        return proxy;
    }

    public static void setProxyState(int state) {
        proxyState = state;
    }

    public static void setProxy(Proxy newProxy) {
        proxy = newProxy;
    }

    /**
     * Returns true whenever type is 0 and a host proxy is enabled, even if no proxy object could
     * be built.
     */
    public static boolean applyHostProxy(NetworkInfo info, Context context) {
        int type = info.getType();
        boolean hasHostProxy = ProxyDetector.isProxyEnabled(context);
        if (type != 0 || !hasHostProxy) {
            return false;
        }
        String hostName = android.net.Proxy.getHost(context);
        int port = android.net.Proxy.getPort(context);
        // An empty host or a port of -1 clears any earlier proxy rather than keeping it.
        if (hostName == null || hostName.length() <= 0 || port == -1) {
            setProxy(null);
            return true;
        }
        setProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(hostName, port)));
        return true;
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo netInfo;
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null || (netInfo = manager.getActiveNetworkInfo()) == null || !netInfo.isConnected()) {
                return false;
            }
            return true;
        }
        return false;
    }

    public static boolean isProxyAvailable(Context con) {
        // Only -1 triggers detection; states 0 and -2 return false without rechecking.
        if (-1 == proxyState) {
            getNetworkType(con);
        }
        return proxyState == -3;
    }

    public static int getNetworkType(Context con) {
        // Stays -1 after a null context or no active network, so each later call retries.
        if (-1 == networkType) {
            PgyerLogger.logInfo(logTag, "getPsType() need init");
            if (con != null) {
                initNetworkType(con);
            }
        }
        return networkType;
    }

    public static void initNetworkType(Context con) {
        setProxyState(0);
        NetworkInfo info = getActiveNetwork(con);
        // Leaves networkType at -1 but proxyState at 0, so isProxyAvailable will not retry
        // detection.
        if (info == null) {
            PgyerLogger.logInfo(logTag, "setPsType() info = null");
            return;
        }
        networkType = getNetworkClass(info);
        // Class 1 keeps proxyState at 0, which makes isProxyAvailable return false.
        if (1 != networkType) {
            setProxyState(applyHostProxy(info, con) ? -3 : -2);
        }
    }

    public static NetworkInfo getActiveNetwork(Context context) {
        // A null context throws a NullPointerException here, since only getNetworkType checks for
        // null.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        return manager.getActiveNetworkInfo();
    }
}
