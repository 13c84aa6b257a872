/*
 * Shows and drives the sending side of a phone-to-phone file transfer. Once storage permission is
 * granted, init starts a UDP exchange on a background executor. That exchange sends one JSON
 * datagram per selected file and then an init message to the address in Constant.nowDevBean, and
 * waits for a success reply. Each reply is posted as a SendDevBean, which starts one FileSender
 * per file on the main thread. Their listeners update shared counters and the app-wide file map,
 * then post UpdateFileInfo, which redraws the totals and the list. Leaving while any sender runs
 * asks for confirmation, then stops the senders and closes the socket.
 */
package com.cyvidor.xycfiletransfer.FilePhoneShare;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;
import com.cyvidor.xycfiletransfer.AD.MyApp;
import com.cyvidor.xycfiletransfer.BaseView.BaseActivity;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.Constant;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.FileInfo;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.FileSender;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.FileUtils;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.SendDevBean;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.UpdateFileInfo;
import com.cyvidor.xycfiletransfer.R;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFileSenderBackActivity  extends BaseActivity {
    private static final String TAG = BaseFileSenderBackActivity.class.getSimpleName();
    /**
     * Every FileSender created by initSendServer, kept so that back navigation can check isRunning
     * and stop them; entries are only ever added.
     */
    List<FileSender> mFileSenderList = new ArrayList<>();
    private CommonAdapter<Map.Entry<String, FileInfo>> mCommonAdapter;
    /**
     * Sorted entries shown in the list; init builds it from the selected-file map and each
     * progress event rebuilds it from the receiver map.
     */
    private List<Map.Entry<String,FileInfo>> mFileInfoMapList;
    /**
     * Bytes sent across all files, summed from per-callback deltas in the sender listeners; it
     * feeds the total progress bar and the storage readout.
     */
    long mTotalLen = 0;

    /**
     * Bytes added by the latest onProgress call, floored at zero.
     */
    long mCurOffset = 0;
    /**
     * Last finished value seen by onProgress; it is reset to 0 on start and on success so the next
     * file's deltas begin from zero.
     */
    long mLastUpdateLen = 0;
    private TitleBarView mIdTitleBar;
    private ProgressBar mPbTotal;
    private TextView mTvUnitStorage,mTvUnitHasSend,mTvValueStorage;
    private RelativeLayout mFlProgress;
    private ListView mLvResult;
    /**
     * Number and unit pair from FileUtils.getFileSizeArrayStr: index 0 is shown as the value and
     * index 1 as the unit.
     */
    String[] mStorageArray = null;

    /**
     * Milliseconds summed from the gaps between sender callbacks, shown as elapsed time.
     */
    long mTotalTime = 0;
    long mCurTimeOffset = 0;
    long mLastUpdateTime = 0;
    String[] mTimeArray = null;

    private TextView mTvUnitTime,mTvUnitHasTime,mTvValueTime;
    /**
     * Files that ended in success or failure; when this equals the selected-file map size, the
     * total view shows the finished state.
     */
    int mHasSendedFileCount = 0;

    //Udp服务
    Runnable mUdpServerRuannable ;
    /**
     * Socket bound in startFileSenderServer; closing it from closeSocket makes the blocking
     * receive throw, which ends the background loop.
     */
    DatagramSocket mDatagramSocket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_file_sender);
        initView();
        // The guard avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        //设置标题栏
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {

            public void onMenuClick(View view) {

            }

            @Override
            public void onBackClick(View view) {
                onBackPressed();
            }

            @Override
            public void onTitleClick(View view) {

            }
        });

        // 权限语句
        YYPerUtils.sdThree(this, "本地存储权限申请目的：\n" +
                "读取本地文件、文件分享、文件保存", new OnPerListener() {

            // init runs only when permission is granted; a refusal shows a toast and closes the
            // screen, so no socket or sender is ever created.
            @Override
            public void result(boolean ispermission, String message) {
                if (ispermission){
                    //如果获得权限
                    init();
                }else{
                    // 权限未开启
                    YYSDK.toast(YYSDK.YToastEnum.err, "您还没同意权限哦！");
                    finish();
                }
            }
        });

    }


    /**
     * Runs on the main thread for every success reply the UDP loop receives, so each repeated
     * reply starts another full set of senders for the current list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SendDevBean sendDevBean) {
        //对方已就绪，启动文件发送
        initSendServer(mFileInfoMapList);
    }



    /**
     * Posted by every sender callback; it recomputes the totals first, then rebuilds the sorted
     * list from the receiver-side map and asks the adapter to redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateFileInfo updateFileInfo) {
        //文件传输进度更新
        updateTotalProgressView();
        Map<String, FileInfo> receiverFileInfoMap = MyApp.getInstance().getReceiverFileInfoMap();
        mFileInfoMapList = new ArrayList<>(receiverFileInfoMap.entrySet());
        Collections.sort(mFileInfoMapList, Constant.DEFAULT_COMPARATOR);

        if (mCommonAdapter != null){
            mCommonAdapter.notifyDataSetChanged();
        }
    }

    /**
     * While a sender is still running the dialog decides; otherwise the screen closes at once.
     */
    @Override
    public void onBackPressed() {
        if(hasFileSending()) {
            showExistDialog();
            return;
        }

        finishNormal();
    }

    /**
     * Senders stop first, then the socket closes (closeSocket itself also calls finish), then the
     * selected-file map is cleared so a later send starts empty.
     */
    private void finishNormal() {
        //关闭所有发送文件
        stopAllFileSendingTask();
        //关闭套接字
        closeSocket();
        MyApp.getInstance().getFileInfoMap().clear();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Null entries are skipped; stop is called on every other sender, whether or not it is still
     * running.
     */
    private void stopAllFileSendingTask() {
        for (FileSender fileSender : mFileSenderList) {
            if (fileSender != null) {
                //关闭所有发送文件
                fileSender.stop();
            }
        }
    }

    /**
     * Returns true as soon as one sender reports isRunning; an empty list, as before the peer
     * replies, gives false.
     */
    private boolean hasFileSending() {
        for (FileSender fileSender : mFileSenderList) {
            if (fileSender.isRunning()) {
                return true;
            }
        }
        return false;
    }
    /** 显示当前正在任务正在传递 */
    private void showExistDialog() {
        // Yes runs finishNormal; No has no listener and only dismisses the dialog, leaving
        // transfers running.
        new AlertDialog.Builder(this)
                .setMessage(
                        getResources().getString(
                                R.string.tip_now_has_task_is_running_exist_now))
                .setPositiveButton(
                        getResources().getString(R.string.str_yes),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                finishNormal();
                            }
                        })
                .setNegativeButton(
                        getResources().getString(R.string.str_no), null).create()
                .show();
    }

    /**
     * The UDP handshake is started before the list is built, so it runs in the background while
     * the adapter is set up from the selected-file map.
     */
    private void init(){
        //启动Udp服务端，待对方连接后，启动socket发送线程，设置zhy-ListView的adapterm，进行更新
        sendFile();
        Map<String, FileInfo> fileInfoMap = MyApp.getInstance().getFileInfoMap();
        mFileInfoMapList = new ArrayList<>(fileInfoMap.entrySet());

        Collections.sort(mFileInfoMapList, Constant.DEFAULT_COMPARATOR);
        // Rows use item_transfer, and each row's look depends on the file's result code: 1 is
        // done, -1 is failed, anything else is in progress.
        mCommonAdapter = new CommonAdapter<Map.Entry<String, FileInfo>>(BaseFileSenderBackActivity.this, R.layout.item_transfer, mFileInfoMapList) {

            @Override
            protected void convert(ViewHolder holder,
                                   Map.Entry<String, FileInfo> item, int position) {
                FileInfo fileInfo = item.getValue();

                ImageView ivShortcut = holder.getView(R.id.iv_shortcut);
                TextView tvName = holder.getView(R.id.tv_name);
                TextView tvSpeed = holder.getView(R.id.tv_progress);
                ProgressBar pbFile = holder.getView(R.id.pb_file);
                Button btnOperation = holder.getView(R.id.btn_operation);
                ImageView ivTick = holder.getView(R.id.iv_tick);
                // A null value makes no changes, so a reused row keeps whatever it last showed.
                if(fileInfo != null) {
                    //显示进度条
                    pbFile.setVisibility(View.VISIBLE);
                    //隐藏勾
                    ivTick.setVisibility(View.GONE);
                    //显示图片
                    if (FileUtils.isApkFile(fileInfo.getFilePath())
                            || FileUtils.isMp4File(fileInfo.getFilePath())){
                        // APK and MP4 files use the bitmap held on FileInfo, JPG files load from
                        // their path through Glide with a placeholder, and MP3 files get a fixed
                        // music icon; other types leave the icon unchanged.
                        ivShortcut.setImageBitmap(fileInfo.getBitmap());
                    }else if (FileUtils.isJpgFile(fileInfo.getFilePath())){
                        RequestOptions mRequestOptions = new RequestOptions()
                                .placeholder(R.drawable.icon_photo)
                                .centerCrop()
                                .fallback(R.drawable.icon_photo);
                        Glide.with(mContext)
                                .load(fileInfo.getFilePath())
                                .apply(mRequestOptions)
                                .into(ivShortcut);
                    }else if (FileUtils.isMp3File(fileInfo.getFilePath())){
                        ivShortcut.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_music));
                    }
                    tvName.setText(FileUtils.getFileName(fileInfo.getFilePath()));

                    //结果：0正在传送;1成功；-1失败
                    if (fileInfo.getResult() == 1){
                        // A finished file shows size/size, hides the bar and button, and shows the
                        // tick.
                        long size = fileInfo.getSize();
                        //已传送文件大小
                        pbFile.setVisibility(View.GONE);
                        tvSpeed.setText(FileUtils.getFileSize(size) + "/" + FileUtils.getFileSize(size));
                        btnOperation.setVisibility(View.INVISIBLE);
                        ivTick.setVisibility(View.VISIBLE);
                    }else if (fileInfo.getResult() == -1){
                        pbFile.setVisibility(View.GONE);
                    }else{

                        long procceed = fileInfo.getProcceed();
                        long size = fileInfo.getSize();
                        tvSpeed.setText(FileUtils.getFileSize(procceed) + "/" + FileUtils.getFileSize(size));
                        // Zero is replaced by 1 only for the percentage, after the text has used
                        // the real size, to avoid dividing by zero; for example, 512 of 2048 bytes
                        // gives 51200/2048 = 25.
                        if(size == 0){
                            size = 1;
                        }

                        int progress = (int) ((procceed * 100) / size);
                        //待-》0;传送-》还没总大小0;-》已传送procceed/totalSize
                        pbFile.setMax(100);
                        pbFile.setProgress(progress);

                        btnOperation.setText(mContext.getString(R.string.str_cancel));
                        btnOperation.setOnClickListener( new View.OnClickListener() {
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

    /**
     * Creates one sender per entry, all aimed at the peer's IP on port 8080, and hands each to
     * FILE_SENDER_EXECUTOR. Every listener writes the same activity fields, so the totals mix
     * callbacks from all files.
     */
    private void initSendServer(List<Map.Entry<String, FileInfo>> filePathList){
        for (Map.Entry<String, FileInfo> stringFileInfoEntry : filePathList) {
            FileInfo fileInfo = stringFileInfoEntry.getValue();
            FileSender fileSender = new FileSender(BaseFileSenderBackActivity.this, fileInfo,
                    Constant.nowDevBean.getIp(), 8080);
            fileSender.setOnSendListener(new FileSender.OnSendListener() {
                @Override
                public void onStart() {
                    // Resets the baseline so the first progress delta of this file counts from
                    // zero.
                    mLastUpdateLen = 0;

                    mLastUpdateTime = System.currentTimeMillis();
                }

                @Override
                public void onProgress(long finished, long max) {
                    // Turns the cumulative finished count into a delta: with the last value at
                    // 4096 and finished at 10000, 5904 is added to the total; a smaller finished
                    // value adds 0 rather than subtracting.
                    mCurOffset = finished - mLastUpdateLen > 0 ?
                            finished - mLastUpdateLen : 0;
                    mTotalLen += mCurOffset;
                    mLastUpdateLen = finished;

                    // Time is summed the same way, as the positive gap since the previous callback
                    // or start.
                    long temp = System.currentTimeMillis();
                    mCurTimeOffset = temp - mLastUpdateTime > 0
                            ? temp - mLastUpdateTime : 0;
                    mTotalTime += mCurTimeOffset;
                    mLastUpdateTime = temp;

                    Log.d(TAG, "进度：" + finished + ":" + max);
                    // Stores the new progress in the app-wide map and posts the event so the main
                    // thread redraws.
                    fileInfo.setProcceed(finished);
                    MyApp.getInstance().updateFileInfo(fileInfo);
                    EventBus.getDefault().post(new UpdateFileInfo(true));

                }

                @Override
                public void onSuccess(FileInfo fileInfo) {


                    mHasSendedFileCount++;
                    // Adds the bytes not yet counted by progress calls: a size of 10000 with 9000
                    // last reported adds 1000, so the total reaches the file's full size even when
                    // the last progress call came early.
                    mTotalLen += fileInfo.getSize() - mLastUpdateLen;
                    mLastUpdateLen = 0;

                    mLastUpdateTime = System.currentTimeMillis();

                    System.out.println(Thread.currentThread().getName());

                    //结果：0正在传送;1成功；-1失败
                    fileInfo.setResult(1);
                    MyApp.getInstance().updateFileInfo(fileInfo);
                    EventBus.getDefault().post(new UpdateFileInfo(true));
                }

                @Override
                public void onFailure(Throwable t, FileInfo fileInfo) {
                    // A failure still counts toward the ended-file total, so the total view can
                    // reach its finished state when files fail; bytes already counted stay in
                    // mTotalLen.
                    mHasSendedFileCount++;
                    fileInfo.setResult(-1);
                    MyApp.getInstance().updateFileInfo(fileInfo);
                    EventBus.getDefault().post(new UpdateFileInfo(true));
                }
            });
            // Added before execution so that hasFileSending and stopAllFileSendingTask can reach
            // it.
            mFileSenderList.add(fileSender);
            //多线程
            MyApp.FILE_SENDER_EXECUTOR.execute(fileSender);

        }
    }

    /**
     * Any exception, such as from a short array returned by the formatters, is swallowed and the
     * view stays as it was.
     */
    private void updateTotalProgressView() {
        try {
            mStorageArray = FileUtils.getFileSizeArrayStr(mTotalLen);
            mTvValueStorage.setText(mStorageArray[0]);
            mTvUnitStorage.setText(mStorageArray[1]);
            mTimeArray = FileUtils.getTimeByArrayStr(mTotalTime);
            mTvValueTime.setText(mTimeArray[0]);
            mTvUnitTime.setText(mTimeArray[1]);
            // When every selected file has ended, the bar is reset to 0 and the values turn
            // yellow; this check comes before the percentage, so failed files, which never add
            // their full size, still end the view.
            if(mHasSendedFileCount == MyApp.getInstance().getFileInfoMap().size()){
                mPbTotal.setProgress(0);

                //改变速度变化颜色
                mTvValueStorage.setTextColor(getResources().getColor(R.color.color_yellow));
                mTvValueTime.setTextColor(getResources().getColor(R.color.color_yellow));
                return;
            }
            long totalSize = MyApp.getInstance().getAllSendFileInfoSize();
            if(totalSize == 0) {
                totalSize = 1;
            }
            // Percentage of bytes over the total selected size: 250 of 1000 gives 25; a zero total
            // was replaced by 1 to avoid dividing by zero.
            int progress = (int) ((mTotalLen * 100) / totalSize);
            mPbTotal.setProgress(progress);
            // Reaching exactly the total size also shows the finished state.
            if(totalSize == mTotalLen){
                mPbTotal.setProgress(0);

                //改变速度变化颜色
                mTvValueStorage.setTextColor(getResources().getColor(R.color.color_yellow));
                mTvValueTime.setTextColor(getResources().getColor(R.color.color_yellow));
                return;
            }
        }catch (Exception e){

        }

    }



    /**
     * The UDP exchange runs on MAIN_EXECUTOR because it blocks on receive.
     */
    private void sendFile(){

        mUdpServerRuannable = createSendMsgToServerRunnable(Constant.nowDevBean.getIp(),
                Constant.nowDevBean.getPort());
        MyApp.MAIN_EXECUTOR.execute(mUdpServerRuannable);
    }

    /**
     * Exceptions from the exchange, including the one thrown when the socket closes during
     * receive, are printed and end the runnable.
     */
    private Runnable createSendMsgToServerRunnable(String ip, int port) {
        return new Runnable() {

            @Override
            public void run() {
                try {
                    startFileSenderServer(ip, port);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
    }

    /**
     * Any earlier socket is closed first so the port can be bound again.
     */
    private void startFileSenderServer(String ip, int port) throws Exception {
        try{
            if(mDatagramSocket != null)
            {
                if(!mDatagramSocket.isClosed())
                {
                    mDatagramSocket.close();
                }
                mDatagramSocket.disconnect();
                mDatagramSocket = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Binds locally to the same port number it sends to; if the activity is already finishing,
        // the new socket is closed right away, so the send that follows throws and the exchange
        // stops.
        mDatagramSocket = new DatagramSocket(port);
        // 页面已在套接字创建前关闭
        if (isFinishing()) {
            mDatagramSocket.close();
        }
        //接收数据用的缓冲区
        byte[] buf = new byte[1024];
        InetAddress address = InetAddress.getByName(ip);

        // File descriptions go out first, then the init message, so the peer has the list before
        // it is asked to start.
        sendFileInfoListToFileReceiverWithUdp(port, address);

        String str = "MSG_FILE_RECEIVER_INIT";//向客户端响应的数据，客户端接收到后，就会启动socket连接服务端
        // UTF-8 is used here and when decoding replies, so both sides agree on the bytes.
        byte[] sendBuf = str.getBytes("UTF-8");
        //创建一个数据包对象出去的目的地
        DatagramPacket datagramPacket = new DatagramPacket(sendBuf, sendBuf.length,
                address, port);
        mDatagramSocket.send(datagramPacket);
        Log.i(TAG, "Send Msg To BaFileReceiver######>>>" + str);

        // The loop has no break; it runs until receive throws, as when closeSocket closes the
        // socket. Datagrams longer than 1024 bytes are cut to the buffer size, and whitespace is
        // trimmed before comparing.
        while (true) {
            //创建接收客户端发送的数据的数据包
            DatagramPacket packet = new DatagramPacket(buf, 1024);
            //接收客户端发送的数据
            mDatagramSocket.receive(packet);

            //启动Udp服务后就是不停的接收对方的回应
            // 读取数据
            String msg = new String(packet.getData(), 0, packet.getLength(), "UTF-8").trim();
            //如果传回的是"MSG_FILE_RECEIVER_INIT_SUCCESS",则启动Socket发送服务
            Log.i(TAG, "Get the msg from BaFileReceiver######>>>" + msg);
            // Only the exact success text triggers the event; other messages are only logged.
            if (msg != null && msg.equals("MSG_FILE_RECEIVER_INIT_SUCCESS")){
                //启动Socket发送线程，待对方连接后，启动直接发送socket消息;
                //设置zhy-ListView的adapter，进行更新
                EventBus.getDefault().post(new SendDevBean(ip, port));
            }


        }



    }

    //发送文件信息：将每个文件信息转化为Json字符串，通过Udp发送给接收方
    private void sendFileInfoListToFileReceiverWithUdp(int port, InetAddress address) throws IOException {
        //把数据集合转化为Map，得到每一个key和Value并转换为String字符串发送给目标机器
        Map<String, FileInfo> fileInfoMap = MyApp.getInstance().getFileInfoMap();
        // Uses the same comparator as the list, so datagrams go out in display order.
        List<Map.Entry<String, FileInfo>> fileInfoMapList = new ArrayList<>(fileInfoMap.entrySet());
        Collections.sort(fileInfoMapList, Constant.DEFAULT_COMPARATOR);
        for (Map.Entry<String, FileInfo> stringFileInfoEntry : fileInfoMapList) {
            FileInfo fileInfo = stringFileInfoEntry.getValue();
            if (fileInfo != null){
                String fileInfoStr = FileInfo.toJsonStr(fileInfo);
                // getBytes without a charset uses the platform default encoding, unlike the UTF-8
                // init message.
                byte[] buf = fileInfoStr.getBytes();
                //创建一个数据包对象出去的目的地
                DatagramPacket datagramPacket = new DatagramPacket(buf, buf.length,
                        address, port);
                try {
                    // A failed send is logged and the loop moves on, so one file's datagram can be
                    // lost without stopping the rest.
                    mDatagramSocket.send(datagramPacket);
                    Log.i(TAG, "sendFileInfoListToFileReceiverWithUdp------>>>" + fileInfoStr + "=== Success!");
                }catch (Exception e){
                    Log.i(TAG, "sendFileInfoListToFileReceiverWithUdp------>>>" + fileInfoStr + "=== Failure!");
                }

            }

        }
    }


    /**关闭UDP套接字*/
    private void closeSocket(){
        // Same close sequence as in startFileSenderServer; errors are printed, and finish runs in
        // every case.
        try{
            if(mDatagramSocket != null)
            {
                if(!mDatagramSocket.isClosed())
                {
                    mDatagramSocket.close();
                }
                mDatagramSocket.disconnect();
                mDatagramSocket = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        finish();
    }
    /**
     * Looks up views in the layout set by onCreate; it must run after setContentView and before
     * any listener or adapter touches these fields.
     */
    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mPbTotal = findViewById(R.id.pb_total);
        mTvUnitStorage = findViewById(R.id.tv_unit_storage);
        mTvUnitHasSend = findViewById(R.id.tv_unit_has_send);

        mTvValueStorage = findViewById(R.id.tv_value_storage);
        mTvValueTime = findViewById(R.id.tv_value_time);
        mTvUnitTime = findViewById(R.id.tv_unit_time);
        mTvUnitHasTime = findViewById(R.id.tv_unit_has_time);
        mFlProgress = findViewById(R.id.fl_progress);
        mLvResult = findViewById(R.id.lv_result);

    }
}
