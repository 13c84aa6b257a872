// Stand-in for the maker's yyviewsdklibrary (not served by any registry): toast shortcuts,
// all shown through YYSDK.toast.
package com.youyi.yyviewsdklibrary.Dialog.util;

import com.youyi.yyviewsdklibrary.YYSDK;

public class ToastUtil {
    public static void info(String msg) {
        YYSDK.toast(YYSDK.YToastEnum.info, msg);
    }

    public static void success(String msg) {
        YYSDK.toast(YYSDK.YToastEnum.success, msg);
    }

    public static void warning(String msg) {
        YYSDK.toast(YYSDK.YToastEnum.warn, msg);
    }

    public static void err(String msg) {
        YYSDK.toast(YYSDK.YToastEnum.err, msg);
    }
}
