/*
 * Shared static state for phone-to-phone sending: the currently chosen target device and a
 * comparator that orders file-map entries by key.
 */
package com.cyvidor.xycfiletransfer.FilePhoneShare.Core;

import java.util.Comparator;
import java.util.Map;

public class Constant {

    /**
     * 当前选中的接收设备
     */
    public static DevBean nowDevBean;

    /**
     * 按文件路径排序，发送端和接收端列表顺序一致
     */
    public static final Comparator<Map.Entry<String, FileInfo>> DEFAULT_COMPARATOR = new Comparator<Map.Entry<String, FileInfo>>() {
        @Override
        public int compare(Map.Entry<String, FileInfo> o1, Map.Entry<String, FileInfo> o2) {
            // Plain String order of the path keys, case-sensitive, so "B" sorts before "a".
            return o1.getKey().compareTo(o2.getKey());
        }
    };
}
