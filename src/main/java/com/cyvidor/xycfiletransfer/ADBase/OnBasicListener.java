/*
 * Callback that hands back a success flag and a text message.
 */
package com.cyvidor.xycfiletransfer.ADBase;

public interface OnBasicListener {

    void result(boolean isOk,String msg);
}
