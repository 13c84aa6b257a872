/*
 * Runs the receiving side of a file transfer between devices. After a storage permission grant it
 * starts a TCP server on port 8080 on a background thread and hands each accepted connection to a
 * BaFileReceiver run on MyApp.MAIN_EXECUTOR. Once the server socket is bound, it tells the sender
 * it is ready with a UDP datagram. Receiver callbacks update shared counters and the app-wide
 * receiver file map in MyApp, then post FUpdateReceiveFileInfo; the main-thread subscriber
 * re-reads that map, re-sorts it and refreshes the list and totals. When the version string starts
 * with "MI", a confirmation panel must be accepted before receiving starts. Going back closes both
 * sockets and clears the map.
 */
package com.cyvidor.xycfiletransfer.FilePhoneShare;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;
import com.cyvidor.xycfiletransfer.AD.ADSDK;
import com.cyvidor.xycfiletransfer.AD.MyApp;
import com.cyvidor.xycfiletransfer.BaseView.BaseActivity;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.ApkUtils;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.BaFileReceiver;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.Constant;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.FUpdateReceiveFileInfo;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.FileInfo;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.FileUtils;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.IpPortInfo;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.StartSendFileBean;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.UpdateFileBean;
import com.cyvidor.xycfiletransfer.R;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件接收
 */
public class BaseFileReceiverBackActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = BaseFileReceiverBackActivity.class.getSimpleName();
    private TitleBarView mIdTitleBar;
    private ListView mIdListview;
    private TextView mTvCancel;
    private TextView mTvSure;
    private LinearLayout mIdTipLayout;


    /**
     * Set by the ServerRunnable constructor and read only by the log line at the start of its
     * run().
     */
    private int port;
    /**
     * Replaced on every initServer call and set to null by closeSocket.
     */
    ServerRunnable mReceiverServer;
    /**
     * Assigned on the server thread inside ServerRunnable.run and closed from the main thread by
     * closeSocket; closing it makes the blocking accept() throw an IOException, which ends the
     * accept loop.
     */
    ServerSocket serverSocket;

    /**
     * File most recently announced by any receiver's onGetFileInfo; later onProgress calls write
     * their byte counts into this object.
     */
    FileInfo mCurFileInfo;
    /**
     * Built from per-callback byte deltas rather than absolute lengths, so several files add up.
     */
    long mTotalLen = 0;//所有文件接收总大小
    /**
     * Bytes gained since the previous progress callback, clamped at 0.
     */
    long mCurOffset = 0;
    /**
     * Length reported by the last progress callback for the current file, reset to 0 on start and
     * on success. Example: callbacks at 100 and 250 add 100 and 150; onSuccess for a 300-byte file
     * then adds 300 - 250 = 50.
     */
    long mLastUpdateLen = 0;
    /**
     * Two strings from FileUtils.getFileSizeArrayStr: index 0 is shown as the value, index 1 as
     * the unit.
     */
    String[] mStorageArray = null;

    /**
     * Sum of the elapsed-time deltas between callbacks, in milliseconds from
     * System.currentTimeMillis.
     */
    long mTotalTime = 0;//所有文件接收总时间
    long mCurTimeOffset = 0;
    long mLastUpdateTime = 0;
    /**
     * Value and unit strings from FileUtils.getTimeByArrayStr, used like mStorageArray.
     */
    String[] mTimeArray = null;

    /**
     * Counts finished files, both successes and failures. updateTotalProgressView compares it with
     * the map size to detect that every announced file is done.
     */
    int mHasSendedFileCount = 0;

    /**
     * UDP socket bound to the sender's port plus one, used to send the ready message; released by
     * closeSocket.
     */
    DatagramSocket mDatagramSocket;

    /**
     * Static, so other classes can read it; true from onResume until onBackPressed.
     */
    public static boolean mIsFileActivityVisiable = false;

    /**
     * Sorted snapshot of the map entries. onMessageEvent(FUpdateReceiveFileInfo) refills this same
     * instance in place, so the CommonAdapter, which was given this list, sees the new rows after
     * notifyDataSetChanged.
     */
    private List<Map.Entry<String, FileInfo>> mFileInfoMapList;
    private CommonAdapter<Map.Entry<String, FileInfo>> mCommonAdapter;

    private ProgressBar mPbTotal;
    private TextView mTvUnitStorage;
    private TextView mTvUnitHasSend;
    private TextView mTvValueStorage;
    private TextView mTvValueTime;
    private TextView mTvUnitTime;
    private TextView mTvUnitHasTime;
    private RelativeLayout mFlProgress;
    private ListView mLvResult;

    /**
     * Gates the UpdateFileBean handler, so the server restarts only after receiving was confirmed
     * or needed no confirmation; cancel clears it.
     */
    private boolean startReceive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_file_receiver);
        initView();

        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onMenuClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                onBackPressed();
            }
        });
        // With this prefix the pending-file panel is shown and nothing starts until the sure
        // button is pressed; otherwise the permission request runs at once.
        if (ADSDK.nowCheckVersion.startsWith("MI")) {
            mIdTipLayout.setVisibility(View.VISIBLE);
            showTipListView();
        } else {
            mIdTipLayout.setVisibility(View.GONE);
            startReceive = true;
            // On a grant, init builds the list and starts the server; on a denial a toast is shown
            // and the activity finishes.
            String sdThreeStr = "本地存储权限申请目的：\n读取本地文件、文件分享、文件保存";
            YYPerUtils.sdThree(this, sdThreeStr, new OnPerListener() {
                @Override
                public void result(boolean isSucc, String msg) {
                    if (isSucc) {
                        init();
                    } else {
                        YYSDK.toast(YYSDK.YToastEnum.err, "您还没同意权限哦！");
                        finish();
                    }
                }
            });
        }

    }

    /**
     * Fills the confirmation panel from the pending map, using the plain MyAdapter rather than the
     * transfer adapter.
     */
    private void showTipListView() {
        mFileInfoMapList = new ArrayList<Map.Entry<String, FileInfo>>(MyApp.getInstance().getReceiverFileInfoMap().entrySet());
        Collections.sort(mFileInfoMapList, Constant.DEFAULT_COMPARATOR);
        mIdListview.setAdapter(new MyAdapter(mFileInfoMapList));
    }

    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdListview = findViewById(R.id.id_listview);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvSure = findViewById(R.id.tv_sure);
        mIdTipLayout = findViewById(R.id.id_tip_layout);

        mPbTotal = findViewById(R.id.pb_total);
        mTvUnitStorage = findViewById(R.id.tv_unit_storage);
        mTvUnitHasSend = findViewById(R.id.tv_unit_has_send);
        mTvValueStorage = findViewById(R.id.tv_value_storage);
        mTvValueTime = findViewById(R.id.tv_value_time);
        mTvUnitTime = findViewById(R.id.tv_unit_time);
        mTvUnitHasTime = findViewById(R.id.tv_unit_has_time);
        mFlProgress = findViewById(R.id.fl_progress);
        mLvResult = findViewById(R.id.lv_result);
        mTvCancel.setOnClickListener(this);
        mTvSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel clears startReceive before leaving, so a later UpdateFileBean does not restart
        // the server. Sure repeats the non-confirmation path of onCreate.
        switch (v.getId()) {
            case R.id.tv_cancel:
                startReceive = false;
                onBackPressed();
                break;
            case R.id.tv_sure:
                startReceive = true;
                mIdTipLayout.setVisibility(View.GONE);
                String sdThreeStr = "本地存储权限申请目的：\n读取本地文件、文件分享、文件保存";
                YYPerUtils.sdThree(this, sdThreeStr, new OnPerListener() {
                    @Override
                    public void result(boolean isSucc, String msg) {
                        if (isSucc) {
                            init();
                        } else {
                            YYSDK.toast(YYSDK.YToastEnum.err, "您还没同意权限哦！");
                            finish();
                        }
                    }
                });
                break;
        }

    }

    /**
     * Posted from receiver threads but delivered on the main thread, so the views are changed on
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FUpdateReceiveFileInfo f) {
        updateTotalProgressView();
        // Clears and refills the existing list instead of replacing it, keeping the adapter bound
        // to the same instance.
        mFileInfoMapList.clear();
        mFileInfoMapList.addAll(MyApp.getInstance().getReceiverFileInfoMap().entrySet());
        Collections.sort(mFileInfoMapList, Constant.DEFAULT_COMPARATOR);
        if (mCommonAdapter != null)
            mCommonAdapter.notifyDataSetChanged();
    }

    /**
     * Posted by the server thread right after port 8080 is bound, so the sender hears of readiness
     * only when connections can be accepted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StartSendFileBean f) {
        sendMsgToFileSender(MyApp.getInstance().getIpPortInfo());
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsFileActivityVisiable = true;
    }

    /**
     * Closing comes before initServer so that port 8080 and the UDP port are released before the
     * new thread binds them again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateFileBean f) {
        if (startReceive) {
            showListView();
            closeSocket();
            initServer();
        }

    }

    /**
     * Builds the transfer list. Each row picks its icon from the file extension and its text and
     * button from the result state.
     */
    private void showListView() {
        mFileInfoMapList = new ArrayList<Map.Entry<String, FileInfo>>(MyApp.getInstance().getReceiverFileInfoMap().entrySet());
        Collections.sort(mFileInfoMapList, Constant.DEFAULT_COMPARATOR);
        mCommonAdapter = new CommonAdapter<Map.Entry<String, FileInfo>>(this, R.layout.item_transfer, mFileInfoMapList) {
            @Override
            protected void convert(ViewHolder holder, final Map.Entry<String, FileInfo> item, int position) {

                final FileInfo fileInfo = item.getValue();

                ImageView ivShortcut = holder.getView(R.id.iv_shortcut);
                TextView tvName = holder.getView(R.id.tv_name);
                TextView tvProgress = holder.getView(R.id.tv_progress);
                ProgressBar pbFile = holder.getView(R.id.pb_file);
                Button btnOperation = holder.getView(R.id.btn_operation);
                ImageView ivTick = holder.getView(R.id.iv_tick);

                if (fileInfo != null) {
                    pbFile.setVisibility(View.VISIBLE);
                    ivTick.setVisibility(View.GONE);
                    // APK and MP4 rows prefer the carried thumbnail bitmap and fall back to a
                    // default icon; JPG rows likewise fall back to the photo icon. MP3 rows always
                    // get the music icon.
                    if (FileUtils.isApkFile(fileInfo.getFilePath()) || FileUtils.isMp4File(fileInfo.getFilePath())) {
                        if (fileInfo.getBitmap() != null) {
                            ivShortcut.setImageBitmap(fileInfo.getBitmap());
                        } else {
                            if (FileUtils.isApkFile(fileInfo.getFilePath())) {
                                ivShortcut.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_app));
                            } else if (FileUtils.isMp4File(fileInfo.getFilePath())) {
                                ivShortcut.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_video));
                            }
                        }
                    } else if (FileUtils.isJpgFile(fileInfo.getFilePath())) {
                        if (fileInfo.getBitmap() != null) {
                            ivShortcut.setImageBitmap(fileInfo.getBitmap());
                        } else {
                            ivShortcut.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_photo));
                        }
                    } else if (FileUtils.isMp3File(fileInfo.getFilePath())) {
                        ivShortcut.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_music));
                    }

                    tvName.setText(FileUtils.getFileName(fileInfo.getFilePath()));
                    // Result 1 is set by onSuccess and -1 by onFailure; any other value is treated
                    // as still in progress.
                    if (fileInfo.getResult() == 1) {// 文件传输成功 安装 运行 打开
                        long totalSize = fileInfo.getSize();
                        pbFile.setVisibility(View.GONE);
                        tvProgress.setText(FileUtils.getFileSize(totalSize) + "/" + FileUtils.getFileSize(totalSize));
                        btnOperation.setVisibility(View.VISIBLE);
                        ivTick.setVisibility(View.INVISIBLE);
                        // The check uses the local copy's path from FileUtils.getLocalFilePath,
                        // not the sender's path. An APK that is not installed gets an install
                        // button; an installed one only gets the run label.
                        if (FileUtils.isApkFile(FileUtils.getLocalFilePath(fileInfo.getFilePath()))) {
                            if (!ApkUtils.isInstalled(mContext, FileUtils.getLocalFilePath(fileInfo.getFilePath()))) {
                                btnOperation.setText(mContext.getResources().getString(R.string.str_install));
                                btnOperation.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ApkUtils.install(mContext, FileUtils.getLocalFilePath(fileInfo.getFilePath()));
                                    }
                                });
                            } else {
                                btnOperation.setText(mContext.getResources().getString(R.string.str_run));
                            }

                            ivTick.setVisibility(View.VISIBLE);

                        } else if (FileUtils.isJpgFile(fileInfo.getFilePath()) || FileUtils.isMp3File(fileInfo.getFilePath()) || FileUtils.isMp4File(fileInfo.getFilePath())) {
                            btnOperation.setText(mContext.getResources().getString(R.string.str_open));
                            btnOperation.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    FileUtils.openFile(mContext, FileUtils.getLocalFilePath(fileInfo.getFilePath()));
                                }
                            });
                        }
                    } else if (fileInfo.getResult() == -1) {// 文件传输失败
                        pbFile.setVisibility(View.GONE);
                    } else {
                        long offset = fileInfo.getProcceed();
                        long totalSize = fileInfo.getSize();

                        tvProgress.setText(FileUtils.getFileSize(offset) + "/" + FileUtils.getFileSize(totalSize));
                        // Multiplying before dividing keeps integer precision, and a zero size is
                        // replaced by 1 to avoid division by zero. Example: 512 of 2048 bytes
                        // gives 51200 / 2048 = 25.
                        int progress = (int) ((offset * 100) / (totalSize == 0 ? 1 : totalSize));

                        pbFile.setMax(100);
                        pbFile.setProgress(progress);
                        btnOperation.setText(mContext.getString(R.string.str_cancel));
                        btnOperation.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                }
            }
        };
        mLvResult.setAdapter(mCommonAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every register in onCreate is matched here, so events stop reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Closes both sockets and empties the shared map, so the next session starts with no
        // leftover entries.
        super.onBackPressed();
        closeSocket();
        MyApp.getInstance().getReceiverFileInfoMap().clear();
        mIsFileActivityVisiable = false;
        finish();
    }

    /**
     * The list must exist before the server starts, because server events refill mFileInfoMapList
     * and notify mCommonAdapter.
     */
    private void init() {
        showListView();
        initServer();
    }

    /**
     * 初始化服务端
     */
    private void initServer() {
        // The server runs on its own thread because accept() blocks until a sender connects.
        mReceiverServer = new ServerRunnable(8080);
        Thread thread = new Thread(mReceiverServer);
        thread.start();
    }

    /**
     * Runs on the main thread from the FUpdateReceiveFileInfo handler. Any exception, such as an
     * ArithmeticException from a zero total size, is caught, leaving the views as they were.
     */
    private void updateTotalProgressView() {
        try {
            mStorageArray = FileUtils.getFileSizeArrayStr(mTotalLen);
            mTvValueStorage.setText(mStorageArray[0]);
            mTvUnitStorage.setText(mStorageArray[1]);

            mTimeArray = FileUtils.getTimeByArrayStr(mTotalTime);
            mTvValueTime.setText(mTimeArray[0]);
            mTvUnitTime.setText(mTimeArray[1]);

            // Once every announced file has finished, the bar resets to 0 and both values turn
            // yellow. With an empty map and a zero count this branch matches first.
            if (mHasSendedFileCount == MyApp.getInstance().getReceiverFileInfoMap().size()) {
                mPbTotal.setProgress(0);
                mTvValueStorage.setTextColor(getResources().getColor(R.color.color_yellow));
                mTvValueTime.setTextColor(getResources().getColor(R.color.color_yellow));
                return;
            }

            long totalSize = MyApp.getInstance().getAllReceiverFileInfoSize();
            // Example: 3 MB received of a 12 MB total gives 300 / 12 = 25 percent.
            int progress = (int) ((mTotalLen * 100) / totalSize);

            mPbTotal.setProgress(progress);
            // All bytes arriving also counts as finished, even if the file count has not caught up
            // yet.
            if (totalSize == mTotalLen) {
                mPbTotal.setProgress(0);
                mTvValueStorage.setTextColor(getResources().getColor(R.color.color_yellow));
                mTvValueTime.setTextColor(getResources().getColor(R.color.color_yellow));
            }
        } catch (Exception e) {
        }

    }

    /**
     * 发送消息到文件发送端
     */
    public void sendMsgToFileSender(final IpPortInfo ipPortInfo) {
        // The send runs on a new thread because Android refuses network I/O on the main thread.
        // Failures are only printed.
        new Thread() {
            public void run() {
                try {
                    //1.发送消息至发送端
                    sendFileReceiverInitSuccessMsgToFileSender(ipPortInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * 文件接收端－初始化服务端成功（Socket）－发送消息至发送端
     */
    public void sendFileReceiverInitSuccessMsgToFileSender(IpPortInfo ipPortInfo) throws Exception {
        Log.i(TAG, "sendFileReceiverInitSuccessMsgToFileSender------>>>start");
        //1.创建客户端包实体
        int port = ipPortInfo.getPort() + 1;
        mDatagramSocket = new DatagramSocket(port);
        //2.封装DatagramPacket数据包（告诉发送端初始化服务端完毕），发送
        InetAddress mInetAddress = ipPortInfo.getInetAddress();// 获取发送端地址
        String msg = "MSG_FILE_RECEIVER_INIT_SUCCESS";

        // The fixed text is encoded as UTF-8, so the sender must compare the same bytes.
        byte[] data = msg.getBytes("UTF-8");
        DatagramPacket dp = new DatagramPacket(data, data.length, mInetAddress, ipPortInfo.getPort());
        //3.发送
        mDatagramSocket.send(dp);
        Log.i(TAG, "Send Msg To FileSender######>>>" + msg);
        Log.i(TAG, "sendFileReceiverInitSuccessMsgToFileSender------>>>end");
    }

    /**
     * The two sockets are closed in separate try blocks, so a failure on the UDP socket does not
     * skip closing the server socket.
     */
    private void closeSocket() {
        try {
            if (mDatagramSocket != null) {
                if (!mDatagramSocket.isClosed())
                    mDatagramSocket.close();

                mDatagramSocket.disconnect();
                mDatagramSocket = null;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            if (serverSocket == null) {
                return;
            }
            try {
                // This makes the pending accept() on the server thread throw, ending
                // ServerRunnable.run.
                serverSocket.close();
                serverSocket = null;
                mReceiverServer = null;
            } catch (IOException e) {
            }
            return;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Binds the server socket, announces readiness through StartSendFileBean, and then accepts
     * connections in a loop. Each connection gets its own BaFileReceiver, whose callbacks update
     * the activity's shared counters and the MyApp map.
     */
    class ServerRunnable implements Runnable {

        public ServerRunnable(int port) {
            BaseFileReceiverBackActivity.this.port = port;
        }

        public void run() {
            Log.i(TAG, "------>>>Socket已经开启：" + BaseFileReceiverBackActivity.this.port);
            try {
                serverSocket = new ServerSocket(8080);
                EventBus.getDefault().post(new StartSendFileBean(true));
                // The loop ends on thread interrupt or when accept() throws after closeSocket.
                while (!Thread.currentThread().isInterrupted()) {
                    Socket socket = serverSocket.accept();//请求接收
                    BaFileReceiver receiver = new BaFileReceiver(socket);
                    receiver.setOnReceiveListener(new BaFileReceiver.OnReceiveListener() {
                        @Override
                        public void onGetFileInfo(FileInfo fileInfo) {

                            YYSDK.toast(YYSDK.YToastEnum.warn, "收到一个任务：" + (fileInfo != null ? fileInfo.getFilePath() : ""));
                            // Later progress callbacks write into this object, so it must be
                            // stored before any onProgress for this file.
                            mCurFileInfo = fileInfo;
                            MyApp.getInstance().addReceiverFileInfo(mCurFileInfo);
                            EventBus.getDefault().post(new FUpdateReceiveFileInfo(true));
                        }

                        @Override
                        public void onStart() {
                            // Zeroing the baseline makes the first progress delta of a new file
                            // equal its full reported length.
                            mLastUpdateLen = 0;
                            mLastUpdateTime = System.currentTimeMillis();
                        }

                        @Override
                        public void onProgress(long currentLen, long fileLen) {
                            // A length lower than the last one, as can happen after a reset, adds
                            // 0 instead of a negative delta.
                            mCurOffset = currentLen - mLastUpdateLen > 0 ? currentLen - mLastUpdateLen : 0;
                            mTotalLen += mCurOffset;
                            mLastUpdateLen = currentLen;

                            // Same delta scheme for time: milliseconds since the previous callback
                            // are added to the total.
                            mCurTimeOffset = System.currentTimeMillis() - mLastUpdateTime > 0 ? System.currentTimeMillis() - mLastUpdateTime : 0;
                            mTotalTime += mCurTimeOffset;
                            mLastUpdateTime = System.currentTimeMillis();

                            mCurFileInfo.setProcceed(currentLen);
                            MyApp.getInstance().updateReceiverFileInfo(mCurFileInfo);

                            EventBus.getDefault().post(new FUpdateReceiveFileInfo(true));
                        }

                        @Override
                        public void onSuccess(FileInfo succcessFileInfo) {
                            mHasSendedFileCount++;
                            // Tops the total up to the full file size, covering bytes after the
                            // last progress callback.
                            mTotalLen += succcessFileInfo.getSize() - mLastUpdateLen;
                            mLastUpdateLen = 0;
                            mLastUpdateTime = System.currentTimeMillis();

                            succcessFileInfo.setResult(1);
                            MyApp.getInstance().updateReceiverFileInfo(succcessFileInfo);
                            EventBus.getDefault().post(new FUpdateReceiveFileInfo(true));
                        }

                        @Override
                        public void onFailure(Throwable throwable, FileInfo failureFileInfo) {
                            // Failures also count as finished, so the count check in
                            // updateTotalProgressView can still match.
                            mHasSendedFileCount++;
                            failureFileInfo.setResult(-1);
                            MyApp.getInstance().updateReceiverFileInfo(failureFileInfo);
                            EventBus.getDefault().post(new FUpdateReceiveFileInfo(true));
                        }

                        @Override
                        public void onGetScreenshot(Bitmap screenshotBitmap) {

                        }
                    });
                    // The receiver runs on the shared executor, so the accept loop returns to
                    // accept() without waiting for the transfer.
                    MyApp.MAIN_EXECUTOR.execute(receiver);

                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Rows for the confirmation panel showing the name and path of each pending file. A new row
     * view is inflated on every getView call; getItem returns null and every id is 0.
     */
    private class MyAdapter extends BaseAdapter {

        private List<Map.Entry<String, FileInfo>> mList;

        public MyAdapter(List<Map.Entry<String, FileInfo>> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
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
            View view = View.inflate(BaseFileReceiverBackActivity.this, R.layout.item_tip_file, null);
            ImageView iv_shortcut = view.findViewById(R.id.iv_shortcut);
            TextView tv_name = view.findViewById(R.id.tv_name);
            TextView tv_detail = view.findViewById(R.id.tv_detail);

            Map.Entry<String, FileInfo> item = mList.get(position);
            FileInfo value = item.getValue();

            // Entries with a null FileInfo keep the layout's default texts.
            if (value != null) {
                tv_name.setText(value.getName());
                tv_detail.setText(value.getFilePath());
            }


            return view;
        }
    }
}
