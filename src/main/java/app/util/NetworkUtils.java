package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * The state of the active network (CONNECTED, CONNECTING, DISCONNECTED...), DISCONNECTED when
     * there is none.
     */
    public static String getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null ? NetworkInfo.State.DISCONNECTED.name() : info.getState().name();
    }
}
