/*
 * Immutable description of a device on the local network: brand, model, and the ip and port to
 * connect to. There are no setters, so the values are fixed at construction.
 */
package com.cyvidor.xycfiletransfer.FilePhoneShare.Core;

/**
 * 局域网内的设备信息，通过UDP组播以JSON发送
 */
public class DevBean {
    private String phoneBrand;
    private String phoneModel;
    private String ip;
    private int port;

    public DevBean(String phoneBrand, String phoneModel, String ip, int port) {
        this.phoneBrand = phoneBrand;
        this.phoneModel = phoneModel;
        this.ip = ip;
        this.port = port;
    }

    public String getPhoneBrand() {
        return phoneBrand;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
