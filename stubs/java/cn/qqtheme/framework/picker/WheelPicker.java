// Stand-in for AndroidPicker's WheelPicker (cn.qqtheme.framework, not served by any registry here).
package cn.qqtheme.framework.picker;

import android.app.Activity;

import cn.qqtheme.framework.popup.ConfirmPopup;
import cn.qqtheme.framework.widget.WheelView;

/**
 * Base of the wheel pickers: keeps the wheel look (rows, text size, cycling, divider) and makes
 * wheels with it.
 */
public abstract class WheelPicker extends ConfirmPopup {

    protected int textSize = 16;
    protected int offset = 3;
    protected boolean cycleDisable = true;
    protected WheelView.LineConfig lineConfig = new WheelView.LineConfig();

    public WheelPicker(Activity activity) {
        super(activity);
    }

    /**
     * @param textSize sp
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * Rows shown above and below the selected one.
     */
    public void setOffset(int offset) {
        // Stored only: createWheelView never passes it on, so the wheel keeps NumberPicker's rows,
        // unlike AndroidPicker.
        this.offset = offset;
    }

    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    public void setLineConfig(WheelView.LineConfig lineConfig) {
        this.lineConfig = lineConfig != null ? lineConfig : new WheelView.LineConfig();
    }

    public void setDividerVisible(boolean visible) {
        lineConfig.setVisible(visible);
    }

    public void setDividerRatio(float ratio) {
        lineConfig.setRatio(ratio);
    }

    /**
     * A wheel with this picker's look.
     */
    protected WheelView createWheelView() {
        WheelView wheelView = new WheelView(activity);
        wheelView.setTextSizeSp(textSize);
        wheelView.setCycleDisable(cycleDisable);
        wheelView.setLineConfig(lineConfig);
        return wheelView;
    }
}
