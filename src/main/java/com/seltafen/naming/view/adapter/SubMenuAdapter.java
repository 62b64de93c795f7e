/*
 * Shows SubMenuModel entries as single-text rows from row_sub_menu, for both sub menus and search
 * results. Each row's tap goes to the listener from the constructor with the row's current adapter
 * position, and the caller finds the entry, and so its link, in the same list it passed in.
 */
package com.seltafen.naming.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltafen.naming.R;
import com.seltafen.naming.model.SubMenuModel;

import java.util.ArrayList;

/**
 * Sub menu and search result rows: the entry's name.
 */
public class SubMenuAdapter extends RecyclerView.Adapter<SubMenuAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Kept by reference: the shown rows follow this list, so it must not change without notifying
     * the adapter.
     */
    private ArrayList<SubMenuModel> listdata;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public SubMenuAdapter(Context context, ArrayList<SubMenuModel> listdata, OnItemClickListener onItemClickListener) {
        this.mContext = context;
        this.listdata = listdata;
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_sub_menu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the name is shown; the link stays in the model for the click handler to use.
        holder.tvSubMenuName.setText(listdata.get(position).name);
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSubMenuName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvSubMenuName = itemView.findViewById(R.id.tvSubMenuName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at tap time rather than bind time, so the index stays right after rows
                    // above it move; it is -1 while the row is being removed.
                    mOnItemClickListener.onItemClick(view, getAdapterPosition());
                }
            });
        }
    }
}
