package com.seltafen.naming.commonclass;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.sollemex.bannersdk.BannerAds;

/**
 * Shows the small banner of a screen and steps through the popup ad between screens.
 */
public class BannerShow {

    private Activity activity;
    private String strUdid;

    public interface onAdClosed {
        void onAdClosed();
    }

    public BannerShow(Activity activity, String strUdid) {
        this.activity = activity;
        this.strUdid = strUdid;
    }

    /**
     * Loads the banner into the screen's BannerAds view. Call it after setContentView.
     */
    public void getShowBannerSmall() {
        BannerAds bannerAds = findBannerAds(activity.findViewById(android.R.id.content));
        bannerAds.loadAds(activity.getClass().getSimpleName(), strUdid);
    }

    /**
     * The popup ad between screens comes from an outside ad service and is not rebuilt here, so
     * this goes straight on to onAdClosed.
     */
    public void showCountPopupBannerAdmob(onAdClosed adClosed) {
        adClosed.onAdClosed();
    }

    /**
     * Walks the view tree depth first; null when no BannerAds is in it.
     */
    private BannerAds findBannerAds(View view) {
        if (view instanceof BannerAds) {
            return (BannerAds) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                BannerAds bannerAds = findBannerAds(viewGroup.getChildAt(i));
                if (bannerAds != null) {
                    return bannerAds;
                }
            }
        }
        return null;
    }
}
