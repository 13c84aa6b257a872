/*
 * Immutable pair of a network address and port, fixed at construction with no setters.
 */
package com.cyvidor.xycfiletransfer.FilePhoneShare.Core;

import java.net.InetAddress;

/**
 * 文件发送端的地址和端口
 */
public class IpPortInfo {
    private InetAddress inetAddress;
    private int port;

    public IpPortInfo(InetAddress inetAddress, int port) {
        this.inetAddress = inetAddress;
        this.port = port;
    }

    public InetAddress getInetAddress() {
        return inetAddress;
    }

    public int getPort() {
        return port;
    }
}
