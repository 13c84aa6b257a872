/*
 * Robolectric tests of the file chooser screen. Setup writes an APK, a picture, a song and a song
 * inside a hidden folder to shared storage, starts the activity, and waits until the pager's four
 * tabs exist and the empty video tab has shown its no-files toast. The tests check each tab's
 * single entry, toggling a choice together with the selected-files button, and that a recreated
 * chooser lists files again and unregisters the old instance from EventBus. They also check that
 * the selected dialog removes entries and that Next opens the sender only once something is
 * chosen.
 */
package com.cyvidor.xycfiletransfer;

import static com.cyvidor.xycfiletransfer.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.*;

import com.cyvidor.xycfiletransfer.FilePhoneShare.*;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.nio.file.*;

/** The file chooser opened by a device row's 发送. */
@RunWith(RobolectricTestRunner.class)
public class ChooseFilesTest {
    private ActivityController<BaseChooseFileBackActivity> controller;
    private BaseChooseFileBackActivity chooser;
    /**
     * Indexed by tab position; scanned() fills it again each time the activity is created or
     * recreated.
     */
    private final GridView[] grids = new GridView[4];

    @Before
    public void open() throws Exception {
        // a resource-only APK of this app parses as a package with an icon
        put("Download/app.apk", Files.readAllBytes(Paths.get("target/resources.ap_")));
        // A zero-filled 3072-byte file, so its size shows as 3.00KB.
        put("DCIM/pic.jpg", new byte[3072]);
        put("Music/song.mp3", new byte[2048]);
        // Placed in a dot-folder; the music tab is expected to list only song.mp3, so this file
        // must not appear.
        put(".cache/hidden.mp3", new byte[10]);
        // Granted before the activity is built, so storage is readable from the very first scan.
        grantStorage();
        controller = Robolectric.buildActivity(BaseChooseFileBackActivity.class).setup();
        scanned();
    }

    /** Waits for the four tabs that the pager shows to list their files. */
    private void scanned() throws InterruptedException {
        chooser = controller.get();
        // Polls until every tab's GridView exists, the first three have adapters, and the latest
        // toast is the no-files message. That toast is taken as the sign that the empty fourth tab
        // has finished scanning.
        waitFor("tabs scanned", () -> {
            for (int i = 0; i < 4; i++) {
                // Pages are found by the tag a FragmentPagerAdapter gives them,
                // "android:switcher:<pager id>:<position>", so the adapter itself is not needed.
                Fragment page = chooser.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i);
                View v = page == null ? null : page.getView();
                grids[i] = v == null ? null : v.findViewById(R.id.gv);
                // The video tab, index 3, may have no adapter because it has no files.
                if (grids[i] == null || (i < 3 && grids[i].getAdapter() == null)) {
                    return false;
                }
            }
            return "没有找到相关文件".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    @After
    public void close() {
        // Skips destroy when the current activity has already been destroyed.
        if (!chooser.isDestroyed()) {
            controller.destroy();
        }
    }

    private View cell(int tab) {
        // Builds row 0's view straight from the adapter with no view to reuse, so it reflects the
        // adapter's current state.
        return grids[tab].getAdapter().getView(0, null, grids[tab]);
    }

    private void tap(int tab) {
        // Goes through the GridView's item-click listener, then idle() runs before any assertion
        // reads the views.
        grids[tab].performItemClick(cell(tab), 0, 0);
        idle();
    }

    @Test
    public void fourTabsListTheFilesAndATapTogglesTheChoice() throws Exception {
        TabLayout tabs = chooser.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        // Only the last tab's title is checked, which is the video tab.
        assertEquals("视频", tabs.getTabAt(3).getText().toString());
        String[] names = {"app.apk", "pic.jpg", "song.mp3"};
        for (int i = 0; i < 3; i++) {
            assertEquals(1, grids[i].getAdapter().getCount());
            assertEquals(names[i], text(cell(i), R.id.tv_name));
        }
        // No video files were written, so the video grid never gets an adapter.
        assertNull(grids[3].getAdapter());
        assertEquals("3.00KB", text(cell(1), R.id.tv_size));
        // The APK cell shows an icon bitmap read from the package, which is why setup used a real
        // resource APK.
        assertNotNull(((BitmapDrawable) ((ImageView) cell(0).findViewById(R.id.iv_shortcut)).getDrawable()).getBitmap());

        Button selected = chooser.findViewById(R.id.btn_selected);
        // Tapping the song twice selects it and then clears it; the tick, the button's count and
        // its enabled state must follow both ways.
        tap(2);
        assertEquals(View.VISIBLE, cell(2).findViewById(R.id.iv_ok_tick).getVisibility());
        assertEquals("已选文件(1)", selected.getText().toString());
        assertTrue(selected.isEnabled());
        tap(2);
        assertEquals(View.GONE, cell(2).findViewById(R.id.iv_ok_tick).getVisibility());
        assertEquals("已选文件", selected.getText().toString());
        assertFalse(selected.isEnabled());

        // a chooser that the system recreates keeps each tab's type and leaves the bus when gone
        BaseChooseFileBackActivity before = chooser;
        // recreate replaces the activity instance, so scanned() must run again to rebind chooser
        // and grids.
        controller.recreate();
        scanned();
        // The old instance must have unregistered itself, or EventBus would keep delivering to a
        // destroyed activity.
        assertFalse(EventBus.getDefault().isRegistered(before));
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], text(cell(i), R.id.tv_name));
        }
    }

    @Test
    public void selectedDialogRemovesAndNextOpensTheSender() {
        // Next with nothing chosen only warns and starts no activity.
        chooser.findViewById(R.id.btn_next).performClick();
        idle();
        assertEquals("请先选择要发送的文件", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(chooser).getNextStartedActivity());

        tap(0);
        tap(2);
        chooser.findViewById(R.id.btn_selected).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The dialog lists both chosen files in this order, so item 0 is the APK.
        assertArrayEquals(new CharSequence[]{"app.apk", "song.mp3"}, dialog.getItems());
        // Removing item 0 reopens the dialog with only the song, clears the APK's tick and brings
        // the count to 1.
        dialog.clickOnItem(0);
        idle();
        assertArrayEquals(new CharSequence[]{"song.mp3"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        assertEquals(View.GONE, cell(0).findViewById(R.id.iv_ok_tick).getVisibility());
        assertEquals("已选文件(1)", text(chooser.getWindow().getDecorView(), R.id.btn_selected));

        // With one file still chosen, Next now starts the sender activity.
        chooser.findViewById(R.id.btn_next).performClick();
        assertEquals(BaseFileSenderBackActivity.class.getName(),
                shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
    }
}
