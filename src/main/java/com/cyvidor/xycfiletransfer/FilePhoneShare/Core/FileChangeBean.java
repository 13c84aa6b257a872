/*
 * Holds the name of a changed file, fixed at construction.
 */
package com.cyvidor.xycfiletransfer.FilePhoneShare.Core;

/**
 * EventBus事件：网页上传的文件已保存到共享目录，列表需要刷新
 */
public class FileChangeBean {
    private String fileName;

    public FileChangeBean(String fileName) {
        this.fileName = fileName;
    }
}
