/*
 * EventBus message posted when the set of chosen files changes; it holds only a flag.
 */
package com.cyvidor.xycfiletransfer.FilePhoneShare.Core;

/**
 * EventBus事件
 */
public class SelectFileBean {
    private boolean update;

    public SelectFileBean(boolean update) {
        this.update = update;
    }
}
