/*
 * Adapts a list of fly-apply items into RecyclerView rows showing date, number, first airspace
 * name and state. Each ViewHolder registers the adapter as its click listener. onBindViewHolder
 * tags the row with its position, and onClick turns that tag back into the item for the external
 * listener.
 */
package com.pelrito.uav.flyapply;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrito.uav.R;
import com.pelrito.uav.flyapply.model.FlyApplyItem;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

class FlyApplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<FlyApplyItem> flyApplyItemList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    /**
     * Replaces the contents, with null giving an empty list. Neither setter notifies the
     * RecyclerView, so callers must do that after changing data.
     */
    void setFlyApplyItemList(List<FlyApplyItem> list) {
        flyApplyItemList.clear();
        if (list != null) {
            flyApplyItemList.addAll(list);
        }
    }

    /**
     * Appends to the existing contents, for loading further pages. A null list is ignored.
     */
    void addFlyApplyItemList(List<FlyApplyItem> list) {
        if (list != null) {
            flyApplyItemList.addAll(list);
        }
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fly_apply, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder applyHolder = (ViewHolder) holder;
        // The position tag is what onClick reads. It stays correct because each rebind overwrites
        // it.
        applyHolder.itemView.setTag(position);
        FlyApplyItem flyApplyItem = flyApplyItemList.get(position);

        // Shows only the text before the first space of planBeginTime. For example, "day time"
        // becomes "day", and text with no space is shown whole.
        applyHolder.applyDateTxt.setText(flyApplyItem.planBeginTime.split(" ")[0]);
        applyHolder.applyNoTxt.setText(flyApplyItem.number);
        // Shows only the first airspace's name. Clearing the text otherwise stops a recycled row
        // from keeping the previous item's name.
        if (flyApplyItem.airspaceInfo != null && !flyApplyItem.airspaceInfo.isEmpty()) {
            applyHolder.applySpaceTxt.setText(flyApplyItem.airspaceInfo.get(0).name);
        } else {
            applyHolder.applySpaceTxt.setText(null);
        }
        applyHolder.applyStateTxt.setText(flyApplyItem.getStateString());
    }

    @Override
    public int getItemCount() {
        return flyApplyItemList.size();
    }

    @Override
    public void onClick(View view) {
        int pos = (int) view.getTag();
        if (onItemClickListener != null) {
            onItemClickListener.onClick(pos, flyApplyItemList.get(pos));
        }
    }

    public interface OnItemClickListener {
        void onClick(int pos, FlyApplyItem item);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.apply_date_txt)
        private TextView applyDateTxt;
        @ViewInject(R.id.apply_state_txt)
        private TextView applyStateTxt;
        @ViewInject(R.id.apply_no_txt)
        private TextView applyNoTxt;
        @ViewInject(R.id.apply_space_txt)
        private TextView applySpaceTxt;

        /**
         * Injection binds the four text views, and the adapter becomes the click handler for the
         * whole row once per holder.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(FlyApplyAdapter.this);
        }
    }
}
