package app.util;

import android.content.Context;
import android.net.NetworkInfo;

import network.NetworkUtil;

public class NetworkUtils {

    /**
     * The state of the active network (CONNECTED, CONNECTING, DISCONNECTED...), DISCONNECTED when
     * there is none.
     */
    public static String getNetworkState(Context context) {
        NetworkInfo info = NetworkUtil.getActiveNetwork(context);
        return info == null ? NetworkInfo.State.DISCONNECTED.name() : info.getState().name();
    }
}
