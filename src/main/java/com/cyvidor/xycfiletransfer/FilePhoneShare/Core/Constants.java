/*
 * Fixed folder under external storage for computer sharing, resolved once when the class loads, so
 * later changes to ADSDK.appShareFile do not move it.
 */
package com.cyvidor.xycfiletransfer.FilePhoneShare.Core;

import android.os.Environment;

import com.cyvidor.xycfiletransfer.AD.ADSDK;

import java.io.File;

public class Constants {

    /**
     * 电脑传输共享目录：网页列出、下载、上传都在这个文件夹
     */
    public static final File DIR = new File(Environment.getExternalStorageDirectory(), ADSDK.appShareFile);
}
