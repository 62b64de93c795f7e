/*
 * Turns a list of MainMenuModel entries into RecyclerView rows inflated from row_main_menu,
 * binding each row's name and its image found by drawable name through Consts.getImage. Each
 * ViewHolder looks up its two views once when created and passes taps to the listener given to the
 * constructor, along with the row's current adapter position, so the caller picks the entry from
 * its own list.
 */
package com.seltafen.naming.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltafen.naming.R;
import com.seltafen.naming.commonclass.Consts;
import com.seltafen.naming.model.MainMenuModel;

import java.util.ArrayList;

/**
 * Main menu rows: the entry's image, looked up by drawable name, and its name.
 */
public class MenuMainAdapter extends RecyclerView.Adapter<MenuMainAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Kept by reference, not copied: changes the caller makes to this list show on screen only
     * after the adapter is notified.
     */
    private ArrayList<MainMenuModel> listdata;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public MenuMainAdapter(Context context, ArrayList<MainMenuModel> listdata, OnItemClickListener onItemClickListener) {
        this.mContext = context;
        this.listdata = listdata;
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout's own size parameters are applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_main_menu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MainMenuModel mainMenuModel = listdata.get(position);
        holder.tvMenuName.setText(mainMenuModel.name);

        // getImage gives 0 when no drawable has that name; the row then shows no image.
        int imageId = Consts.getImage(mContext, mainMenuModel.image);
        if (imageId != 0) {
            holder.imgMenu.setImageResource(imageId);
        } else {
            // Holders are reused, so without clearing, a row whose image name is unknown would
            // keep the picture of the entry it showed last.
            holder.imgMenu.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgMenu;
        TextView tvMenuName;

        public ViewHolder(View itemView) {
            super(itemView);
            imgMenu = itemView.findViewById(R.id.imgMenu);
            tvMenuName = itemView.findViewById(R.id.tvMenuName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time, so it follows inserts and moves made since
                    // binding; it is RecyclerView.NO_POSITION (-1) while the row's entry is being
                    // removed.
                    mOnItemClickListener.onItemClick(view, getAdapterPosition());
                }
            });
        }
    }
}
