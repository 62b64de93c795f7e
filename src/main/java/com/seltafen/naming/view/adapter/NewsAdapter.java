package com.seltafen.naming.view.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltafen.naming.R;
import com.seltafen.naming.commonclass.OnLoadMoreListener;
import com.seltafen.naming.model.NewsInfo;
import com.sollemex.bannersdk.ImageLoader;

import java.util.ArrayList;

/**
 * News rows. NewsInfo.isBanner picks the row: 1 is an article, 2 the load-more placeholder.
 * Scrolling to the last row asks for more through OnLoadMoreListener, once until setLoaded or
 * until the user scrolls away from the end.
 */
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The row kinds are the NewsInfo.isBanner values; any value other than 2 shows an article.
     */
    private static final int VIEW_TYPE_LOADING = 2;

    private Context mContext;
    private ArrayList<NewsInfo> listdata;
    private OnItemClickListener mOnItemClickListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    private ImageLoader imageLoader;
    /**
     * Set when onLoadMore is called, cleared by setLoaded or when the last row scrolls out of
     * sight, so scrolling back to the end asks again after a load that failed.
     */
    private boolean isLoading = false;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The RecyclerView must already have its LinearLayoutManager.
     */
    public NewsAdapter(Context context, ArrayList<NewsInfo> listdata, RecyclerView recyclerView, OnItemClickListener onItemClickListener) {
        this.mContext = context;
        this.listdata = listdata;
        this.mOnItemClickListener = onItemClickListener;
        this.imageLoader = new ImageLoader(context);

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = linearLayoutManager.getItemCount();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (!isLoading && lastVisibleItem == totalItemCount - 1) {
                    if (mOnLoadMoreListener != null) {
                        isLoading = true;
                        mOnLoadMoreListener.onLoadMore();
                    }
                } else if (lastVisibleItem < totalItemCount - 1) {
                    isLoading = false;
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public int getItemViewType(int position) {
        return listdata.get(position).isBanner;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.row_news_load, parent, false);
            return new LoadingViewHolder(view);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_news, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NewsViewHolder) {
            NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
            NewsInfo newsInfo = listdata.get(position);
            newsViewHolder.tvNewsTitle.setText(newsInfo.strTitle);
            newsViewHolder.tvNewsView.setText(newsInfo.strTotal_view);
            newsViewHolder.tvNewsDate.setText(newsInfo.strDate);
            // booPin is a boxed Boolean; equals keeps a null from being unboxed.
            newsViewHolder.tvNewsPin.setVisibility(Boolean.TRUE.equals(newsInfo.booPin) ? View.VISIBLE : View.GONE);
            // A reused row would keep the last article's picture until the download ends, so it is
            // cleared first. DisplayImage downloads off the UI thread and sets the bitmap when it
            // arrives.
            newsViewHolder.imgNews.setImageDrawable(null);
            imageLoader.DisplayImage(newsInfo.strImage, newsViewHolder.imgNews);
        }
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder {
        ImageView imgNews;
        TextView tvNewsTitle, tvNewsView, tvNewsDate, tvNewsPin;

        public NewsViewHolder(View itemView) {
            super(itemView);
            imgNews = itemView.findViewById(R.id.imgNews);
            tvNewsTitle = itemView.findViewById(R.id.tvNewsTitle);
            tvNewsView = itemView.findViewById(R.id.tvNewsView);
            tvNewsDate = itemView.findViewById(R.id.tvNewsDate);
            tvNewsPin = itemView.findViewById(R.id.tvNewsPin);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(view, getAdapterPosition());
                }
            });
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }
}
