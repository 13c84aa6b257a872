// Stand-in for the maker's yyfilepickerlibrary (not served by any registry): lets the user tick
// files with the given extensions found under external storage.
package com.youyi.yyfilepickerlibrary.SDK;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class YYPickSDK {

    public interface OnPickListener {
        void result(boolean ok, String appName, List<String> list);
    }

    private final Context mContext;

    private YYPickSDK(Context context) {
        mContext = context;
    }

    public static YYPickSDK getInstance(Context context) {
        return new YYPickSDK(context);
    }

    public void choseFileList(final int max, boolean b, final OnPickListener listener, String... exts) {
        final List<String> paths = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), exts, paths);
        Collections.sort(paths);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.result(false, "", new ArrayList<String>());
                    }
                });
        if (paths.isEmpty()) {
            builder.setMessage("没有可导入的文件").show();
            return;
        }
        String[] names = new String[paths.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = new File(paths.get(i)).getName();
        }
        final boolean[] checked = new boolean[names.length];
        builder.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                checked[which] = isChecked;
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<String> chosen = new ArrayList<>();
                for (int i = 0; i < checked.length && chosen.size() < max; i++) {
                    if (checked[i]) {
                        chosen.add(paths.get(i));
                    }
                }
                CharSequence label = mContext.getApplicationInfo().loadLabel(mContext.getPackageManager());
                listener.result(true, label == null ? "" : label.toString(), chosen);
            }
        });
        builder.show();
    }

    private static void collect(File dir, String[] exts, List<String> out) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, exts, out);
                continue;
            }
            String name = f.getName();
            int dot = name.lastIndexOf('.');
            String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
            for (String e : exts) {
                if (e.toLowerCase(Locale.ROOT).equals(ext)) {
                    out.add(f.getAbsolutePath());
                    break;
                }
            }
        }
    }
}
