/*
 * Shows a paged news list filled from a JSON feed and opens a tapped article in WebviewActivity
 * after an interstitial ad callback. initComponents starts the first LoadContent. Later loads come
 * from the adapter's load-more callback, which appends a placeholder row before fetching with
 * pullup=true, and from pull-to-refresh, which fetches with pullup=false to replace the list.
 * booCheckLoademode keeps load-more and refresh from overlapping: those two callbacks set it, and
 * LoadContent's finally block clears it. CallClick raises the tapped row's shown view count
 * locally after the article opens.
 */
package com.seltafen.naming.view.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.seltafen.naming.commonclass.Consts;
import com.seltafen.naming.commonclass.OnLoadMoreListener;
import com.seltafen.naming.model.NewsInfo;
import com.seltafen.naming.okhttpNextworking.ApiCall;
import com.seltafen.naming.view.activities.base.BaseActivity;
import com.seltafen.naming.view.adapter.NewsAdapter;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends BaseActivity {

    private Context mContext;
    private AppPreference mAppPreference;
    private ChkInternet mChkInternet;
    private RelativeLayout rlProgress;
    private TextView tvTitle;
    private RecyclerView mRecyclerView;
    /**
     * True while a refresh or load-more fetch is pending; only LoadContent's finally block sets it
     * back to false.
     */
    public Boolean booCheckLoademode = false;

    /**
     * Backing list shared by the adapter, LoadContent and CallClick; rows of type 1 are articles,
     * and a trailing type-2 row is the load-more placeholder.
     */
    private ArrayList<NewsInfo> listdata;
    private RecyclerView.LayoutManager layoutManager;
    private NewsAdapter newsAdapter;
    private ImageView imgBack;
    private AppPreference appPreference;
    private SwipeRefreshLayout swipeRefreshLayout;
    private BannerShow bannerShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        mContext = this;
        mAppPreference = new AppPreference(this);
        mChkInternet = new ChkInternet(this);
        bannerShow = new BannerShow(this,mAppPreference.getUDID());
        bannerShow.getShowBannerSmall();
        initComponents();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgBack) {
            finish();
        }

    }

    @Override
    protected void initComponents() {
        mRecyclerView = findViewById(R.id.recycleView);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        tvTitle = findViewById(R.id.tvTitle);
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);

        appPreference = new AppPreference(this);
        rlProgress = findViewById(R.id.rlProgress);

        // A fixed size lets RecyclerView skip re-measuring itself when item contents change.
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        listdata = new ArrayList<NewsInfo>();
        newsAdapter = new NewsAdapter(NewsActivity.this, listdata,mRecyclerView, new NewsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                // Online taps open the article only inside the ad callback, using the final
                // position; offline taps only show a toast.
                if (mChkInternet.isOnline()) {

                    bannerShow.showCountPopupBannerAdmob(new BannerShow.onAdClosed() {
                        @Override
                        public void onAdClosed() {
                            openBrowserActivity(Consts.getNews_web + listdata.get(position).getStrArtide_id(), listdata.get(position).getStrTitle(), position);
                        }
                    });

                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.text_nonet), Toast.LENGTH_SHORT).show();
                }
            }
        });
        mRecyclerView.setAdapter(newsAdapter);

        // From Honeycomb on, the thread-pool executor lets this task run alongside other
        // AsyncTasks instead of queuing on the serial default. The URL ends in "&pullup=", and
        // LoadContent appends the second argument to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new LoadContent().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Consts.getNews + appPreference.getUDID() + "&pullup=", "false");
        } else {
            new LoadContent().execute(Consts.getNews + appPreference.getUDID() + "&pullup=", "false");
        }

        newsAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Paging starts only when no fetch is pending and more than five rows are shown.
                // For example, with 10 articles, reaching the end adds an empty type-2 row at
                // index 10, then fetches the next page 500 ms later.
                if (!booCheckLoademode && listdata.size() > 0 && listdata.size() > 5) {
                    booCheckLoademode = true;
                    NewsInfo newsInfoadmin = new NewsInfo("", "", "", "", "", false, 2, "");
                    listdata.add(newsInfoadmin);
                    newsAdapter.notifyItemInserted(listdata.size() - 1);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("Load","Load More ");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new LoadContent().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Consts.getNews + appPreference.getUDID() + "&pullup=", "true");
                            } else {
                                new LoadContent().execute(Consts.getNews + appPreference.getUDID() + "&pullup=", "true");
                            }
                        }
                    }, 500);
                }

            }
        });

        // The spinner scales in and travels from 50 px to 200 px from the top.
        swipeRefreshLayout.setProgressViewOffset(true, 50, 200);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The flag is checked only when the 1 s delay fires, so a refresh during a
                        // pending load-more starts no fetch; the spinner is stopped when that
                        // pending load finishes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("Load Refesh","Load Refesh");
                                if (!booCheckLoademode) {
                                    booCheckLoademode = true;

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        new LoadContent().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Consts.getNews + appPreference.getUDID() + "&pullup=", "false");
                                    } else {
                                        new LoadContent().execute(Consts.getNews + appPreference.getUDID() + "&pullup=", "false");
                                    }
                                }

                            }
                        }, 1000);


                    }
                }
        );
    }
    /**
     * Opens the article with its URL under "link" and its title under "name", then runs CallClick
     * with the row's position and current view count so the list shows the extra view at once.
     */
    private void openBrowserActivity(String strLink, String strTitle, int position) {
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("link", strLink);
        intent.putExtra("name", strTitle);
        startActivity(intent);
        new CallClick().execute(String.valueOf(position), listdata.get(position).getStrTotal_view());
    }

    /**
     * Raises one row's shown view count by one; the background step only parses numbers, and the
     * list is changed in onPostExecute on the main thread.
     */
    public class CallClick extends AsyncTask<String, Void, String> {


        int index, totalClick;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // params are the row index and its view count as strings, for example "3" and
                // "41".
                index = Integer.parseInt(params[0]);
                totalClick = Integer.parseInt(params[1]);

            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(String results) {
            super.onPostExecute(results);
            try {
                // With "3" and "41", row 3 now shows "42", and notifyDataSetChanged redraws the
                // list to show it.
                listdata.get(index).setStrTotal_view(String.valueOf(totalClick + 1));
                newsAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches one page of the feed. The first parameter is the URL prefix. The second is "true"
     * for load-more or "false" for a first load or refresh; it is appended to the URL and kept to
     * choose how rows are merged.
     */
    public class LoadContent extends AsyncTask<String, Void, String> {

        private String response = null;
        private String loadmore = "";

        JSONObject jsonObject;
        JSONArray jsonArray;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                loadmore = params[1];
                // An IOException leaves response null, so onPostExecute skips parsing but still
                // drops the placeholder, stops the spinner and clears the flag.
                response = ApiCall.GET(params[0]+loadmore);
            } catch (IOException e) {
                Log.e("time out ", "time out 10 SECONDS");
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String results) {

            try {
                if (response != null) {
                    jsonObject = new JSONObject(response);
                    if (jsonObject != null) {
                        // Only a Status of exactly "True" after trimming is treated as data; any
                        // other value adds no rows.
                        String Status = jsonObject.getString("Status").trim();
                        if (Status.equals("True")) {

                            // A first load or refresh replaces the list, so the old rows are
                            // cleared before the new ones are added.
                            if(loadmore.equals("false")) {
                                if (listdata.size() > 0) {
                                    listdata.clear();
                                }
                            }
                            if(loadmore.equals("true")) {
                                // The last row here is the placeholder added by onLoadMore, which
                                // only runs above five rows; removing it first makes the new page
                                // follow the old articles directly.
                                if (listdata.size() > 5) {
                                    listdata.remove(listdata.size() - 1);
                                    newsAdapter.notifyItemRemoved(listdata.size());
                                }
                            }

                            // Each Datarow element becomes a type-1 article row with trimmed
                            // fields; "pin" is read with Boolean.valueOf, so only "true" in any
                            // letter case gives true.
                            jsonArray = jsonObject.getJSONArray("Datarow");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                String artide_id = jsonObject.getString("artide_id").trim();
                                String title = jsonObject.getString("title").trim();
                                String image = jsonObject.getString("image").trim();
                                String total_view = jsonObject.getString("total_view").trim();
                                Boolean pin = Boolean.valueOf(jsonObject.getString("pin").trim());
                                String artide_date = jsonObject.getString("artide_date").trim();

                                NewsInfo newsInfo = new NewsInfo(artide_id, title, image, "", total_view, pin, 1,artide_date);
                                listdata.add(newsInfo);
                            }

                            newsAdapter.notifyDataSetChanged();
                            swipeRefreshLayout.setRefreshing(false);
                            newsAdapter.setLoaded();
                            rlProgress.setVisibility(View.GONE);

                        }else {
                            // On a failed status the placeholder is removed here; the finally
                            // block checks the last row's type before removing, so it does not
                            // remove a second row.
                            if (loadmore.equals("true") && listdata.size() > 5) {
                                listdata.remove(listdata.size() - 1);
                                newsAdapter.notifyItemRemoved(listdata.size());
                                rlProgress.setVisibility(View.GONE);
                            }
                        }

                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This is reached whether or not the response was usable, so a finished load
                // always drops a load-more placeholder still shown, hides the progress and
                // reopens refresh and load-more.
                if (loadmore.equals("true") && listdata.size() > 0 && listdata.get(listdata.size() - 1).getIsBanner() == 2) {
                    listdata.remove(listdata.size() - 1);
                    newsAdapter.notifyItemRemoved(listdata.size());
                }
                rlProgress.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                booCheckLoademode = false;
            }

            super.onPostExecute(results);
        }
    }
}
