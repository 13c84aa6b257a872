/*
 * Lets the user pick files to send, across four tabbed pages of type 1 to 4 that scan for apk,
 * jpg/jpeg, mp3 and mp4 files. onCreate binds the views, registers with EventBus and asks for
 * storage permission. Only a granted request builds the fragments and pager; a refusal shows a
 * toast and finishes. The selection itself lives in the MyApp singleton's file-info map, which
 * both this activity and the fragments read and change. A SelectFileBean event refreshes every
 * page's grid and the "selected" button, and the next button opens the sender screen only once
 * something is selected.
 */
package com.cyvidor.xycfiletransfer.FilePhoneShare;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;
import com.cyvidor.xycfiletransfer.AD.MyApp;
import com.cyvidor.xycfiletransfer.BaseView.BaseActivity;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.SelectFileBean;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.SelectedFileInfoDialog;
import com.cyvidor.xycfiletransfer.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 选择要发送的文件
public class BaseChooseFileBackActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "BaseChooseFileBackActivity";

    /**
     * =======================================选择文件相关======================================
     */
    TabLayout mTabLayout;
    ViewPager mViewPager;

    /**
     * mBtnSelected shows the selection count and opens the selection dialog; it is enabled only
     * while MyApp's map holds at least one entry. mBtnNext leads on to sending.
     */
    Button mBtnSelected, mBtnNext;

    /**
     * Starts as the apk fragment, then is reassigned by ResPagerAdapter.getItem each time the
     * pager asks for a page, so it holds the page built last.
     */
    BaseFileInfoFragment mCurrentFragment;

    /**
     * These stay null until storage permission is granted and initData runs, which is why update()
     * null-checks each one.
     */
    BaseFileInfoFragment mApkInfoFragment, mJpgInfoFragment, mMp3InfoFragment, mMp4InfoFragment;

    TitleBarView mIdTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_choose_file);

        // Must run before the title bar listener below and before init, since both use fields that
        // initView fills from the layout.
        initView();

        // =============================EventBus的注册============================
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                onBackPressed();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onMenuClick(View v) {

            }
        });

        // =============================动态申请存储卡权限================================
        String preUseTip = "本地存储权限申请目的：\n读取本地文件、文件分享、文件保存";
        // The callback decides the rest of startup: on grant the pager is built; on refusal the
        // activity closes without ever getting an adapter.
        YYPerUtils.sdThree(this, preUseTip, new OnPerListener() {
            @Override
            public void result(boolean isOk, String ps) {
                if (isOk) {
                    init();

                } else {
                    YYSDK.toast(YYSDK.YToastEnum.err, "您还没同意权限哦！");

                    finish();
                }
            }
        });

    }

    /**
     * MAIN thread mode keeps update(), which touches adapters and the button, on the UI thread
     * whichever thread posts the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SelectFileBean event) {
        update();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the default bus would keep
        // delivering events to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    // =================================初始化数据================================================
    private void init() {
        initData();
    }

    /***************
     * 初始化APP的相关信息【初始化数据】
     ***********/
    private void initData() {
        // The number is the type each fragment uses to pick its extension filter, grid columns and
        // item layout: 1 apk, 2 jpg/jpeg, 3 mp3, 4 mp4.
        mApkInfoFragment = BaseFileInfoFragment.newInstance(1);

        mJpgInfoFragment = BaseFileInfoFragment.newInstance(2);

        mMp3InfoFragment = BaseFileInfoFragment.newInstance(3);

        mMp4InfoFragment = BaseFileInfoFragment.newInstance(4);

        mCurrentFragment = mApkInfoFragment;

        // The array length sets getCount, and the entries are used by position, so their order
        // must match getItem's mapping (0 apk, 1 jpg, 2 mp3, 3 mp4).
        String[] sTitleArray = getResources().getStringArray(R.array.array_res);
        mViewPager.setAdapter(new ResPagerAdapter(getSupportFragmentManager(), sTitleArray));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // With a limit of 4 no page of the four is dropped when switching tabs, so each fragment
        // keeps the list it scanned and its adapter.
        mViewPager.setOffscreenPageLimit(4);

        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Builds one tab per pager page, titled from getPageTitle, and links tab taps with swipes.
        mTabLayout.setupWithViewPager(mViewPager);

        // The button starts disabled because nothing can be selected before the pages load.
        setSelectedViewStyle(false);
    }

    /**
     * 更新数据
     */
    private void update() {
        // An event can arrive before permission is granted, when the fragments do not exist yet.
        if (mApkInfoFragment != null) {
            mApkInfoFragment.updateFileInfoAdapter();
        }

        if (mJpgInfoFragment != null) {
            mJpgInfoFragment.updateFileInfoAdapter();
        }

        if (mMp3InfoFragment != null) {
            mMp3InfoFragment.updateFileInfoAdapter();
        }

        if (mMp4InfoFragment != null) {
            mMp4InfoFragment.updateFileInfoAdapter();
        }

        // 更新已经选择的文件视图
        getSelectedView();
    }

    // ==========================获取“已经选择文件”的控件===================
    public View getSelectedView() {
        // 更新已经选择的文件视图
        if (MyApp.getInstance().getFileInfoMap() != null && MyApp.getInstance().getFileInfoMap().size() > 0) {
            // 启用按钮
            setSelectedViewStyle(true);

            // 更新总数
            int total = MyApp.getInstance().getFileInfoMap().size();

            // The count of selected files is formatted into the string resource, e.g. 3 entries in
            // the map gives the detail text with 3.
            mBtnSelected.setText(getResources().getString(R.string.str_has_selected_detail, total));
        } else {
            // 禁用按钮
            setSelectedViewStyle(false);

            mBtnSelected.setText(getResources().getString(R.string.str_has_selected));
        }

        // Returned so a fragment can use the button as the end point of its add animation, after
        // its count has been refreshed.
        return mBtnSelected;
    }

    /**
     * 设置“已经选择好的文件”视图样式
     * @param able 是否启用
     */
    private void setSelectedViewStyle(boolean able) {
        // Enabled and disabled states differ in clickability, background drawable and text color.
        if (able) {
            mBtnSelected.setEnabled(true);
            mBtnSelected.setBackgroundResource(R.drawable.selector_bottom_text_common);
            mBtnSelected.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            mBtnSelected.setEnabled(false);
            mBtnSelected.setBackgroundResource(R.drawable.shape_bottom_text_unenable);
            mBtnSelected.setTextColor(getResources().getColor(R.color.text_color));
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {

        mIdTitleBar = findViewById(R.id.id_title_bar);

        mTabLayout = findViewById(R.id.tab_layout);

        mViewPager = findViewById(R.id.view_pager);

        mBtnSelected = findViewById(R.id.btn_selected);

        mBtnNext = findViewById(R.id.btn_next);

        mBtnSelected.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The selected button opens the selection dialog; the next button checks
        // MyApp.isFileInfoMapExist and either starts BaseFileSenderBackActivity or shows a warning
        // toast.
        switch (v.getId()) {
            // ================已经选择好的文件================
            case R.id.btn_selected:
                SelectedFileInfoDialog dialog = new SelectedFileInfoDialog(this);
                dialog.show();
                break;

            // ================下一步================
            case R.id.btn_next:
                // 判断是否选择好文件
                if (MyApp.getInstance().isFileInfoMapExist()) {
                    // 跳转到发送页面
                    startActivity(new Intent(this, BaseFileSenderBackActivity.class));

                } else {
                    // 提示选择好要传送的文件
                    YYSDK.toast(YYSDK.YToastEnum.warn, getString(R.string.tip_please_select_your_file));
                }
                break;

        }
    }

    /**
     * ===============================显示各类文件的PagerAdapter====================================
     */
    class ResPagerAdapter extends FragmentPagerAdapter {
        String sTitleArray[];

        public ResPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The title array drives both the page count and the tab labels.
         */
        public ResPagerAdapter(FragmentManager fm, String[] sTitleArray) {
            this(fm);
            this.sTitleArray = sTitleArray;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the already-built fragment for the position and records it in
            // mCurrentFragment; a position above 3 falls through and returns whatever
            // mCurrentFragment held before.
            if (position == 0) {
                mCurrentFragment = mApkInfoFragment;

            } else if (position == 1) {
                mCurrentFragment = mJpgInfoFragment;

            } else if (position == 2) {
                mCurrentFragment = mMp3InfoFragment;

            } else if (position == 3) {
                mCurrentFragment = mMp4InfoFragment;
            }

            return mCurrentFragment;
        }

        @Override
        public int getCount() {
            return sTitleArray.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return sTitleArray[position];
        }
    }


}
