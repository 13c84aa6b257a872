/*
 * Application singleton that sets up third-party libraries once, tracks screen size and network
 * state, and runs LAN device discovery and the exchange of file details between phones.
 * startShareMethod starts three background tasks: a single multicast announcement of this device
 * as JSON, a UDP server on this device's port that either opens the receiver screen or records
 * announced files, and a multicast listener that posts discovered DevBean objects on EventBus.
 * stopShareMethod clears the shared start flag and closes the sockets those tasks block on. Two
 * maps keyed by file path hold the files picked for sending and the files announced for receiving.
 */
package com.cyvidor.xycfiletransfer.AD;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.youyi.yyhttplibrary.Core.YYHttpSDK;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.YYSDK;
import com.cyvidor.xycfiletransfer.Bean.NetStateBean;
import com.cyvidor.xycfiletransfer.FilePhoneShare.BaseFileReceiverBackActivity;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.DevBean;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.FileInfo;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.IpPortInfo;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.UpdateFileBean;
import com.cyvidor.xycfiletransfer.Util.NetworkUtils;
import com.cyvidor.xycfiletransfer.Util.PhoneUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class MyApp extends Application {

    private static final String TAG = "MyApp";

    //线程池
    public static Executor MAIN_EXECUTOR = Executors.newFixedThreadPool(5); //提交基础任务
    /**
     * One thread, so submitted tasks run one at a time in submission order.
     */
    public static Executor FILE_SENDER_EXECUTOR = Executors.newSingleThreadExecutor(); //串行操作

    /**
     * Guards the one-time library setup in startInit; the first call sets it, so later calls skip
     * that block.
     */
    private boolean mHasSet;

    /**
     * Application context captured in onCreate; getContext returns null until then.
     */
    private static Context mContext;

    public static int mWidth = 0;   //可用宽度
    public static int mHeight = 0;  //可用高度
    private NetWorkReceiver mNetWorkReceiver;  //网络状态监听

    /**
     * Activities added through addActivity, which exit finishes together.
     */
    private List<Activity> activityList = new LinkedList<>();
    private static MyApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance works as soon as the Application exists.
        instance = this;

        mContext = getApplicationContext();

    }

    /**
     * Address and port of the peer that last sent MSG_FILE_RECEIVER_INIT; each such message
     * overwrites it.
     */
    public IpPortInfo mIpPortInfo;

    //主函数初始化
    public void startInit(){
        if (!mHasSet){
            mHasSet = true;
            //初始化库
            YYSDK.getInstance().init(this);
            //权限初始化
            YYPerUtils.initContext(this);
            //二维码初始化
            ZXingLibrary.initDisplayOpinion(this);
            //广告初始化
            initAD();
        }
        // These steps run on every call, so each call installs the VM policy again, re-reads the
        // display size and registers another NetWorkReceiver.
        reslovePorvideFile();
        //宽度高度获取
        setWidthAndHeight();
        //注册网络广播接受
        registNetWord();

        //库初始化
        YYHttpSDK.getInstance().init(getContext(), ADSDK.nowCheckVersion, PhoneUtil.getIMEI(getContext()));

    }

    //初始化广告
    public void initAD(){
        //配置广告
        try {
            // Exceptions from ad setup are printed and swallowed so startInit carries on.
            ADSDK.getInstance().init(getContext());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Volatile because an executor thread creates it and stopShareMethod, on another thread,
     * closes it.
     */
    volatile DatagramSocket mDatagramSocket;
    public void startShareMethod(){
        Log.d("MyApp","startShareMethod");
        // Repeated calls do nothing until stopShareMethod resets the flag.
        if (!mIsStartUDP){
            mIsStartUDP = true;
            sendUDP();
            receiveUDP();
            searchDevUDP();
        }


    }
    /**
     * Shared start flag; each socket thread checks it right after creating its socket, so a stop
     * that runs before creation still shuts that socket.
     */
    private volatile boolean mIsStartUDP;
    //查找设备透过UDP
    private void searchDevUDP() {
        new Thread(){
            @Override
            public void run() {
                super.run();
                MulticastSocket ms = null;
                // 加入多播地址
                try {
                    InetAddress address = InetAddress.getByName("224.5.6.7");
                    // 在创建MulticastSocket时指定多播端口号
                    try {
                        // Published to the field before the flag check so stopShareMethod can
                        // close it from another thread.
                        mMulticastSocket = ms = new MulticastSocket(9000);
                        // stopShareMethod已在套接字创建前执行
                        if (!mIsStartUDP) {
                            // Closing here makes the join or receive below throw, which ends the
                            // thread through the catch.
                            ms.close();
                        }
                        ms.joinGroup(address);
                        // Datagrams longer than 8192 bytes are cut to this length.
                        byte[] inBuff = new byte[8192];
                        DatagramPacket inPacket = null;
                        // 读取多播
                        while (true) {
                            // 构建DatagramPacket
                            inPacket = new DatagramPacket(inBuff, inBuff.length);
                            // 读取数据
                            ms.receive(inPacket);
                            // stopShareMethod关闭后不再处理（关闭时正在接收的包也丢弃）
                            if (ms.isClosed()) {
                                break;
                            }
                            String IP = inPacket.getAddress().getHostAddress();

                            // Decodes only the received length, so bytes left in the buffer by an
                            // earlier, longer packet are not included.
                            String tost = new String(inPacket.getData(), 0, inPacket.getLength(), "utf-8");
                            Log.d("FilePhoneShareFragment","收到设备UDP信息" + tost);
                            //解析
                            DevBean devBean;
                            try {
                                devBean = new Gson().fromJson(tost,DevBean.class);
                            } catch (JsonSyntaxException e) {
                                // Malformed JSON is skipped and the loop keeps listening.
                                continue;
                            }
                            // A packet that parses but gives no IP is dropped instead of posted.
                            if (devBean != null && devBean.getIp() != null)
                                EventBus.getDefault().post(devBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        if (ms != null) {
                            try {
                                // Leaves the group before closing; errors are ignored since
                                // stopShareMethod may already have closed the socket.
                                ms.leaveGroup(address);
                                ms.close();
                            } catch (Exception e) {
                            }
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Multicast listener socket, kept so stopShareMethod can close it and unblock the receive
     * loop.
     */
    private volatile MulticastSocket mMulticastSocket;
    public void stopShareMethod(){
        // Cleared first, so a thread still creating its socket sees the flag and closes the socket
        // itself.
        mIsStartUDP = false;
        stopSendUDP();
        closeSocket();
        if (mMulticastSocket != null) {
            mMulticastSocket.close();
        }
    }

    /**
     * 注册网络监听器
     */
    private class NetWorkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only -1, 0 and 1 are mapped to NetStateBean events; any other value posts nothing.
            int state = NetworkUtils.getNetWorkState(context);     //获取当前网络状态
            switch (state) {
                case -1: //无网络
                {
                    EventBus.getDefault().post(new NetStateBean(NetStateBean.NetType.NONE));
                    break;
                }
                case 0: //移动数据
                {
                    EventBus.getDefault().post(new NetStateBean(NetStateBean.NetType.Data));
                    break;
                }
                case 1: //WIFI
                {
                    EventBus.getDefault().post(new NetStateBean(NetStateBean.NetType.WIFI));
                    break;
                }
                default:
                {
                    break;
                }
            }


        }
    }


    private void registNetWord(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetWorkReceiver = new NetWorkReceiver();
        // Registered on the application context; exit unregisters it through this same
        // Application.
        mContext.registerReceiver(mNetWorkReceiver, intentFilter);
    }

    private void reslovePorvideFile(){
        // Installs a VM policy built from a fresh builder, replacing any earlier one.
        StrictMode.VmPolicy.Builder builder= new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            //判读版本是否在7.0以上
            builder.detectFileUriExposure();
        }
    }

    /**
     * Static accessor; null before onCreate has run.
     */
    public static  Context getContext(){
        return mContext;
    }

    /**
     * JSON of this device's DevBean, written before the sender thread starts and read inside it.
     */
    private String mToJSon;
    /**
     * 发送组播消息
     */
    public void sendUDP(){
        stopSendUDP();
        // Announces brand, model, IP and port; the port is the same PhoneUtil.getPort used by the
        // UDP server in receiveUDP, so peers know where to send to.
        DevBean devBean = new DevBean(PhoneUtil.getBrand(),
                PhoneUtil.getModel(),
                PhoneUtil.getIP(),
                PhoneUtil.getPort());

        //json config
        mToJSon = new Gson().toJson(devBean);
        // 网络操作不能在主线程
        new Thread(){
            @Override
            public void run() {
                // Try-with-resources closes the socket after one send, so each call announces
                // exactly once.
                try (MulticastSocket ms = new MulticastSocket(9000)) {
                    // 使用DatagramPacket，端口号与接收端一致
                    InetAddress ia = InetAddress.getByName("224.5.6.7");
                    byte[] buf = mToJSon.getBytes("utf-8");
                    DatagramPacket dp = new DatagramPacket(buf, buf.length, ia,9000);
                    ms.joinGroup(ia);
                    // 多播，TTL = 4
                    ms.setTimeToLive(4);
                    // 发送信息
                    ms.send(dp);
                    Log.d("MyApp","UDP组播发送成功：" + mToJSon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private Timer mTimer;
    private TimerTask mTask;

    /**
     * Cancels and clears the task and timer when set; any exception is printed and swallowed.
     */
    private void stopSendUDP(){
        try {
            if (mTask != null){
                mTask.cancel();
                mTask = null;
            }
            if (mTimer != null){
                mTimer.cancel();
                mTimer = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * receiver UDP info
     */
    private void receiveUDP() {
        // The server loop blocks, so it holds one of MAIN_EXECUTOR's five threads until its socket
        // is closed.
        Runnable runnable = createSendMsgToFileSenderRunnable();
        MAIN_EXECUTOR.execute(runnable);
    }


    /**
     * 启动接收网络信息线程
     */
    private Runnable createSendMsgToFileSenderRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                int port = PhoneUtil.getPort();
                try {
                    // Closing the socket makes receive throw; that exception ends the server and
                    // is printed here.
                    startFileReceiverServer(port);//create UDP server to receive FileMetaInfo
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }




    /**
     * 直接初始化服务的方式
     */
    private void startFileReceiverServer(int port) throws Exception {
        Log.d("MyApp","开启收UDP信息：port:" + port);
        // Bound to the same port that sendUDP advertises to other devices.
        mDatagramSocket = new DatagramSocket(port);
        // stopShareMethod已在套接字创建前执行
        if (!mIsStartUDP) {
            // A closed socket makes the first receive throw, ending the server at once.
            mDatagramSocket.close();
        }
        // Messages longer than 1024 bytes are cut off before they are parsed.
        byte[] data = new byte[1024];
        DatagramPacket datagramPacket = null;

        while (true) {
            datagramPacket = new DatagramPacket(data, data.length);
            mDatagramSocket.receive(datagramPacket);
            // Decoded with the platform default charset and trimmed.
            String msg = new String(datagramPacket.getData(), 0, datagramPacket.getLength()).trim();
            InetAddress senderIP = datagramPacket.getAddress();
            int senderPort = datagramPacket.getPort();
            Log.d("MyApp","收到UDP信息：port:" + senderPort);
//            如果发送过来的消息是:MSG_FILE_RECEIVER_INIT则启动接收fileInfoList
            if (msg != null && msg.startsWith("MSG_FILE_RECEIVER_INIT")) {
                Log.i("MyApp", "Get the msg from BaFileReceiver######>>>MSG_FILE_RECEIVER_INIT");
                // Remembers the sender so the receiver screen can reply to it, then opens that
                // screen.
                mIpPortInfo = new IpPortInfo(senderIP, senderPort);
                {
                    Log.d("NavigatorUtils","进入文件列表,并回复设备，可以接收");
                    Intent intent = new Intent(getContext(), BaseFileReceiverBackActivity.class);
                    // NEW_TASK is needed because the activity is started from the application
                    // context, not from an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
//            否则为文件信息
            else if (msg != null) {
                System.out.println("Get the FileInfo from BaFileReceiver######>>>" + msg);
                // Any other message is treated as the details of one file.
                parseFileInfo(msg);
            }
        }
    }



    private void closeSocket(){
        try {
            //关闭接收UDP的Socket
            if (mDatagramSocket != null) {
                // Closes only if still open, then disconnects and clears the field so the next
                // start builds a fresh socket.
                if (!mDatagramSocket.isClosed()) {
                    mDatagramSocket.close();
                }
                mDatagramSocket.disconnect();
                mDatagramSocket = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    //receiver单一文件，并保存到内存
    private void parseFileInfo(String fileDetail) {

        FileInfo fileInfo = FileInfo.toObject(fileDetail);

        // Entries that parse to null or have no file path are ignored.
        if (fileInfo != null && fileInfo.getFilePath() != null) {
            // For a duplicate path the first entry stays; addReceiverFileInfo does not overwrite.
            addReceiverFileInfo(fileInfo);
            // The refresh event is posted only while the receiver screen reports itself visible;
            // otherwise the entry waits in the map.
            if (BaseFileReceiverBackActivity.mIsFileActivityVisiable){
                EventBus.getDefault().post(new UpdateFileBean(true));
            }
        }
    }


    private void setWidthAndHeight() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();
        mHeight = defaultDisplay.getHeight();
        mWidth = defaultDisplay.getWidth();
    }

    public static MyApp getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * Finishes every registered activity, unregisters the network receiver, then ends the process;
     * if unregistering throws, for example because startInit never registered it, the exception is
     * printed and System.exit is skipped.
     */
    public void exit() {
        try {
            for (Activity activity: activityList) {
                activity.finish();
            }
            this.unregisterReceiver(mNetWorkReceiver);
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeActivity(Activity activity) {
        try {
            // Removing an activity that is not in the list changes nothing.
            activityList.remove(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public IpPortInfo getIpPortInfo() {
        return mIpPortInfo;
    }

    //发送文件列表
    Map<String, FileInfo> mFileInfoMap = new HashMap<>();
    /**
     * Keeps the first entry per path; use updateFileInfo to replace one.
     */
    public void addFileInfo(FileInfo fileInfo) {
        if (!mFileInfoMap.containsKey(fileInfo.getFilePath())) {
            {
                mFileInfoMap.put(fileInfo.getFilePath(), fileInfo);
            }
        }
    }
    /**
     * Inserts or replaces the entry for the file's path.
     */
    public void updateFileInfo(FileInfo fileInfo) {
        {
            mFileInfoMap.put(fileInfo.getFilePath(), fileInfo);
        }
    }

    public void delFileInfo(FileInfo fileInfo) {
        // Removes the entry with the same path, even if it is a different FileInfo object.
        if (mFileInfoMap.containsKey(fileInfo.getFilePath())) {
            {
                mFileInfoMap.remove(fileInfo.getFilePath());
            }
        }
    }

    public boolean isExist(FileInfo fileInfo) {
        // The map is set at declaration, so this branch runs only if it is later set to null.
        if (mFileInfoMap == null) {
            return false;
        } else {
            return mFileInfoMap.containsKey(fileInfo.getFilePath());
        }
    }
    public boolean isFileInfoMapExist() {
        if (mFileInfoMap != null && mFileInfoMap.size() > 0) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Returns the map itself, so callers' changes alter the stored send list.
     */
    public Map<String, FileInfo> getFileInfoMap() {
        return mFileInfoMap;
    }
    /**
     * 获取所有发送文件大小
     * @return
     */
    public long getAllSendFileInfoSize() {
        // Sums getSize over non-null entries; an empty map gives 0, and files of 100 and 250 bytes
        // give 350.
        long size = 0l;
        Collection<FileInfo> fileInfoCollection = mFileInfoMap.values();
        for (FileInfo fileInfo : fileInfoCollection) {
            if (fileInfo != null) {
                size += fileInfo.getSize();
            }
        }
        return size;
    }


    //接收文件列表
    Map<String, FileInfo> mReceiverFileInfoMap = new HashMap<>();
    /**
     * Same rule as addFileInfo, applied to files announced by the sender.
     */
    public void addReceiverFileInfo(FileInfo fileInfo) {
        if (!mReceiverFileInfoMap.containsKey(fileInfo.getFilePath())) {
            {
                mReceiverFileInfoMap.put(fileInfo.getFilePath(), fileInfo);
            }
        }
    }
    /**
     * Inserts or replaces the received entry for the file's path.
     */
    public void updateReceiverFileInfo(FileInfo fileInfo) {
        {
            mReceiverFileInfoMap.put(fileInfo.getFilePath(), fileInfo);
        }
    }

    public void delReceiverFileInfo(FileInfo fileInfo) {
        if (mReceiverFileInfoMap.containsKey(fileInfo.getFilePath())) {
            {
                mReceiverFileInfoMap.remove(fileInfo.getFilePath());
            }
        }
    }

    public boolean isReceiverInfoExist(FileInfo fileInfo) {
        if (mReceiverFileInfoMap == null) {
            return false;
        } else {
            return mReceiverFileInfoMap.containsKey(fileInfo.getFilePath());
        }
    }
    public boolean isReceiverFileInfoMapExist() {
        if (mReceiverFileInfoMap != null && mReceiverFileInfoMap.size() > 0) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Returns the map itself, so callers' changes alter the stored receive list.
     */
    public Map<String, FileInfo> getReceiverFileInfoMap() {
        return mReceiverFileInfoMap;
    }
    /**
     * 获取所有接收文件大小
     * @return
     */
    public long getAllReceiverFileInfoSize() {
        // Same sum as getAllSendFileInfoSize, over the receive map.
        long size = 0l;
        Collection<FileInfo> fileInfoCollection = mReceiverFileInfoMap.values();
        for (FileInfo fileInfo : fileInfoCollection) {
            if (fileInfo != null) {
                size += fileInfo.getSize();
            }
        }
        return size;
    }
}
