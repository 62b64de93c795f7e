/*
 * Lets the user search by keyword and lists the matching entries as they type. Each text change in
 * the SearchView cancels the running CallData task and starts a new one against
 * Consts.getDataSearch with the trimmed, URI-encoded query. A blank query instead empties the
 * list. CallData clears the shared listdata before the request, fetches the JSON off the main
 * thread, then fills listdata from the Datarow array and refreshes SubMenuAdapter. Tapping a row,
 * when online, opens WebviewActivity with that row's name and link once the popup ad callback
 * fires.
 */
package com.seltafen.naming.view.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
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
import com.seltafen.naming.commonclass.Consts;
import com.seltafen.naming.model.SubMenuModel;
import com.seltafen.naming.okhttpNextworking.ApiCall;
import com.seltafen.naming.view.activities.base.BaseActivity;
import com.seltafen.naming.view.adapter.SubMenuAdapter;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

    private Context mContext = this;
    private ImageView imgBack;
    private RelativeLayout rlProgress;
    private TextView tvNoData;
    private RecyclerView mRecyclerView;
    private SubMenuAdapter subMenuAdapter;
    private ArrayList<SubMenuModel> listdata;
    private SearchView mSearch;
    private BannerShow bannerShow;
    private AppPreference mAppPreference;
    private ChkInternet mChkInternet;
    // The newest search; a new query cancels it, so an older answer never reaches the list.
    private CallData mCallData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        mChkInternet = new ChkInternet(this);
        mAppPreference = new AppPreference(this);
        bannerShow = new BannerShow(this, mAppPreference.getUDID());
        bannerShow.getShowBannerSmall();

        //find Components
        initComponents();
        // These calls show the search field already expanded, and clearFocus runs last so the
        // field starts open but not focused.
        mSearch.setActivated(true);
        mSearch.setQueryHint(getResources().getString(R.string.str_key_word));
        mSearch.onActionViewExpanded();
        mSearch.setIconified(false);
        mSearch.clearFocus();
        mSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            public boolean onQueryTextChange(String newText) {
                // cancel(true) must come before the next task starts. A cancelled AsyncTask gets
                // onCancelled instead of onPostExecute, so its finally block never hides the
                // progress view.
                if (mCallData != null) {
                    mCallData.cancel(true);
                }
                // Whitespace-only input counts as empty: "  " trims to "" and takes the else
                // branch.
                if(!newText.trim().equals("")) {
                    mCallData = new CallData();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // The executor variant lets tasks run in parallel on API 11+, where plain
                        // execute() queues them serially. For example, the query "a b" is sent as
                        // getDataSearch + "a%20b".
                        mCallData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Consts.getDataSearch + Uri.encode(newText.trim()));
                    } else {
                        mCallData.execute(Consts.getDataSearch + Uri.encode(newText.trim()));
                    }
                }else {
                    // The progress view is hidden here because the task that was just cancelled
                    // will not reach its own finally.
                    tvNoData.setText("");
                    listdata.clear();
                    subMenuAdapter.notifyDataSetChanged();
                    rlProgress.setVisibility(View.GONE);
                }

                // Returning false leaves SearchView to its default handling of the change.
                return false;
            }

            public boolean onQueryTextSubmit(String query) {
                // Results already follow each keystroke, so submit adds nothing and falls back to
                // the default handling.
                return false;
            }
        });

        listdata = new ArrayList<>();
        //set up for recyclerView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        //set Adapter on recyclerView
        subMenuAdapter = new SubMenuAdapter(SearchActivity.this, listdata, new SubMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The connection is checked before the ad, so an offline tap only shows a toast
                // and opens nothing.
                if (mChkInternet.isOnline()) {
                    bannerShow.showCountPopupBannerAdmob(new BannerShow.onAdClosed() {
                        @Override
                        public void onAdClosed() {
                            // Runs only from the ad's close callback, and reads listdata by the
                            // tapped position at that moment.
                            Intent webview = new Intent(SearchActivity.this, WebviewActivity.class);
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

    }

    /*
* Find components
* */
    @Override
    protected void initComponents() {
        mRecyclerView = findViewById(R.id.recycleView);
        imgBack = findViewById(R.id.imgBack);
        rlProgress = findViewById(R.id.rlProgress);
        mSearch = findViewById(R.id.search);

        //set Listener
        imgBack.setOnClickListener(SearchActivity.this);
        // Starts blank; the no-data text is set only when a finished search yields no rows.
        tvNoData = findViewById(R.id.tvNoData);
        tvNoData.setText("");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
        }
    }

    /**
     * Fetches the one search URL passed as params[0]. The response is kept in the jsonString field
     * rather than returned, and onPostExecute reads that field on the main thread.
     */
    public class CallData extends AsyncTask<String, Void, String> {
        private JSONObject jsonObject;
        private JSONArray jsonArray;
        String jsonString = null;
        String NameTab;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing before the request makes the old results vanish as soon as a new query
            // starts, even if that query later fails.
            listdata.clear();
            subMenuAdapter.notifyDataSetChanged();
            rlProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // An IOException leaves jsonString null, which onPostExecute reports with the
                // no-connection toast.
                jsonString = ApiCall.GET(params[0].toString());
                Log.e("jsonString", jsonString.toString());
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
                        // Only a Status of exactly "True" after trimming adds rows. Any other
                        // value leaves the list empty, so the no-data message appears below.
                        if (jsonObject.getString("Status").trim().equals("True")) {
                            jsonArray = jsonObject.getJSONArray("Datarow");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element needs name and link strings. A missing key throws
                                // JSONException, which skips the refresh and the no-data handling
                                // below.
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
                        if (listdata.size()>0){
                            tvNoData.setVisibility(View.GONE);
                        }else {
                            tvNoData.setVisibility(View.VISIBLE);
                            tvNoData.setText(getResources().getString(R.string.str_no_data));
                        }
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
                // Runs on every completed path, including parse failures, so the spinner is hidden
                // once a task finishes.
                rlProgress.setVisibility(View.GONE);
            }
        }
    }
}
