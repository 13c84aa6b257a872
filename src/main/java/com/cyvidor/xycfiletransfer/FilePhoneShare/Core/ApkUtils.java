package com.cyvidor.xycfiletransfer.FilePhoneShare.Core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

public class ApkUtils {

    /**
     * apk对应的应用是否已经安装
     */
    public static boolean isInstalled(Context context, String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, 0);
            if (archiveInfo == null || archiveInfo.packageName == null) {
                return false;
            }
            return pm.getPackageInfo(archiveInfo.packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 安装apk
     */
    public static void install(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileUtils.getUriForFile(context, new File(apkPath)),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
