/*
 * Sorts the active network into the three codes above using ConnectivityManager.
 */
package com.cyvidor.xycfiletransfer.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * 当前网络：-1 无网络，0 移动数据，1 WiFi
     */
    public static int getNetWorkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No manager, no active network, or a network that is not yet connected all give -1.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // Any connected type other than Wi-Fi, such as Ethernet, also counts as mobile data (0).
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }
}
