// Stand-in for the maker's yypermissionlibrary (not served by any registry): answers from the
// platform's real storage-permission state and asks for it when an Activity is given.
package com.youyi.yypermissionlibrary.SDK;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class YYPerUtils {
    private static final String[] STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public static void initContext(Context context) {
    }

    public static void sdThree(Context ctx, String tip, OnPerListener listener) {
        boolean granted = false;
        for (String permission : STORAGE) {
            if (ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            }
        }
        if (granted) {
            listener.result(true, "");
            return;
        }
        if (ctx instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) ctx, STORAGE, 1);
        }
        listener.result(false, tip);
    }
}
