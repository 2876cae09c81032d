/*
 * Shows a user's drones in a RecyclerView, one row each with SN, flight count, model and type, and
 * photo, and lets a row expand into details fetched from the server, open an edit screen, or be
 * deleted. Tapping a row's header either closes its open panel or shows the shared request dialog
 * and asks MyUAVNetWorkPresenter for details; deleting first asks for confirmation. Replies pass
 * through rowCallBack, which records the drone's current row in commonPositon, and then
 * callBackView, which stores the parsed details under that row or removes that row. Details live
 * in a map keyed by row, are dropped whenever setDate replaces the list, and each change rebinds
 * every row with notifyDataSetChanged.
 */
package com.pelrito.uav.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelrito.uav.R;
import com.pelrito.uav.activity.EdtNewUAVActivity;
import com.pelrito.uav.base.BaseRequestBean;
import com.pelrito.uav.interfaces.MakeSureCallback;
import com.pelrito.uav.model.FlierBean;
import com.pelrito.uav.model.UAVBean;
import com.pelrito.uav.model.UavDetailBean;
import com.pelrito.uav.network.MyUAVCallBackView;
import com.pelrito.uav.network.MyUAVNetWorkPresenter;
import com.pelrito.uav.network.NetWorkCallBack;
import com.pelrito.uav.utils.MyUavTypeUtils;
import com.pelrito.uav.utils.TupianUtils;
import com.pelrito.uav.widget.dialog.RequestDialog;
import com.pelrito.uav.widget.dialog.SureDelDialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyUAVListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static String TAG = MyUAVListAdapter.class.getSimpleName();
    private Context mContext;
    private onItemClickListener listener;
    private List<UAVBean> mUAVBeans;
    /**
     * Parsed details keyed by adapter position; a key whose bean has isOpen true makes that row
     * bind with its panel expanded.
     */
    private Map<Integer, UavDetailBean> mUavDetailBeans;
    /**
     * Row the reply being handled belongs to; rowCallBack sets it just before forwarding to
     * callBackView, which reads it as the map key or as the row to remove.
     */
    private int commonPositon = 0;
    /**
     * One dialog shared by detail and delete requests; its tag records which kind of request it is
     * showing for.
     */
    private RequestDialog requestDialog;
    private RecyclerView recyclerView;

    public MyUAVListAdapter(Context context, RecyclerView recyclerView) {
        mContext = context;
        mUAVBeans = new ArrayList<>();
        mUavDetailBeans = new HashMap<>();
        this.recyclerView = recyclerView;
        // The list starts hidden and stays so until setDate supplies at least one drone.
        this.recyclerView.setVisibility(View.GONE);
        requestDialog = RequestDialog.from(mContext);
        requestDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Closes the dialog 3 seconds after each show even if no reply has come; the
                // isShowing check skips the dismiss when a reply has already closed it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (requestDialog != null && requestDialog.isShowing()) {
                            requestDialog.dismiss();
                        }
                    }
                }, 3 * 1000);
            }
        });
    }

    /**
     * Replaces the list reference without copying it, so later changes to the caller's list show
     * up here. A null or empty list hides the RecyclerView, and getItemCount then reports 0.
     * The details kept by position belonged to the old rows, so they are dropped.
     */
    public void setDate(List<UAVBean> data) {
        mUAVBeans = data;
        mUavDetailBeans.clear();
        if (mUAVBeans != null && mUAVBeans.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }

    public void setListener(onItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view;
        // Every row uses the same layout, so viewType is not read.
        view = LayoutInflater.from(mContext).inflate(R.layout.item_my_uav, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CustomViewHolder) {
            final CustomViewHolder viewHolder = (CustomViewHolder) holder;
            // The divider shows under every row but the last; for three drones, rows 0 and 1 show
            // it and row 2 does not.
            viewHolder.myflier_edite_line.setVisibility(showLastline(position) ? View.VISIBLE : View.GONE);
            viewHolder.text_uav_sn.setText(mUAVBeans.get(position).getSn());
            viewHolder.flyCountTxt.setText(String.valueOf(mUAVBeans.get(position).getFlyCount()));
            viewHolder.text_uav_name.setText(mUAVBeans.get(position).getModel() + " - " + mUAVBeans.get(position).getType());
            // Only an empty URL clears the photo, which a recycled view would otherwise keep; a
            // null URL is not equal to "" and goes to TupianUtils.loadImageView.
            if ("".equals(mUAVBeans.get(position).getImgUrl())) {
                viewHolder.image_uav_photo.setImageDrawable(null);

            } else {
                TupianUtils.loadImageView(mContext, mUAVBeans.get(position).getImgUrl(), viewHolder.image_uav_photo);
            }

            //点击条目列表收缩
            viewHolder.text_uav_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener captures the position given at this bind; each change calls
                    // notifyDataSetChanged, which rebinds and replaces it. Closing needs no
                    // request, and marking the detail closed keeps the next bind from reopening
                    // the panel.
                    if (viewHolder.myflier_edite_ll_detail.getVisibility() == View.VISIBLE) {
                        viewHolder.myflier_edite_ll_detail.setVisibility(View.GONE);
                        if (mUavDetailBeans.get(position) != null) {
                            mUavDetailBeans.get(position).setOpen(false);
                        }
                    } else {
                        requestDialog.setTag(MyUAVNetWorkPresenter.MYUAL_ACTIVITY_GET_DETAIL);
                        // Showing the dialog also starts the 3-second timeout set in the
                        // constructor.
                        requestDialog.show();
                        // The clicked drone goes with the request because the callback receives
                        // no position, only the request tag and the response.
                        Log.i(TAG, "success:id " + mUAVBeans.get(position).getId());
                        new MyUAVNetWorkPresenter().getUAVDetail(MyUAVNetWorkPresenter.MYUAL_ACTIVITY_GET_DETAIL, mUAVBeans.get(position).getId(), rowCallBack(mUAVBeans.get(position)));
                    }
                }
            });
            // Views are recycled, so both branches set the panel's visibility; a row opens only
            // when its details have arrived and are marked open.
            if (mUavDetailBeans.get(position) != null && mUavDetailBeans.get(position).isOpen()) {
                // Scrolling puts the opened row at the top of the list; the layout manager must be
                // a LinearLayoutManager for the cast below.
                viewHolder.myflier_edite_ll_detail.setVisibility(View.VISIBLE);
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                if (mUavDetailBeans.get(position) != null) {
                    UavDetailBean uavDetailBean = mUavDetailBeans.get(position);
                    // If getMyUavValue returns "A" and the row's size type name is "B", the type
                    // reads "A(B)"; with a null size type name it reads "A".
                    String typeStr = MyUavTypeUtils.getMyUavValue(uavDetailBean.getUavModelInfo().getType());
                    String sizeTypeName = mUAVBeans.get(position).getSizeTypeName();
                    if (sizeTypeName != null) {
                        typeStr = typeStr + "(" + sizeTypeName + ")";
                    }
                    viewHolder.myuav_detail_type_value_tv.setText(typeStr);
                    viewHolder.myuav_detail_changshang_value_tv.setText(uavDetailBean.getUavManufacturerInfo().getName());
                    viewHolder.myuav_detail_sn_value_tv.setText(uavDetailBean.getSn());
                    viewHolder.myuav_detail_time_value_tv.setText(uavDetailBean.getCreateTime());
                    viewHolder.myuav_detail_hao_value_tv.setText(uavDetailBean.getRegistrationNumber());
                }

            } else {
                viewHolder.myflier_edite_ll_detail.setVisibility(View.GONE);
                viewHolder.text_uav_ll.setVisibility(View.VISIBLE);
            }

            viewHolder.myuav_btn_del_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is sent unless the user confirms; a false answer sends no request.
                    SureDelDialog sureDelDialog = SureDelDialog.from(mContext, "确定删除无人机吗？", new MakeSureCallback() {
                        @Override
                        public void isSure(boolean isSure) {
                            if (isSure) {
                                requestDialog.setTag(MyUAVNetWorkPresenter.MYUAL_ACTIVITY_DELETE_AUV);
                                requestDialog.show();
                                // The drone goes with the request, so its reply removes its row.
                                new MyUAVNetWorkPresenter().deletUAV(MyUAVNetWorkPresenter.MYUAL_ACTIVITY_DELETE_AUV, mUAVBeans.get(position).getId(), rowCallBack(mUAVBeans.get(position)));
                            }
                        }
                    });
                    sureDelDialog.show();

                }
            });

            viewHolder.myuav_btn_edt_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Edit does nothing until this row's details have been fetched, since the edit
                    // screen is opened with the detail bean; the panel is then closed and marked
                    // closed so the row rebinds collapsed.
                    if (mUavDetailBeans.get(position) != null) {
                        EdtNewUAVActivity.from(mContext, mUavDetailBeans.get(position));
                        viewHolder.myflier_edite_ll_detail.setVisibility(View.GONE);
                        if (mUavDetailBeans.get(position) != null) {
                            mUavDetailBeans.get(position).setOpen(false);
                        }
                        notifyDataSetChanged();
                    }
                }
            });

        }
    }


    /**
     * A position of -1 also hides the divider.
     */
    private boolean showLastline(int position) {
        if (position == -1)
            return false;
        if (position == mUAVBeans.size() - 1)
            return false;
        return true;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mUAVBeans == null ? 0 : mUAVBeans.size();
    }

    /**
     * Holds a row's views, looked up once when the view is inflated so each bind does not search
     * the layout again.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView text_uav_sn, text_uav_name,flyCountTxt;
        ImageView image_uav_photo;
        LinearLayout text_uav_ll, myflier_edite_ll_detail;
        View myflier_edite_line;
        TextView myuav_btn_edt_tv, myuav_btn_del_tv;
        TextView myuav_detail_type_value_tv;
        TextView myuav_detail_changshang_value_tv;
        TextView myuav_detail_sn_value_tv;
        TextView myuav_detail_time_value_tv;
        TextView myuav_detail_hao_value_tv;

        public CustomViewHolder(View view) {
            super(view);
            myflier_edite_line = view.findViewById(R.id.myflier_edite_line);
            text_uav_sn = (TextView) view.findViewById(R.id.text_uav_sn);
            myuav_detail_time_value_tv = (TextView) view.findViewById(R.id.myuav_detail_time_value_tv);
            myuav_detail_changshang_value_tv = (TextView) view.findViewById(R.id.myuav_detail_changshang_value_tv);
            myuav_detail_sn_value_tv = (TextView) view.findViewById(R.id.myuav_detail_sn_value_tv);
            myuav_detail_type_value_tv = (TextView) view.findViewById(R.id.myuav_detail_type_value_tv);
            myuav_detail_hao_value_tv = (TextView) view.findViewById(R.id.myuav_detail_hao_value_tv);
            myuav_btn_del_tv = (TextView) view.findViewById(R.id.myuav_btn_del_tv);
            myuav_btn_edt_tv = (TextView) view.findViewById(R.id.myuav_btn_edt_tv);
            text_uav_name = (TextView) view.findViewById(R.id.text_uav_name);
            image_uav_photo = (ImageView) view.findViewById(R.id.image_uav_photo);
            text_uav_ll = (LinearLayout) view.findViewById(R.id.text_uav_ll);
            myflier_edite_ll_detail = (LinearLayout) view.findViewById(R.id.myflier_edite_ll_detail);
            flyCountTxt = (TextView) view.findViewById(R.id.txt_fly_count);
        }

    }


    public interface onItemClickListener {
        void itemClick(int position);
    }

    /**
     * Receives replies forwarded by rowCallBack and tells them apart by request tag; a success
     * with any other tag changes nothing.
     */
    private MyUAVCallBackView callBackView = new MyUAVCallBackView() {
        @Override
        public void success(String requestTag, String response) {
            if (MyUAVNetWorkPresenter.MYUAL_ACTIVITY_GET_DETAIL.equals(requestTag)) {
                Log.i(TAG, "success: " + requestTag + "   " + response);
                // The response is parsed as JSON into UavDetailBean and marked open so the rebind
                // that follows expands the row.
                UavDetailBean uavDetailBean = new Gson().fromJson(response, UavDetailBean.class);
                uavDetailBean.setOpen(true);
                // mUavDetailBeans is keyed by adapter position, and the key comes from
                // commonPositon, the row of the drone this request was sent for.
                mUavDetailBeans.put(commonPositon, uavDetailBean);
                notifyDataSetChanged();
                // The dialog closes only if it is still showing for this kind of request, so a
                // late reply does not close the dialog a newer request of the other kind opened.
                if (requestDialog != null && requestDialog.isShowing() && requestDialog.getTag().equals(requestTag)) {
                    requestDialog.dismiss();
                }
            } else if (MyUAVNetWorkPresenter.MYUAL_ACTIVITY_DELETE_AUV.equals(requestTag)) {
                Log.i(TAG, "success: " + requestTag + "   " + response);
                Toast.makeText(mContext, "删除无人机成功", Toast.LENGTH_SHORT).show();
                // The row removed is the one of the drone this request was sent for, taken from
                // commonPositon and not read from the response. The rows below it move up, so the
                // list is set again and the details kept by position are dropped.
                mUAVBeans.remove(commonPositon);
                setDate(mUAVBeans);
                if (requestDialog != null && requestDialog.isShowing() && requestDialog.getTag().equals(requestTag)) {
                    requestDialog.dismiss();
                }
            }
        }

        @Override
        public void error(String requestTag, String response) {
            // Errors only close the dialog, under the same tag check; the list and stored details
            // stay as they were.
            if (requestDialog != null && requestDialog.isShowing() && requestDialog.getTag().equals(requestTag)) {
                requestDialog.dismiss();
            }
        }
    };

    /**
     * Hands callBackView the row the drone of this request has as its reply arrives, since the
     * callback receives no position and rows move or other requests start meanwhile.
     */
    private NetWorkCallBack rowCallBack(final UAVBean uavBean) {
        return new NetWorkCallBack() {
            @Override
            public void success(String requestTag, BaseRequestBean requestBean) {
                // The row is looked up when the reply arrives, with indexOf, which compares list
                // entries by equals.
                commonPositon = mUAVBeans.indexOf(uavBean);
                callBackView.success(requestTag, requestBean);
            }

            @Override
            public void fail(String requestTag, BaseRequestBean requestBean) {
                // Failures and errors are passed on unchanged, without setting commonPositon.
                callBackView.fail(requestTag, requestBean);
            }

            @Override
            public void error(String requestTag, String error) {
                callBackView.error(requestTag, error);
            }
        };
    }

    /**
     * 字母排序工具类
     */
    public class PinyinComparator implements Comparator<FlierBean> {

        @Override
        public int compare(FlierBean o1, FlierBean o2) {
            // Orders by String.compareTo on the names, which compares UTF-16 code units, so "Zed"
            // sorts before "abe"; o1's name must not be null.
            return o1.getName().compareTo(o2.getName());
        }
    }
}
