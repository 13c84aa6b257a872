/*
 * Drives the launcher's agreement dialog and what follows it. The service and privacy links open
 * the web screen with URLs that depend on ADSDK.nowCheckVersion, and cancel finishes without
 * consent. Consent needs the checkbox; it then registers the network receiver and leads through
 * the splash screen to the main screen, and a later launch skips the dialog. The last test expects
 * Phone.exitStatus to report 0 while the main screen is set up, with both open screens finishing.
 */
package com.cyvidor.xycfiletransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyvidor.xycfiletransfer.AD.ADSDK;
import com.cyvidor.xycfiletransfer.AD.MyApp;
import com.cyvidor.xycfiletransfer.ADBase.BaseAdTTSplashActivity;
import com.cyvidor.xycfiletransfer.ADBase.BaseFirstActivity;
import com.cyvidor.xycfiletransfer.BaseView.BaseWebViewBackActivity;
import com.cyvidor.xycfiletransfer.BaseView.FileMainBackActivity;
import com.cyvidor.xycfiletransfer.BaseView.TipActivity;
import com.cyvidor.xycfiletransfer.Util.DataUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Saved so restore can undo the VV_ version that agreementLinksOpenTheWebScreen sets.
     */
    private final String version = ADSDK.nowCheckVersion;

    @After
    public void restore() {
        ADSDK.nowCheckVersion = version;
    }

    /**
     * Runs the tasks queued on the main looper, so posted work has taken effect before the
     * assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the latest dialog, which must still be showing before a test clicks inside it.
     */
    private static Dialog agreement() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Clicks one link in the agreement and returns the intent it started, after checking that the
     * intent targets the web screen.
     */
    private static Intent clickLink(Activity launcher, int id) {
        agreement().findViewById(id).performClick();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(BaseWebViewBackActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void agreementLinksOpenTheWebScreen() {
        Activity launcher = Robolectric.buildActivity(BaseFirstActivity.class).setup().get();
        Intent server = clickLink(launcher, R.id.tv_server);
        // Built from the link's intent, so the title and loaded URL checked below come from what
        // the link passed.
        Activity web = Robolectric.buildActivity(BaseWebViewBackActivity.class, server).setup().get();
        assertEquals("《服务协议》", ((TextView) web.findViewById(R.id.id_web_title)).getText().toString());
        WebView webView = web.findViewById(R.id.id_webview);
        assertEquals(ADSDK.HOST + "/server.html", shadowOf(webView).getLastLoadedUrl());
        web.findViewById(R.id.id_web_back).performClick();
        assertTrue(web.isFinishing());

        Intent privacy = clickLink(launcher, R.id.tv_private);
        assertEquals("《隐私政策》", privacy.getStringExtra("title"));
        assertEquals(ADSDK.HOST + "/private.html", privacy.getStringExtra("url"));

        // A VV_ version switches both links to pages with a "v" before ".html"; restore puts the
        // version back afterwards.
        ADSDK.nowCheckVersion = "VV_1.0";
        assertEquals(ADSDK.HOST + "/serverv.html", clickLink(launcher, R.id.tv_server).getStringExtra("url"));
        assertEquals(ADSDK.HOST + "/privatev.html", clickLink(launcher, R.id.tv_private).getStringExtra("url"));
    }

    @Test
    public void cancelClosesWithoutConsent() {
        Activity launcher = Robolectric.buildActivity(BaseFirstActivity.class).setup().get();
        Dialog dialog = agreement();
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(launcher.isFinishing());
        // The first-run flag stays true; the consent test shows it turns false only after consent.
        assertTrue(DataUtil.getFisrtTip(launcher));
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void consentRunsInitThenAdThenMainAndIsAskedOnce() {
        Activity launcher = Robolectric.buildActivity(BaseFirstActivity.class).setup().get();
        Dialog dialog = agreement();
        dialog.findViewById(R.id.tv_sure).performClick();
        // Idling lets the toast be shown before it is read.
        idle();
        // Without the checkbox, the tap only shows this toast: the dialog stays open and the flag
        // stays set.
        assertEquals("请先勾选同意按钮才可继续！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(DataUtil.getFisrtTip(launcher));

        ((CheckBox) dialog.findViewById(R.id.id_checkbox)).setChecked(true);
        dialog.findViewById(R.id.tv_sure).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(DataUtil.getFisrtTip(launcher));
        // startInit registered the network receiver
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));

        // The first screen started after consent is the splash ad, not the main screen.
        Intent ad = shadowOf(launcher).getNextStartedActivity();
        assertEquals(BaseAdTTSplashActivity.class.getName(), ad.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(BaseAdTTSplashActivity.class, ad).setup().get();
        idle(); // the ad stand-in answers "no ad" on the main thread
        assertTrue(splash.isFinishing());
        // The main screen is the next intent started once the splash closes, and the launcher
        // itself finishes as well.
        Intent main = shadowOf(launcher).getNextStartedActivity();
        assertEquals(FileMainBackActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        Activity next = Robolectric.buildActivity(BaseFirstActivity.class).setup().get();
        // getLatestDialog still returns the earlier, dismissed dialog when none is new, so the
        // check is that it is not showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(BaseAdTTSplashActivity.class.getName(),
                shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void releaseBuildFailsTheSignatureCheckAndClosesEveryScreen() {
        ((MyApp) RuntimeEnvironment.getApplication()).startInit(); // as the launcher does on consent
        Activity tip = Robolectric.buildActivity(TipActivity.class).setup().get();
        ActivityController<FileMainBackActivity> main = Robolectric.buildActivity(FileMainBackActivity.class);
        // Setting up the main screen inside Phone.exitStatus must yield status 0.
        assertEquals(0, Phone.exitStatus(main::setup));
        // The tip screen opened before the check finishes too, not only the screen being set up.
        assertTrue(tip.isFinishing() && main.get().isFinishing());
        main.pause().stop().destroy(); // its PC tab leaves EventBus
    }
}
