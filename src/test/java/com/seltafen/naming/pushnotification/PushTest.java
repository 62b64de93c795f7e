/*
 * Runs the two Firebase services under Robolectric and checks what they visibly do. push stores
 * the push on or off preference, hands one data message with a msg entry to
 * MyFirebaseMessagingService, and returns the notifications the shadow NotificationManager has
 * collected. refresh starts a local HTTPS server whose key comes from a PKCS12 file, sends the
 * instance-ID event to MyFirebaseInstanceIDService, and returns the request lines that server
 * recorded. The tests compare those results with one notification, none, one registration call, or
 * no call.
 */
package com.seltafen.naming.pushnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import com.seltafen.naming.R;
import com.seltafen.naming.commonclass.AppPreference;
import com.seltafen.naming.utils.Utils;
import com.seltafen.naming.view.activities.MainActivity;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Only requests to this path are recorded, and the expected registration line in the online
     * test is this path plus its query.
     */
    private static final String PATH = "/mobileweb/appsmartdirect/name/serverweb/services/pushUiService.php";
    private final Context ctx = RuntimeEnvironment.getApplication();

    private List<Notification> push(boolean on) {
        // The preference is written before the service handles the message, because the off test
        // expects the service to post nothing at all.
        new AppPreference(ctx).saveCheckStatusPushNoticfication(on);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("to@x").addData("msg", "新文章").build());
        // The shadow returns every notification posted so far in the test; each test calls push
        // once, so the size check of one holds.
        return shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void messagePostsNotificationWhilePushIsOn() {
        List<Notification> all = push(true);
        assertEquals(1, all.size());
        Notification n = all.get(0);
        // The title comes from the app name string, and the text is the message's msg value
        // unchanged.
        assertEquals(ctx.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("新文章", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_stat_name, n.getSmallIcon().getResId());
        assertNotNull(n.getLargeIcon());
        assertEquals("channel-smileapp-calendar", n.getChannelId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void messagePostsNothingWhilePushIsOff() {
        assertTrue(push(false).isEmpty());
    }

    private List<String> refresh(boolean online) throws Exception {
        // Sets up Firebase through its init provider only when no FirebaseApp exists yet in this
        // application.
        if (FirebaseApp.getApps(ctx).isEmpty())
            Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.seltafen.naming.firebaseinitprovider");
        if (!online)
            shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new FileInputStream("target/test-host/key.p12"), pw);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // The server listens on the default HTTPS port of the loopback address, so the
        // registration request is recorded only if it goes to that host and port.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        List<String> got = new CopyOnWriteArrayList<>();
        server.createContext(PATH, ex -> {
            got.add(ex.getRequestMethod() + " " + ex.getRequestURI());
            byte[] body = "{\"Status\":\"True\"}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get()
                    .onStartCommand(new Intent("com.google.firebase.INSTANCE_ID_EVENT"), 0, 1);
            // Polls at most 40 times, 50 ms apart, which is about two seconds. It idles the main
            // looper each round so that posted callbacks run, and it stops as soon as one request
            // is recorded.
            for (int i = 0; i < 40 && got.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(getMainLooper()).idle();
            }
        } finally {
            // Stopping the server in finally frees port 443 for the next test, even when the
            // service throws.
            server.stop(0);
        }
        return got;
    }

    @Test
    public void tokenRefreshRegistersWithTheServerWhenOnline() throws Exception {
        // The list must hold exactly one GET, carrying the UUID from Utils, a literal regId of
        // null and a fixed checked value; a one-element list's toString gives the bracketed form.
        assertEquals("[GET " + PATH + "?ui=register&machineIMEI=" + Utils.getUUID(ctx)
                + "&regId=null&checked=TEtWL01iU3ovQmtWdEZYd3R4OW1TZz09]", refresh(true).toString());
    }

    @Test
    public void tokenRefreshSendsNothingWhenOffline() throws Exception {
        // Offline, no request arrives within the two-second poll.
        assertTrue(refresh(false).isEmpty());
    }
}
