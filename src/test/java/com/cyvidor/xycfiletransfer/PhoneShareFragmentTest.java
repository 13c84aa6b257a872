/*
 * Tests FilePhoneShareFragment, the phone-to-phone tab, hosted in a plain FragmentActivity. The
 * first test joins the app's multicast group with a real socket and agrees to the start dialog. It
 * then reads this phone's own announcement, multicasts fake device JSON to check which devices get
 * listed, and stops and restarts discovery. The second test fakes connectivity through the shadow
 * ConnectivityManager and a broadcast, finishes TipActivity, and checks the summary rows, their
 * toasts and the folder dialog. tearDown stops sharing, drains pending events, unregisters the
 * fragment from EventBus, closes the socket and restores ADSDK.mIsGDT.
 */
package com.cyvidor.xycfiletransfer;

import static com.cyvidor.xycfiletransfer.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.DocumentsContract;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.cyvidor.xycfiletransfer.AD.*;
import com.cyvidor.xycfiletransfer.BaseFragment.FilePhoneShareFragment;
import com.cyvidor.xycfiletransfer.BaseView.TipActivity;
import com.cyvidor.xycfiletransfer.FilePhoneShare.BaseChooseFileBackActivity;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.*;
import com.cyvidor.xycfiletransfer.Util.*;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.net.*;

/** The phone-to-phone tab, hosted as the main screen hosts its fragments. */
@RunWith(RobolectricTestRunner.class)
public class PhoneShareFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The static flag is captured at construction so that tearDown can put it back after the first
     * test sets it to true.
     */
    private final boolean gdt = ADSDK.mIsGDT;
    private FragmentActivity host;
    private FilePhoneShareFragment fragment;
    /**
     * Stays null in the test that never joins the group, which is why tearDown checks before
     * closing it.
     */
    private MulticastSocket group;

    private void network(int type) {
        // type is a ConnectivityManager TYPE_* constant; a negative value clears the active
        // network to null.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void networkChange(int type) {
        network(type);
        // Setting the network alone changes nothing on screen; the broadcast makes the registered
        // receivers react, and the idle lets their view updates run.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    private View show() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new FilePhoneShareFragment(host);
        // commitNow attaches the fragment synchronously. The idle that follows runs the work it
        // posts, so the returned root view is in its settled state.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment.getView();
    }

    private void announce(String model, String ip) throws Exception {
        // Every fake peer uses brand "Peer" and port 8005. ownAnnouncement relies on that brand to
        // skip the test's own packets.
        multicast(new Gson().toJson(new DevBean("Peer", model, ip, 8005)));
    }

    private void multicast(String text) throws Exception {
        byte[] b = text.getBytes("utf-8");
        // Sent from the joined socket itself, so these packets can also come back through receive.
        group.send(new DatagramPacket(b, b.length, InetAddress.getByName("224.5.6.7"), 9000));
    }

    /** The next announcement of this phone itself on the multicast group. */
    private DevBean ownAnnouncement() throws Exception {
        // Datagrams longer than 2048 bytes are cut off; getLength gives the number of bytes
        // actually filled.
        byte[] buf = new byte[2048];
        while (true) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            // Waits at most the 5000 ms SoTimeout the test sets, then throws
            // SocketTimeoutException, so a silent app fails the test instead of hanging it.
            group.receive(p);
            String text = new String(buf, 0, p.getLength(), "utf-8");
            // Only text starting with {" is parsed, so "not a device" and "{}" both give null and
            // are skipped.
            DevBean bean = text.startsWith("{\"") ? new Gson().fromJson(text, DevBean.class) : null;
            // Matches only a bean with this phone's IP and a brand other than "Peer", which
            // excludes the fake "self" announcement.
            if (bean != null && bean.getIp().equals(PhoneUtil.getIP()) && !"Peer".equals(bean.getPhoneBrand())) {
                return bean;
            }
        }
    }

    private static int vis(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    private static void click(View v) {
        v.performClick();
        idle();
    }

    private static void click(View root, int id) {
        click(root.findViewById(id));
    }

    @After
    public void tearDown() throws InterruptedException {
        // Sharing stops first so no further background events arrive while settle drains the
        // queued ones.
        MyApp.getInstance().stopShareMethod();
        settle();
        if (fragment != null && EventBus.getDefault().isRegistered(fragment)) {
            EventBus.getDefault().unregister(fragment);
        }
        if (group != null) {
            group.close();
        }
        ADSDK.mIsGDT = gdt;
    }

    @Test
    public void startAnnouncesThisPhoneAndListsOtherDevices() throws Exception {
        // Wi-Fi is active before the fragment is shown, so it opens with the tip layout rather
        // than the no-Wi-Fi layout.
        network(ConnectivityManager.TYPE_WIFI);
        // The socket joins the group before the app starts announcing, so the first announcement
        // is not missed.
        group = new MulticastSocket(9000);
        group.joinGroup(InetAddress.getByName("224.5.6.7"));
        group.setSoTimeout(5000);
        View root = show();
        assertEquals(View.VISIBLE, vis(root, R.id.id_tip_layout));

        click(root, R.id.bt_start);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("取消", ask.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Confirming stores the consent flag, hides the tip and starts announcing with this
        // phone's port.
        click(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(DataUtil.getHasPer(app));
        assertEquals(View.GONE, vis(root, R.id.id_tip_layout));
        assertEquals(PhoneUtil.getPort(), ownAnnouncement().getPort());

        multicast("not a device"); // what else uses the group is passed over
        multicast("{}");
        announce("first", "10.1.2.3");
        announce("again", "10.1.2.3");
        announce("self", PhoneUtil.getIP());
        announce("second", "10.1.2.4");
        ListView list = root.findViewById(R.id.id_listview);
        waitFor("two devices listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The extra wait checks that the count stays at 2, catching a late addition of the
        // duplicate or of this phone.
        Thread.sleep(200);
        idle();
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // A row shows brand and model joined by \r, and the address as ip:port.
        assertEquals("Peer\rfirst", text(row, R.id.tv_name));
        assertEquals("10.1.2.3:8005", text(row, R.id.tv_ip));
        assertEquals("2", text(root, R.id.tv_device_desc));
        assertEquals(View.GONE, vis(root, R.id.id_empty));

        // Refresh shows a toast and announces this phone again.
        click(root, R.id.bt_fresh);
        assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
        assertEquals(PhoneUtil.getPort(), ownAnnouncement().getPort());

        // discovery stops, and starts again when the screen asks for it
        MyApp.getInstance().stopShareMethod();
        // While discovery is stopped, this announcement does not add a third row.
        announce("third", "10.1.2.5");
        Thread.sleep(300);
        idle();
        assertEquals(2, list.getAdapter().getCount());
        MyApp.getInstance().startShareMethod();
        assertEquals(PhoneUtil.getPort(), ownAnnouncement().getPort());
        // The announcement is resent on every poll, so one sent before the restarted listener is
        // up cannot be lost for good.
        waitFor("listed again", () -> {
            try {
                announce("third", "10.1.2.5");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return list.getAdapter().getCount() == 3;
        });

        // The flag is set before tapping send; tearDown restores it.
        ADSDK.mIsGDT = true;
        row.findViewById(R.id.tv_send).performClick();
        assertEquals(BaseChooseFileBackActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals("10.1.2.3", Constant.nowDevBean.getIp());
    }

    @Test
    public void networkChangesTipActivityAndTheSummaryRows() throws Exception {
        // 1536 bytes in the app folder should read as one file and "1.50KB" (1536 / 1024 = 1.5).
        put(ADSDK.appFlag + "/got.txt", new byte[1536]);
        // There is no network when startInit runs and the tab is shown, so the no-Wi-Fi layout is
        // visible at first.
        network(-1);
        ((MyApp) app).startInit();
        View root = show();
        assertEquals(View.VISIBLE, vis(root, R.id.id_no_wifi_layout));
        networkChange(ConnectivityManager.TYPE_WIFI);
        assertEquals(View.GONE, vis(root, R.id.id_no_wifi_layout));
        assertEquals(View.VISIBLE, vis(root, R.id.id_tip_layout));

        // Pressing start on TipActivity finishes it, and the tab already shown reacts by hiding
        // its tip and filling the summary rows.
        TipActivity tip = Robolectric.buildActivity(TipActivity.class).setup().get();
        click(tip.getWindow().getDecorView(), R.id.bt_start);
        assertTrue(tip.isFinishing());
        assertEquals(View.GONE, vis(root, R.id.id_tip_layout));
        assertEquals("1", text(root, R.id.tv_file_desc));
        assertEquals("1.50KB", text(root, R.id.tv_storage_desc));

        click(root, R.id.rl_device);
        // No discovery has run in this test, so the device count is 0.
        assertEquals("设备数量：0个", ShadowToast.getTextOfLatestToast());
        click(root, R.id.rl_storage);
        assertEquals("节省流量：1.50KB", ShadowToast.getTextOfLatestToast());

        // Storage permission is granted before the file row is tapped. The row shows a dialog
        // naming the root directory, and its confirm button opens the document picker at the app
        // folder.
        grantStorage();
        click(root, R.id.rl_file);
        AlertDialog folder = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(folder).getMessage().toString().contains(FileUtils.getRootDirPath()));
        click(folder.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        assertTrue(open.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI).toString().contains(ADSDK.appFlag));

        // A mobile connection counts as no Wi-Fi, so the no-Wi-Fi layout comes back.
        networkChange(ConnectivityManager.TYPE_MOBILE);
        assertEquals(View.VISIBLE, vis(root, R.id.id_no_wifi_layout));
    }
}
