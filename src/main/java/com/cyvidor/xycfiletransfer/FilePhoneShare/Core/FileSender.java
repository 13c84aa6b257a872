/*
 * Sends one file to a receiver. It opens a TCP connection, writes the FileInfo JSON with writeUTF,
 * and streams the file bytes. It then half-closes the socket and waits for the peer to close
 * before reporting success. stop() may be called from another thread; it sets a flag and closes
 * the socket so a blocked connect, write or read fails. Volatile fields pass this state between
 * the sending thread and its callers.
 */
package com.cyvidor.xycfiletransfer.FilePhoneShare.Core;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 发送单个文件：一个TCP连接，先writeUTF(FileInfo的JSON)，再写文件内容
 */
public class FileSender implements Runnable {

    private static final int BUFFER_SIZE = 8 * 1024;
    private static final long PROGRESS_INTERVAL = 100;

    private FileInfo mFileInfo;
    private String mIp;
    private int mPort;
    private OnSendListener mOnSendListener;

    /**
     * Assigned before connect so that stop() can also close a socket that is still connecting.
     */
    private volatile Socket mSocket;
    private volatile boolean mIsRunning;
    /**
     * Checked on each chunk and in the catch, to tell a requested stop apart from a real failure.
     */
    private volatile boolean mIsStop;

    public FileSender(Context context, FileInfo fileInfo, String ip, int port) {
        this.mFileInfo = fileInfo;
        this.mIp = ip;
        this.mPort = port;
    }

    public void setOnSendListener(OnSendListener onSendListener) {
        this.mOnSendListener = onSendListener;
    }

    @Override
    public void run() {
        mIsRunning = true;
        InputStream fis = null;
        boolean completed = false;
        try {
            File file = new File(mFileInfo.getFilePath());
            fis = new FileInputStream(file);
            // The size is read from disk just before sending and written into the header, so the
            // header matches the bytes that are actually sent, even if the size stored earlier is
            // out of date.
            long size = file.length();
            mFileInfo.setSize(size);

            Socket socket = new Socket();
            mSocket = socket;
            // Blocks until connected; a socket close from stop() makes this call throw.
            socket.connect(new InetSocketAddress(mIp, mPort));
            DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream(), BUFFER_SIZE));
            if (mOnSendListener != null) {
                // onStart fires only after the connection succeeds and before the header is
                // written.
                mOnSendListener.onStart();
            }
            dos.writeUTF(FileInfo.toJsonStr(mFileInfo));

            byte[] buffer = new byte[BUFFER_SIZE];
            long sent = 0;
            long lastTime = 0;
            int len;
            // Reads are capped at the remaining size, so no more than the header's byte count is
            // sent even if the file grows. Example: 10000 bytes go as 8192, then 1808.
            while (sent < size && (len = fis.read(buffer, 0, (int) Math.min(buffer.length, size - sent))) != -1) {
                // The flag is checked after each read, so at most one more chunk is read after
                // stop().
                if (mIsStop) {
                    throw new IOException("FileSender stopped");
                }
                dos.write(buffer, 0, len);
                sent += len;
                long now = System.currentTimeMillis();
                // lastTime starts at 0, so the first chunk is reported at once; the last chunk is
                // left to the single call made after success.
                if (now - lastTime >= PROGRESS_INTERVAL && sent < size) {
                    lastTime = now;
                    if (mOnSendListener != null) {
                        mOnSendListener.onProgress(sent, size);
                    }
                }
            }
            dos.flush();
            // If the file shrank after length() was read, the loop ends early; this turns that
            // into a failure instead of a success.
            if (sent < size) {
                throw new IOException("File ended early: " + sent + "/" + size);
            }
            //等接收端收完并关闭连接：接收端一次只收一个文件（进度统计是共用的）
            socket.shutdownOutput();
            // Returns -1 once the peer closes; a connection reset here throws and is treated as a
            // failure.
            socket.getInputStream().read();
            // Set before the callbacks, so an exception from the listener is not reported as a
            // send failure.
            completed = true;
            if (mOnSendListener != null) {
                mOnSendListener.onProgress(sent, size);
                mOnSendListener.onSuccess(mFileInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            //stop()停止的不回调：发送页面正在关闭，已清空选择
            if (!completed && !mIsStop && mOnSendListener != null) {
                mOnSendListener.onFailure(e, mFileInfo);
            }
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
            // The socket is always closed, and mIsRunning is cleared last, so isRunning() stays
            // true until cleanup is done.
            closeSocket();
            mIsRunning = false;
        }
    }

    private void closeSocket() {
        Socket socket = mSocket;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 停止发送，关闭连接
     */
    public void stop() {
        // The flag is set before closing, so the exception the close causes on the sending thread
        // finds mIsStop set and skips onFailure.
        mIsStop = true;
        closeSocket();
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    /**
     * On success the calls come in this order: onStart, throttled onProgress calls, a final
     * onProgress(size, size), then onSuccess.
     */
    public interface OnSendListener {
        void onStart();

        void onProgress(long finished, long max);

        void onSuccess(FileInfo fileInfo);

        void onFailure(Throwable t, FileInfo fileInfo);
    }
}
