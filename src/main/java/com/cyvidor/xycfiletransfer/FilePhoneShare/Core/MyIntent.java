package com.cyvidor.xycfiletransfer.FilePhoneShare.Core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;

import java.io.File;

public class MyIntent {

    /**
     * 用系统中能处理该类型的应用打开文件
     */
    public static void openFile(Context context, FileBean.FileType fileType, String path) {
        try {
            Uri uri = FileUtils.getUriForFile(context, new File(path));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, getMimeType(fileType));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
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
