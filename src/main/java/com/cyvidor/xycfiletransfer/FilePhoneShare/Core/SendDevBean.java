/*
 * Holds a receiver's address as an IP string and a port number for whoever subscribes to this
 * event.
 */
package com.cyvidor.xycfiletransfer.FilePhoneShare.Core;

/**
 * EventBus事件：接收端已就绪，可以开始发送
 */
public class SendDevBean {
    private String ip;
    private int port;

    public SendDevBean(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }
}
