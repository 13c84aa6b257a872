/*
 * Checks whether the app inside an APK file is already installed, and opens an APK with the system
 * installer through a content URI.
 */
package com.cyvidor.xycfiletransfer.FilePhoneShare.Core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ApkUtils {

    /**
     * apk对应的应用是否已经安装
     */
    public static boolean isInstalled(Context context, String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            // Reads the package name from the archive itself; a missing or unparsable file gives
            // null and therefore false.
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, 0);
            if (archiveInfo == null || archiveInfo.packageName == null) {
                return false;
            }
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // the catch turns that into false.
            return pm.getPackageInfo(archiveInfo.packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 安装apk
     */
    public static void install(Context context, String apkPath) {
        try {
            // If no installer is available, the error is only logged and the caller gets no
            // signal.
            context.startActivity(FileUtils.getViewIntent(context, apkPath, "application/vnd.android.package-archive"));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
