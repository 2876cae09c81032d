/*
 * Feeds rule-breaking flight records to a list view. setRecordList copies the given list into the
 * adapter's own list, and getView binds one record per row. Each row shows five values (sn, type,
 * flyer, reason and number), each placed into its own format string.
 */
package com.pelrito.uav.flyapply;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrito.uav.R;
import com.pelrito.uav.flyapply.model.IllFlyRecord;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class IllFlyRecordAdapter extends BaseAdapter {
    /**
     * Owned copy that is never null, so getCount and getView work before any data arrives.
     */
    private List<IllFlyRecord> recordList = new ArrayList<>();

    /**
     * Replaces the contents instead of keeping the caller's list, and null just empties the
     * adapter. In both cases the list view is told to redraw.
     */
    public void setRecordList(List<IllFlyRecord> recordList) {
        this.recordList.clear();
        if (recordList != null) {
            this.recordList.addAll(recordList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return recordList.size();
    }

    @Override
    public Object getItem(int position) {
        return recordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        // Rows are recycled. A row is inflated and given a ViewHolder tag only when no old view is
        // passed in; otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_ill_fly_record, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        IllFlyRecord record = recordList.get(position);

        holder.planeCode.setText(context.getString(R.string.fly_ill_record_plane_code, record.sn));
        holder.planeType.setText(context.getString(R.string.fly_ill_record_plane_type, record.type));
        holder.flyerName.setText(context.getString(R.string.fly_ill_record_flyer, record.flyer));
        holder.reason.setText(context.getString(R.string.fly_ill_record_reason, record.reason));
        holder.plan.setText(context.getString(R.string.fly_ill_record_plan, record.number));

        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.plane_code)
        private TextView planeCode;
        @ViewInject(R.id.plane_type)
        private TextView planeType;
        @ViewInject(R.id.flyer_name)
        private TextView flyerName;
        @ViewInject(R.id.reason)
        private TextView reason;
        @ViewInject(R.id.plan)
        private TextView plan;

        ViewHolder(View itemView) {
            // Fills the annotated fields from the views of this row.
            x.view().inject(this, itemView);
        }
    }
}
