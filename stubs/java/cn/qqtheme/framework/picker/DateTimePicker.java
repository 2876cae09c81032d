// Stand-in for AndroidPicker's DateTimePicker (cn.qqtheme.framework, not served by any registry here).
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import cn.qqtheme.framework.widget.WheelView;

/**
 * Wheels for year, month, day and / or hour, minute within a range. Picked values are handed on
 * as text: the year as is, month, day, hour and minute with two digits ("05").
 */
public class DateTimePicker extends WheelPicker {

    public static final int NONE = -1;
    public static final int YEAR_MONTH_DAY = 0;
    public static final int HOUR_24 = 3;

    protected final int dateMode;
    protected final int timeMode;

    protected int startYear, startMonth = 1, startDay = 1;
    protected int endYear, endMonth = 12, endDay = 31;
    protected int startHour = 0, startMinute = 0;
    protected int endHour = 23, endMinute = 59;
    protected int selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute;
    private int minuteInterval = 1;
    private boolean useWeight = true;

    private WheelView yearView, monthView, dayView, hourView, minuteView;
    private final List<Integer> years = new ArrayList<>();
    private final List<Integer> months = new ArrayList<>();
    private final List<Integer> days = new ArrayList<>();
    private final List<Integer> hours = new ArrayList<>();
    private final List<Integer> minutes = new ArrayList<>();

    private OnYearMonthDayTimePickListener onDateTimePickListener;

    /**
     * Date wheels plus the time wheels of {@code timeMode} (HOUR_24).
     */
    public DateTimePicker(Activity activity, int timeMode) {
        this(activity, YEAR_MONTH_DAY, timeMode);
    }

    protected DateTimePicker(Activity activity, int dateMode, int timeMode) {
        super(activity);
        this.dateMode = dateMode;
        this.timeMode = timeMode;
        Calendar now = Calendar.getInstance();
        startYear = now.get(Calendar.YEAR) - 10;
        endYear = now.get(Calendar.YEAR) + 10;
        selectedYear = now.get(Calendar.YEAR);
        selectedMonth = now.get(Calendar.MONTH) + 1;
        selectedDay = now.get(Calendar.DAY_OF_MONTH);
        selectedHour = now.get(Calendar.HOUR_OF_DAY);
        selectedMinute = now.get(Calendar.MINUTE);
    }

    /**
     * Earliest date that can be picked (month from 1).
     */
    public void setDateRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
        if (endYear < startYear) {
            endYear = startYear + 10;
            endMonth = 12;
            endDay = 31;
        }
    }

    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        selectedHour = hour;
        selectedMinute = minute;
    }

    /**
     * true: the wheels share the width equally; false: each is as wide as its labels.
     */
    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    /**
     * The minute wheel offers only multiples of {@code interval}.
     */
    public void setMinuteInterval(int interval) {
        this.minuteInterval = Math.max(1, interval);
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
        this.onDateTimePickListener = listener;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Any dateMode other than NONE builds year, month and day wheels here, while the library's
        // YEAR_MONTH and MONTH_DAY modes each leave one wheel out.
        if (dateMode != NONE) {
            yearView = addWheel(layout);
            monthView = addWheel(layout);
            dayView = addWheel(layout);
            years.clear();
            for (int y = startYear; y <= endYear; y++) {
                years.add(y);
            }
            setWheel(yearView, years, selectedYear, "%d");
            fillMonths();
            yearView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fillMonths();
                }
            });
            monthView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fillDays();
                }
            });
        }
        // Any timeMode other than NONE builds 24-hour wheels from startHour to endHour, and the
        // library's HOUR_12 mode is not told apart in this stub.
        if (timeMode != NONE) {
            hourView = addWheel(layout);
            minuteView = addWheel(layout);
            hours.clear();
            for (int h = startHour; h <= endHour; h++) {
                hours.add(h);
            }
            setWheel(hourView, hours, selectedHour, "%02d");
            fillMinutes();
            hourView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fillMinutes();
                }
            });
        }
        return layout;
    }

    private WheelView addWheel(LinearLayout layout) {
        WheelView wheelView = createWheelView();
        LinearLayout.LayoutParams lp = useWeight
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(wheelView, lp);
        return wheelView;
    }

    private void fillMonths() {
        int year = years.get(yearView.getSelectedIndex());
        int keep = months.isEmpty() ? selectedMonth : months.get(Math.min(monthView.getSelectedIndex(), months.size() - 1));
        months.clear();
        int from = year == startYear ? startMonth : 1;
        int to = year == endYear ? endMonth : 12;
        for (int m = from; m <= to; m++) {
            months.add(m);
        }
        setWheel(monthView, months, keep, "%02d");
        fillDays();
    }

    private void fillDays() {
        int year = years.get(yearView.getSelectedIndex());
        int month = months.get(monthView.getSelectedIndex());
        int keep = days.isEmpty() ? selectedDay : days.get(Math.min(dayView.getSelectedIndex(), days.size() - 1));
        days.clear();
        int from = (year == startYear && month == startMonth) ? startDay : 1;
        int to = Math.min(daysInMonth(year, month), (year == endYear && month == endMonth) ? endDay : 31);
        for (int d = from; d <= to; d++) {
            days.add(d);
        }
        setWheel(dayView, days, keep, "%02d");
    }

    private void fillMinutes() {
        int hour = hours.get(hourView.getSelectedIndex());
        int keep = minutes.isEmpty() ? selectedMinute : minutes.get(Math.min(minuteView.getSelectedIndex(), minutes.size() - 1));
        minutes.clear();
        int from = hour == startHour ? startMinute : 0;
        int to = hour == endHour ? endMinute : 59;
        for (int m = from; m <= to; m++) {
            if (m % minuteInterval == 0) {
                minutes.add(m);
            }
        }
        if (minutes.isEmpty()) {
            minutes.add(from);
        }
        setWheel(minuteView, minutes, keep, "%02d");
    }

    /**
     * Fills a wheel with the values and selects the last one not above {@code selected}.
     */
    private static void setWheel(WheelView wheelView, List<Integer> values, int selected, String format) {
        List<String> labels = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < values.size(); i++) {
            labels.add(String.format(Locale.US, format, values.get(i)));
            if (values.get(i) <= selected) {
                index = i;
            }
        }
        wheelView.setItems(labels, index);
    }

    private static int daysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onSubmit() {
        String year = "", month = "", day = "", hour = "", minute = "";
        if (dateMode != NONE) {
            selectedYear = years.get(yearView.getSelectedIndex());
            selectedMonth = months.get(monthView.getSelectedIndex());
            selectedDay = Math.min(days.get(dayView.getSelectedIndex()), daysInMonth(selectedYear, selectedMonth));
            year = String.valueOf(selectedYear);
            month = pad(selectedMonth);
            day = pad(selectedDay);
        }
        if (timeMode != NONE) {
            selectedHour = hours.get(hourView.getSelectedIndex());
            selectedMinute = minutes.get(minuteView.getSelectedIndex());
            hour = pad(selectedHour);
            minute = pad(selectedMinute);
        }
        onPicked(year, month, day, hour, minute);
    }

    /**
     * Hands the confirmed values on; the date-only and time-only pickers report their part.
     */
    protected void onPicked(String year, String month, String day, String hour, String minute) {
        if (onDateTimePickListener != null) {
            onDateTimePickListener.onDateTimePicked(year, month, day, hour, minute);
        }
    }

    private static String pad(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }
}
