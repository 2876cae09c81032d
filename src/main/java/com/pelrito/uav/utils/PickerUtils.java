/*
 * Gives every wheel picker in the app one shared look: each public setter first applies the common
 * styling and then adds its own picker-specific tweaks.
 */
package com.pelrito.uav.utils;

import cn.qqtheme.framework.picker.DateTimePicker;
import cn.qqtheme.framework.picker.SinglePicker;
import cn.qqtheme.framework.picker.WheelPicker;

import com.pelrito.uav.widget.MultiplePicker;

public class PickerUtils {

    public static void setSinglePikerStyle(SinglePicker singlePicker) {
        setCommonPickerStyle(singlePicker);
    }

    public static void setTimePikerStyle(DateTimePicker timePicker) {
        setCommonPickerStyle(timePicker);
        timePicker.setUseWeight(false);
        // The minute wheel advances in steps of 10, so it offers only 00, 10, 20, 30, 40 and 50.
        timePicker.setMinuteInterval(10);
    }

    public static void setMultiplePickerStyle(MultiplePicker multiplePicker) {
        setCommonPickerStyle(multiplePicker);
        multiplePicker.setDividerVisible(false);
    }
    /**
     * Turns off wrap-around scrolling and hides the top line and divider, so the first and last
     * items stop at the edges.
     */
    private static void setCommonPickerStyle(WheelPicker wheelPicker) {
        wheelPicker.setOffset(3);
        wheelPicker.setTextSize(16);
        wheelPicker.setCycleDisable(true);
        wheelPicker.setTopLineVisible(false);
        wheelPicker.setDividerRatio(0f);
    }

}
