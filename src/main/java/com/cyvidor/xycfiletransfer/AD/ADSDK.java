/*
 * Static settings for the channel, the two storage folders and the splash ad, plus a singleton
 * that starts the ad screen. showAD answers the caller at once when mIsGDT is set. Otherwise it
 * stores a wrapper in the static mOnADResultListener and starts BaseAdTTSplashActivity. The
 * wrapper passes only isOk to the caller's listener and drops msg.
 */
package com.cyvidor.xycfiletransfer.AD;

import android.content.Context;
import android.content.Intent;

import com.cyvidor.xycfiletransfer.ADBase.BaseAdTTSplashActivity;
import com.cyvidor.xycfiletransfer.ADBase.BaseTTAdManagerHolder;
import com.cyvidor.xycfiletransfer.Util.NetworkUtils;

/**
 * 广告与渠道配置：渠道版本、协议页面站点、文件夹名和开屏广告入口。
 */
public class ADSDK {

    //渠道版本："MI"开头时接收文件前先确认，"VV"开头时使用另一套协议页面
    public static String nowCheckVersion = "YY_1.0";
    //服务协议、隐私政策页面所在站点（占位地址）
    public static String HOST = "https://example.com";
    //电脑传输共享的文件夹（外部存储下）
    public static String appShareFile = "XYCFileShare";
    //手机互传接收文件的文件夹（外部存储下）
    public static String appFlag = "XYCFileTransfer";
    //穿山甲开屏广告位
    public static String T_SPLASH_ID = "887000001";
    //为true时跳过广告
    public static boolean mIsGDT = false;

    /**
     * Holds one listener at a time; each showAD call that does not take the bypass replaces it.
     */
    public static OnADResultListener mOnADResultListener;

    private static final ADSDK mInstance = new ADSDK();

    public static ADSDK getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        // Calling get() here creates the shared manager, so later get() calls return that same
        // instance.
        BaseTTAdManagerHolder.get();
    }

    public boolean isNetworkConnected(Context context) {
        // Any state other than -1 counts as connected.
        return NetworkUtils.getNetWorkState(context) != -1;
    }

    /**
     * 播放开屏广告，结束后回调 listener；mIsGDT 为 true 时直接回调。
     */
    public void showAD(Context context, boolean isFirst, final OnADFinishListener listener) {
        // Bypass path: the listener gets true on the calling thread and no activity starts.
        if (mIsGDT) {
            listener.result(true);
            return;
        }
        mOnADResultListener = new OnADResultListener() {
            @Override
            public void result(boolean isOk, String msg) {
                listener.result(isOk);
            }
        };
        context.startActivity(new Intent(context, BaseAdTTSplashActivity.class));
    }

    public interface OnADResultListener {
        void result(boolean isOk, String msg);
    }

    public interface OnADFinishListener {
        void result(boolean isOk);
    }
}
