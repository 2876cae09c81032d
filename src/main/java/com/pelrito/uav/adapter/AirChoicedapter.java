/*
 * Supplies list rows from a caller-supplied list of AirChoice items, one row per item in list
 * order. getView inflates item_air_choice only when no recycled view is offered. It caches the
 * three text views and the check box in a ViewHolder stored as the view's tag. It then rewrites
 * every field from the item at that position, so no value from a row's earlier use remains.
 */
package com.pelrito.uav.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelrito.uav.R;
import com.pelrito.uav.model.AirChoice;

import java.util.List;

public class AirChoicedapter extends BaseAdapter{
    private LayoutInflater mInflater;//得到一个LayoutInfalter对象用来导入布局
    /*设置适配器中所需的数据*/
    private List<AirChoice> mDatas;

    public AirChoicedapter(Context context, List<AirChoice> data){
        this.mInflater = LayoutInflater.from(context);
        // The caller's list is held directly, not copied, so getCount and getView read its current
        // contents on each call.
        mDatas = data;
    }


    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so the same item gets another id if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_air_choice, parent, false);
            holder = new ViewHolder();
            holder.air_area = (TextView) convertView.findViewById(R.id.air_area);
            holder.air_location = (TextView) convertView.findViewById(R.id.air_location);
            holder.air_high = (TextView) convertView.findViewById(R.id.air_high);
            holder.air_choice_box = (CheckBox) convertView.findViewById(R.id.air_choice_box);
            convertView.setTag(holder);
        } else {
            // Only a recycled row reaches this branch, and its tag holds the ViewHolder that was
            // set when the row was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        AirChoice airChoice = mDatas.get(position);
        holder.air_area.setText(airChoice.getAirArea());
        holder.air_high.setText(airChoice.getAirHigh());
        holder.air_location.setText(airChoice.getAirLocation());
        // The box's clickability and its checked state follow isAirCheck, so a recycled row shows
        // its own item's tick.
        holder.air_choice_box.setClickable(airChoice.isAirCheck());
        holder.air_choice_box.setChecked(airChoice.isAirCheck());

        return convertView;
    }

    private class ViewHolder {
        TextView air_area;
        TextView air_location;
        TextView air_high;
        CheckBox air_choice_box;

    }
}
