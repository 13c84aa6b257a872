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
            String k1 = o1.getKey();
            String k2 = o2.getKey();
            if (k1 == null) {
                return k2 == null ? 0 : -1;
            }
            if (k2 == null) {
                return 1;
            }
            return k1.compareTo(k2);
        }
    };
}
