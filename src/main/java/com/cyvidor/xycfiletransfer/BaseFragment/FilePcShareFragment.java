/*
 * Shows the phone's local file-sharing page: once the user accepts the IP-address notice and Wi-Fi
 * is connected, startInitServer builds an http address from the Wi-Fi IP and WebService.PORT,
 * renders it as a QR image, starts WebService and loads the file list, and onDestroyView stops the
 * server. getAllFile lists Constants.DIR on a background executor and posts the result to the main
 * thread, where dataChagnge switches between the empty layout and the list and notifies the
 * adapter. Picked files are copied on a background thread and the list is then reloaded, while
 * EventBus events for network changes, file changes and SendBean02 re-run setup or reload. A long
 * press enters a selection mode whose state (mChoseFlag, mChoseSet, mAllFlag) drives both the row
 * check marks and the bottom share, copy and delete actions.
 */
package com.cyvidor.xycfiletransfer.BaseFragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.youyi.yyfilepickerlibrary.SDK.YYPickSDK;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.core.BasePopupView;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnCancelListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnConfirmListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.youyi.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.MyButtomView;
import com.youyi.yyviewsdklibrary.View.MyImgTextView;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.youyi.yyviewsdklibrary.YYSDK;
import com.cyvidor.xycfiletransfer.AD.ADSDK;
import com.cyvidor.xycfiletransfer.AD.MyApp;
import com.cyvidor.xycfiletransfer.Bean.NetStateBean;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.Constants;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.FileBean;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.FileChangeBean;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.ItemButtomDecoration;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.MyIntent;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.WebService;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.WifiUtils;
import com.cyvidor.xycfiletransfer.R;
import com.cyvidor.xycfiletransfer.Util.DataUtil;
import com.cyvidor.xycfiletransfer.Util.LayoutDialogUtil;
import com.cyvidor.xycfiletransfer.Util.LogUtil;
import com.cyvidor.xycfiletransfer.Util.NetUtils;
import com.cyvidor.xycfiletransfer.Util.RandomUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


/**
 * Every click target registered in onCreateView goes through onClick, which switches on the view
 * id; the adapter rows, the title bar and the bottom bar use their own anonymous listeners
 * instead.
 */
public class FilePcShareFragment extends Fragment implements View.OnClickListener {
    /**
     * Set by the one-argument constructor but replaced in onCreateView by the hosting activity,
     * which every later call then uses.
     */
    private Context mContext;
    private LinearLayout mIdNoWifiLayout;
    private TextView mIdOpenWifi;
    private ImageView mIvZxing;
    private TextView mSharedWifiAddress;
    /**
     * Base http address of the running server; it stays null until startInitServer reaches its
     * Wi-Fi branch, and it prefixes every "/files/" link built here.
     */
    private String mAppAddress;
    /**
     * Absolute path of the saved QR image, or the empty string when saving failed; shareBitmap
     * checks for empty before sharing.
     */
    private String mZxingPath;
    private ImageView mIdCopy;
    private RecyclerView mIdRecyclerview;
    private LinearLayout mIdEmptyLayout;
    private SwipeRefreshLayout mIdSwipRefresh;
    /**
     * Handed to the adapter by reference, so it is cleared and refilled in place rather than
     * replaced, and it is changed only on the main thread.
     */
    private List<FileBean> mFileList = new ArrayList<>();
    /**
     * Created by showListView; dataChagnge calls it directly, so the adapter must exist before any
     * refresh reaches that method.
     */
    private CommonAdapter<FileBean> mCommonAdapter;
    private MyImgTextView mIdBottomShare;
    private MyImgTextView mIdBottomExcel;
    private MyImgTextView mIdBottomDel;
    private PercentLinearLayout mIdTopMainLayout;
    private ImageView mIdBtImport;
    private Intent mIntent;
    private final int REQUEST_CODE_FILE = 1008;
    private TitleBarView mIdTitleBar;
    private MyButtomView mIdMybottom;
    private LinearLayout mIdBottomLayout;
    private BasePopupView mLoadingDialog;
    private Thread mThreadCopy;
    /**
     * True while selection mode is on; row binding, row clicks and long presses all read it.
     */
    private boolean mChoseFlag;
    /**
     * Absolute paths (FileBean.getPath) of the selected rows; being a set, selecting the same file
     * twice keeps one entry, and its iteration order is not the list order.
     */
    private Set<String> mChoseSet = new HashSet<>();
    /**
     * Tracks the select-all toggle: each press of the sure button flips it and either adds every
     * listed path or clears the set.
     */
    private boolean mAllFlag;
    private RelativeLayout mIvZxingLayout;
    private LinearLayout mIdTipLayout;
    private TextView mBtStart;
    /**
     * Read by importFile, which runs startInitServer only while this is false.
     */
    private boolean mHasOpenServer;

    /**
     * Keeps the given context, though onCreateView replaces it with the activity.
     */
    public FilePcShareFragment(Context context) {
        mContext = context;
    }

    /**
     * No-argument form, needed because the framework re-creates fragments through a public empty
     * constructor.
     */
    public FilePcShareFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity becomes the context for every later dialog, intent and package
        // lookup.
        mContext = getActivity();
        View mRootView = inflater.inflate(R.layout.fragment_file_pc_share, null);

        mIdMybottom = mRootView.findViewById(R.id.id_mybottom);
        mIdTitleBar = mRootView.findViewById(R.id.id_title_bar);
        mIdOpenWifi = mRootView.findViewById(R.id.id_open_wifi);
        mIdNoWifiLayout = mRootView.findViewById(R.id.id_no_wifi_layout);
        mIvZxing = mRootView.findViewById(R.id.iv_zxing);
        mSharedWifiAddress = mRootView.findViewById(R.id.shared_wifi_address);
        mIdCopy = mRootView.findViewById(R.id.id_copy);
        mIvZxingLayout = mRootView.findViewById(R.id.iv_zxing_layout);
        mIdTopMainLayout = mRootView.findViewById(R.id.id_top_main_layout);
        mIdBtImport = mRootView.findViewById(R.id.id_bt_import);
        mIdEmptyLayout = mRootView.findViewById(R.id.id_empty_layout);
        mIdRecyclerview = mRootView.findViewById(R.id.id_recyclerview);
        mIdSwipRefresh = mRootView.findViewById(R.id.id_swip_refresh);
        mIdBottomShare = mRootView.findViewById(R.id.id_bottom_share);
        mIdBottomExcel = mRootView.findViewById(R.id.id_bottom_excel);
        mIdBottomDel = mRootView.findViewById(R.id.id_bottom_del);
        mIdBottomLayout = mRootView.findViewById(R.id.id_bottom_layout);
        mIdOpenWifi.setOnClickListener(this);
        mIvZxing.setOnClickListener(this);
        mIdCopy.setOnClickListener(this);
        mIdBtImport.setOnClickListener(this);
        mIdBottomShare.setOnClickListener(this);
        mIdBottomExcel.setOnClickListener(this);
        mIdBottomDel.setOnClickListener(this);

        mBtStart = mRootView.findViewById(R.id.bt_start);
        mIdTipLayout = mRootView.findViewById(R.id.id_tip_layout);
        mBtStart.setOnClickListener(this);
        // onCreateView can run again for the same instance when its view is rebuilt, and EventBus
        // throws if a subscriber that is already registered registers again.
        if (!EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().register(this);
        }

        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                backMethod();
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onMenuClick(View view) {
                showMenu(view);
            }
        });

        mIdMybottom.setOnItemClickListener(new MyButtomView.onItemClickListener() {
            @Override
            public void onCancelClick(View view) {
                mChoseFlag = false;
                showChose();
            }

            @Override
            public void onSureClick(View view) {
                // Example: with three files listed, the first press adds their three paths and
                // shows 已选择:3个; the second press clears the set and shows 已选择:0个.
                mAllFlag = !mAllFlag;
                if (mAllFlag) {
                    mIdMybottom.setTvSure("反选");
                    for (FileBean fileBean : mFileList) {
                        mChoseSet.add(fileBean.getPath());
                    }
                } else {
                    mIdMybottom.setTvSure("全选");
                    mChoseSet.clear();
                }
                mIdMybottom.setTitle("已选择:" + mChoseSet.size() + "个");

                dataChagnge();
            }
        });

        // Marked true before setup, so importFile does not start setup a second time.
        mHasOpenServer = true;
        // Setup can end early when the notice is not accepted or there is no Wi-Fi; bt_start, a
        // Wi-Fi event or SendBean02 re-run it later.
        startInitServer();
        LogUtil.d(TAG, "onResume00001111:oncreate");
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SendBean02 sendBean) {
        startInitServer();
        LogUtil.d(TAG, "onResume00001111:SendBean02");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered here, matching the registration in onCreateView, so no event handler
        // touches views that no longer exist.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Leaving the view resets an active selection and stops the server.
        if (mChoseFlag) {
            mChoseFlag = false;
            showChose();
        }
        // Stops the server that startInitServer starts; the call is made whether or not setup ever
        // reached that point.
        WebService.stop(mContext);
    }

    /**
     * Log tag used by the LogUtil calls in this class.
     */
    private static final String TAG = "FilePhoneShareFragment";

    /**
     * Runs only once the user has accepted the IP-address notice (DataUtil.getHasPer02) and Wi-Fi
     * is connected; otherwise it shows the tip layout or the no-Wi-Fi layout and starts nothing.
     * It can run again on SendBean02 or when Wi-Fi connects; the adapter is then rebuilt.
     */
    private void startInitServer() {
        boolean hasPer02 = DataUtil.getHasPer02(MyApp.getContext());
        if (hasPer02) {
            mIdTipLayout.setVisibility(View.GONE);
            boolean wifiConnected = NetUtils.isWifiConnected(mContext);
            if (wifiConnected) {
                mIdNoWifiLayout.setVisibility(View.GONE);
                // init and showListView run before the address is set; showListView builds a fresh
                // adapter and starts a new file listing on every run.
                init();
                showListView();
                String wifiIp = WifiUtils.getWifiIp(mContext);
                // The QR code, the copied link and every "/files/" link use the server's own port.
                mAppAddress = String.format(getString(R.string.http_address), wifiIp, WebService.PORT);
                mSharedWifiAddress.setText(mAppAddress);
                // Renders a 500 by 500 QR bitmap of the address with no logo, saves it in app
                // storage as app_server.png, and shows the decoded saved file rather than the
                // bitmap itself.
                Bitmap bitmap = CodeUtils.createImage(mAppAddress, 500, 500, null);
                mZxingPath = saveBitmpToAPPFile(bitmap, "app_server");
                mIvZxing.setImageBitmap(BitmapFactory.decodeFile(mZxingPath));
                // The server starts last, after the address text and the QR code are in place.
                WebService.start(mContext);
            } else {
                mIdNoWifiLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Until the notice is accepted, bt_start in this tip layout is the only way into
            // setup.
            mIdTipLayout.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NetStateBean netStateBean) {
        // Losing Wi-Fi only shows the notice; Wi-Fi connecting sets up the server and the address.
        switch (netStateBean.getNetType()) {
            // Mobile data is handled like no network, since the address is built from the Wi-Fi
            // IP.
            case NONE:
            case Data:
                mIdNoWifiLayout.setVisibility(View.VISIBLE);
                break;
            case WIFI:
                mIdNoWifiLayout.setVisibility(View.GONE);
                startInitServer();
                break;
        }
    }

    /**
     * 弹出底部框
     */
    private void showMenu(View view) {
        // Positions 0 to 2 copy the address, share the QR image and import; importing from here
        // goes straight to addFile, without the network, ad and permission steps the id_bt_import
        // button takes.
        String[] strings = {"复制地址", "分享二维码", "导入新文件"};
        YYSDK.getInstance().showPopup(mContext, strings, null, view, new OnSelectListener() {
            @Override
            public void onSelect(int position, String text) {
                switch (position) {
                    case 0:
                        setCopyText(mContext, mAppAddress);
                        break;
                    case 1:
                        shareBitmap();
                        break;
                    case 2:
                        addFile();
                        break;
                }
            }
        });

    }

    /**
     * 添加文件
     */
    private void addFile() {
        // Lets the user pick up to 100 files with the listed extensions; nothing happens when the
        // picker reports ok as false.
        YYPickSDK.getInstance(mContext).choseFileList(100, true, new YYPickSDK.OnPickListener() {
            @Override
            public void result(boolean ok, String appName, List<String> list) {
                if (ok) {
                    // Kept in a field so the result posted from the background thread can dismiss
                    // it.
                    mLoadingDialog = YYSDK.getInstance().showLoading(mContext, "正在导入，请稍候……");
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // ok starts true and is ANDed with each copy result, so one failed
                            // file turns the whole import into the failure toast while the other
                            // files are still copied.
                            boolean ok = true;
                            for (String filePath : list) {
                                //单项拷贝
                                File fromFile = new File(filePath);
                                try {
                                    // The target is the ADSDK.appShareFile folder under external
                                    // storage, keyed by file name only; two picked files with the
                                    // same name land on one target and the later copy overwrites
                                    // the earlier.
                                    File file = new File(Environment.getExternalStorageDirectory() + File.separator + ADSDK.appShareFile, fromFile.getName());
                                    if (!file.exists()) {
                                        File parent = new File(file.getParent());
                                        parent.mkdirs();
                                        file.createNewFile();
                                    }
                                    ok &= copyFile(fromFile, file);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    ok = false;
                                }
                            }
                            final boolean success = ok;
                            //拷贝完成，刷新
                            mIdSwipRefresh.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the main thread through the view's post, and reloads
                                    // the list whether or not the import succeeded.
                                    mLoadingDialog.dismiss();
                                    if (success) {
                                        YYSDK.toast(YYSDK.YToastEnum.success, "导入成功！");
                                    } else {
                                        YYSDK.toast(YYSDK.YToastEnum.err, "导入失败！");
                                    }
                                    getAllFile();
                                }
                            });
                        }

                    });
                }
            }
        }, "apk", "png", "jpg", "jpeg", "bmp", "txt", "pdf", "doc","docx", "xls","xlsx", "zip", "rar", "mp3", "wav", "wma", "mp4", "avi", "rmvb");
    }

    /**
     * 文件copy
     *
     * @param sourceFile
     * @param targetFile
     */
    public static boolean copyFile(File sourceFile, File targetFile) {
        // Returns false without touching the target when the source is missing or the target's
        // folder cannot be created.
        if (!sourceFile.exists()) {
            return false;
        }
        if (!targetFile.getParentFile().isDirectory()) {
            if (!targetFile.getParentFile().mkdirs()) {
                return false;
            }
        }

        // 新建文件输入流并对它进行缓冲
        BufferedInputStream inBuffer = null;
        // 新建文件输出流并对它进行缓冲
        BufferedOutputStream outBuffer = null;
        try {
            inBuffer = new BufferedInputStream(new FileInputStream(
                    sourceFile));
            // FileOutputStream truncates an existing target, so copying over an older file
            // replaces its whole content.
            outBuffer = new BufferedOutputStream(new FileOutputStream(
                    targetFile));
            // 缓冲数组
            byte[] b = new byte[1024 * 4];
            int len;
            // Copies through a 4 KB buffer until read returns -1; a 10,240-byte file can be read
            // as 4,096, 4,096 and 2,048 bytes, and zero-length reads write nothing.
            while ((len = inBuffer.read(b, 0, b.length)) != -1) {
                if (len > 0) {
                    outBuffer.write(b, 0, len);
                }
            }
            outBuffer.flush();
        } catch (Exception e) {
            return false;
        } finally {
            if (inBuffer != null) {
                try {
                    inBuffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outBuffer != null) {
                try {
                    outBuffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when the loop and the flush finished without an exception.
        return true;
    }

    /**
     * 分享二维码
     */
    private void shareBitmap() {
        // mZxingPath is empty when saving the QR image failed and null before setup ever ran; both
        // cases show the failure toast.
        if (TextUtils.isEmpty(mZxingPath)) {
            YYSDK.toast(YYSDK.YToastEnum.err, "分享失败！");
        } else {
            File file = new File(mZxingPath);
            Uri uri = Uri.fromFile(file);
            // From Android N a file URI cannot be handed to other apps, so a content URI from the
            // FileProvider registered under the package name plus ".fileprovider" is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(mContext,
                        mContext.getPackageName() + ".fileprovider", new File(mZxingPath));
            }
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("image/*");
            startActivity(Intent.createChooser(shareIntent, "分享图片"));
        }
    }


    /**
     * 二进制图片保存到本地
     *
     * @param bitmap
     * @return
     */
    public static String saveBitmpToAPPFile(Bitmap bitmap, String fileName) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            //读取图片到ByteArrayOutputStream
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            ByteArrayInputStream isBitmap = new ByteArrayInputStream(baos.toByteArray());
            // Saved in the app's private files folder, and an older file of the same name is
            // deleted first so the new image replaces it.
            File file = new File(MyApp.getContext().getFilesDir(), fileName + ".png");
            if (file.exists()) {
                file.delete();
            }
            File parent = new File(file.getParent());
            parent.mkdirs();
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            // The encoded bytes are pulled through a 10-byte buffer into a second in-memory stream
            // and then written to the file in one call.
            byte[] b = new byte[10];
            int j = 0;
            ByteArrayOutputStream isoutStream = new ByteArrayOutputStream();
            while ((j = isBitmap.read(b)) != -1) {
                isoutStream.write(b, 0, j);
            }
            fos.write(isoutStream.toByteArray());
            isoutStream.close();
            isBitmap.close();
            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 拷贝文字到剪贴板
     *
     * @param context
     * @param content
     */
    public void setCopyText(Context context, String content) {
        // Any exception is printed and the success toast is skipped.
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The label is fixed; the content may be the base address, one file link or several
            // newline-separated links.
            ClipData clipData = ClipData.newPlainText("Label", content);
            clipboardManager.setPrimaryClip(clipData);
            YYSDK.toast(YYSDK.YToastEnum.success, "已复制到剪切板！");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Prepares the pull-to-refresh colours and the list; pulling down reloads the folder through
     * getAllFile.
     */
    private void init() {
        mIdSwipRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Row changes do not resize the RecyclerView itself.
        mIdRecyclerview.setHasFixedSize(true);
        mIdRecyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        // init runs on every setup, so the spacing decoration is added only when none exists;
        // otherwise the gaps would stack.
        if (mIdRecyclerview.getItemDecorationCount() == 0) {
            mIdRecyclerview.addItemDecoration(new ItemButtomDecoration(mContext, 10));
        }
        mIdSwipRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAllFile();
            }
        });
    }

    /**
     * Reads the folder off the main thread; a missing folder, a path that is not a folder or a
     * null from listFiles all give an empty list, shown as the empty layout.
     */
    public void getAllFile() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<FileBean> listArr = new ArrayList<>();

                File dir = Constants.DIR;
                if (dir.exists() && dir.isDirectory()) {
                    File[] files = dir.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            // Rows follow the order listFiles returns, which is not sorted.
                            listArr.add(getFileBean(file));
                        }
                    }
                }

                // Posted on the view, so a view already gone by the end of the listing is not touched.
                mIdSwipRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        mIdSwipRefresh.setRefreshing(false);
                        // The shared list is swapped only here on the main thread, so the adapter
                        // never sees a half-filled list.
                        mFileList.clear();
                        mFileList.addAll(listArr);
                        dataChagnge();
                    }
                });

            }
        });

    }

    /**
     * Shows the list when there is at least one file and the empty layout otherwise, then rebinds
     * every row so the check marks follow mChoseFlag and mChoseSet; needs the adapter from
     * showListView.
     */
    private void dataChagnge() {
        if (mFileList.size() > 0) {
            mIdEmptyLayout.setVisibility(View.GONE);
            mIdSwipRefresh.setVisibility(View.VISIBLE);
        } else {
            mIdEmptyLayout.setVisibility(View.VISIBLE);
            mIdSwipRefresh.setVisibility(View.GONE);
        }
        mCommonAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FileChangeBean uploadProgress) {
        getAllFile();
    }

    /**
     * Builds a new adapter over the same mFileList on each call, attaches it, then starts a reload
     * that fills the list.
     */
    private void showListView() {
        mCommonAdapter = new CommonAdapter<FileBean>(mContext, R.layout.item_file, mFileList) {

            @Override
            protected void convert(ViewHolder holder, FileBean fileBean, int position) {
                TextView tvName = holder.getView(R.id.tv_name);
                TextView tvSize = holder.getView(R.id.tv_size);
                ImageView ivMore = holder.getView(R.id.iv_more);
                TextView tvPath = holder.getView(R.id.tv_path);
                RoundedImageView ivIcon = holder.getView(R.id.iv_icon);
                LinearLayout mainLayout = holder.getView(R.id.id_main_layout);
                ImageView ivCheck = holder.getView(R.id.iv_check);
                ImageView ivUncheck = holder.getView(R.id.iv_uncheck);

                // In selection mode the more button hides and exactly one of the check and uncheck
                // icons shows; outside it both icons hide.
                if (mChoseFlag) {
                    ivMore.setVisibility(View.GONE);
                    if (mChoseSet.contains(fileBean.getPath())) {
                        ivCheck.setVisibility(View.VISIBLE);
                        ivUncheck.setVisibility(View.GONE);
                    } else {
                        ivCheck.setVisibility(View.GONE);
                        ivUncheck.setVisibility(View.VISIBLE);
                    }
                } else {

                    ivMore.setVisibility(View.VISIBLE);
                    ivCheck.setVisibility(View.GONE);
                    ivUncheck.setVisibility(View.GONE);
                }
                // The file type's image is the placeholder while loading and the fallback when the
                // loaded model is null, for example an APK whose icon could not be read.
                RequestOptions options = new RequestOptions()
                        .placeholder(fileBean.getFileType().getImg())
                        .centerCrop()
                        .fallback(fileBean.getFileType().getImg());
                tvSize.setText(fileBean.getSize());
                tvPath.setText(fileBean.getPath());
                // APK rows show the archive's icon and app name with version, Png rows load the
                // file itself and open a large preview when the icon is tapped, and every other
                // type shows its type image.
                switch (fileBean.getFileType()) {
                    case Apk:
                        Glide.with(mContext).load(fileBean.getIcon()).apply(options).into(ivIcon);
                        tvName.setText(fileBean.getAppName() + "(v" + fileBean.getVersion() + ")");
                        break;
                    case Png:
                        Glide.with(mContext).load(fileBean.getPath()).apply(options).into(ivIcon);
                        tvName.setText(fileBean.getFileName());
                        ivIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                YYSDK.getInstance().showBigImg(mContext, ivIcon, fileBean.getPath(), false);
                            }
                        });
                        break;
                    default:
                        Glide.with(mContext).load(fileBean.getFileType().getImg()).apply(options).into(ivIcon);
                        tvName.setText(fileBean.getFileName());
                        break;
                }

                ivMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setDialog(v, fileBean);
                    }
                });

                //长按
                mainLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A long press only enters selection mode, preselecting this row and
                        // rebinding all rows; while selection is already on it does nothing, and
                        // returning true keeps the press from also counting as a click.
                        if (!mChoseFlag) {
                            mChoseFlag = true;

                            mChoseSet.add(fileBean.getPath());
                            mIdMybottom.setTitle("已选择:" + mChoseSet.size() + "个");

                            showChose();
                        }
                        return true;
                    }
                });

                //点击
                mainLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles this row's path and flips its two icons directly instead of
                        // rebinding the list; outside selection mode the click changes nothing but
                        // the title.
                        if (mChoseFlag) {
                            if (mChoseSet.contains(fileBean.getPath())) {
                                mChoseSet.remove(fileBean.getPath());
                                ivCheck.setVisibility(View.GONE);
                                ivUncheck.setVisibility(View.VISIBLE);
                            } else {
                                mChoseSet.add(fileBean.getPath());

                                ivCheck.setVisibility(View.VISIBLE);
                                ivUncheck.setVisibility(View.GONE);
                            }
                        }

                        mIdMybottom.setTitle("已选择:" + mChoseSet.size() + "个");
                    }
                });
            }
        };
        mIdRecyclerview.setAdapter(mCommonAdapter);

        getAllFile();
    }


    /**
     * Switches between the normal title and top area and the selection bars; leaving selection
     * also clears the set, the select-all flag and the button text. These view changes and the
     * reset happen only while the fragment is visible, the list refresh runs either way, and any
     * exception is printed.
     */
    private void showChose() {
        try {
            if (isVisible()) {
                if (mChoseFlag) {
                    mIdMybottom.setVisibility(View.VISIBLE);
                    mIdBottomLayout.setVisibility(View.VISIBLE);
                    mIdTitleBar.setVisibility(View.GONE);
                    mIdTopMainLayout.setVisibility(View.GONE);
                } else {
                    mAllFlag = false;
                    mChoseSet.clear();
                    mIdMybottom.setTvSure("全选");

                    mIdMybottom.setVisibility(View.GONE);
                    mIdBottomLayout.setVisibility(View.GONE);
                    mIdTitleBar.setVisibility(View.VISIBLE);
                    mIdTopMainLayout.setVisibility(View.VISIBLE);
                }
            }

            dataChagnge();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * dialog
     */
    private void setDialog(View view, FileBean fileBean) {
        // Picks the menu by file type: installed APKs can be opened or uninstalled, other APKs
        // installed, Uknow files get no open item, and every other type, folders included, gets an
        // open item through MyIntent.openFile. Delete, copy link and share link appear in every
        // menu, at different positions.
        switch (fileBean.getFileType()) {
            case Apk:
                if (fileBean.isInstalled()) {
                    String[] items = {"打开应用", "卸载应用", "删除文件", "复制链接", "分享链接"};
                    YYSDK.getInstance().showPopup(mContext, items, null, view, new OnSelectListener() {
                        @Override
                        public void onSelect(int position, String text) {
                            switch (position) {
                                case 0:
                                    openApp(fileBean.getPackageName());
                                    break;
                                case 1:
                                    uninstallAPP(mContext, fileBean.getPackageName());
                                    break;
                                case 2:
                                    deleFile(fileBean);
                                    break;
                                case 3:
                                    copyUrl(fileBean);
                                    break;
                                case 4:
                                    shareUrl(fileBean);
                                    break;
                            }
                        }
                    });
                } else {
                    String[] items = {"安装应用", "删除文件", "复制链接", "分享链接"};
                    YYSDK.getInstance().showPopup(mContext, items, null, view, new OnSelectListener() {
                        @Override
                        public void onSelect(int position, String text) {
                            switch (position) {
                                case 0:
                                    installAPK(fileBean);
                                    break;
                                case 1:
                                    deleFile(fileBean);
                                    break;
                                case 2:
                                    copyUrl(fileBean);
                                    break;
                                case 3:
                                    shareUrl(fileBean);
                                    break;
                            }
                        }
                    });
                }
                break;
            case Uknow:
                String[] items = {"删除文件", "复制链接", "分享链接"};
                YYSDK.getInstance().showPopup(mContext, items, null, view, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        switch (position) {
                            case 0:
                                deleFile(fileBean);
                                break;
                            case 1:
                                copyUrl(fileBean);
                                break;
                            case 2:
                                shareUrl(fileBean);
                                break;
                        }
                    }
                });
                break;

            default:
                String[] items1 = {"打开文件", "删除文件", "复制链接", "分享链接"};
                YYSDK.getInstance().showPopup(mContext, items1, null, view, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        switch (position) {
                            case 0:
                                MyIntent.openFile(mContext, fileBean.getFileType(), fileBean.getPath());
                                break;
                            case 1:
                                deleFile(fileBean);
                                break;
                            case 2:
                                copyUrl(fileBean);
                                break;
                            case 3:
                                shareUrl(fileBean);
                                break;
                        }
                    }
                });
                break;
        }

    }

    private void copyUrl(FileBean fileBean) {
        try {
            // Links put the bare file name under "/files/" of the server address; mAppAddress is
            // set only once setup reaches the Wi-Fi branch, and before that the concatenation
            // begins with the text null.
            String url = mAppAddress + "/files/" + fileBean.getFileName();
            setCopyText(mContext, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareUrl(FileBean fileBean) {
        try {
            String url = mAppAddress + "/files/" + fileBean.getFileName();
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The shared text is a prompt, the file name, a newline and the link.
            shareIntent.putExtra(Intent.EXTRA_TEXT, "局域网点击下面链接即可下载：" + fileBean.getFileName() + "\n" + url);
            shareIntent.setType("text/plain");
            startActivity(Intent.createChooser(shareIntent, "分享到"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 删除文件
     *
     * @param fileBean
     */
    private void deleFile(FileBean fileBean) {
        YYSDK.getInstance().showSure(mContext, "温馨提示", "您确定要删除\n" + fileBean.getFileName() + "吗？", "取消", "确定", true, true, new OnConfirmListener() {
            @Override
            public void onConfirm() {
                // After the user confirms, the row is removed from the list whether or not the
                // file still existed on disk.
                File file = new File(fileBean.getPath());
                if (file.exists()) {
                    file.delete();
                }
                mFileList.remove(fileBean);
                dataChagnge();
            }
        }, new OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });


    }

    /**
     * 打开应用
     *
     * @param packageName
     */
    private void openApp(String packageName) {
        PackageManager manager = mContext.getPackageManager();
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launchable activity, which leads to the not-installed toast.
        Intent main = manager.getLaunchIntentForPackage(packageName);
        if (main == null) {
            YYSDK.toast(YYSDK.YToastEnum.err, "应用未安装！");
        } else {
            startActivity(main);
        }
    }

    /**
     * 安装apk
     */
    private void installAPK(FileBean fileBean) {
        // From Android O installing from this app needs the install-unknown-apps grant: with it
        // the installer opens directly; without it the settings page for this package is opened
        // and the installer intent is sent right after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = mContext.getPackageManager().canRequestPackageInstalls();
            if (b) {
                //安装应用的逻辑
                installApkFile(mContext, new File(fileBean.getPath()));
            } else {
                //请求安装未知应用来源的权限
                Intent packageURI = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + mContext.getPackageName()));
                packageURI.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(packageURI);
                installApkFile(mContext, new File(fileBean.getPath()));
            }

        } else {
            installApkFile(mContext, new File(fileBean.getPath()));
        }
    }

    /**
     * Builds a row bean for one folder entry: folders get type Fold and no size, files get a
     * formatted size and a type from the text after the last dot.
     */
    private FileBean getFileBean(File file) {
        FileBean fileBean = new FileBean();
        String path = file.getAbsolutePath();
        String fileName = file.getName();
        fileBean.setFileName(fileName);
        fileBean.setPath(path);

        if (file.isDirectory()) {
            fileBean.setFileType(FileBean.FileType.Fold);
        } else {
            String size = getFileSize(file.length());
            fileBean.setSize(size);

            // Examples: "photo.JPG" gives "jpg", "a.tar.gz" gives "gz", ".hidden" gives "hidden",
            // while "README" and "notes." both become Uknow because split drops trailing empty
            // strings and leaves one part.
            String[] split = fileName.split("\\.");
            if (split.length > 1) {
                String end = split[split.length - 1].toLowerCase();
                FileBean.FileType fileType = checkFileType(end);
                Log.d("PcShareActivity", "fileType:" + fileType.toString());
                fileBean.setFileType(fileType);
                switch (fileType) {
                    case Apk:
                        PackageManager pm = mContext.getPackageManager();
                        // Reads the archive's own manifest; a null result leaves only name, path,
                        // size and type set on the bean.
                        PackageInfo packageInfo = pm.getPackageArchiveInfo(path, 0);
                        if (packageInfo != null) {
                            ApplicationInfo appInfo = packageInfo.applicationInfo;
                            // Pointing both source paths at the archive lets the package manager
                            // load the label and icon from the uninstalled file.
                            appInfo.sourceDir = path;
                            appInfo.publicSourceDir = path;

                            String appPackage = appInfo.packageName;   //得到安装包名
                            String version = packageInfo.versionName;    //得到版本信息
                            Drawable icon1 = pm.getApplicationIcon(appInfo);//得到图标信息
                            String appName = pm.getApplicationLabel(appInfo).toString();//得到应用名字
                            // When the archive yields no label or icon, the installed package of
                            // the same name is asked instead; getApplicationName finally falls
                            // back to the package name itself.
                            if (TextUtils.isEmpty(appName)) {
                                appName = getApplicationName(appPackage);
                            }
                            if (icon1 == null) {
                                icon1 = getIconFromPackageName(appPackage, mContext);
                            }
                            fileBean.setAppName(appName);
                            fileBean.setPackageName(appPackage);
                            fileBean.setPath(path);
                            fileBean.setSize(size);
                            fileBean.setVersion(version);
                            fileBean.setIcon(icon1);
                            // Installed means a package with the same name, compared without case,
                            // exists on the device; versions are not compared.
                            fileBean.setInstalled(isAvilible(mContext, appPackage));
                        }
                        break;
                }
            } else {
                fileBean.setFileType(FileBean.FileType.Uknow);
            }
        }
        return fileBean;
    }

    /**
     * Walks the FileType values in declaration order and returns the first whose endName equals or
     * contains the extension, so a short extension can match a longer endName; types with an empty
     * endName are skipped, and no match gives Uknow.
     */
    private FileBean.FileType checkFileType(String end) {
        FileBean.FileType checkFile = FileBean.FileType.Uknow;
        for (FileBean.FileType type : FileBean.FileType.values()) {
            String endName = type.getEndName();
            if (!TextUtils.isEmpty(endName) && (endName.equals(end) || endName.contains(end))) {
                return type;
            }
        }
        return checkFile;
    }


    /**
     * Tries the installed app's icon resource at densities from XXXHIGH down to TV and returns the
     * first found; otherwise loadIcon on the application info is used, and null comes back when
     * the package is not installed.
     */
    public static synchronized Drawable getIconFromPackageName(String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            PackageInfo pi;
            try {
                pi = packageManager.getPackageInfo(packageName, 0);

                // CONTEXT_IGNORE_SECURITY lets the other package's resources be read through a
                // context created for it.
                Context otherContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
                int[] densityArray = {DisplayMetrics.DENSITY_XXXHIGH, DisplayMetrics.DENSITY_XXHIGH, DisplayMetrics.DENSITY_XHIGH, DisplayMetrics.DENSITY_HIGH, DisplayMetrics.DENSITY_TV};
                for (int i = 0; i < densityArray.length; i++) {
                    try {
                        Drawable drawable = otherContext.getResources().getDrawableForDensity(pi.applicationInfo.icon, densityArray[i]);
                        if (drawable != null) {
                            return drawable;
                        }
                    } catch (Resources.NotFoundException e) {

                    }
                }
            } catch (Exception e) {

            }
        }
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return (applicationInfo == null ? null : applicationInfo.loadIcon(packageManager));
    }


    /**
     * Formats a byte count with two decimals, for example 512,000 bytes gives "500.00KB".
     */
    private String getFileSize(long fileS) {//转换文件大小
        DecimalFormat df = new DecimalFormat("######0.00");
        double kb = fileS / 1024d;
        String fileSizeString;
        // Thresholds are in KB: under 1024 KB stays KB, under 1,048,576 KB becomes MB, else GB;
        // 3,145,728 bytes is 3072 KB and prints "3.00MB", and an empty file prints "0.00KB".
        if (kb < 1024) {
            fileSizeString = df.format(kb) + "KB";
        } else if (kb < 1048576) {
            fileSizeString = df.format(kb / 1024) + "MB";
        } else {
            fileSizeString = df.format(kb / 1048576) + "GB";
        }
        return fileSizeString;
    }

    /**
     * Returns the installed package's label, or the package name itself when that package is not
     * installed.
     */
    public String getApplicationName(String packageName) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = mContext.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName =
                (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : packageName);
        return applicationName;
    }

    /**
     * Scans the info of every installed package for a case-insensitive name match, so the cost
     * grows with the number of installed apps.
     */
    public boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
                return true;
        }
        return false;
    }

    /**
     * Sends an install view intent with a FileProvider content URI from Android N and a file URI
     * before that; it is sent only when some activity can handle it, otherwise nothing happens.
     */
    public static void installApkFile(Context context, File file) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //第二个参数，即在mainicastifiest中的provider节点里定义
            install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(
                    FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
                    "application/vnd.android.package-archive");
        } else {
            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        List<ResolveInfo> resolveLists = context.getPackageManager().queryIntentActivities(install, 0);
        if (resolveLists.size() > 0) {
            context.startActivity(install);
        }
    }

    /**
     * 卸载软件
     *
     * @param context
     * @param packageName
     */
    public static void uninstallAPP(Context context, String packageName) {
        // Builds a package URI for the name and starts the system uninstall flow for it.
        Uri packageUri = Uri.fromParts("package", packageName, null);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
        context.startActivity(uninstallIntent);
    }

    private void openWifi() {
        // Asks the Wi-Fi service to turn Wi-Fi on and ignores the result; the page changes only
        // when a NetStateBean for Wi-Fi arrives.
        WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_open_wifi:
                openWifi();
                break;
            case R.id.iv_zxing:
                YYSDK.getInstance().showBigImg(mContext, mIvZxing, mZxingPath, true);
                break;
            case R.id.id_copy:
                setCopyText(mContext, mAppAddress);
                break;
            case R.id.id_bt_import:
                // Import needs a network connection first; then, unless ADSDK.mIsGDT is set, an ad
                // is shown first when the random number is 3, and importFile runs after the ad
                // whether or not it was clicked.
                boolean connected = ADSDK.getInstance().isNetworkConnected(MyApp.getContext());
                if (!connected) {
                    ToastUtil.warning("请先打开网络");
                    return;
                }
                if (ADSDK.mIsGDT) {
                    importFile();
                } else {
                    int randomNum = RandomUtil.getRandomNum(1, 5);
                    if (randomNum == 3) {
                        ADSDK.getInstance().showAD(mContext, false, new ADSDK.OnADFinishListener() {
                            @Override
                            public void result(boolean isClicked) {
                                importFile();
                            }
                        });
                    } else {
                        importFile();
                    }
                }
                break;
            case R.id.id_bottom_share:
                // Share and copy build one line per selected path, prefixed with the server
                // address and "/files/", in the set's iteration order, then leave selection mode.
                if (mChoseSet.size() <= 0) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "请先选择一个！");
                    return;
                }
                StringBuffer stringBuffer = new StringBuffer();
                for (String pa : mChoseSet) {
                    stringBuffer.append(mAppAddress + "/files/" + pa);
                    stringBuffer.append("\n");
                }
                String urlString = stringBuffer.toString();
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, urlString);
                shareIntent.setType("text/plain");
                startActivity(Intent.createChooser(shareIntent, "分享到"));
                backMethod();

                break;
            case R.id.id_bottom_excel:
                if (mChoseSet.size() <= 0) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "请先选择一个！");
                    return;
                }
                StringBuffer stringBuffer1 = new StringBuffer();
                for (String pa : mChoseSet) {
                    stringBuffer1.append(mAppAddress + "/files/" + pa);
                    stringBuffer1.append("\n");
                }
                String str = stringBuffer1.toString();
                setCopyText(mContext, str);
                backMethod();
                break;
            case R.id.id_bottom_del:
                if (mChoseSet.size() <= 0) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "请先选择一个！");
                    return;
                }
                // Deletes each selected path that still exists, leaves selection mode and reloads
                // the folder, so removed rows disappear once the listing finishes.
                for (String pa : mChoseSet) {
                    File file = new File(pa);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                backMethod();
                getAllFile();
                break;
            case R.id.bt_start:
                // Accepting stores the notice flag, so later setups skip the tip layout, and runs
                // setup at once.
                LayoutDialogUtil.showSureDialog(mContext, "温馨提示", "启用文件传输功能需要读取设备IP地址，您是否要继续使用？", true, true, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean ok) {
                        if (ok) {
                            DataUtil.setHasPer02(MyApp.getContext(), true);
                            startInitServer();
                        }
                    }
                });
                break;
        }
    }

    /**
     * 导入文件
     */
    private void importFile() {
        // Requests storage permission with the given reason text; when granted it may start setup
        // once and then opens the picker, and a refusal only shows a toast.
        YYPerUtils.sdThree(mContext, "本地存储权限申请目的：\n读取本地文件、文件分享、文件保存", new OnPerListener() {
            @Override
            public void result(boolean ok, String per) {
                if (ok) {
                    if (!mHasOpenServer) {
                        mHasOpenServer = true;
                        startInitServer();
                    }
                    addFile();
                } else {
                    YYSDK.toast(YYSDK.YToastEnum.err, "您还没开启权限哦！");
                }
            }
        });
    }

    /**
     * 返回
     */
    private void backMethod() {
        // Leaves selection mode; showChose then restores the normal bars and clears the selection.
        mChoseFlag = false;
        showChose();
    }


}
