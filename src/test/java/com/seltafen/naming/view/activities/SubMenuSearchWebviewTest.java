/*
 * Tests SubMenuActivity, SearchActivity and WebviewActivity. One local HTTP server records the
 * last request URI in asked and picks its answer by words in that URI. fail closes the connection
 * without a reply, none returns an empty row list, slow waits a second and returns one row S, and
 * anything else returns rows A and B. tapRowsAndGoBack holds the row and back checks that the
 * sub-menu and search screens share. The WebView tests call the page's client directly instead of
 * loading real pages.
 */
package com.seltafen.naming.view.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.seltafen.naming.R;
import com.seltafen.naming.commonclass.Consts;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubMenuSearchWebviewTest {
    HttpServer server;
    String base;
    /**
     * Written on the server thread and read by the test thread inside polling lambdas; volatile
     * makes each write visible there.
     */
    volatile String asked;
    Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            asked = ex.getRequestURI().toString();
            if (asked.contains("fail")) { // no answer: the connection just closes
                ex.close();
                return;
            }
            if (asked.contains("slow")) {
                // The one-second delay gives a newer query time to be sent before this answer
                // arrives, which the newest-query test uses.
                try { Thread.sleep(1000); } catch (InterruptedException e) { }
            }
            // Row B's name has a trailing space, and the tap test expects the extra to be B, so
            // the name is trimmed on its way to WebviewActivity.
            byte[] b = (asked.contains("none") ? "{\"Status\":\"True\",\"Datarow\":[]}"
                    : asked.contains("slow") ? "{\"Status\":\"True\",\"Datarow\":[{\"name\":\"S\",\"link\":\"http://s.example/\"}]}"
                    : "{\"Status\":\"True\",\"Datarow\":[{\"name\":\"A\",\"link\":\"http://a.example/\"},{\"name\":\"B \",\"link\":\"http://b.example/\"}]}").getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Polls up to 100 times, 50 ms apart, idling the main looper each time, then asserts the
     * condition once more so a timeout fails the test.
     */
    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Rows A and B: a tap online opens B's page, offline shows the toast; back finishes. */
    void tapRowsAndGoBack(Activity a) throws Exception {
        RecyclerView list = a.findViewById(R.id.recycleView);
        // Waits until both rows are laid out before reading or clicking them.
        await(() -> list.getChildCount() == 2);
        assertEquals("A", ((TextView) list.getChildAt(0).findViewById(R.id.tvSubMenuName)).getText().toString());
        list.getChildAt(1).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("B", web.getStringExtra("name"));
        assertEquals("http://b.example/", web.getStringExtra("link"));
        // After the network is removed, a tap must start nothing and must show the no-network
        // toast.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        list.getChildAt(0).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(ctx.getString(R.string.text_nonet), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.imgBack).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void subMenuShowsTitleAndListsTheLinkAnswer() throws Exception {
        // The sub-menu requests exactly the link extra, so asked ends up as the path /menu.
        Intent in = new Intent(ctx, SubMenuActivity.class).putExtra("title", "T").putExtra("link", base + "/menu");
        SubMenuActivity a = Robolectric.buildActivity(SubMenuActivity.class, in).setup().get();
        assertEquals("T", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        await(() -> a.findViewById(R.id.rlProgress).getVisibility() == View.GONE);
        assertEquals("/menu", asked);
        tapRowsAndGoBack(a);
    }

    @Test
    public void searchSendsTrimmedQueryAndListsAnswer() throws Exception {
        Consts.getDataSearch = base + "/s?word=";
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchView search = a.findViewById(R.id.search);
        assertEquals(ctx.getString(R.string.str_key_word), search.getQueryHint().toString());
        // Setting the query without submitting it is enough to start a search, and the surrounding
        // spaces are removed before sending, which gives /s?word=abc.
        search.setQuery(" abc ", false);
        await(() -> "/s?word=abc".equals(asked));
        tapRowsAndGoBack(a);
    }

    @Test
    public void searchWithoutRowsSaysNoDataAndBlankQueryClearsIt() throws Exception {
        Consts.getDataSearch = base + "/s?word=";
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchView search = a.findViewById(R.id.search);
        TextView noData = a.findViewById(R.id.tvNoData);
        search.setQuery("none", false);
        await(() -> ctx.getString(R.string.str_no_data).equals(noData.getText().toString()));
        // A query of only spaces clears the no-data text at once, with no wait for a request.
        search.setQuery("  ", false);
        assertEquals("", noData.getText().toString());
    }

    @Test
    public void searchShowsOnlyTheNewestQuerysRows() throws Exception {
        Consts.getDataSearch = base + "/s?word=";
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchView search = a.findViewById(R.id.search);
        RecyclerView list = a.findViewById(R.id.recycleView);
        search.setQuery("abc", false);
        await(() -> list.getChildCount() == 2);
        // Changing the query empties the list at once. The later checks expect abc's two rows,
        // with A first, rather than slow's single row S.
        search.setQuery("slow", false);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, list.getChildCount());
        search.setQuery("abc", false);
        await(() -> list.getChildCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("A", ((TextView) list.getChildAt(0).findViewById(R.id.tvSubMenuName)).getText().toString());
    }

    @Test
    public void failedRequestsHideTheProgressAndSayNoNetwork() throws Exception {
        Intent in = new Intent(ctx, SubMenuActivity.class).putExtra("title", "T").putExtra("link", base + "/fail");
        SubMenuActivity sub = Robolectric.buildActivity(SubMenuActivity.class, in).setup().get();
        await(() -> sub.findViewById(R.id.rlProgress).getVisibility() == View.GONE);
        assertEquals(ctx.getString(R.string.text_nonet), ShadowToast.getTextOfLatestToast());
        // Clears the recorded toasts, so the second check cannot pass on the sub-menu's toast.
        ShadowToast.reset();
        Consts.getDataSearch = base + "/s?word=";
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((SearchView) a.findViewById(R.id.search)).setQuery("fail", false);
        await(() -> a.findViewById(R.id.rlProgress).getVisibility() == View.GONE);
        assertEquals(ctx.getString(R.string.text_nonet), ShadowToast.getTextOfLatestToast());
    }

    WebviewActivity web(String name, String link) {
        Intent in = new Intent(ctx, WebviewActivity.class).putExtra("name", name).putExtra("link", link);
        return Robolectric.buildActivity(WebviewActivity.class, in).setup().get();
    }

    @Test
    public void webPageLoadsLinkSharesAndGoesBack() {
        WebviewActivity a = web("N", "http://p.example/1");
        assertEquals("N", ((TextView) a.findViewById(R.id.tvNameTiTle)).getText().toString());
        WebView w = a.findViewById(R.id.webview);
        assertEquals("http://p.example/1", shadowOf(w).getLastLoadedUrl());
        assertTrue(w.getSettings().getJavaScriptEnabled());
        // JavaScript is on, and mixed content is never allowed.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, w.getSettings().getMixedContentMode());
        a.findViewById(R.id.imgShare).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the page name, a space, the link, a newline and the hashtag string.
        assertEquals("N http://p.example/1\n" + ctx.getString(R.string.text_share_hashtag), send.getStringExtra(Intent.EXTRA_TEXT));
        a.findViewById(R.id.imgBack).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void privacyPageHidesShare() {
        // The privacy title alone is enough to hide the share icon.
        assertNotEquals(View.VISIBLE, web(ctx.getString(R.string.title_privacy), "http://p.example/").findViewById(R.id.imgShare).getVisibility());
    }

    @Test
    public void storeAndYoutubeLinksOpenOutsideOthersStay() {
        WebviewActivity a = web("N", "http://p.example/");
        WebView w = a.findViewById(R.id.webview);
        WebViewClient c = shadowOf(w).getWebViewClient();
        // Play Store and YouTube URLs are handed to an outside ACTION_VIEW intent and reported as
        // handled, while other URLs stay in the WebView and start nothing.
        for (String url : new String[]{"https://play.google.com/store/apps", "https://www.youtube.com/watch?v=1"}) {
            assertTrue(c.shouldOverrideUrlLoading(w, url));
            Intent out = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, out.getAction());
            assertEquals(url, out.getDataString());
        }
        assertFalse(c.shouldOverrideUrlLoading(w, "http://p.example/2"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void sslErrorAsksOkToProceedOrCancel() {
        WebviewActivity a = web("N", "https://p.example/");
        WebView w = a.findViewById(R.id.webview);
        StringBuilder said = new StringBuilder();
        // This handler records which of its two methods the dialog's buttons call.
        SslErrorHandler h = new SslErrorHandler() {
            public void proceed() { said.append("proceed "); }
            public void cancel() { said.append("cancel"); }
        };
        // Each round raises a fresh SSL error and presses one button; positive must call proceed
        // and negative must call cancel, in that order.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            shadowOf(w).getWebViewClient().onReceivedSslError(w, h, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://p.example/"));
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("proceed cancel", said.toString());
    }
}
