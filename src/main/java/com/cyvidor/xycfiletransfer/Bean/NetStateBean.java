/*
 * Immutable event that carries the current network type: NONE, Data or WIFI.
 */
package com.cyvidor.xycfiletransfer.Bean;

/**
 * 网络状态变化事件
 */
public class NetStateBean {

    public enum NetType {
        NONE, Data, WIFI
    }

    private NetType netType;

    public NetStateBean(NetType netType) {
        this.netType = netType;
    }

    public NetType getNetType() {
        return netType;
    }
}
