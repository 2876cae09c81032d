// Stand-in for AndroidPicker's DoublePicker (cn.qqtheme.framework, not served by any registry here).
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.widget.WheelView;

/**
 * Two independent wheels side by side; confirm reports both indexes.
 */
public class DoublePicker extends WheelPicker {

    private List<String> firstData;
    private List<String> secondData;
    private int selectedFirstIndex = 0;
    private int selectedSecondIndex = 0;
    private WheelView firstView;
    private WheelView secondView;
    private OnPickListener onPickListener;

    public DoublePicker(Activity activity, List<String> firstData, List<String> secondData) {
        super(activity);
        this.firstData = firstData != null ? new ArrayList<>(firstData) : new ArrayList<String>();
        this.secondData = secondData != null ? new ArrayList<>(secondData) : new ArrayList<String>();
    }

    public void setSelectedIndex(int firstIndex, int secondIndex) {
        if (firstIndex >= 0 && firstIndex < firstData.size()) {
            selectedFirstIndex = firstIndex;
        }
        if (secondIndex >= 0 && secondIndex < secondData.size()) {
            selectedSecondIndex = secondIndex;
        }
    }

    public void setOnPickListener(OnPickListener listener) {
        this.onPickListener = listener;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        firstView = createWheelView();
        firstView.setItems(firstData, selectedFirstIndex);
        secondView = createWheelView();
        secondView.setItems(secondData, selectedSecondIndex);
        layout.addView(firstView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(secondView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return layout;
    }

    @Override
    protected void onSubmit() {
        if (firstData.isEmpty() || secondData.isEmpty()) {
            return;
        }
        selectedFirstIndex = firstView.getSelectedIndex();
        selectedSecondIndex = secondView.getSelectedIndex();
        if (onPickListener != null) {
            onPickListener.onPicked(selectedFirstIndex, selectedSecondIndex);
        }
    }

    public interface OnPickListener {
        void onPicked(int selectedFirstIndex, int selectedSecondIndex);
    }
}
