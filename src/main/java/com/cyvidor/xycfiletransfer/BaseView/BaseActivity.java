/*
 * Registers each activity with the app singleton on create and unregisters it on destroy, so the
 * app can track the screens that are open.
 */
package com.cyvidor.xycfiletransfer.BaseView;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cyvidor.xycfiletransfer.AD.MyApp;

/**
 * 所有页面的基类：登记到 MyApp，退出时由 MyApp.exit() 统一关闭。
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering on destroy keeps the list from holding activities that are already
        // destroyed.
        MyApp.getInstance().removeActivity(this);
    }
}
