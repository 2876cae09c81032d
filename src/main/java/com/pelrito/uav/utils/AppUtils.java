/*
 * Stateless static helpers for pixel sizes and dates. dateToStamp and weeHours both use the
 * device's default time zone, so the same input can give different instants on devices set to
 * different zones.
 */
package com.pelrito.uav.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 常用工具：尺寸换算、日期转时间戳、一天的起止时刻
 */
public class AppUtils {

    /**
     * dp 转 px（四舍五入）
     */
    public static int dpTopx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds half up. For example, 3dp at density 1.5 is 4.5, plus
        // 0.5 is 5.0, which casts to 5.
        return (int) (dp * density + 0.5f);
    }

    /**
     * "yyyy-M-d" 格式的日期转为毫秒时间戳，解析失败返回 0
     */
    public static Long dateToStamp(String date) {
        // Single pattern letters accept both one- and two-digit months and days, and any text
        // after the day is ignored.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
        try {
            return format.parse(date).getTime();
        } catch (ParseException e) {
            return 0L;
        } catch (NullPointerException e) {
            // A null date makes parse throw NullPointerException, and that case also maps to 0.
            return 0L;
        }
    }

    /**
     * 取 date 当天的 00:00:00（flag 为 0）或 23:59:59（flag 为 1）
     */
    public static Date weeHours(Date date, int flag) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Any flag other than 0 selects the end of the day, not only 1.
        if (flag == 0) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            // Setting 999 milliseconds makes the end bound the last instant of the day.
            calendar.set(Calendar.MILLISECOND, 999);
        }
        return calendar.getTime();
    }
}
