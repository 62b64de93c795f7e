package com.seltafen.naming.commonclass;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network check used before each screen change.
 */
public class ChkInternet {

    private Context mContext;

    public ChkInternet(Context context) {
        this.mContext = context;
    }

    /**
     * True while a network is connected or connecting.
     */
    public boolean isOnline() {
        // getActiveNetworkInfo returns null when there is no network, hence the null check.
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return (ni != null && ni.isConnectedOrConnecting());
    }
}
