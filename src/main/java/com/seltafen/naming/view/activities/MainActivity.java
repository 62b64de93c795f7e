/*
 * Builds the main menu as a vertical list of fixed entries and routes each tap to the news screen
 * or a submenu screen, after an online check and an interstitial ad callback. onCreate sets up the
 * shared helpers in order. Preferences come first because they supply the UDID used by the CCU SDK
 * URL and the banner helper. Views are then bound by initComponents before setMenu attaches the
 * adapter to them. The screen may also show a rating prompt at random and asks for confirmation
 * before the back key leaves. It ties the CCU service to resume/pause and Flurry sessions to
 * start/stop.
 */
package com.seltafen.naming.view.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.seltafen.naming.R;
import com.seltafen.naming.commonclass.AppPreference;
import com.seltafen.naming.commonclass.BannerShow;
import com.seltafen.naming.commonclass.CallDataCheckServer;
import com.seltafen.naming.commonclass.ChkInternet;
import com.seltafen.naming.model.MainMenuModel;
import com.seltafen.naming.view.activities.base.BaseActivity;
import com.seltafen.naming.view.adapter.MenuMainAdapter;
import com.sollemex.ccusdk.SolleMexCcuSDK;

import java.util.ArrayList;
import java.util.Random;

/**
 * MainActivity
 * menu หลัก
 */

public class MainActivity extends BaseActivity {

    private Context mContext;
    private AppPreference mAppPreference;
    private RelativeLayout rlProgress;
    private ChkInternet mChkInternet;


    /**
     * Menu entries in display order; the adapter shows them and the click handler reads them by
     * the tapped position, so a position indexes straight into this list.
     */
    private ArrayList<MainMenuModel> listdata;
    private MenuMainAdapter menuMainAdapter;
    private RecyclerView mRecyclerView;

    private ImageView imgSetting,imgSearch;
    private BannerShow bannerShow;

    /**
     * Started in onResume and paused in onPause, so its service runs only while this screen is in
     * the foreground.
     */
    private SolleMexCcuSDK solleMexCcuSDK;

    private String strDate;
    /**
     * Digit alphabet for getRandomString; two draws from it give one of 100 equally likely
     * strings, "00" to "99".
     */
    private static final String RANDOM_CODE = "0123456789";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        mAppPreference = new AppPreference(this);
        mChkInternet = new ChkInternet(this);

        solleMexCcuSDK= new SolleMexCcuSDK(this);
        solleMexCcuSDK.setDebug(false);
        // The CCU URL is built from the stored UDID and the package name, which is why
        // mAppPreference must be created before this line.
        solleMexCcuSDK.setCcuUrl("http://www.app-vendor.example:8888/add_ccu_all_json/"+mAppPreference.getUDID()+"/"+getPackageName()+"/Android/naming");

        // The small banner is requested at once; the same helper later gates menu taps behind
        // showCountPopupBannerAdmob.
        bannerShow = new BannerShow(this,mAppPreference.getUDID());
        bannerShow.getShowBannerSmall();

        // A stored true lets the random rating prompt run on this launch; the dialog's rate and no
        // buttons store false, which stops it on later launches, while later stores true.
        if (mAppPreference.getCheckRateAppIsRated()){
            showRateAppDialog(strDate);
        }
        // Views must be bound first, because setMenu sets the layout manager and adapter on
        // mRecyclerView.
        initComponents();
        setMenu();
        // The server check runs asynchronously; its result is only logged here and does not change
        // the menu.
        new CallDataCheckServer(this, new CallDataCheckServer.StatusListener() {
            @Override
            public void onSuccess(Boolean isSuccess) {
                Log.e("CallDataCheckServer", "onSuccess " + isSuccess);
            }
        }).execute();
    }


    @Override
    protected void initComponents() {
        mRecyclerView = findViewById(R.id.recycleView);
        rlProgress = findViewById(R.id.rlProgress);
        // The progress overlay starts hidden because the menu is built locally, with no load to
        // wait for.
        rlProgress.setVisibility(View.GONE);
        imgSetting = findViewById(R.id.imgSetting);
        imgSetting.setOnClickListener(this);
        imgSearch = findViewById(R.id.imgSearch);
        imgSearch.setOnClickListener(this);
    }

    private void setMenu() {
        listdata = new ArrayList<>();
        // The link "news" is a marker, not a URL: the click handler opens NewsActivity for it,
        // while each other entry's link is a JSON address handed to SubMenuActivity.
        listdata.add(new MainMenuModel("新聞和文章", "btn_menu_news", "news"));
        listdata.add(new MainMenuModel("百家姓名長知識", "btn_menu_2", "https://www.app-vendor.example/mobileweb/appsmartdirect/name/serverweb/services/datajson/get_menu_knowledge.json"));
        listdata.add(new MainMenuModel("天運招福集百科", "btn_menu_4", "https://www.app-vendor.example/mobileweb/appsmartdirect/name/serverweb/services/datajson/get_menu_encyclopedia.json"));
        listdata.add(new MainMenuModel("寶寶取名好運到", "btn_menu_5", "https://www.app-vendor.example/mobileweb/appsmartdirect/name/serverweb/services/datajson/get_menu_baby.json"));
        listdata.add(new MainMenuModel("居家風水解命理", "btn_menu_6", "https://www.app-vendor.example/mobileweb/appsmartdirect/name/serverweb/services/datajson/get_menu_family.json"));
        listdata.add(new MainMenuModel("財運愛情隨時瞭", "btn_menu_7", "https://www.app-vendor.example/mobileweb/appsmartdirect/name/serverweb/services/datajson/get_menu_wealth.json"));
        listdata.add(new MainMenuModel("音韻筆劃算運勢", "btn_menu_8", "https://www.app-vendor.example/mobileweb/appsmartdirect/name/serverweb/services/datajson/get_menu_stroke.json"));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        menuMainAdapter = new MenuMainAdapter(MainActivity.this, listdata, new MenuMainAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Offline taps stop here with a toast. Online taps go through
                // showCountPopupBannerAdmob and navigate only inside onAdClosed, so the next
                // screen opens after the ad flow ends.
                if (mChkInternet.isOnline()) {
                    bannerShow.showCountPopupBannerAdmob(new BannerShow.onAdClosed() {
                        @Override
                        public void onAdClosed() {
                            // position is final, so this later callback reads the entry that was
                            // tapped; both branches pass its name as "title" and its link as
                            // "link".
                            if (listdata.get(position).link.equals("news")) {
                                Intent intent = new Intent(MainActivity.this, NewsActivity.class);
                                intent.putExtra("title", listdata.get(position).name);
                                intent.putExtra("link", listdata.get(position).link);
                                startActivity(intent);

                            } else {
                                Intent intent = new Intent(MainActivity.this, SubMenuActivity.class);
                                intent.putExtra("title", listdata.get(position).name);
                                intent.putExtra("link", listdata.get(position).link);
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.text_nonet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        mRecyclerView.setAdapter(menuMainAdapter);

    }


    @Override
    public void onClick(View view) {
        // Shared listener for the two header icons registered in initComponents; any other view
        // falls through with no action.
        if (view.getId() == R.id.imgSetting) {

            startActivity(new Intent(MainActivity.this, SettingActivity.class));

        } else if (view.getId() == R.id.imgSearch) {
            startActivity(new Intent(MainActivity.this, SearchActivity.class));
        }
    }


    /*[*** Alert Dialog Rating ****]*/

    private String getRandomString(int sizeOfRandomString, String randomCode) {
        // Each of the sizeOfRandomString characters is drawn independently and uniformly from
        // randomCode, so with size 2 and ten digits every two-digit string has probability 1/100.
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sizeOfRandomString; ++i)
            sb.append(randomCode.charAt(random.nextInt(randomCode.length())));
        return sb.toString();
    }

    public void showRateAppDialog(String strDate) {


        // Ten strings match below, so the dialog shows on about one call in ten; for example "40"
        // opens it and "41" does nothing.
        String random = getRandomString(2, RANDOM_CODE);
            if (random.equals("10") || random.equals("20") || random.equals("30") || random.equals("40") || random.equals("50") || random.equals("60") || random.equals("70") || random.equals("80")|| random.equals("90") || random.equals("99")) {
                mAppPreference.saveRateAppDayForCheck(strDate);
                customAlertDialogRating(strDate);
            }

    }

    /**
     * Shows the rating prompt and records the user's choice in the rated flag that onCreate checks
     * on the next launch.
     */
    public void customAlertDialogRating(String strDate) {
        try {
            mAppPreference.saveRateAppDayForCheck(strDate);


            // ContextThemeWrapper applies AppTheme to the dialog independently of the activity's
            // own theme.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this,R.style.AppTheme));
            alertDialogBuilder.setTitle(R.string.string_rating_title);
            alertDialogBuilder.setMessage(R.string.string_rating_message);
            alertDialogBuilder.setPositiveButton(R.string.string_rating_ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // false is stored before leaving, so the prompt will not return even if the
                    // store page cannot be opened.
                    mAppPreference.saveCheckRateAppIsRated(false);
                    try {
                        // The store address is the link_app_url resource with this app's package
                        // name appended.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.link_app_url) + getPackageName())));
                    } catch (ActivityNotFoundException anfe) {
                        // Starting the same link again would throw again.
                        anfe.printStackTrace();
                    }


                }
            });

            alertDialogBuilder.setNeutralButton(R.string.string_rating_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Later keeps the flag true, so the random prompt can appear again on a later
                    // launch.
                    mAppPreference.saveCheckRateAppIsRated(true);

                }
            });
            alertDialogBuilder.setNegativeButton(R.string.string_rating_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mAppPreference.saveCheckRateAppIsRated(false);
                }
            });
            // Not cancelable, so the prompt closes only through one of its three buttons, and each
            // of them stores a choice.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.create();
            AlertDialog alertDialog = alertDialogBuilder.show();

            // The message view is looked up on the shown dialog, then centred and given a minimum
            // height of 120 px.
            TextView textView = alertDialog.findViewById(android.R.id.message);
            textView.setGravity(Gravity.CENTER);
            textView.setMinHeight(120);
            alertDialog.show();

        } catch (Exception e) {

        }

    }

    /**
     * Confirmation shown for the back key; OK finishes this activity and No only dismisses the
     * dialog.
     */
    public void alertDialogExit() {
        try {
           AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
            alertDialogBuilder.setMessage(getResources().getString(R.string.text_exit));
            alertDialogBuilder.setPositiveButton(getString(R.string.text_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                           finish();
                        }
                    });

            alertDialogBuilder.setNeutralButton(getResources().getString(R.string.text_no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            // Not cancelable, so another back press cannot close it without a choice.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.create();
            AlertDialog alertDialog = alertDialogBuilder.show();

            TextView textView = alertDialog.findViewById(android.R.id.message);
            textView.setGravity(Gravity.CENTER);
            textView.setMinHeight(120);
            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back, so the default handling never finishes the activity
        // directly; leaving needs OK in alertDialogExit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            alertDialogExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        Log.e("onPause", "onPause");
        // Paused before super.onPause, mirroring startService after super.onResume, so the service
        // runs only between resume and pause.
        solleMexCcuSDK.pauseService();
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        solleMexCcuSDK.startService();
    }


    @Override
    public void onStart() {
        super.onStart();
        // A Flurry session is opened here and closed in onStop, bracketing the period this screen
        // is visible.
        FlurryAgent.onStartSession(mContext);

    }


    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(mContext);
    }

}
