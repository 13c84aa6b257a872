package com.cyvidor.xycfiletransfer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.function.BooleanSupplier;

/** Helpers shared by the tests. */
public class Phone {

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets events posted from background threads reach the main looper before a test ends:
     * Robolectric drops queued messages between tests, which would leave EventBus's main-thread
     * poster marked busy for good.
     */
    public static void settle() throws InterruptedException {
        // About 300 ms in all: 30 rounds of a short sleep, each followed by draining the looper.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        waitFor(what, 15000, done);
    }

    /**
     * Polls every 10 ms and drains the main looper each round, so main-thread work the condition
     * depends on can run. Fails with the given message once ms has passed.
     */
    public static void waitFor(String what, long ms, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            assertTrue(what, System.currentTimeMillis() < end);
            Thread.sleep(10);
            idle();
        }
    }

    /** Runs as a debug build: the main screen skips its release signature check. */
    public static void debugBuild() {
        // Changes the flag on the live ApplicationInfo, so it holds for the rest of the test.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Writes a file under external storage. */
    public static File put(String path, byte[] data) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        // Missing parent folders are created, and an existing file is overwritten.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
        return f;
    }

    public static String sha256(String path) throws Exception {
        // BigInteger drops leading zeros, so a digest starting with a zero byte gives fewer than
        // 64 hex digits. Both sides must format the same way to compare.
        return new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(Paths.get(path)))).toString(16);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the action with System.exit blocked; returns the status it asked for, else -1. */
    public static int exitStatus(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        final int[] exitStatus = {-1};
        // Every other permission is allowed, so only exit is intercepted.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                // The exception stops the exit and travels back through action.run unless
                // something on the way catches it. The finally block restores the previous manager
                // either way.
                throw new SecurityException("exit blocked in test");
            }
        });
        try {
            action.run();
        } finally {
            System.setSecurityManager(before);
        }
        // Stays -1 when the action never asked to exit.
        return exitStatus[0];
    }
}
