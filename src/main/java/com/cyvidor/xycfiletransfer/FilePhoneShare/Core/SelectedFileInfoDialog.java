/*
 * Shows the files in the app-wide selection map as a dialog list, sorted with the shared
 * comparator. Tapping a name removes that file from the map and posts SelectFileBean so other
 * screens refresh. It then reopens the dialog with the shorter list, until nothing is left.
 */
package com.cyvidor.xycfiletransfer.FilePhoneShare.Core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cyvidor.xycfiletransfer.AD.MyApp;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 已选择文件列表，点击某一项即取消选择
 */
public class SelectedFileInfoDialog {

    private Activity mActivity;

    public SelectedFileInfoDialog(Activity activity) {
        this.mActivity = activity;
    }

    public void show() {
        Map<String, FileInfo> fileInfoMap = MyApp.getInstance().getFileInfoMap();
        // Copies the entries into a list so they can be sorted and indexed. The click listener
        // reads this snapshot by position, so it must stay in the same order as the names array
        // built below.
        final List<Map.Entry<String, FileInfo>> list = new ArrayList<>(fileInfoMap.entrySet());
        Collections.sort(list, Constant.DEFAULT_COMPARATOR);

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle("已选择文件（" + list.size() + "）")
                .setPositiveButton("关闭", null);
        // With nothing chosen, a message replaces the items, and the title still shows the count
        // as 0.
        if (list.isEmpty()) {
            builder.setMessage("没有选择文件");
        } else {
            String[] names = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                names[i] = list.get(i).getValue().getName();
            }
            builder.setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the tapped row's index into the sorted snapshot: with app.apk and
                    // song.mp3 listed, tapping row 0 removes app.apk.
                    MyApp.getInstance().delFileInfo(list.get(which).getValue());
                    EventBus.getDefault().post(new SelectFileBean(true));
                    dialog.dismiss();
                    //刷新列表
                    if (!MyApp.getInstance().getFileInfoMap().isEmpty()) {
                        // show() builds a new snapshot from the map. When the last file was just
                        // removed, this call is skipped, so the dialog closes instead of reopening
                        // empty.
                        show();
                    }
                }
            });
        }
        builder.create().show();
    }
}
