/*
 * Creates one shared ad manager on first use; get() is synchronized, so concurrent first calls
 * still create a single instance.
 */
package com.cyvidor.xycfiletransfer.ADBase;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * 持有穿山甲广告管理器，未初始化时也可取用。
 */
public class BaseTTAdManagerHolder {

    private static TTAdManager sManager;

    public static synchronized TTAdManager get() {
        if (sManager == null) {
            sManager = new TTAdManager();
        }
        return sManager;
    }
}
