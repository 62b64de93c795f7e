/*
 * Exercises MainActivity under Robolectric: the seven-entry menu, the device id and a CCU ping
 * sent to a local server, the forced-update dialog fed by a local version endpoint, menu and
 * toolbar navigation, the rating dialog and the exit prompt. waitFor polls a condition while
 * draining the main looper. next takes the next activity intent the shadow recorded. click presses
 * a button of the newest alert dialog and then runs what that press posted. Each test builds its
 * own activity, and the rated flag is set to false before each one.
 */
package com.seltafen.naming.view.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltafen.naming.R;
import com.seltafen.naming.commonclass.AppPreference;
import com.seltafen.naming.commonclass.Consts;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen lets the RecyclerView lay out all seven rows at once, which the child-count loop
 * in the first test relies on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class MainActivityTest {

    private AppPreference pref;

    /**
     * False is the value that the rate and no buttons leave behind, as the rating test shows;
     * writing it before each test starts every test in that state.
     */
    @Before
    public void noRandomRatePrompt() {
        pref = new AppPreference(RuntimeEnvironment.getApplication());
        pref.saveCheckRateAppIsRated(false);
    }

    /**
     * Checks the condition up to 100 times, 50 ms apart, which is about five seconds. It idles the
     * main looper after each sleep so that results posted from background threads are delivered.
     * The final assert makes a timeout fail the test.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call yields the next one or
     * null; the offline checks rely on this to prove nothing new was started.
     */
    private static Intent next(MainActivity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Idling after the click runs the dismissal and any work the button's listener posted, before
     * the assertions read state.
     */
    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheSevenMenuEntriesWithTheirImages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the list lay out its rows before the children are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycleView);
        List<String> names = new ArrayList<>();
        // Each row must show its name and must also have an image drawable set.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvMenuName)).getText().toString());
            assertNotNull(((ImageView) list.getChildAt(i).findViewById(R.id.imgMenu)).getDrawable());
        }
        assertEquals(Arrays.asList("新聞和文章", "百家姓名長知識", "天運招福集百科", "寶寶取名好運到",
                "居家風水解命理", "財運愛情隨時瞭", "音韻筆劃算運勢"), names);
    }

    @Test
    public void deviceIdIsMadeAtStartAndTheCcuCounterRunsWhileResumed() throws Exception {
        // The id is read before any activity in this test starts. Its length of 36 matches a
        // hyphenated UUID string, and the last assertion checks that the running activity kept
        // that same value.
        String udid = pref.getUDID();
        assertEquals(36, udid.length());
        List<String> paths = new CopyOnWriteArrayList<>();
        // The CCU endpoint is expected on port 8888 of the loopback host; every request path is
        // recorded and answered with an empty 200.
        HttpServer ccu = HttpServer.create(new InetSocketAddress("127.0.0.1", 8888), 0);
        ccu.createContext("/", ex -> { paths.add(ex.getRequestURI().getPath()); ex.sendResponseHeaders(200, -1); ex.close(); });
        ccu.start();
        try {
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            // The path is made of the device id, the package name, the platform and the app name,
            // in that order.
            String path = "/add_ccu_all_json/" + udid + "/com.seltafen.naming/Android/naming";
            waitFor(() -> paths.contains(path));
            // Pausing and resuming must send the same path again, so its last occurrence has to
            // come after its first.
            c.pause().resume();
            waitFor(() -> paths.lastIndexOf(path) > paths.indexOf(path));
            assertEquals(udid, pref.getUDID());
        } finally {
            ccu.stop(0);
        }
    }

    @Test
    public void versionCheckFromStartShowsForcedUpdateWhoseYesOpensTheStoreAndFinishes() throws Exception {
        // Port 0 picks a free port. The version URL constant is pointed at it and is restored in
        // finally, so later tests see the original value.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The version entry has priority true, and the test expects that to produce a dialog that
        // cannot be cancelled.
        byte[] body = ("{\"Status\":\"True\",\"Version\":[{\"message_alert_update_version\":\"Update\","
                + "\"current_version\":1.1,\"priority\":true,\"link\":\"l\",\"platform\":\"Android\"}]}").getBytes();
        s.createContext("/", ex -> { ex.sendResponseHeaders(200, body.length); ex.getResponseBody().write(body); ex.close(); });
        s.start();
        String old = Consts.getStausAndVersion;
        Consts.getStausAndVersion = "http://127.0.0.1:" + s.getAddress().getPort() + "/v";
        try {
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
            click(AlertDialog.BUTTON_POSITIVE);
            // Yes opens this package's Play Store page and finishes the activity.
            assertEquals("https://play.google.com/store/apps/details?id=com.seltafen.naming", next(a).getDataString());
            assertTrue(a.isFinishing());
        } finally {
            Consts.getStausAndVersion = old;
            s.stop(0);
        }
    }

    @Test
    public void menuTapOpensNewsOrSubMenuOnlineAndToastsOffline() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the rows lay out so that they can be clicked.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = a.findViewById(R.id.recycleView);
        list.getChildAt(0).performClick();
        Intent i = next(a);
        assertEquals(NewsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("新聞和文章", i.getStringExtra("title"));
        // The first row passes the plain key news as its link, while the second row passes a URL
        // ending in the knowledge menu JSON.
        assertEquals("news", i.getStringExtra("link"));
        list.getChildAt(1).performClick();
        i = next(a);
        assertEquals(SubMenuActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("百家姓名長知識", i.getStringExtra("title"));
        assertTrue(i.getStringExtra("link").endsWith("/get_menu_knowledge.json"));
        // With no active network, a tap starts nothing and shows the no-network toast instead.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        list.getChildAt(0).performClick();
        assertNull(next(a));
        assertEquals(a.getString(R.string.text_nonet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingAndSearchButtonsOpenTheirScreens() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.imgSetting).performClick();
        assertEquals(SettingActivity.class.getName(), next(a).getComponent().getClassName());
        a.findViewById(R.id.imgSearch).performClick();
        assertEquals(SearchActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void rateDialogRateOpensStoreAndClearsLaterKeepsNoClears() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The flag is set to true first, so that the positive button's change to false can be
        // seen.
        pref.saveCheckRateAppIsRated(true);
        a.customAlertDialogRating("d");
        click(AlertDialog.BUTTON_POSITIVE);
        assertFalse(pref.getCheckRateAppIsRated());
        assertEquals(a.getString(R.string.link_app_url) + "com.seltafen.naming", next(a).getDataString());
        a.customAlertDialogRating("d");
        // Neutral leaves the true flag as it was; negative then clears it again.
        click(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(pref.getCheckRateAppIsRated());
        a.customAlertDialogRating("d");
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(pref.getCheckRateAppIsRated());
    }

    @Test
    public void backKeyAsksToExitNoStaysOkFinishes() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // onKeyDown returns true for back, so the key is consumed and a confirm dialog is shown
        // instead of leaving at once.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // Neutral closes the dialog and keeps the activity open, while positive finishes it.
        click(AlertDialog.BUTTON_NEUTRAL);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }
}
