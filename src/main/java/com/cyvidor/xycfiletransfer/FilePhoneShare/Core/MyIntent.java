/*
 * Opens a local file in an installed app that handles its type. The file's FileType picks a MIME
 * type, FileUtils builds the view intent, and if no app can take it the user gets a warning toast
 * instead of a crash.
 */
package com.cyvidor.xycfiletransfer.FilePhoneShare.Core;

import android.content.ActivityNotFoundException;
import android.content.Context;

import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;

public class MyIntent {

    /**
     * 用系统中能处理该类型的应用打开文件
     */
    public static void openFile(Context context, FileBean.FileType fileType, String path) {
        // Only ActivityNotFoundException is caught here; any other failure while building or
        // starting the intent reaches the caller.
        try {
            context.startActivity(FileUtils.getViewIntent(context, path, getMimeType(fileType)));
        } catch (ActivityNotFoundException e) {
            ToastUtil.warning("没有可以打开此文件的应用");
        }
    }

    private static String getMimeType(FileBean.FileType fileType) {
        switch (fileType) {
            case Png:
                return "image/*";
            case Txt:
                return "text/plain";
            case Pdf:
                return "application/pdf";
            case Doc:
                return "application/msword";
            case Xls:
                return "application/vnd.ms-excel";
            case Zip:
                return "application/zip";
            case Music:
                return "audio/*";
            case Video:
                return "video/*";
            case Apk:
                return "application/vnd.android.package-archive";
            default:
                return "*/*";
        }
    }
}
