/*
 * Static device lookups: brand and model from Build, a device ID with an Android ID fallback, the
 * app's version name, the first non-loopback IPv4 address, and a port derived from that address.
 * getPort calls getIP and caches the result in sPort. The port therefore reflects whichever
 * address was found on the first call.
 */
package com.cyvidor.xycfiletransfer.Util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cyvidor.xycfiletransfer.AD.MyApp;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class PhoneUtil {

    /**
     * 0 means not computed yet; computed ports are at least 8000, so 0 cannot be mistaken for one.
     */
    private static int sPort;

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 设备号；没有 READ_PHONE_STATE 权限时用 ANDROID_ID
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        // Any exception here falls through to ANDROID_ID, such as the SecurityException thrown
        // without the phone-state permission or a failure from a null manager; a null device ID
        // falls through too.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getDeviceId();
            if (id != null) {
                return id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns an empty string when the package info cannot be read.
     */
    public static String getAPPVersion() {
        try {
            Context context = MyApp.getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 本机局域网IPv4地址，没有时为 127.0.0.1
     */
    public static String getIP() {
        try {
            // Interfaces are visited in the order the system lists them and the first usable
            // address wins. With several active networks, the one chosen is not necessarily Wi-Fi.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also returned when listing the interfaces throws.
        return "127.0.0.1";
    }

    /**
     * 本机接收UDP消息的端口：8000 加上IP末段，整个进程不变，同一网段的两台设备各不相同
     */
    public static synchronized int getPort() {
        // Computed once under the class lock; later calls return the cached value even if the
        // network changes.
        if (sPort == 0) {
            String ip = getIP();
            sPort = 8000 + Integer.parseInt(ip.substring(ip.lastIndexOf('.') + 1));
        }
        return sPort;
    }
}
