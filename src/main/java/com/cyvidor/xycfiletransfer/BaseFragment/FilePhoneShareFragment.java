/*
 * Shows the local-network file-sharing screen. It checks Wi-Fi, and once the user has accepted the
 * IP-address prompt it starts the radar animation and the app's sharing service, then lists peer
 * devices as they are reported. Wi-Fi state, peer discoveries and a SendBean01 trigger all arrive
 * through EventBus, which is registered when the view is built and unregistered when it is torn
 * down, so handlers only run while the views exist. Each peer arriving as a DevBean is filtered
 * and deduplicated into mDevBeanList, which backs DevAdapter's rows; tapping a row's send button
 * stores that peer in Constant.nowDevBean and opens the file chooser screen, sometimes after an
 * ad.
 */
package com.cyvidor.xycfiletransfer.BaseFragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youyi.wavesdklibrary.RadarView;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnCancelListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnConfirmListener;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;
import com.cyvidor.xycfiletransfer.AD.ADSDK;
import com.cyvidor.xycfiletransfer.AD.MyApp;
import com.cyvidor.xycfiletransfer.Bean.NetStateBean;
import com.cyvidor.xycfiletransfer.FilePhoneShare.BaseChooseFileBackActivity;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.Constant;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.DevBean;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.FileUtils;
import com.cyvidor.xycfiletransfer.R;
import com.cyvidor.xycfiletransfer.Util.DataUtil;
import com.cyvidor.xycfiletransfer.Util.LayoutDialogUtil;
import com.cyvidor.xycfiletransfer.Util.LogUtil;
import com.cyvidor.xycfiletransfer.Util.NetUtils;
import com.cyvidor.xycfiletransfer.Util.PhoneUtil;
import com.cyvidor.xycfiletransfer.Util.RandomUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FilePhoneShareFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "FilePhoneShareFragment";
    private Context mContext;
    LinearLayout mIdNoWifiLayout;
    RadarView mRadarView;
    LinearLayout mIdEmpty;
    ListView mIdListview;
    private TextView mBtStart;
    private LinearLayout mIdTipLayout;
    private TextView mBtFresh;
    ImageView mIvDevice,mIvFile,mIvStorage;
    TextView mTvDeviceDesc,mTvFileDesc,mTvStorageDesc;
    RelativeLayout mRlDevice,mRlFile,mRlStorage;
    /**
     * Peers found on the network, at most one per IP and never this phone's own IP; DevAdapter
     * reads this same list object, not a copy.
     */
    private List<DevBean> mDevBeanList = new ArrayList<>();
    private DevAdapter mDevAdapter;
    private Handler mHandler = new Handler();
    TitleBarView mIdTitleBar;
    TextView mIdOpenWifi;

    /**
     * The context passed here is only kept until onCreateView, which replaces it with
     * getActivity(); the no-argument constructor below is the one Android uses when it recreates
     * the fragment.
     */
    public FilePhoneShareFragment(Context context) {
        this.mContext = context;
    }

    public FilePhoneShareFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the container.
        View inflate = inflater.inflate(R.layout.fragment_file_phone_share, null);
        mIdTitleBar = inflate.findViewById(R.id.id_title_bar);
        mIdOpenWifi = inflate.findViewById(R.id.id_open_wifi);

        mIdNoWifiLayout = inflate.findViewById(R.id.id_no_wifi_layout);
        mRadarView = inflate.findViewById(R.id.radio_view);
        mIvDevice = inflate.findViewById(R.id.iv_device);
        mTvDeviceDesc = inflate.findViewById(R.id.tv_device_desc);
        mRlDevice = inflate.findViewById(R.id.rl_device);
        mIvFile = inflate.findViewById(R.id.iv_file);
        mTvFileDesc = inflate.findViewById(R.id.tv_file_desc);
        mRlFile = inflate.findViewById(R.id.rl_file);
        mIvStorage = inflate.findViewById(R.id.iv_storage);
        mTvStorageDesc = inflate.findViewById(R.id.tv_storage_desc);
        mRlStorage = inflate.findViewById(R.id.rl_storage);


        mIdEmpty = inflate.findViewById(R.id.id_empty);
        mIdListview = inflate.findViewById(R.id.id_listview);
        mBtStart = inflate.findViewById(R.id.bt_start);
        mIdTipLayout = inflate.findViewById(R.id.id_tip_layout);
        mBtFresh = inflate.findViewById(R.id.bt_fresh);
        mBtFresh.setOnClickListener(this);
        mBtStart.setOnClickListener(this);
        mIdOpenWifi.setOnClickListener(this);
        mRlDevice.setOnClickListener(this);
        mRlFile.setOnClickListener(this);
        mRlStorage.setOnClickListener(this);

        // The isRegistered check keeps a rebuilt view from registering this fragment twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {

            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onMenuClick(View v) {

            }
        });

        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here, paired with registration in onCreateView, stops events from reaching
        // handlers that would write to views that no longer exist.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checked on every resume because Wi-Fi may have changed while the fragment was hidden;
        // with Wi-Fi up, showData runs again, so the radar restarts and startShareMethod is called
        // on each resume.
        if (NetUtils.isWifiConnected(mContext)) {
            mIdNoWifiLayout.setVisibility(View.GONE);
            showData();
        } else {
            mIdNoWifiLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handled the same way as onResume: the Wi-Fi check is repeated and showData runs when
     * connected. MAIN thread mode delivers it on the UI thread, so views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SendBean01 event) {
        LogUtil.d(TAG,"onResume00001111:SendBean02");
        if (NetUtils.isWifiConnected(mContext)) {
            mIdNoWifiLayout.setVisibility(View.GONE);
            showData();
        } else {
            mIdNoWifiLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mobile data is treated like no network: both show the no-Wi-Fi panel, because discovery
     * needs the Wi-Fi network. WIFI hides the panel and starts the sharing view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NetStateBean event) {
        switch (event.getNetType()) {
            case NONE:
            case Data:
                mIdNoWifiLayout.setVisibility(View.VISIBLE);
                break;
            case WIFI:
                mIdNoWifiLayout.setVisibility(View.GONE);
                showData();
                break;
        }
    }


    /**
     * Each discovered peer is delivered on the main thread and passed to addDevBean for filtering.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DevBean event) {
        Log.d(TAG, "DevBean");
        addDevBean(event);
    }

    /**
     * Nothing starts until the saved permission flag has been set by confirming the bt_start
     * dialog; until then only the tip layout is shown. Once the flag is set, the receive folder's
     * file count and total length fill the two summary texts.
     */
    private void showData() {
        boolean hasPer = DataUtil.getHasPer(MyApp.getContext());
        if (hasPer) {
            mIdTipLayout.setVisibility(View.GONE);
            mRadarView.start();
            MyApp.getInstance().startShareMethod();
            mTvFileDesc.setText(String.valueOf(FileUtils.getReceiveFileCount()));
            mTvStorageDesc.setText(String.valueOf(FileUtils.getReceiveFileListTotalLength()));
        } else {
            mIdTipLayout.setVisibility(View.VISIBLE);
        }
    }

    private void addDevBean(DevBean devBean) {
        // Reports carrying this phone's own IP are dropped, so the device never lists itself.
        if (devBean.getIp().equals(PhoneUtil.getIP())) {
            return;
        }
        // Duplicates are matched by IP only: if a peer with the same IP but a different port
        // arrives later, the first entry is kept and the new one is ignored. showDevList still
        // runs in either case.
        boolean isAdd = true;
        for (DevBean bean : mDevBeanList) {
            if (bean.getIp().equals(devBean.getIp())) {
                isAdd = false;
                break;
            }
        }
        if (isAdd) {
            this.mDevBeanList.add(devBean);
        }
        showDevList();
    }

    private void showDevList() {
        Log.d(TAG, "mDevBeanList.size():" + mDevBeanList.size());
        // While the fragment is not visible the screen is left as it was, but the bean is already
        // in mDevBeanList, so the next DevBean event that arrives while visible shows it.
        if (isVisible() == false) {
            return;
        }
        if (mDevBeanList.size() == 0) {
            mIdEmpty.setVisibility(View.VISIBLE);
        } else {
            mIdEmpty.setVisibility(View.GONE);
        }
        mTvDeviceDesc.setText(""+mDevBeanList.size());
        // A new adapter is built over the same list on each call instead of notifying the old one;
        // setAdapter makes the ListView redraw every row.
        this.mDevAdapter = new DevAdapter(mDevBeanList);
        mIdListview.setAdapter(mDevAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_fresh:
                // The refresh broadcast is only sent once the user has accepted the prompt; the
                // success toast shows in both cases.
                if (DataUtil.getHasPer(MyApp.getContext())) {
                    MyApp.getInstance().sendUDP();
                }
                ToastUtil.success("刷新成功");
                break;
            case R.id.bt_start:
                // Confirming saves the permission flag before showData runs, so later resumes and
                // events start sharing without asking again; cancelling leaves the tip layout in
                // place.
                LayoutDialogUtil.showSureDialog(mContext, "温馨提示", "启用文件传输功能需要读取设备IP地址，您是否要继续使用？",
                        true, true, "取消", "确定"
                        , new LayoutDialogUtil.OnResultClickListener() {
                            @Override
                            public void result(boolean isShoot) {
                                if (isShoot) {
                                    // 标记：已经有了权限
                                    DataUtil.setHasPer(MyApp.getContext(), true);
                                    showData();
                                }
                            }
                        });
                break;
            case R.id.id_open_wifi:
                openWifi();
                break;
            case R.id.rl_device:
                ToastUtil.warning("设备数量："+mDevBeanList.size()+"个");

                break;
            case R.id.rl_file:
                // Two steps guard the folder view: the user first confirms the dialog that shows
                // the receive path, then storage permission is requested, and the document picker
                // opens only if it is granted.
                YYSDK.getInstance().showSure(mContext, "温馨提示", "文件存储路径：\n" + FileUtils.getRootDirPath(), "取消", "前往打开", true, true, new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        YYPerUtils.sdThree(mContext, "本地存储权限申请目的：\n读取本地文件、文件分享、文件保存", new OnPerListener() {
                            @Override
                            public void result(boolean isSuccess, String message) {
                                if (isSuccess) {
                                    openAssignFolder(FileUtils.getRootDirPath());
                                } else {
                                    YYSDK.toast(YYSDK.YToastEnum.warn,"您还没授权哦！");
                                }
                            }
                        });
                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.rl_storage:
                ToastUtil.warning("节省流量："+FileUtils.getReceiveFileListTotalLength());
            break;
        }
    }

    private void openAssignFolder(String path) {
        // The starting location is built as a document URI on primary storage; %2f is the
        // URL-encoded slash, so the document id becomes the folder named by ADSDK.appFlag with a
        // slash on each side.
        String appFlag = "%2f"+ADSDK.appFlag+"%2f";
        String uriStr = "content://com.android.externalstorage.documents/document/primary:"+appFlag;
        Uri uri = Uri.parse(uriStr);
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        intent.setType("*/*");//无类型限制

        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
        Intent.createChooser(intent, "选择浏览工具");
        startActivity(intent);
    }

    private void openAssignFolder00(String path) {
        File file = new File(path);
        // Returns without a chooser when the path does not exist.
        if(!file.exists()){
            return ;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0以上
            uri = FileProvider.getUriForFile(MyApp.getContext(),
                    mContext.getPackageName() + ".fileprovider",
                    new File(path));
        }
        intent.setDataAndType(uri, "file/*");
        // When no app can handle the intent, ActivityNotFoundException is caught and only its
        // stack trace is printed.
        try {
            startActivity(Intent.createChooser(intent,"选择浏览工具"));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void openWifi() {
        // WifiManager is taken from the application context rather than the activity, so the
        // manager does not hold on to the activity.
        WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
    }

    /**
     * Row adapter for the peer list; getView reads entries straight from the list by position
     * rather than through getItem.
     */
    private class DevAdapter extends BaseAdapter {
        List<DevBean> list;

        public DevAdapter(List<DevBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and fills in brand and model, IP:port and the send
            // button's handler.
            View view = View.inflate(mContext, R.layout.item_share_dev, null);
            TextView tvName = view.findViewById(R.id.tv_name);
            TextView tvIp = view.findViewById(R.id.tv_ip);
            TextView tvSend = view.findViewById(R.id.tv_send);
            final DevBean devBean = list.get(position);
            tvName.setText(devBean.getPhoneBrand() + "\r"+devBean.getPhoneModel());
            tvIp.setText(devBean.getIp() + ":" + devBean.getPort());
            tvSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A network connection is required before sending; without one, a warning
                    // toast is shown and nothing else happens.
                    if (!ADSDK.getInstance().isNetworkConnected(MyApp.getContext())) {
                        ToastUtil.warning("请先打开网络");
                        return;
                    }
                    /**
                     * 广点通控制
                     */
                    if (ADSDK.mIsGDT) {
                        // The target peer reaches BaseChooseFileBackActivity through the static
                        // Constant.nowDevBean, which is set before the activity starts on every
                        // path below.
                        Constant.nowDevBean = devBean;
                        startActivity(new Intent(mContext, BaseChooseFileBackActivity.class));
                    } else {
                        // When the ad flag is off, sending is gated at random: only a draw equal
                        // to 3 shows an ad first, and every other draw goes straight to the
                        // chooser.
                        int randomNum = RandomUtil.getRandomNum(1, 5);
                        if (randomNum==3) {
                            // 播放广告
                            ADSDK.getInstance().showAD(mContext, false, new ADSDK.OnADFinishListener() {
                                // The listener goes on to the chooser whether or not the ad
                                // succeeded, so a failed ad never blocks sending.
                                @Override
                                public void result(boolean isSuccess) {
                                    Constant.nowDevBean = devBean;
                                    startActivity(new Intent(mContext, BaseChooseFileBackActivity.class));
                                }
                            });
                        } else {
                            Constant.nowDevBean = devBean;
                            startActivity(new Intent(mContext, BaseChooseFileBackActivity.class));
                        }
                    }
                }
            });
            return view;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
