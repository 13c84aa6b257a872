/*
 * Reads the device's Wi-Fi IPv4 address from WifiManager and formats it as dotted text.
 */
package com.cyvidor.xycfiletransfer.FilePhoneShare.Core;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiUtils {

    /**
     * 当前WiFi下本机的IP，如 192.168.1.5；取不到时为 0.0.0.0
     */
    public static String getWifiIp(Context context) {
        // Starting at 0 means that without a manager or connection info the result is 0.0.0.0.
        int ip = 0;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                ip = info.getIpAddress();
            }
        }
        // getIpAddress 是小端序，低字节是第一段
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }
}
