/*
 * Robolectric tests of the banner view in MainActivity. Each test first calls start(), which saves
 * server JSON built by json() with a load time of now, puts in a listener that records each
 * callback in got, and then opens MainActivity; banner() then finds the banner view. The tests
 * check which callback fires for a given Status, advertiser name and installed state of the
 * advertised app. They also cover the served image ending up in DisplayAds.hCashImage and on the
 * view, the intent that a tap starts, and the cases of Consts.checkDateTimeLoadData.
 */
package com.sollemex.bannersdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

import com.seltafen.naming.commonclass.AppPreference;
import com.seltafen.naming.view.activities.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BannerAdsTest {
    /**
     * Each test formats the current time with this pattern for the saved load time, and the
     * checkDateTimeLoadData test uses it for both of its arguments.
     */
    static final SimpleDateFormat F = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    final Context c = RuntimeEnvironment.getApplication();
    /**
     * Holds each callback in call order, as "success", "failed <text>" or "other <text>". Tests
     * compare it with whole lists, so an extra or missing callback also fails them.
     */
    final List<String> got = new ArrayList<>();

    /** Server JSON: page "0" config of advertiser ad naming banner 7, and banner 7 of app pkg. */
    static String json(String status, String ad, String pkg, String img) {
        // The JSON is written with single quotes and every one is then turned into a double quote,
        // so an argument that contains a single quote would also be changed. Status fills Status,
        // ad fills Mobileadvertisingname, pkg fills Packageandbundleid and img fills Appurlbanner.
        // The page entry and the small banner both carry Appbannerid 7.
        return ("{'Status':'" + status + "','NodejsPortBegin':'8001','NodejsPortEnd':'8001','Datarowpageconfig':[{"
                + "'Appadsos':'Android','Appadspackage':'p','Apppagename':'Main','Apppageno':'0','Apppageshow':'True',"
                + "'Mobileadvertisingname':'" + ad + "','Datarowpagebanner':[{'Appbannerid':'7','Appbannername':'A',"
                + "'Linktype':'1','Multilink':'','Multilinksendimeipackageosactive':'0','Multilinktimeskip':'0',"
                + "'Multilinkurlbrowser':'http://ad.example/go','Multilinkvdoposter':'','Multilinkid':'3'}]}],"
                + "'Datarowbannersmall':[{'Urlscheme':'','Appurlgoogleandappstore':'','Packageandbundleid':'" + pkg
                + "','Appbannerid':'7','Appadspackage':'p','Appbannercountry':'TW','Appbanneros':'Android',"
                + "'Appurlbanner':'" + img + "','Appiconurl':'','Appbannername':'A','Appurlbrowser':'http://ad.example/web'}]}")
                .replace('\'', '"');
    }

    /** Saves the JSON with a fresh load time (so no request), then starts the screen as the app does. */
    Activity start(String json) {
        new AppPreference(c).saveUDID("u1");
        AppPreferences p = new AppPreferences(c);
        p.saveJsonData(json);
        p.saveDatetimeLoadData(F.format(new Date()));
        // The listener is a static field, so each start() replaces the one before it. Every call
        // in a test still adds to the same got, which lets one test collect two results in order.
        BannerAds.mBannerListener = new BannerAds.BannerAdsListener() {
            public void onSuccess(String o) { got.add("success"); }
            public void onFailed(String o) { got.add("failed " + o); }
            public void onOtherAds(String o) { got.add("other " + o); }
            public void onBannerClick(String o) { }
        };
        // setup() runs create, start, postCreate, resume and visible before returning, and the
        // tests read got straight after it.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static BannerAds banner(Activity a) {
        // Takes the first child of the content frame and expects the banner to be its last child;
        // if another view is last, the cast throws ClassCastException.
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        return (BannerAds) root.getChildAt(root.getChildCount() - 1);
    }

    @Test
    public void showsServedImageOfNotInstalledAppFromSavedData() throws Exception {
        // A 4×4 PNG is served by a local HTTP server on a port the system picks (port 0), so the
        // download really goes over HTTP.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", x -> { x.sendResponseHeaders(200, png.size()); x.getResponseBody().write(png.toByteArray()); x.close(); });
        s.start();
        String img = "http://localhost:" + s.getAddress().getPort() + "/b.png";
        Activity a = start(json("True", "sollemex", "com.not.installed", img));
        // Polls at most 100 times, 50 ms apart (about 5 s), until the image url is a key in the
        // cache; idling the main looper each round runs whatever has been posted to the main
        // thread.
        for (int i = 0; i < 100 && !DisplayAds.hCashImage.containsKey(img); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        s.stop(0);
        // Status "True" and a package that is not installed should give exactly one success.
        assertEquals(Arrays.asList("success"), got);
        BannerAds b = banner(a);
        // assertSame requires the view to hold the very bitmap object stored in the cache.
        assertSame(DisplayAds.hCashImage.get(img), ((BitmapDrawable) b.getDrawable()).getBitmap());
        // The banner's layout width is expected to equal the screen width in pixels.
        assertEquals(a.getResources().getDisplayMetrics().widthPixels, b.getLayoutParams().width);
    }

    @Test
    public void leavesOutInstalledApp() {
        // Registers the package with Robolectric's package manager shadow, so it counts as
        // installed.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.installed";
        shadowOf(c.getPackageManager()).installPackage(info);
        // The only banner is for the installed package, and the test expects onFailed with "ARRAY
        // LIST IS 0".
        start(json("True", "sollemex", "com.installed", "http://localhost:1/i.png"));
        assertEquals(Arrays.asList("failed ARRAY LIST IS 0"), got);
    }

    @Test
    public void otherAdvertiserOrStatusNotTrue() {
        // A different advertiser name is expected to reach onOtherAds with that name, and Status
        // "False" to reach onFailed, in this order.
        start(json("True", "admob", "com.not.installed", "http://localhost:1/i.png"));
        start(json("False", "sollemex", "com.not.installed", "http://localhost:1/i.png"));
        assertEquals(Arrays.asList("other admob", "failed SERVER SEND FALSE"), got);
    }

    @Test
    public void checkDateTimeLoadData() {
        // 3600000 ms is 1 h and 86400000 ms is 24 h. The expected result is false for a time 1 h
        // old and true for one 24 h old or an empty string, so these cases only place the switch
        // somewhere above 1 h and at or below 24 h.
        long now = System.currentTimeMillis();
        assertFalse(Consts.checkDateTimeLoadData(F.format(new Date(now - 3600000)), F.format(new Date(now))));
        assertTrue(Consts.checkDateTimeLoadData(F.format(new Date(now - 86400000)), F.format(new Date(now))));
        assertTrue(Consts.checkDateTimeLoadData("", F.format(new Date(now))));
    }

    @Test
    public void tapOpensBrowserLink() {
        String img = "http://localhost:1/t.png";
        // The bitmap goes into the cache under the banner's image url before the screen opens.
        DisplayAds.hCashImage.put(img, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        Activity a = start(json("True", "winner", "com.not.installed", img));
        // A tap is expected to start ACTION_VIEW with the page banner's Multilinkurlbrowser value,
        // not the small banner's Appurlbrowser.
        banner(a).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://ad.example/go", i.getDataString());
        // After the advertised app is marked installed and getBannerInPage runs again with the
        // page name "Main" from json(), a tap must start no activity.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.not.installed";
        shadowOf(c.getPackageManager()).installPackage(info);
        banner(a).getBannerInPage("Main");
        banner(a).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
