/*
 * Stores boolean flags in one private SharedPreferences file. Each public getter and setter pair
 * wraps a fixed key through the shared get and set helpers. Flags that default to true mean
 * something has not happened yet, and those that default to false mean consent has not been given,
 * so a new install reads as a first run with no consent.
 */
package com.cyvidor.xycfiletransfer.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地标记（SharedPreferences）
 */
public class DataUtil {

    /**
     * Name of the preferences file. Changing it would make every stored flag read as its default.
     */
    private static final String NAME = "DataUtil";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static boolean get(Context context, String key, boolean def) {
        return sp(context).getBoolean(key, def);
    }

    private static void set(Context context, String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a set in the same process already sees the new value.
        sp(context).edit().putBoolean(key, value).apply();
    }

    //是否还没同意协议
    public static boolean getFisrtTip(Context context) {
        return get(context, "FisrtTip", true);
    }

    public static void setFisrtTip(Context context, boolean value) {
        set(context, "FisrtTip", value);
    }

    //是否第一次打开
    public static boolean getFisrtData(Context context) {
        return get(context, "FisrtData", true);
    }

    public static void setFisrtData(Context context, boolean value) {
        set(context, "FisrtData", value);
    }

    //当前版本是否第一次打开
    public static boolean getFirstVersionData(Context context, String version) {
        // The version string is appended to the key, so each version has its own flag; version 2.0
        // uses the key FirstVersionData2.0.
        return get(context, "FirstVersionData" + version, true);
    }

    public static void setFirstVersionData(Context context, String version, boolean value) {
        set(context, "FirstVersionData" + version, value);
    }

    //手机互传：已同意读取IP
    public static boolean getHasPer(Context context) {
        return get(context, "HasPer", false);
    }

    public static void setHasPer(Context context, boolean value) {
        set(context, "HasPer", value);
    }

    //电脑传输：已同意读取IP
    public static boolean getHasPer02(Context context) {
        // Defaults to false, so the PC-share consent counts as given only after setHasPer02(true)
        // has been called.
        return get(context, "HasPer02", false);
    }

    public static void setHasPer02(Context context, boolean value) {
        set(context, "HasPer02", value);
    }
}
