/*
 * Shows the main screen: a bottom navigation bar swaps one of two fragments into a single frame
 * container. onCreate inflates the layout and looks up the views first, because every later step
 * uses mNavigation. It then runs the signature check and starts a background thread that updates
 * the first-run flags. Finally it wires the menu, and selecting the PC item from code at the end
 * of setMenu puts a fragment on screen at launch.
 */
package com.cyvidor.xycfiletransfer.BaseView;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.youyi.yyviewsdklibrary.SignEnum;
import com.youyi.yyviewsdklibrary.YYSDK;
import com.cyvidor.xycfiletransfer.AD.MyApp;
import com.cyvidor.xycfiletransfer.BaseFragment.BaseAboutFragment;
import com.cyvidor.xycfiletransfer.BaseFragment.FilePcShareFragment;
import com.cyvidor.xycfiletransfer.R;
import com.cyvidor.xycfiletransfer.Util.DataUtil;
import com.cyvidor.xycfiletransfer.Util.DebugUtli;
import com.cyvidor.xycfiletransfer.Util.PhoneUtil;

public class FileMainBackActivity extends BaseActivity {

    private static final String TAG = "FileMainBackActivity";

    private FrameLayout mIdMainFramelayout;
    private BottomNavigationView mNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_main);
        initView();

        // Release builds quit when the app signature does not match
        if(!DebugUtli.isDebugVersion(MyApp.getContext())) {
            if (!YYSDK.getInstance().isRightSign(SignEnum.cyvidor)){
                MyApp.getInstance().exit();
            }
        }
        initFirstData();
        setMenu();

        // Debug builds open the drawable preview screen on a long press of the navigation bar
        if(DebugUtli.isDebugVersion(MyApp.getContext())) {
            // Returning true from the listener consumes the long press, so no further long-click
            // handling runs for the bar.
            mNavigation.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Intent intent = new Intent(FileMainBackActivity.this, fshareDevActivity001.class);
                    startActivity(intent);
                    return true;
                }
            });
        }
    }

    /**
     * Runs on a plain background thread so the stored flags are read and written off the UI
     * thread. On the first launch only the global first-run flag is cleared. From the second
     * launch on, the flag for the current app version is checked and cleared instead, so the
     * version flag is never touched on the launch that clears the global one.
     */
    private void initFirstData() {
        new Thread(){
            @Override
            public void run() {
                boolean isFirst = DataUtil.getFisrtData(FileMainBackActivity.this);
                if (isFirst) {
                    DataUtil.setFisrtData(FileMainBackActivity.this,false);
                }else {
                    boolean isVersionFirst = DataUtil.getFirstVersionData(FileMainBackActivity.this,PhoneUtil.getAPPVersion());
                    if (isVersionFirst) {
                        DataUtil.setFirstVersionData(FileMainBackActivity.this,PhoneUtil.getAPPVersion(),false);
                    }
                }
            }
        }.start();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Each fragment is created once in setMenu and kept here, so switching tabs puts the same
     * instance back in the container rather than a new one.
     */
    private BaseAboutFragment mBaseAboutFragment;
    private FilePcShareFragment mFilePcShareFragment;

    /**
     * Must run after initView, since it reads mNavigation, and after the fragments exist, since
     * the listener hands them to transactions.
     */
    private void setMenu() {
        mFilePcShareFragment = new FilePcShareFragment(FileMainBackActivity.this);
        mBaseAboutFragment = new BaseAboutFragment(FileMainBackActivity.this);
        MainActivityHelper.disableShiftMode(mNavigation);
        mNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.id_menu_pc: {
                        // commitAllowingStateLoss lets the swap go through even when a tab is
                        // chosen after the activity state has been saved. The trade-off is that
                        // such a change may not be restored later.
                        FileMainBackActivity.this.
                                getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.id_main_framelayout, mFilePcShareFragment)
                                .commitAllowingStateLoss();
                        break;
                    }
                    case R.id.id_menu_setting: {
                        FileMainBackActivity.this.
                            getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.id_main_framelayout, mBaseAboutFragment)
                            .commitAllowingStateLoss();
                        break;
                    }
                    // Unknown item ids leave the container unchanged but still return true, so the
                    // bar still shows that item as selected.
                    default:
                        break;
                }

                return true;
            }
        });


        // Selecting the item from code fires the listener set above, which shows
        // mFilePcShareFragment. The listener must be attached before this call, or the container
        // would start empty.
        mNavigation.setSelectedItemId(R.id.id_menu_pc);
    }

    /**
     * Must run before setMenu and the debug listener, which both use mNavigation. The fragment
     * transactions address the container by its id, not through mIdMainFramelayout.
     */
    private void initView() {
        mIdMainFramelayout = findViewById(R.id.id_main_framelayout);
        mNavigation = findViewById(R.id.navigation);
    }

}
