/*
 * Wi-Fi check built on NetworkUtils: true only when the active network is connected and is Wi-Fi,
 * code 1.
 */
package com.cyvidor.xycfiletransfer.Util;

import android.content.Context;

public class NetUtils {

    /**
     * 是否连接了WiFi
     */
    public static boolean isWifiConnected(Context context) {
        return NetworkUtils.getNetWorkState(context) == 1;
    }
}
