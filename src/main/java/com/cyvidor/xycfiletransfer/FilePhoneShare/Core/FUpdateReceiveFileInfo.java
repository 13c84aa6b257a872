/*
 * Carries one update flag that is fixed at construction.
 */
package com.cyvidor.xycfiletransfer.FilePhoneShare.Core;

/**
 * EventBus事件
 */
public class FUpdateReceiveFileInfo {
    private boolean update;

    public FUpdateReceiveFileInfo(boolean update) {
        this.update = update;
    }
}
