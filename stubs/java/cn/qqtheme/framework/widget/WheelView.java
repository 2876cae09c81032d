// Stand-in for AndroidPicker's WheelView (cn.qqtheme.framework, not served by any registry here).
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.util.List;

/**
 * One wheel of labels, built on {@link NumberPicker}; the value is the index of the label.
 */
public class WheelView extends NumberPicker {

    private boolean cycleDisable;

    public WheelView(Context context) {
        super(context);
        // 只能滚动选择，不能输入
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Replaces the labels and selects {@code selectedIndex} (clamped to the list).
     */
    public void setItems(List<String> items, int selectedIndex) {
        String[] labels = items.isEmpty() ? new String[]{""} : items.toArray(new String[items.size()]);
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(labels.length - 1);
        setDisplayedValues(labels);
        setSelectedIndex(selectedIndex);
        setWrapSelectorWheel(!cycleDisable);
    }

    public void setSelectedIndex(int index) {
        setValue(Math.max(0, Math.min(index, getMaxValue())));
    }

    public int getSelectedIndex() {
        return getValue();
    }

    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
        setWrapSelectorWheel(!cycleDisable);
    }

    /**
     * @param sp text size in sp
     */
    public void setTextSizeSp(int sp) {
        // NumberPicker.setTextSize exists only from API 29, so below that the size is ignored.
        if (Build.VERSION.SDK_INT >= 29) {
            setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        }
    }

    public void setLineConfig(LineConfig config) {
        // Hiding the divider also needs API 29; below that the lines stay.
        if (Build.VERSION.SDK_INT >= 29) {
            setSelectionDividerHeight(config.isVisible() ? 2 : 0);
        }
    }

    /**
     * The selection divider lines of a wheel.
     */
    public static class LineConfig {
        private boolean visible = true;

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public boolean isVisible() {
            return visible;
        }

        /**
         * Part of the width left blank at the line ends (0 = full width); not used, as the
         * NumberPicker divider always spans the wheel.
         */
        public void setRatio(float ratio) {
        }
    }
}
