/*
 * Shows the same activity_tip tip screen as TipActivity but records a separate confirmation.
 * Pressing start stores true through DataUtil.setHasPer02 and posts a SendBean02 carrying true on
 * the default EventBus, so only SendBean02 subscribers are notified, not those waiting for
 * SendBean01. It then closes the screen; back closes it without storing or posting.
 */
package com.cyvidor.xycfiletransfer.BaseView;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.cyvidor.xycfiletransfer.AD.MyApp;
import com.cyvidor.xycfiletransfer.BaseFragment.SendBean02;
import com.cyvidor.xycfiletransfer.R;
import com.cyvidor.xycfiletransfer.Util.DataUtil;

import org.greenrobot.eventbus.EventBus;

public class TipActivity02 extends BaseActivity implements View.OnClickListener {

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

        // Back just finishes, so leaving this way keeps the setHasPer02 flag unchanged and posts
        // nothing.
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
                // The application context is used because this activity finishes right after.
                DataUtil.setHasPer02(MyApp.getContext(), true);
                EventBus.getDefault().post(new SendBean02(true));
                finish();
                break;
        }
    }

}
