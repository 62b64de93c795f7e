// Stand-in for the maker's CCU (concurrent users) SDK, which no registry serves: while
// started, it sends an HTTP GET to the CCU url at once and then every CCU_INTERVAL_SECONDS
// on a background thread, until pauseService().
package com.sollemex.ccusdk;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class SolleMexCcuSDK {

    private static final String TAG = "SolleMexCcuSDK";
    private static final long CCU_INTERVAL_SECONDS = 60;
    private static final int TIMEOUT_MS = 10000;

    private final Context mContext;
    private volatile boolean mDebug = false;
    private volatile String mCcuUrl;
    private ScheduledExecutorService mExecutor;

    public SolleMexCcuSDK(Context context) {
        mContext = context;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public void setCcuUrl(String url) {
        mCcuUrl = url;
    }

    /**
     * Starts the timer: one request now, then one every CCU_INTERVAL_SECONDS. Does nothing
     * when already running.
     */
    public synchronized void startService() {
        if (mExecutor != null) {
            log("startService: already running");
            return;
        }
        mExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, TAG);
                t.setDaemon(true);
                return t;
            }
        });
        mExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                sendCcu();
            }
        }, 0, CCU_INTERVAL_SECONDS, TimeUnit.SECONDS);
        log("startService: every " + CCU_INTERVAL_SECONDS + " s");
    }

    /**
     * Stops the timer; startService() starts it again.
     */
    public synchronized void pauseService() {
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
            log("pauseService");
        }
    }

    private void sendCcu() {
        String url = mCcuUrl;
        if (url == null || url.length() == 0) {
            log("no CCU url set");
            return;
        }
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod("GET");
            con.setConnectTimeout(TIMEOUT_MS);
            con.setReadTimeout(TIMEOUT_MS);
            con.setUseCaches(false);
            int code = con.getResponseCode();
            InputStream in = code >= 400 ? con.getErrorStream() : con.getInputStream();
            if (in != null) {
                byte[] buf = new byte[1024];
                while (in.read(buf) != -1) {
                    // the body is not needed
                }
                in.close();
            }
            log("GET " + url + " -> " + code);
        } catch (Exception ex) {
            log("GET " + url + " failed: " + ex);
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    private void log(String msg) {
        if (mDebug) {
            Log.d(TAG, msg);
        }
    }
}
