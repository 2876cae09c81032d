/*
 * Binds AirSpace entries to rows that show name, scope, height, a selection checkbox and a
 * landing-point button with its short address. The hosting screen supplies the list, the
 * short-address map, the current selection, a ListView and a listener before use. Ticking a
 * checkbox is turned into a ListView item click, so selection runs through the list's own
 * item-click handling. Tapping a row's landing button passes the row position to
 * OnPickLandingClickListener. After changing any supplied data, the host has to refresh the list
 * itself, since no setter here notifies the adapter.
 */
package com.pelrito.uav.flyapply;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrito.uav.R;
import com.pelrito.uav.flyapply.model.AirSpace;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

class AirSpaceAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private List<AirSpace> airSpaceList = new ArrayList<>();
    /**
     * Keyed by the AirSpace object, so a short address shows only for an entry that equals the key
     * under AirSpace's equals and hashCode.
     */
    private Map<AirSpace, String> shortAddrMap = new HashMap<>();
    /**
     * Holds the caller's list itself, not a copy; getView reads it on every bind, so a change the
     * caller makes shows on the next redraw.
     */
    private List<AirSpace> selectedSpaceList;

    private OnPickLandingClickListener onPickLandingClickListener;

    /**
     * Weak so the adapter does not keep the ListView alive; onCheckedChanged dereferences it, so
     * setListView must be called before any checkbox can be toggled.
     */
    private Reference<ListView> listViewReference;

    void setAirSpaceList(List<AirSpace> airSpaceList) {
        this.airSpaceList.clear();
        if (airSpaceList != null) {
            this.airSpaceList.addAll(airSpaceList);
        }
    }

    void setSpaceShortAddr(Map<AirSpace, String> shortAddrMap) {
        this.shortAddrMap.clear();
        if (shortAddrMap != null) {
            this.shortAddrMap.putAll(shortAddrMap);
        }
    }

    void setOnPickLandingClickListener(OnPickLandingClickListener onPickLandingClickListener) {
        this.onPickLandingClickListener = onPickLandingClickListener;
    }

    void setListView(ListView listView) {
        this.listViewReference = new WeakReference<>(listView);
    }

    void setSelectedAirSpace(List<AirSpace> airSpaces){
        this.selectedSpaceList = airSpaces;
    }

    @Override
    public int getCount() {
        return airSpaceList.size();
    }

    @Override
    public Object getItem(int position) {
        return airSpaceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        Context context = parent.getContext();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_air_space, parent, false);
            viewHolder = new ViewHolder();
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Detaches the listener before setChecked so that binding a recycled row does not fire
        // onCheckedChanged and trigger a spurious item click.
        viewHolder.selectedCheckBox.setOnCheckedChangeListener(null);
        AirSpace airSpace = airSpaceList.get(position);
        viewHolder.titleTextView.setText(airSpace.name);
        viewHolder.scopeTextView.setText(airSpace.getScopeInfo());
        viewHolder.heightTextView.setText(context.getString(R.string.fly_apply_air_select_item_height_unit, airSpace.height));
        // With no selection list set, every box shows unticked.
        if (this.selectedSpaceList != null) {
            viewHolder.selectedCheckBox.setChecked(this.selectedSpaceList.contains(airSpace));
        }else {
            viewHolder.selectedCheckBox.setChecked(false);
        }
        // Both the checkbox and the button carry the row position in their tag, read back in
        // onCheckedChanged and onClick; it is reset on each bind because views are recycled across
        // positions.
        viewHolder.selectedCheckBox.setTag(position);
        viewHolder.selectedCheckBox.setOnCheckedChangeListener(this);
        viewHolder.btnPickLanding.setTag(position);
        viewHolder.btnPickLanding.setOnClickListener(this);
        // Rows without a picked landing point show a prompt string in place of an address.
        if (shortAddrMap.containsKey(airSpace)) {
            viewHolder.spaceLandingText.setText(shortAddrMap.get(airSpace));
        } else {
            viewHolder.spaceLandingText.setText(R.string.fly_apply_air_select_item_select_port_txt);
        }
        return convertView;
    }


    /**
     * Fields are filled by xUtils injection from item_air_space, matched by the view ids in the
     * annotations.
     */
    private class ViewHolder {
        @ViewInject(R.id.cb_air_space)
        private CheckBox selectedCheckBox;

        @ViewInject(R.id.txt_space_name)
        private TextView titleTextView;

        @ViewInject(R.id.txt_space_scope)
        private TextView scopeTextView;

        @ViewInject(R.id.txt_space_height)
        private TextView heightTextView;

        @ViewInject(R.id.btn_select_space_port)
        private View btnPickLanding;

        @ViewInject(R.id.txt_space_port)
        private TextView spaceLandingText;
    }

    /**
     * 选中项时，自动点选项。
     *
     * @param buttonView buttonView
     * @param isChecked  isChecked
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag is the position set in getView; performItemClick passes a null view and id 0, so
        // the item-click handler must rely on the position alone.
        int position = (int) buttonView.getTag();
        if (listViewReference.get() != null) {
            listViewReference.get().performItemClick(null, position, 0);
        }
    }

    @Override
    public void onClick(View view) {
        // Does nothing when no listener is set.
        int position = (int) view.getTag();
        if (onPickLandingClickListener != null) {
            onPickLandingClickListener.onClick(position);
        }
    }

    interface OnPickLandingClickListener {
        void onClick(int position);
    }
}
