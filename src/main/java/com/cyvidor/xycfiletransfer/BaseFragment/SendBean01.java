/*
 * Holds one success flag, fixed when the object is constructed.
 */
package com.cyvidor.xycfiletransfer.BaseFragment;

public class SendBean01 {
    private boolean success;

    public SendBean01(boolean success) {
        this.success = success;
    }
}
