/*
 * Robolectric tests for the first tab of the main screen, which shows a local Wi-Fi address and QR
 * code, lists the shared folder and runs WebService. Each test resets external storage to the
 * folder's parent, reinitialises the app, and fakes a connected Wi-Fi network with address
 * 192.168.1.5. It then opens the activity with or without the saved IP consent. The tests drive
 * the tab through view clicks and broadcasts and check the server with real HTTP calls. tearDown
 * runs pending work and stops the server so the next test can bind the port again.
 */
package com.cyvidor.xycfiletransfer;

import static com.cyvidor.xycfiletransfer.Phone.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvidor.xycfiletransfer.AD.ADSDK;
import com.cyvidor.xycfiletransfer.AD.MyApp;
import com.cyvidor.xycfiletransfer.BaseView.FileMainBackActivity;
import com.cyvidor.xycfiletransfer.BaseView.TipActivity02;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.Constants;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.WebService;
import com.cyvidor.xycfiletransfer.Util.DataUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The PC share tab (first tab of the main screen) and the HTTP server it starts. */
@RunWith(RobolectricTestRunner.class)
public class FilePcShareFragmentTest {
    private static final String ADDR = "http://192.168.1.5:12345";
    /**
     * Path of the shared folder relative to external storage, for building file paths passed to
     * put().
     */
    private static final String SHARE = ADSDK.appShareFile + "/";
    /**
     * Fixed when Constants is first loaded; setUp points external storage at this folder's parent
     * so the two agree.
     */
    private final File dir = Constants.DIR;
    private final File ext = dir.getParentFile();
    private Application app;
    private ActivityController<FileMainBackActivity> ctl;
    private FileMainBackActivity act;

    /**
     * Order matters here: storage is emptied and the folder recreated before the app is
     * initialised, and the network and Wi-Fi address are faked before any activity reads them.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Constants.DIR is fixed when first loaded; keep external storage where it points, as on a phone
        ShadowEnvironment.setExternalStorageDirectory(ext.toPath());
        // Removes everything the previous test left but keeps the root itself.
        delete(ext);
        dir.mkdirs();
        // FileProvider caches its path roots; clearing the cache keeps one test from resolving
        // URIs with roots built for an earlier test's app.
        Field cache = FileProvider.class.getDeclaredField("sCache"); // roots of an earlier test's app
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        ((MyApp) app).startInit();
        // Switched on for each test and back off in tearDown so it does not carry over to other
        // test classes.
        ADSDK.mIsGDT = true;
        // Every test starts on a connected Wi-Fi network; single tests change it with net().
        net(ConnectivityManager.TYPE_WIFI);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // This is the IP that WifiUtils formats, and it becomes the address in ADDR.
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.5"));
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    @After
    public void tearDown() {
        idle(); // a post queued from the server thread, else EventBus's main poster stays stuck
        // Drives the activity through pause, stop and destroy so the tab releases what it holds.
        if (ctl != null) ctl.pause().stop().destroy();
        // Stops the static server even if the activity did not, since it would otherwise keep the
        // port for the next test.
        WebService.stop(app);
        ADSDK.mIsGDT = false;
    }

    /**
     * Without consent the tip shows. Start opens a confirm dialog, and confirming saves consent,
     * hides the tip and starts serving.
     */
    @Test
    public void firstOpenShowsTipAndStartAsksThenStarts() throws Exception {
        open(false);
        assertEquals(View.VISIBLE, view(R.id.id_tip_layout).getVisibility());
        view(R.id.bt_start).performClick();
        AlertDialog d = dialog();
        // Only the cancel label is checked; the confirm button is then clicked.
        assertEquals("取消", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(DataUtil.getHasPer02(app));
        assertEquals(View.GONE, view(R.id.id_tip_layout).getVisibility());
        assertServing();
    }

    /**
     * Pressing Start on the separate tip activity must reach the tab that is already open, which
     * then hides its tip and serves.
     */
    @Test
    public void sendBean02FromTipActivity02Starts() throws Exception {
        open(false);
        ActivityController<TipActivity02> tip = Robolectric.buildActivity(TipActivity02.class).setup();
        tip.get().findViewById(R.id.bt_start).performClick();
        idle();
        assertEquals(View.GONE, view(R.id.id_tip_layout).getVisibility());
        assertServing();
        tip.destroy();
    }

    /**
     * With no network and Wi-Fi off, the no-Wi-Fi layout shows and its button turns Wi-Fi on. The
     * connectivity broadcast that follows hides the layout and starts the server.
     */
    @Test
    public void noWifiLayoutButtonTurnsWifiOn() throws Exception {
        net(-1);
        WifiManager wm = app.getSystemService(WifiManager.class);
        wm.setWifiEnabled(false);
        open(true);
        assertEquals(View.VISIBLE, view(R.id.id_no_wifi_layout).getVisibility());
        view(R.id.id_open_wifi).performClick();
        assertTrue(wm.isWifiEnabled());
        // Wi-Fi connecting starts what the screen could not start without it
        net(ConnectivityManager.TYPE_WIFI);
        // The test announces the new network itself with the system broadcast the tab listens for.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(View.GONE, view(R.id.id_no_wifi_layout).getVisibility());
        assertServing();
    }

    /**
     * Sends no network, Wi-Fi and then mobile data through the connectivity broadcast; only Wi-Fi
     * hides the no-Wi-Fi layout.
     */
    @Test
    public void networkReceiverShowsAndHidesNoWifiLayout() throws Exception {
        open(true);
        int[] types = {-1, ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE};
        int[] shown = {View.VISIBLE, View.GONE, View.VISIBLE};
        for (int i = 0; i < types.length; i++) {
            net(types[i]);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle();
            assertEquals(shown[i], view(R.id.id_no_wifi_layout).getVisibility());
        }
    }

    /**
     * Checks the shown address, that the saved QR image decodes back to ADDR, that the big QR
     * dialog opens, each row's name, size, path and type icon, and that the server answers. The
     * same checks apply after the system recreates the activity.
     */
    @Test
    public void wifiShowsAddressQrAndListsFolder() throws Exception {
        // 512000 bytes is exactly 500 KB, shown as 500.00KB; the 2097152-byte video is 2 MB, shown
        // as 2.00MB.
        File a = put(SHARE + "a.txt", new byte[512_000]);
        put(SHARE + "b.mp4", new byte[2_097_152]);
        open(true);
        assertEquals(ADDR, text(act.getWindow().getDecorView(), R.id.shared_wifi_address));
        // The QR image is read back from the app's files directory and decoded with ZXing to
        // confirm it encodes ADDR.
        Bitmap qr = BitmapFactory.decodeFile(new File(app.getFilesDir(), "app_server.png").getPath());
        int w = qr.getWidth(), h = qr.getHeight();
        int[] px = new int[w * h];
        qr.getPixels(px, 0, w, 0, 0, w, h);
        assertEquals(ADDR, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText());
        view(R.id.iv_zxing).performClick();
        Dialog big = ShadowDialog.getLatestDialog();
        assertTrue(big.isShowing());
        // Listing happens asynchronously, so the test waits until the last file appears.
        waitFor("listed", () -> row("b.mp4") != null);
        View r = row("a.txt");
        assertEquals("a.txt", ((TextView) r.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("500.00KB", ((TextView) r.findViewById(R.id.tv_size)).getText().toString());
        assertEquals(a.getAbsolutePath(), ((TextView) r.findViewById(R.id.tv_path)).getText().toString());
        assertEquals("2.00MB", ((TextView) row("b.mp4").findViewById(R.id.tv_size)).getText().toString());
        // Icons are compared by their centre pixel, since each type icon has a distinct colour.
        // The video icon may be set later, so the test waits for it.
        waitFor("video icon", () -> icon(row("b.mp4")) == centre(BitmapFactory.decodeResource(act.getResources(), R.drawable.icon_video)));
        assertEquals(centre(BitmapFactory.decodeResource(act.getResources(), R.drawable.icon_txt)), icon(row("a.txt")));
        assertTrue(http("/", null).startsWith("200 "));

        // the system recreates the screen, and its restored tab serves again
        ctl.recreate();
        // The restored tab must start serving again after the recreate.
        act = ctl.get();
        idle();
        assertServing();
    }

    /**
     * An empty folder shows the empty layout; a file added afterwards appears only after a
     * pull-to-refresh.
     */
    @Test
    public void emptyFolderShowsEmptyLayoutAndPullRefreshes() throws Exception {
        open(true);
        waitFor("empty layout", () -> view(R.id.id_empty_layout).getVisibility() == View.VISIBLE);
        put(SHARE + "new.txt", "x".getBytes(UTF_8));
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) view(R.id.id_swip_refresh);
        // The refresh listener is read from SwipeRefreshLayout's private field and called directly
        // instead of performing a swipe gesture.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        waitFor("refreshed", () -> row("new.txt") != null);
        assertEquals(View.GONE, view(R.id.id_empty_layout).getVisibility());
        assertEquals(View.VISIBLE, swipe.getVisibility());
    }

    /**
     * Uses WebService directly. The listing links files with %20 for spaces and has the upload
     * form, and a file can be fetched by name or by absolute path. Unknown paths give 404. An
     * upload gets 303, lands in the folder, appears in the tab, and downloads again by its
     * percent-encoded UTF-8 name.
     */
    @Test
    public void browserListsDownloadsAndUploads() throws Exception {
        File a = put(SHARE + "a b.txt", "hello".getBytes(UTF_8));
        open(true);
        String page = http("/", null);
        assertTrue(page, page.startsWith("200 ") && page.contains("href=\"/files/a%20b.txt\"")
                && page.contains("action=\"/upload\"") && page.contains("type=\"file\""));
        assertEquals("200 hello", http("/files/a%20b.txt", null));
        // The absolute-path form passes the folder check because it resolves inside the folder.
        assertEquals("200 hello", http("/files/" + a.getAbsolutePath().replace(" ", "%20"), null));
        assertTrue(http("/other", null).startsWith("404 "));
        // A non-ASCII name checks that the charset is added before the body is parsed.
        assertTrue(http("/upload", upload("上传.txt", "uploaded")).startsWith("303 "));
        assertEquals("uploaded", new String(Files.readAllBytes(new File(dir, "上传.txt").toPath()), UTF_8));
        waitFor("uploaded file listed", () -> row("上传.txt") != null);
        assertEquals("200 uploaded", http("/files/%E4%B8%8A%E4%BC%A0.txt", null));
    }

    /**
     * Opening settings from the menu leaves the tab. This must stop the server even during
     * multi-select, so the next request cannot connect.
     */
    @Test
    public void leavingTabStopsServer() throws Exception {
        put(SHARE + "a.txt", "a".getBytes(UTF_8));
        open(true);
        assertTrue(http("/", null).startsWith("200 "));
        waitFor("listed", () -> row("a.txt") != null);
        row("a.txt").performLongClick(); // even in multi-select
        act.findViewById(R.id.id_menu_setting).performClick();
        idle();
        // A refused connection surfaces as an IOException, which is the expected outcome.
        try {
            http("/", null);
            fail("server still answers");
        } catch (IOException expected) {
        }
    }

    /**
     * Import lists only supported files from Download, leaving out c.xyz, copies the checked file
     * into the folder and reports success. A second import whose picked file is deleted first
     * reports failure and closes the dialog.
     */
    @Test
    public void importCopiesPickedFilesIntoFolder() throws Exception {
        grantStorage();
        put("Download/a.txt", "A".getBytes(UTF_8));
        put("Download/b.pdf", "B".getBytes(UTF_8));
        put("Download/c.xyz", "C".getBytes(UTF_8));
        open(true);
        view(R.id.id_bt_import).performClick();
        AlertDialog picker = dialog();
        assertEquals(Arrays.asList("a.txt", "b.pdf"), items(picker));
        // Only the first item is checked, so b.pdf must not be copied.
        shadowOf(picker).clickOnItem(0);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("imported file listed", () -> row("a.txt") != null);
        assertEquals("A", new String(Files.readAllBytes(new File(dir, "a.txt").toPath()), UTF_8));
        assertFalse(new File(dir, "b.pdf").exists());
        assertEquals("导入成功！", ShadowToast.getTextOfLatestToast());

        // a picked file gone before the copy is reported as a failed import
        view(R.id.id_bt_import).performClick();
        picker = dialog();
        shadowOf(picker).clickOnItem(1);
        // Deleted after picking but before confirming, so the copy itself fails.
        new File(ext, "Download/b.pdf").delete();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("failure reported", () -> "导入失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Storage is not granted in this test. With no network the button only asks for one; on mobile
     * data it moves on to the permission check and warns. Neither attempt opens a picker.
     */
    @Test
    public void importButtonNeedsNetworkThenPermission() throws Exception {
        open(true);
        net(-1);
        view(R.id.id_bt_import).performClick();
        idle();
        assertEquals("请先打开网络", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        net(ConnectivityManager.TYPE_MOBILE);
        view(R.id.id_bt_import).performClick();
        idle();
        assertEquals("您还没开启权限哦！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * APK archives are faked through the shadow package manager. The one with this app's package
     * offers open and uninstall; the other offers install, which leads to the unknown-sources
     * settings screen.
     */
    @Test
    public void fileMenuFollowsApkState() throws Exception {
        String pkg = app.getPackageName();
        archive(put(SHARE + "mine.apk", new byte[10]), pkg);
        archive(put(SHARE + "other.apk", new byte[10]), "com.example.other");
        open(true);
        waitFor("listed", () -> row("other.apk") != null);
        // The row shows the archive's label and version name rather than the file name.
        assertEquals("Demo(v2.0)", ((TextView) row("mine.apk").findViewById(R.id.tv_name)).getText().toString());
        menu("mine.apk", "打开应用");
        assertEquals(pkg, next().getComponent().getPackageName());
        // menu returns the item list after clicking, so the list is checked on this second call.
        assertEquals(Arrays.asList("打开应用", "卸载应用", "删除文件", "复制链接", "分享链接"), menu("mine.apk", "卸载应用"));
        Intent un = next();
        assertEquals(Intent.ACTION_DELETE, un.getAction());
        assertEquals("package:" + pkg, un.getDataString());
        assertEquals(Arrays.asList("安装应用", "删除文件", "复制链接", "分享链接"), menu("other.apk", "安装应用"));
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, next().getAction());
    }

    /**
     * A plain text file gets open, delete, copy link and share link. Open uses a FileProvider
     * content URI with type text/plain, the links use only the file name, and delete waits for
     * confirmation.
     */
    @Test
    public void fileMenuOpensCopiesSharesAndDeletes() throws Exception {
        File a = put(SHARE + "a.txt", "hi".getBytes(UTF_8));
        open(true);
        waitFor("listed", () -> row("a.txt") != null);
        assertEquals(Arrays.asList("打开文件", "删除文件", "复制链接", "分享链接"), menu("a.txt", "打开文件"));
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // The URI path shows the provider root named external, mapped onto the shared folder.
        assertEquals("content://" + app.getPackageName() + ".fileprovider/external/XYCFileShare/a.txt", view.getDataString());
        menu("a.txt", "复制链接");
        assertEquals(ADDR + "/files/a.txt", clip());
        menu("a.txt", "分享链接");
        assertTrue(sharedText().endsWith(ADDR + "/files/a.txt"));
        menu("a.txt", "删除文件");
        // The file is kept until the confirm dialog's positive button is pressed.
        assertTrue(a.exists());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(a.exists());
        assertEquals(View.VISIBLE, view(R.id.id_empty_layout).getVisibility());
    }

    /**
     * A long press enters multi-select: the bottom bar replaces the title bar, child 1 counts the
     * chosen rows, child 2 selects all or inverts, and child 0 leaves. Every action also leaves
     * multi-select.
     */
    @Test
    public void multiSelectTogglesSharesCopiesDeletes() throws Exception {
        File a = put(SHARE + "a.txt", "a".getBytes(UTF_8));
        File b = put(SHARE + "b.txt", "b".getBytes(UTF_8));
        open(true);
        waitFor("listed", () -> row("b.txt") != null);
        ViewGroup bar = (ViewGroup) view(R.id.id_mybottom);
        row("a.txt").performLongClick();
        idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, view(R.id.id_title_bar).getVisibility());
        assertEquals("已选择:1个", label(bar, 1));
        row("b.txt").performClick();
        assertEquals("已选择:2个", label(bar, 1));
        row("b.txt").performClick();
        assertEquals("已选择:1个", label(bar, 1));
        // With one of two rows chosen, this chooses both and relabels the button as invert;
        // pressing it again inverts to none.
        bar.getChildAt(2).performClick();
        assertEquals("反选", label(bar, 2));
        assertEquals("已选择:2个", label(bar, 1));
        bar.getChildAt(2).performClick();
        assertEquals("已选择:0个", label(bar, 1));
        // Sharing with nothing chosen only shows a warning.
        view(R.id.id_bottom_share).performClick();
        idle();
        assertEquals("请先选择一个！", ShadowToast.getTextOfLatestToast());
        bar.getChildAt(0).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.id_title_bar).getVisibility());

        // each action leaves multi-select
        row("a.txt").performLongClick();
        view(R.id.id_bottom_excel).performClick();
        // Multi-select links use the absolute path, unlike the per-file menu, which uses the name,
        // and each entry ends with a newline.
        assertEquals(ADDR + "/files/" + a.getAbsolutePath() + "\n", clip());
        assertEquals(View.GONE, bar.getVisibility());
        row("a.txt").performLongClick();
        view(R.id.id_bottom_share).performClick();
        assertEquals(ADDR + "/files/" + a.getAbsolutePath() + "\n", sharedText());
        assertEquals(View.GONE, bar.getVisibility());
        row("a.txt").performLongClick();
        row("b.txt").performClick();
        // Deleting both rows empties the folder and also leaves multi-select.
        view(R.id.id_bottom_del).performClick();
        waitFor("deleted", () -> view(R.id.id_empty_layout).getVisibility() == View.VISIBLE);
        assertFalse(a.exists() || b.exists());
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.id_title_bar).getVisibility());
    }

    /**
     * The copy icon and the title menu's first item both copy ADDR; the clipboard is cleared in
     * between so the second copy is really checked. The second item shares the QR image through a
     * chooser with a FileProvider URI under the files root.
     */
    @Test
    public void titleMenuCopiesAddressAndSharesQr() throws Exception {
        open(true);
        view(R.id.id_copy).performClick();
        assertEquals(ADDR, clip());
        ViewGroup title = (ViewGroup) view(R.id.id_title_bar);
        title.getChildAt(2).performClick();
        AlertDialog menu = dialog();
        assertEquals(Arrays.asList("复制地址", "分享二维码", "导入新文件"), items(menu));
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
        shadowOf(menu).clickOnItem(0);
        assertEquals(ADDR, clip());
        title.getChildAt(2).performClick();
        shadowOf(dialog()).clickOnItem(1);
        Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("content://" + app.getPackageName() + ".fileprovider/files/app_server.png",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    /**
     * Checks the folder boundary. Traversal in plain or encoded form, absolute paths outside, a
     * sibling whose name starts with the folder's name, a subfolder, an absent file, the bare
     * prefix and a GET to /upload all return 404. Uploads named "../../up.txt" land inside as
     * up.txt, and an empty name stores nothing.
     */
    @Test
    public void serverServesOnlyFilesInsideFolder() throws Exception {
        Files.write(new File(ext, "secret.txt").toPath(), "s".getBytes(UTF_8));
        // Named so its path text begins with the folder's path; only the separator in the server's
        // prefix test keeps it out.
        File evil = new File(dir.getPath() + "Evil", "x.txt");
        evil.getParentFile().mkdirs();
        Files.write(evil.toPath(), "e".getBytes(UTF_8));
        new File(dir, "sub").mkdirs();
        open(true);
        for (String p : new String[]{"/files/../secret.txt", "/files/%2e%2e/secret.txt", "/files/" + ext + "/secret.txt",
                "/files/" + evil, "/files/sub", "/files/missing.txt", "/files/", "/upload"}) {
            assertTrue(p, http(p, null).startsWith("404 "));
        }
        assertTrue(http("/upload", upload("../../up.txt", "u")).startsWith("303 "));
        assertTrue(new File(dir, "up.txt").exists());
        assertFalse(new File(ext.getParentFile(), "up.txt").exists());
        assertTrue(http("/upload", upload("", "")).startsWith("303 "));
        // Exactly two entries remain: the sub folder and up.txt.
        assertEquals(2, dir.list().length);
    }

    /**
     * Each extension in a family maps to that family's MIME type, and P.JPG shows that upper case
     * still matches. A name with no extension, a dotfile and an unknown extension get no open
     * item.
     */
    @Test
    public void fileTypeFollowsExtension() throws Exception {
        String[][] cases = {{"P.JPG", "image/*"}, {"d.docx", "application/msword"}, {"x.xlsx", "application/vnd.ms-excel"},
                {"z.rar", "application/zip"}, {"m.wma", "audio/*"}, {"v.rmvb", "video/*"}, {"p.pdf", "application/pdf"},
                {"README", null}, {".bashrc", null}, {"n.abc", null}};
        for (String[] c : cases) put(SHARE + c[0], new byte[1]);
        open(true);
        waitFor("listed", () -> row("n.abc") != null && row("P.JPG") != null);
        for (String[] c : cases) {
            List<String> items = menu(c[0], c[1] == null ? "删除文件" : "打开文件");
            if (c[1] == null) {
                assertEquals(c[0], Arrays.asList("删除文件", "复制链接", "分享链接"), items);
                // Picking delete opens a confirm dialog, which is cancelled so the file stays for
                // the later cases.
                dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            } else {
                assertEquals(c[0], c[1], next().getType());
            }
        }
    }

    // ---- helpers

    private void open(boolean per) {
        // per is stored before the activity is built, so the tab sees it from its first start.
        debugBuild();
        DataUtil.setHasPer02(app, per);
        ctl = Robolectric.buildActivity(FileMainBackActivity.class).setup();
        act = ctl.get();
        idle();
    }

    /** The tab shows the address, and the server answers there. */
    private void assertServing() throws IOException {
        assertEquals(ADDR, text(act.getWindow().getDecorView(), R.id.shared_wifi_address));
        assertTrue(http("/", null).startsWith("200 "));
    }

    private void net(int type) {
        // A negative type means no active network; otherwise the active network is a connected one
        // of that type.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Registers package info for the archive's path, so looking up the archive returns package
     * pkg, version 2.0 and label Demo without a real APK.
     */
    private void archive(File apk, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "2.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = "Demo";
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), info);
    }

    /**
     * Removes the children of f depth-first and leaves f itself; each folder is emptied by the
     * recursion before it is deleted.
     */
    private static void delete(File f) {
        File[] list = f.listFiles();
        if (list != null) for (File c : list) {
            delete(c);
            c.delete();
        }
    }

    private View view(int id) {
        return act.findViewById(id);
    }

    private static String label(ViewGroup g, int i) {
        return ((TextView) g.getChildAt(i)).getText().toString();
    }

    /**
     * Measures and lays out the list at 4000 by 4000 pixels so enough rows are attached to search.
     * It then matches a row by its full path text, not its name, since APK rows show a label
     * instead.
     */
    private View row(String name) {
        RecyclerView rv = (RecyclerView) view(R.id.id_recyclerview);
        int spec = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
        rv.measure(spec, spec);
        rv.layout(0, 0, 4000, 4000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            if (((TextView) v.findViewById(R.id.tv_path)).getText().toString().equals(new File(dir, name).getPath())) {
                return v;
            }
        }
        return null;
    }

    /** The centre pixel of the row's icon: the type icons are shapes of distinct colours. */
    private static int icon(View row) {
        // A drawable that is not a bitmap gives 0, so a waiting comparison keeps polling.
        Drawable d = ((ImageView) row.findViewById(R.id.iv_icon)).getDrawable();
        return d instanceof BitmapDrawable ? centre(((BitmapDrawable) d).getBitmap()) : 0;
    }

    private static int centre(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /**
     * Runs pending work first, so a dialog opened by a posted step is already the latest one.
     */
    private static AlertDialog dialog() {
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static List<String> items(AlertDialog d) {
        return Arrays.stream(shadowOf(d).getItems()).map(String::valueOf).collect(java.util.stream.Collectors.toList());
    }

    /** Opens a row's menu and picks the named item; returns the menu's items. */
    private List<String> menu(String name, String item) {
        row(name).findViewById(R.id.iv_more).performClick();
        AlertDialog d = dialog();
        List<String> items = items(d);
        shadowOf(d).clickOnItem(items.indexOf(item));
        idle();
        return items;
    }

    private Intent next() {
        return shadowOf(act).getNextStartedActivity();
    }

    private String sharedText() {
        // Shares go through a chooser; the text sits in the wrapped ACTION_SEND intent.
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private String clip() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Builds a one-part multipart body with boundary XB and field "file". The name is inserted as
     * given, so tests can send path-like or empty names.
     */
    private static byte[] upload(String name, String content) {
        return ("--XB\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                + "\"\r\nContent-Type: text/plain\r\n\r\n" + content + "\r\n--XB--\r\n").getBytes(UTF_8);
    }

    /** GET, or a multipart POST when body is given; returns "status body". */
    private static String http(String path, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:12345" + path).openConnection();
        // Redirects are not followed, so an upload's 303 is seen as it is.
        c.setInstanceFollowRedirects(false);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XB");
            c.getOutputStream().write(body);
        }
        int code = c.getResponseCode();
        // For error codes the body is on the error stream, and getInputStream would throw instead.
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        return code + " " + (in == null ? "" : new String(in.readAllBytes(), UTF_8));
    }
}
