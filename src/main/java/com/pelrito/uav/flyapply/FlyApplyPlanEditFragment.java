/*
 * Edits one flight plan, made of a type, begin and end times and, for one type, a learner count,
 * and turns it into an ApplyInputFlyPlan. newInstance packs an existing plan into arguments,
 * onCreate unpacks them into fields, and onCreateView injects the views and draws them through
 * updateUI. The picker and button handlers write the same fields and call updateUI after each
 * accepted change. Urgent mode, set by setUrgent, keeps full dates picked with a date-time picker;
 * normal mode keeps hour and minute only, and getAvailableInput dates them tomorrow.
 * getAvailableInput returns null after a toast when a time is missing.
 */
package com.pelrito.uav.flyapply;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DateTimePicker;
import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.picker.TimePicker;

import com.pelrito.uav.R;
import com.pelrito.uav.flyapply.model.ApplyInputFlyPlan;
import com.pelrito.uav.utils.PickerUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 飞行申请的任务编辑Fragment
 */
public class FlyApplyPlanEditFragment extends Fragment {

  /**
   * Which end of the plan a picker writes to; stored in timePickerTarget when a time button is
   * clicked.
   */
  private static final int TIME_BEGIN = 1;
  private static final int TIME_END = 2;

  private static final String ARG_TASK_TYPE = "ARG_TASK_TYPE";
  private static final String ARG_BEGIN_TIME = "ARG_BEGIN_TIME";
  private static final String ARG_END_TIME = "ARG_END_TIME";
  private static final String ARG_LEARNER_COUNT = "ARG_LEARNER_COUNT";
  private static final String ARG_IS_URGENT = "ARG_IS_URGENT";

  /**
   * Passes only the time of day from each plan time: split(" ")[1] keeps the part after the first
   * space, so a value ending in " 08:30:00" gives "08:30:00", and both times must contain a space
   * when data is non-null. With null data the bundle is empty and onCreate keeps the defaults.
   */
  public static FlyApplyPlanEditFragment newInstance(ApplyInputFlyPlan data) {
    FlyApplyPlanEditFragment fragment = new FlyApplyPlanEditFragment();
    Bundle args = new Bundle();
    if (null != data) {
      args.putString(ARG_TASK_TYPE, data.taskType);
      args.putString(ARG_BEGIN_TIME, data.planBeginTime.split(" ")[1]);
      args.putString(ARG_END_TIME, data.planEndTime.split(" ")[1]);
      // Stored as a Serializable so a null Integer can pass through and be told apart from a real
      // count.
      args.putSerializable(ARG_LEARNER_COUNT, data.learnerCount);
      args.putBoolean(ARG_IS_URGENT, data.isUrgent);
    }
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // planTypeArray has to be loaded before the type lookup below and before updateUI indexes
    // into it.
    planTypeArray = getResources().getStringArray(R.array.fly_apply_plan_edit_type_choice);

    Bundle args = getArguments();
    String typeString = args.getString(ARG_TASK_TYPE);
    if (null != typeString) {
      // The first type whose text occurs inside the given type wins; with no match
      // selectedPlanType stays 0.
      for (int i = 0; i < planTypeArray.length; i++) {
        if (typeString.contains(planTypeArray[i])) {
          selectedPlanType = i;
          break;
        }
      }
    }
    // Times are restored only for a non-urgent plan, as hour and minute; the argument only gates
    // this, while isUrgent itself is set by setUrgent. For "08:30:00" the split gives beginHour
    // "08" and beginMinute "30".
    if (args.containsKey(ARG_IS_URGENT) && !args.getBoolean(ARG_IS_URGENT)) {
      String beginTime = args.getString(ARG_BEGIN_TIME);
      if (null != beginTime) {
        String[] resArray = beginTime.split(":");
        beginHour = resArray[0];
        beginMinute = resArray[1];
      }
      String endTime = args.getString(ARG_END_TIME);
      if (null != endTime) {
        String[] resArray = endTime.split(":");
        endHour = resArray[0];
        endMinute = resArray[1];
      }
    }
    argLearnerCount = (Integer) args.getSerializable(ARG_LEARNER_COUNT);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_fly_apply_plan_edit, container, false);
    x.view().inject(FlyApplyPlanEditFragment.this, view);

    // Applied once and then cleared, so a view rebuilt later keeps the count the user has set
    // instead of going back to the argument.
    if (null != argLearnerCount) {
      studentCount = argLearnerCount;
      studentCountText.setText(String.valueOf(argLearnerCount));
      argLearnerCount = null;
    }
    // isUrgent must be set through setUrgent before the view is created for the urgent hint texts
    // to show.
    if (isUrgent) {
      beginTimeHint.setText(R.string.fly_apply_plan_edit_begin_txt_urgent);
      endTimeHint.setText(R.string.fly_apply_plan_edit_end_txt_urgent);
    }
    updateUI();

    return view;
  }
  /**
   * Switching mode clears all ten time fields, since urgent plans hold a full date and time while
   * normal ones hold only hour and minute; setting the same mode keeps them. The view is not
   * refreshed here.
   */
  public void setUrgent(boolean isUrgent) {
    if (isUrgent != this.isUrgent) {
      beginMinute = null;
      beginHour = null;
      beginDay = null;
      beginMonth = null;
      beginYear = null;
      endMinute = null;
      endHour = null;
      endDay = null;
      endMonth = null;
      endYear = null;
    }
    this.isUrgent = isUrgent;
  }

  public ApplyInputFlyPlan getAvailableInput() {
    // Parsed as (isUrgent && beginYear == null) || beginHour == null: urgent mode needs both the
    // date and the hour, normal mode only the hour. On failure a toast is shown and null returned.
    if (isUrgent && null == beginYear || null == beginHour) {
      Toast.makeText(getActivity(), R.string.fly_apply_plan_edit_begin_invalid_toast, Toast.LENGTH_SHORT).show();
      return null;
    }
    if (isUrgent && null == endYear || null == endHour) {
      Toast.makeText(getActivity(), R.string.fly_apply_plan_edit_end_invalid_toast, Toast.LENGTH_SHORT).show();
      return null;
    }

    ApplyInputFlyPlan res = new ApplyInputFlyPlan();
    res.taskType = planTypeArray[selectedPlanType];
    if (isUrgent) {
      res.planBeginTime = String.format(Locale.getDefault(), "%s-%s-%s %s:%s:00", beginYear, beginMonth, beginDay, beginHour, beginMinute);
      res.planEndTime = String.format(Locale.getDefault(), "%s-%s-%s %s:%s:00", endYear, endMonth, endDay, endHour, endMinute);
    } else {
      // Normal plans are dated tomorrow: with beginHour "08" and beginMinute "30" the begin time
      // becomes tomorrow's yyyy-MM-dd followed by " 08:30:00".
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(new Date());
      calendar.add(Calendar.DATE, 1);
      String planDate = DateFormat.format("yyyy-MM-dd", calendar.getTime()).toString();
      res.planBeginTime = String.format(Locale.getDefault(), "%s %s:%s:00", planDate, beginHour, beginMinute);
      res.planEndTime = String.format(Locale.getDefault(), "%s %s:%s:00", planDate, endHour, endMinute);
    }

    // The learner count is copied only for type index 6; for other types it is left as
    // ApplyInputFlyPlan sets it.
    if (selectedPlanType == TYPE_TRAINING_INDEX) {
      res.learnerCount = studentCount;
    }
    return res;
  }

  @Event(R.id.btn_select_plan_type)
  private void onSelectPlanTypeClick(View view) {
    OptionPicker picker = new OptionPicker(getActivity(), planTypeArray);
    PickerUtils.setSinglePikerStyle(picker);
    // Preselects the current type; a pick stores the index and refreshes the labels and the
    // student block.
    picker.setSelectedIndex(selectedPlanType);
    picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
      @Override
      public void onOptionPicked(int index, String item) {
        selectedPlanType = index;
        updateUI();
      }
    });
    picker.show();
  }

  @Event(R.id.btn_select_begin_time)
  private void onSelectBeginTimeClick(View view) {
    // Set before the picker opens so the shared listeners know which end to write; urgent plans
    // pick a date and time, normal ones a time only.
    timePickerTarget = TIME_BEGIN;
    if (isUrgent) {
      showDateTimePicker();
    } else {
      showTimePicker();
    }
  }

  @Event(R.id.btn_select_end_time)
  private void onSelectEndTimeClick(View view) {
    timePickerTarget = TIME_END;
    if (isUrgent) {
      showDateTimePicker();
    } else {
      showTimePicker();
    }
  }
  @Event({R.id.btn_add_student_count, R.id.btn_del_student_count})
  private void onAddDelStudentClick(View view) {
    switch (view.getId()) {
      case R.id.btn_add_student_count:
        // Keeps studentCount between 1 and 10; a click at a limit returns without refreshing.
        if (studentCount == 10) {
          return;
        }
        studentCount++;
        break;
      case R.id.btn_del_student_count:
        if (studentCount == 1) {
          return;
        }
        studentCount--;
        break;
    }
    updateUI();
  }

  @ViewInject(R.id.view_student_block)
  private View studentBlock;
  @ViewInject(R.id.hint_begin_time)
  private TextView beginTimeHint;
  @ViewInject(R.id.hint_end_time)
  private TextView endTimeHint;
  @ViewInject(R.id.txt_begin_time)
  private TextView beginTimeText;
  @ViewInject(R.id.txt_end_time)
  private TextView endTimeText;
  @ViewInject(R.id.txt_student_count)
  private TextView studentCountText;
  @ViewInject(R.id.txt_plan_type)
  private TextView planTypeText;

  private boolean isUrgent;
  private String[] planTypeArray;
  private int selectedPlanType = 0;
  private int studentCount = 1;
  private String beginYear, beginMonth, beginDay, beginHour, beginMinute;
  private String endYear, endMonth, endDay, endHour, endMinute;
  private int timePickerTarget;
  private Integer argLearnerCount;
  /**
   * Index in planTypeArray for which the student block is shown and learnerCount is filled.
   */
  private static final int TYPE_TRAINING_INDEX = 6;

  private void showTimePicker() {
    TimePicker picker = new TimePicker(getActivity(), TimePicker.HOUR_24);
    PickerUtils.setTimePikerStyle(picker);
    // Limits picks to 06:00 through 23:50.
    picker.setRangeStart(6, 0);
    picker.setRangeEnd(23, 50);
    switch (timePickerTarget) {
      case TIME_BEGIN:
        if (null != beginHour) {
          // Integer.valueOf turns a stored "08" into 8 for the preselection.
          picker.setSelectedItem(Integer.valueOf(beginHour), Integer.valueOf(beginMinute));
        }
        break;
      case TIME_END:
        if (null != endHour) {
          picker.setSelectedItem(Integer.valueOf(endHour), Integer.valueOf(endMinute));
        }
        break;
    }
    picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
      @Override
      public void onTimePicked(String hour, String minute) {
        // Times are compared as concatenated text, which orders correctly only for two-digit
        // fields, e.g. "0830" < "2215". Begin must be strictly before end; a rejected pick shows a
        // toast and keeps the old value, and the other end is checked only once it is set.
        String timeStr = hour + minute;
        switch (timePickerTarget) {
          case TIME_BEGIN:
            if (null != endHour && timeStr.compareTo(endHour + endMinute) >= 0) {
              Toast.makeText(getActivity(), R.string.fly_apply_plan_edit_begin_toast, Toast.LENGTH_SHORT).show();
            } else {
              beginHour = hour;
              beginMinute = minute;
              updateUI();
            }
            break;
          case TIME_END:
            if (null != beginHour && timeStr.compareTo(beginHour + beginMinute) <= 0) {
              Toast.makeText(getActivity(), R.string.fly_apply_plan_edit_end_toast, Toast.LENGTH_SHORT).show();
            } else {
              endHour = hour;
              endMinute = minute;
              updateUI();
            }
            break;
        }
      }
    });
    picker.show();
  }

  private void showDateTimePicker() {
    DateTimePicker picker = new DateTimePicker(getActivity(), DateTimePicker.HOUR_24);
    PickerUtils.setTimePikerStyle(picker);
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(new Date());
    // Calendar.MONTH counts from 0, hence the +1; the date range starts today, so no earlier date
    // can be picked.
    picker.setDateRangeStart(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
    switch (timePickerTarget) {
      case TIME_BEGIN:
        if (null != beginYear) {
          picker.setSelectedItem(
                  Integer.valueOf(beginYear),
                  Integer.valueOf(beginMonth),
                  Integer.valueOf(beginDay),
                  Integer.valueOf(beginHour),
                  Integer.valueOf(beginMinute)
          );
        }
        break;
      case TIME_END:
        if (null != endYear) {
          picker.setSelectedItem(
                  Integer.valueOf(endYear),
                  Integer.valueOf(endMonth),
                  Integer.valueOf(endDay),
                  Integer.valueOf(endHour),
                  Integer.valueOf(endMinute)
          );
        }
        break;
    }
    picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
      @Override
      public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
        // Same text comparison as the time-only picker, over year, month, day, hour and minute
        // concatenated, so it also relies on fixed-width fields.
        String timeStr = year + month + day + hour + minute;
        switch (timePickerTarget) {
          case TIME_BEGIN:
            if (null != endYear && timeStr.compareTo(endYear + endMonth + endDay + endHour + endMinute) >= 0) {
              Toast.makeText(getActivity(), R.string.fly_apply_plan_edit_begin_toast, Toast.LENGTH_SHORT).show();
            } else {
              beginYear = year;
              beginMonth = month;
              beginDay = day;
              beginHour = hour;
              beginMinute = minute;
              updateUI();
            }
            break;
          case TIME_END:
            if (null != beginHour && (timeStr.compareTo(beginYear + beginMonth + beginDay + beginHour + beginMinute)) <= 0) {
              Toast.makeText(getActivity(), R.string.fly_apply_plan_edit_end_toast, Toast.LENGTH_SHORT).show();
            } else {
              endYear = year;
              endMonth = month;
              endDay = day;
              endHour = hour;
              endMinute = minute;
              updateUI();
            }
            break;
        }
      }
    });
    picker.show();
  }
  private void updateUI() {
    planTypeText.setText(planTypeArray[selectedPlanType]);
    // Same precedence as in getAvailableInput: a missing value shows the grey hint, a set one
    // shows the formatted time in darker text.
    if (isUrgent && null == beginYear || null == beginHour) {
      beginTimeText.setText(R.string.fly_apply_plan_edit_begin_hint);
      beginTimeText.setTextColor(getResources().getColor(R.color.text_gray_bbbbbb));
    } else {
      String beginTime;
      if (isUrgent) {
        beginTime = String.format(Locale.getDefault(), "%s-%s-%s %s:%s", beginYear, beginMonth, beginDay, beginHour, beginMinute);
      } else {
        beginTime = String.format(Locale.getDefault(), "%s:%s", beginHour, beginMinute);
      }
      beginTimeText.setText(beginTime);
      beginTimeText.setTextColor(getResources().getColor(R.color.text_gray_494949));
    }
    if (isUrgent && null == endYear || null == endHour) {
      endTimeText.setText(R.string.fly_apply_plan_edit_end_hint);
      endTimeText.setTextColor(getResources().getColor(R.color.text_gray_bbbbbb));
    } else {
      String endTime;
      if (isUrgent) {
        endTime = String.format(Locale.getDefault(), "%s-%s-%s %s:%s", endYear, endMonth, endDay, endHour, endMinute);
      } else {
        endTime = String.format(Locale.getDefault(), "%s:%s", endHour, endMinute);
      }
      endTimeText.setText(endTime);
      endTimeText.setTextColor(getResources().getColor(R.color.text_gray_494949));
    }
    studentCountText.setText(String.valueOf(studentCount));

    // INVISIBLE keeps the block's space in the layout for the other types.
    studentBlock.setVisibility(selectedPlanType == TYPE_TRAINING_INDEX ? View.VISIBLE : View.INVISIBLE);
  }
}
