package com.cyvidor.xycfiletransfer.ADBase;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * 持有穿山甲广告管理器，未初始化时也可取用。
 */
public class BaseTTAdManagerHolder {

    private static TTAdManager sManager;

    public static synchronized void init(Context context) {
        get();
    }

    public static synchronized TTAdManager get() {
        if (sManager == null) {
            sManager = new TTAdManager();
        }
        return sManager;
    }
}
