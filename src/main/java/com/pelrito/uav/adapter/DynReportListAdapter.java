/*
 * Lists flight plans (Flybean) in a RecyclerView. Each row shows the first airspace name, a
 * begin-end time cut to hours and minutes, and a status control image. Tapping a row whose status
 * is 2, 4 or 8 sends a status change through DynReportNetWorkPresenter. On success the local
 * status is updated, the listener gets the position and any attached DynReportAllFragment reloads;
 * on failure the error text is shown as a toast. A shared RequestDialog closes itself 1500 ms
 * after showing, and the callbacks also close it when its tag matches theirs.
 */
package com.pelrito.uav.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrito.uav.R;
import com.pelrito.uav.fragment.DynReportAllFragment;
import com.pelrito.uav.model.Flybean;
import com.pelrito.uav.network.DynReportCallBackView;
import com.pelrito.uav.network.DynReportNetWorkPresenter;
import com.pelrito.uav.widget.dialog.RequestDialog;

import java.util.ArrayList;
import java.util.List;

public class DynReportListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int FIRST_STICKY_VIEW = 1;
    public static final int HAS_STICKY_VIEW = 2;
    public static final int NONE_STICKY_VIEW = 3;
    public static String TAG = "DynReportAdapter";



    public DynReportListAdapter(Context mContext) {
        this.context = mContext;
        requestDialog = new RequestDialog(mContext);
        // Each time the dialog shows, a Handler posts a dismiss 1500 ms later, so it closes even
        // if no callback arrives. The isShowing check makes that a no-op if the dialog is already
        // closed.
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
     * This is optional, and when it is set, each successful status change asks it to reload.
     */
    private DynReportAllFragment dynReportAllFragment;

    public void setDynReportAllFragment(DynReportAllFragment dynReportAllFragment) {
        this.dynReportAllFragment = dynReportAllFragment;
    }

    /**
     * 设置数据
     */
    public void setDatas(List<Flybean> dynReportBeans) {
        // The beans are copied into the adapter's own list, so later changes to the caller's list
        // do not reach the rows until setDatas is called again.
        this.dynReportBeans.clear();
        this.dynReportBeans.addAll(dynReportBeans);
        notifyDataSetChanged();
    }


    private onItemClickListener listener;

    public void setListener(DynReportListAdapter.onItemClickListener listener) {
        this.listener = listener;
    }

    private List<Flybean> dynReportBeans = new ArrayList<>();
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_dyn_report, parent, false);
        return new DynReportViewHolder(view);
    }

    /**
     * One dialog serves all rows, and the show listener set in the constructor closes it 1500 ms
     * after it appears.
     */
    private RequestDialog requestDialog;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof DynReportViewHolder) {
            final DynReportViewHolder holder = (DynReportViewHolder) viewHolder;

            // Each bind gives the control a fresh {0, 0} tag array, so a recycled row does not
            // carry the tag from its earlier use.
            holder.dyn_report_control.setTag(new int[]{0, 0});

            // Only the first airspace entry is shown. A null or empty list, or an empty name, sets
            // blank text so a recycled row's old name is cleared.
            if (dynReportBeans.get(position).getAirspaceInfo() != null && dynReportBeans.get(position).getAirspaceInfo().size() > 0) {
                Log.i("dynReportBean","getAirspaceInfo: "+dynReportBeans.get(position).getAirspaceInfo().get(0).getName());
                holder.dyn_report_name.setText(TextUtils.isEmpty(dynReportBeans.get(position).getAirspaceInfo().get(0).getName()) ? "" : dynReportBeans.get(position).getAirspaceInfo().get(0).getName());
            } else {
                holder.dyn_report_name.setText("");
            }


            // INVISIBLE rather than GONE keeps the row's layout space when either time is empty.
            if (TextUtils.isEmpty(dynReportBeans.get(position).getPlanBeginTime()) || TextUtils.isEmpty(dynReportBeans.get(position).getPlanEndTime())) {
                holder.dyn_report_time.setVisibility(View.INVISIBLE);
            } else {
                holder.dyn_report_time.setVisibility(View.VISIBLE);
                /**
                 * 如果时间可以正常显示 截取
                 */

                String[] beginTime = dynReportBeans.get(position).getPlanBeginTime().split(" ");
                // Each time is split at spaces and its second piece, the clock part, is used. For
                // example, clock parts "09:30:00" and "11:15:00" give the label "09:30-11:15". If
                // either string has fewer than two pieces, the label is left visible with whatever
                // text it had.
                String[] endTime = dynReportBeans.get(position).getPlanEndTime().split(" ");

                if (beginTime != null && beginTime.length >= 2 && endTime != null && endTime.length >= 2) {
                    String beginTimes = beginTime[1];
                    String endTimes = endTime[1];
                    // A clock part without a colon is shown as it stands.
                    if (!TextUtils.isEmpty(beginTime[1])) {
                        String[] beginParts = beginTime[1].split(":");
                        if (beginParts != null && beginParts.length >= 2) {
                            beginTimes = beginParts[0] + ":" + beginParts[1];
                        }
                    }

                    if (!TextUtils.isEmpty(endTime[1])) {
                        String[] endParts = endTime[1].split(":");
                        if (endParts != null && endParts.length >= 2) {
                            endTimes = endParts[0] + ":" + endParts[1];
                        }
                    }

                    holder.dyn_report_time.setText(beginTimes + "-" + endTimes);


                }
            }




            //控制飞行计划的状态
            final Integer status = dynReportBeans.get(position).getStatus();
            Log.i(TAG, "show status: " + status);
            // The id is read at bind time and captured for the request, while the status is read
            // again from the list when the row is tapped.
            final long id = dynReportBeans.get(position).getId();
            // Statuses 2, 4 and 8 each get their own image. Any other value, or null, hides the
            // control.
            if (status != null) {
                holder.dyn_report_control.setVisibility(View.VISIBLE);
                switch (status) {
                    case 2:
                        holder.dyn_report_control.setImageResource(R.mipmap.btn_daiquereng);
                        Log.i(TAG, "show: " + 2);
                        break;
                    case 4:
                        holder.dyn_report_control.setImageResource(R.mipmap.btn_daijieshu);
                        Log.i(TAG, "show: " + 4);
                        break;
                    case 8:
                        holder.dyn_report_control.setImageResource(R.mipmap.btn_daikaishi);
                        Log.i(TAG, "show: " + 8);
                        break;

                    default:
                        holder.dyn_report_control.setVisibility(View.GONE);
                        break;

                }
            } else {
                holder.dyn_report_control.setVisibility(View.GONE);
            }

            // A new click listener is set on every bind, replacing the one from the row's earlier
            // use. It captures position, so it acts on the index bound here.
            holder.rl_content_wrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // A plan without a status has no action, as its hidden control shows.
                    if (dynReportBeans.get(position).getStatus() == null) {
                        return;
                    }
                    // Comparing with == unboxes the Integer, which the null return above keeps
                    // from throwing.
                    if (dynReportBeans.get(position).getStatus() == 2) {
                        DynReportNetWorkPresenter dynReportNetWorkPresenter = new DynReportNetWorkPresenter();
                        // Status 2 sends operate 8. On success the local status becomes 8.
                        int operate = 8;
                        // Both callbacks dismiss the shared dialog only when its tag equals the
                        // tag they receive.
                        dynReportNetWorkPresenter.editeFlyPlanStatus(DynReportNetWorkPresenter.DYN_REPORT_EDT_FLY_PLAN, id, operate, new DynReportCallBackView() {
                            @Override
                            public void success(String tag, String msg) {
                                // The status is changed before the listener is called, so anything
                                // the listener reads from this row already sees 8.
                                dynReportBeans.get(position).setStatus(8);
                                listener.itemClick(position);
                                if (requestDialog != null && requestDialog.isShowing() && requestDialog.getTag().equals(tag)) {
                                    requestDialog.dismiss();
                                }
                                // This is skipped when no fragment was attached through
                                // setDynReportAllFragment.
                                if (dynReportAllFragment != null)
                                    dynReportAllFragment.requestNetWork();
                            }

                            @Override
                            public void error(String tag, String error) {
                                if (requestDialog != null && requestDialog.isShowing() && requestDialog.getTag().equals(tag))
                                    requestDialog.dismiss();
                                // Concatenating with "" turns a null error into the text "null"
                                // instead of passing null.
                                Toast.makeText(context, "" + error, Toast.LENGTH_SHORT).show();

                            }
                        });

                    } else if (dynReportBeans.get(position).getStatus() == 4) {
                        DynReportNetWorkPresenter dynReportNetWorkPresenter = new DynReportNetWorkPresenter();
                        int operate = 5;
                        dynReportNetWorkPresenter.editeFlyPlanStatus(DynReportNetWorkPresenter.DYN_REPORT_EDT_FLY_PLAN, id, operate, new DynReportCallBackView() {
                            @Override
                            public void success(String tag, String msg) {
                                dynReportBeans.get(position).setStatus(5);
                                listener.itemClick(position);
                                if (requestDialog != null && requestDialog.isShowing() && requestDialog.getTag().equals(tag)) {
                                    requestDialog.dismiss();
                                }
                                if (dynReportAllFragment != null)
                                    dynReportAllFragment.requestNetWork();
                            }

                            @Override
                            public void error(String tag, String error) {
                                if (requestDialog != null && requestDialog.isShowing() && requestDialog.getTag().equals(tag))
                                    requestDialog.dismiss();
                                Toast.makeText(context, "" + error, Toast.LENGTH_SHORT).show();

                            }
                        });
                    } else if (dynReportBeans.get(position).getStatus() == 8) {
                        DynReportNetWorkPresenter dynReportNetWorkPresenter = new DynReportNetWorkPresenter();
                        int operate = 4;
                        dynReportNetWorkPresenter.editeFlyPlanStatus(DynReportNetWorkPresenter.DYN_REPORT_EDT_FLY_PLAN, id, operate, new DynReportCallBackView() {
                            @Override
                            public void success(String tag, String msg) {
                                dynReportBeans.get(position).setStatus(4);
                                listener.itemClick(position);
                                if (requestDialog != null && requestDialog.isShowing() && requestDialog.getTag().equals(tag))
                                    requestDialog.dismiss();
                                if (dynReportAllFragment != null)
                                    dynReportAllFragment.requestNetWork();
                            }

                            @Override
                            public void error(String tag, String error) {
                                if (requestDialog != null && requestDialog.isShowing() && requestDialog.getTag().equals(tag))
                                    requestDialog.dismiss();
                                Toast.makeText(context, "" + error, Toast.LENGTH_SHORT).show();

                            }
                        });
                    }
                }
            });


        }
    }


    /**
     * Returns true for every row except the last one and position -1 (RecyclerView.NO_POSITION).
     */
    private boolean showLastline(int position) {
        if (position != -1) {
            if (position == dynReportBeans.size() - 1) {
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
        return dynReportBeans.size() == 0 ? 0 : dynReportBeans.size();
    }

    public class DynReportViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_content_wrapper;
        TextView dyn_report_name;
        TextView dyn_report_time;
        ImageView dyn_report_control;
        TextView dyn_report_tv;
        View item_line;

        public DynReportViewHolder(View itemView) {
            super(itemView);
            rl_content_wrapper = (RelativeLayout) itemView.findViewById(R.id.rl_content_wrapper);
            dyn_report_name = (TextView) itemView.findViewById(R.id.dyn_report_name);
            dyn_report_time = (TextView) itemView.findViewById(R.id.dyn_report_time);
            item_line = itemView.findViewById(R.id.item_line);
            dyn_report_control = (ImageView) itemView.findViewById(R.id.dyn_report_control);
            dyn_report_tv = (TextView) itemView.findViewById(R.id.dyn_report_tv);
        }
    }

    /**
     * 点击事件监听器
     */
    public interface onItemClickListener {
        void itemClick(int postion);
    }
}
