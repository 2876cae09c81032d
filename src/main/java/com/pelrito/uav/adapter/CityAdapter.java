/*
 * Shows FlierBean entries sorted by name in a RecyclerView and draws a divider between
 * neighbouring rows whose names start with the same character. setDate sorts the given list in
 * place, rebuilds the shared firstPinYin list of first characters and then refreshes.
 * onBindViewHolder reads both lists by position, so they must stay the same length and order.
 * Tapping a row calls the listener with its position and then opens the details screen for that
 * flier.
 */
package com.pelrito.uav.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrito.uav.R;
import com.pelrito.uav.activity.MyFlierDetailsActivity;
import com.pelrito.uav.model.FlierBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int FIRST_STICKY_VIEW = 1;
    public static final int HAS_STICKY_VIEW = 2;
    public static final int NONE_STICKY_VIEW = 3;
    public static String TAG = "CityAdapter";

    /**
     * This list is static, so every CityAdapter instance shares it. It holds the first character
     * of each name, index for index with flierList.
     */
    public static List<String> firstPinYin = new ArrayList<String>();



    public CityAdapter(Context mContext) {
        this.mContext = mContext;
        flierList = new ArrayList<>();
        pinyinComparator = new PinyinComparator();
    }

    /**
     * 设置数据
     */
    public void setDate(List<FlierBean> list) {
        this.flierList = list;
        // The sort acts on the caller's list object itself, so the caller sees the new order too.
        // Names are compared with String.compareTo, which orders by UTF-16 code units and not by
        // pronunciation.
        Collections.sort(flierList,pinyinComparator);
        // The list is cleared before it is refilled so that its entries line up index for index
        // with the new list. substring(0,1) requires every name to be non-null and non-empty.
        firstPinYin.clear();
        for (int i=0;i<flierList.size();i++){
            Log.i(TAG, "success: "+ i + " "+flierList.get(i).getName().substring(0,1));
            firstPinYin.add(flierList.get(i).getName().substring(0,1));
        }
        notifyDataSetChanged();
    }


    private onItemClickListener listener;

    public void setListener(CityAdapter.onItemClickListener listener) {
        this.listener = listener;
    }

    private List<FlierBean> flierList = new ArrayList<>();
    private Context mContext;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_flier, parent, false);
        return new CityViewHolder(view);
    }


    /**
     * Orders beans by name in ascending String order, and each name must be non-null.
     */
    public class PinyinComparator implements Comparator<FlierBean> {

        @Override
        public int compare(FlierBean lhs, FlierBean rhs) {
            // 按照字典顺序，升序排序。

            return lhs.getName().compareTo(rhs.getName());

        }
    }

    private PinyinComparator pinyinComparator;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof CityViewHolder) {
            final CityViewHolder holder = (CityViewHolder) viewHolder;
            // The bean is captured as final so the click listener opens the row it was bound with,
            // not whatever sits at that index later.
            final FlierBean model = flierList.get(position);
            holder.tvName.setText(model.getName());


            if (showLastline(position)) {
                holder.item_line.setVisibility(View.VISIBLE);
            } else {
                holder.item_line.setVisibility(View.GONE);
            }


            holder.rlContentWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is notified before the details screen is started.
                    listener.itemClick(position);
                    MyFlierDetailsActivity.from(mContext,model);

                }
            });
        }

    }

    private boolean showLastline(int position) {

            Log.i(TAG, "showLastline: " + firstPinYin.get(position));

        // Returns false for the last row and for a row whose next neighbour starts with a
        // different character. For example, first characters [A, A, B] give true, false, false for
        // positions 0, 1, 2.
        if(firstPinYin != null && firstPinYin.size()-1 == position) {
            return false;
        }else if(firstPinYin != null && position < firstPinYin.size()-1){
            //如果首字母不相同，不显示底部短横线
            if(!firstPinYin.get(position).equals(firstPinYin.get(position+1))) {
                Log.i(TAG, "showLastline: " );
                return false;
            }else {
                return true;
            }
        }

        return true;
    }

    /**
     * Returns the shared list itself, not a copy, so callers see what the latest setDate built.
     */
    public static List<String> getFirstPinYin() {
        return firstPinYin;
    }

    @Override
    public int getItemCount() {
        // Both branches yield the size, so the count is simply the list's size.
        return flierList.size() == 0 ? 0 : flierList.size();
    }

    public class CityViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlContentWrapper;
        TextView tvName;
        View item_line;
        public CityViewHolder(View itemView) {
            super(itemView);
            rlContentWrapper = (RelativeLayout) itemView.findViewById(R.id.rl_content_wrapper);
            item_line = itemView.findViewById(R.id.item_line);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
    /**
     * 点击事件监听器
     */
    public interface onItemClickListener {
        void itemClick(int postion);
    }
}
