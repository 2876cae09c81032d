/*
 * Binds a list of flight records to RecyclerView rows and reports row taps to one optional
 * listener. Each row shows the planned begin time, aircraft serial and flyer, filled through
 * formatted string resources. The owner replaces the whole list with setFlyRecordList and must
 * then call notifyDataSetChanged itself, because the setter does not notify. Each bound row stores
 * its position as a tag, and the adapter itself is the row click listener, which turns that tag
 * back into a position and a record.
 */
package com.pelrito.uav.flyapply;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrito.uav.R;
import com.pelrito.uav.flyapply.model.FlyRecord;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

class FlyApplyRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Owned by the adapter: a caller's list is copied into it, so later changes to the passed list
     * do not show until it is set again.
     */
    private List<FlyRecord> flyRecordList;

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, FlyRecord flyRecord);
    }

    public FlyApplyRecordAdapter() {
        flyRecordList = new ArrayList<>();
    }

    /**
     * Clears and refills the list; null leaves it empty. No notify call is made here.
     */
    void setFlyRecordList(List<FlyRecord> flyRecordList) {
        this.flyRecordList.clear();
        if (flyRecordList != null) {
            this.flyRecordList.addAll(flyRecordList);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_fly_apply_record, parent, false);
        return new FlyApplyRecordAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only this adapter's ViewHolder is ever created in onCreateViewHolder, so the cast holds.
        FlyApplyRecordAdapter.ViewHolder itemHolder = (FlyApplyRecordAdapter.ViewHolder) holder;

        Context context = itemHolder.flyerNameTxt.getContext();
        FlyRecord flyRecord = flyRecordList.get(position);

        itemHolder.planTimeTxt.setText(context.
                getString(R.string.fly_apply_record_plan_time, flyRecord.planBeginTime));
        itemHolder.planeNumberTxt.setText(context.
                getString(R.string.fly_apply_record_plane_number, flyRecord.sn));
        itemHolder.flyerNameTxt.setText(context.
                getString(R.string.fly_apply_record_flyer_name, flyRecord.flyer));

        // The position stored here is read back in onClick; it is rewritten on each bind, so a
        // recycled row reports its new position.
        itemHolder.recordItem.setTag(position);
        itemHolder.recordItem.setOnClickListener(this);

    }

    @Override
    public int getItemCount() {
        return flyRecordList.size();
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            // The tag is always set in onBindViewHolder before this listener is attached, so the
            // unboxing cast finds an Integer.
            int position = (int) v.getTag();
            onItemClickListener.onItemClick(position, flyRecordList.get(position));
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so an id follows the position, not the record.
        return position;
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.plan_time)
        private TextView planTimeTxt;
        @ViewInject(R.id.plane_number)
        private TextView planeNumberTxt;
        @ViewInject(R.id.flyer_name)
        private TextView flyerNameTxt;
        @ViewInject(R.id.record_item)
        private View recordItem;

        public ViewHolder(View itemView) {
            super(itemView);
            // xUtils fills the annotated fields from itemView by id; they are null before this
            // call.
            x.view().inject(this, itemView);
        }
    }
}
