/*
 * Process-wide setup: multidex is installed as the base context attaches, then onCreate calls the
 * identifier helper and starts the Flurry agent.
 */
package com.seltafen.naming.view.activities;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.seltafen.naming.utils.Utils;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Utils.getUUID(this);
        // Flurry logs verbosely, captures uncaught exceptions and treats a return after more than
        // 10 ms as a new session.
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .withContinueSessionMillis(10)
                .withLogLevel(Log.VERBOSE)
                .withListener(new FlurryAgentListener() {
                    @Override
                    public void onSessionStarted() {
                        Log.e("StartFlurryAgent","StartFlurryAgent");
                    }
                })
                .build(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed before onCreate runs, so secondary dex classes can load during startup.
        MultiDex.install(this);
    }
}
