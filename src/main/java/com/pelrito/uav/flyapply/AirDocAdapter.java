/*
 * Shows each AirApplyDoc in a ListView as a single line of gray text holding its applyOfficialNo.
 */
package com.pelrito.uav.flyapply;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrito.uav.R;
import com.pelrito.uav.flyapply.model.AirApplyDoc;

import java.util.ArrayList;
import java.util.List;

class AirDocAdapter extends BaseAdapter {
    private List<AirApplyDoc> airApplyDocList = new ArrayList<>();

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * have no effect; null leaves the adapter empty.
     */
    void setAirApplyDocList(List<AirApplyDoc> airApplyDocList) {
        this.airApplyDocList.clear();
        if (airApplyDocList != null) {
            this.airApplyDocList.addAll(airApplyDocList);
        }
    }

    @Override
    public int getCount() {
        return this.airApplyDocList.size();
    }

    @Override
    public Object getItem(int position) {
        return airApplyDocList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        // Recycled rows are reused as-is because every row is the platform's simple_list_item_1
        // TextView; only a null convertView inflates a new one.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = (TextView) View.inflate(context, android.R.layout.simple_list_item_1, null);
        }
        textView.setTextColor(context.getResources().getColor(R.color.text_gray_494949));
        textView.setText(airApplyDocList.get(position).applyOfficialNo);
        return textView;
    }
}
