/*
 * Receives one file over an accepted socket. It reads a UTF header, parses it into FileInfo, and
 * streams exactly getSize() bytes into the receive folder. Each stage is reported to an optional
 * listener on the thread that runs run(). The finally block closes the output file and the socket
 * whatever the outcome.
 */
package com.cyvidor.xycfiletransfer.FilePhoneShare.Core;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 接收单个文件：一个TCP连接，先readUTF得到FileInfo的JSON，再读取getSize()个字节
 */
public class BaFileReceiver implements Runnable {

    private static final int BUFFER_SIZE = 8 * 1024;
    /**
     * Progress callbacks during the copy are limited to at most one every 100 ms.
     */
    private static final long PROGRESS_INTERVAL = 100;

    private Socket mSocket;
    private OnReceiveListener mOnReceiveListener;

    public BaFileReceiver(Socket socket) {
        this.mSocket = socket;
    }

    public void setOnReceiveListener(OnReceiveListener onReceiveListener) {
        this.mOnReceiveListener = onReceiveListener;
    }

    @Override
    public void run() {
        FileInfo fileInfo = null;
        OutputStream os = null;
        boolean completed = false;
        try {
            DataInputStream dis = new DataInputStream(new BufferedInputStream(mSocket.getInputStream(), BUFFER_SIZE));
            // readUTF expects a 2-byte length prefix followed by modified UTF-8, matching the
            // sender's writeUTF, so the header is limited to 65535 encoded bytes.
            String header = dis.readUTF();
            fileInfo = FileInfo.toObject(header);
            // toObject returns null for bad JSON or for a header without filePath, so no file is
            // created; no failure callback fires because fileInfo is still null.
            if (fileInfo == null) {
                throw new IOException("Invalid file header: " + header);
            }
            if (mOnReceiveListener != null) {
                mOnReceiveListener.onGetFileInfo(fileInfo);
                mOnReceiveListener.onStart();
            }

            // Only the sender's file name is kept and it goes under the receive root;
            // FileOutputStream overwrites any existing file with the same name.
            File file = new File(FileUtils.getLocalFilePath(fileInfo.getFilePath()));
            File parent = file.getParentFile();
            // A failed mkdirs is not checked here; FileOutputStream then throws and the failure
            // path runs.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            os = new BufferedOutputStream(new FileOutputStream(file), BUFFER_SIZE);

            long size = fileInfo.getSize();
            long received = 0;
            long lastTime = 0;
            byte[] buffer = new byte[BUFFER_SIZE];
            // A size of 0 skips the loop and still produces an empty file and the success
            // callbacks.
            while (received < size) {
                // Never asks for more than the bytes still expected, so nothing after the file
                // body is read. Example: size 10000 is read as 8192, then 1808.
                int len = dis.read(buffer, 0, (int) Math.min(buffer.length, size - received));
                // The peer closing before size bytes arrive is turned into a failure, which
                // reaches onFailure.
                if (len == -1) {
                    throw new EOFException("Connection closed: " + received + "/" + size);
                }
                os.write(buffer, 0, len);
                received += len;
                long now = System.currentTimeMillis();
                // lastTime starts at 0, so the first chunk is always reported; the final chunk is
                // left out here and reported once after the loop.
                if (now - lastTime >= PROGRESS_INTERVAL && received < size) {
                    lastTime = now;
                    if (mOnReceiveListener != null) {
                        mOnReceiveListener.onProgress(received, size);
                    }
                }
            }
            // Closing before onSuccess flushes the buffered tail, so the file is complete when the
            // listener sees it; setting os to null prevents a second close in finally.
            os.close();
            os = null;
            // Set before the callbacks, so an exception thrown by onSuccess is not reported as a
            // transfer failure.
            completed = true;
            if (mOnReceiveListener != null) {
                mOnReceiveListener.onProgress(received, size);
                mOnReceiveListener.onSuccess(fileInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            //没有读到文件信息时不回调（回调方会使用fileInfo）
            if (!completed && mOnReceiveListener != null && fileInfo != null) {
                mOnReceiveListener.onFailure(e, fileInfo);
            }
        } finally {
            closeQuietly(os);
            closeQuietly(mSocket);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * On success the calls come in this order: onGetFileInfo, onStart, throttled onProgress calls,
     * a final onProgress(size, size), then onSuccess.
     */
    public interface OnReceiveListener {
        void onGetFileInfo(FileInfo fileInfo);

        void onStart();

        void onProgress(long currentLen, long fileLen);

        void onSuccess(FileInfo fileInfo);

        void onFailure(Throwable t, FileInfo fileInfo);

        void onGetScreenshot(Bitmap bitmap);
    }
}
