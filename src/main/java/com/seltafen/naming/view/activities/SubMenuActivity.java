/*
 * Shows one submenu whose title and data URL arrive as intent extras; the list is downloaded once
 * on open, and each row opens WebviewActivity. onCreate reads the extras and builds the views.
 * setMenu then attaches SubMenuAdapter to an empty listdata and starts CallData. CallData fetches
 * getDataLink in the background, then appends the parsed rows to that same list on the main thread
 * and refreshes the adapter. Tapping a row proceeds only when online and after the popup ad
 * callback.
 */
package com.seltafen.naming.view.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltafen.naming.R;
import com.seltafen.naming.commonclass.AppPreference;
import com.seltafen.naming.commonclass.BannerShow;
import com.seltafen.naming.commonclass.ChkInternet;
import com.seltafen.naming.model.SubMenuModel;
import com.seltafen.naming.okhttpNextworking.ApiCall;
import com.seltafen.naming.view.activities.base.BaseActivity;
import com.seltafen.naming.view.adapter.SubMenuAdapter;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubMenuActivity extends BaseActivity {

    private Context mContext = this;
    private String strTitle = "";
    private String getDataLink = "";
    private ImageView imgBack;
    private RelativeLayout rlProgress;
    private TextView tvTitle;
    private RecyclerView mRecyclerView;
    private SubMenuAdapter subMenuAdapter;
    private ArrayList<SubMenuModel> listdata;
    private BannerShow bannerShow;
    private AppPreference mAppPreference;
    private ChkInternet mChkInternet;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_menu);

        // Extras are read before initComponents because that method puts strTitle in the title
        // view. With no extras, both title and link stay empty strings.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            strTitle = bundle.getString("title");
            getDataLink = bundle.getString("link");
        }

        mAppPreference = new AppPreference(this);
        mChkInternet = new ChkInternet(this);
        bannerShow = new BannerShow(this, mAppPreference.getUDID());
        bannerShow.getShowBannerSmall();

        //find Components
        initComponents();

        // Runs after initComponents because it needs mRecyclerView; it also starts the download.
        setMenu();
    }

    /*
    * Find components
    * */
    @Override
    protected void initComponents() {
        mRecyclerView = findViewById(R.id.recycleView);
        rlProgress = findViewById(R.id.rlProgress);
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(SubMenuActivity.this);
        rlProgress = findViewById(R.id.rlProgress);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(strTitle);
    }

    private void setMenu() {
        // The adapter holds this same list object, so CallData's later additions appear after
        // notifyDataSetChanged without a new adapter.
        listdata = new ArrayList<>();
        //set up for recyclerView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        //set Adapter on recyclerView
        subMenuAdapter = new SubMenuAdapter(SubMenuActivity.this, listdata, new SubMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // An offline tap only shows a toast. An online tap opens the page from the ad's
                // close callback, looking up the row by position at that time.
                if (mChkInternet.isOnline()) {
                    bannerShow.showCountPopupBannerAdmob(new BannerShow.onAdClosed() {
                        @Override
                        public void onAdClosed() {
                            Intent webview = new Intent(SubMenuActivity.this, WebviewActivity.class);
                            webview.putExtra("name", listdata.get(position).name);
                            webview.putExtra("link", listdata.get(position).link);
                            startActivity(webview);
                        }
                    });
                } else
                    Toast.makeText(mContext, getResources().getString(R.string.text_nonet), Toast.LENGTH_SHORT).show();
            }
        });
        mRecyclerView.setAdapter(subMenuAdapter);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Uses the parallel executor on API 11+, where execute() would run tasks serially. No
            // params are passed because the task reads getDataLink itself.
            new CallData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new CallData().execute();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
        }
    }

    /**
     * The response is left in jsonString rather than returned, and onPostExecute reads it after
     * the background work ends.
     */
    public class CallData extends AsyncTask<String, Void, String> {
        private JSONObject jsonObject;
        private JSONArray jsonArray;
        String jsonString = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // If the call throws IOException, jsonString stays null and onPostExecute shows
                // the no-connection toast.
                jsonString = ApiCall.GET(getDataLink);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("TimeOut", "TimeOut 10 SECONDS");
            }
            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            try {
                if (jsonString != null) {
                    jsonObject = new JSONObject(jsonString);
                    if (jsonObject != null) {
                        // Only a Status equal to "True" after trimming adds rows. Otherwise the
                        // list stays empty and, unlike the search screen, no empty-state text is
                        // shown.
                        if (jsonObject.getString("Status").trim().equals("True")) {
                            jsonArray = jsonObject.getJSONArray("Datarow");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // A missing name or link throws JSONException, which jumps past
                                // the refresh; rows added so far stay in listdata.
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String name = jsonObject.getString("name").trim();
                                String link = jsonObject.getString("link").trim();

                                // set listdata
                                SubMenuModel subMenuModel = new SubMenuModel(name, link);
                                // adding item to listdata
                                listdata.add(subMenuModel);
                            }
                        }
                        subMenuAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.text_nonet), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                super.onPostExecute(s);
            } finally {
                // Hides the spinner on success, network failure and parse errors alike.
                rlProgress.setVisibility(View.GONE);
            }
        }
    }
}
