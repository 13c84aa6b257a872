// Stand-in for the maker's yyviewsdklibrary (not served by any registry): dialog callback.
package com.youyi.yyviewsdklibrary.Dialog.interfaces;

public interface OnCancelListener {
    void onCancel();
}
