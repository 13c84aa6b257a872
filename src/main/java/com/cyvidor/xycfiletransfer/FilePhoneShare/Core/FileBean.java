/*
 * Mutable holder for one entry of a file list. The APK-only fields (app name, package, version,
 * icon, installed) stay null or false for other types. FileType pairs each category with its
 * extension list and default icon resource.
 */
package com.cyvidor.xycfiletransfer.FilePhoneShare.Core;

import android.graphics.drawable.Drawable;

import com.cyvidor.xycfiletransfer.R;

/**
 * 共享目录中的一个文件；apk 额外带应用名、包名、版本、图标和是否已安装
 */
public class FileBean {
    private String fileName;
    private String path;
    /**
     * Size is stored as display text, not as a byte count.
     */
    private String size;
    private FileType fileType;
    private String appName;
    private String packageName;
    private String version;
    private Drawable icon;
    /**
     * Defaults to false; it only has meaning for APK entries.
     */
    private boolean installed;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    /**
     * 文件类型：endName 为该类型的后缀（逗号分隔），img 为默认图标
     */
    public enum FileType {
        /**
         * Fold and Uknow have an empty extension string; other entries list several suffixes, e.g.
         * Png covers png, jpg, jpeg and bmp.
         */
        Fold("", R.drawable.icon_fold),
        Apk("apk", R.drawable.icon_app),
        Png("png,jpg,jpeg,bmp", R.drawable.icon_photo),
        Txt("txt", R.drawable.icon_txt),
        Pdf("pdf", R.drawable.icon_pdf),
        Doc("doc,docx", R.drawable.icon_doc),
        Xls("xls,xlsx", R.drawable.icon_xls),
        Zip("zip,rar", R.drawable.icon_zip),
        Music("mp3,wav,wma", R.drawable.icon_music),
        Video("mp4,avi,rmvb", R.drawable.icon_video),
        Uknow("", R.drawable.icon_unknow);

        /**
         * Comma-separated, lowercase, without a leading dot; a caller has to split it before
         * matching.
         */
        private final String endName;
        /**
         * Drawable resource id of the default icon.
         */
        private final int img;

        FileType(String endName, int img) {
            this.endName = endName;
            this.img = img;
        }

        public String getEndName() {
            return endName;
        }

        public int getImg() {
            return img;
        }
    }
}
