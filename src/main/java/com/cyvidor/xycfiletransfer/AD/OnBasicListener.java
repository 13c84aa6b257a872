/*
 * Callback reporting whether an operation succeeded, with a message.
 */
package com.cyvidor.xycfiletransfer.AD;

public interface OnBasicListener {
    void result(boolean success, String info);
}
