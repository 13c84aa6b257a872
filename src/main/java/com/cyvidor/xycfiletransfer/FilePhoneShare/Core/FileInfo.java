/*
 * Describes one file in transfer and serves as the JSON header sent before the file bytes. Gson
 * writes every non-transient field, so result and procceed go over the wire while bitmap stays
 * local. toObject accepts a message as a file header only when it parses and has a filePath.
 */
package com.cyvidor.xycfiletransfer.FilePhoneShare.Core;

import android.graphics.Bitmap;

import com.google.gson.Gson;

/**
 * 文件信息，通过UDP / Socket以JSON传递（bitmap不参与序列化）
 */
public class FileInfo {

    private String filePath;
    private String name;
    private long size;
    private String sizeDesc;
    /**
     * Type code as set by FileUtils.getDetailFileInfos: 1 apk, 2 jpg, 3 mp3, 4 mp4.
     */
    private int fileType;
    //结果：0正在传送;1成功；-1失败
    private int result;
    //已传送大小
    private long procceed;

    /**
     * transient keeps Gson from serialising the thumbnail.
     */
    private transient Bitmap bitmap;

    public FileInfo() {
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getSizeDesc() {
        return sizeDesc;
    }

    public void setSizeDesc(String sizeDesc) {
        this.sizeDesc = sizeDesc;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public long getProcceed() {
        return procceed;
    }

    public void setProcceed(long procceed) {
        this.procceed = procceed;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static String toJsonStr(FileInfo fileInfo) {
        // A new Gson is created per call; by default Gson leaves null fields out of the output.
        return new Gson().toJson(fileInfo);
    }

    /**
     * @return 解析失败或不是文件信息（没有filePath）时返回null
     */
    public static FileInfo toObject(String jsonStr) {
        if (jsonStr == null) {
            return null;
        }
        try {
            // trim() drops surrounding whitespace; for empty input Gson returns null, and the
            // check below catches that.
            FileInfo fileInfo = new Gson().fromJson(jsonStr.trim(), FileInfo.class);
            // Rejects any JSON object without filePath, such as another kind of message.
            if (fileInfo == null || fileInfo.getFilePath() == null) {
                return null;
            }
            return fileInfo;
        } catch (Exception e) {
            return null;
        }
    }
}
