/*
 * Drives the main screen under Robolectric through its bottom navigation and its about tab. Each
 * test starts from an initialized application, the debuggable flag and a fully set-up
 * FileMainBackActivity. It then clicks tabs, rows and dialog buttons, and checks the fragment
 * shown, the intents started, the toasts and the exit dialog. After every interaction the helpers
 * idle the paused main looper, so that posted work and fragment transactions have run before
 * anything is asserted.
 */
package com.cyvidor.xycfiletransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.cyvidor.xycfiletransfer.AD.ADSDK;
import com.cyvidor.xycfiletransfer.AD.MyApp;
import com.cyvidor.xycfiletransfer.BaseFragment.BaseAboutFragment;
import com.cyvidor.xycfiletransfer.BaseFragment.FilePcShareFragment;
import com.cyvidor.xycfiletransfer.BaseView.BaseWebViewBackActivity;
import com.cyvidor.xycfiletransfer.BaseView.FileMainBackActivity;
import com.cyvidor.xycfiletransfer.BaseView.fshareDevActivity001;
import com.youyi.yyviewsdklibrary.View.MyNameDetailView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private ActivityController<FileMainBackActivity> controller;
    private FileMainBackActivity main;

    @Before
    public void openMain() {
        // the launcher runs startInit before it opens the main screen
        ((MyApp) RuntimeEnvironment.getApplication()).startInit();
        // The flag is set before the activity is built, so it is already in place while the
        // activity's lifecycle runs.
        Phone.debugBuild();
        // setup() takes the activity through create, start, resume and visible in one call.
        controller = Robolectric.buildActivity(FileMainBackActivity.class).setup();
        main = controller.get();
        // Runs the work posted during setup, so the first tab's fragment is in the frame before
        // any test reads it.
        idle();
    }

    @After
    public void closeMain() {
        // Taking the activity through its remaining lifecycle lets the shown fragments run their
        // teardown before the next test builds a new screen.
        controller.pause().stop().destroy(); // its PC tab leaves EventBus
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shownFragment() {
        // The tabs swap fragments in id_main_framelayout, so this returns whichever tab is
        // current.
        return main.getSupportFragmentManager().findFragmentById(R.id.id_main_framelayout);
    }

    private Fragment openAbout() {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.id_menu_setting);
        idle();
        return shownFragment();
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so each call sees only what this
     * click started, or null when the click started nothing.
     */
    private Intent clickRow(int id) {
        main.findViewById(id).performClick();
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void tabsShowPcShareThenAboutAndLongPressOpensPreview() {
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        // The menu holds exactly two tabs, and the PC share fragment is shown before any
        // selection.
        assertEquals(2, navigation.getMenu().size());
        assertTrue(shownFragment() instanceof FilePcShareFragment);
        assertTrue(openAbout() instanceof BaseAboutFragment);

        // A long press on the navigation bar starts the fshareDevActivity001 preview screen.
        navigation.performLongClick();
        assertEquals(fshareDevActivity001.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutPageItems() {
        openAbout();
        MyNameDetailView update = main.findViewById(R.id.id_bt_update);
        // Index 1 of the detail view is the text child that holds the version value.
        assertEquals("当前版本：1.0", ((TextView) update.getChildAt(1)).getText().toString());

        // The question row opens a SENDTO mailto intent whose body carries the device brand and
        // model.
        Intent mail = clickRow(R.id.id_bt_quetion);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(Build.BRAND) && text.contains(Build.MODEL));

        // The share row wraps its send intent in a chooser, so the text is read from the inner
        // EXTRA_INTENT.
        Intent chooser = clickRow(R.id.id_bt_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("pkgname=" + main.getPackageName()));

        // The update row starts no activity; it only shows a toast.
        assertEquals(null, clickRow(R.id.id_bt_update));
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());

        Intent privacy = clickRow(R.id.id_private);
        assertEquals(BaseWebViewBackActivity.class.getName(), privacy.getComponent().getClassName());
        // Both the privacy row and the server row open the web view screen, with a "url" extra
        // built on ADSDK.HOST.
        assertEquals(ADSDK.HOST + "/private.html", privacy.getStringExtra("url"));
        Intent server = clickRow(R.id.id_server);
        assertEquals(ADSDK.HOST + "/server.html", server.getStringExtra("url"));

        // These two rows are checked only by the toast count: each click adds exactly one toast.
        int toasts = ShadowToast.shownToastCount();
        clickRow(R.id.bt_share_list);
        clickRow(R.id.bt_share_sdk);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
    }

    @Test
    public void exitAsksAndOnlySureClosesEveryScreen() {
        // A second screen is open during the exit flow, so the test can show that exit closes
        // screens other than the main one.
        AppCompatActivity other = Robolectric.buildActivity(fshareDevActivity001.class).setup().get();
        openAbout();
        main.findViewById(R.id.id_bt_exit).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel closes the dialog and leaves both screens running.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(main.isFinishing() || other.isFinishing());

        main.findViewById(R.id.id_bt_exit).performClick();
        // The click and the idle both run inside exitStatus, so the System.exit call that the
        // confirm button triggers is blocked and recorded as status 0.
        assertEquals(0, Phone.exitStatus(() -> {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }));
        assertTrue(main.isFinishing() && other.isFinishing());
    }
}
