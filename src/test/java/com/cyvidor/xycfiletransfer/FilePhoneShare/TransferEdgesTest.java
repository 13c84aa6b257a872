/*
 * Plays the other phone over loopback sockets to check edge cases of the file-sharing screens. The
 * receiver tests send a JSON file description and an init message to the app's UDP port, open the
 * receiver screen from the intent that follows, and then connect over TCP to port 8080. The sender
 * tests instead listen on 8080 themselves and answer over UDP on the port set in
 * Constant.nowDevBean. ADSDK.nowCheckVersion, the MyApp singleton's maps and EventBus
 * registrations are shared across tests, so tearDown releases the screens, stops sharing and
 * restores the version after each test.
 */
package com.cyvidor.xycfiletransfer.FilePhoneShare;

import static com.cyvidor.xycfiletransfer.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.*;
import android.widget.ListView;

import com.cyvidor.xycfiletransfer.AD.*;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.*;
import com.cyvidor.xycfiletransfer.R;
import com.cyvidor.xycfiletransfer.TransferPeer;
import com.cyvidor.xycfiletransfer.Util.PhoneUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.*;

/** The receiver's tip and a failed receive, and leaving the sender mid-transfer; the test plays the other phone. */
@RunWith(RobolectricTestRunner.class)
public class TransferEdgesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Saved so tearDown can put back the version a test overwrites; the field is static, so a
     * change would otherwise reach later tests.
     */
    private final String version = ADSDK.nowCheckVersion;
    /**
     * Bound to any free local port; the receiver's reply in aReceiveThatStopsEarlyFails arrives on
     * this socket.
     */
    private final DatagramSocket udp = new DatagramSocket();
    private ActivityController<BaseFileReceiverBackActivity> receiverScreen;
    private BaseFileReceiverBackActivity receiver;
    private BaseFileSenderBackActivity sender;

    /**
     * Needed only because the udp field initializer can throw the checked SocketException, which a
     * field declaration cannot declare itself.
     */
    public TransferEdgesTest() throws SocketException {
    }

    @After
    public void tearDown() throws InterruptedException {
        // A receiver the test already destroyed is skipped; any other is backed out of and dropped
        // from EventBus so later events do not reach it.
        if (receiver != null && !receiver.isDestroyed()) {
            receiver.onBackPressed();
            EventBus.getDefault().unregister(receiver);
        }
        if (sender != null) {
            EventBus.getDefault().unregister(sender);
        }
        MyApp.getInstance().stopShareMethod();
        settle();
        ADSDK.nowCheckVersion = version;
        udp.close();
    }

    /**
     * Each message goes out as one datagram of UTF-8 bytes to the loopback address, and nothing
     * here waits for a reply.
     */
    private void udpSend(String msg, int port) throws IOException {
        byte[] b = msg.getBytes("UTF-8");
        udp.send(new DatagramPacket(b, b.length, InetAddress.getByName("127.0.0.1"), port));
    }

    /** Offers the file to this phone as a sender does, which opens the receiver screen. */
    private void offer(FileInfo info) throws Exception {
        grantStorage();
        TransferPeer.listen((MyApp) app);
        // The JSON description goes out first and the init message second, both to the port
        // PhoneUtil reports.
        udpSend(FileInfo.toJsonStr(info), PhoneUtil.getPort());
        udpSend("MSG_FILE_RECEIVER_INIT", PhoneUtil.getPort());
        // A one-element array lets the lambda keep the intent it found, because a lambda cannot
        // assign a local variable; the intent is then used to build the screen.
        Intent[] started = new Intent[1];
        waitFor("receiver opened", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        // setup() takes the screen through create, start and resume, so its views exist before the
        // test reads them.
        receiverScreen = Robolectric.buildActivity(BaseFileReceiverBackActivity.class, started[0]).setup();
        receiver = receiverScreen.get();
    }

    @Test
    public void miVersionShowsTheOfferFirstEvenForLongPathsAndCancelCloses() throws Exception {
        // Selects the MI_ branch of the version check; tearDown restores the saved value.
        ADSDK.nowCheckVersion = "MI_2.0";
        // 80 copies of one CJK character plus ".apk" gives an 84-character name, and the row must
        // still show it in full.
        String name = String.join("", Collections.nCopies(80, "长")) + ".apk";
        // The build's packaged resources file supplies the content, and the next assertion expects
        // FileUtils to derive a bitmap from it.
        String path = put("Download/分享/" + name, Files.readAllBytes(Paths.get("target/resources.ap_"))).getPath();
        FileInfo info = FileUtils.getDetailFileInfos(app, Collections.singletonList(path), 1).get(0);
        assertNotNull(info.getBitmap());
        offer(info);
        // The tip layout is already visible once the offer arrives, before any transfer starts.
        assertEquals(View.VISIBLE, receiver.findViewById(R.id.id_tip_layout).getVisibility());
        ListView offered = receiver.findViewById(R.id.id_listview);
        // Row 0 is requested from the adapter directly rather than looked up among the list's
        // children.
        View row = offered.getAdapter().getView(0, null, offered);
        assertEquals(name, text(row, R.id.tv_name));
        assertEquals(path, text(row, R.id.tv_detail));
        receiver.findViewById(R.id.tv_cancel).performClick();
        assertTrue(receiver.isFinishing());
        // as back does: the next offer starts from an empty list
        assertTrue(MyApp.getInstance().getReceiverFileInfoMap().isEmpty());
        assertFalse(BaseFileReceiverBackActivity.mIsFileActivityVisiable);
        // Finishing the lifecycle must unregister the receiver from EventBus; tearDown then skips
        // it because it is destroyed.
        receiverScreen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(receiver));
    }

    @Test
    public void aReceiveThatStopsEarlyFails() throws Exception {
        FileInfo info = new FileInfo();
        info.setFilePath("/storage/emulated/0/DCIM/cut.jpg");
        info.setName("cut.jpg");
        // 5000 bytes are announced, but the TCP connection below carries only the header, so the
        // receive ends short.
        info.setSize(5000);
        offer(info);
        // With a 10 ms timeout, each receive that gets nothing throws SocketTimeoutException, an
        // IOException, so the condition returns false and is tried again instead of blocking.
        udp.setSoTimeout(10);
        // 100 bytes leaves room for the 30-byte reply expected below.
        DatagramPacket reply = new DatagramPacket(new byte[100], 100);
        waitFor("receiver ready", () -> {
            try {
                udp.receive(reply);
                return true;
            } catch (IOException e) {
                return false;
            }
        });
        assertEquals("MSG_FILE_RECEIVER_INIT_SUCCESS", new String(reply.getData(), 0, reply.getLength(), "UTF-8"));
        // writeUTF sends a 2-byte length and then the JSON; closing the socket right after ends
        // the stream without any of the file's bytes.
        try (Socket s = new Socket("127.0.0.1", 8080)) {
            new DataOutputStream(s.getOutputStream()).writeUTF(FileInfo.toJsonStr(info));
        }
        ListView rows = receiver.findViewById(R.id.lv_result);
        // Row 0's progress bar being gone is how the failed state is observed.
        waitFor("row failed", () -> rows.getAdapter().getView(0, null, rows).findViewById(R.id.pb_file).getVisibility() == View.GONE);
        // a file that the offer did not list gets its own row
        info.setFilePath("/storage/emulated/0/DCIM/more.jpg");
        try (Socket s = new Socket("127.0.0.1", 8080)) {
            new DataOutputStream(s.getOutputStream()).writeUTF(FileInfo.toJsonStr(info));
        }
        // The second header names a path the offer did not list, so the list grows from 1 to 2
        // rows.
        waitFor("second row", () -> rows.getAdapter().getCount() == 2);
        // Receiving adds nothing to the map of files picked for sending.
        assertTrue(MyApp.getInstance().getFileInfoMap().isEmpty());
    }

    @Test
    public void aSenderScreenLeftBeforeTheReplySendsNothingLater() throws Exception {
        grantStorage();
        // This server socket plays the receiving phone on port 8080; closing it at the end of the
        // block makes accept throw and ends the thread.
        try (ServerSocket phone = new ServerSocket(8080)) {
            // Written by the accept thread and read by the test thread, hence the thread-safe
            // list.
            List<String> received = new CopyOnWriteArrayList<>();
            new Thread(() -> {
                while (true) {
                    try (Socket in = phone.accept()) {
                        // Only the name from the writeUTF header is kept; the rest of the stream
                        // is drained so the sender can finish writing.
                        received.add(FileInfo.toObject(new DataInputStream(in.getInputStream()).readUTF()).getName());
                        in.getInputStream().transferTo(OutputStream.nullOutputStream());
                    } catch (IOException closed) {
                        return;
                    }
                }
            }).start();
            String[] names = {"first.mp3", "second.mp3"};
            FileInfo sent = null;
            for (int i = 0; i < 2; i++) {
                String path = put("Music/" + names[i], new byte[10]).getPath();
                sent = FileUtils.getDetailFileInfos(app, Collections.singletonList(path), 3).get(0);
                MyApp.getInstance().addFileInfo(sent);
                // Each round gets its own reply port, 8124 then 8125, so the reply sent later can
                // reach only the second screen.
                Constant.nowDevBean = new DevBean("Peer", "P", "127.0.0.1", 8124 + i);
                ActivityController<BaseFileSenderBackActivity> screen = Robolectric.buildActivity(BaseFileSenderBackActivity.class).setup();
                sender = screen.get();
                waitFor("sender bound", () -> sender.mDatagramSocket != null);
                if (i == 0) { // the first device never answers: leave, then send again
                    sender.onBackPressed();
                    screen.pause().stop().destroy();
                }
            }
            // Only the second screen's port gets the go-ahead; the first screen was destroyed
            // without one.
            udpSend("MSG_FILE_RECEIVER_INIT_SUCCESS", 8125);
            // Copies the reassigned loop variable into an effectively final local that the lambda
            // can capture.
            FileInfo second = sent;
            waitFor("second sent", () -> second.getResult() == 1);
            CountDownLatch drained = new CountDownLatch(1);
            // Queues a marker task on the sending executor and waits up to 10 seconds for it to
            // run before checking what arrived.
            MyApp.FILE_SENDER_EXECUTOR.execute(drained::countDown);
            assertTrue(drained.await(10, TimeUnit.SECONDS));
            // Exactly one name arrived: the first screen, left before any reply, sent nothing even
            // after the second screen got its go-ahead.
            assertEquals(Collections.singletonList("second.mp3"), received);
        }
    }

    @Test
    public void backDuringASendAsksFirstAndStopsIt() throws Exception {
        // Nothing accepts on this socket until after back is pressed, so the sender's writes stall
        // once the connection's buffers fill and the send is still running when the dialog opens.
        try (ServerSocket stalled = new ServerSocket(8080)) {
            grantStorage();
            // 32 << 20 is 33,554,432 bytes (32 MiB), far more than those buffers hold; next.mp3
            // adds a second, 10-byte file to the selection.
            for (String path : new String[]{put("Music/big.mp3", new byte[32 << 20]).getPath(), put("Music/next.mp3", new byte[10]).getPath()}) {
                MyApp.getInstance().addFileInfo(FileUtils.getDetailFileInfos(app, Collections.singletonList(path), 3).get(0));
            }
            // The big file is picked by size, since next.mp3 has only 10 bytes.
            FileInfo big = MyApp.getInstance().getFileInfoMap().values().stream().filter(f -> f.getSize() > 10).findFirst().get();
            Constant.nowDevBean = new DevBean("Peer", "P", "127.0.0.1", 8123);
            sender = Robolectric.buildActivity(BaseFileSenderBackActivity.class).setup().get();
            waitFor("sender bound", () -> sender.mDatagramSocket != null);
            udpSend("MSG_FILE_RECEIVER_INIT_SUCCESS", 8123);
            // Back is pressed only after some bytes have gone out.
            waitFor("sending", () -> big.getProcceed() > 0);

            // The title bar's first child serves as the back control.
            View back = ((ViewGroup) sender.findViewById(R.id.id_title_bar)).getChildAt(0);
            back.performClick();
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("有文件正在传输，确定要退出吗？", text(ask.getWindow().getDecorView(), android.R.id.message));
            // The negative button closes the dialog and leaves the screen open.
            ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
            assertFalse(sender.isFinishing());
            // A second back asks again, and confirming finishes the screen.
            back.performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(sender.isFinishing());

            // Both 5-second timeouts turn a sender that never stops into a SocketTimeoutException
            // that fails the test; once the sender stops, the stream ends and transferTo returns.
            stalled.setSoTimeout(5000);
            try (Socket in = stalled.accept()) {
                in.setSoTimeout(5000);
                in.getInputStream().transferTo(OutputStream.nullOutputStream());
            }
            // Waits for the executor to reach a marker task before checking that the selection was
            // cleared.
            CountDownLatch drained = new CountDownLatch(1);
            MyApp.FILE_SENDER_EXECUTOR.execute(drained::countDown);
            assertTrue(drained.await(10, TimeUnit.SECONDS));
            assertTrue("closing the sender leaves nothing selected", MyApp.getInstance().getFileInfoMap().isEmpty());
        }
    }
}
