/*
 * EventBus message that carries only a boolean flag set when it is built.
 */
package com.cyvidor.xycfiletransfer.FilePhoneShare.Core;

/**
 * EventBus事件
 */
public class UpdateFileBean {
    private boolean update;

    public UpdateFileBean(boolean update) {
        this.update = update;
    }
}
