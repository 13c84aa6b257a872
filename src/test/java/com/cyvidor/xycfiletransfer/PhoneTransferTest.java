package com.cyvidor.xycfiletransfer;

import static com.cyvidor.xycfiletransfer.Phone.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import com.cyvidor.xycfiletransfer.AD.MyApp;
import com.cyvidor.xycfiletransfer.FilePhoneShare.BaseFileSenderBackActivity;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.*;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.*;
import java.util.*;
import java.util.concurrent.*;

/** Sending to another phone: TransferPeer receives in a second JVM behind a veth pair. */
@RunWith(RobolectricTestRunner.class)
public class PhoneTransferTest {
    private BaseFileSenderBackActivity sender;

    /**
     * Returns the first output line containing prefix, cut so it starts at the prefix, or null
     * when no such line exists yet.
     */
    private static String line(List<String> out, String prefix) {
        // JUnitCore's "." for the started test can come first on the peer's line
        return out.stream().filter(l -> l.contains(prefix)).map(l -> l.substring(l.indexOf(prefix))).findFirst().orElse(null);
    }

    @After
    public void tearDown() throws InterruptedException {
        if (sender != null) {
            // The sender screen registered with EventBus during setup; unregistering keeps it from
            // receiving events in later tests.
            EventBus.getDefault().unregister(sender);
        }
        settle();
    }

    @Test
    public void filesReachTheOtherPhoneByteForByte() throws Exception {
        String peerSide = "i=0; until ip link show vethB >/dev/null 2>&1; do i=$((i+1)); [ $i -gt 200 ] && exit 3; sleep 0.1; done;"
                + " ip link set lo up && ip addr add 10.99.0.2/24 dev vethB && ip link set vethB up && exec \"$1\""
                + " -Drobolectric.usePreinstrumentedJars=false -cp \"$2\" org.junit.runner.JUnitCore " + TransferPeer.class.getName();
        // The "sh" after the script becomes $0, which makes the java path and classpath $1 and $2.
        // stderr is merged so the reader thread captures all of the peer's output.
        Process peer = new ProcessBuilder("unshare", "-n", "sh", "-c", peerSide, "sh",
                System.getProperty("java.home") + "/bin/java", System.getProperty("java.class.path"))
                .directory(new File(System.getProperty("user.dir"))).redirectErrorStream(true).start();
        // The reader thread appends while the test thread scans, so the list must tolerate
        // concurrent access.
        List<String> out = new CopyOnWriteArrayList<>();
        Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(peer.getInputStream())).lines().forEach(out::add));
        reader.start();
        try {
            // unshare execs sh, so peer.pid() is a process inside the new namespace, and vethB is
            // moved into that namespace.
            String veth = "ip link add vethA type veth peer name vethB && ip link set vethB netns " + peer.pid()
                    + " && ip addr add 10.99.0.1/24 dev vethA && ip link set vethA up"
                    + "; tc qdisc add dev vethA root tbf rate 40mbit burst 32kbit latency 400ms"; // a Wi-Fi's pace
            Process ip = new ProcessBuilder("sh", "-c", veth).inheritIO().start();
            assertTrue(veth, ip.waitFor(20, TimeUnit.SECONDS) && ip.exitValue() == 0);
            // The wait ends on either the READY line or the peer's death; the following assert
            // then shows the collected output in either case.
            waitFor("peer ready " + out, 120000, () -> line(out, "PEER READY") != null || !peer.isAlive());
            assertEquals(out.toString(), "PEER READY 10.99.0.2 8002", line(out, "PEER READY"));

            // A fixed seed gives the same file contents on every run.
            Random random = new Random(7);
            String[] names = {"Download/app.apk", "DCIM/photo.jpg", "Music/song.mp3"};
            int[] sizes = {70_000, 300_000, 1_208_106}; // 1578106 bytes: "1.50MB", a byte more is "1.51MB"
            String[] paths = new String[3];
            long total = 0;
            grantStorage();
            for (int i = 0; i < 3; i++) {
                byte[] data = new byte[sizes[i]];
                random.nextBytes(data);
                paths[i] = put(names[i], data).getPath();
                // Each file's info is created with index i + 1 and added to MyApp's map, whose
                // entries the wait below polls.
                MyApp.getInstance().addFileInfo(FileUtils.getDetailFileInfos(RuntimeEnvironment.getApplication(),
                        Collections.singletonList(paths[i]), i + 1).get(0));
                total += sizes[i];
            }
            // The peer's address and port, as printed on its READY line.
            Constant.nowDevBean = new DevBean("Peer", "P", "10.99.0.2", 8002);
            sender = Robolectric.buildActivity(BaseFileSenderBackActivity.class).setup().get();
            waitFor("sent " + out, 60000, () -> MyApp.getInstance().getFileInfoMap().values().stream().allMatch(f -> f.getResult() == 1));
            settle(); // the last progress event reaches the screen
            View screen = sender.getWindow().getDecorView();
            // The total is split across a value view and a unit view; joined, they must equal
            // getFileSize(1578106).
            assertEquals(FileUtils.getFileSize(total), text(screen, R.id.tv_value_storage) + text(screen, R.id.tv_unit_storage));
            assertEquals("秒", text(screen, R.id.tv_unit_time));
            ListView rows = sender.findViewById(R.id.lv_result);
            View songRow = rows.getAdapter().getView(2, null, rows);
            assertEquals("song.mp3", text(songRow, R.id.tv_name));
            // 1208106 / 1048576 ≈ 1.152, so both sides of the progress read "1.15MB".
            assertEquals("1.15MB/1.15MB", text(songRow, R.id.tv_progress));
            assertEquals(View.VISIBLE, songRow.findViewById(R.id.iv_tick).getVisibility());

            // The peer JVM exits after its single test; joining the reader collects its final
            // lines.
            assertTrue("peer ended " + out, peer.waitFor(60, TimeUnit.SECONDS));
            reader.join(5000);
            // The peer opened BaseFileReceiverBackActivity with three files in its receive map.
            assertEquals(out.toString(), "PEER OPENED .FilePhoneShare.BaseFileReceiverBackActivity 3", line(out, "PEER OPENED"));
            // These are the operation button's text and the MIME type of the intent it starts, in
            // the same order as names.
            String[] offers = {"安装 application/vnd.android.package-archive", "打开 image/jpeg", "打开 audio/mpeg"};
            for (int i = 0; i < 3; i++) {
                String size = FileUtils.getFileSize(sizes[i]);
                // Each peer line must carry the SHA-256 of the local source file, which equals the
                // digest of the peer's received copy only if every byte arrived intact.
                assertNotNull(out.toString(), line(out, "PEER FILE " + FileUtils.getFileName(paths[i]) + " " + sha256(paths[i])
                        + " " + offers[i] + " " + size + "/" + size));
            }
            assertEquals("PEER TOTAL " + FileUtils.getFileSize(total), line(out, "PEER TOTAL"));
            sender.onBackPressed();
            assertTrue(sender.isFinishing());
        } finally {
            // Deleting vethA also removes its paired end, vethB, inside the peer's namespace.
            peer.destroyForcibly();
            new ProcessBuilder("ip", "link", "del", "vethA").start().waitFor(10, TimeUnit.SECONDS);
        }
    }
}
