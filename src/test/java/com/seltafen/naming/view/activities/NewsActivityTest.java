/*
 * Tests NewsActivity's article list against a local HTTP server. Before each test, Consts.getNews
 * is pointed at that server. The handler picks its answer by the query's pullup value: false for
 * the first load and for pull-to-refresh, and true for loading more at the end of the list. Tests
 * put the body they want into answers under that key, drive the screen with open, refresh and
 * scrollToEnd, and read the queries the app sent from asked. rows builds a successful JSON page of
 * n articles in which only the first row is pinned.
 */
package com.seltafen.naming.view.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seltafen.naming.R;
import com.seltafen.naming.commonclass.AppPreference;
import com.seltafen.naming.commonclass.Consts;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    /**
     * A well-formed answer whose status is False, used to check that failed loads keep the rows
     * already shown.
     */
    private static final String FAIL = "{\"Status\":\"False\"}";
    /**
     * Read when the test instance is created, before setUp changes the URL, so that tearDown can
     * put it back.
     */
    private final String oldUrl = Consts.getNews;
    /**
     * Maps a pullup value to the body to send. It is synchronized because the server thread reads
     * it while the test thread writes to it.
     */
    private final Map<String, String> answers = Collections.synchronizedMap(new HashMap<>());
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private NewsActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/news", ex -> {
            String q = ex.getRequestURI().getQuery();
            asked.add(q);
            // Everything after pullup= is the lookup key, so every request must carry that
            // parameter last; for imeinumber=X&pullup=true the key is true.
            String body = answers.get(q.substring(q.indexOf("pullup=") + 7));
            if (body != null) { // no answer: the connection just closes
                byte[] b = body.getBytes("UTF-8");
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
            }
            ex.close();
        });
        server.start();
        // The app appends the device id and then the pullup parameter to this prefix, as the
        // expected queries show.
        Consts.getNews = "http://127.0.0.1:" + server.getAddress().getPort() + "/news?imeinumber=";
    }

    @After
    public void tearDown() {
        server.stop(0);
        Consts.getNews = oldUrl;
    }

    /**
     * For prefix a and index 1, the row has id a1, title Ta1, view count 41 and date 2019-02. Only
     * index 0 has pin true, and every image is an empty string.
     */
    private static String rows(String p, int n) {
        StringBuilder s = new StringBuilder("{\"Status\":\"True\",\"Datarow\":[");
        for (int i = 0; i < n; i++) {
            s.append(i > 0 ? "," : "").append("{\"artide_id\":\"").append(p).append(i).append("\",\"title\":\"T")
                    .append(p).append(i).append("\",\"image\":\"\",\"total_view\":\"4").append(i)
                    .append("\",\"pin\":\"").append(i == 0).append("\",\"artide_date\":\"2019-0").append(i + 1).append("\"}");
        }
        return s.append("]}").toString();
    }

    /**
     * Each of up to 100 rounds sleeps 50 ms and then advances the main looper by 100 ms, so
     * delayed main-thread work such as scroll or refresh callbacks also runs. The last assert
     * fails the test on timeout.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    private void open(int n) throws InterruptedException {
        answers.put("false", rows("a", n));
        activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        list = activity.findViewById(R.id.recycleView);
        // Waits until the adapter holds n rows and at least one of them is laid out, so that text
        // and child lookups can succeed.
        waitFor(() -> list.getAdapter().getItemCount() == n && list.getChildCount() > 0);
    }

    /**
     * Works only for rows that are currently laid out, because findViewHolderForAdapterPosition
     * returns null for the others; the load-more test scrolls to row 9 before reading it.
     */
    private String text(int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /**
     * setRefreshing(true) shows the spinner without calling the listener, so the listener is taken
     * from the private field and called directly. The wait ends when the activity turns refreshing
     * off. A null answer makes the server close the connection without a reply.
     */
    private void refresh(String answer) throws Exception {
        answers.put("false", answer);
        SwipeRefreshLayout srl = activity.findViewById(R.id.swipeRefreshLayout);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh();
        waitFor(() -> !srl.isRefreshing());
    }

    /** The device id that the app made at start. */
    private String id() {
        return new AppPreference(activity).getUDID();
    }

    /** Scrolls away from the end and back to it; returns the row count just after. */
    private int scrollToEnd(String answer) {
        // Jumping to row 0 and back to the last row makes the list reach its end again, which
        // triggers a pullup=true request. The count is read at once, before the answer arrives, so
        // it includes the loading row.
        answers.put("true", answer);
        list.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(getMainLooper()).idle();
        return list.getAdapter().getItemCount();
    }

    @Test
    public void opensWithTheServersRows() throws Exception {
        open(3);
        // The first request carries the stored device id with pullup=false.
        assertEquals("imeinumber=" + id() + "&pullup=false", asked.get(0));
        assertEquals("Ta0", text(0, R.id.tvNewsTitle));
        assertEquals("40", text(0, R.id.tvNewsView));
        assertEquals("2019-01", text(0, R.id.tvNewsDate));
        // Only the first row, whose pin is true, shows the pin label.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tvNewsPin).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tvNewsPin).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rlProgress).getVisibility());
    }

    @Test
    public void pullToRefreshReplacesTheList() throws Exception {
        open(3);
        refresh(rows("b", 2));
        assertEquals("imeinumber=" + id() + "&pullup=false", asked.get(1));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Tb0", text(0, R.id.tvNewsTitle));
    }

    @Test
    public void loadMoreShowsPlaceholderThenAppends() throws Exception {
        open(8);
        // Eight rows plus one loading row give 9, and view type 2 at position 8 marks that loading
        // row. Once the two new rows arrive the count is 10, and position 8 holds an ordinary type
        // 1 row.
        assertEquals(9, scrollToEnd(rows("c", 2)));
        assertEquals(2, list.getAdapter().getItemViewType(8));
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("imeinumber=" + id() + "&pullup=true", asked.get(1));
        // Exactly two requests were made, so reaching the end fired load-more only once.
        assertEquals(2, asked.size());
        list.scrollToPosition(9);
        shadowOf(getMainLooper()).idle();
        assertEquals("Tc1", text(9, R.id.tvNewsTitle));
        assertEquals(1, list.getAdapter().getItemViewType(8));
    }

    @Test
    public void rowTapOpensArticleOnlineAndToastsOffline() throws Exception {
        open(3);
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
        // The article link is getNews_web followed by the row's artide_id.
        assertEquals(Consts.getNews_web + "a1", intent.getStringExtra("link"));
        assertEquals("Ta1", intent.getStringExtra("name"));
        // After the tap, the row's view count goes from 41 to 42.
        waitFor(() -> text(1, R.id.tvNewsView).equals("42"));

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        list.getChildAt(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.text_nonet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedLoadsKeepRowsAndReopenRefreshAndLoadMore() throws Exception {
        open(8);
        // Three kinds of failure keep all 8 rows: a False status, no reply at all (null) and a
        // non-JSON body. A failed load-more removes the loading row and turns booCheckLoademode
        // off. A later scroll can still load two more rows, and a refresh still replaces the whole
        // list.
        refresh(FAIL);
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals(9, scrollToEnd(FAIL));
        // Waiting for the flag as well as the count ensures the next scroll is allowed to request
        // more.
        waitFor(() -> !activity.booCheckLoademode && list.getAdapter().getItemCount() == 8);
        refresh(null);
        assertEquals(8, list.getAdapter().getItemCount());
        refresh("<html>");
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals(9, scrollToEnd(null));
        waitFor(() -> !activity.booCheckLoademode && list.getAdapter().getItemCount() == 8);
        assertEquals(9, scrollToEnd(rows("c", 2)));
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        refresh(rows("d", 1));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void failedFirstLoadHidesTheProgress() throws Exception {
        // Even when the first load fails, the progress overlay must still be hidden.
        answers.put("false", FAIL);
        activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.rlProgress).getVisibility() == View.GONE);
    }

    @Test
    public void backButtonFinishes() throws Exception {
        open(1);
        activity.findViewById(R.id.imgBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
