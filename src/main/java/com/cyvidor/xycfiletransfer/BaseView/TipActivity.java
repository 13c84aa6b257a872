/*
 * Shows a tip screen built from the activity_tip layout and waits for the user to confirm it.
 * Pressing the start button stores a true flag through DataUtil.setHasPer, posts a SendBean01
 * carrying true on the default EventBus so subscribers elsewhere can react, and then closes the
 * screen. The title bar's back action closes it without doing either.
 */
package com.cyvidor.xycfiletransfer.BaseView;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.cyvidor.xycfiletransfer.AD.MyApp;
import com.cyvidor.xycfiletransfer.BaseFragment.SendBean01;
import com.cyvidor.xycfiletransfer.R;
import com.cyvidor.xycfiletransfer.Util.DataUtil;

import org.greenrobot.eventbus.EventBus;

public class TipActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarView mIdTitleBar;
    /**
     * bt_start
     */
    private TextView mBtStart;
    private LinearLayout mIdTipLayout;
    private LinearLayout mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip);
        initView();
    }


    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mBtStart = findViewById(R.id.bt_start);
        mIdTipLayout = findViewById(R.id.id_tip_layout);
        mContainer = findViewById(R.id.container);
        mBtStart.setOnClickListener(this);

        // Only the back action does anything here; menu and title clicks are accepted and ignored.
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMenuClick(View v) {
            }

            @Override
            public void onTitleClick(View v) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_start:
                // The application context is passed instead of this activity, which is finished
                // two steps later.
                DataUtil.setHasPer(MyApp.getContext(), true);
                EventBus.getDefault().post(new SendBean01(true));
                finish();
                break;
        }
    }

}
