/*
 * Holds one success flag, fixed when the object is constructed.
 */
package com.cyvidor.xycfiletransfer.BaseFragment;

public class SendBean02 {
    private boolean success;

    public SendBean02(boolean success) {
        this.success = success;
    }
}
