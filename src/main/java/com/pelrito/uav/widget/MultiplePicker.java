/*
 * Multi-select picker dialog built on the wheel picker. makeCenterView lays out one checkbox row
 * per item inside a height-capped scroll view, and each row writes into the shared checked array.
 * onSubmit reads that array to report the picked indices and items in list order. checked is sized
 * once from the items copied at construction, and rows read it only when they are built, so
 * setSelectedItems must run before the center view is built for its marks to show.
 */
package com.pelrito.uav.widget;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.picker.WheelPicker;

/**
 * 多选列表：每项一行（显示 toString()）带勾选框，可勾多项；点确定后把勾中的序号和对象交给监听器。
 */
public class MultiplePicker<T> extends WheelPicker {

    /**
     * Private copy of the caller's list; a null list leaves it empty, which gives zero rows and an
     * empty result.
     */
    private List<T> items = new ArrayList<>();
    /**
     * One flag per item index, the same length as items; the row checkboxes set it and onSubmit
     * reads it.
     */
    private boolean[] checked;
    private OnItemPickListener<T> onItemPickListener;

    public MultiplePicker(Activity activity, List<T> items) {
        super(activity);
        if (items != null) {
            this.items = new ArrayList<>(items);
        }
        checked = new boolean[this.items.size()];
    }

    /**
     * 预先勾上的项（按 equals 比较）
     */
    public void setSelectedItems(List<T> selectedItems) {
        for (int i = 0; i < items.size(); i++) {
            // Items not found in the given list are unchecked, so a null or empty list clears
            // every mark.
            checked[i] = selectedItems != null && selectedItems.contains(items.get(i));
        }
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        this.onItemPickListener = listener;
    }

    @Override
    protected View makeCenterView() {
        // Each row is 44 dp tall, and the scroll cap below is measured in this same row height.
        int rowHeight = dp(44);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < items.size(); i++) {
            // A 1 px divider goes between rows, never above the first, and only when the picker's
            // line config is visible.
            if (i > 0 && lineConfig.isVisible()) {
                View line = new View(activity);
                line.setBackgroundColor(0xffdddddd);
                list.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            // A final copy of i, so each checkbox listener updates its own flag.
            final int index = i;
            CheckBox row = new CheckBox(activity);
            // String.valueOf shows "null" for a null item rather than failing.
            row.setText(String.valueOf(items.get(i)));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(10), 0, dp(16), 0);
            row.setChecked(checked[i]);
            row.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checked[index] = isChecked;
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
            params.leftMargin = dp(16);
            list.addView(row, params);
        }

        // 最多显示 offset*2+1 行，多了可滚动
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(list, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // E.g. offset 3 gives 7 visible rows: with 10 items the scroll view is 7 × 44 = 308 dp
        // tall, while with 5 items it wraps its content. Math.max keeps at least one row for a
        // zero or negative offset.
        int visibleRows = Math.max(1, offset * 2 + 1);
        int height = items.size() > visibleRows ? rowHeight * visibleRows : ViewGroup.LayoutParams.WRAP_CONTENT;
        LinearLayout wrapper = new LinearLayout(activity);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        wrapper.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return wrapper;
    }

    @Override
    protected void onSubmit() {
        // With no listener, nothing is computed or reported.
        if (onItemPickListener == null) {
            return;
        }
        List<T> pickedItems = new ArrayList<>();
        List<Integer> pickedIndexList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (checked[i]) {
                pickedIndexList.add(i);
                pickedItems.add(items.get(i));
            }
        }
        // The boxed index list is copied into a plain int array for the callback. Both results
        // keep ascending index order, and both are empty when nothing is checked.
        int[] pickedIndices = new int[pickedIndexList.size()];
        for (int i = 0; i < pickedIndices.length; i++) {
            pickedIndices[i] = pickedIndexList.get(i);
        }
        onItemPickListener.onItemPicked(pickedIndices, pickedItems);
    }

    /**
     * The two results run in parallel: pickedIndices[k] is the position of pickedItemList.get(k)
     * in the original list.
     */
    public interface OnItemPickListener<T> {
        void onItemPicked(int[] pickedIndices, List<T> pickedItemList);
    }
}
