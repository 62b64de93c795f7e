package com.seltafen.naming.commonclass;

import android.content.Context;

/**
 * Network check used before each screen change.
 */
public class ChkInternet {

    private Context mContext;

    public ChkInternet(Context context) {
        this.mContext = context;
    }

    /**
     * True while a network is connected or connecting: the banner SDK's own check.
     */
    public boolean isOnline() {
        return com.sollemex.bannersdk.Consts.isOnline(mContext);
    }
}
