/*
 * Checks CallDataCheckServer against a local HTTP server that returns a fixed body, under
 * Robolectric. Each check points Consts.getStausAndVersion at the server, runs the task, pumps the
 * main looper until the callback arrives and then restores the URL. Version 1.1 with priority must
 * give false and show the update dialog; 1.0 with priority, 2.0 without priority, a stopped
 * server, an empty or HTML body, or a body without Version must each give true and show no dialog.
 */
package com.seltafen.naming.commonclass;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallDataCheckServerTest {

    private static String entry(double version, boolean priority) {
        return "{\"Status\":\"True\",\"Version\":[{\"message_alert_update_version\":\"Update\",\"current_version\":"
                + version + ",\"priority\":" + priority + ",\"link\":\"l\",\"platform\":\"Android\"}]}";
    }

    private static Boolean check(String answer) throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress to build the URL.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", ex -> { byte[] b = answer.getBytes(); ex.sendResponseHeaders(200, b.length); ex.getResponseBody().write(b); ex.close(); });
        s.start();
        String old = Consts.getStausAndVersion;
        Consts.getStausAndVersion = "http://127.0.0.1:" + s.getAddress().getPort() + "/v";
        // A null answer stops the server before the call, so the request goes to a closed port and
        // fails.
        if (answer == null) s.stop(0);
        List<Boolean> got = new CopyOnWriteArrayList<>(); // null: a call off the main thread
        try {
            Activity a = Robolectric.buildActivity(Activity.class).setup().get();
            new CallDataCheckServer(a, ok -> got.add(Looper.myLooper() == Looper.getMainLooper() ? ok : null)).execute();
            // Waits up to 100 × 50 ms = 5 s, idling the main looper each round so the task's
            // main-thread step can run and deliver the callback.
            for (int i = 0; i < 100 && got.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Consts.getStausAndVersion = old;
            s.stop(0);
        }
        // Exactly one callback is required; the body is the assert message, so a failure names the
        // answer that caused it.
        assertEquals(answer, 1, got.size());
        return got.get(0);
    }

    @Test
    public void onlyANewerPriorityVersionBlocksAndShowsTheUpdateDialog() throws Exception {
        assertEquals(false, check(entry(1.1, true)));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Cleared so the loop's assertNull sees only dialogs shown by its own checks.
        ShadowAlertDialog.reset();
        for (String answer : new String[] {entry(1.0, true), entry(2.0, false), null, "", "<html>", "{\"Status\":\"True\"}"}) {
            assertEquals(answer, true, check(answer));
            assertNull(answer, ShadowAlertDialog.getLatestAlertDialog());
        }
    }
}
