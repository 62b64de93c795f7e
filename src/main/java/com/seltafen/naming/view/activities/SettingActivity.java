/*
 * Settings screen that wires each button to an action. The about, rating and notice buttons go
 * through SettingSDK, another button opens a link in an external viewer, the privacy button opens
 * WebviewActivity, and a push-notification switch flips a flag kept in AppPreference.
 * initComponents creates AppPreference and SettingSDK while it sets the listeners, and also shows
 * the app version and the switch's saved state.
 */
package com.seltafen.naming.view.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltafen.naming.R;
import com.seltafen.naming.commonclass.AppPreference;
import com.seltafen.naming.commonclass.BannerShow;
import com.seltafen.naming.commonclass.Consts;
import com.seltafen.naming.utils.Utils;
import com.seltafen.naming.view.activities.base.BaseActivity;
import com.sollemex.setting.SettingSDK;

public class SettingActivity extends BaseActivity {
    Context mContext = this;
    private SettingSDK settingSDK;
    private AppPreference mAppPreference;
    private WebView mWvDetails;
    private Button btnAbout, btnNotic, btnAppRate, btnAppSollemex, btnPovicy;
    private ImageView imgBack, IvSwitchPus;
    private TextView mTvVersion;
    private BannerShow bannerShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

//find Components
        initComponents();
        // Must follow initComponents, which is where mAppPreference is created; before that call
        // the field is still null.
        bannerShow = new BannerShow(this, mAppPreference.getUDID());
        bannerShow.getShowBannerSmall();

    }

    @Override
    protected void initComponents() {
        //find Components
        mAppPreference = new AppPreference(this);
        IvSwitchPus = findViewById(R.id.IvSwitchPus);
        btnPovicy = findViewById(R.id.btnPovicy);

        mTvVersion = findViewById(R.id.mTvVersion);
        mTvVersion.setText("版本 " + Utils.getAppVersion(mContext));

        btnAbout = findViewById(R.id.btnAbout);
        btnNotic = findViewById(R.id.btnNotic);
        // The notice button is hidden, so its click branch below is reachable only if the view is
        // shown again.
        btnNotic.setVisibility(View.GONE);
        btnAppRate = findViewById(R.id.btnAppRate);
        imgBack = findViewById(R.id.imgBack);
        btnAppSollemex = findViewById(R.id.btnAppSollemex);

        //set listener

        btnAbout.setOnClickListener(this);
        btnNotic.setOnClickListener(this);
        btnAppRate.setOnClickListener(this);
        btnAppSollemex.setOnClickListener(this);
        IvSwitchPus.setOnClickListener(this);
        imgBack.setOnClickListener(this);

        settingSDK = new SettingSDK(mContext);
        btnPovicy.setOnClickListener(this);

        // On open, the switch image mirrors the stored flag, so it matches what onClick last
        // saved.
        if (mAppPreference.getStatusPushNoticfication()) {
            IvSwitchPus.setImageResource(R.drawable.switch_on);
        } else
            IvSwitchPus.setImageResource(R.drawable.switch_off);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAbout) {
            settingSDK.setAbout(getResources().getString(R.string.strAbout), 22, "關於我們");
        } else if (v.getId() == R.id.btnNotic) {
            settingSDK.setPublic();
        } else if (v.getId() == R.id.btnAppRate) {
            settingSDK.setRating();
        } else if (v.getId() == R.id.btnAppSollemex) {
            try {
                Intent appExplorer = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.link_app_sollemex_url)));
                startActivity(appExplorer);
            } catch (Exception eX) {
                // Starting the same link again would throw again.
                eX.printStackTrace();
            }
        } else if (v.getId() == R.id.IvSwitchPus) {
            // Toggles by reading the stored flag and saving its inverse, then swaps the image to
            // match. For example, a stored true becomes false and shows switch_off.
            if (mAppPreference.getStatusPushNoticfication()) {
                mAppPreference.saveCheckStatusPushNoticfication(false);
                IvSwitchPus.setImageResource(R.drawable.switch_off);
            } else {
                mAppPreference.saveCheckStatusPushNoticfication(true);
                IvSwitchPus.setImageResource(R.drawable.switch_on);
            }
        } else if (v.getId() == R.id.imgBack) finish();
        else if (v.getId() == R.id.btnPovicy) {
            // Passing the privacy title as name makes WebviewActivity hide its share icon, because
            // it compares the name against the same string.
            Intent webview = new Intent(this, WebviewActivity.class);
            webview.putExtra("name", getString(R.string.title_privacy));
            webview.putExtra("link", Consts.urlPovicy);
            startActivity(webview);
        }
    }
}
