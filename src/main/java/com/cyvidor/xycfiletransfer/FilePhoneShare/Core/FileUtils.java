/*
 * Static helpers for files on external storage. It scans folders recursively by extension and
 * turns paths into FileInfo with icons or thumbnails. It also formats sizes and durations as text
 * and manages the receive folder and its totals. Files open through a FileProvider content URI.
 * The receive folder is created on demand, and the totals count only regular files directly inside
 * it.
 */
package com.cyvidor.xycfiletransfer.FilePhoneShare.Core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.cyvidor.xycfiletransfer.AD.ADSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FileUtils {

    /**
     * Units step by 1024 and GB is the largest, so bigger sizes stay in GB, e.g. 2 TB shows as
     * 2048.00GB.
     */
    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB"};

    /**
     * 获取外部存储下（递归，跳过隐藏目录）以指定后缀结尾的所有文件的绝对路径
     */
    public static List<String> getSpecificTypeFiles(Context context, String[] exts) {
        List<String> list = new ArrayList<>();
        scanDir(Environment.getExternalStorageDirectory(), exts, list);
        // Sorted as plain strings, so the order follows the full path.
        Collections.sort(list);
        return list;
    }

    private static void scanDir(File dir, String[] exts, List<String> list) {
        // listFiles returns null for unreadable folders or I/O errors, and such folders are
        // skipped without notice.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Folders whose name starts with '.' are not entered; hidden files still match by
                // extension.
                if (!file.getName().startsWith(".")) {
                    scanDir(file, exts, list);
                }
            } else if (hasExt(file.getName(), exts)) {
                list.add(file.getAbsolutePath());
            }
        }
    }

    private static boolean hasExt(String path, String... exts) {
        // Case-insensitive suffix match; Locale.US makes the case folding independent of the
        // device language. Extensions should include the dot, or "jpg" would also match a name
        // ending in "xjpg".
        String lower = path.toLowerCase(Locale.US);
        for (String ext : exts) {
            if (lower.endsWith(ext.toLowerCase(Locale.US))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取文件详细信息，type：1 apk，2 jpg，3 mp3，4 mp4
     */
    public static List<FileInfo> getDetailFileInfos(Context context, List<String> paths, int type) {
        List<FileInfo> list = new ArrayList<>();
        for (String path : paths) {
            File file = new File(path);
            FileInfo fileInfo = new FileInfo();
            fileInfo.setFilePath(path);
            fileInfo.setName(file.getName());
            // A missing file has length 0, so its description is "0.00B".
            fileInfo.setSize(file.length());
            fileInfo.setSizeDesc(getFileSize(file.length()));
            fileInfo.setFileType(type);
            // Only apk (1) and mp4 (4) get a bitmap; the other types leave it null.
            if (type == 1) {
                fileInfo.setBitmap(getApkIcon(context, path));
            } else if (type == 4) {
                fileInfo.setBitmap(getVideoThumbnail(path));
            }
            list.add(fileInfo);
        }
        return list;
    }

    private static Bitmap getApkIcon(Context context, String path) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(path, 0);
            if (info == null || info.applicationInfo == null) {
                return null;
            }
            ApplicationInfo appInfo = info.applicationInfo;
            // Pointing sourceDir and publicSourceDir at the archive lets loadIcon read the icon
            // from an APK that is not installed.
            appInfo.sourceDir = path;
            appInfo.publicSourceDir = path;
            return drawableToBitmap(appInfo.loadIcon(pm));
        } catch (Throwable e) {
            return null;
        }
    }

    private static Bitmap getVideoThumbnail(String path) {
        try {
            // MINI_KIND asks for a small thumbnail; null comes back when no frame can be
            // extracted.
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        } catch (Throwable e) {
            return null;
        }
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable's own bitmap is returned directly, without copying.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1 and are drawn at 96x96.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 96;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 96;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static boolean isApkFile(String path) {
        // Checks the name suffix only; the contents are not inspected.
        return hasExt(path, ".apk");
    }

    public static boolean isJpgFile(String path) {
        return hasExt(path, ".jpg", ".jpeg");
    }

    public static boolean isMp3File(String path) {
        return hasExt(path, ".mp3");
    }

    public static boolean isMp4File(String path) {
        return hasExt(path, ".mp4");
    }

    public static String getFileName(String path) {
        // Returns the text after the last '/'; a path without '/' comes back whole, since
        // lastIndexOf gives -1.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 文件大小描述，例如 1.50MB
     */
    public static String getFileSize(long size) {
        String[] arr = getFileSizeArrayStr(size);
        return arr[0] + arr[1];
    }

    /**
     * @return {数值, 单位}，例如 {"1.50", "MB"}
     */
    public static String[] getFileSizeArrayStr(long size) {
        // Negative sizes show as 0. Example: 1572864 becomes 1536 KB, then 1.5 MB, giving {"1.50",
        // "MB"}.
        double value = size < 0 ? 0 : size;
        int unit = 0;
        while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
            value = value / 1024;
            unit++;
        }
        return new String[]{String.format(Locale.US, "%.2f", value), SIZE_UNITS[unit]};
    }

    /**
     * @return {数值, 单位}，例如 {"3.20", "秒"}、{"2.00", "分"}
     */
    public static String[] getTimeByArrayStr(long millis) {
        // Under 60 s it shows seconds, under 3600 s minutes, otherwise hours, always with two
        // decimals. Example: 150000 ms is 150 s, shown as {"2.50", "分"}.
        double seconds = millis < 0 ? 0 : millis / 1000.0;
        if (seconds < 60) {
            return new String[]{String.format(Locale.US, "%.2f", seconds), "秒"};
        } else if (seconds < 3600) {
            return new String[]{String.format(Locale.US, "%.2f", seconds / 60), "分"};
        }
        return new String[]{String.format(Locale.US, "%.2f", seconds / 3600), "时"};
    }

    /**
     * 接收文件的保存目录
     */
    public static String getRootDirPath() {
        // Rebuilt on each call and created if missing; a failed mkdirs is not reported, and the
        // path is returned either way.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ADSDK.appFlag;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    /**
     * 接收端保存发送端文件的路径
     */
    public static String getLocalFilePath(String senderPath) {
        // Example: the sender's "/sdcard/DCIM/a.jpg" becomes the receive root plus "/a.jpg"; the
        // sender's folders are not recreated.
        return getRootDirPath() + "/" + getFileName(senderPath);
    }

    public static void openFile(Context context, String path) {
        String name = getFileName(path);
        String mime = null;
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
        }
        try {
            context.startActivity(getViewIntent(context, path, mime == null ? "*/*" : mime));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用FileProvider的uri查看文件的Intent
     */
    static Intent getViewIntent(Context context, String path, String mime) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus ".fileprovider" and must match the declared
        // provider; getUriForFile throws IllegalArgumentException for a file outside the
        // provider's configured paths.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)), mime);
        // Gives the receiving app temporary read access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * 已接收的文件个数
     */
    public static int getReceiveFileCount() {
        // Counts only regular files directly in the receive folder; subfolders and their contents
        // are left out.
        return getReceiveFiles().size();
    }

    /**
     * 已接收的文件总大小，例如 1.50MB
     */
    public static String getReceiveFileListTotalLength() {
        long total = 0;
        for (File file : getReceiveFiles()) {
            // Bytes are summed before formatting, e.g. 1024 + 512 bytes gives "1.50KB".
            total += file.length();
        }
        return getFileSize(total);
    }

    private static List<File> getReceiveFiles() {
        List<File> list = new ArrayList<>();
        // getRootDirPath creates the folder if it is missing; listFiles may still return null,
        // which gives an empty list.
        File[] files = new File(getRootDirPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    list.add(file);
                }
            }
        }
        return list;
    }
}
