// Stand-in for the maker's yyviewsdklibrary (not served by any registry): handle of a shown
// dialog, wrapping an android.app.Dialog.
package com.youyi.yyviewsdklibrary.Dialog.core;

import android.app.Dialog;

public class BasePopupView {
    private final Dialog mDialog;

    public BasePopupView(Dialog dialog) {
        mDialog = dialog;
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
