/*
 * Shows HomeAviationLimitBean entries in which a bean with a null id is drawn as a plain text
 * header. Every other bean is drawn as a titled row with an on/off switch. Flipping a switch
 * stores the new state on that bean and passes the whole list to SpUtils for saving. setDatas
 * copies the given beans into the adapter's own list before refreshing. A RequestDialog that
 * closes itself 1500 ms after showing is built in the constructor.
 */
package com.pelrito.uav.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrito.uav.R;
import com.pelrito.uav.model.HomeAviationLimitBean;
import com.pelrito.uav.utils.SpUtils;
import com.pelrito.uav.view.DrawableSwitch;
import com.pelrito.uav.widget.dialog.RequestDialog;

import java.util.ArrayList;
import java.util.List;

public class HomeLayerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static String TAG = "HomeLayerAdapter";


    public HomeLayerAdapter(Context context) {
        this.context = context;
        requestDialog = new RequestDialog(context);
        // Each show posts a dismiss 1500 ms later, and the isShowing check makes it a no-op if the
        // dialog is already closed.
        requestDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (requestDialog != null && requestDialog.isShowing()){
                            requestDialog.dismiss();
                        }
                    }
                },1500);

            }
        });
    }

    /**
     * 设置数据
     */
    public void setDatas(List<HomeAviationLimitBean> homeBeans) {
        // The same list object is kept and refilled, not replaced, and that is the object the
        // switch listeners pass to SpUtils.
        mHomeBeans.clear();
        mHomeBeans.addAll(homeBeans);
        Log.i(TAG,"setDatas: "+mHomeBeans.size());
        notifyDataSetChanged();
    }


    private onItemClickListener listener;

    public void setListener(HomeLayerAdapter.onItemClickListener listener) {
        this.listener = listener;
    }

    private List<HomeAviationLimitBean> mHomeBeans = new ArrayList<>();
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_home_limit, parent, false);
        return new HomeViewHolder(view);
    }

    private RequestDialog requestDialog;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof HomeViewHolder) {
            final HomeViewHolder holder = (HomeViewHolder) viewHolder;
            final HomeAviationLimitBean homeBean = mHomeBeans.get(position);

            // A null id marks a header, so only the text view is shown, with the element name or
            // blank when it is null.
            if (homeBean.getId() == null){
                holder.home_limit_tv.setVisibility(View.VISIBLE);
                holder.home_limit_rl.setVisibility(View.GONE);
                holder.home_limit_tv.setText(homeBean.getElementName() == null?"":homeBean.getElementName());
            }else {
                // Both views get an explicit visibility in each branch because a recycled holder
                // may come from the other kind of row.
                holder.home_limit_tv.setVisibility(View.GONE);
                holder.home_limit_rl.setVisibility(View.VISIBLE);
                holder.home_limit_title.setText(homeBean.getName() == null?"":homeBean.getName());

                // The switch is set from isSelect on every bind, so a recycled row does not keep
                // the previous bean's state.
                holder.home_limit_ds.setSwitchOn(homeBean.isSelect());

                // The listener captures this row's bean, so a toggle updates the bean bound here.
                holder.home_limit_ds.setListener(new DrawableSwitch.MySwitchStateChangeListener() {
                    @Override
                    public void mySwitchStateChanged(boolean selected) {
                        homeBean.setSelect(selected);

                        // Every toggle saves the whole list, headers included, not just the
                        // changed bean.
                        SpUtils.getInstance(context).saveHomeLimitArea(mHomeBeans);
                    }
                });
            }


        }
    }


    /**
     * Returns true for every row except the last one and position -1.
     */
    private boolean showLastline(int position) {
        if (position != -1) {
            if (position == mHomeBeans.size() - 1) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    @Override
    public int getItemCount() {
        // Both branches give the list size, so an empty list shows no rows.
        return mHomeBeans.size() == 0 ? 0 : mHomeBeans.size();
    }

    public class HomeViewHolder extends RecyclerView.ViewHolder {
        TextView home_limit_tv;
        RelativeLayout home_limit_rl;
        TextView home_limit_title;
        DrawableSwitch home_limit_ds;
        LinearLayout home_limit_ll;
        public HomeViewHolder(View itemView) {
            super(itemView);
            home_limit_tv = (TextView) itemView.findViewById(R.id.home_limit_tv);
            home_limit_rl = (RelativeLayout) itemView.findViewById(R.id.home_limit_rl);
            home_limit_title = (TextView) itemView.findViewById(R.id.home_limit_title);
            home_limit_ds = (DrawableSwitch) itemView.findViewById(R.id.home_limit_ds);
            home_limit_ll =  (LinearLayout)itemView.findViewById(R.id.home_limit_ll);

        }
    }
    /**
     * 点击事件监听器
     */
    public interface onItemClickListener {
        void itemClick(int postion);
    }
}
