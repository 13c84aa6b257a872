/*
 * Acts as the receiving phone. listen initializes the app, starts sharing, and polls the private
 * mDatagramSocket field through reflection until it is set. receive then waits for the app to
 * start a screen and builds that screen from the started intent. Once every received file's result
 * is 1, it taps each row's operation button and prints the file name, digest, button text, MIME
 * type and progress.
 */
package com.cyvidor.xycfiletransfer;

import static com.cyvidor.xycfiletransfer.Phone.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cyvidor.xycfiletransfer.AD.MyApp;
import com.cyvidor.xycfiletransfer.FilePhoneShare.BaseFileReceiverBackActivity;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.FileUtils;
import com.cyvidor.xycfiletransfer.Util.PhoneUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.lang.reflect.Field;

/**
 * The receiving phone of PhoneTransferTest, run by it as a second JVM in a network namespace of
 * its own. Prints "PEER ..." lines: ready, the screen opened, each received file, the total.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferPeer {

    /** Starts the phone's UDP listener as the share tab does once the user agreed. */
    public static void listen(MyApp app) throws Exception {
        app.startInit();
        app.startShareMethod();
        // The field is private, so it is read through reflection; a non-null value is taken to
        // mean the listener is up.
        Field socket = MyApp.class.getDeclaredField("mDatagramSocket");
        socket.setAccessible(true);
        waitFor("listening", () -> {
            try {
                return socket.get(app) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void receive() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        grantStorage();
        listen(app);
        // PhoneTransferTest starts sending when it sees this line, so the line must come only
        // after the listener is ready.
        System.out.println("PEER READY " + PhoneUtil.getIP() + " " + PhoneUtil.getPort());
        BaseFileReceiverBackActivity[] screen = new BaseFileReceiverBackActivity[1];
        waitFor("received", 60000, () -> {
            // The app context, not an activity, starts the receiver screen. screen[0] is an array
            // so the lambda can assign it, and the screen is built only once.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && screen[0] == null) {
                System.out.println("PEER OPENED " + started.getComponent().getShortClassName()
                        + " " + app.getReceiverFileInfoMap().size());
                screen[0] = Robolectric.buildActivity(BaseFileReceiverBackActivity.class, started).setup().get();
            }
            return screen[0] != null && app.getReceiverFileInfoMap().values().stream().allMatch(f -> f.getResult() == 1);
        });
        settle();
        ListView list = screen[0].findViewById(R.id.lv_result);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            String name = text(row, R.id.tv_name);
            // The click has to come before the line below, since that line reads the intent the
            // click started.
            row.findViewById(R.id.btn_operation).performClick();
            // getLocalFilePath gives where the received file was saved, so the digest is taken
            // from the copy on this side.
            System.out.println("PEER FILE " + name + " " + sha256(FileUtils.getLocalFilePath(name)) + " " + text(row, R.id.btn_operation)
                    + " " + shadowOf(screen[0]).getNextStartedActivity().getType() + " " + text(row, R.id.tv_progress));
        }
        View all = screen[0].getWindow().getDecorView();
        System.out.println("PEER TOTAL " + text(all, R.id.tv_value_storage) + text(all, R.id.tv_unit_storage));
    }
}
