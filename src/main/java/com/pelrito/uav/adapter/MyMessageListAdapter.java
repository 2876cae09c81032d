/*
 * Lists the user's messages in a RecyclerView. Each row shows whether the message has been read,
 * its title, and a divider on every row but the last. setDatas replaces the contents of the
 * adapter's own list and redraws every row. Tapping a row opens MessageActivity with that
 * message's id. The request dialog made in the constructor closes itself 1.5 seconds after each
 * show.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrito.uav.R;
import com.pelrito.uav.activity.MessageActivity;
import com.pelrito.uav.model.MyMessageBean;
import com.pelrito.uav.widget.dialog.RequestDialog;

import java.util.ArrayList;
import java.util.List;

public class MyMessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static final int TYPE_ITEM = 0;
    public static String TAG = "DynReportAdapter";
    static final int TYPE_FOOTER = 1;
    /**
     * The adapter owns this list. setDatas copies entries into it, so later changes to the
     * caller's list are not seen here.
     */
    private List<MyMessageBean> mMyMessageBeans = new ArrayList<>();
    private Context context;
    private RequestDialog requestDialog;

    public MyMessageListAdapter(Context context) {
        this.context = context;
        requestDialog = new RequestDialog(context);
        // Each show queues a dismiss 1500 ms later, and the isShowing check skips it if the dialog
        // has already closed.
        requestDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (requestDialog != null && requestDialog.isShowing()) {
                            requestDialog.dismiss();
                        }
                    }
                }, 1500);
            }
        });
    }

    private onItemClickListener listener;

    public void setListener(onItemClickListener listener) {
        this.listener = listener;
    }

    public interface onItemClickListener {
        void itemClick(int position);
    }


    /**
     * Clearing first makes this a full replacement rather than an append. A null argument makes
     * addAll throw after the clear has already emptied the list.
     */
    public void setDatas(List<MyMessageBean> mMyMessageBeans) {
        this.mMyMessageBeans.clear();
        this.mMyMessageBeans.addAll(mMyMessageBeans);
        Log.i(TAG, "setDatas: "+this.mMyMessageBeans.size());
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.item_my_message, parent, false);
        return new MyMessageViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyMessageViewHolder) {
            MyMessageViewHolder groupHolder = (MyMessageViewHolder) holder;
            final MyMessageBean messageBean = mMyMessageBeans.get(position);
            // As in showLastline, the divider is hidden only under the last row.
            groupHolder.my_message_line.setVisibility(showLastline(position) ? View.VISIBLE : View.GONE);
            // A null entry leaves the row's texts as the view last had them.
            if (messageBean != null) {
                // The read flag is shown as one of two fixed labels.
                groupHolder.my_message_name.setText(messageBean.isRead() ?  "已读":"未读");
                groupHolder.my_message_title.setText(messageBean.getTitle());
            }

            // A new listener is set on every bind. It captures this row's bean, so a recycled row
            // opens the message it now shows.
            groupHolder.my_message_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   MessageActivity.from(context,messageBean.getId());
                }
            });


        }
    }

    /**
     * Returns false for -1 and for the last index. For example, with 4 messages only position 3
     * returns false.
     */
    private boolean showLastline(int position) {
        if (position == -1) {
            return false;
        }
        if (position == mMyMessageBeans.size() - 1) {
            //最后一个item
            return false;
        } else {
            //其它项 都显示分割线
            return true;
        }
    }

    @Override
    public int getItemCount() {
        // Both branches return the list size.
        return mMyMessageBeans.size() == 0 ? 0 : mMyMessageBeans.size() ;
    }

    /**
     * Holds the row's views found once when the row is inflated.
     */
    public class MyMessageViewHolder extends RecyclerView.ViewHolder {

        TextView my_message_name;
        TextView my_message_title;
        View my_message_line;
        RelativeLayout my_message_rl;

        public MyMessageViewHolder(View itemView) {
            super(itemView);
            my_message_line = itemView.findViewById(R.id.my_message_line);
            my_message_name = (TextView) itemView.findViewById(R.id.my_message_name);
            my_message_title = (TextView) itemView.findViewById(R.id.my_message_title);
            my_message_rl=(RelativeLayout)itemView.findViewById(R.id.my_message_rl);
        }
    }


}
