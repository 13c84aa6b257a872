/*
 * Two dialog helpers. One puts a layout resource into a plain Dialog, shows it at once and returns
 * it, so the caller can find its views and dismiss it. The other builds an AlertDialog with cancel
 * and confirm buttons and reports the choice through a one-method callback.
 */
package com.cyvidor.xycfiletransfer.Util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class LayoutDialogUtil {

    /**
     * 以布局创建对话框并显示
     */
    public static Dialog createDailog(Context context, int layoutId) {
        Dialog dialog = new Dialog(context);
        // The content view is set before show, so the dialog appears with the layout from its
        // first frame.
        dialog.setContentView(layoutId);
        dialog.show();
        return dialog;
    }

    /**
     * 确认对话框：取消回调 false，确定回调 true
     */
    public static void showSureDialog(Context context, String title, String msg, boolean cancelable, boolean cancelOutside,
                                      String cancelText, String sureText, final OnResultClickListener listener) {
        // The listener runs only on the two button taps. If the dialog is cancelled by the Back
        // key or an outside touch, the callback is not called at all.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.result(false);
                    }
                })
                .setPositiveButton(sureText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.result(true);
                    }
                })
                .create();
        // These are Dialog settings, applied after create. Making it not cancelable also ignores
        // the Back key, while cancelOutside alone controls taps outside the window.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOutside);
        dialog.show();
    }

    public interface OnResultClickListener {
        void result(boolean isSure);
    }
}
