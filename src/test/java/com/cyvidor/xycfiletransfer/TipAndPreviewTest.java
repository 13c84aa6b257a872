/*
 * Listens on EventBus for SendBean01 and SendBean02 while the tip screens are used, and checks the
 * consent flags DataUtil reports afterwards. Back leaves everything unset; each start button
 * stores its own flag and posts its own bean. The preview screens are each checked for a 100-row
 * list with the expected first and last drawables, and for a back control that finishes them.
 */
package com.cyvidor.xycfiletransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvidor.xycfiletransfer.BaseFragment.SendBean01;
import com.cyvidor.xycfiletransfer.BaseFragment.SendBean02;
import com.cyvidor.xycfiletransfer.BaseView.TipActivity;
import com.cyvidor.xycfiletransfer.BaseView.TipActivity02;
import com.cyvidor.xycfiletransfer.BaseView.fshareDevActivity001;
import com.cyvidor.xycfiletransfer.BaseView.fshareDevActivity002;
import com.cyvidor.xycfiletransfer.Util.DataUtil;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TipAndPreviewTest {

    /**
     * Events are kept in arrival order, so the tip test can index them.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void listen() {
        // Registering per test and unregistering after keeps events from reaching a test instance
        // that is no longer running.
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus chooses the handler by parameter type, so each bean class reaches its own overload.
     */
    @Subscribe
    public void on(SendBean01 event) {
        events.add(event);
    }

    @Subscribe
    public void on(SendBean02 event) {
        events.add(event);
    }

    @Test
    public void tipStartStoresItsFlagAndTellsTheTabWhileBackStoresNothing() {
        Activity tip = Robolectric.buildActivity(TipActivity.class).setup().get();
        ((TitleBarView) tip.findViewById(R.id.id_title_bar)).getChildAt(0).performClick();
        assertTrue(tip.isFinishing());
        assertFalse(DataUtil.getHasPer(tip));
        assertTrue(events.isEmpty());

        tip = Robolectric.buildActivity(TipActivity.class).setup().get();
        // Start stores only the first flag and posts SendBean01.
        tip.findViewById(R.id.bt_start).performClick();
        assertTrue(tip.isFinishing());
        assertTrue(DataUtil.getHasPer(tip));
        assertFalse(DataUtil.getHasPer02(tip));
        assertTrue(events.get(0) instanceof SendBean01);

        Activity tip02 = Robolectric.buildActivity(TipActivity02.class).setup().get();
        tip02.findViewById(R.id.bt_start).performClick();
        assertTrue(tip02.isFinishing());
        assertTrue(DataUtil.getHasPer02(tip02));
        assertTrue(events.get(1) instanceof SendBean02);
        // Exactly two events arrived, which shows that the back press posted none.
        assertEquals(2, events.size());
    }

    /**
     * Checks rows 0 and 99: their labels "第1个" and "第100个", and the drawable resource each image
     * was loaded from.
     */
    private static void checkPreview(Class<? extends Activity> screen, int first, int last) {
        Activity preview = Robolectric.buildActivity(screen).setup().get();
        ListView list = preview.findViewById(R.id.list_view);
        assertEquals(100, list.getAdapter().getCount());
        int[][] rows = {{0, first}, {99, last}};
        for (int[] row : rows) {
            View item = list.getAdapter().getView(row[0], null, list);
            assertEquals("第" + (row[0] + 1) + "个", ((TextView) item.findViewById(R.id.id_name)).getText().toString());
            ImageView image = item.findViewById(R.id.id_img);
            assertEquals(row[1], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        preview.findViewById(R.id.back_image_view).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void previewsListTheirHundredDrawables() {
        Phone.debugBuild(); // the previews are a debug build's screens
        // fshare101 to fshare200 and fshare201 to fshare300 are each 100 drawables, matching the
        // 100 rows.
        checkPreview(fshareDevActivity001.class, R.drawable.fshare101, R.drawable.fshare200);
        checkPreview(fshareDevActivity002.class, R.drawable.fshare201, R.drawable.fshare300);
    }
}
