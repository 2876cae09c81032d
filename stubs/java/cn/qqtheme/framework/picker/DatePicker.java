// Stand-in for AndroidPicker's DatePicker (cn.qqtheme.framework, not served by any registry here).
package cn.qqtheme.framework.picker;

import android.app.Activity;

/**
 * Year, month and day wheels; reports "yyyy", "MM", "dd".
 */
public class DatePicker extends DateTimePicker {

    private OnYearMonthDayPickListener onDatePickListener;

    public DatePicker(Activity activity) {
        super(activity, YEAR_MONTH_DAY, NONE);
    }

    /**
     * Years from {@code startYear} to {@code endYear}, both whole.
     */
    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.startMonth = 1;
        this.startDay = 1;
        this.endYear = endYear;
        this.endMonth = 12;
        this.endDay = 31;
    }

    /**
     * @param month from 1
     */
    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.onDatePickListener = listener;
    }

    @Override
    protected void onPicked(String year, String month, String day, String hour, String minute) {
        if (onDatePickListener != null) {
            onDatePickListener.onDatePicked(year, month, day);
        }
    }

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }
}
