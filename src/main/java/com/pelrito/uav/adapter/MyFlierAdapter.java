/*
 * Shows a list of Flier entries in a RecyclerView, one row per item with the flier's name, and
 * reports taps on a row's content area to an onItemClickListener as the row's adapter position.
 * The caller supplies the list in the constructor and the click listener through setListener,
 * which has to be set before a row is tapped.
 */
package com.pelrito.uav.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrito.uav.R;
import com.pelrito.uav.model.Flier;

import java.util.ArrayList;
import java.util.List;

public class MyFlierAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private onItemClickListener listener;
    //第一个stickyView
    public static final int FIRST_STICKY_VIEW = 1;
    //含有stickyView的item
    public static final int HAS_STICKY_VIEW = 2;
    //不含有stickyView的item
    public static final int NONE_STICKY_VIEW = 3;

    private Context context;
    /**
     * The constructor replaces this with the caller's list, so the adapter reads that list
     * directly, and changes to it appear after a notify call.
     */
    private List<Flier> flierLists = new ArrayList<>();

    public MyFlierAdapter(Context context, List<Flier> flierLists) {
        this.context = context;
        this.flierLists = flierLists;
    }

    public void setListener(onItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same row layout, and attachToRoot is false so that the
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_flier, parent, false);
        return new CityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof CityViewHolder) {
            CityViewHolder cityViewHolder = (CityViewHolder)holder;
            Flier flier= flierLists.get(position);
            cityViewHolder.tvName.setText(flier.getFlierName());

                // The click listener is set again on each bind, so the position it reports belongs
                // to the item this recycled holder now shows.
                cityViewHolder.rlContentWrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.itemClick(position);
                    }
                });

        }
    }

    @Override
    public int getItemCount() {
        // Both branches return the list size, so an empty list gives 0 rows.
        return flierLists.size() == 0 ? 0 : flierLists.size();
    }

    public interface onItemClickListener {
        void itemClick(int position);
    }

    public class CityViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        RelativeLayout rlContentWrapper;
        TextView tvName;

        /**
         * The views are looked up once per holder and then reused each time the holder is bound.
         */
        public CityViewHolder(View itemView) {
            super(itemView);
            rlContentWrapper = itemView.findViewById(R.id.rl_content_wrapper);
            tvName = itemView.findViewById(R.id.tv_name);
            avatar = itemView.findViewById(R.id.avatar_flier);
        }
    }

}
